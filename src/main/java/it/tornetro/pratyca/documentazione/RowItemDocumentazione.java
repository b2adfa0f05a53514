package it.tornetro.pratyca.documentazione;

/**
 * One document row: its title, whether it is present and its type.
 */
public class RowItemDocumentazione {

	private String testo;

	private boolean presente;

	private String tipo;

	public RowItemDocumentazione(String testo, boolean presente, String tipo) {
		this.testo = testo;
		this.presente = presente;
		this.tipo = tipo;
	}

	public String getTesto() {
		return testo;
	}

	public boolean getPresente() {
		return presente;
	}

	public void setPresente(boolean presente) {
		this.presente = presente;
	}

	public String getTipo() {
		return tipo;
	}
}
