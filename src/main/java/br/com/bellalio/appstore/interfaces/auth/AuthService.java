/*
 * Sign-in and home-loading requests: header enrichment, SMS from a sender, private and public
 * home, and persisting the returned token and home content.
 */
package br.com.bellalio.appstore.interfaces.auth;

import android.os.AsyncTask;

import br.com.prinevo.msf.api.SystemData;
import br.com.bellalio.net.response.ServerResponse;
import br.com.bellalio.appstore.model.MsisdnBean;

import java.util.HashMap;

public interface AuthService {

	/**
	 * Takes a raw AsyncTask, so any task type can be passed in for cancelling.
	 */
	void cancel(AsyncTask aSyncTask);

	void requestHeaderEnrichment();

	void requestSmsFromSender(MsisdnBean msisdnBean);

	void cancelRequestSms();

	void persistUserToken(ServerResponse serverResponse);

	/**
	 * Overloaded: this form also takes header variables; the other form takes only the SystemData.
	 */
	void requestPrivateHome(HashMap<String, String> headerVariables, SystemData systemData);

	void cancelPrivateHome();

	void requestPrivateHome(SystemData systemData);

	void requestSubscriptionInfoWithWizardContentAndHomeSections();

	void cancelPublicHome();

	void cancelGetMultipleApkFilterSystemData(AsyncTask aSyncTask);

	boolean persistHomeContent(ServerResponse serverResponse);

	boolean shouldSignIn();

}
