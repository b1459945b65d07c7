/*
 * Declares the engagement operations: recording interaction events and starting or ending sessions
 * for an Activity, checking permission, building custom device data and attaching it, and reading
 * a device id.
 */
package br.com.bellalio.appstore.service;

import android.app.Activity;
import android.content.Context;

import br.com.bellalio.appstore.facades.EngagementEvents;
import br.com.bellalio.appstore.model.CustomDeviceDataBean;

public interface EngagementService {

    void registerEvent(EngagementEvents interactionEvent, Activity activity);

    void startSession(Activity activity);

    void endSession(Activity activity);

    boolean permissionCheck(Activity activity);

    CustomDeviceDataBean createCustomDeviceData(Context context);

    void addCustomDeviceDataToApptentive(Context context);

    String getDeviceId(Context context);
}
