/*
 * Returns the builder rather than a dialog, so each caller must call show. Either button closes
 * the dialog and then runs its Runnable.
 */
package utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evravel.app.R;

/**
 * Builds a dialog with a message and Retry / Cancel buttons, which run the given actions.
 */
public class RetryCancel {

    public static AlertDialog.Builder create(Activity activity, int message, final Runnable retry, final Runnable cancel) {
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.Retry, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs on the main thread as a dialog click, so the callers' runnables
                        // replace fragments directly.
                        retry.run();
                    }
                })
                .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        cancel.run();
                    }
                });
    }
}
