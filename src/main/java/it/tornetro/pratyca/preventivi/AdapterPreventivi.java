/*
 * Feeds a ListView of quotes: the constructor copies the given RowItemPreventivi list, and getView
 * turns each position into a row showing product, insurance and the net disbursed amount formatted
 * as currency. Each row view is tagged with the item's ImportiPraticaDTO, so a click handler can
 * get the full quote back from the clicked view.
 */
package it.tornetro.pratyca.preventivi;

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

public class AdapterPreventivi extends BaseAdapter {
    /**
     * Holds a private copy, so later changes to the caller's list do not show until a new adapter
     * is built.
     */
    private final List<RowItemPreventivi> rowItemPreventivi = new ArrayList<>();
    private final Context context;

    public AdapterPreventivi(final Context context, final List<RowItemPreventivi> preventiviRowItems) {
        this.context = context;
        rowItemPreventivi.addAll(preventiviRowItems);
    }

    @Override
    public int getCount() {
        return rowItemPreventivi.size();
    }

    @Override
    public Object getItem(final int position) {
        return rowItemPreventivi.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // indexOf finds the first equal element, so if the same item appears twice, both positions
        // report the first index.
        return rowItemPreventivi.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is never reused; the holder is
        // filled only to set the texts.
        View view = mInflater.inflate(R.layout.list_item_preventivi, null);
        ViewHolder holder = new ViewHolder();
        holder.prodotto = view.findViewById(R.id.textViewListItemPreventiviProdotto);
        holder.assicurazione = view.findViewById(R.id.textViewListItemPreventiviAssicurazione);
        holder.nettoErogato = view.findViewById(R.id.textViewListItemPreventiviNettoErogato);

        RowItemPreventivi rowItem = rowItemPreventivi.get(position);

        holder.prodotto.setText(rowItem.getProdotto());
        holder.assicurazione.setText(rowItem.getAssicurazione());
        // nettoErogato must not be null, since toString is called before formatting.
        holder.nettoErogato.setText(StringUtils.formatCurrency(rowItem.getNettoErogato().toString()));

        // The tag carries the whole ImportiPraticaDTO behind the row, not just the displayed
        // texts.
        view.setTag(rowItem.getImportiPraticaDTO());
        return view;
    }

    private static class ViewHolder {
        private TextView prodotto;
        private TextView assicurazione;
        private TextView nettoErogato;
    }
}
