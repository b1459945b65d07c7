/*
 * Holds one stored payment card. The JSON constructor fills each field with optString, optInt and
 * optBoolean, so a missing key becomes an empty string, 0 or false rather than an error, and a
 * null object leaves the defaults in place. getLastNumbersOvershadowed builds a masked display
 * number from the brand and the last digits. getJson serializes the whole bean back to JSON with
 * Gson.
 */
package br.com.bellalio.appstore.model;

import br.com.bellalio.appstore.constants.Constants;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Class for store credit card data
 */
public class CreditCardBean implements Serializable {

    private static final long serialVersionUID = 1749126881399761644L;

    private String cardId;
    private String walletId;
    private String brand;
    private String number;
    private int month;
    private int year;
    private boolean cardDefault;
    private String lastNumbers;
    private String cvv;
    private String errorMessage;
    private int errorCode;

    /**
     * Constructor
     */
    public CreditCardBean() {}

    /**
     * Constructor
     *
     * @param jsonObject with data
     */
    public CreditCardBean(JSONObject jsonObject) {
        if(jsonObject != null) {
            // The JSON keys ccId and lastNumber feed the fields cardId and lastNumbers; the other
            // keys match their field names.
            setCardId(jsonObject.optString("ccId"));
            setWalletId(jsonObject.optString("walletId"));
            setBrand(jsonObject.optString("brand"));
            setNumber(jsonObject.optString("number"));
            setMonth(jsonObject.optInt("month"));
            setYear(jsonObject.optInt("year"));
            setCardDefault(jsonObject.optBoolean("cardDefault"));
            setLastNumbers(jsonObject.optString("lastNumber"));
            setCvv(jsonObject.optString("cvv"));
            setErrorMessage(jsonObject.optString("errorMessage"));
            setErrorCode(jsonObject.optInt("errorCode"));
        }
    }

    /**
     * Generate the last numbers to show overshadowed
     *
     * @return masked card number ending with the last numbers
     */
    public String getLastNumbersOvershadowed() {

        String lastNumbersOvershadowed;

        // Precondition: brand must be non-null, since it is dereferenced here. A bean built from
        // JSON has at least an empty brand. AMEX matches ignoring case and gets dot groups of 4, 6
        // and 1 before the last digits, so 0005 gives "• • • •   • • • • • •   • 0005", 15
        // positions in all. Every other brand gets three groups of four, so 1234 gives "• • • •
        // • • • •   • • • •   1234", 16 positions.
        if (getBrand().equalsIgnoreCase(Constants.CREDIT_CARD_KEY_AMEX)) {
            lastNumbersOvershadowed = "• • • •   • • • • • •   • " + getLastNumbers();
        } else {
            lastNumbersOvershadowed = "• • • •   • • • •   • • • •   " + getLastNumbers();
        }

        return lastNumbersOvershadowed;
    }

    /**
     * Return json of this object
     *
     * @return json
     */
    public String getJson() {
        // The TypeToken pins the type for Gson. Gson writes the instance fields under their Java
        // names, such as cardId and lastNumbers, and these differ from the ccId and lastNumber
        // keys the JSON constructor reads.
        Type type = new TypeToken<CreditCardBean>(){}.getType();
        return new GsonBuilder().create().toJson(this, type);
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getWalletId() {
        return walletId;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public boolean isCardDefault() {
        return cardDefault;
    }

    public void setCardDefault(boolean cardDefault) {
        this.cardDefault = cardDefault;
    }

    public String getLastNumbers() {
        return lastNumbers;
    }

    public void setLastNumbers(String lastNumbers) {
        this.lastNumbers = lastNumbers;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
