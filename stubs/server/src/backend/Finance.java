/*
 * Stands in for the app's SOAP back end (which cannot be had here), in test and manual runs.
 * The money: a quote from rata R, durata n and the product's TAN and costs (seed), the residual
 * capital of a loan, TEG/TAEG as effective annual rates of the same cash flows.
 */
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import backend.Store.Rec;

final class Finance {

    static final BigDecimal HUNDRED = new BigDecimal(100);

    private Finance() {
    }

    /** A computed quote. Amounts in euro (2 decimals), rates in % (2 decimals). */
    static final class Quote {
        Rec prodotto;
        Rec tariffarioVita;
        Rec tariffarioImpiego;
        int durata;
        long codiceTabella;
        BigDecimal rata;
        BigDecimal perc;              // agency %, after the cap
        BigDecimal capitaleScadere;
        BigDecimal montante;
        BigDecimal capitale;          // present value of the instalments at the TAN
        BigDecimal interessi;
        BigDecimal commissioniBanca;
        BigDecimal commissioniAmministrazione;
        BigDecimal agenziaImp;
        BigDecimal retePerc;
        BigDecimal reteImp;
        BigDecimal diIntermediazione;
        BigDecimal commissioni;
        BigDecimal vita;
        BigDecimal impiego;
        BigDecimal costoAssicurativo;
        BigDecimal speseIstruttoria;
        BigDecimal speseGestioneQuote;
        BigDecimal rivalsa;
        BigDecimal costoFinanziamento;
        BigDecimal netto;
        BigDecimal tan;
        BigDecimal teg;
        BigDecimal taeg;
        BigDecimal soglia;
        BigDecimal maxPercProvv;
        boolean esito;

        String importiPraticaVO() {
            return "IPVO:" + prodotto.id + ":" + durata + ":" + rata.toPlainString() + ":" + perc.toPlainString();
        }
    }

    /**
     * The quote of a product:
     *   i = TAN/1200, montante = R*n, capitale = R*(1-(1+i)^-n)/i, interessi = montante - capitale;
     *   commissioniBanca = montante*commBancaPerc%, agenzia = montante*perc% (perc capped at
     *   maxPercProvv), rete = montante*retePerc%, diIntermediazione = agenzia + rete,
     *   commissioni = commissioniBanca + commissioniAmministrazione + diIntermediazione;
     *   premi vita/impiego = montante * tariff %; costoAssicurativo = their sum;
     *   oneri = commissioni + costoAssicurativo + speseIstruttoria + speseGestioneQuote + rivalsa;
     *   importoNetto = capitale - oneri - capitaleScadere; costoFinanziamento = interessi + oneri;
     *   TEG: the effective annual rate at which the instalments are worth capitale less every
     *   cost but the insurance; TAEG: the same with the insurance too; esito = TEG <= soglia.
     */
    static Quote quote(Store s, Rec prodotto, BigDecimal rata, int durata, BigDecimal percRichiesta,
                       BigDecimal capitaleScadere, long codiceTabella) {
        if (rata.signum() <= 0) {
            throw new Xml.Fault("Importo rata non valido: " + rata.toPlainString());
        }
        if (durata <= 0) {
            throw new Xml.Fault("Durata non valida: " + durata);
        }
        if (percRichiesta.signum() < 0) {
            throw new Xml.Fault("Percentuale agenzia non valida: " + percRichiesta.toPlainString());
        }
        if (capitaleScadere.signum() < 0) {
            throw new Xml.Fault("Capitale da estinguere non valido: " + capitaleScadere.toPlainString());
        }
        Quote q = new Quote();
        q.prodotto = prodotto;
        q.tariffarioVita = tariffario(s, prodotto.req("tariffarioVita"));
        q.tariffarioImpiego = tariffario(s, prodotto.req("tariffarioImpiego"));
        q.durata = durata;
        q.codiceTabella = codiceTabella;
        q.rata = money(rata);
        q.maxPercProvv = pct(dec(prodotto.req("maxPercProvv")));
        q.perc = pct(percRichiesta.min(q.maxPercProvv));
        q.capitaleScadere = money(capitaleScadere);
        q.tan = pct(dec(prodotto.req("tan")));
        q.soglia = pct(dec(prodotto.req("soglia")));

        q.montante = money(q.rata.multiply(new BigDecimal(durata)));
        q.capitale = money(presentValue(q.rata.doubleValue(), durata, q.tan.doubleValue() / 1200.0));
        q.interessi = q.montante.subtract(q.capitale);
        q.commissioniBanca = percentOf(q.montante, dec(prodotto.req("commBancaPerc")));
        q.commissioniAmministrazione = money(dec(prodotto.req("commissioniAmministrazione")));
        q.agenziaImp = percentOf(q.montante, q.perc);
        q.retePerc = pct(dec(prodotto.req("retePerc")));
        q.reteImp = percentOf(q.montante, q.retePerc);
        q.diIntermediazione = q.agenziaImp.add(q.reteImp);
        q.commissioni = q.commissioniBanca.add(q.commissioniAmministrazione).add(q.diIntermediazione);
        q.vita = percentOf(q.montante, dec(q.tariffarioVita.req("perc")));
        q.impiego = percentOf(q.montante, dec(q.tariffarioImpiego.req("perc")));
        q.costoAssicurativo = q.vita.add(q.impiego);
        q.speseIstruttoria = money(dec(prodotto.req("speseIstruttoria")));
        q.speseGestioneQuote = money(dec(prodotto.req("speseGestioneQuote")));
        q.rivalsa = money(dec(prodotto.req("rivalsa")));
        BigDecimal altriOneri = q.commissioni.add(q.speseIstruttoria).add(q.speseGestioneQuote).add(q.rivalsa);
        BigDecimal oneri = altriOneri.add(q.costoAssicurativo);
        q.netto = q.capitale.subtract(oneri).subtract(q.capitaleScadere);
        q.costoFinanziamento = q.interessi.add(oneri);

        q.teg = effectiveAnnualRate(q.capitale.subtract(altriOneri), q.rata, durata);
        q.taeg = effectiveAnnualRate(q.capitale.subtract(oneri), q.rata, durata);
        q.esito = q.teg.compareTo(q.soglia) <= 0;
        return q;
    }

    /** capitale scadere = R*(1-(1+i)^-k)/i, i = TAN/1200, k = residual instalments. */
    static BigDecimal capitaleScadere(BigDecimal rata, int residue, BigDecimal tan) {
        return money(presentValue(rata.doubleValue(), residue, tan.doubleValue() / 1200.0));
    }

    /** The duration row (codiceTabellaFinanziaria) of a group for n months, or null. */
    static Rec tabella(Store s, String gruppo, long mesi) {
        for (Rec d : s.durate) {
            if (d.req("gruppo").equals(gruppo) && Long.parseLong(d.req("mesi")) == mesi) {
                return d;
            }
        }
        return null;
    }

    /** Lines of the quote PDF (the documento answered by updatePreventivoFinanziamento). */
    static List<String> pdfLines(Quote q) {
        List<String> l = new ArrayList<String>();
        l.add("Data: " + LocalDate.now());
        l.add("Prodotto: " + q.prodotto.req("descrizione") + " (codice " + q.prodotto.id + ")");
        l.add("Istituto finanziatore: " + q.prodotto.parts("istituto", ";").get(1));
        l.add("Durata: " + q.durata + " mesi");
        l.add("Importo rata: " + q.rata.toPlainString() + " EUR");
        l.add("Montante: " + q.montante.toPlainString() + " EUR");
        l.add("Capitale finanziato: " + q.capitale.toPlainString() + " EUR");
        l.add("Interessi: " + q.interessi.toPlainString() + " EUR");
        l.add("Commissioni: " + q.commissioni.toPlainString() + " EUR (agenzia " + q.perc.toPlainString()
                + " % = " + q.agenziaImp.toPlainString() + " EUR)");
        l.add("Costo assicurativo: " + q.costoAssicurativo.toPlainString() + " EUR");
        l.add("Spese di istruttoria: " + q.speseIstruttoria.toPlainString() + " EUR");
        l.add("Debito residuo da estinguere: " + q.capitaleScadere.toPlainString() + " EUR");
        l.add("Netto erogato: " + q.netto.toPlainString() + " EUR");
        l.add("TAN: " + q.tan.toPlainString() + " %   TEG: " + q.teg.toPlainString() + " %   TAEG: "
                + q.taeg.toPlainString() + " %");
        l.add("Verifica antiusura: " + (q.esito ? "superata" : "NON superata") + " (soglia "
                + q.soglia.toPlainString() + " %)");
        return l;
    }

    static String pdfBase64(Quote q) {
        return Pdf.base64("Preventivo di finanziamento", pdfLines(q));
    }

    /** A seeded type-81 document: "prodotto;rata;durata;percentuale agenzia". */
    static String seededQuotePdf(Store s, List<String> spec) {
        Rec prodotto = s.prodotti.get(spec.get(0));
        if (prodotto == null || spec.size() != 4) {
            throw new IllegalStateException("Seed: preventivo non valido " + spec);
        }
        int durata = Integer.parseInt(spec.get(2));
        Rec tab = tabella(s, prodotto.req("gruppo"), durata);
        if (tab == null) {
            throw new IllegalStateException("Seed: durata " + durata + " assente per " + prodotto.id);
        }
        Quote q = quote(s, prodotto, dec(spec.get(1)), durata, dec(spec.get(3)), BigDecimal.ZERO,
                Long.parseLong(tab.id));
        return pdfBase64(q);
    }

    private static Rec tariffario(Store s, String codice) {
        Rec t = s.tariffari.get(codice);
        if (t == null) {
            throw new IllegalStateException("Seed: tariffario " + codice + " assente");
        }
        return t;
    }

    private static double presentValue(double rata, int n, double i) {
        if (i == 0) {
            return rata * n;
        }
        return rata * (1 - Math.pow(1 + i, -n)) / i;
    }

    /** The effective annual rate (%) at which n monthly instalments R are worth 'financed'. */
    private static BigDecimal effectiveAnnualRate(BigDecimal financed, BigDecimal rata, int n) {
        double f = financed.doubleValue();
        double r = rata.doubleValue();
        if (f <= 0) {
            throw new Xml.Fault("Rata troppo bassa: i costi superano il capitale finanziato");
        }
        if (f >= r * n) {
            return pct(BigDecimal.ZERO);
        }
        double lo = 0;
        double hi = 1;  // 100 % a month
        for (int k = 0; k < 200; k++) {
            double mid = (lo + hi) / 2;
            if (presentValue(r, n, mid) > f) {
                lo = mid;
            } else {
                hi = mid;
            }
        }
        double j = (lo + hi) / 2;
        return pct(new BigDecimal((Math.pow(1 + j, 12) - 1) * 100));
    }

    static BigDecimal dec(String s) {
        return new BigDecimal(s.trim());
    }

    static BigDecimal money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP);
    }

    private static BigDecimal money(double v) {
        return money(new BigDecimal(v));
    }

    static BigDecimal pct(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP);
    }

    private static BigDecimal percentOf(BigDecimal base, BigDecimal perc) {
        return money(base.multiply(perc).divide(HUNDRED));
    }
}
