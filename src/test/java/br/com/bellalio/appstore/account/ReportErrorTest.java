/*
 * Robolectric tests of the error report form against the local backend. The first waits for the
 * four report options, shows that submitting with no option chosen opens an alert and sends
 * nothing, then picks the second option and checks the success text and the messageCode the server
 * received. The second fills the form, holds the submit request until the screen has been
 * destroyed, and then answers it; the test passes if the main thread handles the late reply
 * without throwing.
 */
package br.com.bellalio.appstore.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bellalio.appstore.activity.ReportErrorActivity;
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
public class ReportErrorTest {

    /**
     * Stops the server after each test, freeing the port for Backend.answerAfter and for the next
     * test class.
     */
    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void refusesAReportWithoutOptionAndSendsAFilledOne() throws Exception {
        Backend.start();
        ReportErrorActivity activity = Robolectric.buildActivity(ReportErrorActivity.class).setup().get();
        final LinearLayout options = (LinearLayout) activity.findViewById(R.id.fragReportError_ListReportError);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The options come from the server, so the form is usable only once all four have
                // been added.
                return options.getChildCount() == 4;
            }
        });
        View submit = activity.findViewById(R.id.fragReportError_buttonSubmit);
        ((EditText) activity.findViewById(R.id.fragReportError_editTextEmail)).setText("ana@exemplo.com");
        ((EditText) activity.findViewById(R.id.fragReportError_editTextComments)).setText("Não instala");

        // No option is chosen yet, so submitting must show the invalid-option alert instead of
        // sending.
        submit.performClick();
        assertEquals(activity.getString(R.string.appstore_erroMsg_dialogOptionInvalid),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The server's list of received reports stays empty, showing the refusal happened before
        // any request.
        assertTrue(BackendServer.reports().isEmpty());

        // The option at index 1 is the second one; the server receives it as messageCode 2.
        options.getChildAt(1).performClick();
        submit.performClick();
        final TextView response = (TextView) activity.findViewById(R.id.fragReportError_textResponse);
        // The response text is shown only after the server's reply is handled on the main looper.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return response.isShown();
            }
        });
        assertEquals(activity.getString(R.string.appstore_helpCenter_messageSuccessResponse), response.getText().toString());
        assertEquals("2", BackendServer.reports().get(0).get("messageCode").getAsString());
    }

    @Test
    public void aReplyAfterTheUserLeftTheScreenIsDropped() throws Exception {
        Backend.start();
        final ActivityController<ReportErrorActivity> controller = Robolectric.buildActivity(ReportErrorActivity.class).setup();
        ReportErrorActivity activity = controller.get();
        final LinearLayout options = (LinearLayout) activity.findViewById(R.id.fragReportError_ListReportError);
        // Waits for the four options before choosing one, as in the first test.
        Backend.waitFor(() -> options.getChildCount() == 4);
        options.getChildAt(1).performClick();
        ((EditText) activity.findViewById(R.id.fragReportError_editTextEmail)).setText("ana@exemplo.com");
        ((EditText) activity.findViewById(R.id.fragReportError_editTextComments)).setText("Não instala");
        View submit = activity.findViewById(R.id.fragReportError_buttonSubmit);

        // The submit request is held until the screen is destroyed, then answered 200; answerAfter
        // runs on the main looper whatever the reply posted, so an exception there fails the test.
        Backend.answerAfter(submit::performClick, () -> controller.pause().stop().destroy());
    }
}
