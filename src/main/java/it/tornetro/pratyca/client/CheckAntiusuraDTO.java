/*
 * Carries the result of a check as seven values for ksoap2: a Long code, two Booleans and four
 * strings. One index map drives getProperty, setProperty and getPropertyInfo, and getPropertyCount
 * bounds it at 7. setProperty treats null differently by index: the casts at 0, 2 and 3 accept
 * null, while the text fields follow the rule noted in that method.
 */
package it.tornetro.pratyca.client;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class CheckAntiusuraDTO implements KvmSerializable {

	private Long codiceConvenzione;
	private String descrizioneConvenzione;
	/**
	 * Boxed and null until set, so a caller reading it as a boolean must check for null before
	 * unboxing.
	 */
	private Boolean esito;
	private Boolean flagConvenzioneAmministrazione;
	private String limiteControllato;
	private String valoreTassoCalcolato;
	private String valoreTassoRiferimento;
	
	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return codiceConvenzione;
		case 1:
			return descrizioneConvenzione;
		case 2:
			return esito;
		case 3:
			return flagConvenzioneAmministrazione;
		case 4:
			return limiteControllato;
		case 5:
			return valoreTassoCalcolato;
		case 6:
			return valoreTassoRiferimento;
		default:
			return null;	
		}
	}

	@Override
	public int getPropertyCount() {
		// Raising this without new cases in all three switches would make the added index read as
		// null with no name or type.
		return 7;
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
        case 0:
        	// A null passes the cast and is stored; any non-Long value throws ClassCastException,
        	// with no conversion from text.
        	codiceConvenzione = (Long) value;
            break;
        case 1:
        	// toString here and at index 4 throws on null. At 5 and 6 null is stored instead.
        	descrizioneConvenzione = value.toString();
            break;
        case 2:
        	// Same cast rule as index 0: null is kept, and a non-Boolean throws
        	// ClassCastException.
        	esito = (Boolean) value;
            break;
        case 3:
        	flagConvenzioneAmministrazione = (Boolean) value;
            break;
        case 4:
        	limiteControllato = value.toString();
            break;
        case 5:
        	// getPropertyInfo declares this property and the next as OBJECT_CLASS, so the value may
        	// come as a primitive wrapper rather than a String; its text is kept, null stays null.
        	valoreTassoCalcolato = value == null ? null : value.toString();
            break;
        case 6:
        	valoreTassoRiferimento = value == null ? null : value.toString();
            break;
		}
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// The properties table is not used; only info's type and name are filled, and an index
		// above 6 leaves info untouched.
		switch (index) {
		case 0:
			info.type = PropertyInfo.LONG_CLASS;
			info.name = "codiceConvenzione";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "descrizioneConvenzione";
			break;
        case 2:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "esito";
			break;
        case 3:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "flagConvenzioneAmministrazione";
			break;
        case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "limiteControllato";
			break;
        case 5:
			// Typed OBJECT_CLASS although the field and its accessors are String; setProperty
			// takes the text of whatever value comes.
			info.type = PropertyInfo.OBJECT_CLASS;
			info.name = "valoreTassoCalcolato";
			break;
        case 6:
			info.type = PropertyInfo.OBJECT_CLASS;
			info.name = "valoreTassoRiferimento";
			break;
		}
	}

	public Long getCodiceConvenzione() {
		return codiceConvenzione;
	}

	public void setCodiceConvenzione(Long codiceConvenzione) {
		this.codiceConvenzione = codiceConvenzione;
	}

	public String getDescrizioneConvenzione() {
		return descrizioneConvenzione;
	}

	public void setDescrizioneConvenzione(String descrizioneConvenzione) {
		this.descrizioneConvenzione = descrizioneConvenzione;
	}

	public Boolean getEsito() {
		return esito;
	}

	public void setEsito(Boolean esito) {
		this.esito = esito;
	}

	public Boolean getFlagConvenzioneAmministrazione() {
		return flagConvenzioneAmministrazione;
	}

	public void setFlagConvenzioneAmministrazione(Boolean flagConvenzioneAmministrazione) {
		this.flagConvenzioneAmministrazione = flagConvenzioneAmministrazione;
	}

	public String getLimiteControllato() {
		return limiteControllato;
	}

	public void setLimiteControllato(String limiteControllato) {
		this.limiteControllato = limiteControllato;
	}

	/**
	 * Returns the stored text; when it was set through setProperty, this is the toString of
	 * whatever object arrived.
	 */
	public String getValoreTassoCalcolato() {
		return valoreTassoCalcolato;
	}

	/**
	 * Setters store the reference as given, null included, unlike setProperty, which calls
	 * toString at indexes 1 and 4.
	 */
	public void setValoreTassoCalcolato(String valoreTassoCalcolato) {
		this.valoreTassoCalcolato = valoreTassoCalcolato;
	}

	public String getValoreTassoRiferimento() {
		return valoreTassoRiferimento;
	}

	public void setValoreTassoRiferimento(String valoreTassoRiferimento) {
		this.valoreTassoRiferimento = valoreTassoRiferimento;
	}
}
