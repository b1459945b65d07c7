// Stand-in for the Facebook Android SDK 3.x Response of a Graph API request.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {

    private final GraphObject graphObject;

    Response(GraphObject graphObject) {
        this.graphObject = graphObject;
    }

    /** Null when the request failed. */
    public final GraphObject getGraphObject() {
        return graphObject;
    }
}
