/*
 * Parses the server's interval answer and tells whether the interval is usable.
 */
package br.com.bellalio.im.alive.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * The interval the server answers to a heartbeat: {"sendInterval": seconds}.
 */
public class SendIntervalBean {

    /** Seconds until the next heartbeat. */
    private long sendInterval;

    /**
     * A body that is missing or not this JSON gives an invalid interval.
     */
    public static SendIntervalBean fromJson(String json) {
        SendIntervalBean bean = null;
        try {
            // Gson returns null for null or empty input, and JsonParseException covers malformed
            // JSON; both cases end in a bean with interval 0.
            bean = new Gson().fromJson(json, SendIntervalBean.class);
        } catch (JsonParseException e) {
            bean = null;
        }
        // For example, {"sendInterval":60} gives 60, which is valid, while {} leaves 0, which is
        // invalid.
        return bean != null ? bean : new SendIntervalBean();
    }

    public long getSendInterval() {
        return sendInterval;
    }

    public boolean isValid() {
        // An interval of zero or a negative interval is invalid.
        return sendInterval > 0;
    }
}
