package br.com.talrivel.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a catalog product. The field names differ from the JSON keys: id goes into code,
 * codigo into external and imagem into link.
 */
public class ProductModel {

	@SerializedName("id")
	private Integer code;

	@SerializedName("titulo")
	private String title;

	@SerializedName("pontos")
	private Integer points;

	@SerializedName("codigo")
	private String external;

	@SerializedName("detalhes")
	private String details;

	@SerializedName("imagem")
	private String link;

	public Integer getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}

	public Integer getPoints() {
		return points;
	}

	public String getExternal() {
		return external;
	}

	public String getDetails() {
		return details;
	}

	public String getLink() {
		return link;
	}
}
