/*
 * Renders document rows for a ListView: each row shows the title, cut to 32 characters, and one of
 * two icons depending on whether the document is present. The rows are copied once at
 * construction. TabPraticaDocumentazione flips a row's presence flag and recreates its screen to
 * show the change.
 */
package it.tornetro.pratyca.documentazione;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.tornetro.pratyca.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterDocumentazione extends BaseAdapter {

	private final List<RowItemDocumentazione> rowItemDocumentaziones = new ArrayList<RowItemDocumentazione>();
    
	private final Context context;
	
	public AdapterDocumentazione(Context context, List<RowItemDocumentazione> rowItemDocumentaziones) {
		this.context = context;
		this.rowItemDocumentaziones.addAll(rowItemDocumentaziones);
	}

	@Override
	public int getCount() {
		return rowItemDocumentaziones.size();
	}

	@Override
	public Object getItem(int position) {
		return rowItemDocumentaziones.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the first index holding an equal item, so a row object listed twice reports its
		// first position.
		return rowItemDocumentaziones.indexOf(getItem(position));
	}

	/* private view holder class */
	private static class ViewHolder {
		private TextView testo;
		private ImageView docPresente;
		private ImageView docAssente;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A fresh row is inflated on every call and the holder stays local, so nothing set here
		// carries over between rows.
		convertView = mInflater.inflate(R.layout.list_item_documentazione, null);
		
		holder = new ViewHolder();
		
		holder.testo = convertView.findViewById(R.id.textViewListItemDocumentazioneTitolo);
		holder.docAssente = convertView.findViewById(R.id.imageViewListItemDocumentazioneAssente);
		holder.docPresente = convertView.findViewById(R.id.imageViewListItemDocumentazionePresente);

		RowItemDocumentazione rowItem = rowItemDocumentaziones.get(position);
		
		// A 40-character title shows its first 32 characters; a 32-character title fits and is
		// shown whole. A null title would throw here.
		if(rowItem.getTesto().length() > 32){
			holder.testo.setText(rowItem.getTesto().substring(0,32));
		}else{
			holder.testo.setText(rowItem.getTesto());
		}
		// Exactly one icon is visible; the other is INVISIBLE, which keeps its layout space so the
		// row width does not shift.
		if(rowItem.getPresente()){
			holder.docPresente.setVisibility(View.VISIBLE);
			holder.docAssente.setVisibility(View.INVISIBLE);
		}else{
			holder.docPresente.setVisibility(View.INVISIBLE);
			holder.docAssente.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

}
