/*
 * Bus event for a successful subscriber service call. It carries no data.
 */
package br.com.bellalio.appstore.events;

public class LoadSubscriberServiceSuccess {

}
