/*
 * Builds one Retrofit client per instance that returns response bodies as strings, through the
 * scalars converter, and runs its callbacks by posting them to the main looper. getPlaylist
 * creates the download service from it.
 */
package br.com.elretor.iptv.retrofit;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import br.com.elretor.iptv.service.GetPlaylist;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit client that downloads the playlists as plain text.
 */
public class RetrofitIni {

    private final Retrofit retrofit;

    public RetrofitIni() {
        // The Handler is bound to the main looper, whatever thread builds this object.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        this.retrofit = new Retrofit.Builder()
                // the base URL is never used: @Url carries the full URL typed by the user
                .baseUrl("http://localhost/")
                .addConverterFactory(ScalarsConverterFactory.create())
                // the callbacks touch views, so they always run on the main thread
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
    }

    /**
     * @return The service that downloads a playlist.
     */
    public GetPlaylist getPlaylist() {
        // Each call builds a new service proxy on the same client.
        return retrofit.create(GetPlaylist.class);
    }

}
