package br.com.talrivel.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Server answer carrying the list of products under the key produtos.
 */
public class ProductAnswerModel extends BaseModel {

	@SerializedName("produtos")
	private List<ProductModel> products;

	public List<ProductModel> getProducts() {
		return products;
	}
}
