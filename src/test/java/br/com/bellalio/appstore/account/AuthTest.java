/*
 * Robolectric tests of the sign-in screen against the local backend server. The first test follows
 * the SMS path: AuthActivity starts the SMS sign-in, receives the header built for the server's
 * PIN, finishes with 200 and stores a home whose user is the test number. The second test holds
 * the resend-code request open on the backend port until the screen has been recreated, then
 * answers it; the test passes if the main thread handles the late reply without throwing.
 */
package br.com.bellalio.appstore.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.activity.AuthActivity;
import br.com.bellalio.appstore.activity.ManualRegistrationActivity;
import br.com.bellalio.appstore.activity.SignInSmsActivity;
import br.com.bellalio.appstore.model.MsisdnBean;
import br.com.bellalio.oi.apploader.R;

import backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    /**
     * Stopping after each test frees the backend port, which Backend.answerAfter binds by itself
     * after stopping the server.
     */
    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void theSmsSignInStoresTheUsersHomeAndAnswers200() throws Exception {
        // Starts the server and resets it, so the PIN and home come from a fresh server state.
        Backend.start();
        ActivityController<AuthActivity> controller = Robolectric.buildActivity(AuthActivity.class).setup();
        final AuthActivity activity = controller.get();
        // Setting up AuthActivity starts the SMS sign-in screen; that intent is the request
        // receiveResult answers below.
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInSmsActivity.class.getName(), signIn.getComponent().getClassName());

        // The sign-in screen answers with the header for the PIN the server sent by SMS.
        shadowOf(activity).receiveResult(signIn, 200, new Intent().putExtra("extraAuthSpecificHeaders", Backend.smsHeaders()));
        // The app's request to the server answers on the main looper, so waitFor keeps idling the
        // looper until the activity finishes.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        assertEquals(200, shadowOf(activity).getResultCode());
        // The stored home's user id must equal the number the PIN was asked for, which shows the
        // home came from this sign-in.
        assertEquals(Backend.MSISDN, AppStoreApplication.getInstance().provideHomeRepository().recoverHome().user.userId);
        // Off the app's bus, as Android destroys a finished screen.
        controller.destroy();
    }

    @Test
    public void aResendReplyAfterTheScreenTurnedIsDropped() throws Exception {
        // DDI 55, DDD 21 and 999990000 joined give 5521999990000, the same number as
        // Backend.MSISDN.
        MsisdnBean msisdn = new MsisdnBean.MsisdnBeanBuilder().withDDI("55").withDDD("21").withPhoneNumber("999990000").buildMsisdn();
        final ActivityController<ManualRegistrationActivity> controller = Robolectric.buildActivity(ManualRegistrationActivity.class,
                new Intent().putExtra("br.com.bellalio.recarga.multi.EXTRA_SMS_MSISDN", msisdn)).setup();
        final View resend = controller.get().findViewById(R.id.fragSignInCode_textResendCode);

        // The click's request is held unanswered until recreate has run, then answered 200;
        // answerAfter then runs on the main looper whatever the reply posted, so an exception
        // there fails the test.
        Backend.answerAfter(resend::performClick, controller::recreate);
    }
}
