package com.elvafen.heizungsinfoandroid.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Pull-parser helpers shared by the app's XML readers.
 */
public class BaseXmlParser {

    /**
     * A parser over the stream, at the document start.
     */
    protected XmlPullParser createParser(InputStream stream) throws XmlPullParserException {
        final XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(stream, null);
        return parser;
    }

    /**
     * The text of the element whose start tag is current, nested elements' text included; "" when
     * it has none. Ends on the element's end tag.
     */
    protected String readXmlTextNoFail(XmlPullParser parser) throws XmlPullParserException, IOException {
        final StringBuilder text = new StringBuilder();
        int depth = 1;
        while (depth > 0) {
            switch (parser.next()) {
                case XmlPullParser.TEXT:
                    text.append(parser.getText());
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.END_DOCUMENT:
                    return text.toString().trim();
            }
        }
        return text.toString().trim();
    }

    /**
     * Skips the element whose start tag is current, ending on its end tag.
     */
    protected void skipTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        readXmlTextNoFail(parser);
    }
}
