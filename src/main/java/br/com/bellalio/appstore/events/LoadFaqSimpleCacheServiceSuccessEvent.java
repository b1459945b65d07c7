/*
 * Bus event carrying the simple FAQ read from the cache as two lists, descriptions and answers.
 * Both are kept by reference, so later changes by either side show through.
 */
package br.com.bellalio.appstore.events;

import java.util.ArrayList;

public class LoadFaqSimpleCacheServiceSuccessEvent {

	private final ArrayList<String> listDescription;

	private final ArrayList<String> listAnswers;

	public LoadFaqSimpleCacheServiceSuccessEvent(ArrayList<String> listDescription, ArrayList<String> listAnswers) {
		this.listDescription = listDescription;
		this.listAnswers = listAnswers;
	}

	public ArrayList<String> getListDescription() {
		return listDescription;
	}

	public ArrayList<String> getListAnswers() {
		return listAnswers;
	}
}
