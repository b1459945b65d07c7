/*
 * Turns the server's reply to a subscription request into an event on the shared bus, so the HTTP
 * layer and the screens that listen never call each other directly. A success posts the response
 * body as a success event, and a generic error posts a fixed error message read from resources
 * through the owning repository's context. The response body is only logged on error; it is not
 * passed to listeners.
 */
package br.com.bellalio.appstore.repository.subscription;

import android.os.AsyncTask;

import br.com.bellalio.appstore.events.LoadSubscriberHttpError;
import br.com.bellalio.appstore.events.LoadSubscriberHttpSuccess;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.http.HttpResponseListener;
import br.com.bellalio.net.response.ServerResponse;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * implementation of HttpResponseListener that is called when the subscription response returns from server
 *
 */
class SubscriptionListener implements HttpResponseListener {
    private final String TAG;
    /**
     * Kept only so onGenericError can reach the repository's context for resource strings.
     */
    final SubscriptionRepositoryHttpImpl repository;

    SubscriptionListener(SubscriptionRepositoryHttpImpl repository) {
        this.repository = repository;
        TAG = SubscriptionListener.class.getSimpleName();
    }

    @Override
    public void onSuccess(Object data) {
        AppLog.logDebug(TAG,
                "assinatura feita com sucesso, salvando home.\n" + ((ServerResponse) data).body);
        // The data is assumed to be a ServerResponse; any other type throws ClassCastException
        // here (and already in the log call above).
        ServerResponse serverResponse = ((ServerResponse) data);
        LoadSubscriberHttpSuccess event = new LoadSubscriberHttpSuccess(serverResponse.body);
        BusProvider.getInstance().post(event);
    }

    @Override
    public void onGenericError(Object data) {
        AppLog.logDebug(TAG,
                "genericError\n" + ((ServerResponse) data).body);
        // The message comes from a string resource rather than the server body, so the error text
        // listeners see never changes with the response.
        LoadSubscriberHttpError event = new LoadSubscriberHttpError(this.repository.mContext.getString(R.string.appstore_subscription_dialog_textErrorSigning));
        BusProvider.getInstance().post(event);
    }

    public void setTask(AsyncTask<HttpRequestBase, Void, ServerResponse> asyncTask) {
    }

    @Override
    public void setThread(Thread thread) {
    }
}
