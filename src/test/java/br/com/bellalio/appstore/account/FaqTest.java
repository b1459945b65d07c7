/*
 * Robolectric tests of the FAQ. The first opens FaqCustomizedActivity against the local backend
 * and, once the list has an adapter, checks the group count and the texts of a question and an
 * answer. The second posts a success event whose body is not valid content on the shared bus and
 * counts the error events the FAQ service posts back. Otto delivers posts at once on the posting
 * thread, so the count can be checked right after post.
 */
package br.com.bellalio.appstore.account;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import br.com.bellalio.appstore.activity.FaqCustomizedActivity;
import br.com.bellalio.appstore.events.LoadFaqSimpleCacheHttpSuccessEvent;
import br.com.bellalio.appstore.events.LoadFaqSimpleCacheServiceErrorEvent;
import br.com.bellalio.appstore.service.FaqSimpleServiceImpl;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.net.response.ServerResponse;
import br.com.bellalio.oi.apploader.R;

import backend.BackendServer;

import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FaqTest {

    /**
     * Stops the server after each test so the next test class can start its own on the same port.
     */
    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void showsTheServersQuestionsAndAnswers() throws Exception {
        Backend.start();
        FaqCustomizedActivity activity = Robolectric.buildActivity(FaqCustomizedActivity.class).setup().get();
        final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.fragFaqCustomized_ListFaq);

        // The adapter is set only when the server's reply has been handled on the main looper,
        // which waitFor keeps idling.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getExpandableListAdapter() != null;
            }
        });

        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Three groups, one for each question the server returns.
        assertEquals(3, adapter.getGroupCount());
        TextView question = (TextView) adapter.getGroupView(0, false, null, list).findViewById(R.id.compFaqListItem_group_textQuest);
        assertEquals("Como assino a loja?", question.getText().toString());
        // Group 2, child 0 is the answer under the third question.
        TextView answer = (TextView) adapter.getChildView(2, 0, true, null, list).findViewById(R.id.compFaqListItem_row_textAnswer);
        assertEquals("Em Minha conta, toque em Cancelar assinatura.", answer.getText().toString());
    }

    @Test
    public void aMalformedFaqBodyIsReportedAsAnError() {
        final List<LoadFaqSimpleCacheServiceErrorEvent> errors = new ArrayList<>();
        Object listener = new Object() {
            @Subscribe
            public void onError(LoadFaqSimpleCacheServiceErrorEvent event) {
                errors.add(event);
            }
        };
        // The service exists before the post, so it is there to take the success event and turn
        // the bad body into an error event.
        FaqSimpleServiceImpl service = new FaqSimpleServiceImpl();
        BusProvider.getInstance().register(listener);
        ServerResponse response = new ServerResponse();
        response.body = "<html>";

        BusProvider.getInstance().post(new LoadFaqSimpleCacheHttpSuccessEvent(response));
        // Unregistering the listener and destroying the service takes both off the shared bus, so
        // they cannot react to posts in later tests.
        BusProvider.getInstance().unregister(listener);
        service.onDestroy();

        // Exactly one error event: the bad body must be reported once, neither dropped nor posted
        // twice.
        assertEquals(1, errors.size());
    }
}
