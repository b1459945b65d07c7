/*
 * Restarts the download service from system broadcasts. After boot it starts the service when
 * DownloadManager still holds any download that is neither finished nor canceled. On a
 * connectivity change it starts DownloadService directly, but only when the service is not
 * running, the Wi-Fi-only setting is on and Wi-Fi is connected.
 */
package br.com.bellalio.downloadlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import br.com.bellalio.downloadlib.service.DownloadService;
import br.com.bellalio.downloadlib.util.DownloadUtils;
import br.com.bellalio.log.AppLog;

public class MyAutoStartDonwload extends BroadcastReceiver {

	
	private final String TAG  = MyAutoStartDonwload.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) {
		AppLog.logDebug(TAG, "OnBootCompleted - Iniciando Service !");
		
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			
			if(DownloadManager.getInstance(context).hasQueuedDownloads()){
				DownloadManager.getInstance(context).startService();
			}
			
	    }else if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			// With the Wi-Fi-only setting off, a connectivity change never starts the service
			// here.
			if((!DownloadUtils.isDownloadServiceRunning(context)) &&
					(DownloadManager.getInstance(context).isWifiOnly()) &&
					(DownloadUtils.isWifiConnected(context))){
				Intent restartService = new Intent(context, DownloadService.class);  
				context.startService(restartService);
			}
		}
	}
}
