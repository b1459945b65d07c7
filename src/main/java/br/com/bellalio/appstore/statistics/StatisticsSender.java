/*
 * Builds download-finished events and posts them to the server without blocking the caller.
 * getDownloadEventFromMedia fills the event from the media's package name and the stored user's
 * id. sendAsyncDownloadFinishedEvent then hands the event to AppAsyncHttpFacade with a listener
 * that ignores success. On a failed request the listener only logs to Mint, so a failure never
 * reaches the caller.
 */
package br.com.bellalio.appstore.statistics;

import android.content.Context;
import android.os.AsyncTask;

import br.com.bellalio.http.HttpResponseListener;
import br.com.bellalio.net.response.ServerResponse;
import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.exception.AppStoreException;
import br.com.bellalio.appstore.interfaces.HomeRepository;
import br.com.bellalio.appstore.model.DownloadEventBean;
import br.com.bellalio.appstore.model.HomeBean;
import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.appstore.service.http.AppAsyncHttpFacade;

import com.splunk.mint.Mint;

import org.apache.http.client.methods.HttpRequestBase;

public class StatisticsSender {

  public void sendAsyncDownloadFinishedEvent(Context context, DownloadEventBean downloadEvent) {
    // The anonymous listener ignores the thread, the task and success callbacks, and only reports
    // errors.
    AppAsyncHttpFacade appAsyncHttpFacade = new AppAsyncHttpFacade(new HttpResponseListener() {

      @Override public void setThread(Thread mThread) {
        //do nothing
      }

      public void setTask(AsyncTask<HttpRequestBase, Void, ServerResponse> mTask) {
        //do nothing
      }

      @Override public void onSuccess(Object arg0) {
        //do nothing
      }

      @Override public void onGenericError(Object arg0) {
        // fromObject may yield null. In that case the logged message reports the HTTP status as
        // unknown instead of a number.
        ServerResponse response = ServerResponse.fromObject(arg0);
        String errorMsg = response != null ? String.format("Erro ao tentar enviar evento de download finalizado. HttpStatus:%d", response.statusCode)
          : "Erro ao tentar enviar evento de download finalizado. httpstatus:unknown";
        // The error is wrapped in AppStoreException and sent to Mint's exception log rather than
        // rethrown.
        Mint.logException(new AppStoreException(errorMsg));
      }
    }, context);
    appAsyncHttpFacade.postDownloadFinishEvent(downloadEvent);
  }

  /**
   * Null media leaves the package name unset. The msisdn is added only when a home with a user
   * is stored, unless that user is logged out.
   */
  public DownloadEventBean getDownloadEventFromMedia(MediaBean media) {
    DownloadEventBean downloadEvent = new DownloadEventBean();
    if (media != null) {
      downloadEvent.setPackageName(media.appPackageName);
    }

    // The home is read from the repository on every call, so the msisdn reflects the user stored
    // at that moment.
    HomeRepository homeRepository = AppStoreApplication.getInstance().provideHomeRepository();
    HomeBean homeBean = homeRepository.recoverHome();
    if (homeBean != null && homeBean.user != null && !homeBean.userExistsAndIsLoggedOut()) {
      downloadEvent.setMsisdn(homeBean.user.userId);
    }

    return downloadEvent;
  }
}
