/*
 * Shows IPTV channel lists kept in a local database and lets the user download an M3U playlist
 * from a URL, filter to favorites or switch between stored playlists, and open a channel in an
 * external video player after an interstitial ad. onCreate binds the views and starts the banner
 * ad and notifications once. onResume reloads from the DAO every time the screen returns. One
 * SwipeMenuListView serves both the playlist-name list and the channel list: loadExistingPlaylists
 * and listChannels each replace its adapter, swipe menu and click listeners. actualPlaylistName is
 * the shared state that decides which playlist the channel view reloads after a favorite is added
 * or the favorites filter is removed.
 */
package br.com.elretor.iptv;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.elretor.iptv.adapter.PlaylistAdapter;
import br.com.elretor.iptv.adapter.PlaylistsNamesAdapter;
import br.com.elretor.iptv.dao.PlaylistDAO;
import br.com.elretor.iptv.helper.ErrorDialog;
import br.com.elretor.iptv.model.M3UItem;
import br.com.elretor.iptv.model.M3UPlaylist;
import br.com.elretor.iptv.retrofit.RetrofitIni;
import br.com.elretor.iptv.utils.AdjustM3UListItems;
import br.com.elretor.iptv.utils.InternetConnUtils;
import br.com.elretor.iptv.utils.M3UParser;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    /**
     * Tag for the error log written when the playlist download fails.
     */
    private final String TAG = "Main";

    /**
     * One DAO is reused by every handler, and each group of calls on it ends with close().
     */
    private PlaylistDAO dao;

    private AdView bannerAdView;
    /**
     * Recreated in each onResume so a new ad starts loading whenever the screen returns;
     * interstitialAd() shows it before a channel opens.
     */
    private InterstitialAd mInterstitialAd;

    private TextView noListGetURL, noListTryAgain, loadNewPlaylistText, removeFilterText;

    private ImageView loadNewPlaylistImage, removeFilterImg, favorited;

    private ConstraintLayout removeFilterCL;

    private SwipeMenuListView itemsList;

    /**
     * Set only by listChannels; the search box filters through it and does nothing while it is
     * still null.
     */
    private PlaylistAdapter adapter;
    /**
     * Kept as a field so the playlist delete swipe can refresh the list after removing an entry.
     */
    private PlaylistsNamesAdapter plistNameAdapter;

    /**
     * A single loading dialog shared by every database and network step; built in
     * setProgressDialog before onResume first uses it.
     */
    private ProgressDialog progressDialog;

    /**
     * Name of the playlist whose channels are on screen. It starts as "all" and changes when a
     * playlist is tapped, when exactly one playlist is stored at resume, or when a downloaded
     * playlist is saved.
     */
    private String actualPlaylistName = "all";

    //ao inicializar a aplicação
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Ads are initialized before the banner request below is built and loaded.
        MobileAds.initialize(this, getResources().getString(R.string.adMobKeyBanner));

        bannerAdView = findViewById(R.id.main_activity_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);

        //OneSignal Initialization
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        // Must run before onResume, which shows and dismisses progressDialog.
        setActionBarLogo();
        setProgressDialog();

        dao = new PlaylistDAO(MainActivity.this);

        //no list textviews
        noListGetURL = findViewById(R.id.main_activity_iptv_desc_textview1);
        noListTryAgain = findViewById(R.id.main_activity_iptv_desc_textview2);

        //list items
        itemsList = findViewById(R.id.m3uitems_listview);
        // Left swipe reveals the delete/favorite buttons that the list methods install later.
        itemsList.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        //load playlist no list
        loadNewPlaylistText = findViewById(R.id.load_playlist_textView);
        loadNewPlaylistImage = findViewById(R.id.load_playlist_imageView);

        //remove filter no list
        removeFilterImg = findViewById(R.id.filter_remove_imageView);
        removeFilterText = findViewById(R.id.filter_remove_textView);
        removeFilterCL = findViewById(R.id.cl_remove_filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new interstitial is requested on every resume, so an ad shown earlier is not reused.
        mInterstitialAd = new InterstitialAd(MainActivity.this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.adMobKeyInterstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Starts from the empty state; only a successful load below makes the list visible again.
        listViewInvisible();
        // Without a network connection the stored playlists are not read at all, and only the
        // error dialog appears.
        if (InternetConnUtils.isNetworkAvailable(MainActivity.this)) {
            progressDialog.show();
            List<M3UPlaylist> playlists = dao.getAllPlaylists();
            dao.close();
            progressDialog.dismiss();
            // Two or more stored playlists show the name list to pick from; exactly one skips that
            // step and shows all channels; zero keeps the empty state set above.
            if (playlists.size() > 1) {
                loadExistingPlaylists(playlists);
            } else if (playlists.size() > 0) {
                progressDialog.show();
                // With a single playlist its name becomes the current one, so later reloads fetch
                // that playlist by name.
                actualPlaylistName = playlists.get(0).getPlaylistName();
                List<M3UItem> items = dao.getAllChannels();
                dao.close();
                progressDialog.dismiss();
                listChannels(items);
            }
        } else {
            ErrorDialog.internetAccessError(MainActivity.this);
        }
    }

    /**
     * Fills the shared list with playlist names, each with a single delete button on swipe, and
     * opens a playlist's channels when its row is tapped.
     */
    private void loadExistingPlaylists(final List<M3UPlaylist> playlists) {

        plistNameAdapter = new PlaylistsNamesAdapter(this, playlists);
        itemsList.setAdapter(plistNameAdapter);

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // The 90dp width is turned into pixels for the current screen density by dp2px.
                deleteItem.setWidth(dp2px(90));
                deleteItem.setIcon(android.R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };

        // set creator
        itemsList.setMenuCreator(creator);

        itemsList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only button in this menu, the delete one.
                switch (index) {
                    case 0:
                        // The row is deleted from the database by name, then from the list object
                        // handed to the adapter, so the screen and storage stay in step.
                        dao.deletePlaylist(playlists.get(position).getPlaylistName());
                        dao.close();
                        playlists.remove(position);
                        plistNameAdapter.notifyDataSetChanged();
                        break;
                }
                // Returning false lets the swipe library close the open menu after the click.
                return false;
            }
        });

        itemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                M3UPlaylist playlist = (M3UPlaylist) parent.getItemAtPosition(position);
                // Records the chosen playlist before listChannels, so favorite and remove-filter
                // reloads use this playlist's name.
                actualPlaylistName = playlist.getPlaylistName();
                progressDialog.show();
                List<M3UItem> items = dao.getChannelsFromPlaylist(playlist);
                dao.getPlaylistGroup(actualPlaylistName);
                dao.close();
                progressDialog.dismiss();
                plistNameAdapter.notifyDataSetChanged();
                listChannels(items);
                actualPlaylistName = playlist.getPlaylistName();
            }
        });

        listViewVisible();
    }

    private void setProgressDialog() {
        progressDialog = new ProgressDialog(this);
        // The user can close the loading dialog with back or an outside touch; this does not
        // cancel the work behind it.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage(getResources().getString(R.string.progressDialogLoading));
    }

    /**
     * Shows channels with favorite (index 0) and delete (index 1) swipe buttons, and opens a
     * tapped channel. An empty list shows the empty state instead and leaves the adapter field as
     * it was.
     */
    private void listChannels(final List<M3UItem> channels) {
        if (channels.size() > 0) {
            adapter = new PlaylistAdapter(this, channels);
            itemsList.setAdapter(adapter);
            listViewVisible();

            // step 1. create a MenuCreator
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    // create "favorite" item
                    SwipeMenuItem openItem = new SwipeMenuItem(
                            getApplicationContext());
                    // set item width
                    openItem.setWidth(dp2px(90));
                    // set item icon
                    openItem.setIcon(R.drawable.ic_action_favorited);
                    // add to menu
                    menu.addMenuItem(openItem);

                    // create "delete" item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getApplicationContext());
                    deleteItem.setWidth(dp2px(90));
                    deleteItem.setIcon(android.R.drawable.ic_delete);
                    menu.addMenuItem(deleteItem);
                }
            };

            // set creator
            itemsList.setMenuCreator(creator);

            itemsList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    switch (index) {
                        case 0:

                            // Takes the item from the channel adapter's current rows, so the
                            // position matches what the user sees.
                            M3UItem item = (M3UItem) adapter.getItem(position);
                            //inserir no favoritos
                            dao.addFavoriteChannel(item);
                            //recarrega a lista da playlist atual
                            List<M3UItem> items = dao.getChannelsFromPlaylistName(actualPlaylistName);
                            dao.close();
                            listChannels(items);
                            adapter.notifyDataSetChanged();
                            break;
                        case 1:
                            M3UItem channel = (M3UItem) adapter.getItem(position);
                            // Deletes from the database first, then removes the same object from
                            // the list the adapter was given, so no reload is needed.
                            dao.deleteChannel(channel);
                            dao.close();
                            channels.remove(channel);
                            adapter.notifyDataSetChanged();
                            break;
                    }
                    return false;
                }
            });

            itemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    M3UItem item = (M3UItem) parent.getItemAtPosition(position);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(item.getItemUrl()), "video/*");
                    // The player opens only through interstitialAd, which waits for the ad to
                    // close when one is ready.
                    interstitialAd(Intent.createChooser(intent, getResources().getString(R.string.openInExternalVideoPlayer)));
                }
            });
        } else {

            listViewInvisible();
        }
    }

    private void setActionBarLogo() {
        getSupportActionBar().setLogo(R.drawable.ic_logo_actionbar);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_logo_actionbar);
    }

    @Override //inicializa o menu pincipal
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);

        // The search bar is an action view inside the menu, so its listener can only be attached
        // once the menu is inflated.
        final SearchView searchView = (SearchView) menu.findItem(R.id.app_channel_search_bar).getActionView();
        searchView.setQueryHint(getResources().getString(R.string.search_bar_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override//ao clicar no botao de pesquisar do teclado
            public boolean onQueryTextSubmit(String query) {
                if (adapter != null) {
                    // Filters the current channel adapter; while the playlist-name list is on
                    // screen, the last channel adapter is still the one filtered.
                    adapter.getFilter().filter(query);
                }
                // False leaves the SearchView to do its default action after the filter starts.
                return false;
            }

            @Override//ao digitar no campo
            public boolean onQueryTextChange(String newText) {
                if (adapter != null) {
                    adapter.getFilter().filter(newText);
                }
                return false;
            }
        });
        // Returning true makes the inflated menu appear.
        return true;
    }

    // INICIO DAS ACOES DO MENU
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.app_channel_search_bar:
                // The search item works through its action view, so a tap on it is simply consumed
                // here.
                return true;
            case R.id.get_new_playlist:
                promptNewPlaylistURL();
                return true;
            case R.id.filter_playlist:
                promptFilterPlaylist();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens a chooser between favorites and the stored playlists; the text, the icon and the
     * surrounding layout of each option all trigger the same action and then close the chooser.
     */
    private void promptFilterPlaylist() {

        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
        View filterView = View.inflate(MainActivity.this, R.layout.filter_playlist, null);
        ImageView favorite_imgView = filterView.findViewById(R.id.filter_favorite_imageView);
        ImageView playlist_imgView = filterView.findViewById(R.id.filter_playlist_imageView);
        TextView favorite_textView = filterView.findViewById(R.id.filter_favorite_textView);
        TextView playlist_textView = filterView.findViewById(R.id.filter_playlist_textView);
        ConstraintLayout cl_favorites = filterView.findViewById(R.id.filter_cl_favorites);
        ConstraintLayout cl_playlist = filterView.findViewById(R.id.filter_playlist);
        alert.setView(filterView);

        // show() returns the dialog so each option's handler can cancel it after acting.
        final AlertDialog alertDialog = alert.show();

        favorite_textView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Shows favorites and then wires the remove-filter bar to return to the current
                // playlist's channels and hide itself.
                loadFavoriteItems();

                removeFilterCL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reloads by actualPlaylistName, so clearing the filter returns to
                        // whichever playlist was last selected or saved.
                        List<M3UItem> items = dao.getChannelsFromPlaylistName(actualPlaylistName);
                        dao.close();
                        listChannels(items);
                        removeFilterCL.setVisibility(View.GONE);
                    }
                });

                alertDialog.cancel();
            }
        });

        favorite_imgView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                loadFavoriteItems();

                removeFilterCL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<M3UItem> items = dao.getChannelsFromPlaylistName(actualPlaylistName);
                        dao.close();
                        listChannels(items);
                        removeFilterCL.setVisibility(View.GONE);
                    }
                });

                alertDialog.cancel();
            }
        });

        cl_favorites.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                loadFavoriteItems();

                removeFilterCL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<M3UItem> items = dao.getChannelsFromPlaylistName(actualPlaylistName);
                        dao.close();
                        listChannels(items);
                        removeFilterCL.setVisibility(View.GONE);
                    }
                });

                alertDialog.cancel();
            }
        });

        playlist_textView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The names are read again from the database, so playlists deleted or added since
                // the last load are reflected.
                List<M3UPlaylist> playlists = dao.getAllPlaylists();
                dao.close();
                loadExistingPlaylists(playlists);
                alertDialog.cancel();
            }
        });

        playlist_imgView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                List<M3UPlaylist> playlists = dao.getAllPlaylists();
                dao.close();
                loadExistingPlaylists(playlists);
                alertDialog.cancel();
            }
        });

        cl_playlist.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                List<M3UPlaylist> playlists = dao.getAllPlaylists();
                dao.close();
                loadExistingPlaylists(playlists);
                alertDialog.cancel();
            }
        });
    }

    /**
     * Shows favorite channels and reveals the remove-filter bar; with no favorites it only shows a
     * message dialog and leaves the current list on screen.
     */
    private void loadFavoriteItems() {
        List<M3UItem> items = dao.getFavoriteChannels();
        dao.close();
        if (items.size() > 0) {
            listChannels(items);
            removeFilterCL.setVisibility(View.VISIBLE);
        } else {

            AlertDialog.Builder noFavAlertDialog = new AlertDialog.Builder(MainActivity.this);
            noFavAlertDialog.setMessage(getResources().getString(R.string.noFavList));
            noFavAlertDialog.setPositiveButton(R.string.alertDialogOK, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            noFavAlertDialog.show();
        }
    }

    /**
     * Asks for a playlist URL and passes it to the download step, rebuilding the dialog each time
     * it is needed.
     */
    private void promptNewPlaylistURL() {

        AlertDialog.Builder newURLDialog = new AlertDialog.Builder(MainActivity.this);
        View getURLView = View.inflate(MainActivity.this, R.layout.search_url, null);
        final EditText newUrl = getURLView.findViewById(R.id.search_url_url);
        newURLDialog.setTitle(R.string.newChannelListTextView);
        newURLDialog.setView(getURLView);

        newURLDialog.setPositiveButton(R.string.alertDialogOK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.show();
                String url = newUrl.getText().toString();

                // An empty entry shakes the field, shows a toast and opens the prompt again,
                // because pressing OK has already closed this dialog.
                if (url.isEmpty()) {
                    progressDialog.dismiss();
                    Animation shake = AnimationUtils.loadAnimation(getURLView.getContext(), R.anim.shake);
                    newUrl.startAnimation(shake);
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.alertDialogIsEmpty), Toast.LENGTH_LONG).show();
                    promptNewPlaylistURL();
                } else {
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        getNewPlaylistFromUrl(url);
                    } else {
                        url = "http://" + url;
                        getNewPlaylistFromUrl(url);
                    }
                }
            }
        });
        newURLDialog.setNegativeButton(R.string.alertDialogCancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        newURLDialog.show();
    }

    /**
     * Downloads the playlist text asynchronously with Retrofit; on Android the callbacks run on
     * the main thread, so they can update the views directly.
     */
    private void getNewPlaylistFromUrl(String plistURL) {
        retrofit2.Call<String> plist = new RetrofitIni().getPlaylist().getPlist(plistURL);
        progressDialog.show();
        plist.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String plistString = response.body();
                // A null body, as for an error status, is reported as an invalid URL.
                if (response.body() != null) {

                    M3UParser parser = new M3UParser();
                    M3UPlaylist playlist = parser.parseFile(plistString);
                    List<M3UItem> items = playlist.getPlaylistItems();
                    // Null entries are dropped before saving, and the cleaned list is the one
                    // stored and shown.
                    List<M3UItem> adjustedItems = new AdjustM3UListItems(items).removeNullItems();
                    // An empty cleaned list is not stored and shows its own error; listChannels
                    // then falls back to the empty state.
                    setNewPlaylistIntoDataBase(playlist, adjustedItems);
                    listChannels(adjustedItems);
                    progressDialog.dismiss();

                } else {
                    progressDialog.dismiss();
                    ErrorDialog.invalidUrlError(MainActivity.this);
                }
                // Runs after both branches, so the loading dialog is gone whatever the response
                // was.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // A network failure is logged and reported as an invalid URL.
                Log.e(TAG, String.valueOf(throwable));
                progressDialog.dismiss();
                ErrorDialog.invalidUrlError(MainActivity.this);
            }
        });
    } //END OF getNewPlaylistFromUrl

    /**
     * Saves a downloaded playlist only when it has channels, making it the current playlist; an
     * empty one shows the invalid URL error instead.
     */
    private void setNewPlaylistIntoDataBase(M3UPlaylist playlist, List<M3UItem> items) {

        progressDialog.show();

        if (!items.isEmpty()) {

            // The cleaned items replace the parsed ones, so the database gets the filtered list.
            playlist.setPlaylistItems(items);
            dao.insertPlaylist(playlist);
            dao.close();
            actualPlaylistName = playlist.getPlaylistName();

            progressDialog.dismiss();

        } else {

            progressDialog.dismiss();

            ErrorDialog.invalidUrlError(MainActivity.this);
        }
    } //END OF setNewPlaylistIntoDataBase

    //esconde os textviews de pesquisar nova playlist e mostra a lista
    private void listViewVisible() {
        noListGetURL.setVisibility(View.GONE);
        noListTryAgain.setVisibility(View.GONE);
        loadNewPlaylistImage.setVisibility(View.GONE);
        loadNewPlaylistText.setVisibility(View.GONE);
        itemsList.setVisibility(View.VISIBLE);
    }

    //mostra os textviews de pesquisar nova playlist e esconde a lista
    private void listViewInvisible() {
        noListGetURL.setVisibility(View.VISIBLE);
        noListTryAgain.setVisibility(View.VISIBLE);
        loadNewPlaylistImage.setVisibility(View.VISIBLE);
        loadNewPlaylistText.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the list's space in the layout while the empty-state views are shown.
        itemsList.setVisibility(View.INVISIBLE);
        // Both the icon and the text open the URL prompt; the listeners are set again on each
        // call.
        loadNewPlaylistImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptNewPlaylistURL();
            }
        });
        loadNewPlaylistText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptNewPlaylistURL();
            }
        });
    }

    /**
     * Opens the intent once, after the ad is shown and closed, or at once if nothing loaded. The
     * listener is replaced on each call so it always carries the latest intent.
     */
    private void interstitialAd(final Intent intent) {
        mInterstitialAd.setAdListener(new AdListener() {
            // Nothing to do when a load finishes; whether to show the ad is decided below.
            public void onAdLoaded() {
            }

            public void onAdFailedToLoad(int error) {
                startActivity(intent);
            }

            public void onAdClosed() {
                startActivity(intent);
            }
        });
        // A ready ad is shown, and the intent starts from onAdClosed once the user dismisses it.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("SSSS", "The interstitial wasn't loaded yet.");
            // the intent opens now, so a later load failure must not open it again
            mInterstitialAd.setAdListener(new AdListener() {
            });
            startActivity(intent);
        }
    }

    /**
     * Scales dp by the screen density and truncates to whole pixels; for example, 90dp at density
     * 2.0 gives 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
} //END OF MAIN ACTIVITY
