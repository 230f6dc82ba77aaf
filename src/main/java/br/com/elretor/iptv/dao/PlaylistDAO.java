/*
 * Keeps playlists and channels in two SQLite tables that are linked only by channel.playlist_id.
 * insertPlaylist writes a playlist and all its items in one transaction and gives each item its
 * row id. The read methods rebuild the model objects from rows. The favorite and delete methods
 * find a channel only by that id, so they work on items that came from insertPlaylist or
 * readChannels. Lookups by name match every playlist with that name.
 */
package br.com.elretor.iptv.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import br.com.elretor.iptv.model.M3UItem;
import br.com.elretor.iptv.model.M3UPlaylist;

/**
 * Stores the playlists and their channels. A playlist is known by its name, a channel by its
 * itemId, which is its row id.
 */
public class PlaylistDAO extends SQLiteOpenHelper {

    private static final String DATABASE = "iptv.db";
    private static final int VERSION = 1;

    /**
     * Name is not unique in the schema, so two playlists with the same name give their channels
     * together, in insertion order.
     */
    private static final String CHANNELS_OF_PLAYLIST =
            "SELECT c.* FROM channel c JOIN playlist p ON c.playlist_id = p.id WHERE p.name = ? ORDER BY c.id";

    public PlaylistDAO(Context context) {
        super(context, DATABASE, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE playlist (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, params TEXT)");
        // There is no foreign key on playlist_id, so deletePlaylist removes a playlist's channels
        // itself. fav is 0 or 1, and 0 unless set.
        db.execSQL("CREATE TABLE channel (id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER NOT NULL, "
                + "duration TEXT, name TEXT, url TEXT, icon TEXT, item_group TEXT, fav INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores the playlist and its items; each stored item gets its row id as itemId.
     */
    public void insertPlaylist(M3UPlaylist playlist) {
        SQLiteDatabase db = getWritableDatabase();
        // If any insertOrThrow throws, setTransactionSuccessful is skipped and endTransaction
        // rolls back every row. Items handled before the failure still keep the ids they were
        // given.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("name", playlist.getPlaylistName());
            values.put("params", playlist.getPlaylistParams());
            long playlistId = db.insertOrThrow("playlist", null, values);
            for (M3UItem item : playlist.getPlaylistItems()) {
                values = new ContentValues();
                values.put("playlist_id", playlistId);
                values.put("duration", item.getItemDuration());
                values.put("name", item.getItemName());
                values.put("url", item.getItemUrl());
                values.put("icon", item.getItemIcon());
                values.put("item_group", item.getItemGroup());
                values.put("fav", item.getItemFav().intValue());
                // The returned row id becomes the item's id, so addFavoriteChannel and
                // deleteChannel can then be called on this same object.
                item.setItemId(db.insertOrThrow("channel", null, values));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<M3UPlaylist> getAllPlaylists() {
        List<M3UPlaylist> playlists = new ArrayList<>();
        // Only name and params are read, and playlistItems stays empty; channels are fetched
        // separately by name.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT name, params FROM playlist ORDER BY id", null);
        try {
            while (cursor.moveToNext()) {
                M3UPlaylist playlist = new M3UPlaylist();
                playlist.setPlaylistName(cursor.getString(0));
                playlist.setPlaylistParams(cursor.getString(1));
                playlists.add(playlist);
            }
        } finally {
            cursor.close();
        }
        return playlists;
    }

    public List<M3UItem> getAllChannels() {
        return readChannels("SELECT * FROM channel ORDER BY id");
    }

    public List<M3UItem> getChannelsFromPlaylist(M3UPlaylist playlist) {
        return getChannelsFromPlaylistName(playlist.getPlaylistName());
    }

    public List<M3UItem> getChannelsFromPlaylistName(String playlistName) {
        return readChannels(CHANNELS_OF_PLAYLIST, playlistName);
    }

    /**
     * @return The distinct group titles of the playlist's channels.
     */
    public List<String> getPlaylistGroup(String playlistName) {
        List<String> groups = new ArrayList<>();
        // A null group shows up once, and SQLite sorts it first in ascending order.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT DISTINCT c.item_group FROM channel c "
                + "JOIN playlist p ON c.playlist_id = p.id WHERE p.name = ? ORDER BY c.item_group", new String[]{playlistName});
        try {
            while (cursor.moveToNext()) {
                groups.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return groups;
    }

    public List<M3UItem> getFavoriteChannels() {
        // rawQuery binds its arguments as text, and the INTEGER affinity of fav turns "1" into 1
        // for the comparison.
        return readChannels("SELECT * FROM channel WHERE fav = ? ORDER BY id", "1");
    }

    public void addFavoriteChannel(M3UItem item) {
        ContentValues values = new ContentValues();
        values.put("fav", 1);
        // Needs an item with a stored id. An id with no row updates nothing.
        getWritableDatabase().update("channel", values, "id = ?", new String[]{item.getItemId().toString()});
    }

    public void deleteChannel(M3UItem item) {
        getWritableDatabase().delete("channel", "id = ?", new String[]{item.getItemId().toString()});
    }

    /**
     * Deletes the playlists of that name with their channels.
     */
    public void deletePlaylist(String playlistName) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {playlistName};
        db.beginTransaction();
        try {
            // Channels go first, while their playlist rows still exist for the subquery; in the
            // other order the channels would be left behind.
            db.delete("channel", "playlist_id IN (SELECT id FROM playlist WHERE name = ?)", args);
            db.delete("playlist", "name = ?", args);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Columns are looked up by name, so both SELECT * and c.* work; a query without one of them
     * throws. Items get no playlist name.
     */
    private List<M3UItem> readChannels(String sql, String... args) {
        List<M3UItem> items = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                M3UItem item = new M3UItem();
                item.setItemId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                item.setItemDuration(cursor.getString(cursor.getColumnIndexOrThrow("duration")));
                item.setItemName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                item.setItemUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                item.setItemIcon(cursor.getString(cursor.getColumnIndexOrThrow("icon")));
                item.setItemGroup(cursor.getString(cursor.getColumnIndexOrThrow("item_group")));
                item.setItemFav(cursor.getInt(cursor.getColumnIndexOrThrow("fav")));
                items.add(item);
            }
        } finally {
            cursor.close();
        }
        return items;
    }

}
