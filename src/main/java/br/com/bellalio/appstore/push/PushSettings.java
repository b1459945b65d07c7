/*
 * Registers this device with the shared push client, using the device identifier as its user key.
 */
package br.com.bellalio.appstore.push;

import android.content.Context;

import br.com.prinevo.device.api.DeviceData;
import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.oi.apploader.R;
import br.com.bellalio.push.PushClient;

public class PushSettings 
{

	private static final String TAG = PushSettings.class.getSimpleName();
	
	
	private static void initialize(Context context, String userKey)
	{
		// The sender id, user key and REST auth-header extras are set on the same instance before
		// register is called last.
		PushClient.getInstance()
				  .setSenderId(context.getString(R.string.push_gcm_sender_id))
				  .setUserKey(userKey)
				  .setExtras(AppStoreApplication.getInstance().getRestFactory().providesRestAdapter().getAuthHeaders())
				  .register(context);
	}
	
	public static void initialize(Context context)
	{
		String userKey = DeviceData.getDeviceId(context);
		PushSettings.initialize(context, userKey);
	}
	
}
