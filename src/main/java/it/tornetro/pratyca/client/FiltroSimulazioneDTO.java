/*
 * Carries the twenty input values of a simulation filter to a SOAP call through ksoap2's
 * KvmSerializable, which reads and writes fields by position. The index order is not the
 * declaration order: codiceAgenzia is index 0, and capitaleScadere, though declared first, is
 * index 19. getProperty, setProperty and getPropertyInfo must map each index to the same field,
 * and getPropertyCount must equal the number of indices. Field types are mixed: most codes and
 * durata are Long, while codiceGruppoProdotto, the dates, the amounts and the flags are held as
 * Strings.
 */
package it.tornetro.pratyca.client;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class FiltroSimulazioneDTO implements KvmSerializable {

	/**
	 * Declared first but read and written at index 19, the last position.
	 */
	private String capitaleScadere;
	private Long codiceAgenzia;
	private String codiceGruppoProdotto;
	private Long codiceIstitutoFinanziatore;
	private Long codicePoliticaTassi;
	private Long codicePortafoglio;
	private Long codiceProdotto;
	private Long codiceTabellaFinanziaria;
	private Long codiceTariffarioImpCre;
	private Long codiceTariffarioVitPre;
	private String dataAssunzione;
    private String dataDecorrenza;
    private String dataNascita;
    private Long durata;
    private String importiPraticaVO;
    private String importoRata;
    private String sesso;
    private String trattenutaAmministrazione;
    private String flagDiretto;
    
    /**
     * Read and written at index 18.
     */
    private String percentualeProvvigione;
	
	/**
	 * Example: getProperty(12) returns durata and getProperty(19) returns capitaleScadere; indices
	 * below 0 or above 19 fall past the switch and return null.
	 */
	@Override
	public Object getProperty(int index) {
	
		switch (index) {
        case 0:
            return codiceAgenzia;
        case 1:
            return codiceGruppoProdotto;
        case 2:
            return codiceIstitutoFinanziatore;
        case 3:
            return codicePoliticaTassi;
        case 4:
        	return codicePortafoglio;
        case 5:
            return codiceProdotto;
        case 6:
            return codiceTabellaFinanziaria;
        case 7:
            return codiceTariffarioImpCre;
        case 8:
            return codiceTariffarioVitPre;
        case 9:
            return dataAssunzione;
        case 10:
            return dataDecorrenza;
        case 11:
            return dataNascita;
        case 12:
            return durata;
        case 13:
            return importiPraticaVO;
        case 14:            
            return importoRata;
        case 15:
            return sesso;
        case 16:
            return trattenutaAmministrazione;
        case 17:
            return flagDiretto;
        case 18:
            return percentualeProvvigione;
        case 19:
            return capitaleScadere;      
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Must match the twenty cases 0 to 19; raising it without adding cases makes the extra
		// indices read as null and carry no name.
		return 20;
	}

	/**
	 * Each case converts value in one of three ways: a cast to Long (indices 0, 2 to 8 and 12), a
	 * cast to String (9, 10, 11, 14, 16, 18 and 19), or toString() (1, 13, 15 and 17). A null
	 * value passes both casts and is stored as null, but makes toString() throw
	 * NullPointerException. A value of any other runtime type makes the casts throw
	 * ClassCastException. Indices outside 0 to 19 change nothing.
	 */
	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
        case 0:
            // Example: setProperty(0, Long.valueOf(42)) stores 42 in codiceAgenzia; passing the
            // String "42" instead fails this cast.
            codiceAgenzia = (Long) value;
            break;
        case 1:
            codiceGruppoProdotto = value.toString();
            break;
        case 2:
            codiceIstitutoFinanziatore = (Long) value;
            break;
        case 3:
            codicePoliticaTassi = (Long) value;
            break;
        case 4:
        	codicePortafoglio = (Long) value;
            break;
        case 5:
            codiceProdotto = (Long) value;
            break;
        case 6:
            codiceTabellaFinanziaria = (Long) value;
            break;
        case 7:
            codiceTariffarioImpCre = (Long) value;
            break;
        case 8:
            codiceTariffarioVitPre = (Long) value;
            break;
        case 9:
            dataAssunzione = (String) value;
            break;
        case 10:
            dataDecorrenza = (String) value;
            break;
        case 11:
            dataNascita = (String) value;
            break;
        case 12:
            durata= (Long) value;   
            break;
        case 13:
            // toString() accepts any non-null object, so this field takes any value type, unlike
            // the casts around it.
            importiPraticaVO = value.toString();
            break;
        case 14:            
            importoRata = (String) value;
            break;
        case 15:
            sesso = value.toString();
            break;
        case 16:
            trattenutaAmministrazione = (String) value;
            break;
        case 17:
            flagDiretto = value.toString();
            break;
        case 18:
            percentualeProvvigione = (String) value;
            break;
        case 19:
            capitaleScadere = (String) value;      
		}	
	}
	


	/**
	 * Assigns the element name and ksoap2 type for each index: LONG_CLASS for the Long fields,
	 * STRING_CLASS for indices 1, 13, 15 and 17, and OBJECT_CLASS for the String fields at 9, 10,
	 * 11, 14, 16, 18 and 19. The names are the ones serialization writes, so each case must name
	 * the field that getProperty returns for the same index. Indices outside 0 to 19 leave info
	 * unchanged.
	 */
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {		
		switch (index) {
        case 0:
            info.type = PropertyInfo.LONG_CLASS;
            info.name = "codiceAgenzia";
            break;
        case 1:
        	 info.type = PropertyInfo.STRING_CLASS;
            info.name = "codiceGruppoProdotto";
            break;
        case 2:
        	  info.type = PropertyInfo.LONG_CLASS;
              info.name = "codiceIstitutoFinanziatore";
            break;
        case 3:
        	info.type = PropertyInfo.LONG_CLASS;
            info.name = "codicePoliticaTassi";
            break;
        case 4:
        	info.type = PropertyInfo.LONG_CLASS;
            info.name = "codicePortafoglio";
            break;
        case 5:
        	info.type = PropertyInfo.LONG_CLASS;
            info.name = "codiceProdotto";
            break;
        case 6:
        	 info.type = PropertyInfo.LONG_CLASS;
             info.name = "codiceTabellaFinanziaria";
            break;
        case 7:
        	 info.type = PropertyInfo.LONG_CLASS;
             info.name = "codiceTariffarioImpCre";
            break;
        case 8:
        	   info.type = PropertyInfo.LONG_CLASS;
               info.name = "codiceTariffarioVitPre";
            break;
        case 9:
        	info.type = PropertyInfo.OBJECT_CLASS;
            info.name = "dataAssunzione";
            break;
        case 10:
        	info.type = PropertyInfo.OBJECT_CLASS;
            info.name = "dataDecorrenza";
            break;
        case 11:
        	info.type = PropertyInfo.OBJECT_CLASS;
            info.name = "dataNascita";
            break;
        case 12:
        	info.type = PropertyInfo.LONG_CLASS;
            // Example: index 12 yields the name "durata" with LONG_CLASS, matching the Long that
            // getProperty(12) returns.
            info.name = "durata";   
            break;
        case 13:
        	   info.type = PropertyInfo.STRING_CLASS;
               info.name = "importiPraticaVO";
            break;
        case 14:            
        	info.type = PropertyInfo.OBJECT_CLASS;
            info.name = "importoRata";
            break;
        case 15:
        	   info.type = PropertyInfo.STRING_CLASS;
               info.name = "sesso";
            break;
        case 16:
        	info.type = PropertyInfo.OBJECT_CLASS;
            info.name = "trattenutaAmministrazione";
            break;
        case 17:
        	   info.type = PropertyInfo.STRING_CLASS;
               info.name = "flagDiretto";
            break;
        case 18:
        	info.type = PropertyInfo.OBJECT_CLASS;
            info.name = "percentualeProvvigione";
                break;
        case 19:
        	info.type = PropertyInfo.OBJECT_CLASS;
            // Index 19 pairs the name "capitaleScadere" with the field declared first, keeping
            // this switch aligned with getProperty and setProperty rather than with declaration
            // order.
            info.name = "capitaleScadere";
            break;  
		
		
		}	
		
	}
	

	/**
	 * The accessors below read and write the same fields without the index mapping, so the index
	 * order does not affect them.
	 */
	public String getCapitaleScadere() {
		return capitaleScadere;
	}

	public void setCapitaleScadere(String capitaleScadere) {
		this.capitaleScadere = capitaleScadere;
	}

	public Long getCodiceAgenzia() {
		return codiceAgenzia;
	}

	public void setCodiceAgenzia(Long codiceAgenzia) {
		this.codiceAgenzia = codiceAgenzia;
	}

	public String getCodiceGruppoProdotto() {
		return codiceGruppoProdotto;
	}

	public void setCodiceGruppoProdotto(String codiceGruppoProdotto) {
		this.codiceGruppoProdotto = codiceGruppoProdotto;
	}

	public Long getCodiceIstitutoFinanziatore() {
		return codiceIstitutoFinanziatore;
	}

	public void setCodiceIstitutoFinanziatore(Long codiceIstitutoFinanziatore) {
		this.codiceIstitutoFinanziatore = codiceIstitutoFinanziatore;
	}

	public Long getCodicePoliticaTassi() {
		return codicePoliticaTassi;
	}

	public void setCodicePoliticaTassi(Long codicePoliticaTassi) {
		this.codicePoliticaTassi = codicePoliticaTassi;
	}
	

	public Long getCodicePortafoglio() {
		return codicePortafoglio;
	}

	public void setCodicePortafoglio(Long codicePortafoglio) {
		this.codicePortafoglio = codicePortafoglio;
	}

	public Long getCodiceProdotto() {
		return codiceProdotto;
	}

	public void setCodiceProdotto(Long codiceProdotto) {
		this.codiceProdotto = codiceProdotto;
	}

	public Long getCodiceTabellaFinanziaria() {
		return codiceTabellaFinanziaria;
	}

	public void setCodiceTabellaFinanziaria(Long codiceTabellaFinanziaria) {
		this.codiceTabellaFinanziaria = codiceTabellaFinanziaria;
	}

	public Long getCodiceTariffarioImpCre() {
		return codiceTariffarioImpCre;
	}

	public void setCodiceTariffarioImpCre(Long codiceTariffarioImpCre) {
		this.codiceTariffarioImpCre = codiceTariffarioImpCre;
	}

	public Long getCodiceTariffarioVitPre() {
		return codiceTariffarioVitPre;
	}

	public void setCodiceTariffarioVitPre(Long codiceTariffarioVitPre) {
		this.codiceTariffarioVitPre = codiceTariffarioVitPre;
	}

	public String getDataAssunzione() {
		return dataAssunzione;
	}

	public void setDataAssunzione(String dataAssunzione) {
		this.dataAssunzione = dataAssunzione;
	}

	public String getDataDecorrenza() {
		return dataDecorrenza;
	}

	public void setDataDecorrenza(String dataDecorrenza) {
		this.dataDecorrenza = dataDecorrenza;
	}

	public String getDataNascita() {
		return dataNascita;
	}

	public void setDataNascita(String dataNascita) {
		this.dataNascita = dataNascita;
	}

	public Long getDurata() {
		return durata;
	}

	public void setDurata(Long durata) {
		this.durata = durata;
	}

	public String getImportiPraticaVO() {
		return importiPraticaVO;
	}

	public void setImportiPraticaVO(String importiPraticaVO) {
		this.importiPraticaVO = importiPraticaVO;
	}

	public String getImportoRata() {
		return importoRata;
	}

	public void setImportoRata(String importoRata) {
		this.importoRata = importoRata;
	}

	public String getSesso() {
		return sesso;
	}

	public void setSesso(String sesso) {
		this.sesso = sesso;
	}

	public String getTrattenutaAmministrazione() {
		return trattenutaAmministrazione;
	}

	public void setTrattenutaAmministrazione(String trattenutaAmministrazione) {
		this.trattenutaAmministrazione = trattenutaAmministrazione;
	}

	public String getFlagDiretto() {
		return flagDiretto;
	}

	public void setFlagDiretto(String flagDiretto) {
		this.flagDiretto = flagDiretto;
	}

	public String getPercentualeProvvigione() {
		return percentualeProvvigione;
	}

	public void setPercentualeProvvigione(String percentualeProvvigione) {
		this.percentualeProvvigione = percentualeProvvigione;
	}




}
