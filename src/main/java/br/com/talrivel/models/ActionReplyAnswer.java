/*
 * Reply result for an action: an id, the answer list read from JSON key gabarito, a message, and
 * points read from the capitalized key Pontos, all with plain accessors.
 */
package br.com.talrivel.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActionReplyAnswer extends BaseModel {

	@SerializedName("id")
	private Integer id;

	/**
	 * The Java name is perguntas but the JSON key is gabarito, so only the annotation decides what
	 * fills this list.
	 */
	@SerializedName("gabarito")
	private List<ActionReplyQuestionModel> perguntas;

	@SerializedName("mensagem")
	private String mensagem;

	@SerializedName("Pontos")
	private Integer points;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public List<ActionReplyQuestionModel> getPerguntas() {
		return perguntas;
	}

	public void setPerguntas(List<ActionReplyQuestionModel> perguntas) {
		this.perguntas = perguntas;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public Integer getPoints() {
		return points;
	}

	public void setPoints(Integer points) {
		this.points = points;
	}

	/**
	 * Points are not printed; with id 3 and message ok the text ends as ", id= 3, mensagem='ok }".
	 */
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder("{gabarito: ");

		stringBuilder.append(perguntas);

		stringBuilder.append(", id= " + id + ", mensagem='" + mensagem);

		stringBuilder.append(" }");

		return stringBuilder.toString();
	}
}
