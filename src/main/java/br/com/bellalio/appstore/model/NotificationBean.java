/*
 * Holds one notification message with getters for every field and setters for some. background and
 * content have no setter, so only deserialization fills them. getJson turns the bean back into
 * JSON, and TypeContent reads contentType and content to choose what a tap opens.
 */
package br.com.bellalio.appstore.model;

import com.google.gson.GsonBuilder;

import java.io.Serializable;

/**
 * Mensagem de push ou de polling: o JSON "notification" lido pelo Gson. Serializable porque viaja
 * inteira no PendingIntent do clique.
 */
public class NotificationBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String message;
    private String background;
    private int style;
    private int contentType;
    /** Id da media, link, id da categoria ou pacote, conforme o contentType. */
    private String content;

    /**
     * The no-arg constructor leaves every field at its default (null strings, zero ints) until
     * Gson or the setters fill them.
     */
    public NotificationBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBackground() {
        return background;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public String getJson() {
        // Gson skips the static serialVersionUID and, by default, any null field, so the output
        // holds only the fields that are set.
        return new GsonBuilder().create().toJson(this);
    }

    @Override
    public String toString() {
        // Logging a notification therefore prints its whole JSON content.
        return getJson();
    }
}
