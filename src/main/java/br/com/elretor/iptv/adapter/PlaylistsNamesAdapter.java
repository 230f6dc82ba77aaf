/*
 * Shows each playlist's name in a list_item_playlist row, reading and changing the list the caller
 * gave, as ArrayAdapter does with a List.
 */
package br.com.elretor.iptv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import br.com.elretor.iptv.R;
import br.com.elretor.iptv.model.M3UPlaylist;

/**
 * Rows of playlist names, on the very list it was given.
 */
public class PlaylistsNamesAdapter extends ArrayAdapter<M3UPlaylist> {

    public PlaylistsNamesAdapter(Context context, List<M3UPlaylist> playlists) {
        super(context, R.layout.list_item_playlist, playlists);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter inflates or reuses the row and fills it from toString, which M3UPlaylist
        // does not define, so the text is set again from the name. The cast holds only while the
        // layout's root is a TextView.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getPlaylistName());
        return row;
    }

}
