/*
 * Response wrapper whose single goal is read from JSON key Meta; toString nests the goal's own
 * text.
 */
package br.com.talrivel.models;

import com.google.gson.annotations.SerializedName;

public class GoalsModel extends BaseModel {

	@SerializedName("Meta")
	private GoalModel meta;

	public GoalsModel(GoalModel meta) {
		this.meta = meta;
	}

	public GoalModel getMeta() {
		return meta;
	}

	public void setMeta(GoalModel meta) {
		this.meta = meta;
	}

	@Override
	public String toString() {
		return "GoalsModel{" +
				"meta=" + meta +
				'}';
	}
}
