/*
 * Backs the channel list: rows come from shown, which starts as the list the caller passed and is
 * replaced by a new list each time the name filter publishes. getView fills a row with the
 * channel's name and favorite mark. notifyDataSetChanged trims a filtered list to the channels
 * still in the caller's list, so callers remove a channel from their own list and then notify.
 */
package br.com.elretor.iptv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import br.com.elretor.iptv.R;
import br.com.elretor.iptv.model.M3UItem;

/**
 * Rows of channels. It shows the very list it was given until a filter by name runs.
 */
public class PlaylistAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    private final List<M3UItem> channels;
    /**
     * Either the same object as channels or a list built by performFiltering; getCount, getItem
     * and getView all read it.
     */
    private List<M3UItem> shown;

    public PlaylistAdapter(Context context, List<M3UItem> channels) {
        this.context = context;
        this.channels = channels;
        this.shown = channels;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in shown, so the same channel gets another id once the filter changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_channel, parent, false);
        }
        M3UItem channel = shown.get(position);
        ((TextView) convertView.findViewById(R.id.list_item_channel_name)).setText(channel.getItemName());
        // the favorite mark shows only on favorite channels
        convertView.findViewById(R.id.list_item_channel_favorited)
                .setVisibility(channel.getItemFav().intValue() == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // a filtered view also drops the channels removed from the list it was given
        if (shown != channels) {
            // Example: shown is [News One, News Three]; the caller deletes News Three from
            // channels and notifies, and shown becomes [News One]. Membership goes by M3UItem's
            // equals and hashCode.
            shown.retainAll(new HashSet<>(channels));
        }
        super.notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint becomes the empty query, which every name contains, so all
                // channels pass.
                String query = constraint == null ? "" : constraint.toString().toLowerCase();
                List<M3UItem> found = new ArrayList<>();
                for (M3UItem channel : channels) {
                    if (channel.getItemName().toLowerCase().contains(query)) {
                        found.add(channel);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Even a query that matches everything gives a new list, so after any filter shown
                // is no longer channels. A channel the caller adds later appears only when the
                // filter runs again.
                shown = (List<M3UItem>) results.values;
                // the results come from the list itself, so nothing needs dropping
                PlaylistAdapter.super.notifyDataSetChanged();
            }
        };
    }

}
