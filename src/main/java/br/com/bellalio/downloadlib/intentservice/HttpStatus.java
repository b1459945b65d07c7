/*
 * Maps the HTTP status codes the downloader acts on to names.
 */
package br.com.bellalio.downloadlib.intentservice;

//Contains the HTTP status codes
enum HttpStatus {
	NOT_FOUND(404),
	OK(200),
	REDIRECT(302);
	
	public int code;
	
	private HttpStatus(int code) {
		this.code = code;
	}
}
