/*
 * Gson fills both private fields by reflection from the JSON keys named in SerializedName; a key
 * absent from the JSON leaves its field null.
 */
package br.com.bellalio.appstore.model;

import com.google.gson.annotations.SerializedName;

/**
 * One FAQ entry as Gson reads it from the FAQ list, the same list the customized FAQ reads:
 * {"pergunta": question, "resposta": answer}.
 */
public class FaqSimpleBean {

	@SerializedName("pergunta")
	private String description;

	@SerializedName("resposta")
	private String answer;

	public String getDescription() {
		return description;
	}

	public String getAnswer() {
		return answer;
	}
}
