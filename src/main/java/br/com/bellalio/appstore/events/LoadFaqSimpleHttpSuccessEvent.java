/*
 * Event that wraps the ServerResponse of a successful FAQ HTTP request. The setter lets the
 * payload change after construction.
 */
package br.com.bellalio.appstore.events;

import br.com.bellalio.net.response.ServerResponse;

public class LoadFaqSimpleHttpSuccessEvent {

	private ServerResponse httpData;
	
	public LoadFaqSimpleHttpSuccessEvent(ServerResponse httpData) {
		this.httpData = httpData;
	}
	
	public ServerResponse getHttpData() {
		return httpData;
	}

	public void setHttpData(ServerResponse httpData) {
		this.httpData = httpData;
	}	
}
