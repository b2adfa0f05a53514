/*
 * Holds five strings for one entry and exposes them to ksoap2 by index. The index order is
 * asspCodice, asspEtaMassimaScadenzaPiano, asspEtaMassimaNonSeniorScadenzaPianoMesi, asspNome,
 * then asspNote, which is not the field declaration order. getProperty, setProperty and
 * getPropertyInfo each use that order, and getPropertyCount returns 5, so the library visits
 * indexes 0 to 4.
 */
package it.tornetro.pratyca.client;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class AssumibilitaProdottoDTO implements KvmSerializable {

	private String asspCodice;
	private String asspNome;
	private String asspEtaMassimaScadenzaPiano;
	/**
	 * Kept as text like the other fields; no parsing happens in this class.
	 */
	private String asspEtaMassimaNonSeniorScadenzaPianoMesi;
	private String asspNote;
	
	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return asspCodice;
		case 1:
			return asspEtaMassimaScadenzaPiano;
		case 2:
			return asspEtaMassimaNonSeniorScadenzaPianoMesi;
		case 3:
			return asspNome;
		case 4:
			return asspNote;
		default:
			// Indexes outside 0 to 4 give null here, while setProperty and getPropertyInfo do
			// nothing for them and leave info as the caller passed it.
			return null;
		}
	}

	@Override
	public int getPropertyCount() {
		// Must match the number of cases; raising it without adding cases makes getProperty return
		// null and leaves getPropertyInfo unset for the new index.
		return 5;
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
        case 0:
        	// Each case stores value.toString(), so a non-String value is kept as its text and a
        	// null value throws NullPointerException.
        	asspCodice = value.toString();
            break;
        case 1:
        	asspEtaMassimaScadenzaPiano = value.toString();
        	break;
        case 2:
        	asspEtaMassimaNonSeniorScadenzaPianoMesi = value.toString();
        	break;
        case 3:
        	asspNome = value.toString();
        	break;
        case 4:
        	asspNote = value.toString();
        	break;
		}
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "asspCodice";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "asspEtaMassimaScadenzaPiano";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "asspEtaMassimaNonSeniorScadenzaPianoMesi";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "asspNome";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "asspNote";
			break;
		}
	}

	public String getAsspCodice() {
		return asspCodice;
	}

	public void setAsspCodice(String asspCodice) {
		this.asspCodice = asspCodice;
	}

	public String getAsspEtaMassimaScadenzaPiano() {
		return asspEtaMassimaScadenzaPiano;
	}

	public void setAsspEtaMassimaScadenzaPiano(String asspEtaMassimaScadenzaPiano) {
		this.asspEtaMassimaScadenzaPiano = asspEtaMassimaScadenzaPiano;
	}

	public String getAsspEtaMassimaNonSeniorScadenzaPianoMesi() {
		return asspEtaMassimaNonSeniorScadenzaPianoMesi;
	}

	public void setAsspEtaMassimaNonSeniorScadenzaPianoMesi(String asspEtaMassimaNonSeniorScadenzaPianoMesi) {
		this.asspEtaMassimaNonSeniorScadenzaPianoMesi = asspEtaMassimaNonSeniorScadenzaPianoMesi;
	}

	public String getAsspNome() {
		return asspNome;
	}

	public void setAsspNome(String asspNome) {
		this.asspNome = asspNome;
	}

	public String getAsspNote() {
		return asspNote;
	}

	public void setAsspNote(String asspNote) {
		this.asspNote = asspNote;
	}
}
