package it.tornetro.pratyca.client;

/**
 * A document: its type, title, Base64 content and insertion date (null while it is missing).
 */
public class DocumentoDTO {

	private String tipo;

	private String titolo;

	private String documento;

	private String dataInserimento;

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getTitolo() {
		return titolo;
	}

	public void setTitolo(String titolo) {
		this.titolo = titolo;
	}

	public String getDocumento() {
		return documento;
	}

	public void setDocumento(String documento) {
		this.documento = documento;
	}

	public String getDataInserimento() {
		return dataInserimento;
	}

	public void setDataInserimento(String dataInserimento) {
		this.dataInserimento = dataInserimento;
	}
}
