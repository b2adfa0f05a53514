/*
 * Lists CRM contacts, using the list placed in Constants.contatti by the caller. Each contact
 * becomes a row with the surname and name, the birth date converted from the service's timestamp
 * format to dd-MM-yyyy, and the fiscal code, and the row keeps the DTO. Tapping a row puts that
 * DTO in Constants.contatto and opens the save screen. The search button asks for a fiscal code
 * and fetches matches. When there are any, it places them in Constants.contatti and restarts this
 * screen, which rebuilds the rows from them. The rows are handed to the new instance across
 * configuration changes, and the screen closes on resume once Constants.contattoInserito is set.
 */
package it.tornetro.pratyca;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import it.tornetro.pratyca.client.ContattoDTO;
import it.tornetro.pratyca.crm.AdapterCRM;
import it.tornetro.pratyca.crm.RowItemCRM;
import it.tornetro.pratyca.utils.Constants;
import it.tornetro.pratyca.utils.MessageUtils;
import it.tornetro.pratyca.utils.StringUtils;
import it.tornetro.pratyca.ws.AsyncResponse;
import it.tornetro.pratyca.ws.AsyncWSGetAppuntamentoDettaglio;

import java.util.ArrayList;
import java.util.List;

public class ListaContattiActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * The rows shown by the adapter, in adapter order, so a click position indexes into this list
     * directly.
     */
    private List<RowItemCRM> contatti;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_contatti);

        final ConstraintLayout constraintLayoutListaContatti = findViewById(R.id.constraintLayoutListaContatti);

        Toolbar toolbarListaContatti = findViewById(R.id.toolbarListaContatti);
        setSupportActionBar(toolbarListaContatti);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        ListView listViewListaContattiContatti = findViewById(R.id.listViewListaContattiContatti);
        FloatingActionButton floatingActionButtonListaContattiCerca = findViewById(R.id.floatingActionButtonListaContattiCerca);

        contatti = new ArrayList<>();
        RowItemCRM row;
        // Constants.contatti must be non-null here. Both callers set it just before starting this
        // activity; after a rotation the previous instance hands it back.
        if (Constants.contatti == null) {
            Constants.contatti = (List<ContattoDTO>) getLastCustomNonConfigurationInstance();
        }
        for (ContattoDTO contatto : Constants.contatti) {
            row = new RowItemCRM(
                    contatto.getCognome()
                            .concat(" ")
                            .concat(contatto.getNome())
                    , StringUtils.changeFormatOfDateString(contatto.getDataNascita(), "yyyy-MM-dd'T'HH:mm:ssXXX", "dd-MM-yyyy")
                    , contatto.getCodiceFiscale()
                    , contatto
            );
            contatti.add(row);
        }
        // This instance now holds the contacts only in its rows.
        Constants.contatti = null;
        AdapterCRM adapter = new AdapterCRM(this, contatti);
        listViewListaContattiContatti.setAdapter(adapter);
        listViewListaContattiContatti.setOnItemClickListener(this);

        floatingActionButtonListaContattiCerca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ListaContattiActivity.this);
                alertDialog.setTitle("Contatto");
                alertDialog.setMessage("Inserisci il codice fiscale");
                LinearLayout layout = new LinearLayout(ListaContattiActivity.this);
                // setPadding takes pixels, so the spacing around the field depends on screen
                // density.
                layout.setPadding(48, 48, 48, 48);
                layout.setOrientation(LinearLayout.VERTICAL);
                final EditText editTextCodiceFiscale = new EditText(ListaContattiActivity.this);
                // AllCaps uppercases the text as it is typed. toUpperCase on submit also covers
                // pasted text.
                InputFilter filter = new InputFilter.AllCaps();
                editTextCodiceFiscale.setFilters(new InputFilter[]{filter});
                layout.addView(editTextCodiceFiscale);
                alertDialog.setView(layout);
                alertDialog.setPositiveButton("Cerca", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing the field before the request means the restart below only finds
                        // a list when the search returned matches.
                        Constants.contatti = null;
                        new AsyncWSGetAppuntamentoDettaglio(new AsyncResponse() {
                            @Override
                            public void processFinish(Object o) {
                                if (o instanceof String) { //Errore
                                    MessageUtils.getMessage(constraintLayoutListaContatti, (String) o).show();
                                } else {
                                    // The new screen's onCreate consumes the list set here. An
                                    // empty result keeps the current list and shows a message.
                                    if (((List<ContattoDTO>) o).size() > 0) {
                                        Constants.contatti = (List<ContattoDTO>) o;
                                        finish();
                                        startActivity(getIntent());
                                    } else {
                                        MessageUtils.getMessage(constraintLayoutListaContatti, "Contatto non trovato").show();
                                    }
                                }
                            }
                        }, editTextCodiceFiscale.getText().toString().toUpperCase(), ListaContattiActivity.this).execute();
                    }
                });

                alertDialog.setNegativeButton("Annulla", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                alertDialog.show();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // The chosen DTO goes through Constants to SimulazioneSalvataggioActivity.
        Constants.contatto = contatti.get(position).getContatto();

        Intent intent = new Intent(this, SimulazioneSalvataggioActivity.class);
        startActivity(intent);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The handoff list was released in onCreate, so the next instance gets it from the rows.
        List<ContattoDTO> lista = new ArrayList<>();
        for (RowItemCRM riga : contatti) {
            lista.add(riga.getContatto());
        }
        return lista;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once a contact has been saved, this list closes when it comes back to the front.
        // HomeActivity resets the flag on its own resume.
        if (Constants.contattoInserito) {
            finish();
        }
    }
}
