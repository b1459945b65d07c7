/*
 * Adapts EngagementService to the static EngagementFacade. Each method forwards its arguments
 * unchanged and returns the facade's result, so session, event, permission and device-data
 * behaviour all live in the facade.
 */
package br.com.bellalio.appstore.service.impl;

import android.app.Activity;
import android.content.Context;

import br.com.bellalio.appstore.facades.EngagementEvents;
import br.com.bellalio.appstore.facades.EngagementFacade;
import br.com.bellalio.appstore.model.CustomDeviceDataBean;
import br.com.bellalio.appstore.service.EngagementService;

/**
 * Holds no fields. Another EngagementService implementation can take its place without touching
 * callers.
 */
public class ApptentiveEngagementService implements EngagementService {

	@Override
	public void startSession(Activity c) {
		EngagementFacade.startSession(c);
	}

	@Override
	public void endSession(Activity c) {
		EngagementFacade.endSession(c);
	}
	
	
	@Override
	public void registerEvent(EngagementEvents eventType, Activity activity) {
		EngagementFacade.registerEvent(eventType, activity);
	}

	@Override
	public boolean permissionCheck(Activity activity) {
		return EngagementFacade.permissionCheck(activity);
	}

	@Override
	public String getDeviceId(Context context){
		return EngagementFacade.getDeviceId(context);
	}

	@Override
	public CustomDeviceDataBean createCustomDeviceData(Context context){
		return EngagementFacade.createCustomDeviceData(context);
	}

	@Override
	public void addCustomDeviceDataToApptentive(Context context){
		EngagementFacade.addCustomDeviceDataToApptentive(context);
	}
}
