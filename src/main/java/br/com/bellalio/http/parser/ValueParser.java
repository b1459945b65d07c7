/*
 * Turns a response body string into a ValueParser result; ServerResponse carries one in its parser
 * field.
 */
package br.com.bellalio.http.parser;

public interface ValueParser {
	ValueParser parse(String body);
}
