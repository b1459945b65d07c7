/*
 * Exercises the payment screen for a signed-in user in three flows. The first picks a saved card,
 * enters its CVV and retries after an unauthorized payment. The second adds a new card, and the
 * third pays by carrier billing when the screen is opened from My Account. Each test builds the
 * next screen by hand from the intent the previous one recorded and, where the result matters,
 * hands that result back with receiveResult. The backend's paid flag is set between steps to
 * choose whether a payment is refused or accepted.
 */
package br.com.bellalio.appstore.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.activity.AddCreditCardActivity;
import br.com.bellalio.appstore.activity.CardVerificationValueActivity;
import br.com.bellalio.appstore.activity.PaymentActivity;
import br.com.bellalio.appstore.fragment.MyAccountFragment;
import br.com.bellalio.appstore.model.CreditCardBean;
import br.com.bellalio.oi.apploader.R;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    private PaymentActivity payment;

    @Before
    public void signedInOnThePaymentScreen() throws Exception {
        Backend.start();
        Backend.signIn();
        payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
    }

    @Test
    public void choosingACardAsksItsCvvAndConfirmsItOncePaid() throws Exception {
        // The carrier billing fragment must be attached under this tag when the screen opens.
        assertNotNull(payment.getSupportFragmentManager().findFragmentByTag("fragPaymentCarrierBilling"));
        final View cards = payment.findViewById(R.id.fragMyCreditCard_contentCreditCard);
        // Saved cards load asynchronously into this container and are found by their tag, so the
        // test waits for card cc-2 to appear.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cards.findViewWithTag("cc-2") != null;
            }
        });

        // Tapping a saved card does not pay straight away; it starts the CVV screen.
        cards.findViewWithTag("cc-2").performClick();
        Intent askCvv = shadowOf(payment).getNextStartedActivity();
        assertEquals(CardVerificationValueActivity.class.getName(), askCvv.getComponent().getClassName());

        final Activity cvv = Robolectric.buildActivity(CardVerificationValueActivity.class, askCvv).setup().get();
        ((EditText) cvv.findViewById(R.id.fragCardVerificationValue_cvvEditText)).setText("1234");
        View confirm = cvv.findViewById(R.id.fragCardVerificationValue_btnConfirm);
        // With four digits typed, the confirm button must already be enabled.
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // The wait skips any ProgressDialog shown during the call and stops at the first other
        // dialog, which holds the payment answer.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
            }
        });
        // The number is not paid yet, so the payment is refused and the CVV screen stays open.
        assertEquals("Pagamento não autorizado.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(!cvv.isFinishing());

        // The number is marked paid before the dialog's positive button is pressed; after that
        // press the CVV screen finishes.
        BackendServer.markPaid(Backend.MSISDN);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cvv.isFinishing();
            }
        });
        // On success the CVV screen returns code 200 with the chosen card under extra_result_cvv,
        // and the stored home now says the user is subscribed.
        Intent result = shadowOf(cvv).getResultIntent();
        assertEquals(200, shadowOf(cvv).getResultCode());
        assertEquals("cc-2", ((CreditCardBean) result.getSerializableExtra("extra_result_cvv")).getCardId());
        assertTrue(AppStoreApplication.getInstance().provideHomeRepository().recoverHome().userExistsAndIsSubscribed());

        // Handing that result to the payment screen makes it finish with code 200 as well.
        shadowOf(payment).receiveResult(askCvv, 200, result);
        assertEquals(200, shadowOf(payment).getResultCode());
        assertTrue(payment.isFinishing());
    }

    @Test
    public void addsACard() throws Exception {
        // The add-card entry is tagged footer and appears once the card list has loaded.
        final View cards = payment.findViewById(R.id.fragMyCreditCard_contentCreditCard);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cards.findViewWithTag("footer") != null;
            }
        });

        cards.findViewWithTag("footer").performClick();
        Intent add = shadowOf(payment).getNextStartedActivity();
        assertEquals(AddCreditCardActivity.class.getName(), add.getComponent().getClassName());

        final Activity addCard = Robolectric.buildActivity(AddCreditCardActivity.class, add).setup().get();
        ((EditText) addCard.findViewById(R.id.addCreditCard_editNumber)).setText("5555666677778884");
        ((EditText) addCard.findViewById(R.id.addCreditCard_editMonth)).setText("10");
        ((EditText) addCard.findViewById(R.id.addCreditCard_editYear)).setText("2031");
        ((EditText) addCard.findViewById(R.id.addCreditCard_editCvv)).setText("123");
        // Confirming with number, month, year and CVV filled sends the new card to the backend.
        addCard.findViewById(R.id.addCreditCard_btnConfirm).performClick();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return addCard.isFinishing();
            }
        });

        assertEquals(200, shadowOf(addCard).getResultCode());
        // The backend now holds three cards for the number; the new one is at index 2 and is
        // recorded with brand MASTER.
        assertEquals(3, BackendServer.creditCards(Backend.MSISDN).size());
        assertEquals("MASTER", BackendServer.creditCards(Backend.MSISDN).get(2).get("brand").getAsString());
    }

    @Test
    public void carrierBillingFromMyAccountConfirmsThePaymentMethod() throws Exception {
        // The number is marked paid first, so the carrier billing request succeeds.
        BackendServer.markPaid(Backend.MSISDN);
        // The sender extra names MyAccountFragment, so the screen opens as it does when reached
        // from My Account.
        Intent fromMyAccount = new Intent(AppStoreApplication.getInstance(), PaymentActivity.class)
                .putExtra("sender", MyAccountFragment.class.getName());
        final Activity fromAccount = Robolectric.buildActivity(PaymentActivity.class, fromMyAccount).setup().get();

        fromAccount.findViewById(R.id.fragMyCarrierBilling_relativeLayoutCarrierBilling).performClick();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fromAccount.isFinishing();
            }
        });

        // The backend records the subscription as ASSINADO, and the stored home agrees.
        assertEquals("ASSINADO", BackendServer.subscriptionStatus(Backend.MSISDN));
        assertTrue(AppStoreApplication.getInstance().provideHomeRepository().recoverHome().userExistsAndIsSubscribed());
    }
}
