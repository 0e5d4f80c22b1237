/*
 * Carries out the open-link action of an overlay's binding, either at once or after the reader
 * confirms in a dialog built by AlertUtils. The link is then routed by its URI scheme to
 * NavigationController: navto and goto have handlers of their own, and any other link goes to
 * handleUri along with the in-app flag.
 */
package com.elvafen.heizungsinfoandroid.content.overlays.binding;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;

import com.elvafen.heizungsinfoandroid.R;
import com.elvafen.heizungsinfoandroid.foliomodel.OnEventOverlayBinding;
import com.elvafen.heizungsinfoandroid.foliomodel.OpenLinkAction;
import com.elvafen.heizungsinfoandroid.folioview.controller.NavigationController;
import com.elvafen.heizungsinfoandroid.utils.AlertUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs what an overlay's binding says to do on its event.
 */
@Singleton
public class OverlayBindingActionService {

    /**
     * Receives every link, whichever of its three handlers the scheme picks.
     */
    private final NavigationController _navigationController;
    /**
     * Used only to build the confirmation dialog.
     */
    private final AlertUtils _alertUtils;

    @Inject
    public OverlayBindingActionService(NavigationController navigationController, AlertUtils alertUtils) {
        _navigationController = navigationController;
        _alertUtils = alertUtils;
    }

    /**
     * On the UI thread. A link that asks for it is followed once the reader agrees.
     */
    public void run(OnEventOverlayBinding binding) {
        final OpenLinkAction action = binding.action;
        // A builder is made only when confirmation is asked for; null means the link is followed
        // directly.
        final AlertDialog.Builder builder = action.requestNavigationConfirmation ? _alertUtils.createAlertBuilder() : null;
        if (builder == null) {
            openLink(action);
            return;
        }
        // The message includes the link's URI; Cancel has no listener, so the dialog just closes
        // and nothing is opened.
        builder.setMessage(builder.getContext().getString(R.string.ov_openLink, action.uri))
                .setPositiveButton(R.string.al_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The link is followed only from the OK button, after the dialog has been
                        // shown.
                        openLink(action);
                    }
                })
                .setNegativeButton(R.string.al_cancel, null)
                .show();
    }

    private void openLink(OpenLinkAction action) {
        final Uri uri = action.uri;
        // The comparison ignores case, so NAVTO also matches, and with the constant on the left a
        // URI without a scheme falls through to handleUri.
        if ("navto".equalsIgnoreCase(uri.getScheme())) {
            _navigationController.handleNavToUri(uri);
        } else if ("goto".equalsIgnoreCase(uri.getScheme())) {
            _navigationController.handleGoToUri(uri);
        } else {
            // Only this branch passes openInApplication; navto and goto links ignore the flag.
            _navigationController.handleUri(uri, action.openInApplication);
        }
    }
}
