/*
 * Offers a choice of applicant category. Each button handler writes a two-digit code into the
 * shared static Constants.codiceProdottoFattibilitaParte2 and then starts the next screen, with no
 * extras in the intent. The code is written before startActivity, so it is already in place when
 * the next activity starts.
 */
package it.tornetro.pratyca;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import it.tornetro.pratyca.utils.Constants;

public class Fattibilita1Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fattibilita1);

        Toolbar toolbarFattibilita1 = findViewById(R.id.toolbarFattibilita1);
        setSupportActionBar(toolbarFattibilita1);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * The handlers for codes 01 to 06 open Fattibilita3Activity. Only the last two handlers, for
     * codes 07 and 08, open Fattibilita2Activity.
     */
    public void onClickButtonFattibilita1Pensionato(View view){
        Constants.codiceProdottoFattibilitaParte2 = "01";

        startActivity(new Intent(getBaseContext(), Fattibilita3Activity.class));
    }

    public void onClickButtonFattibilita1DipendenteStatale(View view){
        Constants.codiceProdottoFattibilitaParte2 = "02";

        startActivity(new Intent(getBaseContext(), Fattibilita3Activity.class));
    }

    public void onClickButtonFattibilita1DipendentePubblico(View view){
        Constants.codiceProdottoFattibilitaParte2 = "03";

        startActivity(new Intent(getBaseContext(), Fattibilita3Activity.class));
    }

    public void onClickButtonFattibilita1MedicoConvenzionato(View view){
        Constants.codiceProdottoFattibilitaParte2 = "04";

        startActivity(new Intent(getBaseContext(), Fattibilita3Activity.class));
    }

    public void onClickButtonFattibilita1DipendenteFerrovie(View view){
        Constants.codiceProdottoFattibilitaParte2 = "05";

        startActivity(new Intent(getBaseContext(), Fattibilita3Activity.class));
    }

    public void onClickButtonFattibilita1DipendentePosteItaliane(View view){
        Constants.codiceProdottoFattibilitaParte2 = "06";

        startActivity(new Intent(getBaseContext(), Fattibilita3Activity.class));
    }

    /**
     * This handler and the next differ from the rest only in opening Fattibilita2Activity instead
     * of Fattibilita3Activity.
     */
    public void onClickButtonFattibilita1DipendenteAziendaMunicipalizzata(View view){
        Constants.codiceProdottoFattibilitaParte2 = "07";

        startActivity(new Intent(getBaseContext(), Fattibilita2Activity.class));
    }

    public void onClickButtonFattibilita1DipendentePrivato(View view){
        Constants.codiceProdottoFattibilitaParte2 = "08";

        startActivity(new Intent(getBaseContext(), Fattibilita2Activity.class));
    }
}
