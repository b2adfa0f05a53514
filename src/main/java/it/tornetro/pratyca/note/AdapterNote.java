/*
 * Renders note rows for a ListView, showing each note's utente, text and timestamp from
 * list_item_note. The timestamp arrives as an ISO-style string with milliseconds and a zone
 * offset. StringUtils reformats it to day-month-year with hours and minutes. Rows are copied once
 * at construction.
 */
package it.tornetro.pratyca.note;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.tornetro.pratyca.R;
import it.tornetro.pratyca.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AdapterNote extends BaseAdapter {

	private final List<RowItemNote> rowItemNotes = new ArrayList<RowItemNote>();
    
	private final Context context;
	
	public AdapterNote(Context context, List<RowItemNote> rowItemNotes) {
		this.context = context;
		this.rowItemNotes.addAll(rowItemNotes);
	}

	@Override
	public int getCount() {
		return rowItemNotes.size();
	}

	@Override
	public Object getItem(int position) {
		return rowItemNotes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the first index of an equal item, so a repeated row object reports its earliest
		// position.
		return rowItemNotes.indexOf(getItem(position));
	}

	/* private view holder class */
	private static class ViewHolder {
		private TextView utente;
		private TextView testo;
		private TextView data;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflated anew on every call rather than reusing convertView, so each row starts from the
		// layout's defaults.
		convertView = mInflater.inflate(R.layout.list_item_note, null);
		
		holder = new ViewHolder();
		
		holder.utente = convertView.findViewById(R.id.textViewListItemNoteUtente);
		holder.testo = convertView.findViewById(R.id.textViewListItemNoteTesto);
		holder.data = convertView.findViewById(R.id.textViewMistItemNoteData);

		RowItemNote rowItem = rowItemNotes.get(position);

		holder.utente.setText(rowItem.getUtente());
		holder.testo.setText(rowItem.getTesto());
		// The input pattern expects .SSS milliseconds after the seconds, unlike the seconds-only
		// pattern TabPraticaDettagli uses, so the two screens expect differently shaped
		// timestamps.
		holder.data.setText(StringUtils.changeFormatOfDateString(rowItem.getData(), "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "dd-MM-yyyy HH:mm"));
		
		
		return convertView;
	}

}
