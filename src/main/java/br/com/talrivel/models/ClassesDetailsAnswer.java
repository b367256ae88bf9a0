package br.com.talrivel.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Server answer carrying a class's questions under the key perguntas.
 */
public class ClassesDetailsAnswer extends BaseModel {

	@SerializedName("perguntas")
	private List<ClassesQuestionModel> perguntas;

	public List<ClassesQuestionModel> getPerguntas() {
		return perguntas;
	}
}
