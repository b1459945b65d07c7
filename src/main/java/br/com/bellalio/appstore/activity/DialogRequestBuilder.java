/*
 * Collects a dialog's title, message, button text, cancel flag and click listener through chained
 * setters that each return the same builder. build turns them into an immutable ShowDialogRequest
 * only when every required part is set.
 */
package br.com.bellalio.appstore.activity;

import android.content.DialogInterface;

class DialogRequestBuilder {

    String title;
    String message;
    String buttonText;
    boolean cancelable;

    DialogInterface.OnClickListener dialogListener;

    /**
     * Strings start empty rather than null, so isValid can call isEmpty before any setter runs.
     * The listener starts null.
     */
    public DialogRequestBuilder() {
        this.title = "";
        this.message = "";
        this.buttonText = "";
    }

    /**
     * The cancel flag is not checked. A null passed to a string setter makes this throw
     * NullPointerException instead of returning false.
     */
    public boolean isValid() {
        return !title.isEmpty() && !message.isEmpty() && !buttonText.isEmpty() && dialogListener != null;
    }

    public DialogRequestBuilder withTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogRequestBuilder withMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogRequestBuilder withButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    public DialogRequestBuilder isCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogRequestBuilder use(DialogInterface.OnClickListener dialogListener) {
        this.dialogListener = dialogListener;
        return this;
    }

    public ShowDialogRequest build() {
        if (!isValid()) {
            throw new IllegalStateException("You should provide the required parameters to build a show dialog request ");
        }
        return new ShowDialogRequest(title, message, buttonText, cancelable, dialogListener);
    }
}
