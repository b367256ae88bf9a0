package br.com.talrivel.models;

import com.google.gson.annotations.SerializedName;

/**
 * Question text, chosen answer and a correctness flag for one reply. Unlike the read-only models,
 * it has setters, so code can build one as well as read it from JSON.
 */
public class ActionReplyQuestionModel {

	@SerializedName("pergunta")
	private String pergunta;

	@SerializedName("resposta")
	private String resposta;

	@SerializedName("correta")
	private Boolean correta;

	public String getPergunta() {
		return pergunta;
	}

	public void setPergunta(String pergunta) {
		this.pergunta = pergunta;
	}

	public String getResposta() {
		return resposta;
	}

	public void setResposta(String resposta) {
		this.resposta = resposta;
	}

	public Boolean getCorreta() {
		return correta;
	}

	public void setCorreta(Boolean correta) {
		this.correta = correta;
	}
}
