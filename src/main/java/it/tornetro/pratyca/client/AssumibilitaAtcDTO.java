/*
 * Holds four header strings plus a list of AssumibilitaAtcDettDTO entries, exposed to ksoap2 by
 * index. getPropertyCount, getProperty, setProperty and getPropertyInfo share one index map, with
 * 0 to 3 for the strings and 4 for the list. A new property therefore needs a case in each switch
 * and a higher count.
 */
package it.tornetro.pratyca.client;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class AssumibilitaAtcDTO implements KvmSerializable {

	private String assId;
	private String assPartitaIva;
	private String assCodiceFiscale;
	private String assRagioneSociale;
	/**
	 * Starts as an empty list, so getProperty(4) gives an empty list rather than null until
	 * setProperty or the setter replaces the reference.
	 */
	private List<AssumibilitaAtcDettDTO> assumibilitaAtcDetts = new ArrayList<AssumibilitaAtcDettDTO>();
	
	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return assId;	
		case 1:
			return assPartitaIva;
		case 2:
			return assCodiceFiscale;
		case 3:
			return assRagioneSociale;
		case 4:
			// Returns the stored list itself, so changes the caller makes show up in this object.
			return assumibilitaAtcDetts;
		default:
			return null;
		}
	}

	@Override
	public int getPropertyCount() {
		return 5;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
        case 0:
        	// Indexes 0 to 3 store value.toString(), so a non-String value keeps its text and a
        	// null value throws NullPointerException.
        	assId = value.toString();
            break;
        case 1:
        	assPartitaIva = value.toString();
            break;
        case 2:
        	assCodiceFiscale = value.toString();
            break;
        case 3:
        	assRagioneSociale = value.toString();
            break;
        case 4:
        	// The cast checks only that the value is a List; elements are not checked, so a wrong
        	// entry fails with ClassCastException only when it is read as AssumibilitaAtcDettDTO.
        	assumibilitaAtcDetts = (List<AssumibilitaAtcDettDTO>)value;
            break;           
		}
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "assId";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "assPartitaIva";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "assCodiceFiscale";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "assRagioneSociale";
			break;
		case 4:
			// The list is declared with the generic OBJECT_CLASS type; no element type is given
			// here.
			info.type = PropertyInfo.OBJECT_CLASS;
			info.name = "assumibilitaAtcDetts";
			break;		
		}
	}

	public String getAssId() {
		return assId;
	}

	public void setAssId(String assId) {
		this.assId = assId;
	}

	public String getAssPartitaIva() {
		return assPartitaIva;
	}

	public void setAssPartitaIva(String assPartitaIva) {
		this.assPartitaIva = assPartitaIva;
	}

	public String getAssCodiceFiscale() {
		return assCodiceFiscale;
	}

	public void setAssCodiceFiscale(String assCodiceFiscale) {
		this.assCodiceFiscale = assCodiceFiscale;
	}

	public String getAssRagioneSociale() {
		return assRagioneSociale;
	}

	public void setAssRagioneSociale(String assRagioneSociale) {
		this.assRagioneSociale = assRagioneSociale;
	}

	public List<AssumibilitaAtcDettDTO> getAssumibilitaAtcDetts() {
		return assumibilitaAtcDetts;
	}

	public void setAssumibilitaAtcDetts(List<AssumibilitaAtcDettDTO> assumibilitaAtcDetts) {
		this.assumibilitaAtcDetts = assumibilitaAtcDetts;
	}
}
