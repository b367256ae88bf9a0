/*
 * Response model for the news list under JSON key novidades. toString concatenates each item's
 * text, and its null check makes an absent list print as "{news:  }".
 */
package br.com.talrivel.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewAnswerModel extends BaseModel {
	
	@SerializedName("novidades")
	private List<NewModel> news;


	public List<NewModel> getNews() {
		return news;
	}

	public void setNews(List<NewModel> news) {
		this.news = news;
	}

	public String toString() {
		StringBuilder stringBuilder = new StringBuilder("{news: ");
		
		if (news != null) {
			for(NewModel newObject : news) {
				stringBuilder.append(newObject);
			}
		}
		
		stringBuilder.append(" }");

		return stringBuilder.toString();
	}
}
