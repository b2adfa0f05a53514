package it.tornetro.pratyca.utils;

import android.widget.EditText;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversioni di testo comuni alle schermate: MD5 della password, importi e percentuali
 * all'italiana, date da un formato all'altro e nomi dei mesi (come l'array "mese").
 */
public class StringUtils {

    private static final String[] MESI = {"Gennaio", "Febbraio", "Marzo", "Aprile", "Maggio", "Giugno",
            "Luglio", "Agosto", "Settembre", "Ottobre", "Novembre", "Dicembre"};

    /**
     * MD5 in esadecimale minuscolo, 32 caratteri.
     */
    public static String toMD5(String testo) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(testo.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * "12345.6" diventa "12.345,60 €"; testo nullo o non numerico dà "".
     */
    public static String formatCurrency(String valore) {
        String numero = formatNumero(valore);
        return numero.isEmpty() ? "" : numero + " €";
    }

    /**
     * "7.25" diventa "7,25 %"; testo nullo o non numerico dà "".
     */
    public static String formatPercentage(String valore) {
        String numero = formatNumero(valore);
        return numero.isEmpty() ? "" : numero + " %";
    }

    private static String formatNumero(String valore) {
        try {
            return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.ITALY))
                    .format(new BigDecimal(valore.trim()));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Riscrive una data da inPattern a outPattern; "" se il testo è nullo, vuoto o non
     * interpretabile.
     */
    public static String changeFormatOfDateString(String valore, String inPattern, String outPattern) {
        try {
            return dateToString(new SimpleDateFormat(inPattern, Locale.ITALY).parse(valore), outPattern);
        } catch (Exception e) {
            return "";
        }
    }

    public static String changeFormatOfDateString(EditText editText, String inPattern, String outPattern) {
        return changeFormatOfDateString(editText.getText().toString(), inPattern, outPattern);
    }

    /**
     * La data scritta nel campo; null se non è nel formato dato.
     */
    public static Date stringToDate(EditText editText, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.ITALY).parse(editText.getText().toString());
        } catch (Exception e) {
            return null;
        }
    }

    public static String dateToString(Date data, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ITALY).format(data);
    }

    /**
     * 1 dà "Gennaio", ..., 12 dà "Dicembre".
     */
    public static String getMonthStringFromMonthNumber(int mese) {
        return MESI[mese - 1];
    }

    /**
     * "Gennaio" dà "01", ..., "Dicembre" dà "12".
     */
    public static String getMonthNumberFromMonthString(String mese) {
        for (int i = 0; i < MESI.length; i++) {
            if (MESI[i].equalsIgnoreCase(mese)) {
                return String.format(Locale.ITALY, "%02d", i + 1);
            }
        }
        return "";
    }
}
