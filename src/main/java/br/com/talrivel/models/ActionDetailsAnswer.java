/*
 * Response model holding an id and the list of questions read from JSON keys id and perguntas.
 * toString appends each question's own text with no separator, so two questions A and B print as
 * {perguntas: AB }.
 */
package br.com.talrivel.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActionDetailsAnswer extends BaseModel {

	@SerializedName("id")
	private Integer id;

	@SerializedName("perguntas")
	private List<ActionQuestionModel> perguntas;


	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public List<ActionQuestionModel> getPerguntas() {
		return perguntas;
	}

	public void setPerguntas(List<ActionQuestionModel> perguntas) {
		this.perguntas = perguntas;
	}

	public String toString() {
		StringBuilder stringBuilder = new StringBuilder("{perguntas: ");

		for (ActionQuestionModel actionQuestionObject : perguntas) {
			stringBuilder.append(actionQuestionObject);
		}

		stringBuilder.append(" }");

		return stringBuilder.toString();
	}

}
