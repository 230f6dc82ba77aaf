package br.com.elretor.iptv.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import br.com.elretor.iptv.R;

/**
 * Auxiliary class to display error dialogs.
 */
public class ErrorDialog {

    /**
     * Displays the dialog that informs that the URL entered
     * by the user is invalid.
     *
     * @param context Activity context.
     */
    public static void invalidUrlError(Context context) {

        // creates the alert dialog that will indicate to the user
        // that the URL entered by him is invalid
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        // sets the dialog title
        alertDialog.setTitle(R.string.alertDialogError);

        // sets the dialog message
        alertDialog.setMessage(R.string.alertDialogInvalidURL);

        // sets the OK button
        alertDialog.setPositiveButton(R.string.alertDialogOK, new DialogInterface.OnClickListener() {
            // The button only closes the dialog; no other action is taken when OK is tapped.
            public void onClick(DialogInterface dialog, int which) {
                // cancel() dismisses the dialog and would also run a cancel listener, but none is
                // set on this builder. Tapping OK and pressing back therefore behave the same.
                dialog.cancel();
            }
        });

        // displays the alert dialog
        alertDialog.show();

    }

    /**
     * Displays the dialog that informs that the app has no access
     * to the internet.
     *
     * @param context Activity context.
     */
    public static void internetAccessError(Context context) {

        // creates the alert dialog that will indicate to the user
        // that there is no internet access
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        // sets the dialog title
        alertDialog.setTitle(R.string.alertDialogError);

        // sets the dialog message
        alertDialog.setMessage(R.string.alertDialogNoIternet);

        // sets the OK button
        alertDialog.setPositiveButton(R.string.alertDialogOK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Same as the invalid URL dialog: cancelling only closes it, and the caller gets
                // no callback either way.
                dialog.cancel();
            }
        });

        // displays the alert dialog
        alertDialog.show();

    }

}
