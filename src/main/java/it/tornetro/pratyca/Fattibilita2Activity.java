/*
 * Lets the user choose an identifier kind with a radio group, type the identifier and press
 * verify, which runs AsyncWSFindAssumibilitaProdottoAtcByPIVAoCF in the background. Its callback
 * fills textViewValutazione and, when the returned AssumibilitaAtcDTO has an id, fills a list of
 * its detail rows through AdapterNote. Changing either the radio choice or the typed text hides
 * the label, the card and the forward button, so a shown result always matches the current input.
 * The forward button opens Fattibilita3Activity.
 */
package it.tornetro.pratyca;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import it.tornetro.pratyca.client.AssumibilitaAtcDTO;
import it.tornetro.pratyca.client.AssumibilitaAtcDettDTO;
import it.tornetro.pratyca.note.AdapterNote;
import it.tornetro.pratyca.note.RowItemNote;
import it.tornetro.pratyca.utils.KeyBoardUtils;
import it.tornetro.pratyca.utils.MessageUtils;
import it.tornetro.pratyca.ws.AsyncResponse;
import it.tornetro.pratyca.ws.AsyncWSFindAssumibilitaProdottoAtcByPIVAoCF;

import java.util.ArrayList;
import java.util.List;

public class Fattibilita2Activity extends AppCompatActivity {

    private ConstraintLayout constraintLayoutFattibilita2;
    private RadioButton radioButtonPartitaIva;
    private EditText editTextCfPiva;
    private Button buttonVerifica;
    private TextView textViewValutazione;
    private CardView cardViewValutazioni;
    private ListView listViewValutazioni;
    private Button buttonAvanti;

    /**
     * Rebuilt on every non-null, non-String response; holds one row per detail of the response.
     */
    private List<RowItemNote> listaValutazioni;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fattibilita2);

        constraintLayoutFattibilita2 = findViewById(R.id.constraintLayoutFattibilita2);

        Toolbar toolbarFattibilita2 = findViewById(R.id.toolbarFattibilita2);
        setSupportActionBar(toolbarFattibilita2);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        RadioGroup radioGroupPivaCF = findViewById(R.id.radioGroupFattibilita2PivaCF);
        radioButtonPartitaIva = findViewById(R.id.radioButtonFattibilita2PartitaIva);
        editTextCfPiva = findViewById(R.id.editTextFattibilita2PivaCF);
        buttonVerifica = findViewById(R.id.buttonFattibilita2Verifica);
        textViewValutazione = findViewById(R.id.textViewFattibilita2Valutazione);
        cardViewValutazioni = findViewById(R.id.cardViewFattibilita2Valutazioni);
        listViewValutazioni = findViewById(R.id.listViewFattibilita2Valutazioni);
        buttonAvanti = findViewById(R.id.buttonFattibilita2Avanti);

        radioGroupPivaCF.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the button just selected, so its own label becomes the hint of the
                // input field.
                RadioButton radioButton = findViewById(checkedId);
                editTextCfPiva.setHint(radioButton.getText());
                // The previous result belonged to the other identifier kind, so it is hidden until
                // the next verify.
                textViewValutazione.setVisibility(View.INVISIBLE);
                cardViewValutazioni.setVisibility(View.INVISIBLE);
                buttonAvanti.setVisibility(View.INVISIBLE);
            }
        });

        editTextCfPiva.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Verify is enabled only while the field has text; deleting the last character
                // disables it again.
                buttonVerifica.setEnabled(s.length() != 0);
                textViewValutazione.setVisibility(View.INVISIBLE);
                cardViewValutazioni.setVisibility(View.INVISIBLE);
                buttonAvanti.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * The radio state and the text are read when the button is clicked and passed with the
     * activity to the task; the answer comes back later in processFinish.
     */
    public void onClickButtonFattibilita2Verifica(View v) {
        AsyncWSFindAssumibilitaProdottoAtcByPIVAoCF asyncWSFindAssumibilitaProdottoAtcByPIVAoCF = new AsyncWSFindAssumibilitaProdottoAtcByPIVAoCF(new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                // The soft keyboard is closed first so it does not cover the message or the list
                // that follows.
                KeyBoardUtils.hideSoftKeyboard(Fattibilita2Activity.this);

                // A String output is shown only as a message through MessageUtils; labels, card
                // and buttons are left as they are.
                if (output instanceof String) {
                    MessageUtils.getMessage(constraintLayoutFattibilita2, (String) output).show();
                } else {
                    // A null output changes nothing on screen.
                    if (output != null) {
                        listaValutazioni = new ArrayList<RowItemNote>();

                        // A null id makes the label report that the employer is not in the
                        // database; this branch never makes the card visible.
                        if (((AssumibilitaAtcDTO) output).getAssId() == null) {
                            textViewValutazione.setText(R.string.datoreDiLavoroNonPresenteNelDb);
                        } else {
                            // The label is filled with the ragione sociale from the response
                            // through a formatted string resource.
                            textViewValutazione.setText(getString(R.string.ilDatoreDiLavoroEValutatoConIlSeguenteCriterioLabel, ((AssumibilitaAtcDTO)output).getAssRagioneSociale()));
                            for (AssumibilitaAtcDettDTO assumibilitaAtcDettDTO : ((AssumibilitaAtcDTO) output).getAssumibilitaAtcDetts()) {
                                // Each detail becomes one row of its name and rank, with an empty
                                // string as the third value.
                                listaValutazioni.add(new RowItemNote(assumibilitaAtcDettDTO.getAssdNome(), assumibilitaAtcDettDTO.getAssdRank(), ""));
                            }
                            // A new adapter on every response replaces whatever rows the list
                            // showed before.
                            AdapterNote adapterValutazioni = new AdapterNote(getBaseContext(), listaValutazioni);
                            listViewValutazioni.setAdapter(adapterValutazioni);
                            cardViewValutazioni.setVisibility(View.VISIBLE);
                        }

                        // The label and the forward button are shown in both branches, found or
                        // not found.
                        textViewValutazione.setVisibility(View.VISIBLE);
                        buttonAvanti.setVisibility(View.VISIBLE);

                    }
                }
            }
        }, radioButtonPartitaIva.isChecked(), editTextCfPiva.getText().toString(), Fattibilita2Activity.this);
        asyncWSFindAssumibilitaProdottoAtcByPIVAoCF.execute();
    }

    /**
     * Opens the next step without extras; anything it needs must already be in shared state.
     */
    public void onClickButtonFattibilita2Avanti(View v) {
        startActivity(new Intent(getBaseContext(), Fattibilita3Activity.class));
    }

}
