/*
 * Stands in for the app's SOAP back end (which cannot be had here), in test and manual runs.
 * The data: the seed (class path /backend/*.properties) plus what the app writes (notes,
 * uploaded documents, contacts), kept in memory until the next reset.
 */
package backend;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

final class Store {

    private static final String[] FILES = {
        "utenti.properties", "catalogo.properties", "pratiche.properties",
        "assumibilita.properties", "regole.properties"
    };

    /** One seed record: the fields under "kind.<id>.", keys relative to it. */
    static final class Rec {
        final String id;
        final Map<String, String> fields;

        Rec(String id, Map<String, String> fields) {
            this.id = id;
            this.fields = fields;
        }

        String get(String key) {
            String v = fields.get(key);
            return v == null || v.trim().isEmpty() ? null : v.trim();
        }

        /** A field the seed must hold. */
        String req(String key) {
            String v = get(key);
            if (v == null) {
                throw new IllegalStateException("Seed: manca " + key + " in " + id);
            }
            return v;
        }

        /** The nested records "prefix.<id>.*", in id order. */
        List<Rec> list(String prefix) {
            return Store.list(fields, prefix);
        }

        /** A comma- or semicolon-separated field split into its parts. */
        List<String> parts(String key, String separator) {
            String v = get(key);
            List<String> out = new ArrayList<String>();
            if (v != null) {
                for (String p : v.split(separator, -1)) {
                    out.add(p.trim());
                }
            }
            return out;
        }
    }

    /** A document of a pratica or a contact. */
    static final class Doc {
        String tipo;
        String titolo;
        String base64;          // content, or null
        LocalDate seededDate;   // pratica document received on this day (seed)
        Instant receivedAt;     // pratica document uploaded by the app

        boolean present() {
            return seededDate != null || receivedAt != null;
        }
    }

    /** A note of a pratica: seeded ones carry an age in days, written ones their instant. */
    static final class Nota {
        String utente;
        String testo;
        long ageDays;
        Instant at;

        Instant when(Instant now) {
            return at != null ? at : now.minusSeconds(ageDays * 86400L);
        }
    }

    static final class Pratica {
        Rec seed;
        final List<Doc> docs = new ArrayList<Doc>();
        final List<Nota> note = new ArrayList<Nota>();
    }

    static final class Contatto {
        String utente;
        long id;
        long appuntamento;
        final Map<String, String> fields = new LinkedHashMap<String, String>();
        final List<Doc> docs = new ArrayList<Doc>();
    }

    final Map<String, String> all = new TreeMap<String, String>();
    final Map<String, Rec> users = new LinkedHashMap<String, Rec>();
    final Map<String, Rec> agenzie = new LinkedHashMap<String, Rec>();
    final Map<String, Rec> gruppi = new LinkedHashMap<String, Rec>();
    final List<Rec> durate;
    final Map<String, Rec> prodotti = new LinkedHashMap<String, Rec>();
    final Map<String, Rec> tariffari = new LinkedHashMap<String, Rec>();
    final List<Rec> atc;
    final Map<String, Rec> assp = new LinkedHashMap<String, Rec>();
    final List<Rec> criteri;
    final Map<String, Pratica> pratiche = new LinkedHashMap<String, Pratica>();
    final List<Contatto> contatti = new ArrayList<Contatto>();
    private long lastCliente;
    private long lastAppuntamento;

    private Store() {
        for (String file : FILES) {
            read(file);
        }
        for (Rec u : list(all, "utente")) {
            users.put(u.req("username"), u);
        }
        index(agenzie, "agenzia");
        index(gruppi, "gruppo");
        index(prodotti, "prodotto");
        index(tariffari, "tariffario");
        index(assp, "assp");
        durate = list(all, "durata");
        atc = list(all, "atc");
        criteri = list(all, "criterio");
        for (Rec r : list(all, "pratica")) {
            Pratica p = new Pratica();
            p.seed = r;
            for (Rec d : r.list("doc")) {
                Doc doc = new Doc();
                doc.tipo = d.req("tipo");
                doc.titolo = d.req("descrizione");
                doc.seededDate = d.get("inserito") == null ? null : LocalDate.parse(d.get("inserito"));
                p.docs.add(doc);
            }
            for (Rec n : r.list("nota")) {
                Nota nota = new Nota();
                nota.utente = n.req("utente");
                nota.testo = n.req("testo");
                nota.ageDays = Long.parseLong(n.req("giorniFa"));
                p.note.add(nota);
            }
            pratiche.put(r.id, p);
        }
        for (Rec r : list(all, "contatto")) {
            Contatto c = new Contatto();
            c.utente = r.req("utente");
            c.id = Long.parseLong(r.req("id"));
            c.appuntamento = Long.parseLong(r.req("appuntamento"));
            for (String k : Arrays.asList("agenzia", "nome", "cognome", "codiceFiscale", "telefono", "email",
                    "flagP1", "flagP2", "flagP3", "flagP4", "dataNascita", "dataAssunzione")) {
                if (r.get(k) != null) {
                    c.fields.put(k, r.get(k));
                }
            }
            contatti.add(c);
            lastCliente = Math.max(lastCliente, c.id);
            lastAppuntamento = Math.max(lastAppuntamento, c.appuntamento);
        }
    }

    /** Loads the seed; contact documents need the quote engine, so they are added here. */
    static Store load() {
        Store s = new Store();
        List<Rec> seeded = list(s.all, "contatto");
        for (int i = 0; i < seeded.size(); i++) {
            for (Rec d : seeded.get(i).list("doc")) {
                Doc doc = new Doc();
                doc.tipo = d.req("tipo");
                doc.titolo = d.req("titolo");
                if (d.get("testo") != null) {
                    doc.base64 = Pdf.base64(doc.titolo, d.parts("testo", "\\|"));
                } else if (d.get("preventivo") != null) {
                    doc.base64 = Finance.seededQuotePdf(s, d.parts("preventivo", ";"));
                }
                s.contatti.get(i).docs.add(doc);
            }
        }
        return s;
    }

    long nextCliente() {
        return ++lastCliente;
    }

    long nextAppuntamento() {
        return ++lastAppuntamento;
    }

    private void read(String file) {
        InputStream in = Store.class.getResourceAsStream("/backend/" + file);
        if (in == null) {
            throw new IllegalStateException("Seed non trovato sul class path: /backend/" + file);
        }
        Properties p = new Properties();
        try {
            try {
                p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Seed illeggibile: " + file, e);
        }
        for (String k : p.stringPropertyNames()) {
            all.put(k, p.getProperty(k));
        }
    }

    private void index(Map<String, Rec> target, String kind) {
        for (Rec r : list(all, kind)) {
            target.put(r.id, r);
        }
    }

    /** Groups "prefix.<id>.<rest>" keys into records, ordered by id (numbers by value). */
    static List<Rec> list(Map<String, String> flat, String prefix) {
        Map<String, Map<String, String>> byId = new LinkedHashMap<String, Map<String, String>>();
        String start = prefix + ".";
        for (Map.Entry<String, String> e : flat.entrySet()) {
            String k = e.getKey();
            if (!k.startsWith(start)) {
                continue;
            }
            String rest = k.substring(start.length());
            int dot = rest.indexOf('.');
            if (dot <= 0) {
                continue;
            }
            String id = rest.substring(0, dot);
            Map<String, String> fields = byId.get(id);
            if (fields == null) {
                fields = new TreeMap<String, String>();
                byId.put(id, fields);
            }
            fields.put(rest.substring(dot + 1), e.getValue());
        }
        List<String> ids = new ArrayList<String>(byId.keySet());
        Collections.sort(ids, ID_ORDER);
        List<Rec> out = new ArrayList<Rec>();
        for (String id : ids) {
            out.add(new Rec(id, byId.get(id)));
        }
        return out;
    }

    private static final Comparator<String> ID_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            boolean na = a.matches("\\d+");
            boolean nb = b.matches("\\d+");
            if (na && nb) {
                String ta = a.replaceFirst("^0+(?=.)", "");
                String tb = b.replaceFirst("^0+(?=.)", "");
                return ta.length() != tb.length() ? ta.length() - tb.length() : ta.compareTo(tb);
            }
            return a.compareTo(b);
        }
    };
}
