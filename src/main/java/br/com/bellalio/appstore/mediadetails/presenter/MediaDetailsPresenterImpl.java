/*
 * Presents a media item's detail screen and drives its download and install buttons. loadMedia
 * either renders the item at once or asks MediaDetailsService to load it, and the @Subscribe
 * methods receive Otto bus events for load results and for each download step, refreshing the
 * buttons through the shared media field and the view interfaces. inject must run first to bind
 * the views, loadMedia must set media before start, and start/stop pair bus registration with a
 * single download subscription tracked by isListeningDownloadCallback. User actions enter through
 * executeAction and activity results through result, and both lead into handleDownload or
 * handleInstallation.
 */
package br.com.bellalio.appstore.mediadetails.presenter;

import android.text.TextUtils;

import br.com.bellalio.appstore.constants.RequestCode;
import br.com.prinevo.download.constant.DownloadInfoReasonConstants;
import br.com.bellalio.appstore.facades.AnalyticsEvents;
import br.com.bellalio.appstore.facades.AnalyticsFacade;
import br.com.bellalio.appstore.facades.EngagementEvents;
import br.com.bellalio.appstore.mediadetails.events.ApkRemoveEvent;
import br.com.bellalio.appstore.mediadetails.events.LoadMediaNoConnectionErrorEvent;
import br.com.bellalio.appstore.mediadetails.events.download.CancelEvent;
import br.com.bellalio.appstore.mediadetails.events.download.DownloadStartEvent;
import br.com.bellalio.appstore.mediadetails.events.download.FinishEvent;
import br.com.bellalio.appstore.mediadetails.events.download.NotEnqueuedEvent;
import br.com.bellalio.appstore.mediadetails.events.download.PauseEvent;
import br.com.bellalio.appstore.mediadetails.events.download.ResumeEvent;
import br.com.bellalio.appstore.mediadetails.events.media.LoadMediaErrorEvent;
import br.com.bellalio.appstore.mediadetails.events.media.LoadMediaSuccessEvent;
import br.com.bellalio.appstore.mediadetails.events.media.MediaDetailsEvent;
import br.com.bellalio.appstore.mediadetails.fragment.MediaDetailsFragment;
import br.com.bellalio.appstore.mediadetails.service.MediaDetailsService;
import br.com.bellalio.appstore.mediadetails.service.MediaDownloadService;
import br.com.bellalio.appstore.mediadetails.view.EasterEggs;
import br.com.bellalio.appstore.mediadetails.view.MediaDetailsView;
import br.com.bellalio.appstore.mediadetails.view.MediaDownloadView;
import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.appstore.service.EngagementService;
import br.com.bellalio.appstore.util.TextUtil;
import br.com.bellalio.log.AppLog;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Implementação do Presenter da tela de detalhes da media.
 */
public class MediaDetailsPresenterImpl implements DownloadMediaState,
        MediaDetailsPresenter<MediaDetailsFragment> {

    private static final String TAG = MediaDetailsPresenterImpl.class.getSimpleName();

    /**
     * detailsView, downloadView and easterEggs all refer to the one host passed to inject and stay
     * null until it runs, so inject must come before loadMedia and any event.
     */
    private MediaDetailsView detailsView;

    private MediaDownloadView downloadView;

    private MediaDetailsService mediaDetailService;

    private MediaDownloadService mediaDownloadService;

    private EngagementService engagementService;

    private Bus bus;

    private EasterEggs easterEggs;

    /**
     * Item shown on screen, set by loadMedia and updateDownloadViewState and read by every action
     * and event handler; two handlers compare its id with the event's id to ignore other
     * downloads.
     */
    private MediaBean media;

    /**
     * True between a subscribeDownload call and the matching unsubscribe in stop, so the download
     * service is subscribed at most once per start/stop cycle.
     */
    boolean isListeningDownloadCallback;

    public MediaDetailsPresenterImpl(MediaDetailsService mediaDetailService, MediaDownloadService mediaDownloadService,
                                     EngagementService engagementService, Bus bus) {
        this.mediaDetailService = mediaDetailService;
        this.mediaDownloadService = mediaDownloadService;
        this.engagementService = engagementService;
        this.bus = bus;
    }

    /**
     * Stores the item first so later handlers can use it; a complete item renders immediately,
     * otherwise the loading view is shown and the item is requested from the service, and
     * onLoadMediaSuccessEvent later renders it and hides the loading view.
     */
    @Override
    public void loadMedia(MediaBean media) {
        this.media = media;

        if (media.isEssentialFieldsFilled()) {
            showMediaDetails(media);
        } else {
            detailsView.showLoading();
            mediaDetailService.loadMedia(media);
        }
    }

    /**
     * Exibe os detalhes da media.
     *
     * @param mediaBean
     */
    private void showMediaDetails(MediaBean mediaBean) {
        showDetails(mediaBean);
    }

    /**
     * Executa a ação de acordo com o código da ação do download/instalação.
     *
     * @param btnId
     */
    @Override
    public void executeAction(int btnId) {

        // Codes 1000 and 1003 both pass through all of handleDownload's checks, whereas 1006 calls
        // downloadMedia directly without any of them; an unlisted code does nothing.
        switch (btnId) {
            case 1000:
            case 1003:
                handleDownload(media);
                break;
            case 1001:
                mediaDownloadService.cancelDownload(media);
                break;
            case 1002:
                handleInstallation(media);
                break;
            case 1004:
                handleRemove(media);
                break;
            case 1005:
                downloadView.openMedia(media);
                break;
            case 1006:
                mediaDownloadService.downloadMedia(media);
                break;
        }
    }

    /**
     * Remove o download.
     *
     * @param media
     */
    public void handleRemove(MediaBean media) {
        if (mediaDownloadService.mediaFileAlreadyExists(media)) {
            mediaDownloadService.remove(media);
        }
    }

    /**
     * Tenta realizar o download de acordo com suas regras.
     *
     * @param media
     */

    public void handleDownload(MediaBean media) {
        // Checks run in a fixed order and only the first failing one acts: connectivity,
        // subscription and pending signature for private items, the unknown-sources permission,
        // then storage space for appInstallSize.
        if (!mediaDownloadService.isConnected()) {

            downloadView.showNoConnectionDialog();

        } else if (media.isPrivateDownload() && !mediaDownloadService.isSubscribed()) {

            downloadView.redirectToSubscription();
        } else if (media.isPrivateDownload() && mediaDownloadService.hasPendingSignature()) {

            downloadView.openMyAccount();
        } else if (!mediaDownloadService.isAllowingInstallationFromUnknownSources()) {

            downloadView.openUnknownSources();
        } else if (!mediaDownloadService.isThereFileCapacity(media.appInstallSize)) {

            downloadView.showDialogErrorInsufficientSpace();
        } else {

            // Para cada tentativa de fazer o download sem dispositivo Wi-Fi, é necessário
            // informar ao usuário uma mensagem informando que o download irá ocorrer em rede de dados móvel.
            // Não é realizado esta exibição de mensagem caso o arquivo possua menos de xxMB,
            // configurado no serviço de download de facto, e quando o usuário desejar, uma
            // chave nas preferências é marcada no sentido de não exibir mais a mensagem,
            // assim automaticamente inicia o download quando o usuário sinaliza que não quer ver
            // mais este questionamento.
            if (!(mediaDownloadService.isInWiFi() || mediaDownloadService.isSmallFile(media))) {

                // Reached only off WiFi with a file that is not small. With the WiFi-only
                // preference unchecked the mobile-network dialog is shown and the method returns
                // without downloading; with it checked the download is still requested after an
                // optional notice.
                if (!mediaDownloadService.isDownloadBigFilesOnlyInWiFiChecked()) {

                    downloadView.showDialogWillDownloadInMobileNetwork();
                    return;
                } else {
                    if (mediaDownloadService.willShowDialogDownloadWillOnlyStartWhenInWiFi()) {
                        downloadView.showDialogDownloadWillOnlyStartWhenInWiFi();
                    }
                }
            }

            mediaDownloadService.downloadMedia(media);
        }
    }

    /**
     * Event: onLoadMediaSuccess.
     *
     * @param event
     */
    @Override
    @Subscribe
    public void onLoadMediaSuccessEvent(LoadMediaSuccessEvent event) {
        // The field is not assigned here directly; showMediaDetails reaches
        // updateDownloadViewState, which stores the loaded item in media.
        MediaBean media = event.getMediaBean();

        showMediaDetails(media);
        // Subscribes here when start ran before the item was complete, because start skips
        // subscription for items lacking essential fields.
        if (shouldSubscribeDownloadCallbacks(media)) {
            subscribeDownloadCallbacks(media);
        }
        detailsView.hideLoading();
    }

    /**
     * Event: onLoadMediaError.
     *
     * @param event
     */
    @Override
    @Subscribe
    public void onLoadMediaErrorEvent(LoadMediaErrorEvent event) {
        detailsView.showErrorGeneric();
    }

    /**
     * Event: onLoadMediaNoConnectionError.
     *
     * @param event
     */
    @Override
    @Subscribe
    public void onLoadMediaNoConnectionErrorEvent(LoadMediaNoConnectionErrorEvent event) {
        detailsView.showErrorNoConnection();
    }

    /**
     * Verifica a possibilidade de instalação do download e se está tudo "ok", ocorre a intent da instalação.
     *
     * @param media
     */
    @Override
    public void handleInstallation(MediaBean media) {
        // The path is read before any check and passed both to the unzipped-capacity check and to
        // the installer.
        String filePAth = mediaDownloadService.getMediaPath(media);
        if (mediaDownloadService.isAllowingInstallationFromUnknownSources()) {
            if (mediaDownloadService.mediaFileAlreadyExists(media)) {
                // The service's result code chooses the outcome: 42 refreshes the buttons and
                // reports file not found, 43 opens the installer for the path, 44 reports lack of
                // space, and any other value does nothing.
                switch (mediaDownloadService.ensureThatIsThereUnzippedFileCapacity(filePAth)) {
                    case 42:
                        chooseBestStateToUpdateScreen();
                        downloadView.showDialogErrorFileNotFound();
                        break;
                    case 43:
                        downloadView.openInstallation(filePAth);
                        break;
                    case 44:
                        downloadView.showDialogErrorInsufficientSpace();
                        break;
                }
            } else {
                downloadView.showDialogErrorFileNotFound();
            }
        } else {
            downloadView.openUnknownSources();
        }
    }

    /**
     * Atualiza o estado do download e seus containts de acordo com os dados.
     *
     * @param media
     */
    @Override
    public void updateDownloadViewState(MediaBean media) {
        // Stores the item, then picks one button: installed and current shows Open; installed
        // needing an update shows Update only when supported, else Open; not installed shows
        // Install whenever the file exists, otherwise Not supported or Unknown depending on
        // getSupports.
        this.media = media;
        if (mediaDownloadService.isMediaInstalled(this.media)) {
            if (mediaDownloadService.doesMediaNeedsUpdate(this.media)) {
                if (!this.media.getSupports()) {
                    downloadView.showOpenButton();
                } else {
                    downloadView.showUpdate();
                }
            } else {
                downloadView.showOpenButton();
            }
        } else {
            if (!this.media.getSupports()) {
                // Pode ter a obb já baixado, fica diferenciado para poder clicar em "Instalar".
                if (mediaDownloadService.mediaFileAlreadyExists(this.media) &&
                        !mediaDownloadService.isMediaInstalled(this.media)) {
                    downloadView.showInstallButton();
                } else {
                    downloadView.showNotSupported();
                }
            } else {
                if (mediaDownloadService.mediaFileAlreadyExists(this.media)) {
                    downloadView.showInstallButton();
                } else {
                    downloadView.showUnknown();
                }
            }
        }

    }

    /**
     * Salva a preferência para não mostrar mais a mensagem sobre o limite do arquivo.
     *
     * @param value
     */
    @Override
    public void savePreferenceDoNotShowDialogDownloadWillStartOnlyInWiFi(boolean value) {
        mediaDownloadService.savePreferenceDoNotShowDialogDownloadWillStartOnlyInWiFi(value);
    }

    /**
     * Salva a preferência para não mostrar mais a mensagem informando que o download, de acordo
     * com o tamanho, ira ocorrer em dados móveis.
     *
     * @param value
     */
    @Override
    public void savePreferenceDoNotShowDialogDownloadWillBeInMobileNetwork(boolean value) {
        mediaDownloadService.savePreferenceDoNotShowDialogDownloadWillBeInMobileNetwork(value);
    }

    @Override
    public void start() {
        // Registers every @Subscribe method on the bus; media must already be set by loadMedia,
        // since it is dereferenced right after.
        this.bus.register(this);

        if (shouldSubscribeDownloadCallbacks(media)) {
            subscribeDownloadCallbacks(media);
        }
    }

    private void subscribeDownloadCallbacks(MediaBean media) {
        mediaDownloadService.subscribeDownload(media);
        isListeningDownloadCallback = true;
    }

    /**
     * Example: a complete item with no active subscription gives true; calling start twice without
     * stop gives false the second time because the flag is still set.
     */
    public boolean shouldSubscribeDownloadCallbacks(MediaBean media) {
        return media.isEssentialFieldsFilled() && !isListeningDownloadCallback;
    }

    @Override
    public void stop() {
     /*
      * Remove o callback of download, caso tenha sido registrado.
      *
      */

        this.bus.unregister(this);

        // Unsubscribes only if start or a load success actually subscribed, and clears the flag so
        // the next start can subscribe again.
        if (isListeningDownloadCallback) {
            mediaDownloadService.unsubscribeDownload();

            isListeningDownloadCallback = false;
        }
    }

    @Override
    public void result(int requestCode, int resultCode) {
        // Each branch retries the step that sent the user away once the blocking condition is
        // cleared; the subscription branch also requires result code 10 before rechecking.
        if (requestCode == RequestCode.SUBSCRIPTION_REQUEST_CODE) {
            if (resultCode == 10) {
                if (mediaDownloadService.isSubscribed()) {
                    handleDownload(media);
                }
            }

        } else if (requestCode == RequestCode.UNKNOWN_SOURCES) {
            // After the permission screen, an existing file is installed and a missing one goes
            // back through the download checks.
            if (mediaDownloadService.isAllowingInstallationFromUnknownSources()) {
                if (mediaDownloadService.mediaFileAlreadyExists(media)) {
                    handleInstallation(media);
                } else {
                    handleDownload(media);
                }
            }
        } else if (requestCode == RequestCode.MY_ACCOUNT) {
            if (!mediaDownloadService.hasPendingSignature()) {
                handleDownload(media);
            }
        } else if (requestCode == RequestCode.INSTALL_FROM_SYSTEM) {
            // Returning from the system installer only refreshes the buttons.
            chooseBestStateToUpdateScreen();
        }
    }

    @Override
    public MediaDetailsPresenter<MediaDetailsFragment> inject(Object viewHost) {
        // The same host is cast to all three view interfaces, so it must implement each or a
        // ClassCastException is thrown; loadViews runs only after the views are bound.
        detailsView = (MediaDetailsView) viewHost;
        downloadView = (MediaDownloadView) viewHost;
        easterEggs = (EasterEggs) viewHost;

        detailsView.loadViews();
        return this;
    }

    @Override
    @Subscribe
    public void onStart(DownloadStartEvent event) {
        downloadView.showUnknownProgress();
    }

    @Override
    @Subscribe
    public void onResume(ResumeEvent event) {
        downloadView.showInProgress(event.progress);
        AppLog.logDebug(TAG, "Download progress: " + event.progress);
        easterEggs.showDownloadStatus("Download progress: " + event.progress);
    }

    @Override
    @Subscribe
    public void onDownloadFinishError(FinishEvent.Error event) {
        AppLog.logDebug("", "Error - reason: " + event.reason);
        easterEggs.showDownloadStatus("Download Fail! Reason: " + DownloadInfoReasonConstants.getDownloadReasonText(event.reason));
        // Buttons are refreshed before the reason-specific dialog; reasons other than 0, 2, 3 and
        // 4, including 1, fall through to the generic dialog.
        chooseBestStateToUpdateScreen();
        switch (event.reason) {
            case 0: //DownloadInfoReason.error.INSUFFICIENT_PRIVILEGES:
                downloadView.redirectToSubscription();
                break;
            case 2: // DownloadInfoReason.error.ALREADY_EXISTS
                downloadView.showDialogErrorFileAlreadyExist();
                break;
            case 3:// DownlodInfoReason.error.FILE_NOT_FOUND
                downloadView.showDialogErrorFileNotFound();
                break;
            case 4:// DownloadInfoReason.error.INSUFFICIENT_SPACE:
                downloadView.showDialogErrorInsufficientSpace();
                break;
            default:
                downloadView.showDialogGenericErrorOnDownload();
                break;
        }
    }

    @Override
    @Subscribe
    public void onDownloadFinishSuccess(FinishEvent.Success event) {
        // The engagement event is recorded for every successful download, while the screen reacts
        // only when the finished id matches the displayed item.
        engagementService.registerEvent(EngagementEvents.DOWNLOAD_SUCCESS, detailsView.getHostActivity());
        AppLog.logDebug(TAG, "Success - filePath: " + event.filePath + "data: " + event.media);
        // Só trata o download da media exibida nesta tela.
        if (media.id.equals(event.downloadId)) {
            easterEggs.showDownloadStatus("Download finished!");
            chooseBestStateToUpdateScreen();
            // Installation uses the item carried by the event, which has passed the id check
            // above.
            handleInstallation(event.media);
        }
    }

    @Override
    @Subscribe
    public void onPause(PauseEvent event) {
        AppLog.logDebug(TAG, "Paused - reason: " + event.reason);
        easterEggs.showDownloadStatus("Download paused! Reason: " + DownloadInfoReasonConstants.getDownloadReasonText(event.reason));
        // Example: a reason that is both waiting-for-WiFi and waiting-to-retry gives 1, because
        // the retry check runs last and overrides; a reason matching neither gives 2.
        int offset;
        if (mediaDownloadService.willShowWaitingForWiFi(event.reason)) {
            offset = 0;
        } else {
            offset = 2;
        }
        if (mediaDownloadService.willShowWaitingToRetry(event.reason)) {
            offset = 1;
        }
        downloadView.showPaused(offset);
    }

    @Override
    @Subscribe
    public void onNotEnqueue(NotEnqueuedEvent event) {
        AppLog.logDebug(TAG, "Not Enqueued");
        easterEggs.showDownloadStatus("Not Enqueued");
        // Ignores events for other items and refreshes only supported ones.
        if (media.id.equals(event.getMediaId())) {
            if (media.getSupports()) {
                chooseBestStateToUpdateScreen();
            }
        }
    }

    /**
     * Escolhe o melhor estado para atualizar a tela de acordo com os dados.
     */
    private void chooseBestStateToUpdateScreen() {
        // Unlike updateDownloadViewState, this ignores getSupports and falls back to the download
        // button; an existing file wins over installed status, so a leftover file shows Install
        // even for an installed app.
        if (mediaDownloadService.mediaFileAlreadyExists(media)) {
            downloadView.showInstallButton();
        } else if (mediaDownloadService.isMediaInstalled(media)) {
            if (mediaDownloadService.doesMediaNeedsUpdate(media)) {
                downloadView.showUpdate();
            } else {
                downloadView.showOpenButton();
            }
        } else {
            downloadView.showDownloadButton();
        }
    }

    @Override
    @Subscribe
    public void onCancel(CancelEvent event) {
        AppLog.logDebug(TAG, "Cancelled - downloadId: " + event.downloadId);
        easterEggs.showDownloadStatus("Cancelled download!");
        chooseBestStateToUpdateScreen();
    }

    @Override
    @Subscribe
    public void onInstall(FinishEvent.InstallEvent event) {
        // The analytics name comes from the displayed media, while the installer intent uses the
        // item carried by the event.
        AnalyticsFacade.registerEvent(AnalyticsEvents.ACTION_INSTALL_MEDIA, "MEDIA_NAME", media.name);
        downloadView.openIntentInstallation(event.uri, event.media);
    }

    @Override
    @Subscribe
    public void onNeedToCheckUnknownSources(FinishEvent.NeedToCheckUnknownSourcesEvent event) {
        downloadView.openUnknownSources();
    }

    @Override
    @Subscribe
    public void onApkRemoved(ApkRemoveEvent apkRemoveEvent) {
        chooseBestStateToUpdateScreen();
        downloadView.showApkRemovedSuccessfullyMsg();
    }

    /**
     * Popula os dados.
     *
     * @param media
     */
    private void showDetails(MediaBean media) {
        // Formats three fields before building the event: description newlines become <br>, the
        // size becomes readable text or a dash, and recent changes are trimmed.
        String descriptionFormatted = applyParagraphToDescription(media.appDescription);
        String appSize = applySizeFormatInBytesOrEmptyDash(media);
        String recentChangeFormatted = applyTrimTo(media.appRecentChanges);

        // The screenshots collection is cast to the raw ArrayList the event constructor takes; the
        // rating is passed as text and the owner without its AppStore_ prefix.
        MediaDetailsEvent event = new MediaDetailsEvent((ArrayList) media.screenShots, media.appVersionName,
                media.appPublicationDate, appSize, descriptionFormatted, recentChangeFormatted, String.valueOf(media.ratingAvg), media.previewUrl,
                media.name, this.getOwner(media.owner), media.appPrice
        );

        detailsView.showDetails(event);

        // Recent changes get their own section only when non-empty after trimming.
        if (!TextUtils.isEmpty(recentChangeFormatted)) {
            detailsView.showRecentChanges(recentChangeFormatted);
        }

        // Atualização de recursos de acordo com o estado do fluxo de download.
        this.updateDownloadViewState(media);
    }

    private String applyTrimTo(String text) {
        // Null or empty text yields an empty string, so callers never receive null.
        return !TextUtils.isEmpty(text) ? text.trim() : "";
    }

    private String applySizeFormatInBytesOrEmptyDash(MediaBean mediaBean) {
        // Null or empty size yields a dash; otherwise the string is parsed with Long.valueOf,
        // which throws NumberFormatException for non-numeric text.
        return !TextUtils.isEmpty(mediaBean.appInstallSize) ? TextUtil
                .converSizetToStringRepresentation(Long.valueOf(mediaBean.appInstallSize)) : "-";
    }

    private String applyParagraphToDescription(String text) {
        String descriptionReturn = "";

        if (!TextUtils.isEmpty(text)) {
            // Example: "a\nb" becomes "a<br>b<br>", while "a\n" becomes "a<br>" and gets no second
            // trailing <br>.
            descriptionReturn = text.replace("\n", "<br>");

            if (!descriptionReturn.endsWith("<br>")) {
                descriptionReturn += "<br>";
            }
        }

        return descriptionReturn;
    }

    /**
     * Obtém o nome do fornecedor.
     *
     * @param owner
     * @return
     */
    private String getOwner(String owner) {
        if (owner != null) {
            // String.replace removes every occurrence of the prefix, not just a leading one; a
            // null owner gives an empty string.
            return owner.replace("AppStore_", "");
        }

        return "";
    }
}
