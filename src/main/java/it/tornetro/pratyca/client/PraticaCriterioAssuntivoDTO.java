/*
 * Holds one record of sixteen values that ksoap2 SOAP serialization sends and receives: fifteen as
 * text and one as a Boolean. ksoap2 walks the object by index. getPropertyCount bounds the
 * indexes, getPropertyInfo gives each index its element name and type, getProperty reads a value
 * when a request is written, and setProperty stores a value when a response is read. Each index
 * must map to the same field in all three switches, so adding or reordering a field means editing
 * every switch and the count together. The bean getters and setters reach the same fields outside
 * serialization.
 */
package it.tornetro.pratyca.client;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Suppresses the raw Hashtable warning that comes from the getPropertyInfo signature required by
 * KvmSerializable.
 */
@SuppressWarnings("rawtypes")
public class PraticaCriterioAssuntivoDTO implements KvmSerializable {

	/**
	 * Dates, amounts, counts and codes are all kept as strings, so nothing here parses or checks
	 * them. Each field holds whatever text setProperty or a setter gave it.
	 */
	private String prtDataDecorrenza;
	private String prtImportoNetto;
	private String prtImportoRata;
	private String prtAgeCodice;
	private String prtCodiceGruppoProdotto;
	private String prtImportoInteressi;
	private String prtMontanteLordo;
	private String prtNumeroRate;
	private String prtPrCodice;
	private String prtTpprDescrizione;
	/**
	 * The only field that is not text. It sits at index 10 in every switch and is serialized with
	 * PropertyInfo.BOOLEAN_CLASS.
	 */
	private Boolean pragFlagAttivo;
	private String tipoProvvigione;
	private String pragProvApplicata;
	private String alimCategoriaProdotto;
	private String alimFlagEstingue;
	private String alimImportoResiduo;

	@Override
	public Object getProperty(int index) {
		// The index order here is the wire order. For example, index 10 returns pragFlagAttivo,
		// which matches the name that getPropertyInfo gives at index 10.
		switch (index) {
		case 0:
			return this.prtDataDecorrenza;
		case 1:
			return this.prtImportoNetto;
		case 2:
			return this.prtImportoRata;
		case 3:
			return this.prtAgeCodice;
		case 4:
			return this.prtCodiceGruppoProdotto;
		case 5:
			return this.prtImportoInteressi;
		case 6:
			return this.prtMontanteLordo;
		case 7:
			return this.prtNumeroRate;
		case 8:
			return this.prtPrCodice;
		case 9:
			return this.prtTpprDescrizione;
		case 10:
			return this.pragFlagAttivo;
		case 11:
			return this.tipoProvvigione;
		case 12:
			return this.pragProvApplicata;
		case 13:
			return this.alimCategoriaProdotto;
		case 14:
			return this.alimFlagEstingue;
		case 15:
			return this.alimImportoResiduo;
		}
		// An index outside 0 to 15 yields null instead of throwing.
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Must equal the number of cases in the switches. ksoap2 asks for indexes 0 to count minus
		// 1, so a smaller count would leave the highest indexes unserialized, such as
		// alimImportoResiduo at 15.
		return 16;
	}

	@Override
	public void setProperty(int index, Object val) {
		// Text fields are filled by calling toString on the incoming value. A null value therefore
		// throws NullPointerException, and any object that is not a string is stored as its
		// toString text. Indexes outside 0 to 15 are ignored.
		switch (index) {
		case 0:
			this.prtDataDecorrenza = val.toString();
			break;
		case 1:
			this.prtImportoNetto = val.toString();
			break;
		case 2:
			this.prtImportoRata = val.toString();
			break;
		case 3:
			this.prtAgeCodice = val.toString();
			break;
		case 4:
			this.prtCodiceGruppoProdotto = val.toString();
			break;
		case 5:
			this.prtImportoInteressi = val.toString();
			break;
		case 6:
			this.prtMontanteLordo = val.toString();
			break;
		case 7:
			this.prtNumeroRate = val.toString();
			break;
		case 8:
			this.prtPrCodice = val.toString();
			break;
		case 9:
			this.prtTpprDescrizione = val.toString();
			break;
		case 10:
			// This field is cast rather than converted with toString. A null value passes through
			// as null, and any value that is not a Boolean throws ClassCastException.
			this.pragFlagAttivo = (Boolean) val;
			break;
		case 11:
			this.tipoProvvigione = val.toString();
			break;
		case 12:
			this.pragProvApplicata = val.toString();
			break;
		case 13:
			this.alimCategoriaProdotto = val.toString();
			break;
		case 14:
			this.alimFlagEstingue = val.toString();
			break;
		case 15:
			this.alimImportoResiduo = val.toString();
			break;

		}
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// Fills the caller's info object in place and never reads the properties table. The names
		// become the XML element names, so they must match the remote element names exactly.
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "prtDataDecorrenza";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "prtImportoNetto";
			break;

		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "prtImportoRata";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "prtAgeCodice";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "prtCodiceGruppoProdotto";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "prtImportoInteressi";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "prtMontanteLordo";
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "prtNumeroRate";
			break;
		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "prtPrCodice";
			break;
		case 9:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "prtTpprDescrizione";
			break;
		case 10:
			// Declared as BOOLEAN_CLASS so the value travels as a boolean, which matches the
			// Boolean cast in setProperty.
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "pragFlagAttivo";
			break;
		case 11:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "tipoProvvigione";
			break;
		case 12:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "pragProvApplicata";
			break;
		case 13:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "alimCategoriaProdotto";
			break;
		case 14:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "alimFlagEstingue";
			break;
		case 15:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "alimImportoResiduo";
			break;

		}

	}

	/**
	 * The accessors from here on read and write the fields directly. They skip the toString
	 * conversion and casts that setProperty applies, so a null can be stored through them.
	 */
	public String getPrtDataDecorrenza() {
		return prtDataDecorrenza;
	}

	public void setPrtDataDecorrenza(String prtDataDecorrenza) {
		this.prtDataDecorrenza = prtDataDecorrenza;
	}

	public String getPrtImportoNetto() {
		return prtImportoNetto;
	}

	public void setPrtImportoNetto(String prtImportoNetto) {
		this.prtImportoNetto = prtImportoNetto;
	}

	public String getPrtImportoRata() {
		return prtImportoRata;
	}

	public void setPrtImportoRata(String prtImportoRata) {
		this.prtImportoRata = prtImportoRata;
	}

	public String getPrtAgeCodice() {
		return prtAgeCodice;
	}

	public void setPrtAgeCodice(String prtAgeCodice) {
		this.prtAgeCodice = prtAgeCodice;
	}

	public String getPrtCodiceGruppoProdotto() {
		return prtCodiceGruppoProdotto;
	}

	public void setPrtCodiceGruppoProdotto(String prtCodiceGruppoProdotto) {
		this.prtCodiceGruppoProdotto = prtCodiceGruppoProdotto;
	}

	public String getPrtImportoInteressi() {
		return prtImportoInteressi;
	}

	public void setPrtImportoInteressi(String prtImportoInteressi) {
		this.prtImportoInteressi = prtImportoInteressi;
	}

	public String getPrtMontanteLordo() {
		return prtMontanteLordo;
	}

	public void setPrtMontanteLordo(String prtMontanteLordo) {
		this.prtMontanteLordo = prtMontanteLordo;
	}

	public String getPrtNumeroRate() {
		return prtNumeroRate;
	}

	public void setPrtNumeroRate(String prtNumeroRate) {
		this.prtNumeroRate = prtNumeroRate;
	}

	public String getPrtPrCodice() {
		return prtPrCodice;
	}

	public void setPrtPrCodice(String prtPrCodice) {
		this.prtPrCodice = prtPrCodice;
	}

	public String getPrtTpprDescrizione() {
		return prtTpprDescrizione;
	}

	public void setPrtTpprDescrizione(String prtTpprDescrizione) {
		this.prtTpprDescrizione = prtTpprDescrizione;
	}

	public Boolean getPragFlagAttivo() {
		return pragFlagAttivo;
	}

	public void setPragFlagAttivo(Boolean pragFlagAttivo) {
		this.pragFlagAttivo = pragFlagAttivo;
	}

	public String getTipoProvvigione() {
		return tipoProvvigione;
	}

	public void setTipoProvvigione(String tipoProvvigione) {
		this.tipoProvvigione = tipoProvvigione;
	}

	public String getPragProvApplicata() {
		return pragProvApplicata;
	}

	public void setPragProvApplicata(String pragProvApplicata) {
		this.pragProvApplicata = pragProvApplicata;
	}

	public String getAlimCategoriaProdotto() {
		return alimCategoriaProdotto;
	}

	public void setAlimCategoriaProdotto(String alimCategoriaProdotto) {
		this.alimCategoriaProdotto = alimCategoriaProdotto;
	}

	public String getAlimFlagEstingue() {
		return alimFlagEstingue;
	}

	public void setAlimFlagEstingue(String alimFlagEstingue) {
		this.alimFlagEstingue = alimFlagEstingue;
	}

	public String getAlimImportoResiduo() {
		return alimImportoResiduo;
	}

	public void setAlimImportoResiduo(String alimImportoResiduo) {
		this.alimImportoResiduo = alimImportoResiduo;
	}

}
