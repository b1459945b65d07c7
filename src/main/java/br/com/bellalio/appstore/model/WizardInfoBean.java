/*
 * Reads nine wizard description texts from one JSON object, mapping description_1 to description_9
 * onto steps two to five in order.
 */
package br.com.bellalio.appstore.model;

import java.io.Serializable;

import org.json.JSONObject;

public class WizardInfoBean implements Serializable {

    private static final long serialVersionUID = 1263400989828003196L;

    public String mTextWizard2_textDescription1;

    public String mTextWizard2_textDescription2;

    public String mTextWizard2_textDescription3;

    public String mTextWizard3_textDescription1;

    public String mTextWizard3_textDescription2;

    public String mTextWizard4_textDescription1;

    public String mTextWizard5_textDescription1;

    public String mTextWizard5_textDescription2;

    public String mTextWizard5_textDescription3;

    /**
     * A null object leaves every field null. Otherwise optString gives an empty string for any
     * missing key, so a non-null object leaves no field null.
     */
    public WizardInfoBean(JSONObject objJson) {
        if(objJson != null) {
            // Keys are numbered across steps: 1 to 3 fill step two, 4 and 5 fill step three, 6
            // fills step four and 7 to 9 fill step five. For example, description_5 lands in
            // mTextWizard3_textDescription2, so adding a key in the middle shifts every later
            // mapping.
            this.mTextWizard2_textDescription1 = objJson.optString("description_1");
            this.mTextWizard2_textDescription2 = objJson.optString("description_2");
            this.mTextWizard2_textDescription3 = objJson.optString("description_3");
            this.mTextWizard3_textDescription1 = objJson.optString("description_4");
            this.mTextWizard3_textDescription2 = objJson.optString("description_5");
            this.mTextWizard4_textDescription1 = objJson.optString("description_6");
            this.mTextWizard5_textDescription1 = objJson.optString("description_7");
            this.mTextWizard5_textDescription2 = objJson.optString("description_8");
            this.mTextWizard5_textDescription3 = objJson.optString("description_9");
        }
    }
}
