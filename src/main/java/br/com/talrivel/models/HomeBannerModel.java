package br.com.talrivel.models;

import com.google.gson.annotations.SerializedName;

/**
 * One home banner: image string, link and description, read from the keys imagem, link and
 * descricao.
 */
public class HomeBannerModel {

	@SerializedName("imagem")
	private String image;

	@SerializedName("link")
	private String link;

	@SerializedName("descricao")
	private String description;

	public String getImage() {
		return image;
	}

	public String getLink() {
		return link;
	}

	public String getDescription() {
		return description;
	}
}
