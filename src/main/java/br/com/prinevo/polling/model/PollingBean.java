/*
 * Gson-mapped model of one polling response. getJson builds a new pretty-printing Gson on every
 * call, and toString delegates to it. That Gson does not restrict output to @Expose fields, so it
 * writes every non-null field. isValid decides whether a response has enough data to use.
 */
package br.com.prinevo.polling.model;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

public class PollingBean {

    @Expose
    private String id;

    @Expose
    private String alert;

    @Expose
    private String displayTime;

    @Expose
    private String displayDateTime;

    @Expose
    private Notification notification;

    /**
     * Kept boxed so that a missing value (null) can be told apart from 0.
     */
    @Expose
    private Integer maxDelay;

    public Integer getMaxDelay() {
        return maxDelay;
    }

    public void setMaxDelay(Integer maxDelay) {
        this.maxDelay = maxDelay;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    public String getDisplayDateTime() {
        return displayDateTime;
    }

    public void setDisplayDateTime(String displayDateTime) {
        this.displayDateTime = displayDateTime;
    }

    public Notification getNotification() {
        return notification;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public String getJson() {
        return new GsonBuilder().setPrettyPrinting().create().toJson(this);
    }

    @Override
    public String toString() {
        return getJson();
    }

    /**
     * Requires a non-empty displayDateTime and id, a notification, and a maxDelay that is present
     * and not negative. For example, maxDelay 0 passes and -1 fails. alert and displayTime are not
     * checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(this.getDisplayDateTime()) &&
               !TextUtils.isEmpty(this.getId()) &&
               this.getNotification() != null &&
               this.getMaxDelay() != null &&
               this.getMaxDelay() >= 0;
    }
}
