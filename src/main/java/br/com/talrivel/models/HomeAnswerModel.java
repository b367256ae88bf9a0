package br.com.talrivel.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Home screen answer: a description text plus the list of banners, on top of the common success
 * and message.
 */
public class HomeAnswerModel extends BaseModel {

	@SerializedName("descricao")
	private String description;

	@SerializedName("banners")
	private List<HomeBannerModel> banners;

	public String getDescription() {
		return description;
	}

	public List<HomeBannerModel> getBanners() {
		return banners;
	}
}
