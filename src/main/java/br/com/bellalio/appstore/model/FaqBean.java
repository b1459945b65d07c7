/*
 * Immutable FAQ entry with a category, question text and answer, set only in the constructor; it
 * is Serializable, and category has no getter.
 */
package br.com.bellalio.appstore.model;

import java.io.Serializable;

/**
 * One question of the customized FAQ with its answer.
 */
public class FaqBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String category;

	private final String description;

	private final String answer;

	public FaqBean(String category, String description, String answer) {
		this.category = category;
		this.description = description;
		this.answer = answer;
	}

	public String getDescription() {
		return description;
	}

	public String getAnswer() {
		return answer;
	}
}
