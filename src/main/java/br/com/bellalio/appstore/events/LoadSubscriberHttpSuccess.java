/*
 * Event that carries the subscriber response as a String in the final field homeBean.
 */
package br.com.bellalio.appstore.events;

public class LoadSubscriberHttpSuccess {
	
	private final String homeBean;

	public LoadSubscriberHttpSuccess(String homeBean) {
		this.homeBean = homeBean;
	}

	public String getHomeBean() {
		return homeBean;
	}

}
