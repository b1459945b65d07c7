/*
 * Holds one dialog request's values in public final fields, set once by the package-private
 * constructor that DialogRequestBuilder.build calls after validation.
 */
package br.com.bellalio.appstore.activity;

import android.content.DialogInterface;

class ShowDialogRequest {

    public final String title;
    public final String message;
    public final String buttonText;
    public final boolean cancelable;
    public final DialogInterface.OnClickListener dialogListener;

    ShowDialogRequest(String title, String message, String buttonText, boolean cancelable, DialogInterface.OnClickListener dialogListener) {
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        this.cancelable = cancelable;
        this.dialogListener = dialogListener;
    }
}
