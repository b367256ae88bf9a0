package br.com.talrivel.models;

import com.google.gson.annotations.SerializedName;

/**
 * One statement entry: the date as a string, the description, and a Long value read from the key
 * valor.
 */
public class ExtractItemModel {

	@SerializedName("data")
	private String date;

	@SerializedName("descricao")
	private String description;

	@SerializedName("valor")
	private Long value;

	public String getDate() {
		return date;
	}

	public String getDescription() {
		return description;
	}

	public Long getValue() {
		return value;
	}
}
