/*
 * Holds a phone number as one MSISDN string joined from country code, area code and subscriber
 * number. It is built through MsisdnBeanBuilder, since the field constructor is package-private.
 * The value is exposed as is, as a one-field JSON body, or inside an SMS authorization header that
 * Base64-encodes it together with a password. Parcelable support writes and reads that single
 * string.
 */
package br.com.bellalio.appstore.model;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.bellalio.appstore.auth.utils.Base64;
import br.com.bellalio.log.AppLog;

import java.io.IOException;

public class MsisdnBean implements Parcelable {
    /**
     * Returned instead of a header when encoding fails, so callers can compare against it.
     */
    public static final String INVALID_TOKEN_DATA_ENCODE_ERROR = "INVALID-TOKEN-DATA-ENCODE-ERROR";

    private static final String TAG = MsisdnBean.class.getSimpleName();

    private final String mMsisdn;

    /**
     * Plain concatenation with no separator: "55", "11" and "12345678" give "551112345678".
     */
    MsisdnBean(final String DDI, final String DDD, final String phoneNumber) {
        mMsisdn = DDI + DDD + phoneNumber;
    }

    public String getMsisdnValue() {
        return mMsisdn;
    }

    /**
     * Builds the JSON by hand, e.g. {"msisdn":"551112345678"}.
     */
    public String getJson() {
        return "{\"msisdn\":\"" + mMsisdn + "\"}";
    }

    /**
     * Encodes "msisdn:password" after getBytes with the platform default charset, then trims the
     * encoded text and puts "SMS " in front. For example, "551112345678" with password "pw"
     * encodes the text "551112345678:pw".
     */
    public String generateMsisdnSmsAuthorizationTokenHeader(final String password) {
        final String tokenStringData = mMsisdn + ":" + password;
        String returnToken = INVALID_TOKEN_DATA_ENCODE_ERROR;

        try {
            final byte[] encryptedData = tokenStringData.getBytes();
            final String returnValue = Base64.encodeBytes(
                    encryptedData, 1);
            returnToken = "SMS " + returnValue.trim();
        } catch (IOException e) {
            AppLog.logError(TAG, "Erro ao fazer encode dos dados na Base64!");
        }

        return returnToken;
    }

    /**
     * Reads the single string written by writeToParcel; the two must stay in step if fields are
     * added.
     */
    protected MsisdnBean(Parcel in) {
        mMsisdn = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMsisdn);
    }

    public static final Parcelable.Creator<MsisdnBean> CREATOR = new Parcelable.Creator<MsisdnBean>() {
        @Override
        public MsisdnBean createFromParcel(Parcel in) {
            return new MsisdnBean(in);
        }

        @Override
        public MsisdnBean[] newArray(int size) {
            return new MsisdnBean[size];
        }
    };

    public static class MsisdnBeanBuilder {

        private String mDDI;
        private String mDDD;
        private String mPhoneNumber;

        public MsisdnBeanBuilder withDDI(final String DDI) {
            mDDI = DDI;
            return this;
        }

        public MsisdnBeanBuilder withDDD(final String DDD) {
            mDDD = DDD;
            return this;
        }

        public MsisdnBeanBuilder withPhoneNumber(final String phoneNumber) {
            mPhoneNumber = phoneNumber;
            return this;
        }

        /**
         * Requires only DDI and phone number, throwing IllegalStateException when either is null
         * or empty; DDD is not checked here.
         */
        public MsisdnBean buildMsisdn() {

            if (!isDDIValid() || !isPhoneNumberValid()) {
                throw new IllegalStateException("You should fill all fields in order to create a valid MSISDN ");
            }

            return new MsisdnBean(mDDI, mDDD, mPhoneNumber);
        }

        public boolean isDDIValid() {
            return mDDI != null && !mDDI.isEmpty();
        }

        public boolean isDDDValid() {
            return mDDD != null && !mDDD.isEmpty();
        }

        public boolean isPhoneNumberValid() {
            return mPhoneNumber != null && !mPhoneNumber.isEmpty();
        }
    }
}
