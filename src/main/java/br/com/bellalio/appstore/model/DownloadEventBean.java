/*
 * Records the outcome of a download for one package and msisdn. getJson serializes the record with
 * Gson.
 */
package br.com.bellalio.appstore.model;

import com.google.gson.GsonBuilder;

public class DownloadEventBean {

    private String packageName;
    private String msisdn;
    private EventType eventType;
    private int eventReasonCode;

    /**
     * The defaults mark an event that is not yet classified: type UNKNOWN and reason code -1. A
     * bean sent before its setters run still carries explicit values.
     */
    public DownloadEventBean() {
        eventType = EventType.UNKNOWN;
        eventReasonCode = -1;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public int getEventReasonCode() {
        return eventReasonCode;
    }

    public void setEventReasonCode(int eventReasonCode) {
        this.eventReasonCode = eventReasonCode;
    }

    public String getJson() {
        // Gson writes eventType as the enum constant's name, such as SUCCESS. By default it leaves
        // out null fields, such as an unset packageName.
        return new GsonBuilder().create().toJson(this);
    }

    @Override
    public String toString() {
        return "DownloadStatsBean{" +
                "packageName='" + packageName + '\'' +
                ", msisdn='" + msisdn + '\'' +
                ", eventType=" + eventType +
                ", eventReasonCode=" + eventReasonCode +
                '}';
    }

    public enum EventType {

        SUCCESS,
        ERROR,
        UNKNOWN
    }
}
