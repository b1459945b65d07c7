/*
 * A plain holder of thirteen text strings, one per field, each read and written through a matching
 * getter and setter that do no checks or copying. There is no constructor, so every field is null
 * until its setter runs, or until code in the same package assigns it directly, since the fields
 * are package-private. Unlike the other beans here, it does not implement Serializable and has no
 * JSON constructor. Its step-two to step-five descriptions parallel the nine fields WizardInfoBean
 * reads. The welcome, already-subscriber, price and try-button texts have no counterpart there.
 */
package br.com.bellalio.appstore.model;

/**
 * Class tutorial/wizard bean
 */
public class WizardBean {

    /**
     * Package-private, like every field below, so code in this package can bypass the setters.
     */
    String wizard1TextWelcome;

    /**
     * Like the welcome text, has no matching field in WizardInfoBean.
     */
    String wizard1TextAlreadySubscriber;

    String wizard2TextDescription1;

    String wizard2TextDescription2;

    String wizard2TextDescription3;

    /**
     * Step-two price text; WizardInfoBean has no matching field for it.
     */
    String wizard2TextDescriptionPrice;

    String wizard3TextDescription1;

    String wizard3TextDescription2;

    String wizard4TextDescription1;

    String wizard5TextDescription1;

    String wizard5TextDescription2;

    String wizard5TextDescription3;

    /**
     * Button label, also without a WizardInfoBean counterpart.
     */
    String wizardBtnTry;

    /**
     * Like each getter here, returns null until the field is set.
     */
    public String getWizard1TextWelcome() {
        return wizard1TextWelcome;
    }

    public String getWizard1TextAlreadySubscriber() {
        return wizard1TextAlreadySubscriber;
    }

    public String getWizard2TextDescription1() {
        return wizard2TextDescription1;
    }

    public String getWizard2TextDescription2() {
        return wizard2TextDescription2;
    }

    public String getWizard2TextDescription3() {
        return wizard2TextDescription3;
    }

    public String getWizard2TextDescriptionPrice() {
        return wizard2TextDescriptionPrice;
    }

    public String getWizard3TextDescription1() {
        return wizard3TextDescription1;
    }

    public String getWizard3TextDescription2() {
        return wizard3TextDescription2;
    }

    public String getWizard4TextDescription1() {
        return wizard4TextDescription1;
    }

    public String getWizard5TextDescription1() {
        return wizard5TextDescription1;
    }

    public String getWizard5TextDescription2() {
        return wizard5TextDescription2;
    }

    public String getWizard5TextDescription3() {
        return wizard5TextDescription3;
    }

    public String getWizardBtnTry() {
        return wizardBtnTry;
    }

    /**
     * Each setter accepts null or any string without checks and replaces the previous value.
     */
    public void setWizard1TextWelcome(String wizard1TextWelcome) {
        this.wizard1TextWelcome = wizard1TextWelcome;
    }

    public void setWizard1TextAlreadySubscriber(String wizard1TextAlreadySubscriber) {
        this.wizard1TextAlreadySubscriber = wizard1TextAlreadySubscriber;
    }

    public void setWizard2TextDescription1(String wizard2TextDescription1) {
        this.wizard2TextDescription1 = wizard2TextDescription1;
    }

    public void setWizard2TextDescription2(String wizard2TextDescription2) {
        this.wizard2TextDescription2 = wizard2TextDescription2;
    }

    public void setWizard2TextDescription3(String wizard2TextDescription3) {
        this.wizard2TextDescription3 = wizard2TextDescription3;
    }

    public void setWizard2TextDescriptionPrice(String wizard2TextDescriptionPrice) {
        this.wizard2TextDescriptionPrice = wizard2TextDescriptionPrice;
    }

    public void setWizard3TextDescription1(String wizard3TextDescription1) {
        this.wizard3TextDescription1 = wizard3TextDescription1;
    }

    public void setWizard3TextDescription2(String wizard3TextDescription2) {
        this.wizard3TextDescription2 = wizard3TextDescription2;
    }

    public void setWizard4TextDescription1(String wizard4TextDescription1) {
        this.wizard4TextDescription1 = wizard4TextDescription1;
    }

    public void setWizard5TextDescription1(String wizard5TextDescription1) {
        this.wizard5TextDescription1 = wizard5TextDescription1;
    }

    public void setWizard5TextDescription2(String wizard5TextDescription2) {
        this.wizard5TextDescription2 = wizard5TextDescription2;
    }

    public void setWizard5TextDescription3(String wizard5TextDescription3) {
        this.wizard5TextDescription3 = wizard5TextDescription3;
    }

    public void setWizardBtnTry(String wizardBtnTry) {
        this.wizardBtnTry = wizardBtnTry;
    }
}
