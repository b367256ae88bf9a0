/*
 * Fields that the answer models share: the success flag and message of a server answer. Subclasses
 * add the payload keys.
 */
package br.com.talrivel.models;

import com.google.gson.annotations.SerializedName;

public class BaseModel {

	@SerializedName("success")
	private Boolean success;

	@SerializedName("message")
	private String message;

	/**
	 * Returns a Boolean that is null when the key is missing. An unboxing test such as the one in
	 * TradesActivity then throws.
	 */
	public Boolean getSuccess() {
		return success;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "BaseModel{" +
				"success=" + success +
				", message='" + message + '\'' +
				'}';
	}
}
