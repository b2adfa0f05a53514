/*
 * Computes and shows the maximum transferable monthly quota for an amount the user types. The
 * Calcola button is enabled only while the input field holds text. Tapping it hides the keyboard.
 * When the employee radio button is checked, it passes the text to an asynchronous web-service
 * task whose result returns through processFinish; otherwise it divides the amount by five
 * locally. The two radio handlers change the label and hint and hide the four result views, so a
 * previous result is cleared when the category changes.
 */
package it.tornetro.pratyca;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import it.tornetro.pratyca.utils.KeyBoardUtils;
import it.tornetro.pratyca.utils.MessageUtils;
import it.tornetro.pratyca.ws.AsyncResponse;
import it.tornetro.pratyca.ws.AsyncWSCalcoloQuotaCedibile;

public class CalcoloDelVActivity extends AppCompatActivity {

    private Button buttonCalcola;
    private Button buttonTornaAllaHome;

    private ConstraintLayout constraintLayoutCalcoloDelV;

    private EditText editTextStipendio;

    private RadioButton radioButtonDipendente;

    private TextView textViewInserisciStipendio;
    private TextView textViewMassimaQuotaCedibile;
    private TextView textViewQuota;
    private TextView textViewAttenzione;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calcolo_del_v);

        constraintLayoutCalcoloDelV = findViewById(R.id.constraintLayoutCalcoloDelV);

        Toolbar toolbarCalcoloDelV = findViewById(R.id.toolbarCalcoloDelV);
        setSupportActionBar(toolbarCalcoloDelV);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        radioButtonDipendente = findViewById(R.id.radioButtonCalcoloDelVDipendente);

        textViewInserisciStipendio = findViewById(R.id.textViewCalcoloDelVInserisciStipendio);

        editTextStipendio = findViewById(R.id.editTextCalcoloDelVStipendio);

        buttonCalcola = findViewById(R.id.buttonCalcoloDelVCalcola);
        textViewMassimaQuotaCedibile = findViewById(R.id.textViewCalcoloDelVMassimaQuotaCedibile);
        textViewQuota = findViewById(R.id.textViewCalcoloDelVQuota);
        textViewAttenzione = findViewById(R.id.textViewCalcoloDelVAttenzione);
        buttonTornaAllaHome = findViewById(R.id.buttonCalcoloDelVTornaAllaHome);

        // The enabled state follows the text length on every change, so emptying the field
        // disables the button again. Content is not checked here, so a lone comma still enables
        // it; only the pensioner branch rejects text that does not parse.
        editTextStipendio.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                buttonCalcola.setEnabled(s.length() != 0);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Employee case: sets the salary label and hint and hides the results. The text already typed
     * stays in the field and is reused by the next calculation.
     */
    public void onClickRadioButtonDipendente(View view){
        textViewInserisciStipendio.setText(R.string.inserisciStipendio);
        editTextStipendio.setHint(R.string.stipendioLordoMensile);
        textViewQuota.setVisibility(View.INVISIBLE);
        textViewMassimaQuotaCedibile.setVisibility(View.INVISIBLE);
        buttonTornaAllaHome.setVisibility(View.INVISIBLE);
        textViewAttenzione.setVisibility(View.INVISIBLE);
    }

    /**
     * Pensioner case: the same resets as the employee handler, with the pension label and hint.
     * This makes the next Calcola use the local division instead of the web service.
     */
    public void onClickRadioButtonPensionato(View view){
        textViewInserisciStipendio.setText(R.string.inserisciPensione);
        editTextStipendio.setHint(R.string.pensioneNettaMensile);
        textViewQuota.setVisibility(View.INVISIBLE);
        textViewMassimaQuotaCedibile.setVisibility(View.INVISIBLE);
        buttonTornaAllaHome.setVisibility(View.INVISIBLE);
        textViewAttenzione.setVisibility(View.INVISIBLE);
    }

    /**
     * The result views become visible only on success. For employees that means a non-null output
     * that is not a String. For pensioners it means text that parses as a number.
     */
    public void onClickButtonCalcola(View view){
        KeyBoardUtils.hideSoftKeyboard(this);
        if(radioButtonDipendente.isChecked()) {
            new AsyncWSCalcoloQuotaCedibile(new AsyncResponse() {
                @Override
                public void processFinish(Object output) {
                    // A String output is taken as an error message and shown on the root layout. A
                    // null output leaves the screen unchanged.
                    if(output instanceof String)
                        MessageUtils.getMessage(constraintLayoutCalcoloDelV, (String) output).show();
                    else if(output != null) {
                        textViewMassimaQuotaCedibile.setVisibility(View.VISIBLE);
                        // The output's toString has its decimal point swapped for a comma before
                        // it goes into the euro format string, so 312.5 appears as 312,5.
                        textViewQuota.setText(getString(R.string.simboloEuro, output.toString().replace(".", ",")));
                        textViewQuota.setVisibility(View.VISIBLE);
                        textViewAttenzione.setVisibility(View.VISIBLE);
                        buttonTornaAllaHome.setVisibility(View.VISIBLE);
                    }
                }
            }, editTextStipendio.getText().toString(), this).execute();
        }
        else
        {
            // Pension quota is one fifth of the amount, e.g. 1500 gives 300.0, shown as "300,0".
            // A decimal comma is read as a point; text that is no number shows a message.
            double quotaCedibile;
            try {
                quotaCedibile = Double.parseDouble(editTextStipendio.getText().toString().replace(",", ".")) / 5;
            } catch (NumberFormatException e) {
                MessageUtils.getMessage(constraintLayoutCalcoloDelV, getString(R.string.input_non_valido)).show();
                return;
            }
            textViewMassimaQuotaCedibile.setVisibility(View.VISIBLE);
            textViewQuota.setText(getString(R.string.simboloEuro, Double.toString(quotaCedibile).replace(".", ",")));
            textViewQuota.setVisibility(View.VISIBLE);
            textViewAttenzione.setVisibility(View.VISIBLE);
            buttonTornaAllaHome.setVisibility(View.VISIBLE);
        }
    }

    /**
     * navigateUpTo returns to HomeActivity and finishes this activity, instead of stacking a new
     * home screen on top.
     */
    public void onClickButtonTornaAllaHome(View view){
        this.navigateUpTo(new Intent(getBaseContext(), HomeActivity.class));
    }
}
