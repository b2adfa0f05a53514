/*
 * Carries one record of nineteen values through ksoap2 SOAP serialization: seventeen strings plus
 * two lists, one of DocumentoDTO and one of NotaDTO. ksoap2 uses getPropertyCount for the index
 * range and getPropertyInfo for each index's element name and type. It uses getProperty to read
 * values when writing and setProperty to store them when reading. The switches set the index
 * order, not the order in which fields are declared. numeroPratica is declared after the lists but
 * sits at index 7, which shifts numeroRate through teg to indexes 8 to 15. Any change to a field
 * must be repeated in all three switches and in the count.
 */
package it.tornetro.pratyca.client;

import java.util.Hashtable;
import java.util.List;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

@SuppressWarnings("rawtypes")
public class PraticaDTO implements KvmSerializable {

	/**
	 * Every scalar value, including dates, amounts and rates, is stored as the text received.
	 * Nothing in this class parses or checks them.
	 */
	private String codiceFascicolo;
	private String codicePratica;
	private String dataDecorrenza;
	private String dataInserimento;
	private String importoRata;
	private String montante;
	private String nominativoCedente;
	private String numeroRate;
	private String prodotto;
	private String siglaFascicolo;
	private String soggettoPagante;
	private String statoPratica;
	private String taeg;
	private String tan;
	private String teg;
	/**
	 * The nested collections at indexes 16 and 17. Their element type is not checked when they are
	 * set through setProperty.
	 */
	private List<DocumentoDTO> documentoDTOs;
	private List<NotaDTO> notaDTOs;
	/**
	 * Declared here but serialized at index 7, between nominativoCedente and numeroRate.
	 */
	private String numeroPratica;
	private String dataPerfezionamento;


	@Override
	public Object getProperty(int index) {
		// Index 7 returns numeroPratica and index 8 returns numeroRate, the same pairing that
		// getPropertyInfo and setProperty use.
		switch (index) {
		case 0:
			return this.codiceFascicolo;
		case 1:
			return this.codicePratica;
		case 2:
			return this.dataDecorrenza;
		case 3:
			return this.dataInserimento;
		case 4:
			return this.importoRata;
		case 5:
			return this.montante;
		case 6:
			return this.nominativoCedente;
		case 7:
			return this.numeroPratica;
		case 8:
			return this.numeroRate;
		case 9:
			return this.prodotto;
		case 10:
			return this.siglaFascicolo;
		case 11:
			return this.soggettoPagante;
		case 12:
			return this.statoPratica;
		case 13:
			return this.taeg;
		case 14:
			return this.tan;
		case 15:
			return this.teg;
		case 16:
			return this.documentoDTOs;
		case 17:
			return this.notaDTOs;
		case 18:
			return this.dataPerfezionamento;
		}
		// An index outside 0 to 18 yields null.
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Must equal the highest case index plus one, here 18 + 1. ksoap2 requests only indexes 0
		// to count minus 1.
		return 19;
	}

	@Override
	public void setProperty(int index, Object val) {
		// String fields take val.toString(), so a null value throws NullPointerException. Indexes
		// outside 0 to 18 are ignored.
		switch (index) {
		case 0:
			this.codiceFascicolo = val.toString();
			break;
		case 1:
			this.codicePratica = val.toString();
			break;
		case 2:
			this.dataDecorrenza = val.toString();
			break;
		case 3:
			this.dataInserimento = val.toString();
			break;
		case 4:
			this.importoRata = val.toString();
			break;
		case 5:
			this.montante = val.toString();
			break;
		case 6:
			this.nominativoCedente = val.toString();
			break;
		case 7:
			this.numeroPratica = val.toString();
			break;
		case 8:
			this.numeroRate = val.toString();
			break;
		case 9:
			this.prodotto = val.toString();
			break;
		case 10:
			this.siglaFascicolo = val.toString();
			break;
		case 11:
			this.soggettoPagante = val.toString();
			break;
		case 12:
			this.statoPratica = val.toString();
			break;
		case 13:
			this.taeg = val.toString();
			break;
		case 14:
			this.tan = val.toString();
			break;
		case 15:
			this.teg = val.toString();
			break;
		case 16:
			// A raw List cast. The list object ksoap2 supplies is stored as it is, and null is
			// kept as null. Its items are not checked to be DocumentoDTO at this point, and a
			// value that is not a List throws ClassCastException.
			this.documentoDTOs = (List) val;
			break;
		case 17:
			// The same raw cast and the same rules apply to the list of notes.
			this.notaDTOs = (List) val;
			break;
		case 18:
			this.dataPerfezionamento = val.toString();
			break;

		}
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// Fills the info object in place and leaves the properties table unused. The names set
		// here become the XML element names.
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "codiceFascicolo";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "codicePratica";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "dataDecorrenza";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "dataInserimento";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "importoRata";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "montante";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "nominativoCedente";
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "numeroPratica";
			break;
		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "numeroRate";
			break;
		case 9:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "prodotto";
			break;
		case 10:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "siglaFascicolo";
			break;
		case 11:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "soggettoPagante";
			break;
		case 12:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "statoPratica";
			break;
		case 13:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "taeg";
			break;
		case 14:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "tan";
			break;
		case 15:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "teg";
			break;
		case 16:
			// OBJECT_CLASS gives ksoap2 no item type, so nothing in this class tells it to build
			// DocumentoDTO or NotaDTO items for the two lists.
			info.type = PropertyInfo.OBJECT_CLASS;
			info.name = "documentoDTOs";
			break;
		case 17:
			info.type = PropertyInfo.OBJECT_CLASS;
			info.name = "notaDTOs";
			break;
		case 18:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "dataPerfezionamento";
			break;
		}
	}

	public String getCodiceFascicolo() {
		return codiceFascicolo;
	}

	public void setCodiceFascicolo(String codiceFascicolo) {
		this.codiceFascicolo = codiceFascicolo;
	}

	public String getCodicePratica() {
		return codicePratica;
	}

	public void setCodicePratica(String codicePratica) {
		this.codicePratica = codicePratica;
	}

	public String getDataDecorrenza() {
		return dataDecorrenza;
	}

	public void setDataDecorrenza(String dataDecorrenza) {
		this.dataDecorrenza = dataDecorrenza;
	}

	public String getDataInserimento() {
		return dataInserimento;
	}

	public void setDataInserimento(String dataInserimento) {
		this.dataInserimento = dataInserimento;
	}

	public String getImportoRata() {
		return importoRata;
	}

	public void setImportoRata(String importoRata) {
		this.importoRata = importoRata;
	}

	public String getMontante() {
		return montante;
	}

	public void setMontante(String montante) {
		this.montante = montante;
	}

	public String getNominativoCedente() {
		return nominativoCedente;
	}

	public void setNominativoCedente(String nominativoCedente) {
		this.nominativoCedente = nominativoCedente;
	}

	public String getNumeroRate() {
		return numeroRate;
	}

	public void setNumeroRate(String numeroRate) {
		this.numeroRate = numeroRate;
	}

	public String getProdotto() {
		return prodotto;
	}

	public void setProdotto(String prodotto) {
		this.prodotto = prodotto;
	}

	public String getSiglaFascicolo() {
		return siglaFascicolo;
	}

	public void setSiglaFascicolo(String siglaFascicolo) {
		this.siglaFascicolo = siglaFascicolo;
	}

	public String getSoggettoPagante() {
		return soggettoPagante;
	}

	public void setSoggettoPagante(String soggettoPagante) {
		this.soggettoPagante = soggettoPagante;
	}

	public String getStatoPratica() {
		return statoPratica;
	}

	public void setStatoPratica(String statoPratica) {
		this.statoPratica = statoPratica;
	}

	public String getTaeg() {
		return taeg;
	}

	public void setTaeg(String taeg) {
		this.taeg = taeg;
	}

	public String getTan() {
		return tan;
	}

	public void setTan(String tan) {
		this.tan = tan;
	}

	public String getTeg() {
		return teg;
	}

	public void setTeg(String teg) {
		this.teg = teg;
	}

	/**
	 * These typed accessors bypass setProperty. They accept null and perform no conversion.
	 */
	public List<DocumentoDTO> getDocumentoDTOs() {
		return documentoDTOs;
	}

	public void setDocumentoDTOs(List<DocumentoDTO> documentoDTOs) {
		this.documentoDTOs = documentoDTOs;
	}

	public List<NotaDTO> getNotaDTOs() {
		return notaDTOs;
	}

	public void setNotaDTOs(List<NotaDTO> notaDTOs) {
		this.notaDTOs = notaDTOs;
	}

	public String getNumeroPratica() {
		return numeroPratica;
	}

	public void setNumeroPratica(String numeroPratica) {
		this.numeroPratica = numeroPratica;
	}

	public String getDataPerfezionamento() {
		return dataPerfezionamento;
	}

	public void setDataPerfezionamento(String dataPerfezionamento) {
		this.dataPerfezionamento = dataPerfezionamento;
	}

}
