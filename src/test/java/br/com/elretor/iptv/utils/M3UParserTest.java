/*
 * Feeds M3UParser whole playlists as strings and checks the fields it fills for each channel.
 * Missing names, streams and groups come back as "none", and a missing playlist name as "noname".
 * AdjustM3UListItems then keeps only the channels that have both a name and a stream.
 */
package br.com.elretor.iptv.utils;

import org.junit.Test;

import java.util.List;

import br.com.elretor.iptv.model.M3UItem;
import br.com.elretor.iptv.model.M3UPlaylist;

import static org.junit.Assert.assertEquals;

public class M3UParserTest {

    @Test
    public void readsTheNameLogoGroupAndStreamOfEachChannel() {
        // The playlist name comes from #PLAYLIST on the header line, and a blank line between
        // entries must not break parsing.
        M3UPlaylist playlist = new M3UParser().parseFile("#EXTM3U #PLAYLIST:\"My TV\"\n\n"
                + "#EXTINF:-1 tvg-name=\"News, One\" tvg-logo=\"http://host/logo.png\" group-title=\"News\",News, One\nhttp://host/news.ts\n"
                + "#EXTINF:-1,Film\nhttp://host/film.mp4?token=1\n"
                + "#EXTINF:-1,Live\nhttps://cdn.tsuki.tv/live.m3u8\n");
        assertEquals("My TV", playlist.getPlaylistName());
        List<M3UItem> items = playlist.getPlaylistItems();
        // Commas inside a quoted attribute and inside the title must not cut the name short.
        assertEquals("News, One", items.get(0).getItemName());
        assertEquals("http://host/news.ts", items.get(0).getItemUrl());
        assertEquals("http://host/logo.png", items.get(0).getItemIcon());
        assertEquals("News", items.get(0).getItemGroup());
        // The query string stays part of the stream URL.
        assertEquals("http://host/film.mp4?token=1", items.get(1).getItemUrl());
        // An entry without group-title gets the group "none".
        assertEquals("none", items.get(1).getItemGroup());
        assertEquals("https://cdn.tsuki.tv/live.m3u8", items.get(2).getItemUrl());
    }

    @Test
    public void channelsWithoutNameOrStreamAreMarkedAndDropped() {
        M3UPlaylist playlist = new M3UParser().parseFile("#EXTM3U\n"
                + "#EXTINF:-1,Radio\nhttp://host/radio.mp3\n"
                + "#EXTINF:-1,\nhttp://host/nameless.ts\n"
                + "#EXTINF:-1,Good\nhttp://host/good.ts\n");
        // Without #PLAYLIST the name is "noname".
        assertEquals("noname", playlist.getPlaylistName());
        List<M3UItem> items = playlist.getPlaylistItems();
        // The .mp3 stream is stored as "none".
        assertEquals("none", items.get(0).getItemUrl());
        // An empty title is stored as the name "none".
        assertEquals("none", items.get(1).getItemName());
        // Of three entries, Radio has no stream and the second has no name, so only Good is kept.
        List<M3UItem> kept = new AdjustM3UListItems(items).removeNullItems();
        assertEquals(1, kept.size());
        assertEquals("Good", kept.get(0).getItemName());
    }
}
