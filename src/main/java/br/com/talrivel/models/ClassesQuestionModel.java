/*
 * Question item for a class, read from JSON keys id, pergunta, tipo, video and alternativas, with
 * plain accessors and a toString that lists every field. Unlike the answer models, it does not
 * extend BaseModel.
 */
package br.com.talrivel.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClassesQuestionModel {

	@SerializedName("id")
	private Integer id;

	@SerializedName("pergunta")
	private String pergunta;

	@SerializedName("tipo")
	private String tipo;

	@SerializedName("video")
	private String video;

	/**
	 * Reuses the action alternative model, so class and action questions share one alternative
	 * JSON shape.
	 */
	@SerializedName("alternativas")
	private List<ActionQuestionAlternativesModel> alternativas;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getPergunta() {
		return pergunta;
	}

	public void setPergunta(String pergunta) {
		this.pergunta = pergunta;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public List<ActionQuestionAlternativesModel> getAlternativas() {
		return alternativas;
	}

	public void setAlternativas(List<ActionQuestionAlternativesModel> alternativas) {
		this.alternativas = alternativas;
	}

	/**
	 * Strings are quoted and the list prints through List.toString; a question with id 1 and no
	 * video shows id=1 and video='null'.
	 */
	@Override
	public String toString() {
		return "ClassesQuestionModel{" +
				"id=" + id +
				", pergunta='" + pergunta + '\'' +
				", tipo='" + tipo + '\'' +
				", video='" + video + '\'' +
				", alternativas=" + alternativas +
				'}';
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}
}
