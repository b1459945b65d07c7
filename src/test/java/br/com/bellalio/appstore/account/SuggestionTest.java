/*
 * Drives the suggestion screen under Robolectric and checks what reaches the backend. A submit
 * with only an e-mail raises the empty-suggestion dialog and records nothing, while a submit with
 * a comment shows the success text and records that comment. A second case submits a filled form
 * and then tears the screen down. The backend server is stopped after every test.
 */
package br.com.bellalio.appstore.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.bellalio.appstore.activity.SuggestionActivity;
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
public class SuggestionTest {

    /**
     * JUnit runs this after each test whatever its outcome, so the server is stopped even when an
     * assertion fails midway.
     */
    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void refusesAnEmptySuggestionAndSendsAFilledOne() throws Exception {
        Backend.start();
        SuggestionActivity activity = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        View submit = activity.findViewById(R.id.fragSuggestion_buttonSubmit);
        ((EditText) activity.findViewById(R.id.fragSuggestion_editTextEmail)).setText("ana@exemplo.com");

        // The comments field is still empty here, so the click must stop at the dialog; the
        // isEmpty check below confirms no suggestion was recorded.
        submit.performClick();
        assertEquals(activity.getString(R.string.appstore_erroMsg_dialogEmptysuggest),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(BackendServer.suggestions().isEmpty());

        ((EditText) activity.findViewById(R.id.fragSuggestion_editTextComments)).setText("Mais jogos de corrida");
        submit.performClick();
        final TextView response = (TextView) activity.findViewById(R.id.fragSuggestion_textResponse);
        // The reply is awaited by polling this condition, the visibility of the response view,
        // rather than by asserting right after the click.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return response.isShown();
            }
        });
        assertEquals(activity.getString(R.string.appstore_helpCenter_messageSuccessResponse), response.getText().toString());
        // The first recorded suggestion's "suggestion" member must equal the comment typed above,
        // not the e-mail.
        assertEquals("Mais jogos de corrida", BackendServer.suggestions().get(0).get("suggestion").getAsString());
    }

    @Test
    public void aReplyAfterTheUserLeftTheScreenIsDropped() throws Exception {
        final ActivityController<SuggestionActivity> controller = Robolectric.buildActivity(SuggestionActivity.class).setup();
        SuggestionActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.fragSuggestion_editTextEmail)).setText("ana@exemplo.com");
        ((EditText) activity.findViewById(R.id.fragSuggestion_editTextComments)).setText("Mais jogos de corrida");
        View submit = activity.findViewById(R.id.fragSuggestion_buttonSubmit);

        // The first action submits the filled form and the second pauses, stops and destroys the
        // activity; there is no assertion, so the test passes as long as nothing throws once the
        // answer arrives after that teardown.
        Backend.answerAfter(submit::performClick, () -> controller.pause().stop().destroy());
    }
}
