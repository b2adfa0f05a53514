/*
 * Holds one record of twelve values and exposes them to ksoap2 through KvmSerializable, which
 * reads and writes fields by position instead of by name. getProperty, setProperty and
 * getPropertyInfo each map the same index to the same field, in declaration order from 0 (codice)
 * to 11 (log), and getPropertyCount bounds that range. Changing one switch without the others
 * shifts every later field out of step. The plain getters and setters give typed access to the
 * same fields for code that does not go through the index.
 */
package it.tornetro.pratyca.client;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class CritAssApplicatoSmallVO implements KvmSerializable {

	private String codice;
	private String codiceAncr;
	private String sigla;
	private String descrizione;
	private Boolean istituto;
	private String privilegioForzatura;
    private String utenteForzatura;
    private String dataForzatura;
    private String notaForzatura;
    private Boolean superato;
    private String  dataStorico;
   
    
    
    private String log;


	
	/**
	 * Returns the field stored at index, in declaration order; any index outside 0 to 11 falls
	 * past the switch and yields null.
	 */
	@Override
	public Object getProperty(int index) {
		
		switch (index) {
        case 0:
            return codice;
        case 1:
            return codiceAncr;
        case 2:
            return sigla;
        case 3:
            return descrizione;
        case 4:
        	return istituto;
        case 5:
            return privilegioForzatura;
        case 6:
            return utenteForzatura;
        case 7:
            return dataForzatura;
        case 8:
            return notaForzatura;
        case 9:
            return superato;
        case 10:
            return dataStorico;
        case 11:
            return log;
       
            
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Must equal the number of cases handled in the three switches, since serialization walks
		// indices 0 to this count minus one.
		return 12;
	}

	/**
	 * String fields take value.toString(), so a null value throws NullPointerException. Indices 4
	 * and 9 cast to Boolean and throw ClassCastException for any other non-null type. Out-of-range
	 * indices change nothing.
	 */
	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			codice = value.toString();
			break;
		case 1:
			codiceAncr = value.toString();
			break;
		case 2:
			sigla = value.toString();
			break;
		case 3:
			descrizione = value.toString();
			break;
		case 4:
			// Example: setProperty(4, Boolean.TRUE) sets istituto, while passing the String "true"
			// fails the cast.
			istituto = (Boolean) value;
			break;
		case 5:
			privilegioForzatura = value.toString();
			break;
		case 6:
			utenteForzatura = value.toString();
			break;
		case 7:
			dataForzatura = value.toString();
			break;
		case 8:
			notaForzatura = value.toString();
			break;
		case 9:
			superato = (Boolean) value;
			break;
		case 10:
			dataStorico = value.toString();
			break;
		case 11:
			log = value.toString();
			break;
		
		
		
		}
		
	}

	/**
	 * Fills info with the element name and ksoap2 type for index, and serialization uses these
	 * names for the elements it writes. Indices 4 and 9 are BOOLEAN_CLASS and the rest
	 * STRING_CLASS, so each type matches the field that getProperty returns for the same index.
	 * Out-of-range indices leave info as passed.
	 */
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "codice";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "codiceAncr";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "sigla";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "descrizione";
			break;
		case 4:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "istituto";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "privilegioForzatura";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "utenteForzatura";
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "dataForzatura";
			break;
		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "notaForzatura";
			break;
		case 9:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "superato";
			break;
		case 10:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "dataStorico";
			break;	
		case 11:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "log";
			break;
		
			
		}
		
	}
	

	/**
	 * The accessors below read and write the same fields directly, bypassing the index mapping.
	 */
	public String getCodice() {
		return codice;
	}

	public void setCodice(String codice) {
		this.codice = codice;
	}

	public String getCodiceAncr() {
		return codiceAncr;
	}

	public void setCodiceAncr(String codiceAncr) {
		this.codiceAncr = codiceAncr;
	}

	public String getSigla() {
		return sigla;
	}

	public void setSigla(String sigla) {
		this.sigla = sigla;
	}

	public String getDescrizione() {
		return descrizione;
	}

	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}

	public Boolean getIstituto() {
		return istituto;
	}

	public void setIstituto(Boolean istituto) {
		this.istituto = istituto;
	}

	public String getPrivilegioForzatura() {
		return privilegioForzatura;
	}

	public void setPrivilegioForzatura(String privilegioForzatura) {
		this.privilegioForzatura = privilegioForzatura;
	}

	public String getUtenteForzatura() {
		return utenteForzatura;
	}

	public void setUtenteForzatura(String utenteForzatura) {
		this.utenteForzatura = utenteForzatura;
	}

	public String getDataForzatura() {
		return dataForzatura;
	}

	public void setDataForzatura(String dataForzatura) {
		this.dataForzatura = dataForzatura;
	}

	public String getNotaForzatura() {
		return notaForzatura;
	}

	public void setNotaForzatura(String notaForzatura) {
		this.notaForzatura = notaForzatura;
	}

	public Boolean getSuperato() {
		return superato;
	}

	public void setSuperato(Boolean superato) {
		this.superato = superato;
	}

	public String getDataStorico() {
		return dataStorico;
	}

	public void setDataStorico(String dataStorico) {
		this.dataStorico = dataStorico;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}
	
	
	

	

}
