package br.com.talrivel.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one class, with its app URL, images, certificate message and the concluded and
 * released flags. It is Serializable, and all its fields are String, Integer or Boolean, so a
 * whole instance can go into an Intent extra or a Bundle.
 */
public class ClassesModel implements Serializable {

	@SerializedName("id")
	private Integer id;

	@SerializedName("nome")
	private String nome;

	@SerializedName("tipo")
	private String tipo;

	/**
	 * The JSON key is urlAPP, spelled exactly like the field.
	 */
	@SerializedName("urlAPP")
	private String urlAPP;

	@SerializedName("capa")
	private String capa;

	@SerializedName("thumb")
	private String thumb;

	@SerializedName("mensagemCertificado")
	private String mensagemCertificado;

	@SerializedName("concluido")
	private Boolean concluido;

	@SerializedName("liberado")
	private Boolean liberado;

	public Integer getId() {
		return id;
	}

	public String getNome() {
		return nome;
	}

	public String getTipo() {
		return tipo;
	}

	public String getUrlAPP() {
		return urlAPP;
	}

	public String getCapa() {
		return capa;
	}

	public String getThumb() {
		return thumb;
	}

	public String getMensagemCertificado() {
		return mensagemCertificado;
	}

	public Boolean getConcluido() {
		return concluido;
	}

	public Boolean getLiberado() {
		return liberado;
	}
}
