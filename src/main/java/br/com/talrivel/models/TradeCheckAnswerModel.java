package br.com.talrivel.models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a trade check, adding the authorization flag. isAuthorized returns a Boolean that is
 * null when the key is absent.
 */
public class TradeCheckAnswerModel extends BaseModel {

	@SerializedName("autorizado")
	private Boolean authorized;

	public Boolean isAuthorized() {
		return authorized;
	}
}
