/*
 * Base for validators that check one value of type T and carry an error message for the caller to
 * show when validate returns false. The message is either resolved from a string resource through
 * the context at construction, so that context must be usable then, or given as a literal string.
 * The context-only constructor leaves it null.
 */
package br.com.bellalio.appstore.util.validator;

import android.content.Context;

/**
 * <p/>
 * Abstract Validator to implant a new Validator
 */
public abstract class AbstractValidator<T> {

    public static final String TAG = AbstractValidator.class.getSimpleName();
    private String mErrorMessageString;
    private int mErrorMessageRes;
    private Context mContext;

    public AbstractValidator(Context context, int errorMessage) {
        this.mContext = context;
        this.mErrorMessageRes = errorMessage;
        this.mErrorMessageString = this.mContext.getString(this.mErrorMessageRes);
    }

    public AbstractValidator(Context context, String errorMessageString) {
        this.mContext = context;
        this.mErrorMessageString = errorMessageString;
    }

    public AbstractValidator(Context context) {
        this.mContext = context;
    }

    public String getMessage() {
        return this.mErrorMessageString;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public Context getContext() {
        return mContext;
    }

    public abstract boolean validate(T t);
}
