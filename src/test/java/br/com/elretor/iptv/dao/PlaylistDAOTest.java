/*
 * Stores two playlists with the real SQLite helper, favorites a channel from each and deletes one
 * playlist. It then checks that favorites span playlists and that deleting a playlist also deletes
 * its channels.
 */
package br.com.elretor.iptv.dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import br.com.elretor.iptv.model.M3UItem;
import br.com.elretor.iptv.model.M3UPlaylist;

import static br.com.elretor.iptv.MainActivityTest.playlist;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PlaylistDAOTest {

    /**
     * Robolectric gives each test a new application, so the database starts empty, as the size
     * checks assume.
     */
    private final PlaylistDAO dao = new PlaylistDAO(RuntimeEnvironment.getApplication());

    @Test
    public void favoritesComeFromEveryPlaylistAndADeletedPlaylistTakesItsChannels() {
        M3UPlaylist news = playlist("News", "n1", "n2");
        M3UPlaylist sport = playlist("Sport", "s1");
        dao.insertPlaylist(news);
        dao.insertPlaylist(sport);
        // insertPlaylist set the ids these updates look up.
        dao.addFavoriteChannel(news.getPlaylistItems().get(1));
        dao.addFavoriteChannel(sport.getPlaylistItems().get(0));
        // Favorites come back in row id order, and n2 was stored before s1.
        assertEquals(List.of("n2", "s1"), names(dao.getFavoriteChannels()));

        // Deleting News also removes n1 and the favorited n2, leaving only s1.
        dao.deletePlaylist("News");
        List<M3UPlaylist> left = dao.getAllPlaylists();
        assertEquals(1, left.size());
        assertEquals("Sport", left.get(0).getPlaylistName());
        assertEquals(List.of("s1"), names(dao.getAllChannels()));
    }

    private static List<String> names(List<M3UItem> items) {
        List<String> names = new ArrayList<>();
        for (M3UItem item : items) {
            names.add(item.getItemName());
        }
        return names;
    }
}
