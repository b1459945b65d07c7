/*
 * Carrier for a server reply: status, headers, body, an optional parser and a stream. It adds
 * helpers for header lookup and for turning an arbitrary object back into this type.
 */
package br.com.bellalio.net.response;

import android.content.Context;

import br.com.bellalio.net.StringResources;
import br.com.bellalio.http.parser.ValueParser;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Map;

public class ServerResponse implements Serializable {

	public int statusCode;
	public String statusMessage;
	public Map<String, String> headers;
	public String body;
	public ValueParser parser;
	public InputStream stream;
	
	/**
	 * Retorna o ValueHeader da chave Passada
	 * */
	public String getHeader(String header) {
		// Returns an empty string when the map is null or empty, but null when the map has entries
		// and lacks the key.
		String headerValue = "";
		
		if (this.headers != null && this.headers.size() > 0) {
			headerValue = this.headers.get(header);
		}
		
		return headerValue;
	}

	/**
	 * Verifica se a resposta possui o header de validacao.
	 * */
	public boolean hasValidHeader(Context context) {
		// Requires a non-null headers map. The key looked up is the string resource
		// header_validate.
		return headers.containsKey(context.getString(StringResources.header_validate));
	}
	
	public static ServerResponse fromObject(Object object) {
		ServerResponse response = null;
		// Anything that is not a ServerResponse, including null, yields null instead of a
		// ClassCastException.
		if (object!=null && object instanceof ServerResponse) {
			response = (ServerResponse) object;
		}
		return response;
	}
}
