/*
 * Parses a feed response. parse turns the raw text into a JSONObject, and the constructor builds a
 * FacebookBean for each element of the optional feedItems array. Entries rejected with
 * NullBeanException are logged and skipped. A JSONException from any entry aborts parsing, and
 * parse then returns null.
 */
package br.com.bellalio.appstore.model;

import br.com.bellalio.appstore.exception.NullBeanException;
import br.com.bellalio.http.parser.ValueParser;
import br.com.bellalio.log.AppLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookResponseBean implements ValueParser, Serializable {

    private static final long serialVersionUID = 7472020637368402851L;
    private static final String TAG = FacebookResponseBean.class.getSimpleName();

    public List<FacebookBean> feedItems;

    public FacebookResponseBean() {

    }

    public FacebookResponseBean(JSONObject json) throws JSONException {
    		// The list starts empty, so a null object or a missing feedItems array gives an empty
    		// list.
    		feedItems = new ArrayList<>();
            if (json != null) {

            	// This local variable shadows the field, which is why the add below goes through
            	// this.feedItems.
            	JSONArray feedItems = json.optJSONArray("feedItems");

            	if(feedItems!=null){
            		for (int i = 0; i < feedItems.length(); i++) {
            			try{
            				// optJSONObject returns null for an element that is not an object.
            				// FacebookBean rejects that with NullBeanException, so such elements
            				// are dropped and the rest of the batch still parses.
            				this.feedItems.add(new FacebookBean(feedItems.optJSONObject(i)));
            			}catch(NullBeanException ne){
            				AppLog.logErrorThrowable(TAG, "JSONObject media is null !", ne);
            			}
            			
            		}
            	}

    		}
    	}
    

    @Override
    public ValueParser parse(String response) {

        FacebookResponseBean serviceResponse = null;
        try {
            JSONObject json = new JSONObject(response);
            serviceResponse = new FacebookResponseBean(json);
        } catch (JSONException e) {
            AppLog.logErrorThrowable(TAG, "Erro ao parsear FacebookReponsebean ", e);
            serviceResponse = null;
        }

        return serviceResponse; 

    }


}
