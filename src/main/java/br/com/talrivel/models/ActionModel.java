/*
 * Gson model of one action from the server: id, name, description, type, cover and thumbnail
 * strings, and a released flag. Each field is a boxed type and stays null when its JSON key is
 * absent.
 */
package br.com.talrivel.models;

import com.google.gson.annotations.SerializedName;

public class ActionModel {

	@SerializedName("id")
	private Integer id;

	@SerializedName("nome")
	private String nome;

	@SerializedName("descricao")
	private String descricao;

	@SerializedName("tipo")
	private String tipo;

	@SerializedName("capa")
	private String capa;

	@SerializedName("thumb")
	private String thumb;

	/**
	 * Boolean rather than boolean, so a missing key gives null. Code that unboxes it must check
	 * for that first.
	 */
	@SerializedName("liberado")
	private Boolean liberado;

	public Integer getId() {
		return id;
	}

	public String getNome() {
		return nome;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getTipo() {
		return tipo;
	}

	public String getCapa() {
		return capa;
	}

	public String getThumb() {
		return thumb;
	}

	public Boolean getLiberado() {
		return liberado;
	}
}
