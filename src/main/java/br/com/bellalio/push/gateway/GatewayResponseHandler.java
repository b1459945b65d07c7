/*
 * Handles the gateway's reply to a push registration. Only a non-null ServerResponse that has a
 * body and status 200 stores the expiry date and the GCM registration id. Any other reply stores
 * nothing, so PushClient's check of an empty or expired registration still asks for registration
 * again. A non-null result of another type throws ClassCastException.
 */
package br.com.bellalio.push.gateway;

import android.content.Context;

import br.com.bellalio.log.AppLog;
import br.com.bellalio.net.response.ServerResponse;
import br.com.bellalio.push.registration2.GcmRegistration;

public class GatewayResponseHandler {

	private static String logTag = GatewayResponseHandler.class.getSimpleName();

	public static void handleRegisterResponse(Context context, Object result, String gcmRegistrationId) {

		if(result != null) {
			ServerResponse response = (ServerResponse) result;
			if ((response.body != null) && (response.statusCode == 200)) {
				AppLog.logDebug(logTag, "Sent The Register For Push Notification Gateway Successfully " + response.body);

				GcmRegistration.storeExpireDate(context.getApplicationContext());
				GcmRegistration.saveRegistrationId(context.getApplicationContext(), gcmRegistrationId);

			}
		}
	}
}
