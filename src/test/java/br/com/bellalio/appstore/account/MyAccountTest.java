/*
 * Drives My Account for a signed-in, paid and subscribed user. Setup subscribes through
 * SubscriptionServiceImpl, waits until the stored home reports the subscription, and only then
 * builds the screen. One test reads the shown number, plan and card, then walks the cancel flow
 * through CancelSubscriptionActivity and back to My Account. The other test logs off and checks
 * that the token is cleared and that the next heartbeat carries an empty msisdn. Both tests share
 * the app singleton's stored home and preferences.
 */
package br.com.bellalio.appstore.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.activity.CancelSubscriptionActivity;
import br.com.bellalio.appstore.activity.MyAccountActivity;
import br.com.bellalio.appstore.service.subscription.SubscriptionServiceImpl;
import br.com.bellalio.im.alive.AliveManager;
import br.com.bellalio.oi.apploader.R;
import br.com.bellalio.prefs.PrefsUtil;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    /**
     * Application singleton used by setup and by both tests to read the stored home and the
     * preferences.
     */
    private final AppStoreApplication app = AppStoreApplication.getInstance();

    private Activity myAccount;

    @Before
    public void subscribedUserOnMyAccount() throws Exception {
        Backend.start();
        Backend.signIn();
        // The number is marked paid before subscribing; SubscriptionTest shows that an unpaid
        // number is refused.
        BackendServer.markPaid(Backend.MSISDN);
        SubscriptionServiceImpl subscription = new SubscriptionServiceImpl();
        subscription.subscriberUser();
        // The subscription completes asynchronously. The screen is built only after the stored
        // home says the user is subscribed, so it has a plan and a card to show.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.provideHomeRepository().recoverHome().userExistsAndIsSubscribed();
            }
        });
        subscription.onDestroy();
        myAccount = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
    }

    @Test
    public void showsNumberPlanAndCardAndCancelsTheSubscription() throws Exception {
        assertEquals("+55 (21) 99999-0000", text(R.id.fragMyAccount_textMsisdn));
        assertEquals("Apps: R$ 9,90 a cada mês", text(R.id.fragMyAccount_textPlan));
        // Only the card's trailing digits are asserted.
        assertTrue(text(R.id.fragMyAccount_textCardNumber).endsWith("1111"));

        myAccount.findViewById(R.id.fragMyAccount_btnCancelSubscription).performClick();
        Intent cancel = shadowOf(myAccount).getNextStartedActivity();
        assertEquals(CancelSubscriptionActivity.class.getName(), cancel.getComponent().getClassName());
        // Robolectric only records the started intent, so the cancel screen is built by hand from
        // that same intent.
        final Activity cancelScreen = Robolectric.buildActivity(CancelSubscriptionActivity.class, cancel).setup().get();
        cancelScreen.findViewById(R.id.fragCancelSubscription_btnAction).performClick();
        // Cancelling calls the backend asynchronously, and the screen finishes when that call
        // completes.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cancelScreen.isFinishing();
            }
        });

        // After cancelling, the screen returns result code 1111, the backend has no status left
        // for the number, and the stored home no longer shows a subscription.
        assertEquals(1111, shadowOf(cancelScreen).getResultCode());
        assertNull(BackendServer.subscriptionStatus(Backend.MSISDN));
        assertFalse(app.provideHomeRepository().recoverHome().userExistsAndIsSubscribed());
        // The result is handed back to My Account by hand, as Robolectric does not deliver it;
        // receiving 1111 makes My Account finish as well.
        shadowOf(myAccount).receiveResult(cancel, 1111, null);
        assertTrue(myAccount.isFinishing());
    }

    @Test
    public void logsOff() {
        myAccount.findViewById(R.id.fragMyAccount_btnLogoff).performClick();

        // Log off finishes with result code 1717 and leaves the stored user token empty.
        assertEquals(1717, shadowOf(myAccount).getResultCode());
        assertEquals("", PrefsUtil.getStringRes(app, R.string.appstore_preference_user_token, ""));
        // A START action is sent after logging off; the last heartbeat the backend recorded must
        // carry an empty msisdn.
        AliveManager.getInstance(app).sendAction("br.com.mcare.imalive.action.START");
        assertEquals("", BackendServer.heartbeats().get(BackendServer.heartbeats().size() - 1).get("msisdn").getAsString());
    }

    /**
     * Reads the text of the My Account view with the given id. The cast throws ClassCastException
     * if that view is not a TextView.
     */
    private String text(int id) {
        View view = myAccount.findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
