/*
 * Listens for incoming SMS broadcasts and accepts a message only when its sender is in a resource
 * list of known senders and its joined body matches both the prefix and the suffix regular
 * expressions from the sign-in SMS configuration. It then takes the access code from that message.
 * The code is the whole body when the only-number pattern matches, and otherwise the first suffix
 * match found after the prefix was seen. When the bound activity has window focus, the code is
 * posted on the event bus as a sign-in action, and every accepted message stops the broadcast.
 */
package br.com.bellalio.appstore.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.events.SignInActionEvent;
import br.com.bellalio.appstore.model.SignInSMSConfigurationBean;
import br.com.bellalio.appstore.service.ConfigurationServiceImpl;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Recebe o SMS de autenticação e publica o código extraído da mensagem.
 */

public class SmsReceiver extends BroadcastReceiver {

    private static final String TAG = SmsReceiver.class.getSimpleName();
    /**
     * Known sender addresses, loaded once in the constructor from a string-array resource.
     */
    private String[] mSmsSenders;
    /**
     * mMessageBody is rebuilt on every received broadcast; mSmsCode starts empty and is only
     * overwritten when a code is found, so otherwise it keeps the value from an earlier message.
     */
    private String mMessageBody, mSmsCode;
    /**
     * TELCO_PREFIX and PINCODE_SUFFIX index the prefix and suffix patterns in the array built by
     * getPatternsToExtractPincode, which must keep that order.
     */
    private static final int TELCO_PREFIX = 0;
    private static final int PINCODE_SUFFIX = 1;
    /**
     * The activity whose window focus decides whether the code is posted.
     */
    private Activity mActivity;
    /**
     * Fetched once in the constructor; every check and extraction of this instance uses this same
     * object.
     */
    SignInSMSConfigurationBean mSMSConfig;

    public SmsReceiver(Activity activity) {
        mSmsSenders = AppStoreApplication.getInstance().getResources().getStringArray(R.array.appstore_sms_senders_array);
        mMessageBody = "";
        mSmsCode = "";
        mActivity = activity;
        mSMSConfig = new ConfigurationServiceImpl().getSignInSMSConfiguration();
    }

    /**
     * Only the sender of the last PDU survives the loop; the bodies of all PDUs are joined, and
     * those are what get checked and parsed.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logFeatureDebug(TAG, "LOG_AUTH_PROCCESS", "SMS recebido!");
        Bundle bundle = intent.getExtras();
        SmsMessage[] msgs;
        String str = "";
        String sender = null;
        if (bundle != null) {
            // A multi-part SMS arrives as several PDUs in the "pdus" extra, and each one is
            // decoded in turn below.
            Object[] pdus = (Object[]) bundle.get("pdus");
            msgs = new SmsMessage[pdus.length];
            // Reset so that text from a previous broadcast is not carried into this one.
            mMessageBody = "";
            for (int i = 0; i < msgs.length; i++) {
                msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                // O corpo traz o código de acesso, por isso só o remetente vai para o log.
                sender = msgs[i].getOriginatingAddress();
                str += "SMS from " + sender;
                str += "\n";
                mMessageBody += msgs[i].getMessageBody().toString();
            }
            AppLog.logFeatureDebug(TAG, "LOG_AUTH_PROCCESS", "SMS recebido! Infos: " + str);

            // The sender check runs first; isValid then requires a non-empty body in which both
            // the prefix and the suffix patterns are found.
            if (isFromKnownSender(sender) && isValid(mMessageBody)) {
                // If the only-number pattern finds a match, the entire joined body becomes the
                // code; otherwise the suffix pattern extracts it.
                if (!isOnlyNumber(mMessageBody)) {
                    extractAppropriatePincode(mMessageBody, getPatternsToExtractPincode());
                } else {
                    this.mSmsCode = mMessageBody;
                }
                // Without window focus the code is not posted, yet the broadcast is still aborted
                // below.
                if (this.mActivity.hasWindowFocus()) {
                    BusProvider.getInstance().post(new SignInActionEvent(this.mSmsCode));
                }
                // Stops delivery of this ordered broadcast to lower-priority receivers.
                abortBroadcast();
            } else {
                AppLog.logDebug(TAG, "LOG_AUTH_PROCCESS" + "não enviou a mensagem");
            }
        }
    }

    /**
     * Returns true when any non-null configured sender equals the address exactly or
     * PhoneNumberUtils.compare treats the two numbers as the same; a null sender or a null list
     * gives false.
     */
    private boolean isFromKnownSender(String sender) {
        if (sender == null || mSmsSenders == null) {
            return false;
        }
        for (String knownSender : mSmsSenders) {
            if (knownSender != null && (knownSender.equals(sender) || PhoneNumberUtils.compare(knownSender, sender))) {
                return true;
            }
        }
        return false;
    }

    private boolean isValid(String messageBody) {
        return (messageBody != null &&
                !messageBody.isEmpty()) &&
                (isRegexMatching(messageBody));
    }

    /**
     * Both patterns are compiled from the configuration on each call, and a find anywhere in the
     * body is enough, so the prefix need not come before the suffix.
     */
    private boolean isRegexMatching(String messageBody) {
        return Pattern.compile(mSMSConfig.getPrefix()).matcher(messageBody).find() && Pattern.compile(mSMSConfig.getSuffix()).matcher(messageBody).find();
    }

    private boolean isOnlyNumber(String messageBody) {
        return Pattern.compile(AppStoreApplication.getInstance().getString(R.string.sms_authorization_its_only_number)).matcher(messageBody).find();
    }

    /**
     * The order must match TELCO_PREFIX (0) and PINCODE_SUFFIX (1).
     */
    private Pattern[] getPatternsToExtractPincode() {
        return new Pattern[]{Pattern.compile(mSMSConfig.getPrefix()),
                Pattern.compile(mSMSConfig.getSuffix())};
    }

    /**
     * The prefix match is only logged and checked for presence; the code is the whole first match
     * of the suffix pattern, searched from the start of the body and not from where the prefix
     * ended.
     */
    private void extractAppropriatePincode(String messageBody, Pattern... patterns) {
        try {
            Matcher prefixMatcher, suffixMatcher;
            prefixMatcher = patterns[TELCO_PREFIX].matcher(messageBody);
            if (prefixMatcher.find()) {
                AppLog.logDebug(TAG, "Start index: " + prefixMatcher.start());
                AppLog.logDebug(TAG, " End index: " + prefixMatcher.end() + " ");
                AppLog.logDebug(TAG, prefixMatcher.group());

                suffixMatcher = patterns[PINCODE_SUFFIX].matcher(messageBody);
                if (suffixMatcher.find()) {
                    mSmsCode = suffixMatcher.group(0);
                }
            }
        } catch (Exception e) {
            // Any exception thrown while matching is swallowed here, leaving mSmsCode unchanged.
            AppLog.logFeatureDebug(TAG, "LOG_AUTH_PROCCESS", "Código inválido recebido por SMS.");
        }
    }
}
