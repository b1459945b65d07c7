/*
 * Restarts push registration in the background. On boot completion, power connection or a
 * connectivity change, it calls PushSettings.initialize, but only when an active connected network
 * exists. All three actions take the same path, so registration can run many times, e.g. on every
 * network change.
 */
package br.com.bellalio.appstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import br.com.bellalio.appstore.push.PushSettings;
import br.com.bellalio.log.AppLog;

/**Responsável por inicializar o sistema de <b>Pushs em Background</b>.
 * 
 * @see <b>BroadcastReceiver</b>
 */
public class PushReceiverInitialize extends BroadcastReceiver
{

	private static final String TAG = PushReceiverInitialize.class.getName();
	
	@Override
	public void onReceive(final Context CONTEXT, final Intent INTENT)
	{
		// Intents with any other action are ignored.
		if (INTENT.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
		{ 
			AppLog.logDebug(TAG, "Action: [ ACTION_BOOT_COMPLETED ]");
			
			// Registration is skipped entirely when offline. A later connectivity broadcast,
			// handled below, can retry it.
			if (checkConnectivity(CONTEXT))
				PushSettings.initialize(CONTEXT);
		}
		else if (INTENT.getAction().equals(Intent.ACTION_POWER_CONNECTED))
		{ 
			AppLog.logDebug(TAG, "Action: [ ACTION_POWER_CONNECTED ]");
			
			if (checkConnectivity(CONTEXT))
				PushSettings.initialize(CONTEXT);
		}
		else if (INTENT.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
		{ 
			AppLog.logDebug(TAG, "Action: [ CONNECTIVITY_CHANGE ]");
			
			if (checkConnectivity(CONTEXT))
				PushSettings.initialize(CONTEXT);
		}
	}	
	
	/**Método que verifica se há conexão ativa no aparelho.
	 * 
	 * @param PARAM_CONTEXT Instância do estado atual da aplicação.
	 * @return Resultado da checagem de conexão entre Wi-fi e/ou dados.
	 */
	private boolean checkConnectivity(final Context PARAM_CONTEXT) 
	{
		boolean flag = false;
		
		AppLog.logDebug(TAG, "Check Connectivity!");
		
		// Only the active network is considered. A null NetworkInfo, as when no network is up, or
		// one that is not yet connected, yields false.
		ConnectivityManager connectivityManager = (ConnectivityManager) PARAM_CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
		
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    
	    if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
	    {//verificação se há conexão ativa.
	    	
	    	AppLog.logDebug(TAG, "Connectivity is Mobile and Valid!");
	    	
	        flag = true;
	        
	    }
	    else 
	    {
	        flag = false;
	        
	        AppLog.logDebug(TAG, "Connectivity not available!");
	    }
		
		return flag;
	}

}
