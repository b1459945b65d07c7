/*
 * Carries device and connection details as a payload. It is filled either by setters or by the
 * JSON constructor, and getJson serializes it with Gson under the Java field names. The JSON
 * constructor reads seven of the ten fields and leaves deviceId, currentCarrier and appVersion
 * null. Several of its input keys (properties, unknown_sources, connection_type) differ from the
 * field names, so the JSON read in and the JSON written out do not share one shape.
 */
package br.com.bellalio.appstore.model;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 *  Device Payload Data base class
 *
 */
public class CustomDeviceDataBean implements Serializable {

	private static final long serialVersionUID = 8969151608977155139L;

	private String msisdn;
	private String model;
	private String androidVersion;
	private String carrier;
	private boolean preloaded;

	private boolean unknownSourcesChecked;

	/**
	 * The application connection type.
	 */
	private String connection;
	private String deviceId;
	private String currentCarrier;
	private String appVersion;

	/**
	 * @return the currentCarrier
	 */
	public String getCurrentCarrier() {
		return currentCarrier;
	}

	/**
	 * @param currentCarrier the currentCarrier to set
	 */
	public void setCurrentCarrier(String currentCarrier) {
		this.currentCarrier = currentCarrier;
	}

	/**
	 * @return the appVersion
	 */
	public String getAppVersion() {
		return appVersion;
	}

	/**
	 * @param appVersion the appVersion to set
	 */
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * @return the deviceId
	 */
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * @param deviceId the deviceId to set
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * @return the connection type
	 */
	public String isConnection() {
		return connection;
	}

	/**
	 * @param applicationType the connection type to set
	 */
	public void setConnection(String applicationType) {
		this.connection = applicationType;
	}

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

	public boolean isPreloaded() {
		return preloaded;
	}

	public void setPreloaded(boolean preloaded) {
		this.preloaded = preloaded;
	}

	public boolean isUnknownSourcesChecked() {
		return unknownSourcesChecked;
	}

	public void setUnknownSourcesChecked(boolean unknownSourcesChecked) {
		this.unknownSourcesChecked = unknownSourcesChecked;
	}

    public CustomDeviceDataBean() {
    }

	/**
	 * Return json of this object
	 *
	 * @return json
	 */
	public String getJson() {
		// Gson reads fields directly, so the output keys are the Java field names, such as
		// unknownSourcesChecked and connection, not the snake_case keys the JSON constructor
		// accepts.
		Type type = new TypeToken<CustomDeviceDataBean>(){}.getType();
		return new GsonBuilder().create().toJson(this, type);
	}

	public CustomDeviceDataBean(JSONObject json) {

		// optString gives an empty string for a missing key. So a bean built from JSON holds empty
		// strings where a bean from the no-argument constructor holds null.
		if(json != null) {
			setMsisdn(json.optString("msisdn"));
			setAndroidVersion(json.optString("androidVersion"));
			setModel(json.optString("model"));
			setCarrier(json.optString("carrier"));
			// The preloaded flag is read from the properties key. optBoolean returns false when
			// the key is missing or cannot be read as a boolean.
			setPreloaded(json.optBoolean("properties"));
			setUnknownSourcesChecked(json.optBoolean("unknown_sources"));
			setConnection(json.optString("connection_type"));
		}
	}
}
