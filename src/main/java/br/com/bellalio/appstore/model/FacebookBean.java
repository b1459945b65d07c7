/*
 * Builds one feed entry from JSON. It requires a media node, wraps it in a MediaBean, and keeps it
 * alongside the avatar, the story and two counters.
 */
package br.com.bellalio.appstore.model;

import br.com.bellalio.appstore.exception.NullBeanException;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper class for news parsed as JSON
 * 
 *
 */
public class FacebookBean implements Serializable {

    private static final long serialVersionUID = 8969151608977155139L;
    
    public String avatarUrl;
    public String story;
    public int commentCount;
    public int likeCount;
    public MediaBean mediaBean;
    
   public FacebookBean(JSONObject json) throws NullBeanException, JSONException{
       // A null object raises NullBeanException. A missing media key makes json.get throw
       // JSONException instead.
       if(json == null || json.get("media") == null){
           throw new NullBeanException();
       }
       
       avatarUrl = json.getString("avatarUrl");
       story = json.getString("story");
       // The counters use optInt and fall back to 0. avatarUrl and story are required, and
       // getString throws when either is absent.
       commentCount = json.optInt("commentCount");
       likeCount = json.optInt("likeCount");
       
        mediaBean = new MediaBean(json.getJSONObject("media"));
    }

}
