/*
 * Decides whether a server message has an error worth showing. A null bean, type or error, or an
 * empty description, gives false.
 */
package br.com.bellalio.appstore.auth.utils;

import android.text.TextUtils;

import br.com.bellalio.appstore.auth.model.MessageBean;

public class Validate {

    /**
     * True when the server message carries a type and an error with a description to show.
     */
    public static boolean messageError(MessageBean bean) {
        return bean != null && bean.type != null && bean.error != null
                && !TextUtils.isEmpty(bean.error.description);
    }
}
