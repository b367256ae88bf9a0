package br.com.talrivel.models;

import com.google.gson.annotations.SerializedName;

public class CategoryModel {

	@SerializedName("id")
	private Integer id;

	@SerializedName("nome")
	private String name;

	public CategoryModel(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public Integer getId() {
		return id;
	}

	/**
	 * The spinner of the products filter shows each entry's toString.
	 */
	@Override
	public String toString() {
		return name;
	}
}
