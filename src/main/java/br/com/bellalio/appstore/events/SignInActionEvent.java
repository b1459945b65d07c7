/*
 * Bus event carrying the SMS code used to complete the sign-in.
 */
package br.com.bellalio.appstore.events;

/**
 * The PIN read from the sign-in SMS.
 */
public class SignInActionEvent {
    private final String smsCode;

    public SignInActionEvent(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
