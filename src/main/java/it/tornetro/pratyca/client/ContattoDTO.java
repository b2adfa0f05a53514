/*
 * Gathers one contact's data for ksoap2: personal strings, a Vector of DocumentoDTO, nested
 * ImportiPraticaDTO and FiltroSimulazioneDTO objects, four Boolean flags, a Long agenzia and more
 * strings. getPropertyCount returns 18, and getProperty, setProperty and getPropertyInfo each
 * switch over indexes 0 to 17 in the same order, so the library pairs each value with the right
 * name. setProperty sets strings through toString and objects and wrappers through casts, so null
 * behaves differently by index.
 */
package it.tornetro.pratyca.client;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class ContattoDTO implements KvmSerializable {

	private String nome;
	private String cognome;
	private String codiceFiscale;
	private String telefono;
	private String email;
	/**
	 * Not initialised, so getProperty(5) returns null until setProperty or setDocumenti assigns a
	 * Vector.
	 */
	private Vector<DocumentoDTO> documenti;
	private ImportiPraticaDTO preventivo;
	private FiltroSimulazioneDTO filtro;
	/**
	 * The four flags are boxed and stay null until set.
	 */
	private Boolean flagP1;
	private Boolean flagP2;
	private Boolean flagP3;
	private Boolean flagP4;
	private Long agenzia;
	private String idAppuntamento;
	private String nota;
	private String idCliente;
	/**
	 * Both dates are kept as plain text; no format is checked or parsed in this class.
	 */
	private String dataNascita;
	private String dataAssunzione;
	
	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return nome;
		case 1:
			return cognome;
		case 2:
			return codiceFiscale;
		case 3:
			return telefono;
		case 4:
			return email;
		case 5:
			return documenti;
		case 6:
			return preventivo;
		case 7:
			return filtro;
		case 8:
			return flagP1;
		case 9:
			return flagP2;
		case 10:
			return flagP3;
		case 11:
			return flagP4;
		case 12:
			return agenzia;
		case 13:
			return idAppuntamento;
		case 14:
			return nota;
		case 15:
			return idCliente;
		case 16:
			return dataNascita;
		case 17:
			return dataAssunzione;
		default:
			return null;	
		}
	}

	@Override
	public int getPropertyCount() {
		// Equals the number of cases in each switch; the library visits indexes 0 to 17, so a new
		// property needs its case in all three methods and this count raised to 19.
		return 18;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
        case 0:
        	// Indexes 0 to 4 and 13 to 17 store value.toString(): a non-String value keeps its
        	// text, and a null value throws NullPointerException.
        	nome = value.toString();
            break;
        case 1:
        	cognome = value.toString();
            break;
        case 2:
        	codiceFiscale = value.toString();
            break;
        case 3:
        	telefono = value.toString();
            break;
        case 4:
        	email = value.toString();
            break;
        case 5:
        	// The cast checks only that the value is a Vector; elements are not checked, so a
        	// non-DocumentoDTO entry fails with ClassCastException only when it is read through
        	// getDocumenti as that type.
        	documenti = (Vector<DocumentoDTO>) value;
            break;
        case 6:
        	// Null passes this cast and the next one; any other type throws ClassCastException.
        	preventivo = (ImportiPraticaDTO) value;
            break;
        case 7:
        	filtro = (FiltroSimulazioneDTO) value;
            break;
        case 8:
        	// Indexes 8 to 12 cast to Boolean or Long with no conversion, so a String such as
        	// "true" would throw ClassCastException, while null is stored.
        	flagP1 = (Boolean) value;
            break;
        case 9:
        	flagP2 = (Boolean) value;
            break;
        case 10:
        	flagP3 = (Boolean) value;
            break;
        case 11:
        	flagP4 = (Boolean) value;
            break;
        case 12:
        	agenzia = (Long) value;
            break;
        case 13:
        	idAppuntamento = value.toString();
            break;
        case 14:
        	nota = value.toString();
            break;
        case 15:
        	idCliente = value.toString();
        	break;
        case 16:
        	dataNascita = value.toString();
        	break;
        case 17:
        	dataAssunzione = value.toString();
        	break;
		}
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "nome";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "cognome";
			break;
        case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "codiceFiscale";
			break;
        case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "telefono";
			break;
        case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "email";
			break;
        case 5:
			// VECTOR_CLASS matches the Vector field and the Vector cast at index 5 of setProperty.
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "documenti";
			break;
        case 6:
			// Both nested values are typed generically as OBJECT_CLASS; their concrete classes
			// appear only in the casts in setProperty.
			info.type = PropertyInfo.OBJECT_CLASS;
			info.name = "preventivo";
			break;
        case 7:
			info.type = PropertyInfo.OBJECT_CLASS;
			info.name = "filtro";
			break;
        case 8:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "flagP1";
			break;
        case 9:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "flagP2";
			break;
        case 10:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "flagP3";
			break;
        case 11:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "flagP4";
			break;
        case 12:
			info.type = PropertyInfo.LONG_CLASS;
			info.name = "agenzia";
			break;
        case 13:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "idAppuntamento";
			break;
        case 14:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "nota";
			break;
        case 15:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "idCliente";
			break;
        case 16:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "dataNascita";
			break;
        case 17:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "dataAssunzione";
			break;
		}
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getCognome() {
		return cognome;
	}

	public void setCognome(String cognome) {
		this.cognome = cognome;
	}

	public String getCodiceFiscale() {
		return codiceFiscale;
	}

	public void setCodiceFiscale(String codiceFiscale) {
		this.codiceFiscale = codiceFiscale;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Vector<DocumentoDTO> getDocumenti() {
		// Returns the stored Vector itself, so changes the caller makes alter this object.
		return documenti;
	}

	public void setDocumenti(Vector<DocumentoDTO> documenti) {
		// Setters store whatever reference they get, null included, without the toString calls or
		// casts that setProperty applies.
		this.documenti = documenti;
	}

	public ImportiPraticaDTO getPreventivo() {
		return preventivo;
	}

	public void setPreventivo(ImportiPraticaDTO preventivo) {
		this.preventivo = preventivo;
	}

	public FiltroSimulazioneDTO getFiltro() {
		return filtro;
	}

	public void setFiltro(FiltroSimulazioneDTO filtro) {
		this.filtro = filtro;
	}

	public Boolean getFlagP1() {
		return flagP1;
	}

	public void setFlagP1(Boolean flagP1) {
		this.flagP1 = flagP1;
	}

	public Boolean getFlagP2() {
		return flagP2;
	}

	public void setFlagP2(Boolean flagP2) {
		this.flagP2 = flagP2;
	}

	public Boolean getFlagP3() {
		return flagP3;
	}

	public void setFlagP3(Boolean flagP3) {
		this.flagP3 = flagP3;
	}

	public Boolean getFlagP4() {
		return flagP4;
	}

	public void setFlagP4(Boolean flagP4) {
		this.flagP4 = flagP4;
	}
	
	public Long getAgenzia() {
		return agenzia;
	}

	public void setAgenzia(Long agenzia) {
		this.agenzia = agenzia;
	}

	public String getIdAppuntamento() {
		return idAppuntamento;
	}

	public void setIdAppuntamento(String idAppuntamento) {
		this.idAppuntamento = idAppuntamento;
	}

	public String getNota() {
		return nota;
	}

	public void setNota(String nota) {
		this.nota = nota;
	}

	public String getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(String idCliente) {
		this.idCliente = idCliente;
	}

	public String getDataNascita() {
		return dataNascita;
	}

	public void setDataNascita(String dataNascita) {
		this.dataNascita = dataNascita;
	}

	public String getDataAssunzione() {
		return dataAssunzione;
	}

	public void setDataAssunzione(String dataAssunzione) {
		this.dataAssunzione = dataAssunzione;
	}
}
