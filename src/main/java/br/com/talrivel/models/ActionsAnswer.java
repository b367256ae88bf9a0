/*
 * Response model wrapping the action list under JSON key acoes; toString concatenates each
 * action's text with no separator inside "{acoes: " and " }".
 */
package br.com.talrivel.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActionsAnswer extends BaseModel {
	
	@SerializedName("acoes")
	private List<ActionModel> acoes;


	public List<ActionModel> getAcoes() {
		return acoes;
	}

	public void setAcoes(List<ActionModel> acoes) {
		this.acoes = acoes;
	}

	public String toString() {
		StringBuilder stringBuilder = new StringBuilder("{acoes: ");
		
		for(ActionModel actionObject : acoes) {
			stringBuilder.append(actionObject);
		}
		
		stringBuilder.append(" }");

		return stringBuilder.toString();
	}
}
