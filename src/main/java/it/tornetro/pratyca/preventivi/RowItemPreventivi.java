/*
 * Mutable holder for one quote row: product name, insurance name, net disbursed amount and the
 * ImportiPraticaDTO the row was built from. AdapterPreventivi reads the three values to fill a row
 * and attaches the DTO to the row view as its tag.
 */
package it.tornetro.pratyca.preventivi;

import it.tornetro.pratyca.client.ImportiPraticaDTO;

import java.math.BigDecimal;

public class RowItemPreventivi {
    private String prodotto;
    private String assicurazione;
    /**
     * Kept as an unformatted BigDecimal; the adapter converts it to text and applies currency
     * formatting only when displaying it.
     */
    private BigDecimal nettoErogato;
    /**
     * The source quote, carried along so that selecting a row can recover all of its amounts.
     */
    private ImportiPraticaDTO importiPraticaDTO;

    public RowItemPreventivi(String prodotto, String assicurazione, BigDecimal nettoErogato, ImportiPraticaDTO importiPraticaDTO) {
        this.prodotto = prodotto;
        this.assicurazione = assicurazione;
        this.nettoErogato = nettoErogato;
        this.importiPraticaDTO = importiPraticaDTO;
    }

    public String getProdotto() {
        return prodotto;
    }

    public void setProdotto(String prodotto) {
        this.prodotto = prodotto;
    }

    public String getAssicurazione() {
        return assicurazione;
    }

    public void setAssicurazione(String assicurazione) {
        this.assicurazione = assicurazione;
    }

    public BigDecimal getNettoErogato() {
        return nettoErogato;
    }

    public void setNettoErogato(BigDecimal nettoErogato) {
        this.nettoErogato = nettoErogato;
    }

    public ImportiPraticaDTO getImportiPraticaDTO() {
        return importiPraticaDTO;
    }

    public void setImportiPraticaDTO(ImportiPraticaDTO importiPraticaDTO) {
        this.importiPraticaDTO = importiPraticaDTO;
    }
}
