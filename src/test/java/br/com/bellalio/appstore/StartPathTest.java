/*
 * Follows the app's start screens under Robolectric against BackendServer. Each test launches
 * screens through launch, which records their controllers so teardown can end them newest first. A
 * screen's next step is read from the intents its shadow records. The following screen is built
 * from that intent, and its result is handed back with receiveResult. HTTP replies come on other
 * threads, so waitFor alternates checking with idling the main looper. show prints the reached
 * screens only when the start.print property is set.
 */
package br.com.bellalio.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.bellalio.appstore.activity.FrontendGroupSelectionActivity;
import br.com.bellalio.appstore.activity.HelpCenterActivity;
import br.com.bellalio.appstore.activity.HomeActivity;
import br.com.bellalio.appstore.activity.ManualRegistrationActivity;
import br.com.bellalio.appstore.activity.SignInSmsActivity;
import br.com.bellalio.appstore.activity.SplashActivity;
import br.com.bellalio.appstore.activity.WizardActivity;
import br.com.bellalio.appstore.model.MsisdnBean;
import br.com.bellalio.oi.apploader.R;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The start, from the launcher, against the backend stand-in: each screen is built from the intent
 * the previous one started, and its result is handed back as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    /**
     * The number the SMS waits look up; it has to match what the sign-in screen builds from the
     * area code and phone typed in these tests.
     */
    private static final String MSISDN = "5521987654321";

    /**
     * Every controller in launch order; teardown walks it backwards.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // A device has an Android id; Robolectric's has none.
        Settings.Secure.putString(AppStoreApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        BackendServer.start();
        BackendServer.reset();
    }

    /** Screens leave as Android would end them: their presenters leave the app's bus. */
    @After
    public void closeScreensAndStopBackend() {
        // Newest first, like a back stack; each was left resumed by setup.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        BackendServer.stop();
    }

    @Test
    public void firstRunSignsInBySmsChoosesCountryAndVerticalAndReachesHome() throws Exception {
        SplashActivity splash = launchFromLauncher();
        show(splash);

        // No frontend yet: the private home asks for a sign-in, which is the SMS screen.
        IntentForResult signInRequest = nextStartedForResult(splash, SignInSmsActivity.class, 3601);
        ActivityController<SignInSmsActivity> signInController = launch(SignInSmsActivity.class, signInRequest.intent);
        SignInSmsActivity signIn = signInController.get();
        // The screen gets window focus as a shown screen has, before any input.
        signInController.windowFocusChanged(true);
        type(signIn, R.id.signInSms_editCode, "021");
        type(signIn, R.id.signInSms_editPhone, "98765-4321");
        show(signIn);
        signIn.findViewById(R.id.signInSms_buttonConfirm).performClick();
        // The click only sends the request; the server records the SMS on its own thread.
        waitFor(() -> BackendServer.smsText(MSISDN) != null);

        // The SMS the server sent arrives while the screen shows; its PIN signs in.
        signIn.sendOrderedBroadcast(sms(BackendServer.smsText(MSISDN)), null);
        waitFor(signIn::isFinishing);
        assertEquals(200, shadowOf(signIn).getResultCode());
        // The sign-in answers with 200 rather than RESULT_OK; that code and its result intent are
        // passed on unchanged.
        shadowOf(splash).receiveResult(signInRequest.intent, 200, shadowOf(signIn).getResultIntent());

        // Two countries in the home: the user picks Brasil.
        IntentForResult groupRequest = nextStartedForResult(splash, FrontendGroupSelectionActivity.class, 3602);
        FrontendGroupSelectionActivity groups = launch(FrontendGroupSelectionActivity.class, groupRequest.intent).get();
        ((Spinner) groups.findViewById(R.id.groupSelection_spinnerGroups)).setSelection(0);
        show(groups);
        groups.findViewById(R.id.groupSelection_buttonConfirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(groups).getResultCode());
        // The group screen sets no result data, so null is handed back.
        shadowOf(splash).receiveResult(groupRequest.intent, Activity.RESULT_OK, null);

        // The wizard: the vertical chosen on its last page is Apps.
        IntentForResult wizardRequest = nextStartedForResult(splash, WizardActivity.class, 3600);
        WizardActivity wizard = launch(WizardActivity.class, wizardRequest.intent).get();
        ViewPager pager = (ViewPager) wizard.findViewById(R.id.screenWizard_ViewPager);
        // Jumps to the last page without smooth scrolling; the idle lets the pager lay that page
        // out before its views are looked up.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        idle();
        show(wizard);
        // The texts come from the home the server sent, not from the bundled strings.
        assertEquals("Loja de Apps", ((TextView) wizard.findViewById(R.id.appstore_wizard_vertical_title_3)).getText().toString());
        wizard.findViewById(R.id.appstore_wizard_vertical_access_3).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        // The wizard's result intent is passed on, because it carries the chosen vertical.
        shadowOf(splash).receiveResult(wizardRequest.intent, Activity.RESULT_OK, shadowOf(wizard).getResultIntent());

        assertHomeShowsTheSections(nextStarted(splash, HomeActivity.class));
        // The choice is persisted, not only passed along: the frontend service reports the
        // selected frontend.
        assertEquals("br-apps", AppStoreApplication.getInstance().provideFrontendService().recoverSelectedFrontend().getId());
    }

    @Test
    public void laterRunGoesStraightToHomeWhoseMenuReachesTheHelpCentre() throws Exception {
        // What a first run left: the country and the vertical.
        AppStoreApplication.getInstance().provideFrontendService().persistFrontendGroupId("br");
        AppStoreApplication.getInstance().provideFrontendService().persistSelectedFrontend("br-games", "games");

        SplashActivity splash = launchFromLauncher();

        HomeActivity home = assertHomeShowsTheSections(nextStarted(splash, HomeActivity.class));
        // The splash finishes itself once the home has started.
        assertTrue(splash.isFinishing());

        // The home fills a RoboMenu, so its items can be found and selected without an action bar.
        Menu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.appstore_menu_help_center).isVisible());
        home.onOptionsItemSelected(menu.findItem(R.id.appstore_menu_help_center));
        nextStarted(home, HelpCenterActivity.class);
    }

    @Test
    public void anSmsDeliveredInTwoPartsStillSignsIn() throws Exception {
        // A null intent opens the screen directly, not for a result.
        ActivityController<SignInSmsActivity> signInController = launch(SignInSmsActivity.class, null);
        SignInSmsActivity signIn = signInController.get();
        signInController.windowFocusChanged(true);
        type(signIn, R.id.signInSms_editCode, "021");
        type(signIn, R.id.signInSms_editPhone, "98765-4321");
        signIn.findViewById(R.id.signInSms_buttonConfirm).performClick();
        waitFor(() -> BackendServer.smsText(MSISDN) != null);

        // The radio hands a message over in several PDUs when the network split it.
        String text = BackendServer.smsText(MSISDN);
        // For a 10-character text this gives parts 0–4 and 5–9; each becomes its own PDU, and only
        // their joined text holds the PIN.
        int half = text.length() / 2;
        signIn.sendOrderedBroadcast(sms(text.substring(0, half), text.substring(half)), null);
        waitFor(signIn::isFinishing);
        assertEquals(200, shadowOf(signIn).getResultCode());
    }

    @Test
    public void shortNumberOrPinIsRefused() {
        SignInSmsActivity signIn = launch(SignInSmsActivity.class, null).get();
        Button confirm = (Button) signIn.findViewById(R.id.signInSms_buttonConfirm);
        // The button follows the fields as typed: a 2-digit area code or a 7-digit phone keeps it
        // off, and 3 and 8 digits turn it on.
        type(signIn, R.id.signInSms_editCode, "21");
        type(signIn, R.id.signInSms_editPhone, "98765432");
        assertFalse(confirm.isEnabled());
        type(signIn, R.id.signInSms_editCode, "021");
        type(signIn, R.id.signInSms_editPhone, "9876543");
        assertFalse(confirm.isEnabled());
        type(signIn, R.id.signInSms_editPhone, "98765432");
        assertTrue(confirm.isEnabled());

        // The manual screen reads the number from this extra; it is needed before it can show the
        // PIN field.
        MsisdnBean msisdn = new MsisdnBean.MsisdnBeanBuilder().withDDI("55").withDDD("21").withPhoneNumber("98765432").buildMsisdn();
        ManualRegistrationActivity manual = launch(ManualRegistrationActivity.class,
                new Intent().putExtra("br.com.bellalio.recarga.multi.EXTRA_SMS_MSISDN", msisdn)).get();
        Button confirmPin = (Button) manual.findViewById(R.id.fragSignInCode_buttonConfirm);
        type(manual, R.id.fragSignInCode_editCode, "1234");
        // Four PIN digits keep confirm off; six turn it on.
        assertFalse(confirmPin.isEnabled());
        type(manual, R.id.fragSignInCode_editCode, "123456");
        assertTrue(confirmPin.isEnabled());
    }

    @Test
    public void offlineStartShowsTheNoConnectionDialog() throws Exception {
        // With the server down and no active network, the splash sees no connection.
        BackendServer.stop();
        ConnectivityManager connectivity = (ConnectivityManager) AppStoreApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        launchFromLauncher();

        // The dialog appears after asynchronous work, so it is awaited rather than checked at
        // once.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(AppStoreApplication.getInstance().getString(R.string.appstore_erroMsg_dialogNoConnection),
                shadowOf(dialog).getMessage().toString());
    }

    private HomeActivity assertHomeShowsTheSections(Intent homeIntent) throws Exception {
        HomeActivity home = launch(HomeActivity.class, homeIntent).get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.screenHome_pager);
        // The home pager has four pages, and page index 1 is the one titled "Destaques".
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Destaques", pager.getAdapter().getPageTitle(1).toString());
        show(home);
        return home;
    }

    /** The app as the launcher starts it: from the intent the package manager gives for it. */
    private SplashActivity launchFromLauncher() {
        Context app = AppStoreApplication.getInstance();
        // Taken from the package manager, so this also checks that the manifest's launcher entry
        // opens the splash.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return launch(SplashActivity.class, intent).get();
    }

    private <T extends Activity> ActivityController<T> launch(Class<T> screen, Intent intent) {
        // setup runs create, start and resume and makes the screen visible; recording the
        // controller lets teardown end it.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller;
    }

    private static IntentForResult nextStartedForResult(Activity activity, Class<?> screen, int requestCode) throws Exception {
        // Peeking leaves the queue untouched; the get that follows consumes the entry, so the next
        // call sees the next start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    /** The screen started last; the ones started for a result stay under it. */
    private static Intent nextStarted(Activity activity, Class<?> screen) throws Exception {
        // Nothing is consumed until the head is the wanted class, so another intent ahead of it
        // makes this wait until timing out.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                && screen.getName().equals(shadowOf(activity).peekNextStartedActivity().getComponent().getClassName()));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void type(Activity activity, int editId, String text) {
        ((EditText) activity.findViewById(editId)).setText(text);
    }

    /** With -Dstart.print (README's start command) each screen reached is printed: title and texts. */
    private static void show(Activity screen) throws Exception {
        if (System.getProperty("start.print") == null) {
            return;
        }
        // Lets pending layout and text updates land before the texts are read.
        idle();
        StringBuilder out = new StringBuilder("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle() + "\n");
        texts(screen.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void texts(View view, StringBuilder out) {
        // A hidden view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and contents print; empty
        // texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("   ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; the HTTP calls answer on other threads. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Fails with "timed out" once 10 seconds have passed without the condition holding.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(10);
        }
    }

    /** The broadcast of an SMS from the server's sender, one PDU for each part of its text. */
    private static Intent sms(String... parts) throws Exception {
        Object[] pdus = new Object[parts.length];
        for (int i = 0; i < parts.length; i++) {
            pdus[i] = deliverPdu(BackendServer.smsSender(), parts[i]);
        }
        // The "pdus" and "format" extras are what an SMS_RECEIVED broadcast carries; all parts
        // share one sender.
        return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus).putExtra("format", "3gpp");
    }

    /** An SMS-DELIVER PDU in UCS-2, as the radio hands it over. */
    private static byte[] deliverPdu(String sender, String text) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        // The digit count, taken before any padding: "12345" writes 5.
        pdu.write(sender.length());
        pdu.write(0x81);
        // An odd count is padded with F so that digits go in pairs.
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is written swapped: "12345F" gives bytes 0x21, 0x43, 0xF5. A non-hex
            // character such as '+' throws NumberFormatException.
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00);
        pdu.write(0x08);
        pdu.write(new byte[]{0x62, 0x21, 0x41, 0x01, 0x00, 0x00, 0x00});
        // Two bytes per character, and the length byte counts bytes: "1234" gives 8.
        byte[] body = text.getBytes("UTF-16BE");
        pdu.write(body.length);
        pdu.write(body);
        return pdu.toByteArray();
    }
}
