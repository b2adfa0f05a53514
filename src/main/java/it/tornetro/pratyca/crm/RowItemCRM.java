/*
 * Holds the three display strings of one contact row together with the ContattoDTO it came from.
 * AdapterCRM puts the strings in the row's TextViews and sets the DTO as the view's tag. The
 * constructor stores its arguments as given, nulls included.
 */
package it.tornetro.pratyca.crm;

import it.tornetro.pratyca.client.ContattoDTO;

public class RowItemCRM {
	
	private String nominativo;
	
	private String data;
	
	private String codiceFiscale;
	
	/**
	 * Not displayed; AdapterCRM only passes it through to the row view's tag.
	 */
	private ContattoDTO contatto;

	public RowItemCRM(String nominativo, String data, String codiceFiscale, ContattoDTO contatto) {

		this.nominativo = nominativo;
		this.data = data;
		this.codiceFiscale = codiceFiscale;
		this.contatto = contatto;
		
	}

	public String getNominativo() {
		return nominativo;
	}

	public void setNominativo(String nominativo) {
		this.nominativo = nominativo;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getCodiceFiscale() {
		return codiceFiscale;
	}

	public void setCodiceFiscale(String codiceFiscale) {
		this.codiceFiscale = codiceFiscale;
	}

	public ContattoDTO getContatto() {
		return contatto;
	}

	public void setContatto(ContattoDTO contatto) {
		this.contatto = contatto;
	}


}
