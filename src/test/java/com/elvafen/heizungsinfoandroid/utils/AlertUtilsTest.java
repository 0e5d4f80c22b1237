/*
 * Drives AlertUtils.warnUserIfMeteredConnectionBeforeDownload with runnables that append a marker
 * to a shared builder. It uses Robolectric's shadow dialog and network. The recorded string shows
 * which runnable ran in each case: paused activity, each dialog button, disabled warning and Wi-Fi
 * connection.
 */
package com.elvafen.heizungsinfoandroid.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.R;
import com.elvafen.heizungsinfoandroid.TestGraph;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AlertUtilsTest {

    /**
     * Appended to by each runnable, so the final string records which callbacks ran and in what
     * order.
     */
    private final StringBuilder _ran = new StringBuilder();

    private Runnable note(final String what) {
        return new Runnable() {
            @Override
            public void run() {
                _ran.append(what);
            }
        };
    }

    @Test
    public void meteredDownloadAsksFirstUnlessUnmeteredOrDisabled() {
        ActivityController<DpsActivity> activity = Robolectric.buildActivity(DpsActivity.class).setup();
        AlertUtils alertUtils = TestGraph.get(AlertUtils.class);
        // In the background there is nobody to ask: the download waits.
        activity.pause();
        // "-" is recorded at once, so the decline runnable runs when no activity can show the
        // dialog.
        alertUtils.warnUserIfMeteredConnectionBeforeDownload(note("ok"), note("-"));
        activity.resume();

        // Robolectric's default network is mobile, so metered: each button does its part.
        alertUtils.warnUserIfMeteredConnectionBeforeDownload(note("ok"), note("no"));
        click(DialogInterface.BUTTON_NEGATIVE);
        // With a null decline runnable, the negative click appends nothing.
        alertUtils.warnUserIfMeteredConnectionBeforeDownload(note("ok"), null);
        click(DialogInterface.BUTTON_NEGATIVE);
        alertUtils.warnUserIfMeteredConnectionBeforeDownload(note("ok"), note("no"));
        click(DialogInterface.BUTTON_POSITIVE);
        // "-" from the paused case, "no" from the first negative click, nothing from the null one,
        // then "ok".
        assertEquals("-nook", _ran.toString());

        alertUtils.warnUserIfMeteredConnectionBeforeDownload(note("+"), note("no"));
        // The neutral button appends "+", so it also runs the accept runnable, and it stores the
        // disabled preference.
        click(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(TestGraph.get(PreferencesService.class).getBoolean(R.string.pk_warnUserDialogDisabled, false));
        // Disabled: no dialog any more.
        ShadowAlertDialog.reset();
        alertUtils.warnUserIfMeteredConnectionBeforeDownload(note("1"), note("no"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Re-enabled, so below only the Wi-Fi connection is what skips the dialog.
        TestGraph.get(PreferencesService.class).setBoolean(R.string.pk_warnUserDialogDisabled, false);
        ConnectivityManager cm = (ConnectivityManager) MainApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        alertUtils.warnUserIfMeteredConnectionBeforeDownload(note("2"), note("no"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // "1" ran with the warning disabled and "2" ran on Wi-Fi, each without a dialog.
        assertEquals("-nook+12", _ran.toString());
    }

    /**
     * Clicks a button on the newest dialog, which must be showing. It then idles the main looper
     * so any work the click posts runs before the caller checks the builder.
     */
    private static void click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
