/*
 * Holds the three strings of one detail entry, the type held in AssumibilitaAtcDTO's list, and
 * maps them to ksoap2 indexes. The index order is id, nome, rank, which differs from the field
 * declaration order. getProperty, setProperty and getPropertyInfo all follow the switch order, and
 * that order is what the library uses.
 */
package it.tornetro.pratyca.client;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class AssumibilitaAtcDettDTO implements KvmSerializable {

	private String assdId;
	private String assdRank;
	private String assdNome;
	
	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return assdId;
		case 1:
			return assdNome;
		case 2:
			return assdRank;
		default:
			return null;	
		}
	}

	@Override
	public int getPropertyCount() {
		return 3;
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
        case 0:
        	// Every value is stored as its text, so a number arrives as a String; a null value
        	// makes toString throw NullPointerException.
        	assdId = value.toString();
            break;
        case 1:
        	assdNome = value.toString();
            break;
        case 2:
        	assdRank = value.toString();
            break;
		}
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "assdId";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "assdNome";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "assdRank";
			break;
		}
	}

	public String getAssdId() {
		return assdId;
	}

	public void setAssdId(String assdId) {
		this.assdId = assdId;
	}

	public String getAssdNome() {
		return assdNome;
	}

	public void setAssdNome(String assdNome) {
		this.assdNome = assdNome;
	}

	public String getAssdRank() {
		return assdRank;
	}

	public void setAssdRank(String assdRank) {
		this.assdRank = assdRank;
	}
}
