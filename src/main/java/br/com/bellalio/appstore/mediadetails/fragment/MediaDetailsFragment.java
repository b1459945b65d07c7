/*
 * Shows one media's details and a download action button, as the passive view of a presenter.
 * newInstance stores the media in the arguments, onCreate reads it back, and onActivityCreated
 * builds the presenter, injects this fragment and asks it to load the media; onResume and onPause
 * start and stop it, and activity results are forwarded to it. The presenter calls back loadViews,
 * the loading and error states, showDetails and the download-state methods. Every button state
 * passes through showAction, and each button or dialog choice returns to the presenter as an
 * action code.
 */
package br.com.bellalio.appstore.mediadetails.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.prinevo.download.Downloader;
import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.activity.MyAccountActivity;
import br.com.bellalio.appstore.activity.SubscriptionActivity;
import br.com.bellalio.appstore.activity.UnknownSources;
import br.com.bellalio.appstore.constants.ExtraNames;
import br.com.bellalio.appstore.constants.FragmentNames;
import br.com.bellalio.appstore.constants.RequestCode;
import br.com.bellalio.appstore.facades.AnalyticsEvents;
import br.com.bellalio.appstore.facades.AnalyticsFacade;
import br.com.bellalio.appstore.fragment.MediaScreenshotsFragment;
import br.com.bellalio.appstore.fragment.api.AppFragment;
import br.com.bellalio.appstore.fragment.api.BaseFragment;
import br.com.bellalio.appstore.mediadetails.events.media.MediaDetailsEvent;
import br.com.bellalio.appstore.mediadetails.presenter.MediaDetailsPresenter;
import br.com.bellalio.appstore.mediadetails.presenter.MediaDetailsPresenterImpl;
import br.com.bellalio.appstore.mediadetails.repository.DeviceRepository;
import br.com.bellalio.appstore.mediadetails.repository.DownloadRepository;
import br.com.bellalio.appstore.mediadetails.repository.SettingsRepository;
import br.com.bellalio.appstore.mediadetails.repository.UserRepository;
import br.com.bellalio.appstore.mediadetails.service.MediaDetailsService;
import br.com.bellalio.appstore.mediadetails.service.MediaDownloadService;
import br.com.bellalio.appstore.mediadetails.view.EasterEggs;
import br.com.bellalio.appstore.mediadetails.view.MediaDetailsView;
import br.com.bellalio.appstore.mediadetails.view.MediaDownloadView;
import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.appstore.repository.MediaRepository;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.cache.keys.DialogHelper;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Details of a media with its download button. MediaDetailsPresenterImpl drives it through
 * MediaDetailsView, MediaDownloadView and EasterEggs.
 */
public class MediaDetailsFragment extends BaseFragment implements MediaDetailsView, MediaDownloadView, EasterEggs {

    /**
     * Log tag, the simple class name, used only by showDownloadStatus.
     */
    private static final String TAG = MediaDetailsFragment.class.getSimpleName();

    /**
     * Action codes of MediaDetailsPresenter.executeAction.
     */
    private static final int ACTION_DOWNLOAD = 1000;
    private static final int ACTION_CANCEL = 1001;
    private static final int ACTION_INSTALL = 1002;
    private static final int ACTION_UPDATE = 1003;
    private static final int ACTION_REMOVE = 1004;
    private static final int ACTION_OPEN = 1005;
    /**
     * Sent only from the mobile-network dialog's Download button, after the user agreed to
     * download; the plain Download button sends ACTION_DOWNLOAD instead.
     */
    private static final int ACTION_DOWNLOAD_WITHOUT_CHECKS = 1006;

    /**
     * Read from the arguments in onCreate and kept for the whole life of the fragment; the error
     * button's retry loads it again.
     */
    private MediaBean mMedia;
    /**
     * Null until onActivityCreated builds it; onResume, onPause and onActivityResult all assume
     * that has already happened.
     */
    private MediaDetailsPresenter<MediaDetailsFragment> mPresenter;

    /**
     * Root inflated in onCreateView; loadViews finds every widget inside it, so it must be set
     * first.
     */
    private View mView;
    /**
     * Built in loadViews from the root and the scroll content; the loading and error methods below
     * delegate to it.
     */
    private AppFragment mAppFragment;
    private View mContent;
    private ImageView mImgIcon;
    private TextView mTextName;
    private TextView mTextOwner;
    private RatingBar mRatingBar;
    private TextView mTextPrice;
    private Button mBtnAction;
    private Button mBtnRemove;
    private ProgressBar mProgressDownload;
    private TextView mTextDownloadStatus;
    private LinearLayout mLayoutScreenshots;
    private TextView mTextDescription;
    private TextView mTextRecentChangesTitle;
    private TextView mTextRecentChanges;
    private TextView mTextInfo;

    /**
     * The media goes into the arguments Bundle rather than a field, so it comes back when the
     * system recreates the fragment; putSerializable requires MediaBean to be Serializable.
     */
    public static MediaDetailsFragment newInstance(MediaBean media) {
        MediaDetailsFragment fragment = new MediaDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ExtraNames.EXTRA_MEDIA, media);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back what newInstance stored; a fragment not made through newInstance has no
        // arguments, and getArguments returns null here.
        mMedia = (MediaBean) getArguments().getSerializable(ExtraNames.EXTRA_MEDIA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.appstore_fragment_media_details, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here and not in onCreate because the download service is handed the host activity;
        // inject must come before loadMedia so the presenter can call this view.
        mPresenter = createPresenter(getActivity());
        mPresenter.inject(this);
        mPresenter.loadMedia(mMedia);
    }

    /**
     * Wires the presenter with the app's media repository, the downloader and the app bus.
     */
    private MediaDetailsPresenter<MediaDetailsFragment> createPresenter(Activity activity) {
        AppStoreApplication app = AppStoreApplication.getInstance();
        // The repository comes from the application's factory, so every screen shares one
        // instance; the other repositories and both services are new for each fragment.
        MediaRepository mediaRepository = app.getMediaDetailsFactory().providesMediaRepository();
        // Both inject calls return the service, so the chain ends in the MediaDownloadService
        // stored here, holding the downloader and the activity.
        MediaDownloadService downloadService = new MediaDownloadService(
                new UserRepository(app.provideHomeRepository()),
                new DownloadRepository(app),
                new SettingsRepository(app),
                new DeviceRepository(app),
                mediaRepository,
                BusProvider.getInstance())
                .inject(Downloader.getInstance(app))
                .inject(activity);
        // The same repository goes to both services, and the same bus instance to the download
        // service and the presenter.
        return new MediaDetailsPresenterImpl(new MediaDetailsService(mediaRepository), downloadService,
                app.getMetricsFactory().providesEngagementService(), BusProvider.getInstance());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with stop in onPause; each resume starts the presenter again.
        mPresenter.start();
    }

    @Override
    public void onPause() {
        // The presenter is stopped before super.onPause, while the fragment is still fully
        // resumed.
        mPresenter.stop();
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request and result codes reach the presenter; the returned Intent is dropped.
        // Install, unknown-sources, subscription and account screens all report back here.
        mPresenter.result(requestCode, resultCode);
    }

    // MediaDetailsView

    @Override
    public void loadViews() {
        // The presenter calls this through MediaDetailsView; it must run after onCreateView, since
        // every lookup goes through mView.
        mContent = mView.findViewById(R.id.fragMediaDetails_scrollContent);
        mAppFragment = new AppFragment(mView, mContent);
        mImgIcon = (ImageView) mView.findViewById(R.id.fragMediaDetails_imgIcon);
        mTextName = (TextView) mView.findViewById(R.id.fragMediaDetails_textName);
        mTextOwner = (TextView) mView.findViewById(R.id.fragMediaDetails_textOwner);
        mRatingBar = (RatingBar) mView.findViewById(R.id.fragMediaDetails_ratingBar);
        mTextPrice = (TextView) mView.findViewById(R.id.fragMediaDetails_textPrice);
        mBtnAction = (Button) mView.findViewById(R.id.fragMediaDetails_btnAction);
        mBtnRemove = (Button) mView.findViewById(R.id.fragMediaDetails_btnRemove);
        mProgressDownload = (ProgressBar) mView.findViewById(R.id.fragMediaDetails_progressDownload);
        mTextDownloadStatus = (TextView) mView.findViewById(R.id.fragMediaDetails_textDownloadStatus);
        mLayoutScreenshots = (LinearLayout) mView.findViewById(R.id.fragMediaDetails_layoutScreenshots);
        mTextDescription = (TextView) mView.findViewById(R.id.fragMediaDetails_textDescription);
        mTextRecentChangesTitle = (TextView) mView.findViewById(R.id.fragMediaDetails_textRecentChangesTitle);
        mTextRecentChanges = (TextView) mView.findViewById(R.id.fragMediaDetails_textRecentChanges);
        mTextInfo = (TextView) mView.findViewById(R.id.fragMediaDetails_textInfo);

        // Remove only opens a confirmation; ACTION_REMOVE reaches the presenter from the dialog's
        // positive button.
        mBtnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogConfirmRemoveFile();
            }
        });
        // Retry reloads the same media kept from the arguments.
        mAppFragment.setErrorButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loadMedia(mMedia);
            }
        });
    }

    @Override
    public void showLoading() {
        mAppFragment.showProgressView();
    }

    @Override
    public void hideLoading() {
        mAppFragment.hideProgressView();
        // The scroll content is made visible explicitly once the progress view is hidden.
        mContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorGeneric() {
        mAppFragment.showGenericError();
    }

    @Override
    public void showErrorNoConnection() {
        mAppFragment.showNoConnectioError();
    }

    @Override
    public void showDetails(MediaDetailsEvent details) {
        mTextName.setText(details.name);
        mTextOwner.setText(details.owner);
        // ratingAvg must be numeric text such as "4.5"; Float.parseFloat throws on null or on any
        // other text.
        mRatingBar.setRating(Float.parseFloat(details.ratingAvg));
        mTextPrice.setText(details.appPrice);
        // The description is read as HTML, so its tags render as formatting.
        mTextDescription.setText(Html.fromHtml(details.description));
        // Version and publication date show "-" when empty, while size is passed as given;
        // versionName "" and size "12 MB" put "-" and "12 MB" in the info text.
        mTextInfo.setText(getString(R.string.appstore_mediaDetails_textInfo, emptyDash(details.versionName),
                details.size, emptyDash(details.publicationDate)));
        // The icon is loaded only for a non-empty URL; an empty one leaves the current image in
        // place.
        if (!TextUtils.isEmpty(details.previewUrl)) {
            Picasso.with(mActivity).load(details.previewUrl).into(mImgIcon);
        }
        if (details.screenshots != null) {
            populateScreenshots(details.screenshots);
        }
    }

    /**
     * Returns "-" for null or empty text, otherwise the text unchanged.
     */
    private String emptyDash(String text) {
        return TextUtils.isEmpty(text) ? "-" : text;
    }

    @Override
    public void showRecentChanges(String changes) {
        // Shows the title and the text together; no method here hides them again.
        mTextRecentChanges.setText(changes);
        mTextRecentChangesTitle.setVisibility(View.VISIBLE);
        mTextRecentChanges.setVisibility(View.VISIBLE);
    }

    @Override
    public void populateScreenshots(final ArrayList<String> screenshotsUris) {
        // Clearing first keeps a repeated call from adding a second set of thumbnails.
        mLayoutScreenshots.removeAllViews();
        // Every thumbnail gets the same pixel height; with adjustViewBounds and a wrap_content
        // width, each width follows its image's aspect ratio.
        int height = getResources().getDimensionPixelSize(R.dimen.appstore_mediaDetails_screenshotHeight);
        for (int i = 0; i < screenshotsUris.size(); i++) {
            // Final copy of i for the click listener, so a tap opens the full-screen view at this
            // thumbnail's position.
            final int index = i;
            ImageView screenshot = new ImageView(mActivity);
            screenshot.setAdjustViewBounds(true);
            screenshot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height));
            screenshot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showScreenshot(screenshotsUris, index);
                }
            });
            mLayoutScreenshots.addView(screenshot);
            // Loaded after the view is added; Picasso fills it asynchronously.
            Picasso.with(mActivity).load(screenshotsUris.get(i)).into(screenshot);
        }
    }

    /**
     * Shows the screenshots full screen, from the one tapped; Back returns here.
     */
    private void showScreenshot(ArrayList<String> screenshotsUris, int index) {
        // A new MediaBean with only the id and the screenshot list is handed on, not the full
        // mMedia.
        MediaBean media = new MediaBean(mMedia.id);
        media.setScreenShots(screenshotsUris);
        // hide, rather than replace, keeps this fragment and its views, and the back-stack entry
        // lets Back undo both the hide and the add.
        getFragmentManager().beginTransaction().hide(this)
                .add(R.id.screen_home_content, MediaScreenshotsFragment.newInstance(media, index),
                        FragmentNames.FRAG_MEDIA_SCREENSHOTS)
                .addToBackStack(FragmentNames.FRAG_MEDIA_SCREENSHOTS).commit();
    }

    @Override
    public Activity getHostActivity() {
        // Gives the presenter the host activity, which is null while the fragment is detached.
        return getActivity();
    }

    // MediaDownloadView

    /**
     * Sets the action button, hides the download progress, and shows Remove while a file exists.
     */
    private void showAction(int textRes, final int action, boolean canRemove) {
        // Every button state resets the progress views first; showDownloading shows them again
        // after calling this.
        mProgressDownload.setVisibility(View.GONE);
        mTextDownloadStatus.setVisibility(View.GONE);
        // Only showInstallButton passes true, so Remove appears only beside Install.
        mBtnRemove.setVisibility(canRemove ? View.VISIBLE : View.GONE);
        // Re-enables the button, undoing an earlier showNotSupported.
        mBtnAction.setEnabled(true);
        mBtnAction.setText(textRes);
        // The listener is replaced on every call, so a click always sends the action of the latest
        // state.
        mBtnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.executeAction(action);
            }
        });
    }

    /**
     * Shows the download under way, with Cancel as the action.
     */
    private void showDownloading(boolean indeterminate, int percent, String status) {
        // Must come first: showAction hides the bar and status text, which the following lines
        // show again.
        showAction(R.string.appstore_mediaDetails_btnCancel, ACTION_CANCEL, false);
        mProgressDownload.setIndeterminate(indeterminate);
        mProgressDownload.setProgress(percent);
        mProgressDownload.setVisibility(View.VISIBLE);
        mTextDownloadStatus.setText(status);
        mTextDownloadStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDownloadButton() {
        showAction(R.string.appstore_button_textDownload, ACTION_DOWNLOAD, false);
    }

    @Override
    public void showOpenButton() {
        showAction(R.string.appstore_button_textOpen, ACTION_OPEN, false);
    }

    @Override
    public void showInstallButton() {
        showAction(R.string.appstore_button_textInstall, ACTION_INSTALL, true);
    }

    @Override
    public void showUpdate() {
        showAction(R.string.appstore_button_textUpdate, ACTION_UPDATE, false);
    }

    @Override
    public void showUnknownProgress() {
        // Indeterminate bar with the starting text while no percentage is known.
        showDownloading(true, 0, getString(R.string.appstore_mediaDetails_textDownloadStarting));
    }

    @Override
    public void showInProgress(int percent) {
        // The same percent feeds the bar and the formatted text; 40 sets the bar to 40 and formats
        // the progress string with 40.
        showDownloading(false, percent, getString(R.string.appstore_mediaDetails_textProgress, percent));
    }

    /**
     * state: 0 waiting for Wi-Fi, 1 waiting to retry, 2 paused for another reason.
     */
    @Override
    public void showPaused(int state) {
        // Indexed by state, so the order must stay: waiting for Wi-Fi, waiting to retry, paused.
        int[] texts = {R.string.appstore_mediaDetails_textWaitingWiFi, R.string.appstore_mediaDetails_textWaitingRetry,
                R.string.appstore_mediaDetails_textPaused};
        // state must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
        showDownloading(true, 0, getString(texts[state]));
    }

    @Override
    public void showNotSupported() {
        showAction(R.string.appstore_mediaDetails_textNotSupported, ACTION_DOWNLOAD, false);
        // Disabled after showAction because showAction always enables the button; swapping these
        // lines would leave it clickable.
        mBtnAction.setEnabled(false);
    }

    /**
     * Neither installed nor downloaded: the download is offered until the downloader reports one
     * under way.
     */
    @Override
    public void showUnknown() {
        showDownloadButton();
    }

    private void showMessage(int messageRes) {
        // All error dialogs share the attention title and the OK text; only the message differs.
        DialogHelper.showDialog(mActivity, getString(R.string.appstore_textAtention), getString(messageRes),
                getString(R.string.appstore_ok), true, null);
    }

    @Override
    public void showDialogDiskNotMountedErrorOnDownload() {
        showMessage(R.string.appstore_mediaDetails_dialogDiskNotMounted);
    }

    @Override
    public void showDialogPathNotFoundErrorOnDownload() {
        showMessage(R.string.appstore_mediaDetails_dialogPathNotFound);
    }

    @Override
    public void showDialogGenericErrorOnDownload() {
        showMessage(R.string.appstore_mediaDetails_dialogGenericError);
    }

    @Override
    public void showDialogErrorFileNotFound() {
        showMessage(R.string.appstore_mediaDetails_dialogFileNotFound);
    }

    @Override
    public void showDialogErrorInsufficientSpace() {
        showMessage(R.string.appstore_mediaDetails_dialogInsufficientSpace);
    }

    @Override
    public void showDialogErrorFileAlreadyExist() {
        showMessage(R.string.appstore_mediaDetails_dialogFileAlreadyExist);
    }

    @Override
    public void showErrorOnInstallInsufficientSpace() {
        showMessage(R.string.appstore_mediaDetails_dialogInstallInsufficientSpace);
    }

    @Override
    public void showNoConnectionDialog() {
        showMessage(R.string.appstore_erroMsg_dialogNoConnection);
    }

    @Override
    public void openIntentInstallation(String apkFile, MediaBean mediaBean) {
        openInstallation(apkFile);
    }

    /**
     * Asks Android to install the APK; the result refreshes the buttons.
     */
    @Override
    public void openInstallation(String apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse("file://" + apkFile), "application/vnd.android.package-archive");
        // The outcome returns through onActivityResult under INSTALL_FROM_SYSTEM.
        startActivityForResult(intent, RequestCode.INSTALL_FROM_SYSTEM);
    }

    @Override
    public void openUnknownSources() {
        // The result returns through onActivityResult under UNKNOWN_SOURCES.
        startActivityForResult(new Intent(mActivity, UnknownSources.class), RequestCode.UNKNOWN_SOURCES);
    }

    @Override
    public void openMedia(MediaBean mediaBean) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity.
        Intent launchIntent = mActivity.getPackageManager().getLaunchIntentForPackage(mediaBean.appPackageName);
        // Without an intent nothing happens: no analytics event, no activity and no message.
        if (launchIntent != null) {
            AnalyticsFacade.registerEvent(AnalyticsEvents.ACTION_OPEN_MEDIA, "MEDIA_NAME", mediaBean.name);
            startActivity(launchIntent);
        }
    }

    @Override
    public void redirectToSubscription() {
        // Subscription and account screens report back through onActivityResult with their own
        // request codes.
        startActivityForResult(new Intent(mActivity, SubscriptionActivity.class), RequestCode.SUBSCRIPTION_REQUEST_CODE);
    }

    @Override
    public void openMyAccount() {
        startActivityForResult(new Intent(mActivity, MyAccountActivity.class), RequestCode.MY_ACCOUNT);
    }

    @Override
    public void showDialogWillDownloadInMobileNetwork() {
        // Download sends ACTION_DOWNLOAD_WITHOUT_CHECKS; No only dismisses and tells the presenter
        // nothing.
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.appstore_textAtention)
                .setMessage(R.string.appstore_mediaDetails_dialogMobileNetwork)
                .setPositiveButton(R.string.appstore_button_textDownload, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.executeAction(ACTION_DOWNLOAD_WITHOUT_CHECKS);
                    }
                })
                .setNegativeButton(R.string.appstore_no, null)
                .show();
    }

    @Override
    public void showDialogDownloadWillOnlyStartWhenInWiFi() {
        // OK only dismisses; the neutral button stores the do-not-show-again choice through the
        // presenter.
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.appstore_textAtention)
                .setMessage(R.string.appstore_mediaDetails_dialogOnlyInWiFi)
                .setPositiveButton(R.string.appstore_ok, null)
                .setNeutralButton(R.string.appstore_mediaDetails_btnDoNotShowAgain, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.savePreferenceDoNotShowDialogDownloadWillStartOnlyInWiFi(true);
                    }
                })
                .show();
    }

    @Override
    public void showDialogConfirmRemoveFile() {
        // The file is removed only through this confirmation; No dismisses without telling the
        // presenter.
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.appstore_textAtention)
                .setMessage(R.string.appstore_mediaDetails_dialogConfirmRemove)
                .setPositiveButton(R.string.appstore_mediaDetails_btnRemove, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.executeAction(ACTION_REMOVE);
                    }
                })
                .setNegativeButton(R.string.appstore_no, null)
                .show();
    }

    @Override
    public void showApkRemovedSuccessfullyMsg() {
        Toast.makeText(mActivity, R.string.appstore_mediaDetails_toastApkRemoved, Toast.LENGTH_SHORT).show();
    }

    // EasterEggs

    @Override
    public void showDownloadStatus(String status) {
        // The status goes only to the debug log; nothing is shown on screen.
        AppLog.logDebug(TAG, status);
    }
}
