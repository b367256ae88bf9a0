/*
 * Points statement model holding the total earned, redeemed and expired, read from total_pontos,
 * total_resgatado and total_expirado, plus the item list under itens. The totals are boxed Long,
 * so a key missing from the response leaves its field null rather than 0.
 */
package br.com.talrivel.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExtractModel extends BaseModel {

	@SerializedName("total_pontos")
	private Long totalPoints;

	@SerializedName("total_resgatado")
	private Long usedPoints;

	@SerializedName("total_expirado")
	private Long expiredPoints;

	@SerializedName("itens")
	private List<ExtractItemModel> itens;

	public Long getTotalPoints() {
		return totalPoints;
	}

	public void setTotalPoints(Long totalPoints) {
		this.totalPoints = totalPoints;
	}

	public Long getUsedPoints() {
		return usedPoints;
	}

	public void setUsedPoints(Long usedPoints) {
		this.usedPoints = usedPoints;
	}

	public Long getExpiredPoints() {
		return expiredPoints;
	}

	public void setExpiredPoints(Long expiredPoints) {
		this.expiredPoints = expiredPoints;
	}

	public List<ExtractItemModel> getItens() {
		return itens;
	}

	public void setItens(List<ExtractItemModel> itens) {
		this.itens = itens;
	}
}
