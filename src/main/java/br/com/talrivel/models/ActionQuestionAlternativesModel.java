package br.com.talrivel.models;

import com.google.gson.annotations.SerializedName;

/**
 * One choice of a quiz question, read by Gson from the keys id and resposta.
 */
public class ActionQuestionAlternativesModel {

	@SerializedName("id")
	private Integer id;

	@SerializedName("resposta")
	private String resposta;

	public Integer getId() {
		return id;
	}

	public String getResposta() {
		return resposta;
	}
}
