package br.com.elretor.iptv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import br.com.elretor.iptv.R;
import br.com.elretor.iptv.model.M3UPlaylist;

/**
 * Rows of playlist names, on the very list it was given.
 */
public class PlaylistsNamesAdapter extends BaseAdapter {

    private final Context context;
    private final List<M3UPlaylist> playlists;

    public PlaylistsNamesAdapter(Context context, List<M3UPlaylist> playlists) {
        this.context = context;
        this.playlists = playlists;
    }

    @Override
    public int getCount() {
        return playlists.size();
    }

    @Override
    public Object getItem(int position) {
        return playlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_playlist, parent, false);
        }
        ((TextView) convertView).setText(playlists.get(position).getPlaylistName());
        return convertView;
    }

}
