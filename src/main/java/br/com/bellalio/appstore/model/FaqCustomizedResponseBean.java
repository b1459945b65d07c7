/*
 * Turns a JSON array of FAQ entries into FaqBean items. Each item takes its entry's pergunta and
 * resposta strings, and null is passed as the first FaqBean argument.
 */
package br.com.bellalio.appstore.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaqCustomizedResponseBean implements Serializable{

	private static final long serialVersionUID = -2933620016393541749L;
	
    private static final String TAG = FaqCustomizedResponseBean.class.getSimpleName();

    public List<FaqBean> faqCategoryItems;

    public FaqCustomizedResponseBean() {

    }

    public FaqCustomizedResponseBean(JSONArray json) throws JSONException {
    	// A null array gives an empty list. An element that is not an object, or that lacks either
    	// key, throws JSONException and stops the whole build.
    	faqCategoryItems = new ArrayList<>();
            if (json != null) {

            	for(int i=0; i<json.length(); i++){
            	JSONObject jsonObject=json.getJSONObject(i);
            	String pergunta=jsonObject.getString("pergunta");
            	String resposta=jsonObject.getString("resposta");
            	
            	FaqBean faqItem=new FaqBean(null, pergunta, resposta);
            	this.faqCategoryItems.add(faqItem);
            	}
            	
            }
            // Prints the final item count to standard output.
            System.out.println(this.faqCategoryItems.size());
       }
    }
