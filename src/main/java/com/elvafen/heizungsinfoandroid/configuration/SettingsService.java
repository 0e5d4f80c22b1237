/*
 * Reads assets/settings.xml once, when the singleton is built, into a map from slash-joined
 * element paths to trimmed text, and answers lookups from that map. The constructor walks the pull
 * parser's events and tracks the open elements below the root. A failure is logged and leaves
 * whatever was read before the error, possibly nothing.
 */
package com.elvafen.heizungsinfoandroid.configuration;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.elvafen.heizungsinfoandroid.debug.log.DpsLog;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLogCategory;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's settings from assets/settings.xml. A path such as "Endpoints/DirectEntitlement" names
 * the nested elements whose text is the value.
 */
@Singleton
public class SettingsService {

    private final Map<String, String> _settings = new HashMap<String, String>();

    @Inject
    public SettingsService(Context context) {
        try {
            final InputStream stream = context.getAssets().open("settings.xml");
            try {
                final XmlPullParser parser = Xml.newPullParser();
                parser.setInput(stream, null);
                // The path of the open elements below the root, e.g. [Endpoints, Library].
                final List<String> path = new ArrayList<String>();
                // Counts open elements including the root, but only elements at depth one or more
                // are pushed, so the root's name is never part of a key. For
                // <Settings><Endpoints><Library>x</Library></Endpoints></Settings> the depth goes
                // 1, 2, 3, and "x" is stored under "Endpoints/Library". The end tags then pop back
                // to an empty path.
                int depth = 0;
                for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        if (depth++ > 0) {
                            path.add(parser.getName());
                        }
                    } else if (event == XmlPullParser.END_TAG) {
                        if (--depth > 0) {
                            path.remove(path.size() - 1);
                        }
                    } else if (event == XmlPullParser.TEXT && !path.isEmpty() && !parser.isWhitespace()) {
                        // Text directly in the root is skipped because the path is empty; when a
                        // path repeats, the last text wins.
                        _settings.put(TextUtils.join("/", path), parser.getText().trim());
                    }
                }
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            DpsLog.e(DpsLogCategory.CONFIGURATION, e, "Cannot read the settings");
        }
    }

    /**
     * Null when the setting is missing.
     */
    public String getString(String path) {
        return _settings.get(path);
    }

    /**
     * 0 when the setting is missing or not a number.
     */
    public int getInteger(String path) {
        try {
            // A missing setting passes null, which parseInt also rejects with
            // NumberFormatException.
            return Integer.parseInt(_settings.get(path));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
