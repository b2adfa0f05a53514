/*
 * Shows the notes of the pratica held in Constants.pratica and lets the user add one. A click on
 * the floating button opens a dialog with a text field. Confirming it runs AsyncWSInserisciNota
 * with the pratica number and the text. When that task finishes, AsyncWSGetPraticaByNumero reloads
 * the pratica, stores it back into Constants.pratica and calls fillNote to rebuild the list.
 * fillNote reads both the shared pratica and the list view, so it works only after onCreateView
 * has assigned the view and while a pratica is loaded.
 */
package it.tornetro.pratyca.pratica;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import it.tornetro.pratyca.R;
import it.tornetro.pratyca.client.NotaDTO;
import it.tornetro.pratyca.client.PraticaDTO;
import it.tornetro.pratyca.note.AdapterNote;
import it.tornetro.pratyca.note.RowItemNote;
import it.tornetro.pratyca.utils.Constants;
import it.tornetro.pratyca.ws.AsyncResponse;
import it.tornetro.pratyca.ws.AsyncWSGetPraticaByNumero;
import it.tornetro.pratyca.ws.AsyncWSInserisciNota;

import java.util.ArrayList;
import java.util.List;

public class TabPraticaNote extends Fragment {

    /**
     * Assigned in onCreateView; fillNote writes its adapter here, so calling fillNote before the
     * view exists would dereference null.
     */
    private ListView listViewTabPraticaNoteNote;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.tab_pratica_note, container, false);
        listViewTabPraticaNoteNote = view.findViewById(R.id.listViewTabPraticaNoteNote);

        final FloatingActionButton floatingActionButtonTabPraticaNoteAggiungiNota =
                view.findViewById(R.id.floatingActionButtonTabPraticaNoteAggiungiNota);
        // The listener is attached whether or not a pratica is loaded; the button is only made
        // visible further down when Constants.pratica is not null.
        floatingActionButtonTabPraticaNoteAggiungiNota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                alertDialog.setTitle("Aggiungi nota");
                alertDialog.setMessage("Inserisci il testo della nota");

                final LinearLayout layout = new LinearLayout(getContext());
                layout.setPadding(48, 48, 48, 48);
                layout.setOrientation(LinearLayout.VERTICAL);

                final EditText editTextTestoNota = new EditText(getContext());
                layout.addView(editTextTestoNota);

                alertDialog.setView(layout);

                alertDialog.setPositiveButton("Inserisci", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Two web calls are chained: the insert runs first, and the reload starts
                        // only from its callback, so the refreshed pratica already contains the
                        // new note.
                        AsyncWSInserisciNota asyncWSInserisciNota = new AsyncWSInserisciNota(new AsyncResponse() {
                            @Override
                            public void processFinish(Object o) {
                                AsyncWSGetPraticaByNumero asyncWSGetPraticaByNumero = new AsyncWSGetPraticaByNumero(new AsyncResponse() {
                                    @Override
                                    public void processFinish(Object o) {
                                        // Replacing the shared pratica lets every other screen
                                        // reading Constants.pratica see the new note; the cast
                                        // assumes the task returned a PraticaDTO.
                                        Constants.pratica = (PraticaDTO) o;
                                        fillNote();
                                    }
                                }, Constants.pratica.getNumeroPratica(), getContext());
                                asyncWSGetPraticaByNumero.execute();
                            }
                        }, getContext(), Constants.pratica.getNumeroPratica(), editTextTestoNota.getText().toString());
                        asyncWSInserisciNota.execute();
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

        // fillNote iterates Constants.pratica.getNotaDTOs(), so it is skipped when no pratica is
        // loaded.
        if (Constants.pratica != null) {
            floatingActionButtonTabPraticaNoteAggiungiNota.setVisibility(View.VISIBLE);
            fillNote();
        }

        return view;
    }

    /**
     * Builds one RowItemNote per NotaDTO, in the pratica's order, and installs a new AdapterNote
     * each time, replacing the previous one rather than updating it.
     */
    private void fillNote() {
        List<RowItemNote> listaNote = new ArrayList<>();
        for (NotaDTO nota : Constants.pratica.getNotaDTOs()) {
            listaNote.add(new RowItemNote(nota.getUtente(), nota.getTesto(), nota.getData()));
        }
        AdapterNote adapter = new AdapterNote(getContext(), listaNote);
        listViewTabPraticaNoteNote.setAdapter(adapter);
    }
}
