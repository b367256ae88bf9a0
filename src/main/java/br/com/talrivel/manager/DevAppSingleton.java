/*
 * Keeps one process-wide network setup and user session. The eagerly created instance configures
 * an OkHttp client with long timeouts, a Gson converter with a lenient Integer adapter, and a
 * Retrofit RestAdapter, then derives the NetworkInterface proxy from that adapter. Callers reach
 * all of it through getInstance. The login model and masked CPF are plain fields with no
 * synchronization, shared by every holder of the instance. The static strings are key names for
 * news and action items.
 */
package br.com.talrivel.manager;

import br.com.talrivel.models.LoginModel;
import br.com.talrivel.network.NetworkInterface;

import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class DevAppSingleton {
 
	/**
	 * Built when the class is first loaded, so the whole network setup in the constructor runs on
	 * first access.
	 */
	private static DevAppSingleton ourInstance = new DevAppSingleton();
	/**
	 * Both timeouts are in seconds, as applied in the constructor: 200 for reads and 60 for
	 * connecting.
	 */
	public static final int READ_TIMEOUT = 200;
	public static final int CONNECT_TIMEOUT = 60;
	private RestAdapter restAdapter;
	private NetworkInterface networkInterface;
	private OkHttpClient okHttpClient = new OkHttpClient();


	// NOVIDADES
	public static String NEW_MODEL_ID = "NEW_MODEL_ID";
	public static String NEW_MODEL_TITLE = "NEW_MODEL_TITLE";
	public static String NEW_MODEL_TEXT = "NEW_MODEL_TEXT";
	public static String NEW_MODEL_IMAGE = "NEW_MODEL_IMAGE";
	public static String NEW_MODEL_LINK = "NEW_MODEL_LINK";
	// ACOES
	public static String ACTION_MODEL_ID = "ACTION_MODEL_ID";
	public static String ACTION_MODEL_NAME = "ACTION_MODEL_NAME";
	//	USER
	private LoginModel loginModel;
	private String cpfMasked;

	public static DevAppSingleton getInstance() {
		return ourInstance;
	}

	private DevAppSingleton() {
        okHttpClient.setReadTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
		okHttpClient.setConnectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);

		GsonBuilder gsonBuilder = new GsonBuilder();
		// Integers arrive as strings or null; null and unparsable values become 0
		gsonBuilder.registerTypeAdapter(Integer.class, new TypeAdapter<Integer>() {
			@Override
			public void write(JsonWriter writer, Integer value) throws IOException {
				if (value == null) {
					writer.nullValue();
					return;
				}

				writer.value(value);
			}

			@Override
			public Integer read(JsonReader reader) throws IOException {
				// Example: JSON null gives 0, so a missing value and a real zero cannot be told
				// apart afterwards.
				if (reader.peek() == JsonToken.NULL) {
					reader.nextNull();
					return 0;
				}
				// nextString also accepts a JSON number token, so both 12 and "12" give 12, while
				// "1.5" or "abc" throw NumberFormatException and give 0.
				String stringValue = reader.nextString();
				try {
					return Integer.valueOf(stringValue);
				} catch (NumberFormatException e) {
					return 0;
				}
			}
		});
		// The base URL comes from the talrivel.api.url system property when it is set, and is read
		// only once here.
		restAdapter = new RestAdapter.Builder()
				.setEndpoint(System.getProperty("talrivel.api.url", "http://api.example:8030/talrivel/api"))
				// Requests carry the CPF and the password, so they are not logged.
				.setLogLevel(RestAdapter.LogLevel.NONE)
				.setConverter(new GsonConverter(gsonBuilder.create()))
				.setClient(new OkClient(okHttpClient))
				.build();
		// The proxy is built from the adapter as it stands now; calling setRestAdapter or
		// setOkHttpClient later swaps only the stored reference and does not rebuild this proxy.
		networkInterface = restAdapter.create(NetworkInterface.class);
	}

//	Getters and Setters:


	public RestAdapter getRestAdapter() {
		return restAdapter;
	}

	public void setRestAdapter(RestAdapter restAdapter) {
		this.restAdapter = restAdapter;
	}
	
	public NetworkInterface getNetworkInterface() {
		return networkInterface;
	}

	public void setNetworkInterface(NetworkInterface networkInterface) {
		this.networkInterface = networkInterface;
	}
	public OkHttpClient getOkHttpClient() {
		return okHttpClient;
	}

	public void setOkHttpClient(OkHttpClient okHttpClient) {
		this.okHttpClient = okHttpClient;
	}

	public LoginModel getLoginModel() {
		return loginModel;
	}

	public void setLoginModel(LoginModel loginModel) {
		this.loginModel = loginModel;
	}

	public String getCpfMasked() {
		return cpfMasked;
	}

	public void setCpfMasked(String cpfMasked) {
		this.cpfMasked = cpfMasked;
	}
}
