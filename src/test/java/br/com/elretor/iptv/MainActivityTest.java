/*
 * Runs MainActivity under Robolectric against a local HttpServer that serves playlists, and checks
 * what the list shows and what the database holds. Each test stores playlists through PlaylistDAO
 * or loads one over HTTP, starts the activity, drives it through menu clicks, dialogs, taps and
 * swipes, and then reads the adapter rows. Work posted by the download or the search filter
 * arrives on the main looper from other threads, so awaitMainThread idles the looper until a
 * condition holds. The swipe helper depends on the swipe menu shown as a popup whose children are
 * the actions.
 */
package br.com.elretor.iptv;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import br.com.elretor.iptv.dao.PlaylistDAO;
import br.com.elretor.iptv.model.M3UItem;
import br.com.elretor.iptv.model.M3UPlaylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each job of MainActivity as a user runs it: menu, dialogs, taps and left swipes on the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Three entries, yet the tests expect only News One and Sport Two to be listed, so the entry
     * with the .mp3 stream has to be dropped.
     */
    private static final String PLAYLIST = "#EXTM3U #PLAYLIST:\"My TV\"\n"
            + "#EXTINF:-1 group-title=\"News\",News One\nhttp://host/news.ts\n"
            + "#EXTINF:-1,Sport Two\nhttp://host/sport.m3u8\n"
            + "#EXTINF:-1,Radio\nhttp://host/radio.mp3\n";
    /**
     * Its only entry is dropped too, so a download of this playlist gives no channel.
     */
    private static final String NO_CHANNEL = "#EXTM3U\n#EXTINF:-1,Radio\nhttp://host/radio.mp3\n";

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private SwipeMenuListView list;

    @Before
    public void serve() throws IOException {
        // Port 0 lets the system choose a free port, and url reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                // /list.m3u gets PLAYLIST and every other path gets NO_CHANNEL; /missing.m3u gets
                // that body with status 404.
                byte[] body = (path.equals("/list.m3u") ? PLAYLIST : NO_CHANNEL).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(path.equals("/missing.m3u") ? 404 : 200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void startShowsThePromptWithNoPlaylistAndTheErrorWithNoNetwork() {
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.load_playlist_textView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.load_playlist_imageView).getVisibility());
        assertEquals(View.INVISIBLE, list.getVisibility());

        // With no active network, the second start shows the no-internet dialog instead of the
        // prompt.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start();
        assertEquals(app.getString(R.string.alertDialogNoIternet), message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void loadsAPlaylistFromAUrlWithoutScheme() throws Exception {
        start();
        activity.findViewById(R.id.load_playlist_textView).performClick();
        enterUrl(url("/list.m3u"));
        assertEquals(List.of("News One", "Sport Two"), rows());
        PlaylistDAO dao = new PlaylistDAO(app);
        assertEquals("My TV", dao.getAllPlaylists().get(0).getPlaylistName());
        assertEquals(2, dao.getChannelsFromPlaylistName("My TV").size());
    }

    @Test
    public void anEmptyUrlSaysSoAndAsksAgain() {
        start();
        clickMenu(R.id.get_new_playlist);
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast is posted, so the looper must run before it can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.alertDialogIsEmpty), ShadowToast.getTextOfLatestToast());
        // A new URL dialog replaces the first one rather than the first one staying open.
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anHttpErrorOrAPlaylistWithoutChannelsIsAnInvalidUrl() throws Exception {
        start();
        clickMenu(R.id.get_new_playlist);
        // The scheme is written out here, unlike the other URLs, so both forms get through to the
        // download.
        enterUrl("http://" + url("/missing.m3u"));
        assertEquals(app.getString(R.string.alertDialogInvalidURL), message(ShadowDialog.getLatestDialog()));

        clickMenu(R.id.get_new_playlist);
        enterUrl(url("/none.m3u"));
        assertEquals(app.getString(R.string.alertDialogInvalidURL), message(ShadowDialog.getLatestDialog()));
        // Neither failure stores anything, and the empty-state prompt stays visible.
        assertTrue(new PlaylistDAO(app).getAllPlaylists().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.load_playlist_textView).getVisibility());
    }

    @Test
    public void reopeningListsTheOnlyPlaylistsChannelsOrTheNamesOfSeveral() {
        store(playlist("A", "a1", "a2"));
        start();
        assertEquals(List.of("a1", "a2"), rows());

        store(playlist("B", "b1"));
        // Resuming reloads from the database: one playlist lists its channels, two list the
        // playlist names.
        controller.pause().resume();
        idle();
        assertEquals(List.of("A", "B"), rows());
    }

    @Test
    public void aTapOnAPlaylistNameListsItsChannels() {
        store(playlist("A", "a1"), playlist("B", "b1", "b2"));
        start();
        // Row 1 of the names list is B.
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle();
        assertEquals(List.of("b1", "b2"), rows());
    }

    @Test
    public void deletingAPlaylistRemovesItFromTheDatabaseAndTheList() {
        store(playlist("A", "a1"), playlist("B", "b1"));
        start();
        // On the names list, action 0 deletes the playlist.
        swipeAndTap(0, 0);
        assertEquals(List.of("B"), rows());
        assertEquals(1, new PlaylistDAO(app).getAllPlaylists().size());
    }

    @Test
    public void searchFiltersTheChannelsByNameAndSwipesActOnTheRowsShown() throws Exception {
        store(playlist("A", "News One", "Sport Two", "News Three"));
        start();
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.app_channel_search_bar).getActionView();
        searchView.setQuery("news", true);
        awaitMainThread(() -> list.getAdapter().getCount() == 2);
        assertEquals(List.of("News One", "News Three"), rows());
        // a swipe acts on the row shown, not on the unfiltered list's row at that place
        swipeAndTap(1, 1);
        assertEquals(List.of("News One"), rows());
        searchView.setQuery("", false);
        awaitMainThread(() -> list.getAdapter().getCount() == 2);
        assertEquals(List.of("News One", "Sport Two"), rows());
    }

    @Test
    public void favoritingAChannelJustLoadedFromAUrlKeepsItsPlaylistListed() throws Exception {
        start();
        clickMenu(R.id.get_new_playlist);
        enterUrl(url("/list.m3u"));
        // On a channel row action 0 favorites it; the list stays on the playlist's channels
        // instead of going back to the names.
        swipeAndTap(1, 0);
        assertEquals(List.of("News One", "Sport Two"), rows());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.list_item_channel_favorited).getVisibility());
        assertEquals("Sport Two", new PlaylistDAO(app).getFavoriteChannels().get(0).getItemName());
    }

    @Test
    public void deletingAChannelRemovesItFromTheDatabaseAndTheList() {
        store(playlist("A", "a1", "a2"));
        start();
        // On a channel row action 1 deletes it.
        swipeAndTap(0, 1);
        assertEquals(List.of("a2"), rows());
        assertEquals(1, new PlaylistDAO(app).getAllChannels().size());
    }

    @Test
    public void theFavoritesFilterListsFavoritesUntilItIsRemoved() {
        M3UPlaylist stored = playlist("A", "a1", "a2");
        store(stored);
        // insertPlaylist gave the stored items their ids, which addFavoriteChannel needs.
        new PlaylistDAO(app).addFavoriteChannel(stored.getPlaylistItems().get(1));
        start();
        // Either the favorites text or its row opens the favorites filter; this test uses the text
        // and the next one the row.
        filter(R.id.filter_favorite_textView);
        assertEquals(List.of("a2"), rows());
        View removeFilter = activity.findViewById(R.id.cl_remove_filter);
        assertEquals(View.VISIBLE, removeFilter.getVisibility());
        removeFilter.performClick();
        idle();
        assertEquals(List.of("a1", "a2"), rows());
        assertEquals(View.GONE, removeFilter.getVisibility());
    }

    @Test
    public void theFavoritesFilterWithNoFavoriteOnlySaysSo() {
        store(playlist("A", "a1"));
        start();
        filter(R.id.filter_cl_favorites);
        assertEquals(app.getString(R.string.noFavList), message(ShadowDialog.getLatestDialog()));
        assertEquals(List.of("a1"), rows());
        assertEquals(View.GONE, activity.findViewById(R.id.cl_remove_filter).getVisibility());
    }

    @Test
    public void thePlaylistsFilterListsThePlaylistNames() {
        store(playlist("A", "a1"));
        start();
        filter(R.id.filter_playlist_imageView);
        assertEquals(List.of("A"), rows());
    }

    @Test
    public void aTapOnAChannelOffersItsStreamToAVideoPlayer() {
        store(playlist("A", "a1", "a2"));
        start();
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://host/a2.ts", view.getDataString());
        assertEquals("video/*", view.getType());
    }

    private void start() {
        // setup runs create, start and resume; idle then lets posted work and layout finish, so
        // rows have child views.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.m3uitems_listview);
        idle();
    }

    private String url(String path) {
        return "127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void clickMenu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    /** Types the URL into the URL dialog, taps OK and waits for the download's callback. */
    private void enterUrl(String url) throws InterruptedException {
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.search_url_url)).setText(url);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the callback lists the channels or shows the invalid URL dialog
        awaitMainThread(() -> list.getAdapter() != null || ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }

    private void filter(int rowViewId) {
        clickMenu(R.id.filter_playlist);
        ShadowDialog.getLatestDialog().findViewById(rowViewId).performClick();
        idle();
    }

    /** Swipes the row to the left and taps the action at that index of the menu it opens. */
    private void swipeAndTap(int position, int index) {
        View row = list.getChildAt(position);
        // Touches start 10 pixels in from the row's right edge and end at x 10, a leftward drag,
        // through a midpoint.
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getWidth() - 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, row.getWidth() / 2f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, y, 0));
        // The actions are the children of the popup's content view, in the order they were added.
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        menu.getChildAt(index).performClick();
        idle();
    }

    /** The names that the list's rows show. */
    private List<String> rows() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // Channel rows hold M3UItem and name rows hold M3UPlaylist; any other item type fails
            // the cast.
            names.add(row instanceof M3UItem ? ((M3UItem) row).getItemName() : ((M3UPlaylist) row).getPlaylistName());
        }
        if (!names.isEmpty()) {
            // The list starts INVISIBLE when there is no playlist, so rows also checks that it was
            // shown.
            assertEquals(View.VISIBLE, list.getVisibility());
        }
        return names;
    }

    private static String message(Dialog dialog) {
        // Reads the AlertDialog's built-in message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void store(M3UPlaylist... playlists) {
        PlaylistDAO dao = new PlaylistDAO(app);
        for (M3UPlaylist playlist : playlists) {
            dao.insertPlaylist(playlist);
        }
        // Closing releases this helper's connection before the activity opens its own.
        dao.close();
    }

    public static M3UPlaylist playlist(String name, String... channels) {
        M3UPlaylist playlist = new M3UPlaylist();
        playlist.setPlaylistName(name);
        List<M3UItem> items = new ArrayList<>();
        for (String channel : channels) {
            M3UItem item = new M3UItem();
            item.setItemName(channel);
            item.setItemUrl("http://host/" + channel + ".ts");
            items.add(item);
        }
        playlist.setPlaylistItems(items);
        return playlist;
    }

    /** Runs what is due on the main thread and lets the list lay out its rows. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main thread's tasks until what another thread (the download, the search filter) posts there is done. */
    private static void awaitMainThread(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms plus an idle, about five seconds; the assertion then fails
        // the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
