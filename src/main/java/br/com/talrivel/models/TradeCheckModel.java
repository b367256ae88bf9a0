package br.com.talrivel.models;

import com.google.gson.annotations.SerializedName;

/**
 * One trade record: date, product, code and status, all kept as the strings the server sends.
 */
public class TradeCheckModel {

	@SerializedName("data")
	private String date;

	@SerializedName("produto")
	private String product;

	@SerializedName("codigo")
	private String codigo;

	@SerializedName("status")
	private String status;

	public String getDate() {
		return date;
	}

	public String getProduct() {
		return product;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getStatus() {
		return status;
	}
}
