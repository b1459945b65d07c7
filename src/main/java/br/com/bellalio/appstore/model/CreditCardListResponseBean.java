/*
 * Parses a card-list response. parse wraps the raw text in a JSONObject and passes it to the
 * constructor, which turns each element of the cc array into a CreditCardBean. Invalid JSON is
 * logged, and parse returns null.
 */
package br.com.bellalio.appstore.model;

import br.com.bellalio.http.parser.ValueParser;
import br.com.bellalio.log.AppLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardListResponseBean implements ValueParser, Serializable {

    private static final long serialVersionUID = -3141398556632400899L;
    private static final String TAG = CreditCardListResponseBean.class.getSimpleName();

    public List<CreditCardBean> creditCardList;

    public CreditCardListResponseBean() {
    }

    public CreditCardListResponseBean(JSONObject json) throws JSONException {

        // The list is created before the null and key checks. So a null object, or one without cc,
        // gives an empty list, never null. Only the no-argument constructor leaves the list null.
        creditCardList = new ArrayList<>();
        if(json != null) {

            if(json.has("cc")) {

                // getJSONArray and getJSONObject throw if cc is not an array or an element is not
                // an object, and that aborts the whole parse.
                JSONArray creditCards = json.getJSONArray("cc");
                for(int i = 0; i < creditCards.length(); i++) {
                    creditCardList.add(new CreditCardBean(creditCards.getJSONObject(i)));
                }
            }
        }
    }

    @Override
    public ValueParser parse(String response) {

        CreditCardListResponseBean creditCardListResponse = null;
        try {
            JSONObject json = new JSONObject(response);
            creditCardListResponse = new CreditCardListResponseBean(json);
        } catch(JSONException e) {
            AppLog.logErrorThrowable(TAG, "Error parsing Credit Card List ResponseBean", e);
            creditCardListResponse = null;
        }

        return creditCardListResponse;
    }
}
