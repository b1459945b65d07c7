// Stand-in for the Facebook Android SDK 3.x GraphObject: a Graph API result read by property
// name or as its JSON.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {

    Object getProperty(String propertyName);

    JSONObject getInnerJSONObject();
}
