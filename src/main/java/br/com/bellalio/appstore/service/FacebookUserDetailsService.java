/*
 * Declares two calls: one loads user details, the other is stop.
 */
package br.com.bellalio.appstore.service;

public interface FacebookUserDetailsService {

    void loadUserDetails();

    void stop();
}
