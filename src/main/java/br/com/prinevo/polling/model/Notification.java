/*
 * Gson model of a displayed message with title, message, background URL, style, content type and
 * content, all marked @Expose so Gson serializes them when it honours that annotation; only
 * background has accessors.
 */
package br.com.prinevo.polling.model;

import com.google.gson.annotations.Expose;

/**
 * The message shown at display time. It travels as JSON to the app's notification bean, so it keeps
 * all of that bean's fields.
 */
public class Notification {

    @Expose
    private String title;

    @Expose
    private String message;

    @Expose
    private String background;

    @Expose
    private Integer style;

    @Expose
    private Integer contentType;

    @Expose
    private String content;

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }
}
