/*
 * Walks the subscription screen for a signed-in user whose number is not paid yet. The description
 * shows the price and the trial period, and subscribing confirms a dialog and goes to the payment
 * screen. The payment result then triggers a subscribe call that fails with an error dialog. Once
 * the number is marked paid, the error dialog's positive button leads the screen to finish, start
 * the success screen and leave the subscription recorded on the backend.
 */
package br.com.bellalio.appstore.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import br.com.bellalio.appstore.activity.PaymentActivity;
import br.com.bellalio.appstore.activity.SubscriptionActivity;
import br.com.bellalio.appstore.activity.SuccessSubscriptionActivity;
import br.com.bellalio.oi.apploader.R;

import backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void subscribingIsRefusedWhileUnpaidAndSucceedsOncePaid() throws Exception {
        Backend.start();
        Backend.signIn();
        // The controller is kept so the activity can be destroyed at the end of the test.
        ActivityController<SubscriptionActivity> controller = Robolectric.buildActivity(SubscriptionActivity.class).setup();
        final SubscriptionActivity activity = controller.get();
        String description = ((TextView) activity.findViewById(R.id.fragment_subscription_textview_descritpion)).getText().toString();
        // The description is passed as the assertion message, so a failure shows the actual text.
        assertTrue(description, description.contains("R$ 9,90") && description.contains("7 dias"));

        activity.findViewById(R.id.fragmet_subscription_button_subscribe).performClick();
        // Accepts the confirmation dialog that the subscribe button opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the payment screen's start run before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());

        // A payment result of 200 is fed back by hand; the screen then tries to subscribe, which
        // the unpaid backend refuses.
        shadowOf(activity).receiveResult(payment, 200, null);
        // A one-element array lets the anonymous callback pass the dialog it found out to the
        // test.
        final AlertDialog[] error = new AlertDialog[1];
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                error[0] = ShadowAlertDialog.getLatestAlertDialog();
                // The wait skips progress dialogs and dialogs that are no longer showing.
                return error[0] != null && !(error[0] instanceof ProgressDialog) && error[0].isShowing();
            }
        });
        assertEquals(activity.getString(R.string.appstore_subscription_dialog_textErrorSigning), shadowOf(error[0]).getMessage().toString());

        // Paying before pressing the error's positive button makes the next attempt succeed.
        BackendServer.markPaid(Backend.MSISDN);
        error[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // The screen finishes with result code 10 and starts the success screen.
        assertEquals(10, shadowOf(activity).getResultCode());
        assertEquals(SuccessSubscriptionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ASSINADO", BackendServer.subscriptionStatus(Backend.MSISDN));
        // Off the app's bus, as Android destroys a finished screen.
        controller.destroy();
    }
}
