/*
 * Pairs two Long values, codice and durata, for ksoap2 SOAP serialization at indexes 0 and 1. Both
 * are declared as LONG_CLASS.
 */
package it.tornetro.pratyca.client;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

@SuppressWarnings("rawtypes")
public class TabellaFinanziariaDurataDTO implements KvmSerializable {

	private Long codice;
	private Long  durata;
	
	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return codice;
		case 1:
			return durata;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 2;
	}

	@Override
	public void setProperty(int index, Object val) {
		// Values are cast, not converted. A null is stored as null, and anything that is not a
		// Long, such as a String or an Integer, throws ClassCastException.
		switch (index) {
		case 0:
			this.codice = (Long) val;
			break;
		case 1:
			this.durata = (Long) val;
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
			info.type = PropertyInfo.LONG_CLASS;
			info.name = "durata";
			break;
		}
	}

	public Long getCodice() {
		return codice;
	}

	public void setCodice(Long codice) {
		this.codice = codice;
	}

	public Long getDurata() {
		return durata;
	}

	public void setDurata(Long durata) {
		this.durata = durata;
	}

}
