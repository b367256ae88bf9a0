package br.com.talrivel.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one quiz question: id, text, cover image and its list of choices.
 */
public class ActionQuestionModel {

	@SerializedName("id")
	private Integer id;

	@SerializedName("pergunta")
	private String pergunta;

	@SerializedName("imagemCapa")
	private String imagemCapa;

	/**
	 * Filled in the JSON order of the choices. It is null, not empty, when the key is absent.
	 */
	@SerializedName("alternativas")
	private List<ActionQuestionAlternativesModel> alternativas;

	public Integer getId() {
		return id;
	}

	public String getPergunta() {
		return pergunta;
	}

	public String getImagemCapa() {
		return imagemCapa;
	}

	public List<ActionQuestionAlternativesModel> getAlternativas() {
		return alternativas;
	}
}
