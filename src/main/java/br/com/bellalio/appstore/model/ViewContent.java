/*
 * Each instance describes one kind of content. setImage and setLayoutVisibility each also raise a
 * flag, imageView or layoutView, that marks which kind it is, and the text constructors leave both
 * flags false. Readers check isImageView and isLayoutView before reading image or isVisible,
 * because those fields' zero defaults look the same as set values.
 */
package br.com.bellalio.appstore.model;

import java.io.Serializable;

/**
 * What a wizard page puts into one view: a text (clickable or not), an image, or only the
 * visibility of a layout.
 */
public class ViewContent implements Serializable {

    private static final long serialVersionUID = 1L;

    private String text;
    private boolean clickable;
    /**
     * Drawable resource id, 0 until setImage is called.
     */
    private int image;
    private boolean imageView;
    private boolean layoutView;

    /**
     * Writing this field directly does not set layoutView; only setLayoutVisibility sets both.
     */
    public boolean isVisible;

    public ViewContent() {
    }

    public ViewContent(String text) {
        this.text = text;
    }

    public ViewContent(String text, boolean clickable) {
        this.text = text;
        this.clickable = clickable;
    }

    public void setImage(int drawableId) {
        this.image = drawableId;
        this.imageView = true;
    }

    public int getImage() {
        return image;
    }

    public boolean isImageView() {
        return imageView;
    }

    public void setLayoutVisibility(boolean visible) {
        this.isVisible = visible;
        this.layoutView = true;
    }

    public boolean isLayoutView() {
        return layoutView;
    }

    public String getText() {
        return text;
    }

    public boolean isClickable() {
        return clickable;
    }
}
