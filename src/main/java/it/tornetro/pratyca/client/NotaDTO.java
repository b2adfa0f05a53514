/*
 * Carries a note's three text fields, data, testo and utente, and exposes them to kSOAP2 as
 * indexes 0, 1 and 2 in that order across getProperty, getPropertyInfo and setProperty, with
 * getPropertyCount fixed at 3 to match.
 */
package it.tornetro.pratyca.client;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * A note.
 * 
 */
public class NotaDTO implements KvmSerializable {
	/**
	 * The date of the note.
	 */
	private String data;
	/**
	 * The text of the note.
	 */
	private String testo;
	/**
	 * The user of the note.
	 */
	private String utente;

	@Override
	public Object getProperty(final int index) {
		switch (index) {
		case 0:
			return data;
		case 1:
			return testo;
		case 2:
			return utente;
		}
		// Indexes other than 0 to 2 return null instead of throwing.
		return null;
	}

	public String getData() {
		return data;
	}

	public String getTesto() {
		return testo;
	}

	public String getUtente() {
		return utente;
	}

	@Override
	public int getPropertyCount() {
		return 3;
	}

	@Override
	public void getPropertyInfo(final int index, final Hashtable properties, final PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "data";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "testo";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "utente";
			break;
		}
	}

	public void setData(final String data) {
		this.data = data;
	}

	public void setTesto(final String testo) {
		this.testo = testo;
	}

	public void setUtente(final String utente) {
		this.utente = utente;
	}

	/**
	 * Every index converts with toString, so any object is stored as its text, a null value throws
	 * NullPointerException, and other indexes are ignored.
	 */
	@Override
	public void setProperty(final int index, final Object value) {
		switch (index) {
		case 0:
			data = value.toString();
			break;
		case 1:
			testo = value.toString();
			break;
		case 2:
			utente = value.toString();
			break;
		}
	}

}
