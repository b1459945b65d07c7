/*
 * Runs the sign-in network flows (SMS request, private home, public home and header-enrichment
 * token) and reports each outcome by posting an event on the shared bus instead of returning it.
 * Each request goes through a new AppAsyncHttpFacade with one of the anonymous listeners. The SMS,
 * private-home and public-home listeners keep the task they are given in a field, so the cancel
 * methods can stop it. Home responses first pass through VersionControl validation. Only in its
 * finish callback is the body saved, the user token stored, the selected frontend and group filled
 * in, and success or error posted. Tokens come from a response header or from a JSON body field
 * and are kept in preferences.
 */
package br.com.bellalio.appstore.service;

import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.prinevo.msf.api.SystemData;
import br.com.prinevo.versioncontrol.VersionControl;
import br.com.prinevo.versioncontrol.interfaces.OnVersionControlValidationFinish;
import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.auth.model.MessageBean;
import br.com.bellalio.appstore.auth.utils.Validate;
import br.com.bellalio.appstore.events.RequestHeaderEnrichmentErrorEvent;
import br.com.bellalio.appstore.events.RequestHeaderEnrichmentSuccessEvent;
import br.com.bellalio.appstore.events.RequestPrivateHomeErrorEvent;
import br.com.bellalio.appstore.events.RequestPrivateHomeSuccessEvent;
import br.com.bellalio.appstore.events.RequestPublicErrorEvent;
import br.com.bellalio.appstore.events.RequestPublicSuccessEvent;
import br.com.bellalio.appstore.events.RequestSmsErrorEvent;
import br.com.bellalio.appstore.events.RequestSmsSuccessEvent;
import br.com.bellalio.appstore.exception.AppStoreException;
import br.com.bellalio.appstore.interfaces.auth.AuthService;
import br.com.bellalio.appstore.interfaces.frontend.FrontendService;
import br.com.bellalio.appstore.model.FrontendBean;
import br.com.bellalio.appstore.model.FrontendGroupBean;
import br.com.bellalio.appstore.model.HomeBean;
import br.com.bellalio.appstore.model.MsisdnBean;
import br.com.bellalio.appstore.service.http.AppAsyncHttpFacade;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.appstore.util.Utils;
import br.com.bellalio.http.HttpErrorListener;
import br.com.bellalio.http.HttpResponseListener;
import br.com.bellalio.net.response.ServerResponse;
import br.com.bellalio.im.alive.AliveManager;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;
import br.com.bellalio.prefs.PrefsUtil;
import br.com.bellalio.push.registration2.GcmRegistration;

import com.splunk.mint.Mint;

import java.util.HashMap;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serviço de autenticação: requisições de SMS, da home privada,
 * da home pública e do token do usuário.
 */
public class AuthServiceImpl implements AuthService {

    static final String TAG = AuthServiceImpl.class.getSimpleName();
    /**
     * JSON body field that holds the token. userTokenIsValid only checks that this text appears
     * anywhere in the body, so extractUserToken can still fail to parse a body that passed the
     * check.
     */
    public static final String HEADER_ENRICHMENT_BODY_KEY = "code";
    /**
     * Used to check, look up and persist the selected frontend and frontend group.
     */
    private FrontendService mFrontendService;

    /** Requisição feita para o servidor solicitando um sms */
    AsyncTask<HttpRequestBase, Void, ServerResponse> mRequestSmsFromSenderTask;
    /** Requisição feita para home privada */
    AsyncTask<HttpRequestBase, Void, ServerResponse> mRequestPrivateHome;
    /** Requisição feita para home pública */
    AsyncTask<HttpRequestBase, Void, ServerResponse> mRequestPublicHome;


    /**
     * Constroi a implementacao do servico.
     */
    public AuthServiceImpl(FrontendService frontendService) {
        this.mFrontendService = frontendService;
    }

    /**
     * Listener para a requisicao web de obter o sms.
     */
    private HttpResponseListener mRequestSmsFromSenderListener = new HttpResponseListener() {

        @Override
        public void setThread(Thread thread) {}

        // Keeps the task that was handed over, so cancelRequestSms can cancel it; a later
        // request's task replaces it.
        public void setTask(AsyncTask<HttpRequestBase, Void, ServerResponse> task) {
            mRequestSmsFromSenderTask = task;
        }

        @Override
        public void onSuccess(Object httpData) {
            AppLog.logFeatureDebug(TAG, "LOG_AUTH_PROCCESS", "onSuccess: Requisição para receber SMS.");
            BusProvider.getInstance().post(new RequestSmsSuccessEvent());
        }

        @Override
        public void onGenericError(Object httpData) {
            AppLog.logFeatureDebug(TAG, "LOG_AUTH_PROCCESS", "onGenericError: Requisição para receber SMS.");
            // The error event is built from the response, then posted on the bus.
            RequestSmsErrorEvent requestSmsErrorEvent = processErrorResponse(httpData);
            BusProvider.getInstance().post(requestSmsErrorEvent);
        }

        // Picks the dialog content for the error event. Null data gives the "out of service" event
        // with a try-again button. A status of 400 or 401 gives the attention dialog with the
        // fixed SMS-send text. Any other status shows the server's description only when the body
        // parses to a USER-type message, and otherwise falls back to the out-of-service event.
        // Example: status 500 with a USER-type body shows the server's description with the
        // correct button; status 500 with no such message gives the generic try-again dialog.
        private RequestSmsErrorEvent processErrorResponse(Object httpData) {
            RequestSmsErrorEvent requestSmsErrorEvent = null;
            if(httpData != null) {
                // The cast assumes the listener receives a ServerResponse; any other type throws
                // ClassCastException.
                ServerResponse response = (ServerResponse)httpData;
                if(response.statusCode != 401 && response.statusCode != 400) {
                    MessageBean bean = MessageBean.parseMessageBean(response.body);
                    // bean.type is read only after Validate.messageError accepts the bean.
                    if(Validate.messageError(bean) && bean.type.equals("USER"))
                        requestSmsErrorEvent = new RequestSmsErrorEvent(false, 0, AppStoreApplication.getInstance().getString(R.string.dialog_label_atention), bean.error.description, AppStoreApplication.getInstance().getString(R.string.button_correct));
                    else
                        requestSmsErrorEvent = new RequestSmsErrorEvent(true, 1, AppStoreApplication.getInstance().getString(R.string.dialog_label_out_service),
                            AppStoreApplication.getInstance().getString(R.string.msg_dialogGenericError), AppStoreApplication.getInstance().getString(R.string.button_tryAgain));
                }
                else
                    requestSmsErrorEvent = new RequestSmsErrorEvent(false, 0, AppStoreApplication.getInstance().getString(R.string.dialog_label_atention),
                        AppStoreApplication.getInstance().getString(R.string.msg_dialogErrorSmsSend_401), AppStoreApplication.getInstance().getString(R.string.button_correct));
            }
            else
                requestSmsErrorEvent = new RequestSmsErrorEvent(true, 1, AppStoreApplication.getInstance().getString(R.string.dialog_label_out_service),
                   AppStoreApplication.getInstance().getString(R.string.msg_dialogGenericError), AppStoreApplication.getInstance().getString(R.string.button_tryAgain));

            return requestSmsErrorEvent;
        }
    };


    @Override
    public void requestSmsFromSender(MsisdnBean msisdnBean) {
        // Logs the SMS endpoint URL taken from the web service API before sending.
        AppLog.logFeatureDebug(TAG, "LOG_AUTH_PROCCESS",
                "Fazendo requisição para receber SMS. URL: " + AppStoreApplication.getInstance().getRestFactory().providesRestAdapter().providesWebServiceApi().getUrlSMSFromSender());
        new AppAsyncHttpFacade(mRequestSmsFromSenderListener, AppStoreApplication.getInstance()).requestSmsAuth(msisdnBean);
    }

    @Override
    public void cancelRequestSms() {
        // Does nothing when no task was stored or it is already cancelled; cancel(true) lets a
        // running task be interrupted.
        if (mRequestSmsFromSenderTask != null && !mRequestSmsFromSenderTask.isCancelled()) {
            mRequestSmsFromSenderTask.cancel(true);
        }
    }

    @Override
    public void cancelPrivateHome() {
        cancel(mRequestPrivateHome);
    }

    @Override
    public void cancelPublicHome() {
        cancel(mRequestPublicHome);
    }

    @Override
    public void cancelGetMultipleApkFilterSystemData(AsyncTask requestApps) {
        cancel(requestApps);
    }

    @Override
    public void cancel(AsyncTask requestApps) {
        // Does nothing for a null or already-cancelled task; the home and multiple-APK cancel
        // methods all delegate here.
        if (requestApps != null && !requestApps.isCancelled()) {
            requestApps.cancel(true);
        }
    }

    @Override
    public void requestPrivateHome(SystemData systemData) {
        // The timeout comes from an integer resource, and the system data is sent serialized as
        // JSON.
        new AppAsyncHttpFacade(mPrivateHomeRequestListener, AppStoreApplication.getInstance()).getPrivateHomeAndPostInfo
                (AppStoreApplication.getInstance().getResources().getInteger(R.integer.appstore_http_request_timeout),
                        Utils.getJson(systemData));
    }

    @Override
    public void requestPrivateHome(HashMap<String, String> headerParams, SystemData systemData) {
        // Same request as the overload above, plus headers supplied by the caller.
        new AppAsyncHttpFacade(mPrivateHomeRequestListener, AppStoreApplication.getInstance())
                .getPrivateHomeAndPostInfo(headerParams,
                        AppStoreApplication.getInstance().getResources().getInteger(R.integer.appstore_http_request_timeout),
                        Utils.getJson(systemData));
    }

    @Override
    public void requestSubscriptionInfoWithWizardContentAndHomeSections() {
        AppLog.logFeatureDebug(TAG, "LOG_AUTH_PROCCESS", "Tentando entrar na home pública.");
        // Its outcome is handled by mPublicHomeRequestListener, which also stores the task for
        // cancelPublicHome.
        new AppAsyncHttpFacade(mPublicHomeRequestListener, AppStoreApplication.getInstance()).loadPublicHome();
    }

    @Override
    public void persistUserToken(ServerResponse serverResponse) {
        // Writes only when a token marker is found and a token is actually extracted; otherwise
        // the stored token is left unchanged.
        if (userTokenIsValid(serverResponse)) {
            String userToken = extractUserToken(serverResponse);
            if (userToken != null) {
                PrefsUtil.putStringRes(AppStoreApplication.getInstance(), R.string.appstore_preference_user_token, userToken);
            }
        }
    }

    private boolean userTokenIsValid(ServerResponse serverResponse) {
        // A null headers map or body counts as no token, so either source alone is enough to
        // return true.
        Boolean containsTokenResponseHeader = serverResponse.headers != null &&
                serverResponse.headers.containsKey(AppStoreApplication.getInstance().getString(R.string.header_x_mip_user_token));
        Boolean containsTokenResponseBody = serverResponse.body != null &&
                serverResponse.body.contains(HEADER_ENRICHMENT_BODY_KEY);
        return containsTokenResponseHeader || containsTokenResponseBody;
    }

    private String extractUserToken(ServerResponse serverResponse) {
        // The header value takes precedence; the body is parsed as JSON only when the header gives
        // null.
        String userToken = serverResponse.headers.get(AppStoreApplication.getInstance().getString(R.string.header_x_mip_user_token));
        if(userToken == null)
            try {
                JSONObject json = new JSONObject(serverResponse.body);
                userToken = json.getString(HEADER_ENRICHMENT_BODY_KEY);
            } catch (JSONException e) {
                AppLog.logError(TAG, "The body response is not a valid json.");
                Mint.logException(new AppStoreException("Erro ao executar o parse do json: ", e));
            }

        return userToken;
    }

    @Override
    public boolean persistHomeContent(ServerResponse serverResponse) {
        AppLog.logFeatureDebug(TAG, "LOG_AUTH_PROCCESS", "Salvando dados da home!");
        // The save result decides success; the home is read back only after a successful save, so
        // the frontend texts come from the stored copy.
        boolean saved = AppStoreApplication.homeRepository().saveHome(serverResponse.body);
        HomeBean home = saved ? AppStoreApplication.homeRepository().recoverHome() : null;
        // Frontend texts are persisted only when the home carries them; a home without texts still
        // counts as saved.
        if (home != null && home.frontendTexts != null) {
            AppStoreApplication.getInstance().provideFrontendTextsRepository().persistFrontendText(home.frontendTexts);
        }
        return saved;
    }

    /**
     * Verifica se há um frontend já selecionado.
     *
     * @return <code>true</code> caso não haja um frontend selecionado;
     * <code>false</code> caso contrário.
     */
    @Override
    public boolean shouldSignIn() {
        return ! mFrontendService.isThereFrontendSelected();
    }

    /**
     * Ações a serem executadas quando um response de Home privada for retornado com sucesso.
     *
     * Vai recuperar o frontend correto, o seu grupo e atualizar os dados da home.
     *
     * @param httpData Dados de resposta da requisição.
     */
    final void privateHomeSuccess(ServerResponse httpData) {
        // The token is stored before the home is saved, so it is kept even when the save fails and
        // the error path runs.
        persistUserToken(httpData);

        // persiste o conteúdo da home
        if (! persistHomeContent(httpData)) {
            // A failed save turns this success into a private-home error event built from the same
            // response.
            privateHomeError(httpData);
            return;
        }

        // Fazer check se já possui ou não frontend selecionado.
        boolean hasReceivedFrontend = AppStoreApplication.homeRepository().hasReceivedFrontend();
        HomeBean homeBean = AppStoreApplication.homeRepository().recoverHome();

        // A null home skips frontend selection and Alive registration, but the success event is
        // still posted.
        if (homeBean != null) {
            if (hasReceivedFrontend) {
                ensureSelectedFrontendGoupAndFrontend(homeBean);
            }

            // prepara instancia de Alive Manager
            AliveManager instance = AliveManager.getInstance(AppStoreApplication.getInstance());

            // faz o registro de ambos Alive / GCM Manager
            instance.setTrustedMsisdn(homeBean.user.userId)
                    .setGcmRegistrationId(GcmRegistration.getRegistrationId(AppStoreApplication.getInstance()))
                    .sendHeartBeat("br.com.mcare.imalive.action.USER_LOGIN");
        }

        RequestPrivateHomeSuccessEvent event = new RequestPrivateHomeSuccessEvent(hasReceivedFrontend);
        BusProvider.getInstance().post(event);
    }

    /**
     * Caso não haja frontend ou grupo selecionado, persiste os
     * correspondentes ao frontend da home.
     */
    final void ensureSelectedFrontendGoupAndFrontend(HomeBean bean) {
        // Runs only when the frontend or the group is missing, and then overwrites both from the
        // home's frontend id, so they stay consistent.
        if (!mFrontendService.isThereFrontendSelected() || !mFrontendService.isThereFrontendGroupSelected()) {
            //seta frontend e o frontendgroup dele, para manter atualizado
            FrontendGroupBean grupo = mFrontendService.recoverFrontendGroupByFrontendId(bean.frontend);
            if (grupo != null) {
                // The frontend must be found inside its group; otherwise nothing is persisted.
                FrontendBean frontendBean = grupo.getFrontendById(bean.frontend);
                if (frontendBean != null) {
                    FrontendGroupBean groupBean = mFrontendService.recoverFrontendGroupByFrontendId(bean.frontend);
                    // The group id is saved before the frontend id and type.
                    mFrontendService.persistFrontendGroupId(groupBean.getId());
                    mFrontendService.persistSelectedFrontend(frontendBean.getId(), frontendBean.getType());
                }
            }
        }
    }

    /**
     * Executa ações quando um response de Home privada NÃO retornar com sucesso.
     *
     * @param httpData Dados de resposta da requisição da home privada.
     */
    final void privateHomeError(ServerResponse httpData) {

        BusProvider.getInstance().post(getPrivateHomeErrorEvent(httpData));
    }

    /**
     * A null response gives status 0. A non-empty challenge header is added to the event;
     * TextUtils.isEmpty treats null and empty alike, and both give the event with the status code
     * only.
     */
    private RequestPrivateHomeErrorEvent getPrivateHomeErrorEvent(ServerResponse response) {
        RequestPrivateHomeErrorEvent event = null;
        if(response != null){
            String challengeListName = response.headers.get(AppStoreApplication.getInstance().getString(R.string.header_x_mip_challenge));
            if (TextUtils.isEmpty(challengeListName)){
                event = new RequestPrivateHomeErrorEvent(response.statusCode);
            }
            else{
                event = new RequestPrivateHomeErrorEvent(response.statusCode, challengeListName);
            }
        }
        if(event == null){
            event = new RequestPrivateHomeErrorEvent(0);
        }
        return event;
    }

    /**
     * Listener para requisição a home privada.
     */
    private HttpResponseListener mPrivateHomeRequestListener = new HttpResponseListener() {

        // The response being handled; it is kept so the validation callback can read it, and each
        // new callback overwrites it.
        ServerResponse mHttpData;
        @Override
        public void setThread(Thread thread) {}

        public void setTask(AsyncTask<HttpRequestBase, Void, ServerResponse> task) {
            mRequestPrivateHome = task;
        }

        @Override
        public void onSuccess(Object httpData) {
            mHttpData = ServerResponse.fromObject(httpData);
            // VersionControl checks the status and headers first; the home is processed only when
            // its finish callback runs.
            VersionControl.with(AppStoreApplication.getInstance())
                .using(mHttpData.statusCode, mHttpData.headers)
                .whenValidateFinish(new OnVersionControlValidationFinish() {
                    @Override
                    public void onVersionControlValidationFinished() {
                        privateHomeSuccess(mHttpData);
                    }
                })
                .validate();
         }

        @Override
        public void onGenericError(Object httpData) {
            mHttpData = ServerResponse.fromObject(httpData);
            // When the data cannot be converted, validation is skipped and an error with status 0
            // is posted.
            if (mHttpData == null) {
                privateHomeError(null);
                return;
            }
            // Missing headers are replaced with an empty map, so VersionControl and the
            // challenge-header lookup in getPrivateHomeErrorEvent both get a non-null map.
            if (mHttpData.headers == null) {
                mHttpData.headers = new HashMap<String, String>();
            }
            VersionControl.with(AppStoreApplication.getInstance())
                .using(mHttpData.statusCode, mHttpData.headers)
                .whenValidateFinish(new OnVersionControlValidationFinish() {
                    @Override
                    public void onVersionControlValidationFinished() {
                        privateHomeError(mHttpData);
                    }
                })
                .validate();
        }
    };

    /**
     * Returns a constant true, so public-home success always goes through version validation.
     */
    final boolean shouldValidateVersionControl() {
        return true;
    }

    /**
     * Listener para requisição a home pública.
     */
    private HttpErrorListener mPublicHomeRequestListener = new HttpErrorListener() {
        // The response being handled; publicHomeSuccess reads this field, not its argument, and
        // publicHomeError reassigns it.
        ServerResponse mHttpData;

        @Override
        public void setThread(Thread thread) {}

        public void setTask(AsyncTask<HttpRequestBase, Void, ServerResponse> task) {
            mRequestPublicHome = task;
        }

        @Override
        public void onSuccess(Object httpData) {
            mHttpData = ServerResponse.fromObject(httpData);
            if (shouldValidateVersionControl()) {
                VersionControl.with(AppStoreApplication.getInstance())
                    .using(mHttpData.statusCode, mHttpData.headers)
                    .whenValidateFinish(new OnVersionControlValidationFinish() {
                        @Override
                        public void onVersionControlValidationFinished() {
                            publicHomeSuccess(mHttpData);
                        }
                    })
                    .validate();
            }
            else {
                publicHomeSuccess(httpData);
            }
        }

        // The argument is used only when the save fails; every check works on mHttpData. An empty
        // body goes to the error path. When the save succeeds, the token is stored and the
        // frontend filled in, and the validate header then decides between success and error.
        final void publicHomeSuccess(Object httpData) {
            if (mHttpData != null && !TextUtils.isEmpty(mHttpData.body) ) {

                if(persistHomeContent(mHttpData)) {
                    persistUserToken(mHttpData);
                    AppLog.logFeatureDebug(TAG, "LOG_AUTH_PROCCESS", "Home pública carregada com sucesso!");

                    boolean hasReceivedFrontend = AppStoreApplication.homeRepository().hasReceivedFrontend();
                    HomeBean homeBean = AppStoreApplication.homeRepository().recoverHome();
                    // Frontend selection happens before the validate-header check, so it is
                    // persisted even when that check then reports an error.
                    if (hasReceivedFrontend) {
                        ensureSelectedFrontendGoupAndFrontend(homeBean);
                    }
                    // Only the presence of the validate header is checked; its value is not read.
                    if(!doesResponseHeadersContain(mHttpData, AppStoreApplication.getInstance().getString(R.string.header_x_mip_validate))) {
                        // -1001 is set on the response before it is handed to the error path, so a
                        // missing validate header can be told apart from an HTTP status.
                        mHttpData.statusCode = -1001;
                        onGenericError(mHttpData);
                    }
                    else {
                        RequestPublicSuccessEvent event = new RequestPublicSuccessEvent();
                        BusProvider.getInstance().post(event);
                    }
                }
                else{
                    // A failed save reports the error using the original callback argument.
                    publicHomeError(httpData);
                }
            }
            else {
                onGenericError(mHttpData);
            }
        }

        @Override
        public void onRedirect(Object httpData) {
            /* TODO Metodo não implementado */
        }

        // Client and server errors are handled the same way as generic errors.
        @Override
        public void onClientError(Object httpData) {
            onGenericError(httpData);
        }

        @Override
        public void onServerError(Object httpData) {
            onGenericError(httpData);
        }

        @Override
        public void onGenericError(Object httpData) {
            publicHomeError(httpData);
        }

        // Reassigns mHttpData; when the data cannot be converted, the event carries status 0.
        private void publicHomeError(Object httpData) {
            mHttpData = ServerResponse.fromObject(httpData);
            RequestPublicErrorEvent event = new RequestPublicErrorEvent(mHttpData != null ? mHttpData.statusCode : 0);
            BusProvider.getInstance().post(event);
        }
    };

    /**
     * Verifica se existe nos headers uma chave específica.
     *
     * @param serverResponse Response em que será verificado os headers.
     * @param key Chave para realizar a verificação.
     *
     * @return <code>true</code> caso exista a chave nos headers,
     *         <code>false</code> em caso negativo.
     */
    final boolean doesResponseHeadersContain(ServerResponse serverResponse, String key) {
        // A null headers map is treated as not containing the key.
        if(serverResponse.headers != null) {
            return serverResponse.headers.containsKey(key);
        }
        else {
            return false;
        }
    }

    /**
     * Método responsável por solicitar a identificação de cabeçalho
     *
     */
    @Override
    public void requestHeaderEnrichment() {
        // The token listener keeps no task, so this request cannot be cancelled through this
        // service.
        new AppAsyncHttpFacade(mUserTokenListener, AppStoreApplication.getInstance()).getUserToken();
    }

    /**
     * Listener de token do usuario.
     */
    private HttpResponseListener mUserTokenListener = new HttpResponseListener() {

        @Override
        public void setThread(Thread thread) {}

        public void setTask(AsyncTask<HttpRequestBase, Void, ServerResponse> task) {}

        @Override
        public void onSuccess(Object httpData) {
            // Null data posts the error event. Any non-null response stores a token if one is
            // found and posts success, even when no token was found.
            if (httpData != null) {
                ServerResponse httpResponse = (ServerResponse) httpData;
                if (httpResponse != null) {
                    persistUserToken(httpResponse);
                    BusProvider.getInstance().post(new RequestHeaderEnrichmentSuccessEvent());
                }
            } else {
                sendRequestHeaderEnrichmentErrorEvent();
            }
        }

        @Override
        public void onGenericError(Object httpData) {
            // The error data is ignored; the error event carries no details.
            sendRequestHeaderEnrichmentErrorEvent();
        }

        private void sendRequestHeaderEnrichmentErrorEvent() {
            BusProvider.getInstance().post(new RequestHeaderEnrichmentErrorEvent());
        }
    };
}
