package br.com.talrivel.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Server answer carrying the list of categories under the key categorias.
 */
public class CategoriesAnswerModel extends BaseModel {

	@SerializedName("categorias")
	private List<CategoryModel> categories;

	public List<CategoryModel> getCategories() {
		return categories;
	}
}
