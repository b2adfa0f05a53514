/*
 * Holds a code and a description as two String fields and exposes them to ksoap2 through
 * KvmSerializable at index 0 (codice) and index 1 (descrizione), with plain getters and setters
 * for direct access.
 */
package it.tornetro.pratyca.client;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class GruppoProdottoDTO  implements KvmSerializable{

	private String codice;
	private String descrizione;
	
	/**
	 * Indices other than 0 and 1 fall past the switch and return null.
	 */
	@Override
	public Object getProperty(int index) {
		switch (index) {
        case 0:
            return codice;
        case 1:
            return descrizione;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 2;
	}

	/**
	 * Stores value.toString(), so a null value throws NullPointerException; indices other than 0
	 * and 1 are ignored.
	 */
	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
        case 0:
            codice = value.toString();
            break;
        case 1:
            descrizione = value.toString();
		}		
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
        case 0:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "codice";
            break;
        case 1:
        	   info.type = PropertyInfo.STRING_CLASS;
               info.name = "descrizione";
            break;
		
		
		}
		
	}

	public String getCodice() {
		return codice;
	}

	public void setCodice(String codice) {
		this.codice = codice;
	}

	public String getDescrizione() {
		return descrizione;
	}

	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}

	
}
