/*
 * Checks whether optional web content ships in the app's assets: each method lists one asset
 * folder and looks for an index.html entry, answering false, with a log line, when the listing
 * throws.
 */
package com.elvafen.heizungsinfoandroid.utils;

import android.content.Context;

import com.elvafen.heizungsinfoandroid.debug.log.DpsLog;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLogCategory;

import java.io.IOException;
import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AssetUtils {

    private Context _context;

    @Inject
    public AssetUtils(Context context) {
        _context = context;
    }

    public boolean evaluateBannerAvailability() {
        try {
            // Returns a list of all file and folder names in the asset directory
            for(String name : _context.getAssets().list("banner")) {
                // Only a direct entry counts; an index.html in a subfolder of banner is not found.
                if("index.html".equals(name)) {
                    return true;
                }
            }
        } catch (IOException e) {
            DpsLog.e(DpsLogCategory.WEBVIEW, "Unable to evaluate existence of EntitlementBanner. No Banner will be shown.");
        }

        return false;
    }

    public boolean isHtmlLibraryAvailable() {
        boolean isHtmlLibraryAvailable = false;

        try {
            // The same test as the banner check, done by wrapping the listing in a list and
            // calling contains.
            isHtmlLibraryAvailable = (Arrays.asList(_context.getAssets().list("library"))).contains("index.html");
        } catch (IOException e) {
            DpsLog.e(DpsLogCategory.WEBVIEW, "Unable to evaluate existence of HTML library.");
        }
        return isHtmlLibraryAvailable;
    }
}
