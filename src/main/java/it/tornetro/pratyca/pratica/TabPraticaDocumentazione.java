/*
 * Lists the documents of the shared Constants.pratica and starts CaricaDocumentoActivity to upload
 * missing ones; a row counts as present when its DTO's dataInserimento is non-null. Tapping a
 * missing row records its position in modifyPosition and waits for the result. On RESULT_OK the
 * row and its DTO are marked present, and the host activity restarts with its own intent so the
 * tabs rebuild. A floating button asks for a title and starts an upload with the fixed type code
 * "51".
 */
package it.tornetro.pratyca.pratica;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import it.tornetro.pratyca.CaricaDocumentoActivity;
import it.tornetro.pratyca.R;
import it.tornetro.pratyca.client.DocumentoDTO;
import it.tornetro.pratyca.documentazione.AdapterDocumentazione;
import it.tornetro.pratyca.documentazione.RowItemDocumentazione;
import it.tornetro.pratyca.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class TabPraticaDocumentazione extends Fragment {

	/**
	 * Built in the same order as the pratica's DTO list, so a row index is also a DTO index; stays
	 * null when there is no pratica.
	 */
	private List<RowItemDocumentazione> listaDocumentazione;
	/**
	 * Index of the row waiting for an upload result, or -1 when none is pending.
	 */
	private int modifyPosition = -1;
	private final int DOCUMENTO_CARICATO = 111;


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_pratica_documentazione, container, false);
		
		ListView listViewTabPraticaDocumentazioneDocumenti = view.findViewById(R.id.listViewTabPraticaDocumentazioneDocumenti);
		listViewTabPraticaDocumentazioneDocumenti.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Cleared first so a tap on a row already present leaves no earlier position
				// pending.
				modifyPosition = -1;
				if(!listaDocumentazione.get(position).getPresente()){
					Intent intent = new Intent(getContext(), CaricaDocumentoActivity.class);
					// Nel caso venga associato un nuovo documento aspettiamo il risultato
					intent.putExtra("tipo", listaDocumentazione.get(position).getTipo());
					intent.putExtra("titolo", listaDocumentazione.get(position).getTesto());
					intent.putExtra("fromActivity", "pratica");
					modifyPosition = position;
					// Started from the fragment so the result comes back to this fragment's
					// onActivityResult; tapping missing row 2 sets modifyPosition to 2 before the
					// launch.
					startActivityForResult(intent, DOCUMENTO_CARICATO);
				}
			}
		});
		
		FloatingActionButton floatingActionButtonTabPraticaDocumentazioneCaricaDocumento = view.findViewById(R.id.floatingActionButtonTabPraticaDocumentazioneCaricaDocumento);
        floatingActionButtonTabPraticaDocumentazioneCaricaDocumento.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View view) {
        	    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        	    alertDialog.setTitle("Documento");
        	    alertDialog.setMessage("Inserisci il titolo del documento");
        	    
        	    LinearLayout layout = new LinearLayout(getContext());
        	    layout.setPadding(48, 48, 48, 48);
        	    layout.setOrientation(LinearLayout.VERTICAL);

        	    // Declared final so the positive-button listener can read its text.
        	    final EditText editTextTitoloDocumento = new EditText(getContext());
        	    layout.addView(editTextTitoloDocumento);

        	    alertDialog.setView(layout);

        	    alertDialog.setPositiveButton("Carica", new DialogInterface.OnClickListener(){
        	        public void onClick(DialogInterface dialog, int which) {
        	        	Intent intent = new Intent(getContext(), CaricaDocumentoActivity.class);
        	        	// Nel caso sia un nuovo documento aspettiamo il risultato
        				intent.putExtra("tipo", "51");
        				intent.putExtra("titolo", editTextTitoloDocumento.getText().toString());
        				intent.putExtra("fromActivity", "pratica");
        				// Started through the host activity, so the result is delivered to the
        				// activity's onActivityResult, and modifyPosition is not set on this path.
        				getActivity().startActivityForResult(intent, DOCUMENTO_CARICATO);
        	        }
        	    });

        	    alertDialog.setNegativeButton("Annulla", new DialogInterface.OnClickListener(){
        	        public void onClick(DialogInterface dialog, int which) {
        	            dialog.cancel();
        	        }
        	    });

        	    alertDialog.show();
        	}
        });

		
		
		// Without a pratica the button stays as inflated and the list gets no adapter, so no row
		// can be tapped.
		if(Constants.pratica != null){
			floatingActionButtonTabPraticaDocumentazioneCaricaDocumento.setVisibility(View.VISIBLE);
			listaDocumentazione = new ArrayList<RowItemDocumentazione>();
			for(DocumentoDTO documento : Constants.pratica.getDocumentoDTOs()){
				listaDocumentazione.add(new RowItemDocumentazione(documento.getTitolo(), documento.getDataInserimento() != null, documento.getTipo()));
			}
			listViewTabPraticaDocumentazioneDocumenti.setAdapter(new AdapterDocumentazione(getContext(), listaDocumentazione));

		}

        return view;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Backing out of the upload screen leaves the document missing.
    	if (requestCode == DOCUMENTO_CARICATO && resultCode == Activity.RESULT_OK) {
    		if(modifyPosition > -1){
    			// Row and DTO share the index, so row 2 updates DTO 2; the non-null
    			// dataInserimento makes the document present when the list is rebuilt.
    			listaDocumentazione.get(modifyPosition).setPresente(true);
    			// Aggiungiamo un "ok" all'oggetto per segnarlo come presente
    			Constants.pratica.getDocumentoDTOs().get(modifyPosition).setDataInserimento("ok");
    			// Finishing and restarting with the same intent recreates the activity and this
    			// tab, rebuilding the list from Constants.pratica.
    			getActivity().finish();
    			startActivity(getActivity().getIntent());
    		}
    	}
    }  	

}
