/*
 * Coordinates media downloads for the details screen. It builds the download URL, enqueues work on
 * the injected Downloader and receives the downloader's status callbacks. It turns each callback
 * into an event posted on the Otto Bus. Repositories supply device, settings, user and media
 * facts, and many public methods simply forward to them. The Activity and the Downloader are set
 * only through inject and must be supplied before downloading or subscribing. The MediaBean
 * travels as the JSON developer payload given at enqueue time and is rebuilt from it in the finish
 * callbacks.
 */
package br.com.bellalio.appstore.mediadetails.service;

import android.app.Activity;
import android.text.TextUtils;

import br.com.prinevo.download.Downloader;
import br.com.prinevo.download.callback.DownloadStatusCallback;
import br.com.prinevo.download.exception.DirectoryNotMountedException;
import br.com.prinevo.download.exception.DownloadBaseException;
import br.com.prinevo.download.exception.PathNotFoundException;
import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.exception.EmptyApkException;
import br.com.bellalio.appstore.facades.AnalyticsEvents;
import br.com.bellalio.appstore.facades.AnalyticsFacade;
import br.com.bellalio.appstore.mediadetails.events.ApkRemoveEvent;
import br.com.bellalio.appstore.mediadetails.events.download.CancelEvent;
import br.com.bellalio.appstore.mediadetails.events.download.DownloadStartEvent;
import br.com.bellalio.appstore.mediadetails.events.download.FinishEvent;
import br.com.bellalio.appstore.mediadetails.events.download.NotEnqueuedEvent;
import br.com.bellalio.appstore.mediadetails.events.download.PauseEvent;
import br.com.bellalio.appstore.mediadetails.events.download.ResumeEvent;
import br.com.bellalio.appstore.mediadetails.repository.DeviceRepository;
import br.com.bellalio.appstore.mediadetails.repository.DownloadRepository;
import br.com.bellalio.appstore.mediadetails.repository.SettingsRepository;
import br.com.bellalio.appstore.mediadetails.repository.UserRepository;
import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.appstore.repository.MediaRepository;
import br.com.bellalio.appstore.util.validator.AbstractValidator;
import br.com.bellalio.appstore.util.validator.FileCapacityValidator;
import br.com.bellalio.appstore.util.validator.UnzippedFileCapacityValidator;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;

import com.facebook.Session;
import com.squareup.otto.Bus;

import java.lang.ref.WeakReference;

public class MediaDownloadService implements DownloadStatusCallback, DownloadService {

    private static final String TAG = "MediaDownloadService";
    /**
     * These are the results of ensureThatIsThereUnzippedFileCapacity.
     */
    public static final int EMPTY_APK = 42;
    public static final int THERE_IS_UNZIPPED_CAPACITY = 43;
    public static final int THERE_IS_NO_UNZIPPED_CAPACITY = 44;

    /**
     * The weak reference does not keep the activity alive, so get() can return null once the
     * activity is collected.
     */
    private WeakReference<Activity> activityWrapper;
    private Downloader downloader;
    private AbstractValidator fileCapacityValidator;
    private AbstractValidator unzippedFileCapacityValidator;

    private UserRepository userRepository;
    private DownloadRepository downloadRepository;
    private SettingsRepository settingsRepository;
    private DeviceRepository deviceRepository;
    private MediaRepository mediaRepository;
    private Bus bus;

    public MediaDownloadService(
            UserRepository userRepository,
            DownloadRepository downloadRepository,
            SettingsRepository settingsRepository,
            DeviceRepository deviceRepository,
            MediaRepository mediaRepository,
            Bus bus) {

        this.userRepository = userRepository;
        this.downloadRepository = downloadRepository;
        this.settingsRepository = settingsRepository;
        this.deviceRepository = deviceRepository;
        this.mediaRepository = mediaRepository;
        this.bus = bus;
    }

    @Override
    public MediaDownloadService inject(Activity activity) {
        activityWrapper = new WeakReference<>(activity);
        // Both validators are rebuilt here. Calling this after inject(AbstractValidator) replaces
        // the custom file-capacity validator.
        fileCapacityValidator = new FileCapacityValidator(activityWrapper.get());
        unzippedFileCapacityValidator = new UnzippedFileCapacityValidator(activityWrapper.get());
        return this;
    }

    @Override
    public MediaDownloadService inject(Downloader downloader) {
        this.downloader = downloader;
        return this;
    }

    @Override
    public MediaDownloadService inject(AbstractValidator abstractValidator) {
        // Only the file-capacity validator is replaced; the unzipped-capacity one stays as built
        // from the activity.
        this.fileCapacityValidator = abstractValidator;
        return this;
    }

    @Override
    public void downloadMedia(MediaBean mediaBean) {
        String path = getDownloadURL(mediaBean);
        AnalyticsFacade.registerEvent(AnalyticsEvents.ACTION_DOWNLOAD_MEDIA, "MEDIA_NAME", mediaBean.name);

        // The media id becomes the download id echoed in every callback. The JSON payload returns
        // in the finish callbacks, and the WiFi flag and auth headers travel with the request.
        downloader.enqueue(
                mediaBean.id,
                path,
                mediaBean.getNameWithVersion(),
                mediaBean.name,
                mediaBean.toDeveloperPayloadJson(),
                shouldDownloadOnlyInWiFi(mediaBean),
                AppStoreApplication.getInstance()
                        .getRestFactory()
                        .providesRestAdapter().getAuthHeaders());

        // The start event and the downloading record follow the enqueue call without waiting for
        // confirmation. A refusal arrives later through onDownloadNotEnqueued.
        bus.post(new DownloadStartEvent());
        AppStoreApplication.getInstance().providesMediaServiceForMyApps().insertDownloadingMedia(mediaBean);

    }

    private boolean shouldDownloadOnlyInWiFi(MediaBean mediaBean) {
        // The WiFi restriction applies only to a file that is not small while the setting is on.
        // For example, a large file with the setting on returns true, and a small file returns
        // false whatever the setting.
        return !mediaRepository.isFileSmall(mediaBean) && settingsRepository.isDownloadBigFilesOnlyOnWiFi();
    }

    @Override
    public void cancelDownload(MediaBean mediaBean) {
        downloader.cancel(mediaBean.id);
        // This removes the record that downloadMedia inserted as downloading.
        AppStoreApplication.getInstance().providesMediaServiceForMyApps().deleteMedia(mediaBean.id);
    }

    @Override
    public void subscribeDownload(MediaBean mediaBean) {
        // The application name is set before subscribing. Status callbacks for this media id then
        // arrive at this object.
        downloader.setApplicationName(AppStoreApplication.getInstance().getString(R.string.launcher_app_name));
        downloader.subscribeStatus(activityWrapper.get(), mediaBean.id, this);
    }

    @Override
    public void unsubscribeDownload() {
        downloader.unsubscribeStatus(activityWrapper.get());
    }

    @Override
    public String getDownloadURL(MediaBean mediaBean) {
        // There are three cases. A public download uses the free URL. Otherwise, when
        // shareOnFacebook holds, the active session's access token is added. In every other case
        // the plain download URL is used.
        return mediaBean.isPublicDownload() ? AppStoreApplication.getInstance().getRestFactory().providesRestAdapter().providesWebServiceApi().getUrlFreeDownload(mediaBean.id) : shareOnFacebook() ? AppStoreApplication.getInstance().getRestFactory().providesRestAdapter().providesWebServiceApi().getUrlDownload(mediaBean.id, Session.getActiveSession().getAccessToken()) : AppStoreApplication.getInstance().getRestFactory().providesRestAdapter().providesWebServiceApi().getUrlDownload(mediaBean.id);
    }

    @Override
    public boolean shareOnFacebook() {
        // Both an active Facebook session and the sharing preference are required.
        return Session.getActiveSession() != null && settingsRepository.shouldShareOnFacebook();
    }

    @Override
    public String getMediaPath(MediaBean mediaBean) {
        String path = "";
        try {
            path = getInstallUri(mediaBean);
        } catch (DirectoryNotMountedException | PathNotFoundException abe) {
            // On failure the caller gets an empty string, and an error with status 3 is posted.
            // That is the status the finish callback uses for the file-not-found code.
            bus.post(new FinishEvent.Error(mediaBean.id, mediaBean, 3));
        }
        return path;
    }

    private String getInstallUri(MediaBean mediaBean) throws DirectoryNotMountedException, PathNotFoundException {
        return downloader.getDownloadDirectoryToRead(mediaBean.getNameWithVersion());
    }

    @Override
    public void remove(MediaBean mediaBean) {
        try {
            // The media record is deleted even when removeApk returns false. A
            // DownloadBaseException skips both steps and is logged, and ApkRemoveEvent is posted
            // in every case.
            deviceRepository.removeApk(getInstallUri(mediaBean));
            AppStoreApplication.getInstance().providesMediaServiceForMyApps().deleteMedia(mediaBean.id);
        } catch (DownloadBaseException e) {
            AppLog.logErrorThrowable(TAG, "Erro ao tentar remover o apk da midia", e);
        }
        bus.post(new ApkRemoveEvent());
    }

    @Override
    public boolean isInWiFi() {
        return deviceRepository.isInWiFi();
    }

    @Override
    public void onDownloadNotEnqueued(String downloadId) {
        bus.post(new NotEnqueuedEvent(downloadId));
    }

    @Override
    public boolean isAllowingInstallationFromUnknownSources() {
        boolean unknownSurceAllowed = deviceRepository.isAllowedInstallationForUnknownSources();
        return unknownSurceAllowed;
    }

    @Override
    public void onDownloadPaused(String downloadId, int currentProgress) {
        bus.post(new PauseEvent(downloadId, currentProgress));
    }

    @Override
    public void onDownloadInProgress(String downloadId, int currentProgress) {
        // Progress updates are posted as ResumeEvent with the current progress.
        bus.post(new ResumeEvent(downloadId, currentProgress));
    }

    @Override
    public void onDownloadOnFinishedWithError(String downloadId, int errorCode, String developerPayload) {
        MediaBean mediaBean = MediaBean.fromJson(developerPayload);
        // The status stays -1 for unmatched codes. A 401 maps to 0 only when isNotSubscribed is
        // true, and otherwise falls through to -1. For example, code 3006 gives 4.
        int statusError = -1;

        if (downloadRepository.isUnauthorizedError(errorCode) && userRepository.isNotSubscribed()) {
            statusError = 0;
        } else if (downloadRepository.isFileAlreadyExistError(errorCode)) {
            statusError = 2;
        } else if (downloadRepository.isFileNotFoundError(errorCode)) {
            statusError = 3;
        } else if (downloadRepository.isInsufficientSpaceError(errorCode)) {
            statusError = 4;
        }

        bus.post(new FinishEvent.Error(downloadId, mediaBean, statusError));
    }

    @Override
    public void onDownloadOnFinishedWithSuccess(String downloadId, String path, String developerPayload) {
        MediaBean mediaBean = MediaBean.fromJson(developerPayload);
        // The path is the one the downloader reports for the finished file.
        bus.post(new FinishEvent.Success(downloadId, mediaBean, path));
    }

    @Override
    public void onDownloadCancelled(String downloadId) {
        bus.post(new CancelEvent(downloadId));
    }

    @Override
    public boolean doesMediaNeedsUpdate(MediaBean mediaBean) {
        // The installed version code comes from mediaRepository, and the media's own code is the
        // string on the bean.
        return hasUpdate(mediaRepository.getAppVersionCode(mediaBean), mediaBean.appVersionCode);
    }

    private boolean hasUpdate(int versionCode, String appVersionCode) {
        // A negative installed code always yields false. For example, installed 5 against "7"
        // gives true and 5 against "5" gives false. A non-numeric appVersionCode makes
        // Integer.valueOf throw NumberFormatException.
        return (versionCode > -1) && (Integer.valueOf(appVersionCode) > (versionCode));
    }

    public boolean isMediaInstalled(MediaBean mediaBean) {
        return mediaRepository.isMediaInstalled(mediaBean);
    }

    public boolean mediaFileAlreadyExists(MediaBean mediaBean) {
        return deviceRepository.fileExists(mediaBean);
    }

    public boolean isSubscribed() {
        // This is simply the negation of userRepository.isNotSubscribed.
        return !userRepository.isNotSubscribed();
    }

    public boolean hasPendingSignature() {
        return userRepository.hasPendingSignature();
    }

    public boolean isThereFileCapacity(String contentLength) {
        // An empty or non-digit value counts as enough capacity without consulting the validator.
        // For example, "1048576" reaches the validator as 1048576. A digit string too large for a
        // long makes parseLong throw NumberFormatException.
        return TextUtils.isEmpty(contentLength) || !TextUtils.isDigitsOnly(contentLength) || fileCapacityValidator.validate(Long.parseLong(contentLength));
    }

    public boolean isThereUnzippedFileCapacity(String path) {
        return unzippedFileCapacityValidator.validate(path);
    }

    public int ensureThatIsThereUnzippedFileCapacity(String contentLength) {
        int result = 0;

        try {
            // The argument goes as a path to the validator and, on EmptyApkException, to
            // removeApk. An empty APK is deleted and EMPTY_APK is returned.
            result = isThereUnzippedFileCapacity(contentLength) ? MediaDownloadService.THERE_IS_UNZIPPED_CAPACITY : MediaDownloadService.THERE_IS_NO_UNZIPPED_CAPACITY;
        } catch (EmptyApkException e) {
            result = MediaDownloadService.EMPTY_APK;
            deviceRepository.removeApk(contentLength);
        }
        return result;
    }

    public boolean isConnected() {
        // Either an available network or WiFi counts as connected.
        return deviceRepository.isInMobileNetwork() || isInWiFi();
    }

    public boolean isSmallFile(MediaBean mediaBean) {
        return mediaRepository.isFileSmall(mediaBean);
    }

    public boolean isDownloadBigFilesOnlyInWiFiChecked() {
        return settingsRepository.isDownloadBigFilesOnlyOnWiFi();
    }

    public boolean willShowDialogDownloadWillOnlyStartWhenInWiFi() {
        return settingsRepository.willShowDialogDownloadWillOnlyStartWhenInWiFi();
    }

    public boolean willShowDialogDownloadOnMobileNetwork() {
        return settingsRepository.willShowDialogNotInWiFi();
    }

    /**
     * Passing true stores the opt-out, so willShowDialogDownloadWillOnlyStartWhenInWiFi returns
     * false afterwards.
     */
    public void savePreferenceDoNotShowDialogDownloadWillStartOnlyInWiFi(boolean doNotShowThisDialogAgain) {
        settingsRepository.savePreferenceDoNotShowDialogDownloadWillStartOnlyInWiFi(doNotShowThisDialogAgain);
    }

    public void savePreferenceDoNotShowDialogDownloadWillBeInMobileNetwork(boolean doNotShowThisDialogAgain) {
        settingsRepository.savePreferenceDoNotShowDialogDownloadWillBeInMobileNetwork(doNotShowThisDialogAgain);
    }

    public boolean willShowWaitingForWiFi(int errorCode) {
        // Codes 2002 and 2003 show the waiting-for-WiFi state only while the device is not on
        // WiFi.
        return (errorCode == 2003 || errorCode == 2002) && !isInWiFi();
    }

    public boolean willShowWaitingToRetry(int errorCode) {
        return errorCode == 2001;
    }

}
