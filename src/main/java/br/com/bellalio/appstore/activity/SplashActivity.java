/*
 * Runs the launch screen. onCreate wires a SplashPresenter to this activity as its SplashView and
 * starts analytics, heartbeat, widget updates, version control, configuration and host fetching,
 * and onPostCreate drops stale cache before the presenter loads system data. The presenter then
 * steers through the view methods: vertical selection, sign-in, group selection, home or an error
 * dialog. Those screens report back through onActivityResult, which hands results to the presenter
 * or finishes the splash.
 */
package br.com.bellalio.appstore.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import br.com.bellalio.appstore.constants.RequestCode;
import br.com.bellalio.appstore.constants.ResultCodes;
import br.com.prinevo.dynamichost.DynamicHost;
import br.com.prinevo.msf.api.SystemInfo;
import br.com.prinevo.versioncontrol.VersionControl;
import br.com.prinevo.versioncontrol.interfaces.OnVersionControlResult;
import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.facades.AnalyticsEvents;
import br.com.bellalio.appstore.facades.AnalyticsFacade;
import br.com.bellalio.appstore.presenter.SplashPresenter;
import br.com.bellalio.appstore.presenter.SplashPresenterImpl;
import br.com.bellalio.appstore.presenter.SplashView;
import br.com.bellalio.appstore.push.PushSettings;
import br.com.bellalio.appstore.service.ConfigurationServiceImpl;
import br.com.bellalio.appstore.service.SystemDataServiceImpl;
import br.com.bellalio.appstore.service.http.AppAsyncHttpCacheFacade;
import br.com.bellalio.appstore.shortcut.ShortcutCreator;
import br.com.bellalio.appstore.util.Utils;
import br.com.bellalio.appstore.widget.HighlightsLargeWidgetProvider;
import br.com.bellalio.appstore.widget.HighlightsMediumWidgetProvider;
import br.com.bellalio.cache.keys.DialogHelper;
import br.com.bellalio.im.alive.AliveManager;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;
import br.com.bellalio.prefs.PrefsUtil;
import br.com.bellalio.push.registration2.GcmRegistration;

import java.util.HashMap;

public class SplashActivity extends Activity implements SplashView {

    protected String TAG = SplashActivity.class.getSimpleName();

    private AsyncTask mRequestGetMultipleApkFilterSystemData;

    /**
     * Auth headers returned by the sign-in screen, passed on with the private home request.
     */
    private HashMap<String, String> mSpecificHeaders;

    /**
     * Created in onCreate, so every later lifecycle callback can use it.
     */
    private SplashPresenter mPresenter;
    private TextView mLoadingMessage;
    private TextView mHeadline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.init(getApplicationContext());

        // The no-title feature has to be requested before setContentView, or Android throws.
        // Together with the fullscreen flag, this hides the title bar and status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.appstore_screen_splash);

        mPresenter = new SplashPresenterImpl(this,
                AppStoreApplication.getInstance().provideAuthService(),
                AppStoreApplication.getInstance().provideFrontendService(),
                new SystemDataServiceImpl());

        // Views are looked up before the splash message is defined. That way the TextViews written
        // by changeLoadingMessage and changeHeadline are already set if the presenter calls them.
        loadViews();
        defineSplashMessage();

        AnalyticsFacade.init(AppStoreApplication.getInstance());

        AliveManager.getInstance(this)
                .setGcmRegistrationId(GcmRegistration.getRegistrationId(this))
                .sendHeartBeat("br.com.mcare.imalive.action.START");

        HighlightsLargeWidgetProvider.updateWidget(AppStoreApplication.getInstance());
        HighlightsMediumWidgetProvider.updateWidget(AppStoreApplication.getInstance());

        // Accepting an update records the click and closes the splash, while declining only
        // records it and lets loading go on. A blocked version is given the intent for
        // VersionControlActivity.
        VersionControl.with(this).whenNeedUpdate(new OnVersionControlResult() {
            @Override
            public void onPositiveButton() {
                AnalyticsFacade.registerEvent(AnalyticsEvents.ACTION_CLICK_UPDATE_NOW);
                finish();
            }

            @Override
            public void onNegativeButton() {
                AnalyticsFacade.registerEvent(AnalyticsEvents.ACTION_CLICK_UPDATE_LATER);
            }
        }, this)
        .whenBlocked(new Intent(AppStoreApplication.getInstance(), VersionControlActivity.class));

        new ConfigurationServiceImpl().loadConfiguration();
        DynamicHost.with(AppStoreApplication.getInstance())
                .fetchHosts(AppStoreApplication.getInstance().getRestFactory().providesRestAdapter().getAuthHeaders());

        dispatchSplashAnalyticsFor(payloadFrom(getIntent()));
    }

    /**
     * Falls back to an empty Bundle for a null intent or missing extras, so callers can query keys
     * without null checks.
     */
    private Bundle payloadFrom(Intent intent) {
        return intent != null && intent.getExtras() != null ? intent.getExtras() : new Bundle();
    }

    /**
     * A VERTICAL_CHANGED key, whatever its value, logs the frontend-change click with the selected
     * frontend type. Without it, a plain splash view is logged.
     */
    private void dispatchSplashAnalyticsFor(Bundle payload) {
        if (payload.containsKey("VERTICAL_CHANGED")) {
            String frontendType = AppStoreApplication.getInstance().provideFrontendService().recoverSelectedFrontendType();
            AnalyticsFacade.registerEvent(AnalyticsEvents.ACTION_CLICK_CHANGE_FRONTEND, "CHANGE_FRONTEND ", frontendType);
        } else {
            AnalyticsFacade.registerEvent(AnalyticsEvents.VIEW_SPLASH_SCREEN);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with endSession in onStop, so each visible period is one analytics session.
        AnalyticsFacade.startSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsFacade.endSession(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has built the presenter. The cache check comes first so any stale
        // cache is dropped before loadSystemData starts.
        checkVersionAndClearCacheIfNeeded();
        SystemInfo systemInfo = new SystemInfo(this);
        mPresenter.loadSystemData(systemInfo);
    }

    /**
     * Compares the installed versionCode with the one saved in preferences. Example: saved 0 after
     * a fresh install and installed 42, so caches are cleared and 42 is saved; on the next launch
     * both are 42 and nothing happens. If the package lookup fails, versionCode stays 0, so caches
     * are cleared on every launch.
     */
    private void checkVersionAndClearCacheIfNeeded() {
        int versionCode = 0;

        final AppStoreApplication appStore = AppStoreApplication.getInstance();

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logErrorThrowable(TAG, "Erro ao procurar a chave!", e);
        }

        int cachedVersion = PrefsUtil.getInt(appStore, "CACHE_VERSION_CODE", 0);

        // Cached data is dropped whenever the app version changed or is unknown
        if (cachedVersion != versionCode || versionCode <= 0) {
            AppAsyncHttpCacheFacade.clearAllCachedData();
            AppStoreApplication.getInstance().getMediaDetailsFactory().providesMediaRepository().markToSyncData();

            // A zero version is never stored, so a failed lookup cannot be recorded as the current
            // version.
            if (versionCode > 0) {
                PrefsUtil.putInt(appStore, "CACHE_VERSION_CODE", versionCode);
            }
        }
    }

    private void defineSplashMessage() {
        mPresenter.changeSplashMessage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.startWatchingBusProvider();
        PushSettings.initialize(AppStoreApplication.getInstance());
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.stopWatchingBusProvider();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the presenter to cancel the system data task and both home requests that may still
        // be running.
        mPresenter.cancelGetSystemDataTask(mRequestGetMultipleApkFilterSystemData);
        mPresenter.cancelPrivateRequest();
        mPresenter.cancelPublicRequest();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The blocks below are separate ifs, each checking its own request code. A VersionControl
        // result other than RESULT_OK is ignored and the splash stays open.
        if (requestCode == VersionControl.REQUEST_CODE) {
            if (resultCode == VersionControl.RESULT_OK) {
                mPresenter.startWatchingBusProvider();
                finish();
            }
        }

        // Sign in result
        if (requestCode == RequestCode.SIGN_IN) {
            if (resultCode == ResultCodes.SUCCESS) {
                // The result intent carries the header map, cast unchecked to HashMap. It is sent
                // with the cached system data for the private home request.
                mSpecificHeaders = (HashMap<String, String>) data.getSerializableExtra("extraAuthSpecificHeaders");
                mPresenter.requestPrivateHome(mSpecificHeaders, mPresenter.getCachedSystemData());
            } else {
                // A failed or cancelled sign-in passes GENERIC_ERROR back to whoever started the
                // splash, then closes it.
                setResult(ResultCodes.GENERIC_ERROR);
                finish();
            }
        }

        // Frontend group selection result
        if (requestCode == RequestCode.FRONTEND_GROUP_SELECTION) {
            if (resultCode == Activity.RESULT_OK) {
                mPresenter.frontendGroupSelectionSuccess();
            } else {
                finish();
            }
        }

        // Vertical selection result
        if (requestCode == RequestCode.VERTICAL_SELECTION) {
            // On success, the returned extras pick the analytics event, the splash message is
            // redefined and the presenter continues. Results other than OK and BACK_FROM_WIZARD
            // are ignored.
            if (resultCode == Activity.RESULT_OK) {
                dispatchSplashAnalyticsFor(payloadFrom(data));
                defineSplashMessage();
                mPresenter.verticalSelectionSuccess();
            } else if (resultCode == ResultCodes.BACK_FROM_WIZARD) {
                finish();
            }
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SplashActivity.class));
    }

    /**
     * The payload's extras are copied onto the intent, so a VERTICAL_CHANGED key there changes the
     * event logged in onCreate.
     */
    public static void start(Context context, Bundle payload) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtras(payload);
        context.startActivity(intent);
    }

    @Override
    public void changeLoadingMessage(CharSequence message) {
        mLoadingMessage.setText(message);
    }

    @Override
    public void changeHeadline(CharSequence headline) {
        mHeadline.setText(headline);
    }

    @Override
    public void openVerticalSelection() {
        startActivityForResult(new Intent(this, WizardActivity.class), RequestCode.VERTICAL_SELECTION);
    }

    @Override
    public void openSignIn(String url) {
        SignInSmsActivity.startActivityForResult(this, url);
    }

    @Override
    public void openGroupSelection() {
        startActivityForResult(new Intent(this, FrontendGroupSelectionActivity.class), RequestCode.FRONTEND_GROUP_SELECTION);
    }

    @Override
    public void loadViews() {
        mLoadingMessage = (TextView) findViewById(R.id.splash_loading_message);
        mHeadline = (TextView) findViewById(R.id.splash_loading_headline);
    }

    @Override
    public void openHome() {
        AppLog.logFeatureDebug(TAG, "LOG_AUTH_PROCCESS", "Seguindo o fluxo normal");

        // Skipped once the activity is finishing, so a late call cannot start HomeActivity a
        // second time.
        if(!isFinishing()) {
            if (Utils.willCreateShortcut(getApplicationContext())) {
                ShortcutCreator.addShortcutIcon(getApplication(), getClass());
            }

            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }

    @Override
    public void showNoConnectionDialog() {
        // The dialog is not cancelable, so the button is the only way out; it dismisses the dialog
        // and closes the splash.
        showDialog(this, new DialogRequestBuilder()
                .withTitle(AppStoreApplication.getInstance().getString(R.string.appstore_textAtention))
                .withMessage(AppStoreApplication.getInstance().getString(R.string.appstore_erroMsg_dialogNoConnection))
                .withButtonText(AppStoreApplication.getInstance().getString(R.string.appstore_ok))
                .isCancelable(false)
                .use(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                }));
    }

    @Override
    public void showGenericConnectionError() {
        // Same shape as the no-connection dialog, with the generic error title and message.
        showDialog(this, new DialogRequestBuilder()
                .withTitle(AppStoreApplication.getInstance().getString(R.string.appstore_error))
                .withMessage(AppStoreApplication.getInstance().getString(R.string.appstore_errorMsg_dialogGenericError))
                .withButtonText(AppStoreApplication.getInstance().getString(R.string.appstore_ok))
                .isCancelable(false)
                .use(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                }));
    }

    /**
     * Nothing is shown once the activity is finishing, because a dialog on a finishing activity's
     * window can fail. The fields are read straight from the builder, so isValid is not consulted.
     */
    private void showDialog(Activity activity, DialogRequestBuilder request) {
        if (activity != null && !activity.isFinishing()) {
            DialogHelper.showDialog(this,
                    request.title,
                    request.message,
                    request.buttonText,
                    request.cancelable,
                    request.dialogListener).show();
        }
    }
}
