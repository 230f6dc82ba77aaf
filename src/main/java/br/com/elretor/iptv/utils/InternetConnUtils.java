package br.com.elretor.iptv.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Auxiliary class that only contains a method which has as function to verify
 * the state of the internet connection on the device.
 */
public class InternetConnUtils {

    /**
     * Checks if the device has internet access.
     *
     * @param context Activity context.
     * @return true of false The result of the connection test.
     */
    public static boolean isNetworkAvailable(Context context){

        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        // getSystemService may return null; in that case the method reports no connection.
        if (manager != null) {
            networkInfo = manager.getActiveNetworkInfo();
        }
        // A network that is still connecting also counts as available here.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

}
