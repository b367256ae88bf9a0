package br.com.talrivel.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one news item: id, title, text, image and link.
 */
public class NewModel {

	@SerializedName("id")
	private Integer id;

	@SerializedName("titulo")
	private String title;

	@SerializedName("texto")
	private String text;

	@SerializedName("imagem")
	private String image;

	@SerializedName("link")
	private String link;

	public Integer getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getImage() {
		return image;
	}

	public String getLink() {
		return link;
	}
}
