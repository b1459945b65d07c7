package br.com.bellalio.appstore.interfaces.signin;

import android.content.Context;

import br.com.bellalio.appstore.events.RequestSmsErrorEvent;
import br.com.bellalio.appstore.events.RequestSmsSuccessEvent;

import com.squareup.otto.Subscribe;

public interface SignInSmsPresenter {

    /**
     * Displays the screen size to which the device/SDK belongs.
     */
    void displayScreenType();

    /**
     * Set up phone number's DDD and phone's field max length.
     */
    void setupPhoneFields();


    /**
     * Verify if the phone DDD and number are valid
     * @return boolean
     */
    boolean isDDDAndPhoneNumberFieldsAreValid();

    /**
     * Generates an MSISDN object for the user and authenticates it, then send this token to the server to generate an accessToken
     * @param msisdnToken
     */
     void generateMsisdnSMSAuthToken(final String msisdnToken);

    /**
     * Cancel the SMS countdown timer
     */
    void cancelCountDownTimer();

    /**
     * Start the countdown timer and as soon as posible send the request for the user phone number to the backend.
     */
    void requestSmsFromSender();

    /**
     * Enable the user authentication button after the DDD and Phone fields are provided
     */
    void enableConfirmButtonIfIsNeeded();

    /**
     * User request manual sign in, so stop sending the request for the SMS.
     */
    void manualRegistrationRequested();

    /**
     * Start timer and trigger methods to display user opt out window
     * @param finalTimeToReceiveSms
     */
    void startCountDownUntilReceiveSMS(long finalTimeToReceiveSms);

    /**
     * Cancel the pending request for the SMS.
     */
    void cancelSendingRequestForSms();

    /**
     * Method should get response from the request onto the back-end after the user has tapped okay button
     *
     * @param eventRequestSuccess
     */
    @Subscribe
    void onRequestSmsSuccessEvent(final RequestSmsSuccessEvent eventRequestSuccess);

    /**
     * Method should get error response from the request onto the back-end if it fails
     *
     * @param eventRequestError
     */
    @Subscribe
    void onRequestSmsErrorEvent(final RequestSmsErrorEvent eventRequestError);

    /**
     * Method should detect if the phone repository flag was set to exhibit Calling Code region selector id
     * @return boolean
     */
    boolean hasInternationalCallingCodeField();

    /**
     * Method should detect if the phone repository flag was set to exhibit Calling Code or change text fields into the user authentication screen.
     */
    void shouldShowCountrySelection();

    /**
     * Clear the stored data and redirect to the home screen
     * @param context
     */
    void clearDataAndRedirectToHome(final Context context);

    /**
     * Calling Code country code
     * @return It returns the calling code country code for a specific location (Ex. +55).
     */
    String recoverCountryCallingCode();

    /**
     * Country Code
     * @return It returns the selected country code for a specific location (Ex. BR).
     */
    String recoverCountryCode();

    /**
     * Method should clear all fields text returns the initial text to began search for user for the Calling code and Phone number
     */
    void clearFields();
}
