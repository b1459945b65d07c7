/*
 * AsyncTask that registers the device with GCM off the main thread and then registers the returned
 * id with the push gateway. doInBackground delegates to registerDevice, which reads the sender id,
 * user key and extras from the given PushClient. onPostExecute only logs the returned message on
 * the main thread.
 */
package br.com.bellalio.push.registration;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.bellalio.log.AppLog;
import br.com.bellalio.push.PushClient;
import br.com.bellalio.push.registration2.GcmRegistration;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * GCMRegisterTask
 */
public class RegisterTask extends AsyncTask<Void, Void, String> {

	private static final String logTag = RegisterTask.class.getSimpleName();

    private PushClient pushClient;
    private Context context;

    private GoogleCloudMessaging gcm;

	public RegisterTask(Context context, PushClient pushClient, GoogleCloudMessaging gcm) {
		this.context = context;
		this.pushClient = pushClient;
		this.gcm = gcm;
	}
	
    @Override
    protected String doInBackground(Void... params) {
        return registerDevice(params);
    }

    @Override
    protected void onPostExecute(String msg) {
        logResult(msg);
    }
    
    /**
	 * Registers the device in GCM and then in the gateway.
	 *
	 * @return message describing the result
	 */
	protected String registerDevice(Void... params) {

		String msg;

		try {
			// A null gcm passed to the constructor is created here, lazily, from the task's own
			// context.
			if (gcm == null) {
				gcm = GoogleCloudMessaging.getInstance(context);
			}

			String gcmRegistrationId = gcm.register(pushClient.getSenderId());

			msg = "Device registered, registration ID=" + gcmRegistrationId;

			// An empty id from GCM skips the gateway call and reports an error message. Any
			// IOException thrown inside the try becomes the returned message instead of
			// propagating.
			if (!TextUtils.isEmpty(gcmRegistrationId)) {

				GcmRegistration.registerInGateway(context, gcmRegistrationId, pushClient.getUserKey(), pushClient.getExtras());

			} else {
				msg = "Error : registrationId is Empty";
			}
			
		} catch (IOException e) {
			msg = "Error :" + e.getMessage();
		}
		
		return msg;
	}

	protected void logResult(String msg) {
		AppLog.logDebug(logTag, "onPostExecute GCMRegisterTask: msg = " + msg);
	}
}
