/*
 * Feeds a ListView with contact rows. Each RowItemCRM supplies the nominativo, data and
 * codiceFiscale text shown in list_item_contatti. The row view is tagged with the row's
 * ContattoDTO, so click handlers can read it back with getTag. The rows are copied once at
 * construction and not changed afterwards.
 */
package it.tornetro.pratyca.crm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.tornetro.pratyca.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterCRM extends BaseAdapter {
	
	private final List<RowItemCRM> rowItemCRM = new ArrayList<RowItemCRM>();
    
	private final Context context;
	
	public AdapterCRM(Context context, List<RowItemCRM> rowItems) {
		this.context = context;
		// Copies into the adapter's own list, so later changes to the caller's list are not shown;
		// a null list throws NullPointerException.
		this.rowItemCRM.addAll(rowItems);
	}

	@Override
	public int getCount() {
		return rowItemCRM.size();
	}

	@Override
	public Object getItem(int position) {
		return rowItemCRM.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf finds the first equal item, so if the same row object appears twice, as in [a,
		// b, a], position 2 gets id 0.
		return rowItemCRM.indexOf(getItem(position));
	}

	/* private view holder class */
	private static class ViewHolder {
		private TextView nominativo;
		private TextView data;
		private TextView codiceFiscale;
	}

	/**
	 * A fresh row is inflated on every call and the holder stays local, so nothing from an earlier
	 * row carries over.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		convertView = mInflater.inflate(R.layout.list_item_contatti, null);
		
		holder = new ViewHolder();
		
		holder.nominativo = convertView.findViewById(R.id.textViewListItemContattiNominativo);
		holder.data = convertView.findViewById(R.id.textViewListItemContattiDataDiNascita);
		holder.codiceFiscale = convertView.findViewById(R.id.textViewListItemContattiCodiceFiscale);

		RowItemCRM rowItem = rowItemCRM.get(position);

		holder.nominativo.setText(rowItem.getNominativo());
		holder.data.setText(rowItem.getData());
		holder.codiceFiscale.setText(rowItem.getCodiceFiscale());
		
		// Tag the view with the contact of this row.
		convertView.setTag(rowItem.getContatto());

		return convertView;
	}

}
