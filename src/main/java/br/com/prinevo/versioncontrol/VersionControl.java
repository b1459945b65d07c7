package br.com.prinevo.versioncontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import br.com.prinevo.versioncontrol.interfaces.BlockVersionControlView;
import br.com.prinevo.versioncontrol.interfaces.Downloader;
import br.com.prinevo.versioncontrol.interfaces.OnVersionControlResult;
import br.com.prinevo.versioncontrol.interfaces.OnVersionControlValidationFinish;
import br.com.prinevo.versioncontrol.interfaces.Pluggable;
import br.com.prinevo.versioncontrol.interfaces.UpdateStrategy;
import br.com.prinevo.versioncontrol.interfaces.VersionControlPresenter;
import br.com.prinevo.versioncontrol.interfaces.VersionControlView;
import br.com.prinevo.versioncontrol.interfaces.VersionDataRepository;
import br.com.prinevo.versioncontrol.model.Request;
import br.com.prinevo.versioncontrol.model.VersionData;
import br.com.prinevo.versioncontrol.presenter.VersionControlBlockPresenterImpl;
import br.com.prinevo.versioncontrol.presenter.VersionControlDialogPresenterImpl;
import br.com.prinevo.versioncontrol.receiver.VersionControlDownloadReceiver;
import br.com.prinevo.versioncontrol.service.DownloadLibDownloader;
import br.com.prinevo.versioncontrol.service.SharedPreferencesRepository;
import br.com.prinevo.versioncontrol.util.ApkService;
import br.com.bellalio.log.AppLog;

import java.io.IOException;
import java.util.Map;

/**
 * Responsible for VersionControl flow.
 */
public class VersionControl implements VersionControlView {

    /**
     * Extra key under which whenBlocked stores the block presenter's class name.
     */
    public static final String BLOCK_PRESENTER_CLASS = "block_presenter_class";
    /** Request code that will be used when sending an intent to user when he/she is blocked */
    public static final int REQUEST_CODE = 42;
    public static final int RESULT_OK = 10;
    /**
     * Extra key that carries the persisted VersionData in the blocked intent.
     */
    public static final String EXTRA_VERSION_DATA = "extra_version_data";
    static final String TAG = VersionControl.class.getSimpleName();
    /**
     * Shared instance, created lazily by with() and cleared by shutdown().
     */
    static VersionControl singleton;
    final Context mContext;
    final Downloader mDownloader;
    final VersionDataRepository mRepository;
    final VersionControlPresenter mNeedUpdatePresenter;
    private PositiveButtonClickListener mPositiveListener = new PositiveButtonClickListener(this);
    private NegativeButtonClickListener mNegativeListener = new NegativeButtonClickListener(this);
    boolean strategyApplied;
    boolean shutdown;
    boolean downloadStarted;
    VersionControlDownloadReceiver mVersionControlDownloadReceiver;
    ApkService mApkService;
    Request mRequest;
    VersionControlPresenter mBlockPresenter;
    Intent mBlockedIntent;
    public Activity mHost;
    OnVersionControlResult mOnVersionControlResult;
    OnVersionControlValidationFinish mOnVersionControlValidationFinished;

    VersionControl(Context context,
            Downloader downloader,
            VersionDataRepository versionDataRepository,
            VersionControlPresenter genericNeedUpdatePresenter,
            ApkService apkService) {

        mContext = context;
        mDownloader = downloader;
        mRepository = versionDataRepository;
        mNeedUpdatePresenter = genericNeedUpdatePresenter;
        mApkService = apkService;
        // This default receiver forwards download broadcasts to the need-update presenter.
        // plugBlockPresenter replaces it with one bound to the block presenter.
        mVersionControlDownloadReceiver = new VersionControlDownloadReceiver(mNeedUpdatePresenter, mContext);
    }

    /**
     * Will instantiate a {@link VersionControl} with default implementations
     *
     * @param context {@link Context} Application Context to have access to {@link android.content.SharedPreferences},
     * {@link android.content.res.Resources}, etc...
     * @return {@link VersionControl}'s singleton
     */
    public static VersionControl with(Context context) {
        // The outer check avoids taking the lock once the instance exists. The inner check stops
        // two threads that both passed the outer one from building twice.
        if (singleton == null) {
            synchronized (VersionControl.class) {
                if (singleton == null) {
                    AppLog.logDebug(TAG, "Creating Singleton Headers!");
                    singleton = new Builder(context).build();
                }
            }
        }
        return singleton;
    }

    /**
     * Release Memory.
     * <ul>
     * <li>Before use it again, call {@link br.com.prinevo.versioncontrol.VersionControl.Builder} to get a
     * new instance already configured</li>
     * </ul>
     */
    public void shutdown() {

        // Only instances built separately through Builder can be shut down. The instance returned
        // by with() is never released here.
        if (this == singleton) {
            throw new UnsupportedOperationException("Default singleton instance cannot be shutdown.");
        }

        // Repeated calls are no-ops, so the downloader and repository are shut down only once.
        if (shutdown) {
            return; // Already shutdown.
        }

        shutdown = true;

        mDownloader.shutdown();
        mRepository.shutdown();

        // The receiver was registered on the host Activity, so it is unregistered there.
        if (mHost != null) {
            try {
                mHost.unregisterReceiver(mVersionControlDownloadReceiver);
            } catch (IllegalArgumentException e) {
                AppLog.logDebug(TAG, "Download receiver was not registered");
            }
        }
    }

    public ApkService getApkService() {
        return mApkService;
    }

    /**
     * Pass an {@link Intent} that will be used when user is blocked
     *
     * @param intent {@link Intent} that will be started for result when user is blocked
     * @return {@link VersionControl} self reference to allow method chaining
     */
    public VersionControl whenBlocked(Intent intent) {
        if (intent == null) {
            throw new IllegalArgumentException("Blocked Intent cannot be null");
        }

        // Version data is read from the repository at this moment. The intent carries whatever was
        // persisted when whenBlocked is called, so call order matters.
        mBlockedIntent = decorateWithBlockPresenterClassName(decorateWithVersionData(intent));
        return this;
    }

    /**
     * Pass a {@link OnVersionControlResult} callback that will notify its callbacks when
     * positive or negative button from {@link android.app.Dialog} is clicked
     *
     * @param callback      {@link OnVersionControlResult} to receive positive or negative button callback
     * @param targetContext {@link Context} to use as parent when showing dialog
     * @return {@link VersionControl} self reference to allow method chaining
     */
    public VersionControl whenNeedUpdate(OnVersionControlResult callback, Activity targetContext) {
        if (callback == null) {
            throw new IllegalArgumentException("Callback cannot be null, instead use the overload method without this parameter");
        }
        if (targetContext == null) {
            throw new IllegalArgumentException("Host Activity cannot be null, instead use the overload method without this parameter");
        }
        mHost = targetContext;
        mOnVersionControlResult = callback;
        return this;
    }

    /**
     * Clears any callback set earlier. The dialog's negative button then does nothing, and the
     * positive button only installs.
     */
    public VersionControl whenNeedUpdate(Activity targetContext) {
        if (targetContext == null) {
            throw new IllegalArgumentException("Host Activity cannot be null, instead use the overload method without this parameter");
        }
        mHost = targetContext;
        mOnVersionControlResult = null;
        return this;
    }

    /**
     * Pass a {@link OnVersionControlValidationFinish} callback that will notify its callbacks when
     * when validation was been finish
     *
     * @param callback {@link OnVersionControlValidationFinish} to be notified when validation finishes
     * @return {@link VersionControl} self reference to allow method chaining
     */
    public VersionControl whenValidateFinish(OnVersionControlValidationFinish callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Callback cannot be null, instead use the overload method without this parameter");
        }
        mOnVersionControlValidationFinished = callback;
        return this;
    }

    /**
     * Pass the {@link VersionControlPresenter} to be used when the user is blocked, together with
     * the host {@link Activity} on which the download receiver is registered.
     *
     * @return {@link VersionControl} self reference to allow method chaining
     */
    public VersionControl plugBlockPresenter(VersionControlPresenter presenter, Activity activity) {
        if (presenter == null) {
            throw new IllegalArgumentException("Block Presenter should not be null ");
        }
        if (presenter.getView() == null) {
            throw new IllegalStateException("You should pass a valid view type  in the presenter constructor");
        }

        if (activity == null) {
            throw new IllegalArgumentException("Host Activity cannot be null, instead use the overload method without this parameter");
        }

        mBlockPresenter = presenter;
        ((Pluggable) mBlockPresenter).plug(this);
        mHost = activity;

        // Replaces the receiver built in the constructor, so download broadcasts reach the block
        // presenter instead of the need-update presenter.
        if (mBlockPresenter != null) {
            mVersionControlDownloadReceiver = new VersionControlDownloadReceiver(mBlockPresenter, mContext);
            mHost.registerReceiver(mVersionControlDownloadReceiver, getIntentFilter());
        }

        return this;
    }

    /**
     * Set Status Code and Response headers
     *
     * @param statusCode {@link Integer} statusCode response.
     * @param headers    {@link java.util.Map} response headers
     */
    public VersionControl using(int statusCode, Map<String, String> headers) {
        // The status code is not range-checked. Only 403 affects the chosen strategy.
        if (headers == null) {
            throw new IllegalArgumentException("Response Headers cannot be null");
        }
        mRequest = new Request(statusCode, headers);
        return this;
    }

    /**
     * Order matters here. Missing version headers purge stored data. An already applied strategy
     * skips work. Otherwise fresh header data is persisted and read back to choose a strategy.
     */
    public void validate() {
        if (mRequest == null) {
            throw new IllegalStateException("You cannot validate before call using method with statusCode and headers");
        }
        // Both X-MIP-VC-STATUS and X-MIP-VC-UPDATE-URL must be present; either one alone counts as
        // absent.
        if (!checkHeaders(mRequest.getHeaders().asMap())) {
            AppLog.logDebug(TAG, "No headers arrived from server, thus there is no need to use version control, check it out!");
            AppLog.logDebug(TAG, "Clean stale data from version data repository");
            mRepository.purge();
            mOnVersionControlValidationFinished.onVersionControlValidationFinished();
        } else if (strategyApplied) {
            AppLog.logDebug(TAG, "No need to validate until next app session");
            mOnVersionControlValidationFinished.onVersionControlValidationFinished();
        } else {
            //Get data from response headers since they are available
            //and persist fresh data
            mRepository.persist(VersionData.getFrom(mRequest.getHeaders().asMap()));
            // The strategy is chosen from what the repository returns after persisting, not from
            // the parsed headers directly.
            getUpdateStrategy(mRepository.fetch())
                    .update();
        }
    }

    public VersionDataRepository versionData() {
        return mRepository;
    }

    public Downloader downloader() {
        return mDownloader;
    }

    /**
     * Force finish of activity and set result to {{@link #RESULT_OK}}
     */
    public void onFinish() {
        // Uses this class's own RESULT_OK of 10, not Activity.RESULT_OK, so callers must compare
        // against VersionControl.RESULT_OK.
        if (mHost != null) {
            mHost.setResult(RESULT_OK, new Intent());
            mHost.finish();
        }
    }

    /**
     * Method responsible to handle ActivityResult
     *
     * @param requestCode The integer request code originally supplied to
     * startActivityForResult(), allowing you to
     * identify who this result came from.
     * @param resultCode The integer result code returned by the child
     * activity through its setResult().
     * @param data An Intent, which can return result data to the caller
     * (various data can be attached to Intent "extras").
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked. Any result carrying code 10 finishes validation.
        if (resultCode == VersionControl.RESULT_OK) {
            mOnVersionControlValidationFinished.onVersionControlValidationFinished();
        }
    }

    /**
     * Skipped while a download is running or when the APK file already exists. Any stale APK is
     * removed first. The receiver is registered before load so the start broadcast can reach it.
     */
    void startNeedUpdateHiddenDownload(VersionData versionData) {
        if (isDownloadShouldStart(versionData)) {
            mApkService.removeApk(versionData);

            if (mHost != null) {
                mHost.registerReceiver(mVersionControlDownloadReceiver, getIntentFilter());
            }

            mNeedUpdatePresenter.addView(this);
            // An IOException from load is only printed. The presenter is not asked to download,
            // and downloadStarted stays false.
            try {
                mDownloader.load(versionData);
                mNeedUpdatePresenter.clickToDownload();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when no download is in progress and no APK for this version is on disk.
     */
    boolean isDownloadShouldStart(VersionData versionData) {
        return !downloadStarted && !mApkService.checkApkExists(versionData);
    }

    //VersionControl User Interface Model

    @Override
    public void onDownloadStarted() {
        // Set from presenter callbacks. It keeps isDownloadShouldStart from launching a second
        // download.
        downloadStarted = true;
    }

    @Override
    public void onDownloadFinished() {
        if (mHost != null) {
            mHost.unregisterReceiver(mVersionControlDownloadReceiver);
        }
        // The dialog appears only if the host is still a live Activity; see showNeedUpdateDialog.
        showNeedUpdateDialog(mHost);
        downloadStarted = false;
    }

    @Override
    public void onDownloadCancelled() {
        downloadStarted = false;
    }

    @Override
    public void onDownloadProgress(int i) {
        downloadStarted = false;
    }

    /**
     * Header names are matched exactly, so their case must match the keys held in the Map.
     */
    boolean checkHeaders(Map<String, String> headers) {
        return headers != null &&
                headers.containsKey("X-MIP-VC-STATUS") &&
                headers.containsKey("X-MIP-VC-UPDATE-URL");
    }

    /**
     * The extra always names VersionControlBlockPresenterImpl, whatever presenter
     * plugBlockPresenter received.
     */
    Intent decorateWithBlockPresenterClassName(Intent intent) {
        return intent.putExtra(BLOCK_PRESENTER_CLASS, VersionControlBlockPresenterImpl.class.getName());
    }

    Intent decorateWithVersionData(Intent intent) {
        return intent.putExtra(EXTRA_VERSION_DATA, mRepository.fetch());
    }

    /**
     * Covers every download library broadcast action. The strings must match the sender's action
     * names character for character.
     */
    IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("br.com.mcare.donwloadlib.action.download.sucess");
        filter.addAction("br.com.mcare.donwloadlib.action.download.fail");
        filter.addAction("br.com.mcare.donwloadlib.action.download.cancelled");
        filter.addAction("br.com.mcare.donwloadlib.action.download.error");
        filter.addAction("br.com.mcare.donwloadlib.action.download.progress");
        filter.addAction("br.com.mcare.donwloadlib.action.download.start");
        return filter;
    }

    /**
     * Non-Activity contexts, including null, are ignored. So is a finishing Activity, because a
     * dialog needs a live window.
     */
    void showNeedUpdateDialog(Context context) {
        if (context instanceof Activity) {

            Activity activity = (Activity) context;

            if (activity != null && !activity.isFinishing()) {
                // The dialog is not cancelable, so the user must choose one of the two buttons.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.version_control_dialog_title))
                        .setMessage(activity.getString(R.string.version_control_dialog_message))
                        .setPositiveButton(activity.getString(R.string.version_control_positive_button),
                                mPositiveListener)
                        .setNegativeButton(activity.getString(R.string.version_control_negative_button),
                                mNegativeListener)
                        .setCancelable(false)
                        .create()
                        .show();
            }
        }
    }

    /**
     * NEED_UPDATE takes precedence over BLOCKED. Any other status gets a strategy that only
     * reports the validation finished.
     */
    UpdateStrategy getUpdateStrategy(VersionData versionData) {
        return shouldShowNeedUpdate(versionData) ? new NeedUpdateStrategy().plug(this) :
                shouldShowBlockView(versionData) ? new BlockUpdateStrategy().plug(this) :
                        new UpdateStrategy() {
                            @Override
                            public void update() {
                                //Nothing to update (e.g. VALID): validation just goes on
                                mOnVersionControlValidationFinished.onVersionControlValidationFinished();
                            }
                        };
    }

    /**
     * Blocking needs both a 403 response and status BLOCKED, compared case-insensitively. BLOCKED
     * with any other status code does nothing.
     */
    boolean shouldShowBlockView(VersionData vd) {
        return doesResponseHasStatusForbidden() &&
                !TextUtils.isEmpty(vd.status) &&
                vd.status.equalsIgnoreCase("BLOCKED");
    }

    boolean doesResponseHasStatusForbidden() {
        return mRequest.getStatusCode() == 403;
    }

    boolean doesResponseHasStatusUnauthorized() {
        return mRequest.getStatusCode() == 401;
    }

    /**
     * NEED_UPDATE applies whatever the HTTP status code. A null or empty status never matches.
     */
    boolean shouldShowNeedUpdate(VersionData vd) {
        return !TextUtils.isEmpty(vd.status) &&
                vd.status.equalsIgnoreCase("NEED_UPDATE");
    }

    /**
     * Each call creates a new presenter attached to the given view.
     */
    public static VersionControlBlockPresenterImpl getBlockPresenterAttachedOn(BlockVersionControlView blockVersionControlView) {
        if (blockVersionControlView == null) {
            throw new IllegalArgumentException("BlockControlView must not be null.");
        }
        VersionControlBlockPresenterImpl blockPresenter = new VersionControlBlockPresenterImpl();
        blockPresenter.addView(blockVersionControlView);
        return blockPresenter;
    }

    /**
     * Responsible for building a {@link VersionControl} instance.
     */
    public static class Builder {

        private final Context mContext;
        private VersionControlPresenter presenter;
        private Downloader downloader;
        private VersionDataRepository repository;
        private ApkService apkService;

        /**
         * Constructor
         *
         * @param context {@link Context} whose {@link android.app.Application} context is used for loading
         * resources, access shared preferences, etc.
         */
        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            // Only the application context is kept, so the instance never holds on to an Activity.
            this.mContext = context.getApplicationContext();
        }

        /**
         * Create the {@link VersionControl} instance.
         *
         * @return {@link VersionControl} instance configured with default values
         */
        public VersionControl build() {

            Context context = mContext;

            // Each unset dependency gets a default. The default downloader uses the apkService
            // chosen just above, so apkService must be resolved first.
            if (repository == null) {
                repository = new SharedPreferencesRepository(context);
            }
            if (presenter == null) {
                presenter = new VersionControlDialogPresenterImpl();
            }
            if (apkService == null) {
                apkService = new ApkService(context, ApkService.getApkRepository(context));
            }
            if (downloader == null) {
                downloader = new DownloadLibDownloader(context, apkService);
            }
            AppLog.logDebug(VersionControl.TAG, "Created Singleton Success!");
            return new VersionControl(context, downloader, repository, presenter, apkService);
        }

        /**
         * Sets the downloader that will hold the logic od downloading a file
         *
         * @param downloader {@link Downloader} component responsible for downloading a file
         * @return {@link Builder} same instance to facilitate method chaining
         */
        public Builder downloader(Downloader downloader) {
            if (downloader == null) {
                throw new IllegalArgumentException("Downloader must not be null.");
            }
            // Each setter may be called once. A second call throws instead of silently replacing
            // the earlier value.
            if (this.downloader != null) {
                throw new IllegalStateException("Downloader already set.");
            }
            this.downloader = downloader;
            return this;
        }

        /**
         * Sets the version data repository that will hold the version data persistence
         *
         * @param repository {@link VersionDataRepository}
         * @return {@link Builder} same instance to facilitate method chaining
         */
        public Builder versionDataRepository(VersionDataRepository repository) {
            if (repository == null) {
                throw new IllegalArgumentException("VersionData Repository must not be null.");
            }
            if (this.repository != null) {
                throw new IllegalStateException("VersionData Repository already set.");
            }
            this.repository = repository;
            return this;
        }

        public Builder apkService(ApkService apkService) {
            if (apkService == null) {
                throw new IllegalArgumentException("VersionData ApkService must not be null.");
            }
            if (this.apkService != null) {
                throw new IllegalStateException("VersionData ApkService already set.");
            }
            this.apkService = apkService;
            return this;
        }

        /**
         * @param genericNeedUpdatePresenter {@link VersionControlPresenter} to be executed on NEED_UPDATE
         * version control
         * @return {@link Builder} same instance to facilitate method chaining
         */
        public Builder dialogPresenter(VersionControlPresenter genericNeedUpdatePresenter) {
            if (genericNeedUpdatePresenter == null) {
                throw new IllegalArgumentException("Dialog Presenter must not be null.");
            }
            if (presenter != null) {
                throw new IllegalStateException("Dialog Presenter already set.");
            }
            this.presenter = genericNeedUpdatePresenter;
            return this;
        }
    }

    /**
     * Reports only when a result callback was registered through whenNeedUpdate(callback,
     * activity).
     */
    static class NegativeButtonClickListener implements DialogInterface.OnClickListener {

        @Override public void onClick(DialogInterface dialog, int which) {
            if (versionControl.mOnVersionControlResult != null) {
                versionControl.mOnVersionControlResult.onNegativeButton();
                versionControl.mOnVersionControlValidationFinished.onVersionControlValidationFinished();
            }
        }

        final VersionControl versionControl;

        NegativeButtonClickListener(VersionControl versionControl) {
            this.versionControl = versionControl;
        }
    }

    static class PositiveButtonClickListener implements DialogInterface.OnClickListener {

        @Override public void onClick(DialogInterface dialog, int which) {
            // Installs the APK stored for the version currently in the repository. The install
            // runs even when no result callback is registered.
            versionControl.mApkService.installApk(versionControl.mHost, versionControl.mApkService.getAbsolutePath(versionControl.mRepository.fetch()));
            if (versionControl.mOnVersionControlResult != null) {
                versionControl.mOnVersionControlResult.onPositiveButton();
                versionControl.mOnVersionControlValidationFinished.onVersionControlValidationFinished();
            }
        }

        final VersionControl versionControl;

        PositiveButtonClickListener(VersionControl versionControl) {
            this.versionControl = versionControl;
        }
    }
}
