/*
 * Stands in for the app's SOAP back end (which cannot be had here), in test and manual runs.
 * The operations the app calls: each reads its request tree, checks the session, computes its
 * answer from the request and the store, and returns the children of OPERATIONResponse.
 */
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import backend.Finance.Quote;
import backend.Store.Contatto;
import backend.Store.Doc;
import backend.Store.Nota;
import backend.Store.Pratica;
import backend.Store.Rec;
import backend.Xml.Fault;
import backend.Xml.In;
import backend.Xml.Out;

final class Operations {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    private static final DateTimeFormatter DATE_TIME_MILLIS =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    private static final String CF_PERSONA = "[A-Za-z]{6}\\d{2}[A-Za-z]\\d{2}[A-Za-z]\\d{3}[A-Za-z]";

    private final Store s;
    private final ZoneId zone = ZoneId.systemDefault();

    Operations(Store store) {
        this.s = store;
    }

    List<Out> call(String operation, In req) {
        if ("getVersioneSymulaAndroid".equals(operation)) {
            return value(s.all.get("versione").trim());
        } else if ("login".equals(operation)) {
            return login(req);
        } else if ("isUtenteNOP".equals(operation)) {
            return value(String.valueOf(Boolean.parseBoolean(user(req).req("nop"))));
        } else if ("getPraticaByNumero".equals(operation)) {
            return getPraticaByNumero(req);
        } else if ("inserisciNota".equals(operation)) {
            return inserisciNota(req);
        } else if ("uploadDocumento".equals(operation)) {
            return uploadDocumento(req);
        } else if ("getAppuntamentoDettaglio".equals(operation)) {
            return getAppuntamentoDettaglio(req);
        } else if ("inserisciContatto".equals(operation)) {
            return inserisciContatto(req);
        } else if ("findAgenzieByOperatore".equals(operation)) {
            return findAgenzieByOperatore(req);
        } else if ("findGruppiProdottoByFiltro".equals(operation)) {
            return findGruppiProdottoByFiltro(req);
        } else if ("findTabelleDurataByFiltro".equals(operation)) {
            return findTabelleDurataByFiltro(req);
        } else if ("getDataDecorrenzaPratica".equals(operation)) {
            return getDataDecorrenzaPratica(req);
        } else if ("capitaleScaderePratica".equals(operation)) {
            return capitaleScaderePratica(req);
        } else if ("getPreventiviFinanziamento".equals(operation)) {
            return getPreventiviFinanziamento(req);
        } else if ("updatePreventivoFinanziamento".equals(operation)) {
            return updatePreventivoFinanziamento(req);
        } else if ("reliableCriteriAssuntiviByPratica".equals(operation)) {
            return reliableCriteriAssuntiviByPratica(req);
        } else if ("findAssumibilitaAtcByPIVAoCF".equals(operation)) {
            return findAssumibilitaAtcByPIVAoCF(req);
        } else if ("findAssumibilitaProdottoByPK".equals(operation)
                || "findAssumibilitaProdottoByPKAndDataNascita".equals(operation)) {
            return findAssumibilitaProdotto(req, operation.endsWith("DataNascita"));
        } else if ("calcolaQuotaCedibile".equals(operation)) {
            return calcolaQuotaCedibile(req);
        }
        throw new Fault("Operazione sconosciuta: " + operation);
    }

    // ---- session and users ----------------------------------------------------------------------

    private List<Out> login(In req) {
        String username = req.need("username");
        String password = req.need("password");
        Rec u = s.users.get(username);
        return value(String.valueOf(u != null && u.req("password").equalsIgnoreCase(password)));
    }

    /** The operator of the request's session; a Fault when it is missing or unknown. */
    private Rec user(In req) {
        In session = req.child("session");
        if (session == null || session.nil) {
            throw new Fault("Sessione mancante");
        }
        String username = session.text("username");
        String password = session.text("password");
        Rec u = username == null ? null : s.users.get(username);
        if (u == null || password == null || !u.req("password").equalsIgnoreCase(password)) {
            throw new Fault("Sessione non valida: utente o password errati");
        }
        return u;
    }

    // ---- pratiche -----------------------------------------------------------------------------

    private List<Out> getPraticaByNumero(In req) {
        user(req);
        String numero = req.text("numeroPratica");
        // Not found (or not a 10-digit number) is an empty answer: the app casts the result to a
        // pratica, so a Fault would break it.
        Pratica p = numero == null ? null : s.pratiche.get(numero);
        if (p == null) {
            return new ArrayList<Out>();
        }
        Rec r = p.seed;
        Rec prodotto = s.prodotti.get(r.req("prodotto"));
        int rate = Integer.parseInt(r.req("numeroRate"));
        Quote q = Finance.quote(s, prodotto, Finance.dec(r.req("importoRata")), rate,
                Finance.dec(r.req("percAgenzia")), BigDecimal.ZERO, 0);
        Out o = new Out("return")
                .add("codiceFascicolo", r.req("codiceFascicolo"))
                .add("codicePratica", r.req("codicePratica"))
                .add("dataDecorrenza", dateTime(LocalDate.parse(r.req("dataDecorrenza"))))
                .add("dataInserimento", dateTime(LocalDate.parse(r.req("dataInserimento"))))
                .add("importoRata", q.rata.toPlainString())
                .add("montante", q.montante.toPlainString())
                .add("nominativoCedente", r.req("nominativoCedente"))
                .add("numeroPratica", r.id)
                .add("numeroRate", String.valueOf(rate))
                .add("prodotto", prodotto.req("descrizione"))
                .add("siglaFascicolo", r.req("siglaFascicolo"))
                .add("soggettoPagante", r.req("soggettoPagante"))
                .add("statoPratica", r.req("statoPratica"))
                .add("taeg", q.taeg.toPlainString())
                .add("tan", q.tan.toPlainString())
                .add("teg", q.teg.toPlainString());
        if (r.get("dataPerfezionamento") != null) {
            o.add("dataPerfezionamento", dateTime(LocalDate.parse(r.get("dataPerfezionamento"))));
        }
        for (Doc d : p.docs) {
            Out doc = new Out("documenti").add("tipo", d.tipo).add("descrizione", d.titolo);
            if (d.receivedAt != null) {
                doc.add("dataInserimento", DATE_TIME.format(d.receivedAt.atZone(zone)));
            } else if (d.seededDate != null) {
                doc.add("dataInserimento", dateTime(d.seededDate));
            }
            o.add(doc);
        }
        final Instant now = Instant.now();
        List<Nota> note = new ArrayList<Nota>(p.note);
        Collections.sort(note, new Comparator<Nota>() {
            @Override
            public int compare(Nota a, Nota b) {
                return b.when(now).compareTo(a.when(now));
            }
        });
        for (Nota n : note) {
            o.add(new Out("note").add("testo", n.testo)
                    .add("data", DATE_TIME_MILLIS.format(n.when(now).atZone(zone)))
                    .add("utente", n.utente));
        }
        return list(o);
    }

    private List<Out> inserisciNota(In req) {
        Rec u = user(req);
        In nota = need(req, "nota");
        String testo = nota.need("testo");
        String numero = req.need("numeroPratica");
        Pratica p = s.pratiche.get(numero);
        if (p == null) {
            throw new Fault("Pratica non trovata: " + numero);
        }
        Nota n = new Nota();
        n.utente = u.req("username");
        n.testo = testo;
        n.at = Instant.now();
        p.note.add(n);
        return value("true");
    }

    private List<Out> uploadDocumento(In req) {
        user(req);
        In documento = need(req, "documento");
        String fascicolo = documento.need("codiceFascicolo");
        String content = base64(documento.need("documento"));
        String tipo = documento.need("tipo");
        String titolo = documento.text("titolo");
        Pratica p = null;
        for (Pratica candidate : s.pratiche.values()) {
            if (candidate.seed.req("codiceFascicolo").equals(fascicolo)) {
                p = candidate;
            }
        }
        if (p == null) {
            throw new Fault("Fascicolo non trovato: " + fascicolo);
        }
        // The missing document of that tipo (same title first) becomes present; otherwise the
        // upload is a new document of the pratica.
        Doc target = null;
        for (Doc d : p.docs) {
            if (!d.present() && d.tipo.equals(tipo) && d.titolo.equals(titolo) && target == null) {
                target = d;
            }
        }
        for (Doc d : p.docs) {
            if (!d.present() && d.tipo.equals(tipo) && target == null) {
                target = d;
            }
        }
        if (target == null) {
            target = new Doc();
            target.tipo = tipo;
            target.titolo = titolo != null ? titolo : "Documento tipo " + tipo;
            p.docs.add(target);
        }
        target.base64 = content;
        target.receivedAt = Instant.now();
        return value("true");
    }

    // ---- CRM --------------------------------------------------------------------------------

    private List<Out> getAppuntamentoDettaglio(In req) {
        Rec u = user(req);
        String cf = req.text("codiceFiscale");
        List<Out> out = new ArrayList<Out>();
        for (Contatto c : s.contatti) {
            if (!c.utente.equals(u.req("username"))) {
                continue;
            }
            if (cf != null && !cf.equalsIgnoreCase(c.fields.get("codiceFiscale"))) {
                continue;
            }
            Out o = new Out("return")
                    .add("nome", c.fields.get("nome"))
                    .add("cognome", c.fields.get("cognome"))
                    .add("telefono", c.fields.get("telefono"))
                    .add("email", c.fields.get("email"))
                    .add("codiceFiscale", c.fields.get("codiceFiscale"))
                    .add("flagP1", flag(c.fields.get("flagP1")))
                    .add("flagP2", flag(c.fields.get("flagP2")))
                    .add("flagP3", flag(c.fields.get("flagP3")))
                    .add("flagP4", flag(c.fields.get("flagP4")))
                    .add("dataNascita", dateTime(LocalDate.parse(c.fields.get("dataNascita"))))
                    .add("dataAssunzione", dateTime(LocalDate.parse(c.fields.get("dataAssunzione"))))
                    .add("idAppuntamento", String.valueOf(c.appuntamento))
                    .add("idCliente", String.valueOf(c.id));
            for (Doc d : c.docs) {
                o.add(new Out("documenti").add("titolo", d.titolo).add("tipo", d.tipo).add("documento", d.base64));
            }
            out.add(o);
        }
        return out;
    }

    private List<Out> inserisciContatto(In req) {
        Rec u = user(req);
        String username = u.req("username");
        In in = need(req, "contatto");
        String nome = in.need("nome");
        String cognome = in.need("cognome");
        String cf = in.need("codiceFiscale").toUpperCase();
        String telefono = in.need("telefono");
        if (!cf.matches(CF_PERSONA)) {
            throw new Fault("Codice fiscale non valido: " + cf);
        }
        String agenzia = in.text("agenzia");
        if (agenzia != null) {
            agenzia(u, agenzia);
        }
        In filtro = in.child("filtro");
        String nascita = filtro == null ? null : filtro.text("dataNascita");
        String assunzione = filtro == null ? null : filtro.text("dataAssunzione");
        if (nascita != null) {
            nascita = date(nascita, "filtro.dataNascita").toString();
        }
        if (assunzione != null) {
            assunzione = date(assunzione, "filtro.dataAssunzione").toString();
        }

        // The contact to update: by idCliente, then idAppuntamento, then codice fiscale.
        Contatto c = null;
        String idCliente = in.text("idCliente");
        String idAppuntamento = in.text("idAppuntamento");
        for (Contatto k : s.contatti) {
            if (!k.utente.equals(username)) {
                continue;
            }
            if (idCliente != null ? idCliente.equals(String.valueOf(k.id))
                    : idAppuntamento != null ? idAppuntamento.equals(String.valueOf(k.appuntamento))
                    : cf.equals(k.fields.get("codiceFiscale"))) {
                c = k;
            }
        }
        if (c == null && (idCliente != null || idAppuntamento != null)) {
            throw new Fault("Contatto non trovato: " + (idCliente != null ? idCliente : idAppuntamento));
        }
        if (c == null) {
            if (agenzia == null) {
                throw new Fault("Parametro mancante: contatto.agenzia");
            }
            if (nascita == null || assunzione == null) {
                throw new Fault("Parametro mancante: contatto.filtro.dataNascita / dataAssunzione");
            }
            c = new Contatto();
            c.utente = username;
            c.id = s.nextCliente();
            c.appuntamento = s.nextAppuntamento();
            s.contatti.add(c);
        }
        List<Doc> docs = new ArrayList<Doc>();
        for (In d : in.all("documenti")) {
            Doc doc = new Doc();
            doc.tipo = d.need("tipo");
            doc.titolo = d.text("titolo") != null ? d.text("titolo") : "Documento tipo " + doc.tipo;
            doc.base64 = d.text("documento") == null ? null : base64(d.text("documento"));
            docs.add(doc);
        }
        put(c, "agenzia", agenzia);
        put(c, "nome", nome);
        put(c, "cognome", cognome);
        put(c, "codiceFiscale", cf);
        put(c, "telefono", telefono);
        put(c, "email", in.text("email"));
        for (String f : new String[] {"flagP1", "flagP2", "flagP3", "flagP4"}) {
            c.fields.put(f, flag(in.text(f)));
        }
        put(c, "dataNascita", nascita);
        put(c, "dataAssunzione", assunzione);
        // A document replaces the contact's one of the same tipo; the others stay.
        for (Doc d : docs) {
            for (int i = c.docs.size() - 1; i >= 0; i--) {
                if (c.docs.get(i).tipo.equals(d.tipo)) {
                    c.docs.remove(i);
                }
            }
            c.docs.add(d);
        }
        return value(String.valueOf(c.id));
    }

    // ---- simulation -----------------------------------------------------------------------------

    private List<Out> findAgenzieByOperatore(In req) {
        Rec u = user(req);
        List<Out> out = new ArrayList<Out>();
        for (String codice : u.parts("agenzie", ",")) {
            Rec a = s.agenzie.get(codice);
            out.add(new Out("return").add("codice", a.id).add("descrizione", a.req("descrizione"))
                    .add("percDefault", a.get("percDefault")));
        }
        return out;
    }

    private List<Out> findGruppiProdottoByFiltro(In req) {
        Rec u = user(req);
        In filtro = need(req, "filtro");
        Rec agenzia = agenzia(u, filtro.need("codiceAgenzia"));
        List<Out> out = new ArrayList<Out>();
        for (String codice : agenzia.parts("gruppi", ",")) {
            out.add(new Out("return").add("codice", codice).add("descrizione", s.gruppi.get(codice).req("descrizione")));
        }
        return out;
    }

    private List<Out> findTabelleDurataByFiltro(In req) {
        Rec u = user(req);
        In filtro = need(req, "filtro");
        String gruppo = gruppo(agenzia(u, filtro.need("codiceAgenzia")), filtro.need("codiceGruppoProdotto"));
        List<Out> out = new ArrayList<Out>();
        for (Rec d : s.durate) {
            if (d.req("gruppo").equals(gruppo)) {
                out.add(new Out("return").add("codice", d.id).add("durata", d.req("mesi")));
            }
        }
        return out;
    }

    private List<Out> getDataDecorrenzaPratica(In req) {
        user(req);
        LocalDate d = LocalDate.now(zone).withDayOfMonth(1)
                .plusMonths(Long.parseLong(s.all.get("decorrenza.mesiAvanti").trim()));
        return value(dateTime(d));
    }

    private List<Out> capitaleScaderePratica(In req) {
        user(req);
        int totali = integer(req.need("numeroRateTotali"), "numeroRateTotali");
        int residue = integer(req.need("numeroRateResidue"), "numeroRateResidue");
        BigDecimal tan = number(req.need("tan"), "tan");
        BigDecimal rata = number(req.need("importoRata"), "importoRata");
        if (totali <= 0 || residue <= 0 || residue > totali) {
            throw new Fault("Numero di rate non valido: residue " + residue + " su " + totali);
        }
        if (tan.signum() < 0 || rata.signum() <= 0) {
            throw new Fault("TAN o importo rata non validi");
        }
        return value(Finance.capitaleScadere(rata, residue, tan).toPlainString());
    }

    private List<Out> getPreventiviFinanziamento(In req) {
        Rec u = user(req);
        Simulazione sim = new Simulazione(u, need(req, "filtro"));
        BigDecimal perc = sim.percRichiesta != null ? sim.percRichiesta : number(sim.agenzia.req("percDefault"), "percDefault");
        List<Out> out = new ArrayList<Out>();
        for (Rec p : s.prodotti.values()) {
            if (p.req("gruppo").equals(sim.gruppo) && sim.ageFits(p)) {
                Quote q = Finance.quote(s, p, sim.rata, sim.durata, perc, sim.capitaleScadere, sim.tabella);
                out.add(quoteOut(q, null));
            }
        }
        return out;
    }

    private List<Out> updatePreventivoFinanziamento(In req) {
        Rec u = user(req);
        Simulazione sim = new Simulazione(u, need(req, "filtro"));
        BigDecimal perc = number(req.need("nuovaPercentuale"), "nuovaPercentuale");
        // The product: from importiPraticaVO (the quote being recalculated), else codiceProdotto.
        String codice = sim.filtro.text("codiceProdotto");
        String vo = sim.filtro.text("importiPraticaVO");
        if (vo != null) {
            String[] parts = vo.split(":");
            if (parts.length < 2 || !"IPVO".equals(parts[0])) {
                throw new Fault("importiPraticaVO non riconosciuto: " + vo);
            }
            codice = parts[1];
        }
        if (codice == null) {
            throw new Fault("Parametro mancante: filtro.importiPraticaVO o filtro.codiceProdotto");
        }
        Rec p = s.prodotti.get(codice);
        if (p == null || !p.req("gruppo").equals(sim.gruppo)) {
            throw new Fault("Prodotto " + codice + " non previsto per il gruppo " + sim.gruppo);
        }
        if (!sim.ageFits(p)) {
            throw new Fault("Età del cliente a fine piano oltre il limite del prodotto (" + p.req("etaMassima") + " anni)");
        }
        Quote q = Finance.quote(s, p, sim.rata, sim.durata, perc, sim.capitaleScadere, sim.tabella);
        return list(quoteOut(q, Finance.pdfBase64(q)));
    }

    /** The filtro of a simulation, checked against the operator's agencies, groups and tables. */
    private final class Simulazione {
        final In filtro;
        final Rec agenzia;
        final String gruppo;
        final int durata;
        final long tabella;
        final BigDecimal rata;
        final BigDecimal capitaleScadere;
        final BigDecimal percRichiesta;
        final LocalDate nascita;
        final LocalDate decorrenza;

        Simulazione(Rec u, In filtro) {
            this.filtro = filtro;
            agenzia = agenzia(u, filtro.need("codiceAgenzia"));
            gruppo = gruppo(agenzia, filtro.need("codiceGruppoProdotto"));
            durata = integer(filtro.need("durata"), "durata");
            Rec tab = Finance.tabella(s, gruppo, durata);
            if (tab == null) {
                throw new Fault("Durata di " + durata + " mesi non prevista per il gruppo " + gruppo);
            }
            tabella = Long.parseLong(tab.id);
            rata = number(filtro.need("importoRata"), "importoRata");
            String cs = filtro.text("capitaleScadere");
            capitaleScadere = cs == null ? BigDecimal.ZERO : number(cs, "capitaleScadere");
            String pp = filtro.text("percentualeProvvigione");
            percRichiesta = pp == null ? null : number(pp, "percentualeProvvigione");
            nascita = date(filtro.need("dataNascita"), "dataNascita");
            if (filtro.text("dataAssunzione") != null) {
                date(filtro.text("dataAssunzione"), "dataAssunzione");
            }
            String dd = filtro.text("dataDecorrenza");
            decorrenza = dd == null ? LocalDate.now(zone).withDayOfMonth(1).plusMonths(1) : date(dd, "dataDecorrenza");
            if (!nascita.isBefore(decorrenza)) {
                throw new Fault("Data di nascita successiva alla decorrenza");
            }
        }

        /** The client's age at the end of the plan does not pass the product's etaMassima. */
        boolean ageFits(Rec prodotto) {
            LocalDate fine = decorrenza.plusMonths(durata);
            return !fine.isAfter(nascita.plusYears(Long.parseLong(prodotto.req("etaMassima"))));
        }
    }

    private Out quoteOut(Quote q, String documento) {
        Rec p = q.prodotto;
        List<String> conv = p.parts("convenzione", ";");
        Out check = new Out("checkAntiusura")
                .add("codiceConvenzione", conv.get(0))
                .add("descrizioneConvenzione", conv.get(1))
                .add("esito", String.valueOf(q.esito))
                .add("flagConvenzioneAmministrazione", String.valueOf(Boolean.parseBoolean(conv.get(2))))
                .add("limiteControllato", s.all.get("antiusura.limiteControllato"))
                .add("valoreTassoCalcolato", q.teg.toPlainString())
                .add("valoreTassoRiferimento", q.soglia.toPlainString());
        return new Out("return")
                .add("agenziaCaricanteImp", q.agenziaImp.toPlainString())
                .add("agenziaCaricantePerc", q.perc.toPlainString())
                .add(check)
                .add("codicePortafoglio", p.req("portafoglio"))
                .add("commissioni", q.commissioni.toPlainString())
                .add("commissioniAmministrazione", q.commissioniAmministrazione.toPlainString())
                .add("commissioniBanca", q.commissioniBanca.toPlainString())
                .add("costoAssicurativo", q.costoAssicurativo.toPlainString())
                .add("costoFinanziamento", q.costoFinanziamento.toPlainString())
                .add("descrizioneAssicurazioneImpCre", q.tariffarioImpiego.req("compagnia"))
                .add("descrizioneAssicurazioneVitPre", q.tariffarioVita.req("compagnia"))
                .add("descrizioneIstitutoFinanziatore", p.parts("istituto", ";").get(1))
                .add("descrizionePoliticaTassi", p.parts("politicaTassi", ";").get(1))
                .add("descrizioneProdotto", p.req("descrizione"))
                .add("descrizioneTariffarioImpCre", q.tariffarioImpiego.req("descrizione"))
                .add("descrizioneTariffarioVitPre", q.tariffarioVita.req("descrizione"))
                .add("diIntermediazione", q.diIntermediazione.toPlainString())
                .add("documento", documento)
                .add("finanziarie", q.capitaleScadere.toPlainString())
                .add("importiPraticaVO", q.importiPraticaVO())
                .add("importoImpCre", q.impiego.toPlainString())
                .add("importoNetto", q.netto.toPlainString())
                .add("importoVitPre", q.vita.toPlainString())
                .add("interessiScalari", q.interessi.toPlainString())
                .add("montante", q.montante.toPlainString())
                .add("nomeTariffarioImpCre", q.tariffarioImpiego.req("nome"))
                .add("nomeTariffarioVitPre", q.tariffarioVita.req("nome"))
                .add("provvigioniImp", q.agenziaImp.toPlainString())
                .add("provvigioniPerc", q.perc.toPlainString())
                .add("reteImp", q.reteImp.toPlainString())
                .add("retePerc", q.retePerc.toPlainString())
                .add("rivalsa", q.rivalsa.toPlainString())
                .add("speseGestioneQuote", q.speseGestioneQuote.toPlainString())
                .add("speseIstruttoria", q.speseIstruttoria.toPlainString())
                .add("taeg", q.taeg.toPlainString())
                .add("tan", q.tan.toPlainString())
                .add("teg", q.teg.toPlainString())
                .add("tipoTariffarioImpCre", q.tariffarioImpiego.req("tipo"))
                .add("tipoTariffarioVitPre", q.tariffarioVita.req("tipo"))
                .add("codicePoliticaTassi", p.parts("politicaTassi", ";").get(0))
                .add("codiceTariffarioImpCre", q.tariffarioImpiego.id)
                .add("codiceTariffarioVitPre", q.tariffarioVita.id)
                .add("codiceTabellaFinanziaria", String.valueOf(q.codiceTabella))
                .add("codiceProdotto", p.id)
                .add("importoBonus", p.get("bonus"))
                .add("maxPercProvv", q.maxPercProvv.toPlainString());
    }

    private List<Out> reliableCriteriAssuntiviByPratica(In req) {
        user(req);
        In pratica = need(req, "pratica");
        BigDecimal netto = number(pratica.need("prtImportoNetto"), "prtImportoNetto");
        int rate = integer(pratica.need("prtNumeroRate"), "prtNumeroRate");
        String res = pratica.text("alimImportoResiduo");
        BigDecimal residuo = res == null ? BigDecimal.ZERO : number(res, "alimImportoResiduo");
        List<Out> out = new ArrayList<Out>();
        for (Rec c : s.criteri) {
            BigDecimal valore = Finance.dec(c.req("valore"));
            boolean superato;
            String log;
            if ("RATE_MAX".equals(c.req("regola"))) {
                superato = rate <= valore.intValue();
                log = "numero rate " + rate + (superato ? " <= " : " > ") + valore.toPlainString();
            } else if ("NETTO_COPRE_RESIDUO".equals(c.req("regola"))) {
                BigDecimal soglia = Finance.money(residuo.multiply(valore).divide(Finance.HUNDRED));
                superato = netto.compareTo(soglia) >= 0;
                log = "netto " + Finance.money(netto).toPlainString() + (superato ? " >= " : " < ")
                        + "residuo " + soglia.toPlainString();
            } else {
                throw new IllegalStateException("Seed: regola sconosciuta " + c.req("regola"));
            }
            out.add(new Out("return")
                    .add("codiceAncr", c.req("codiceAncr"))
                    .add("descrizione", c.req("descrizione"))
                    .add("istituto", c.req("istituto"))
                    .add("log", log)
                    .add("privilegioForzatura", c.req("privilegioForzatura"))
                    .add("sigla", c.req("sigla"))
                    .add("superato", String.valueOf(superato)));
        }
        return out;
    }

    // ---- feasibility --------------------------------------------------------------------------

    private List<Out> findAssumibilitaAtcByPIVAoCF(In req) {
        user(req);
        String valore = req.need("valoreDaRicercare").toUpperCase();
        String flag = req.need("pivaFlag");
        if (!"true".equals(flag) && !"false".equals(flag)) {
            throw new Fault("pivaFlag non valido: " + flag);
        }
        boolean piva = Boolean.parseBoolean(flag);
        if (piva && !valore.matches("\\d{11}")) {
            throw new Fault("Partita IVA non valida: " + valore);
        }
        if (!piva && !valore.matches("\\d{11}|" + CF_PERSONA)) {
            throw new Fault("Codice fiscale non valido: " + valore);
        }
        for (Rec a : s.atc) {
            if (valore.equalsIgnoreCase(a.req(piva ? "partitaIva" : "codiceFiscale"))) {
                Out o = new Out("return")
                        .add("assCodiceFiscale", a.req("codiceFiscale"))
                        .add("assId", a.id)
                        .add("assPartitaIva", a.req("partitaIva"))
                        .add("assRagioneSociale", a.req("ragioneSociale"));
                for (Rec c : a.list("criterio")) {
                    o.add(new Out("assumibilitaAtcDetts").add("assdId", c.id).add("assdNome", c.req("nome"))
                            .add("assdRank", c.req("rank")));
                }
                return list(o);
            }
        }
        return new ArrayList<Out>();
    }

    private List<Out> findAssumibilitaProdotto(In req, boolean withDataNascita) {
        user(req);
        String codice = req.need("codice").toUpperCase();
        if (withDataNascita) {
            LocalDate nascita = date(req.need("dataNascita"), "dataNascita");
            if (nascita.isAfter(LocalDate.now(zone))) {
                throw new Fault("Data di nascita nel futuro: " + nascita);
            }
        }
        // An unknown code is a Fault, not an empty answer: the app reads the age of an empty
        // answer as a number and would fail.
        Rec p = s.assp.get(codice);
        if (p == null) {
            throw new Fault("Prodotto di assumibilità non trovato: " + codice);
        }
        Out o = new Out("return")
                .add("asspCodice", p.id)
                .add("asspEtaMassimaScadenzaPiano", p.req("etaMassima"));
        if (withDataNascita) {
            o.add("asspEtaMassimaNonSeniorScadenzaPianoMesi", p.get("nonSeniorMesi"));
        }
        return list(o.add("asspNome", p.req("nome")).add("asspNote", p.req("note")));
    }

    private List<Out> calcolaQuotaCedibile(In req) {
        user(req);
        BigDecimal lordo = number(req.need("lordoMensile"), "lordoMensile");
        if (lordo.signum() <= 0) {
            throw new Fault("Lordo mensile non valido: " + lordo.toPlainString());
        }
        BigDecimal ritenute = Finance.dec(s.all.get("quota.ritenutePerc"));
        BigDecimal divisore = Finance.dec(s.all.get("quota.divisore"));
        BigDecimal netto = lordo.multiply(Finance.HUNDRED.subtract(ritenute)).divide(Finance.HUNDRED);
        return value(Finance.money(netto.divide(divisore, 10, RoundingMode.HALF_UP)).toPlainString());
    }

    // ---- helpers ------------------------------------------------------------------------------

    private Rec agenzia(Rec u, String codice) {
        if (!u.parts("agenzie", ",").contains(codice)) {
            throw new Fault("Agenzia " + codice + " non abilitata per l'operatore " + u.req("username"));
        }
        return s.agenzie.get(codice);
    }

    private String gruppo(Rec agenzia, String codice) {
        if (!agenzia.parts("gruppi", ",").contains(codice)) {
            throw new Fault("Gruppo prodotto " + codice + " non previsto per l'agenzia " + agenzia.id);
        }
        return codice;
    }

    private static In need(In req, String name) {
        In child = req.child(name);
        if (child == null || child.nil) {
            throw new Fault("Parametro mancante: " + name);
        }
        return child;
    }

    private static BigDecimal number(String text, String what) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            throw new Fault("Valore non numerico per " + what + ": " + text);
        }
    }

    private static int integer(String text, String what) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            throw new Fault("Valore non intero per " + what + ": " + text);
        }
    }

    /** yyyy-MM-dd (a longer ISO text is read by its first 10 characters). */
    private static LocalDate date(String text, String what) {
        try {
            return LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text);
        } catch (DateTimeException e) {
            throw new Fault("Data non valida per " + what + " (atteso yyyy-MM-dd): " + text);
        }
    }

    private static String base64(String text) {
        String clean = text.replaceAll("\\s", "");
        try {
            if (Base64.getDecoder().decode(clean).length == 0) {
                throw new Fault("Documento vuoto");
            }
        } catch (IllegalArgumentException e) {
            throw new Fault("Documento non in Base64: " + e.getMessage());
        }
        return clean;
    }

    private static String flag(String text) {
        return String.valueOf(Boolean.parseBoolean(text));
    }

    private static void put(Contatto c, String key, String value) {
        if (value != null) {
            c.fields.put(key, value);
        }
    }

    /** A date-only value as the app parses it: noon of that day, with the zone offset. */
    private String dateTime(LocalDate d) {
        return DATE_TIME.format(d.atTime(12, 0).atZone(zone));
    }

    /** A single value: one return element holding the text. */
    private static List<Out> value(String v) {
        return list(Out.leaf("return", v));
    }

    private static List<Out> list(Out o) {
        List<Out> out = new ArrayList<Out>();
        out.add(o);
        return out;
    }
}
