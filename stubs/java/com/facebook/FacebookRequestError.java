// Stand-in for the Facebook Android SDK 3.x FacebookRequestError. The app only names it as the
// type of an error callback's parameter.
package com.facebook;

public final class FacebookRequestError {

    private FacebookRequestError() {
    }
}
