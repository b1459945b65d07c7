package br.com.bellalio.appstore.model;

/**
 * One FAQ entry as Gson reads it from the FAQ list: {"description": question, "answer": answer}.
 */
public class FaqSimpleBean {

	private String description;

	private String answer;

	public String getDescription() {
		return description;
	}

	public String getAnswer() {
		return answer;
	}
}
