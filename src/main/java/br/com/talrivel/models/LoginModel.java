package br.com.talrivel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Login answer: authorization flag, name and points, plus a password the client sets, which no
 * JSON key names. It is Parcelable so MainActivity can receive it through an Intent extra. The
 * parcel carries success, authorized, name, points and password, but not message, so a copy
 * rebuilt from a parcel has a null message.
 */
public class LoginModel extends BaseModel implements Parcelable {

	@SerializedName("autorizado")
	private Boolean authorized;

	@SerializedName("nome")
	private String name;

	@SerializedName("pontos")
	private Integer points;

	/**
	 * With no SerializedName, Gson matches this field only to a JSON key literally named password.
	 */
	private String password;

	public Boolean getAuthorized() {
		return authorized;
	}

	public String getName() {
		return name;
	}

	public Integer getPoints() {
		return points;
	}

	public void setPoints(Integer points) {
		this.points = points;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Leaves out password and success, so logging this model does not print the password.
	 */
	@Override
	public String toString() {
		return "LoginModel{" +
				"authorized=" + authorized +
				", name='" + name + '\'' +
				", points=" + points +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of writes here must match the order of reads in the Parcel constructor, or
		// values land in the wrong fields. writeValue keeps nulls for the boxed fields.
		dest.writeValue(getSuccess());
		dest.writeValue(authorized);
		dest.writeString(name);
		dest.writeValue(points);
		dest.writeString(password);
	}

	/**
	 * Reads the values back in exactly the order writeToParcel wrote them. success goes through
	 * the setter because that field is private to BaseModel.
	 */
	protected LoginModel(Parcel in) {
		setSuccess((Boolean) in.readValue(Boolean.class.getClassLoader()));
		authorized = (Boolean) in.readValue(Boolean.class.getClassLoader());
		name = in.readString();
		points = (Integer) in.readValue(Integer.class.getClassLoader());
		password = in.readString();
	}

	/**
	 * Android uses this to rebuild the model from the Intent extra.
	 */
	public static final Parcelable.Creator<LoginModel> CREATOR = new Parcelable.Creator<LoginModel>() {

		public LoginModel createFromParcel(Parcel in) {
			return new LoginModel(in);
		}

		public LoginModel[] newArray(int size) {
			return new LoginModel[size];
		}
	};
}
