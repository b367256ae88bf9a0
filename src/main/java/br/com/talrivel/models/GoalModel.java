/*
 * Monthly goal data for one store, read from capitalized JSON keys and passed between Android
 * components as a Parcelable. Six Integer and two Double fields may be null, so writeToParcel puts
 * a presence byte before each, and the Parcel constructor reads them back in exactly the same
 * order. The four strings go through writeString, which carries null by itself. The public
 * constructor sets all twelve fields at once, and CREATOR rebuilds instances on the receiving
 * side.
 */
package br.com.talrivel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GoalModel extends BaseModel implements Parcelable {

	/**
	 * Each annotation string must match the server key letter for letter, including case; Gson
	 * leaves the field null when the key is absent.
	 */
	@SerializedName("CodigoLoja")
	private Integer CodigoLoja;

	@SerializedName("FuncionariosLoja")
	private Integer FuncionariosLoja;

	@SerializedName("MetaMes")
	private Integer MetaMes;

	@SerializedName("RealizadosMes")
	private Integer RealizadosMes;

	@SerializedName("PontonsConquistados")
	private Integer PontonsConquistados;

	@SerializedName("DeficitMes")
	private Integer DeficitMes;

	@SerializedName("NomeLoja")
	private String NomeLoja;

	@SerializedName("CategoriaLoja")
	private String CategoriaLoja;

	@SerializedName("StatusLoja")
	private String StatusLoja;

	@SerializedName("MesNome")
	private String MesNome;

	/**
	 * Balances are Double, so fractional points are kept; a missing key gives null, which the
	 * presence byte handles when parcelling.
	 */
	@SerializedName("SaldoDePontosPropietario")
	private Double SaldoDePontosPropietario;

	@SerializedName("SaldoDePonstosEquipeVendas")
	private Double SaldoDePonstosEquipeVendas;


	/**
	 * Parameters follow the field order, and each is stored as given, nulls included.
	 */
	public GoalModel(Integer codigoLoja, Integer funcionariosLoja, Integer metaMes, Integer realizadosMes, Integer pontonsConquistados, Integer deficitMes, String nomeLoja, String categoriaLoja, String statusLoja, String mesNome, Double saldoDePontosPropietario, Double saldoDePonstosEquipeVendas) {
		CodigoLoja = codigoLoja;
		FuncionariosLoja = funcionariosLoja;
		MetaMes = metaMes;
		RealizadosMes = realizadosMes;
		PontonsConquistados = pontonsConquistados;
		DeficitMes = deficitMes;
		NomeLoja = nomeLoja;
		CategoriaLoja = categoriaLoja;
		StatusLoja = statusLoja;
		MesNome = mesNome;
		SaldoDePontosPropietario = saldoDePontosPropietario;
		SaldoDePonstosEquipeVendas = saldoDePonstosEquipeVendas;
	}

	public Integer getCodigoLoja() {
		return CodigoLoja;
	}

	public void setCodigoLoja(Integer codigoLoja) {
		CodigoLoja = codigoLoja;
	}

	public Integer getFuncionariosLoja() {
		return FuncionariosLoja;
	}

	public void setFuncionariosLoja(Integer funcionariosLoja) {
		FuncionariosLoja = funcionariosLoja;
	}

	public Integer getMetaMes() {
		return MetaMes;
	}

	public void setMetaMes(Integer metaMes) {
		MetaMes = metaMes;
	}

	public Integer getRealizadosMes() {
		return RealizadosMes;
	}

	public void setRealizadosMes(Integer realizadosMes) {
		RealizadosMes = realizadosMes;
	}

	public Integer getPontonsConquistados() {
		return PontonsConquistados;
	}

	public void setPontonsConquistados(Integer pontonsConquistados) {
		PontonsConquistados = pontonsConquistados;
	}

	public Integer getDeficitMes() {
		return DeficitMes;
	}

	public void setDeficitMes(Integer deficitMes) {
		DeficitMes = deficitMes;
	}

	public String getNomeLoja() {
		return NomeLoja;
	}

	public void setNomeLoja(String nomeLoja) {
		NomeLoja = nomeLoja;
	}

	public String getCategoriaLoja() {
		return CategoriaLoja;
	}

	public void setCategoriaLoja(String categoriaLoja) {
		CategoriaLoja = categoriaLoja;
	}

	public String getStatusLoja() {
		return StatusLoja;
	}

	public void setStatusLoja(String statusLoja) {
		StatusLoja = statusLoja;
	}

	public String getMesNome() {
		return MesNome;
	}

	public void setMesNome(String mesNome) {
		MesNome = mesNome;
	}

	public Double getSaldoDePontosPropietario() {
		return SaldoDePontosPropietario;
	}

	public void setSaldoDePontosPropietario(Double saldoDePontosPropietario) {
		SaldoDePontosPropietario = saldoDePontosPropietario;
	}

	public Double getSaldoDePonstosEquipeVendas() {
		return SaldoDePonstosEquipeVendas;
	}

	public void setSaldoDePonstosEquipeVendas(Double saldoDePonstosEquipeVendas) {
		SaldoDePonstosEquipeVendas = saldoDePonstosEquipeVendas;
	}

	@Override
	public String toString() {
		return "GoalModel{" +
				"codigoLoja=" + CodigoLoja +
				", funcionariosLoja=" + FuncionariosLoja +
				", metaMes=" + MetaMes +
				", realizadosMes=" + RealizadosMes +
				", pontonsConquistados=" + PontonsConquistados +
				", deficitMes=" + DeficitMes +
				", nomeLoja='" + NomeLoja + '\'' +
				", categoriaLoja='" + CategoriaLoja + '\'' +
				", statusLoja='" + StatusLoja + '\'' +
				", mesNome='" + MesNome + '\'' +
				", saldoDePontosPropietario=" + SaldoDePontosPropietario +
				", saldoDePonstosEquipeVendas=" + SaldoDePonstosEquipeVendas +
				'}';
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	// Nullable numbers are written as a presence byte followed by the value
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Example: CodigoLoja 42 writes byte 1 and then int 42, while null writes only byte 0, so
		// the reader must not read an int in that case.
		if (CodigoLoja == null) {
			dest.writeByte((byte) (0));
		} else {
			dest.writeByte((byte) (1));
			dest.writeInt(CodigoLoja);
		}
		if (FuncionariosLoja == null) {
			dest.writeByte((byte) (0));
		} else {
			dest.writeByte((byte) (1));
			dest.writeInt(FuncionariosLoja);
		}
		if (MetaMes == null) {
			dest.writeByte((byte) (0));
		} else {
			dest.writeByte((byte) (1));
			dest.writeInt(MetaMes);
		}
		if (RealizadosMes == null) {
			dest.writeByte((byte) (0));
		} else {
			dest.writeByte((byte) (1));
			dest.writeInt(RealizadosMes);
		}
		if (PontonsConquistados == null) {
			dest.writeByte((byte) (0));
		} else {
			dest.writeByte((byte) (1));
			dest.writeInt(PontonsConquistados);
		}
		if (DeficitMes == null) {
			dest.writeByte((byte) (0));
		} else {
			dest.writeByte((byte) (1));
			dest.writeInt(DeficitMes);
		}
		// These four strings need no presence byte because writeString records null and readString
		// returns it.
		dest.writeString(NomeLoja);
		dest.writeString(CategoriaLoja);
		dest.writeString(StatusLoja);
		dest.writeString(MesNome);
		// The doubles follow the strings, and the constructor reads them in that same position;
		// moving them on only one side shifts every later value.
		if (SaldoDePontosPropietario == null) {
			dest.writeByte((byte) (0));
		} else {
			dest.writeByte((byte) (1));
			dest.writeDouble(SaldoDePontosPropietario);
		}
		if (SaldoDePonstosEquipeVendas == null) {
			dest.writeByte((byte) (0));
		} else {
			dest.writeByte((byte) (1));
			dest.writeDouble(SaldoDePonstosEquipeVendas);
		}
	}

	protected GoalModel(Parcel in) {
		// Mirrors writeToParcel step by step: a 0 byte yields null without consuming an int, and
		// any other byte is followed by the value.
		CodigoLoja = in.readByte() == 0 ? null : in.readInt();
		FuncionariosLoja = in.readByte() == 0 ? null : in.readInt();
		MetaMes = in.readByte() == 0 ? null : in.readInt();
		RealizadosMes = in.readByte() == 0 ? null : in.readInt();
		PontonsConquistados = in.readByte() == 0 ? null : in.readInt();
		DeficitMes = in.readByte() == 0 ? null : in.readInt();
		NomeLoja = in.readString();
		CategoriaLoja = in.readString();
		StatusLoja = in.readString();
		MesNome = in.readString();
		SaldoDePontosPropietario = in.readByte() == 0 ? null : in.readDouble();
		SaldoDePonstosEquipeVendas = in.readByte() == 0 ? null : in.readDouble();
	}

	/**
	 * Parcelable requires this exact public static name; the framework looks it up to unparcel
	 * instances and delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<GoalModel> CREATOR = new Parcelable.Creator<GoalModel>() {

		public GoalModel createFromParcel(Parcel in) {
			return new GoalModel(in);
		}

		// The array starts with every slot null, for the caller to fill.
		public GoalModel[] newArray(int size) {
			return new GoalModel[size];
		}
	};
}
