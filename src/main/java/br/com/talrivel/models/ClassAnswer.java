/*
 * Response model whose list of class items is read from JSON key acoes, the same key ActionsAnswer
 * uses, and exposed through getClasses and setClasses. toString concatenates each item's text
 * between braces.
 */
package br.com.talrivel.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClassAnswer extends BaseModel {
	
	@SerializedName("acoes")
	private List<ClassesModel> acoes;


	public List<ClassesModel> getClasses() {
		return acoes;
	}

	public void setClasses(List<ClassesModel> acoes) {
		this.acoes = acoes;
	}

	public String toString() {
		StringBuilder stringBuilder = new StringBuilder("{acoes: ");
		
		for(ClassesModel actionObject : acoes) {
			stringBuilder.append(actionObject);
		}
		
		stringBuilder.append(" }");

		return stringBuilder.toString();
	}
}
