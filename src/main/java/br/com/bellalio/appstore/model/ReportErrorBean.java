/*
 * Carries an error report (chosen option, comments, email, API level, MSISDN and message code) and
 * turns it into JSON with Gson. The constructor fills each field through its setter, and getJson
 * serializes the fields by name.
 */
package br.com.bellalio.appstore.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class ReportErrorBean implements Serializable{

	private static final long serialVersionUID = -6495200607358649365L;

	private String email;
	private String comments;
	private String option;
	private String apiLevel;
	private String msisdn;
	private String messageCode;

	/**
	 * Arguments come in the order option, comments, email, apiLevel, msisdn, messageCode, which
	 * differs from the field order, so callers must match it.
	 */
	public ReportErrorBean(String option, String comments, String email,
			String apiLevel, String msisdn, String messageCode)
	{
		this.setOption( option );
		this.setComments( comments );
		this.setEmail( email );
		this.setApiLevel( apiLevel );
		this.setMsisdn( msisdn );
		this.setMessageCode( messageCode );
	}

	/**
	 * The TypeToken gives ReportErrorBean's own type, so the output matches serializing by class.
	 * The default Gson leaves out null fields, so a missing email produces no email key.
	 */
	public String getJson()
	{
		Type type = new TypeToken<ReportErrorBean>()
		{
		}.getType();
		java.lang.reflect.Type objectType = type;

		Gson gson = new GsonBuilder().create();

		String json = gson.toJson( this, objectType );
		return json;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getApiLevel() {
		return apiLevel;
	}

	public void setApiLevel(String apiLevel) {
		this.apiLevel = apiLevel;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getMessageCode() {
		return messageCode;
	}

	public void setMessageCode(String messageCode) {
		this.messageCode = messageCode;
	}

	
}
