/*
 * Holds one record of three values, a Long codice and two strings, for ksoap2 SOAP serialization.
 * The library reads getPropertyCount, then for each index asks getPropertyInfo for the element
 * name and type and getProperty for the value. When parsing, it hands each value to setProperty by
 * the same index, so all three switches must keep the same index order.
 */
package it.tornetro.pratyca.client;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class AgenziaDTO implements KvmSerializable {

	private Long codice;
	private String descrizione;
	private String percDefault;
	
	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return codice;
		case 1:
			return descrizione;
		case 2:
			return percDefault;
		default:
			return null;	
		}
	}

	@Override
	public int getPropertyCount() {
		// Must equal the number of cases in each switch; with 3 the library visits indexes 0, 1
		// and 2.
		return 3;
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
        case 0:
        	// A null passes this cast; a value of any type other than Long throws
        	// ClassCastException, with no conversion from text.
        	codice = (Long) value;
            break;
        case 1:
        	descrizione = value.toString();
            break;
        case 2:
        	percDefault = value.toString();
            break;
		}
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.LONG_CLASS;
			info.name = "codice";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "descrizione";
			break;
        case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "percDefault";
			break;
		}
	}

	public Long getCodice() {
		return codice;
	}

	public void setCodice(Long codice) {
		this.codice = codice;
	}

	public String getDescrizione() {
		return descrizione;
	}

	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}

	public String getPercDefault() {
		return percDefault;
	}

	public void setPercDefault(String percDefault) {
		this.percDefault = percDefault;
	}
}
