/*
 * Result of a trade request: points from key Pontos and whether it was done from key Realizado.
 * points is a primitive int, so a missing key reads as 0, while made stays null.
 */
package br.com.talrivel.models;

import com.google.gson.annotations.SerializedName;

public class MakeTradeAnswerModel extends BaseModel {

	@SerializedName("Pontos")
	private int points;

	@SerializedName("Realizado")
	private Boolean made;

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public Boolean isMade() {
		return made;
	}

	public void setMade(Boolean made) {
		this.made = made;
	}

	@Override
	public String toString() {
		return "MakeTradeAnswerModel{" +
				"points=" + points +
				", made=" + made +
				'}';
	}
}
