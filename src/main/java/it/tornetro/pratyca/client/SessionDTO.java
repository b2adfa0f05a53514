/*
 * Holds the login values, username, password and a client label, which ksoap2 SOAP serialization
 * sends in that index order. The constructor presets the label. getPropertyCount, getPropertyInfo,
 * getProperty and setProperty expose the three fields by index, from 0 to 2.
 */
package it.tornetro.pratyca.client;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SessionDTO implements KvmSerializable{

	private String username;
	private String password;
	private String guiID;

	/**
	 * Every new instance starts with the fixed label in guiID. setGuiID or setProperty at index 2
	 * can replace it.
	 */
	public SessionDTO() {
		this.guiID = "APP PRATYCA Android";
	}

	@Override
	public Object getProperty(int index) {
		switch(index){
		case 0: return this.username;	
		case 1: return this.password;	
		case 2: return this.guiID;	
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 3;
	}

	@Override
	public void setProperty(int index, Object val) {
		// Uses toString on the value, so a null value throws NullPointerException. Indexes other
		// than 0 to 2 are ignored.
		switch(index){
		case 0:
			this.username = val.toString();
			break;
		case 1:
			this.password = val.toString();
			break;
		case 2:
			this.guiID = val.toString();
			break;

		}		
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch(index){
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "username";              
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "password";              
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "guiID";              
			break;

		}

	}


	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getGuiID() {
		return guiID;
	}

	public void setGuiID(String guiID) {
		this.guiID = guiID;
	}

}
