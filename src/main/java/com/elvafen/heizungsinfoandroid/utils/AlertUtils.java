/*
 * Builds alert dialogs on the current activity and gates downloads behind a warning about metered
 * networks. Dependencies arrive through injected fields, so the instance works only once Dagger
 * has filled them. The warning path reads a preference, then the network state, and only when both
 * call for it hands a dialog task to the UI thread; each of its three buttons ends in one of the
 * given runnables.
 */
package com.elvafen.heizungsinfoandroid.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.R;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLog;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLogCategory;
import com.elvafen.heizungsinfoandroid.utils.concurrent.ThreadUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AlertUtils {

    @Inject
    PreferencesService _preferencesService;

    @Inject
    NetworkUtils _networkUtils;

    @Inject
    ThreadUtils _threadUtils;

    @Inject
    public AlertUtils() {

    }

    public android.app.AlertDialog.Builder createAlertBuilder() {
        android.app.AlertDialog.Builder builder = null;
        // Returns null when no activity is current, so every caller must check before using the
        // builder.
        if (MainApplication.getCurrentActivity() != null) {
            builder = new AlertDialog.Builder(MainApplication.getCurrentActivity());
        } else {
            DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot create dialog because the currentActivity is null");
        }
        return builder;
    }

    /**
     * Runs positiveRunnable at once when the warning is disabled or the network is not metered;
     * otherwise a dialog asks first, and with no current activity negativeRunnable runs.
     * negativeRunnable may be null, positiveRunnable may not.
     */
    public void warnUserIfMeteredConnectionBeforeDownload(final Runnable positiveRunnable, final Runnable negativeRunnable) {
        // Check whether warning user is disabled.
        // If not, check whether the current connection is metered
        if (_preferencesService.getBoolean(R.string.pk_warnUserDialogDisabled, false)) {
            // With the warning disabled, the download proceeds at once on the caller's thread.
            positiveRunnable.run();
        } else {
            if (_networkUtils.isNetworkMetered()) {
                // Building and showing the dialog is handed to the UI thread, so any runnable
                // chosen from it runs later, from a button click on that thread.
                _threadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final AlertDialog.Builder builder = createAlertBuilder();
                        if (builder == null) {
                            // With no activity to ask on, the download waits, as if the user cancelled.
                            if (negativeRunnable != null)
                                negativeRunnable.run();
                            return;
                        }
                        builder.setTitle(R.string.al_mobileNetworkWarningTitle);
                        builder.setMessage(R.string.al_mobileNetworkWarningMessage);
                        // Not cancelable, so back press or an outside tap cannot close it; the
                        // user must pick a button.
                        builder.setCancelable(false);

                        builder.setPositiveButton(R.string.al_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The runnable runs before dismiss, so long work here delays
                                // closing the dialog.
                                positiveRunnable.run();
                                dialog.dismiss();
                            }
                        });
                        builder.setNeutralButton(R.string.al_disableWarningDialog, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // store disabled status in preferences
                                _preferencesService.setBoolean(R.string.pk_warnUserDialogDisabled, true);
                                // The flag is saved first, so later calls pass the first check and
                                // skip the dialog.
                                positiveRunnable.run();
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(R.string.al_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // negativeRunnable may be null; cancel then only closes the
                                // dialog.
                                if (negativeRunnable != null)
                                    negativeRunnable.run();
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                });
            } else {
                // Unmetered network: proceed at once on the caller's thread, with no dialog.
                positiveRunnable.run();
            }
        }
    }
}
