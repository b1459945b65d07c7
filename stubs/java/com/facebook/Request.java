// Stand-in for the Facebook Android SDK 3.x Graph API Request. Nothing is sent anywhere: as a
// request without an open session does in the SDK, it answers with no graph object.
package com.facebook;

import android.os.Bundle;

public class Request {

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
    }

    public Response executeAndWait() {
        return new Response(null);
    }
}
