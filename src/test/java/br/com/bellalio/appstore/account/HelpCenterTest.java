/*
 * Robolectric tests of the help center menu. The first checks that the menu has four entries and
 * that the entry at index 3 opens AboutActivity. The second destroys the screen, posts a success
 * event with an empty item list on the shared bus and checks the list still holds the same
 * adapter, so a screen that was left does not redraw.
 */
package br.com.bellalio.appstore.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import br.com.bellalio.appstore.activity.AboutActivity;
import br.com.bellalio.appstore.activity.HelpCenterActivity;
import br.com.bellalio.appstore.events.LoadHelpCenterListItemsSuccessfullyEvent;
import br.com.bellalio.appstore.model.HelpCenterItemBean;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.oi.apploader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HelpCenterTest {

    @Test
    public void menuListsTheHelpScreensAndOpensAbout() {
        HelpCenterActivity activity = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        // The menu items arrive through a post on the main looper, so it is idled before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.fragFaq_ListHelpCenter);
        assertEquals(4, list.getAdapter().getCount());

        // Index 3 is the fourth and last entry, the one that opens About.
        shadowOf(list).performItemClick(3);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aScreenThatWasLeftNoLongerDrawsTheMenu() {
        ActivityController<HelpCenterActivity> controller = Robolectric.buildActivity(HelpCenterActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) controller.get().findViewById(R.id.fragFaq_ListHelpCenter);
        ListAdapter shown = list.getAdapter();
        // Takes the screen through pause, stop and destroy as Android would when the user leaves
        // it.
        controller.pause().stop().destroy();

        BusProvider.getInstance().post(new LoadHelpCenterListItemsSuccessfullyEvent(new ArrayList<HelpCenterItemBean>()));
        // assertSame checks identity: any new adapter set by the late event, even an empty one,
        // would fail here.
        assertSame(shown, list.getAdapter());
    }
}
