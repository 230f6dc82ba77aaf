package br.com.elretor.iptv.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Interface responsible for code that performs network
 * communication with the URLs entered by the user.
 */
public interface GetPlaylist {

    /**
     * Receives the URL entered by the user and passes it to the method GET.
     *
     * A CALL object is created from the return of the @GET that is used to
     * execute the call immediately or asynchronously.
     *
     * @param url URL entered by the user.
     * @return The call object.
     */
    @GET
    Call<String> getPlist(@Url String url);

}
