/*
 * Event that wraps the ServerResponse of a successful cached FAQ HTTP request. The setter can swap
 * the held response after construction.
 */
package br.com.bellalio.appstore.events;

import br.com.bellalio.net.response.ServerResponse;

public class LoadFaqSimpleCacheHttpSuccessEvent {

	private ServerResponse httpData;
	
	public LoadFaqSimpleCacheHttpSuccessEvent(ServerResponse httpData) {
		this.httpData = httpData;
	}
	
	public ServerResponse getHttpData() {
		return httpData;
	}

	public void setHttpData(ServerResponse httpData) {
		this.httpData = httpData;
	}	
}
