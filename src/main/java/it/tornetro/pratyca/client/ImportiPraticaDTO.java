/*
 * Holds the figures, codes and descriptions of a practice, mostly as String fields plus one vector
 * of CheckAntiusuraDTO entries and one Long, and exposes them to kSOAP2 through the
 * KvmSerializable index protocol as well as through plain getters and setters. kSOAP2 calls
 * getPropertyCount to learn there are 46 indexes, getPropertyInfo to learn each index's wire name
 * and type, and then getProperty or setProperty to read or fill the matching field. The three
 * switch statements share one index-to-field mapping, so every index must name the same field in
 * all of them.
 */
package it.tornetro.pratyca.client;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * The amounts of a practice.
 * 
 */
public class ImportiPraticaDTO implements KvmSerializable {
	/**
	 * The amount of the loading agency.
	 */
	private String agenziaCaricanteImp;
	/**
	 * The percentage of the loading agency.
	 */
	private String agenziaCaricantePerc;
	/**
	 * The checks of anti-usury.
	 */
	private Vector<CheckAntiusuraDTO> checkAntiusura = new Vector<CheckAntiusuraDTO>();
	/**
	 * The code of the portfolio.
	 */
	private Long codicePortafoglio;

	/**
	 * The commissions.
	 */
	private String commissioni;
	/**
	 * The administration commissions.
	 */
	private String commissioniAmministrazione;
	/**
	 * The commissions related to the bank.
	 */
	private String commissioniBanca;
	/**
	 * The insurance cost.
	 */
	private String costoAssicurativo;
	/**
	 * The cost of funding.
	 */
	private String costoFinanziamento;
	/**
	 * The description related to the insurance company.
	 */
	private String descrizioneAssicurazioneImpCre;
	/**
	 * The description related to the insurance company.
	 */
	private String descrizioneAssicurazioneVitPre;
	/**
	 * The description of the funding institute.
	 */
	private String descrizioneIstitutoFinanziatore;
	/**
	 * The description of the interest rate policy.
	 */
	private String descrizionePoliticaTassi;

	/**
	 * The description of the product.
	 */
	private String descrizioneProdotto;
	/**
	 * The description of the rates.
	 */
	private String descrizioneTariffazioneImpCre;
	/**
	 * The description of the rates.
	 */
	private String descrizioneTariffazioneVitPre;
	/**
	 * The Amount of intermediation.
	 */
	private String diIntermediazione;
	/**
	 * The document.
	 */
	private String documento;
	/**
	 * The financial amount.
	 */
	private String finanziarie;
	/**
	 * The overall amounts.
	 */
	private String importiPraticaVO;
	/**
	 * Unlike its neighbours this field has no description; it is exposed as property 20 with wire
	 * name importoImpCre and is filled through a (String) cast in setProperty.
	 */
	private String importoImpCre;
	/**
	 * The net amount.
	 */
	private String importoNetto;
	/**
	 * The amount of insurance.
	 */
	private String importoVitPre;
	/**
	 * The scalar interests.
	 */
	private String interessiScalari;
	/**
	 * The total amount.
	 */
	private String montante;
	/**
	 * The name of the rate.
	 */
	private String nomeTariffazioneImpCre;
	/**
	 * The name of the rate.
	 */
	private String nomeTariffazioneVitPre;

	/**
	 * The amount of the commission.
	 */
	private String provvigioniImp;
	/**
	 * The percentage of the commission.
	 */
	private String provvigioniPerc;
	/**
	 * The amount of the network.
	 */
	private String reteImp;
	/**
	 * The percentage network.
	 */
	private String retePerc;
	/**
	 * The amount of the reimbursement.
	 */
	private String rivalsa;
	/**
	 * The management costs of the instalments.
	 */
	private String speseGestioneQuote;

	/**
	 * The cost of the investigation.
	 */
	private String speseIstruttoria;
	/**
	 * The effective annual interest rate.
	 */
	private String taeg;
	/**
	 * The annual interest rate.
	 */
	private String tan;
	/**
	 * The global effective rate.
	 */
	private String teg;
	/**
	 * The type of the funding tariff.
	 */
	private String tipoTariffarioCreImp;
	/**
	 * The type of the insurance tariff.
	 */
	private String tipoTariffarioVitPre;
	/**
	 * The code of the interest rate policy.
	 */
	private String codicePoliticaTassi;
	/**
	 * The code corresponding to the tariff used for funding.
	 */
	private String codiceTariffarioImpCre;
	/**
	 * The code corresponding to the tariff used for insurance.
	 */
	private String codiceTariffarioVitPre;
	/**
	 * The code of the financial table.
	 */
	private String codiceTabellaFinanziaria;
	/**
	 * The code of the product.
	 */
	private String codiceProdotto;
	/**
	 * The amount of the bonus.
	 */
	private String importoBonus;
	/**
	 * The maximum percentage of commissions.
	 */
	private String maxPercProvv;

	/**
	 * Returns the field bound to the given property index, in the same order that getPropertyInfo
	 * uses for names and types, so index 3 yields codicePortafoglio as a Long and index 45 yields
	 * maxPercProvv. Values come back as stored, so a field never set comes back as null.
	 */
	@Override
	public Object getProperty(final int index) {
		// Worked example: after setProperty(3, Long.valueOf(7)), getProperty(3) returns that Long
		// 7 and getPropertyInfo(3) reports it as LONG_CLASS named codicePortafoglio.
		switch (index) {
		case 0:
			return agenziaCaricanteImp;
		case 1:
			return agenziaCaricantePerc;
		case 2:
			// The vector held by this object is returned itself, not a copy, so a caller that adds
			// to it changes what this object holds.
			return checkAntiusura;
		case 3:
			return codicePortafoglio;
		case 4:
			return commissioni;
		case 5:
			return commissioniAmministrazione;
		case 6:
			return commissioniBanca;
		case 7:
			return costoAssicurativo;
		case 8:
			return costoFinanziamento;
		case 9:
			return descrizioneAssicurazioneImpCre;
		case 10:
			return descrizioneAssicurazioneVitPre;
		case 11:
			return descrizioneIstitutoFinanziatore;
		case 12:
			return descrizionePoliticaTassi;
		case 13:
			return descrizioneProdotto;
		case 14:
			return descrizioneTariffazioneImpCre;
		case 15:
			return descrizioneTariffazioneVitPre;
		case 16:
			return diIntermediazione;
		case 17:
			return documento;
		case 18:
			return finanziarie;
		case 19:
			return importiPraticaVO;
		case 20:
			return importoImpCre;
		case 21:
			return importoNetto;
		case 22:
			return importoVitPre;
		case 23:
			return interessiScalari;
		case 24:
			return montante;
		case 25:
			return nomeTariffazioneImpCre;
		case 26:
			return nomeTariffazioneVitPre;
		case 27:
			return provvigioniImp;
		case 28:
			return provvigioniPerc;
		case 29:
			return reteImp;
		case 30:
			return retePerc;
		case 31:
			return rivalsa;
		case 32:
			return speseGestioneQuote;
		case 33:
			return speseIstruttoria;
		case 34:
			return taeg;
		case 35:
			return tan;
		case 36:
			return teg;
		case 37:
			return tipoTariffarioCreImp;
		case 38:
			return tipoTariffarioVitPre;
		case 39:
			return codicePoliticaTassi;
		case 40:
			return codiceTariffarioImpCre;
		case 41:
			return codiceTariffarioVitPre;
		case 42:
			return codiceTabellaFinanziaria;
		case 43:
			return codiceProdotto;
		case 44:
			return importoBonus;
		case 45:
			return maxPercProvv;

		}
		// Any index outside 0 to 45, including a negative one, falls through the switch and yields
		// null rather than an exception.
		return null;
	}

	/**
	 * The getters return the fields directly and are ordered alphabetically, so their order says
	 * nothing about property indexes; the getProperty switch is the reference for those.
	 */
	public String getAgenziaCaricanteImp() {
		return agenziaCaricanteImp;
	}

	public String getAgenziaCaricantePerc() {
		return agenziaCaricantePerc;
	}

	/**
	 * Starts as an empty vector from the field initializer, so it is non-null until
	 * setCheckAntiusura or setProperty(2, ...) replaces it, possibly with null.
	 */
	public Vector<CheckAntiusuraDTO> getCheckAntiusura() {
		return checkAntiusura;
	}

	public Long getCodicePortafoglio() {
		return codicePortafoglio;
	}

	public String getCodicePoliticaTassi() {
		return codicePoliticaTassi;
	}

	public String getCodiceProdotto() {
		return codiceProdotto;
	}

	public String getCodiceTabellaFinanziaria() {
		return codiceTabellaFinanziaria;
	}

	public String getCodiceTariffarioImpCre() {
		return codiceTariffarioImpCre;
	}

	public String getCodiceTariffarioVitPre() {
		return codiceTariffarioVitPre;
	}

	public String getCommissioni() {
		return commissioni;
	}

	public String getCommissioniAmministrazione() {
		return commissioniAmministrazione;
	}

	public String getCommissioniBanca() {
		return commissioniBanca;
	}

	public String getCostoAssicurativo() {
		return costoAssicurativo;
	}

	public String getCostoFinanziamento() {
		return costoFinanziamento;
	}

	public String getDescrizioneAssicurazioneImpCre() {
		return descrizioneAssicurazioneImpCre;
	}

	public String getDescrizioneAssicurazioneVitPre() {
		return descrizioneAssicurazioneVitPre;
	}

	public String getDescrizioneIstitutoFinanziatore() {
		return descrizioneIstitutoFinanziatore;
	}

	public String getDescrizionePoliticaTassi() {
		return descrizionePoliticaTassi;
	}

	public String getDescrizioneProdotto() {
		return descrizioneProdotto;
	}

	public String getDescrizioneTariffazioneImpCre() {
		return descrizioneTariffazioneImpCre;
	}

	public String getDescrizioneTariffazioneVitPre() {
		return descrizioneTariffazioneVitPre;
	}

	public String getDiIntermediazione() {
		return diIntermediazione;
	}

	public String getDocumento() {
		return documento;
	}

	public String getFinanziarie() {
		return finanziarie;
	}

	public String getImportiPraticaVO() {
		return importiPraticaVO;
	}

	public String getImportoBonus() {
		return importoBonus;
	}

	public String getImportoImpCre() {
		return importoImpCre;
	}

	public String getImportoNetto() {
		return importoNetto;
	}

	public String getImportoVitPre() {
		return importoVitPre;
	}

	public String getInteressiScalari() {
		return interessiScalari;
	}

	public String getMaxPercProvv() {
		return maxPercProvv;
	}

	public String getMontante() {
		return montante;
	}

	public String getNomeTariffazioneImpCre() {
		return nomeTariffazioneImpCre;
	}

	public String getNomeTariffazioneVitPre() {
		return nomeTariffazioneVitPre;
	}

	public String getProvvigioniImp() {
		return provvigioniImp;
	}

	public String getProvvigioniPerc() {
		return provvigioniPerc;
	}

	public String getReteImp() {
		return reteImp;
	}

	public String getRetePerc() {
		return retePerc;
	}

	public String getRivalsa() {
		return rivalsa;
	}

	public String getSpeseGestioneQuote() {
		return speseGestioneQuote;
	}

	public String getSpeseIstruttoria() {
		return speseIstruttoria;
	}

	public String getTaeg() {
		return taeg;
	}

	public String getTan() {
		return tan;
	}

	public String getTeg() {
		return teg;
	}

	public String getTipoTariffarioCreImp() {
		return tipoTariffarioCreImp;
	}

	public String getTipoTariffarioVitPre() {
		return tipoTariffarioVitPre;
	}

	/**
	 * Must equal the number of indexes handled in getProperty, getPropertyInfo and setProperty;
	 * kSOAP2 walks indexes 0 to 45, so adding a field means raising this to 47 and adding case 46
	 * to all three switches.
	 */
	@Override
	public int getPropertyCount() {
		return 46;
	}

	/**
	 * Describes an index for kSOAP2 by writing the element name and the type constant into the
	 * supplied PropertyInfo; the properties table is not read. Each name equals the field name and
	 * the order matches getProperty and setProperty.
	 */
	@Override
	public void getPropertyInfo(final int index, final Hashtable properties, final PropertyInfo info) {
		// An index with no case leaves info exactly as the caller passed it in.
		switch (index) {
		case 0:
			// String-typed indexes travel as plain text, so amounts and percentages such as taeg
			// and tan stay as text and any number formatting is left to the caller.
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "agenziaCaricanteImp";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "agenziaCaricantePerc";
			break;
		case 2:
			// Index 2 is the only vector-typed property; it carries the CheckAntiusuraDTO list.
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "checkAntiusura";
			break;
		case 3:
			// Index 3 is the only Long-typed property, matching the Long field codicePortafoglio
			// and the Long cast in setProperty.
			info.type = PropertyInfo.LONG_CLASS;
			info.name = "codicePortafoglio";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "commissioni";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "commissioniAmministrazione";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "commissioniBanca";
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "costoAssicurativo";
			break;
		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "costoFinanziamento";
			break;
		case 9:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "descrizioneAssicurazioneImpCre";
			break;
		case 10:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "descrizioneAssicurazioneVitPre";
			break;
		case 11:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "descrizioneIstitutoFinanziatore";
			break;
		case 12:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "descrizionePoliticaTassi";
			break;
		case 13:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "descrizioneProdotto";
			break;
		case 14:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "descrizioneTariffazioneImpCre";
			break;
		case 15:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "descrizioneTariffazioneVitPre";
			break;
		case 16:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "diIntermediazione";
			break;
		case 17:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "documento";
			break;
		case 18:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "finanziarie";
			break;
		case 19:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "importiPraticaVO";
			break;
		case 20:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "importoImpCre";
			break;
		case 21:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "importoNetto";
			break;
		case 22:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "importoVitPre";
			break;
		case 23:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "interessiScalari";
			break;
		case 24:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "montante";
			break;
		case 25:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "nomeTariffazioneImpCre";
			break;
		case 26:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "nomeTariffazioneVitPre";
			break;
		case 27:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "provvigioniImp";
			break;
		case 28:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "provvigioniPerc";
			break;
		case 29:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "reteImp";
			break;
		case 30:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "retePerc";
			break;
		case 31:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "rivalsa";
			break;
		case 32:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "speseGestioneQuote";
			break;
		case 33:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "speseIstruttoria";
			break;
		case 34:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "taeg";
			break;
		case 35:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "tan";
			break;
		case 36:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "teg";
			break;
		case 37:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "tipoTariffarioCreImp";
			break;
		case 38:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "tipoTariffarioVitPre";
			break;
		case 39:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "codicePoliticaTassi";
			break;
		case 40:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "codiceTariffarioImpCre";
			break;
		case 41:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "codiceTariffarioVitPre";
			break;
		case 42:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "codiceTabellaFinanziaria";
			break;
		case 43:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "codiceProdotto";
			break;
		case 44:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "importoBonus";
			break;
		case 45:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "maxPercProvv";
			break;
		}
	}

	/**
	 * The plain setters store the argument as given, without parsing or checks, so the text format
	 * of each amount is whatever the caller supplies.
	 */
	public void setAgenziaCaricanteImp(final String agenziaCaricanteImp) {
		this.agenziaCaricanteImp = agenziaCaricanteImp;
	}

	public void setAgenziaCaricantePerc(final String agenziaCaricantePerc) {
		this.agenziaCaricantePerc = agenziaCaricantePerc;
	}

	/**
	 * Stores the caller's vector itself, so later changes made by the caller show up here and in
	 * getProperty(2); passing null makes both return null.
	 */
	public void setCheckAntiusura(final Vector<CheckAntiusuraDTO> checkAntiusura) {
		this.checkAntiusura = checkAntiusura;
	}

	/**
	 * Sets the only numeric field; null is accepted and later returned by getProperty(3) as null.
	 */
	public void setCodicePortafoglio(final Long codicePortafoglio) {
		this.codicePortafoglio = codicePortafoglio;
	}

	public void setCodicePoliticaTassi(final String codicePoliticaTassi) {
		this.codicePoliticaTassi = codicePoliticaTassi;
	}

	public void setCodiceProdotto(final String codiceProdotto) {
		this.codiceProdotto = codiceProdotto;
	}

	public void setCodiceTabellaFinanziaria(final String codiceTabellaFinanziaria) {
		this.codiceTabellaFinanziaria = codiceTabellaFinanziaria;
	}

	public void setCodiceTariffarioImpCre(final String codiceTariffarioImpCre) {
		this.codiceTariffarioImpCre = codiceTariffarioImpCre;
	}

	public void setCodiceTariffarioVitPre(final String codiceTariffarioVitPre) {
		this.codiceTariffarioVitPre = codiceTariffarioVitPre;
	}

	public void setCommissioni(final String commissioni) {
		this.commissioni = commissioni;
	}

	public void setCommissioniAmministrazione(final String commissioniAmministrazione) {
		this.commissioniAmministrazione = commissioniAmministrazione;
	}

	public void setCommissioniBanca(final String commissioniBanca) {
		this.commissioniBanca = commissioniBanca;
	}

	public void setCostoAssicurativo(final String costoAssicurativo) {
		this.costoAssicurativo = costoAssicurativo;
	}

	public void setCostoFinanziamento(final String costoFinanziamento) {
		this.costoFinanziamento = costoFinanziamento;
	}

	public void setDescrizioneAssicurazioneImpCre(final String descrizioneAssicurazioneImpCre) {
		this.descrizioneAssicurazioneImpCre = descrizioneAssicurazioneImpCre;
	}

	public void setDescrizioneAssicurazioneVitPre(final String descrizioneAssicurazioneVitPre) {
		this.descrizioneAssicurazioneVitPre = descrizioneAssicurazioneVitPre;
	}

	public void setDescrizioneIstitutoFinanziatore(final String descrizioneIstitutoFinanziatore) {
		this.descrizioneIstitutoFinanziatore = descrizioneIstitutoFinanziatore;
	}

	public void setDescrizionePoliticaTassi(final String descrizionePoliticaTassi) {
		this.descrizionePoliticaTassi = descrizionePoliticaTassi;
	}

	public void setDescrizioneProdotto(final String descrizioneProdotto) {
		this.descrizioneProdotto = descrizioneProdotto;
	}

	public void setDescrizioneTariffazioneImpCre(final String descrizioneTariffazioneImpCre) {
		this.descrizioneTariffazioneImpCre = descrizioneTariffazioneImpCre;
	}

	public void setDescrizioneTariffazioneVitPre(final String descrizioneTariffazioneVitPre) {
		this.descrizioneTariffazioneVitPre = descrizioneTariffazioneVitPre;
	}

	public void setDiIntermediazione(final String diIntermediazione) {
		this.diIntermediazione = diIntermediazione;
	}

	public void setDocumento(final String documento) {
		this.documento = documento;
	}

	public void setFinanziarie(final String finanziarie) {
		this.finanziarie = finanziarie;
	}

	public void setImportiPraticaVO(final String importiPraticaVO) {
		this.importiPraticaVO = importiPraticaVO;
	}

	public void setImportoBonus(final String importoBonus) {
		this.importoBonus = importoBonus;
	}

	public void setImportoImpCre(final String importoImpCre) {
		this.importoImpCre = importoImpCre;
	}

	public void setImportoNetto(final String importoNetto) {
		this.importoNetto = importoNetto;
	}

	public void setImportoVitPre(final String importoVitPre) {
		this.importoVitPre = importoVitPre;
	}

	public void setInteressiScalari(final String interessiScalari) {
		this.interessiScalari = interessiScalari;
	}

	public void setMaxPercProvv(final String maxPercProvv) {
		this.maxPercProvv = maxPercProvv;
	}

	public void setMontante(final String montante) {
		this.montante = montante;
	}

	public void setNomeTariffazioneImpCre(final String nomeTariffazioneImpCre) {
		this.nomeTariffazioneImpCre = nomeTariffazioneImpCre;
	}

	public void setNomeTariffazioneVitPre(final String nomeTariffazioneVitPre) {
		this.nomeTariffazioneVitPre = nomeTariffazioneVitPre;
	}

	public void setProvvigioniImp(final String provvigioniImp) {
		this.provvigioniImp = provvigioniImp;
	}

	public void setProvvigioniPerc(final String provvigioniPerc) {
		this.provvigioniPerc = provvigioniPerc;
	}

	public void setReteImp(final String reteImp) {
		this.reteImp = reteImp;
	}

	public void setRetePerc(final String retePerc) {
		this.retePerc = retePerc;
	}

	public void setRivalsa(final String rivalsa) {
		this.rivalsa = rivalsa;
	}

	public void setSpeseGestioneQuote(final String speseGestioneQuote) {
		this.speseGestioneQuote = speseGestioneQuote;
	}

	public void setSpeseIstruttoria(final String speseIstruttoria) {
		this.speseIstruttoria = speseIstruttoria;
	}

	public void setTaeg(final String taeg) {
		this.taeg = taeg;
	}

	public void setTan(final String tan) {
		this.tan = tan;
	}

	public void setTeg(final String teg) {
		this.teg = teg;
	}

	public void setTipoTariffarioCreImp(final String tipoTariffarioCreImp) {
		this.tipoTariffarioCreImp = tipoTariffarioCreImp;
	}

	public void setTipoTariffarioVitPre(final String tipoTariffarioVitPre) {
		this.tipoTariffarioVitPre = tipoTariffarioVitPre;
	}

	/**
	 * Fills the field for an index as kSOAP2 decodes a response. Two conversion styles are used: a
	 * direct cast, which keeps a null value as null but throws ClassCastException when the value
	 * is not of the field's type, and value.toString(), which accepts any object and stores its
	 * text but throws NullPointerException when value is null. Indexes outside 0 to 45 are
	 * ignored.
	 */
	@Override
	public void setProperty(final int index, final Object value) {
		switch (index) {
		case 0:
			// Direct casts are used for indexes 0 to 8, 16, 18, 20 to 24 and 27 to 36; every other
			// index converts with toString.
			agenziaCaricanteImp = (String) value;
			break;
		case 1:
			agenziaCaricantePerc = (String) value;
			break;
		case 2:
			// Unchecked cast: the vector is stored as received, and its elements are not checked
			// here to be CheckAntiusuraDTO instances.
			checkAntiusura = (Vector<CheckAntiusuraDTO>) value;
			break;
		case 3:
			// Requires an actual Long; a numeric String here would fail the cast.
			codicePortafoglio = (Long) value;
			break;
		case 4:
			commissioni = (String) value;
			break;
		case 5:
			commissioniAmministrazione = (String) value;
			break;
		case 6:
			commissioniBanca = (String) value;
			break;
		case 7:
			costoAssicurativo = (String) value;
			break;
		case 8:
			costoFinanziamento = (String) value;
			break;
		case 9:
			// From here to index 15 the value is turned into text, so a value whose toString gives
			// "abc" is stored as "abc", while a null value throws.
			descrizioneAssicurazioneImpCre = value.toString();
			break;
		case 10:
			descrizioneAssicurazioneVitPre = value.toString();
			break;
		case 11:
			descrizioneIstitutoFinanziatore = value.toString();
			break;
		case 12:
			descrizionePoliticaTassi = value.toString();
			break;
		case 13:
			descrizioneProdotto = value.toString();
			break;
		case 14:
			descrizioneTariffazioneImpCre = value.toString();
			break;
		case 15:
			descrizioneTariffazioneVitPre = value.toString();
			break;
		case 16:
			// Back to a cast: the value must already be a String or null.
			diIntermediazione = (String) value;
			break;
		case 17:
			// documento at index 17 and importiPraticaVO at index 19 use toString while the
			// indexes around them cast.
			documento = value.toString();
			break;
		case 18:
			finanziarie = (String) value;
			break;
		case 19:
			importiPraticaVO = value.toString();
			break;
		case 20:
			importoImpCre = (String) value;
			break;
		case 21:
			importoNetto = (String) value;
			break;
		case 22:
			importoVitPre = (String) value;
			break;
		case 23:
			interessiScalari = (String) value;
			break;
		case 24:
			montante = (String) value;
			break;
		case 25:
			// Indexes 25 and 26 convert with toString, unlike the casts on either side.
			nomeTariffazioneImpCre = value.toString();
			break;
		case 26:
			nomeTariffazioneVitPre = value.toString();
			break;
		case 27:
			provvigioniImp = (String) value;
			break;
		case 28:
			provvigioniPerc = (String) value;
			break;
		case 29:
			reteImp = (String) value;
			break;
		case 30:
			retePerc = (String) value;
			break;
		case 31:
			rivalsa = (String) value;
			break;
		case 32:
			speseGestioneQuote = (String) value;
			break;
		case 33:
			speseIstruttoria = (String) value;
			break;
		case 34:
			taeg = (String) value;
			break;
		case 35:
			tan = (String) value;
			break;
		case 36:
			teg = (String) value;
			break;
		case 37:
			// Indexes 37 through 45 all use toString, so each of them rejects null with
			// NullPointerException but accepts values that are not Strings.
			tipoTariffarioCreImp = value.toString();
			break;
		case 38:
			tipoTariffarioVitPre = value.toString();
			break;
		case 39:
			codicePoliticaTassi = value.toString();
			break;
		case 40:
			codiceTariffarioImpCre = value.toString();
			break;
		case 41:
			codiceTariffarioVitPre = value.toString();
			break;
		case 42:
			codiceTabellaFinanziaria = value.toString();
			break;
		case 43:
			codiceProdotto = value.toString();
			break;
		case 44:
			importoBonus = value.toString();
			break;
		case 45:
			maxPercProvv = value.toString();
			// A new property needs a case here with the same index as in getProperty and
			// getPropertyInfo, plus a higher getPropertyCount.
			break;
		}

	}

}
