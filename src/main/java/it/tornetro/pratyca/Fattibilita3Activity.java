/*
 * Asks whether the client already has a cessione, a cessione and a delega, or neither, and then
 * offers two follow-up buttons whose labels depend on that answer. Each answer handler relabels
 * and shows the follow-ups and resets Constants.aBCoD, and each follow-up handler picks its branch
 * by comparing its own current label with string resources. The choice is kept in the static
 * fields Constants.aBCoD and Constants.codiceProdottoFattibilitaParte1 rather than in intent
 * extras, before opening Fattibilita4Activity or Fattibilita5Activity. Product codes "01", "05"
 * and "08" in Constants.codiceProdottoFattibilitaParte2 hide the delega follow-up, and "01" also
 * removes the cessione-and-delega answer.
 */
package it.tornetro.pratyca;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import it.tornetro.pratyca.utils.Constants;

public class Fattibilita3Activity extends AppCompatActivity {

    private TextView textViewSecondaDomanda;
    private Button buttonContraiRinnovaCessione;
    private Button buttonContraiRinnovaDelega;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fattibilita3);

        Toolbar toolbarFattibilita3 = findViewById(R.id.toolbarFattibilita3);
        setSupportActionBar(toolbarFattibilita3);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        Button buttonSiCessioneDelega = findViewById(R.id.buttonFattibilita3SiCessioneDelega);
        textViewSecondaDomanda = findViewById(R.id.textViewFattibilita3SecondaDomanda);
        buttonContraiRinnovaCessione = findViewById(R.id.buttonFattibilita3ContraiRinnovaCessione);
        buttonContraiRinnovaDelega = findViewById(R.id.buttonFattibilita3ContraiRinnovaDelega);

        // GONE removes the button from the layout completely, so it takes no space for product
        // "01".
        if (Constants.codiceProdottoFattibilitaParte2.equals("01")){
            buttonSiCessioneDelega.setVisibility(View.GONE);
        }

    }

    public void onClickButtonFattibilita3No(View v) {
        // "D" marks the "no" answer; it is replaced by "DA" or "DB" once a follow-up is chosen.
        Constants.aBCoD = "D";

        textViewSecondaDomanda.setText(R.string.ilClienteVuoleContrarreLabel);
        textViewSecondaDomanda.setVisibility(View.VISIBLE);

        // These labels are the ones the follow-up handlers later compare against, so they decide
        // the route taken.
        buttonContraiRinnovaCessione.setText(R.string.unaCessione);
        buttonContraiRinnovaCessione.setVisibility(View.VISIBLE);

        buttonContraiRinnovaDelega.setText(R.string.unaDelega);
        buttonContraiRinnovaDelega.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the button's space; for these three products only the cessione follow-up
        // can be pressed.
        if ((Constants.codiceProdottoFattibilitaParte2.equals("01"))||
            (Constants.codiceProdottoFattibilitaParte2.equals("05"))||
            (Constants.codiceProdottoFattibilitaParte2.equals("08"))){
            buttonContraiRinnovaDelega.setVisibility(View.INVISIBLE);
        }
    }

    public void onClickButtonFattibilita3SiCessione(View v) {
        // Cleared here so that only the follow-up handler sets the final code, "A" or "DB".
        Constants.aBCoD = "";
        textViewSecondaDomanda.setText(R.string.ilClienteHaGiaUnaSessioneEVorrebbe);
        textViewSecondaDomanda.setVisibility(View.VISIBLE);
        buttonContraiRinnovaCessione.setText(R.string.rinnovareLaCessione);
        buttonContraiRinnovaCessione.setVisibility(View.VISIBLE);
        buttonContraiRinnovaDelega.setText(R.string.contrarreUnaDelega);
        buttonContraiRinnovaDelega.setVisibility(View.VISIBLE);
        if ((Constants.codiceProdottoFattibilitaParte2.equals("01"))||
                (Constants.codiceProdottoFattibilitaParte2.equals("05"))||
                (Constants.codiceProdottoFattibilitaParte2.equals("08"))){
            buttonContraiRinnovaDelega.setVisibility(View.INVISIBLE);
        }
    }

    public void onClickButtonFattibilita3SiCessioneDelega(View v){
        // Cleared like the other "yes" answer; the follow-ups here can only lead to "A" or "B".
        Constants.aBCoD = "";
        textViewSecondaDomanda.setText(R.string.ilClienteHaGiaUnaCessioneEUnaDelegaEVorrebbe);
        textViewSecondaDomanda.setVisibility(View.VISIBLE);
        buttonContraiRinnovaCessione.setText(R.string.rinnovareLaCessione);
        buttonContraiRinnovaCessione.setVisibility(View.VISIBLE);
        buttonContraiRinnovaDelega.setText(R.string.rinnovareLaDelega);
        buttonContraiRinnovaDelega.setVisibility(View.VISIBLE);
        if ((Constants.codiceProdottoFattibilitaParte2.equals("01"))||
                (Constants.codiceProdottoFattibilitaParte2.equals("05"))||
                (Constants.codiceProdottoFattibilitaParte2.equals("08"))){
            buttonContraiRinnovaDelega.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Routes by the label currently shown: "unaCessione" (set by the "no" answer) gives "DA" and
     * Fattibilita5Activity, "rinnovareLaCessione" gives "A" and Fattibilita4Activity. Any other
     * label only sets the product part to "AA" and stays on this screen.
     */
    public void onClickButtonFattibilita3ContraiRinnovaCessione(View v) {
        Constants.codiceProdottoFattibilitaParte1 = "AA";

        if (buttonContraiRinnovaCessione.getText().equals(getString(R.string.unaCessione))) {
            Constants.aBCoD = "DA";
            startActivity(new Intent(getBaseContext(), Fattibilita5Activity.class));
        } else if (buttonContraiRinnovaCessione.getText().equals(getString(R.string.rinnovareLaCessione))) {
            Constants.aBCoD = "A";
            startActivity(new Intent(getBaseContext(), Fattibilita4Activity.class));
        }
    }

    /**
     * "unaDelega" and "contrarreUnaDelega" both give "DB" and go to Fattibilita5Activity;
     * "rinnovareLaDelega" gives "B" and goes to Fattibilita4Activity, which handles renewals.
     */
    public void onClickButtonFattibilita3ContraiRinnovaDelega(View v) {
        Constants.codiceProdottoFattibilitaParte1 = "BB";

        if (buttonContraiRinnovaDelega.getText().equals(getString(R.string.unaDelega))) {
            Constants.aBCoD = "DB";
            startActivity(new Intent(getBaseContext(), Fattibilita5Activity.class));
        } else if (buttonContraiRinnovaDelega.getText().equals(getString(R.string.contrarreUnaDelega))) {
            Constants.aBCoD = "DB";
            startActivity(new Intent(getBaseContext(), Fattibilita5Activity.class));
        } else if (buttonContraiRinnovaDelega.getText().equals(getString(R.string.rinnovareLaDelega))) {
            Constants.aBCoD = "B";
            startActivity(new Intent(getBaseContext(), Fattibilita4Activity.class));
        }
    }

}
