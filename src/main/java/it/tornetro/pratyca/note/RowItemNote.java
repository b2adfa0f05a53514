package it.tornetro.pratyca.note;

/**
 * One note row: user, text and date as AdapterNote shows them.
 */
public class RowItemNote {

	private String utente;

	private String testo;

	private String data;

	public RowItemNote(String utente, String testo, String data) {
		this.utente = utente;
		this.testo = testo;
		this.data = data;
	}

	public String getUtente() {
		return utente;
	}

	public String getTesto() {
		return testo;
	}

	public String getData() {
		return data;
	}
}
