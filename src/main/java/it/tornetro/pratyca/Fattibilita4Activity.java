/*
 * Collects a number of instalments and a start month and year from three spinners, then on
 * "avanti" computes the date reached after forty percent of the instalments. It stores that date
 * in Constants.calDataDecorrenzaNew and compares it with six months from now. If it falls later,
 * Constants.aBCoD is switched to "C" and the old code is kept in Constants.aBCoDPrev. Both
 * outcomes open Fattibilita5Activity.
 */
package it.tornetro.pratyca;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import it.tornetro.pratyca.utils.Constants;
import it.tornetro.pratyca.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Fattibilita4Activity extends AppCompatActivity {

    private Spinner spinnerNumeroRate;
    private Spinner spinnerMeseDecorrenza;
    private Spinner spinnerAnnoDecorrenza;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fattibilita4);

        Toolbar toolbarFattibilita4 = findViewById(R.id.toolbarFattibilita4);
        setSupportActionBar(toolbarFattibilita4);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        spinnerNumeroRate = findViewById(R.id.spinnerNumeroRate);
        spinnerMeseDecorrenza = findViewById(R.id.spinnerFattibilita4MeseDecorrenza);
        spinnerAnnoDecorrenza = findViewById(R.id.spinnerFattibilita4AnnoDecorrenza);

        // Create an ArrayAdapter to populate Spinner
        ArrayAdapter<CharSequence> arrayAdapterNumeroRate = ArrayAdapter.createFromResource(this,
                R.array.numero_rate,
                android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        arrayAdapterNumeroRate.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinnerNumeroRate.setAdapter(arrayAdapterNumeroRate);
        // Preselects position 8 of the numero_rate array, so the default depends on that
        // resource's order.
        spinnerNumeroRate.setSelection(8);

        // Create an ArrayAdapter to populate Spinner
        ArrayAdapter<CharSequence> arrayAdapterMese = ArrayAdapter.createFromResource(this,
                R.array.mese,
                android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        arrayAdapterMese.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinnerMeseDecorrenza.setAdapter(arrayAdapterMese);
        spinnerMeseDecorrenza.setSelection(0);

        Calendar cal = Calendar.getInstance();
        // Ten years listed newest first: if the current year is Y, the entries run from Y down to
        // Y-9.
        Integer[] anni = new Integer[10];
        for (int i = 0; i < anni.length; i++){
            anni[i] = cal.get(Calendar.YEAR) - i;
        }

        ArrayAdapter<Integer> adapterAnno = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, anni);
        adapterAnno.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAnnoDecorrenza.setAdapter(adapterAnno);
        // Position 0 is the current year.
        spinnerAnnoDecorrenza.setSelection(0);

    }

    /**
     * If the built string does not parse as dd-MM-yyyy, ParseException leaves this handler and no
     * screen is opened.
     */
    public void onClickButtonFattibilita4Avanti(View v) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ITALY);
        // Builds the first day of the chosen month, for example "01-" plus the month number plus
        // "-" plus the selected year.
        Date date = sdf.parse("01-" + StringUtils.getMonthNumberFromMonthString(spinnerMeseDecorrenza.getSelectedItem().toString()) + "-" + spinnerAnnoDecorrenza.getSelectedItem());
        // The instalment label must be a plain integer, or parseLong throws NumberFormatException.
        double numeroRate = Long.parseLong(spinnerNumeroRate.getSelectedItem().toString());
        // Forty percent, rounded to the nearest whole month: 120 gives 48, 60 gives 24, 36 gives
        // 14.4 and then 14.
        long rate40percento = (Math.round(numeroRate * 0.4));
        Calendar calDataDecorrenza = Calendar.getInstance();
        calDataDecorrenza.setTime(date);
        // Example: 01-03 of year Y plus 48 months gives 01-03 of year Y+4.
        calDataDecorrenza.add(Calendar.MONTH, (int) rate40percento);
        Constants.calDataDecorrenzaNew = calDataDecorrenza;
        Calendar cal6 = Calendar.getInstance();
        // Six months from the current moment, time of day included, unlike the start date, which
        // falls at the start of a day.
        cal6.add(Calendar.MONTH, 6);
        // A date on or before that limit keeps aBCoD unchanged.
        if (!(calDataDecorrenza.after(cal6))) {
            startActivity(new Intent(getBaseContext(), Fattibilita5Activity.class));
        } else {
            // The previous code is saved before "C" overwrites it, so later steps can still read
            // it.
            Constants.aBCoDPrev = Constants.aBCoD;
            Constants.aBCoD = "C";
            startActivity(new Intent(getBaseContext(), Fattibilita5Activity.class));
        }
    }

}
