/*
 * Reads the folio XML files with a pull parser and builds model objects from them.
 * readTopLevelFolioXml turns Folio.xml into a Folio and its Article entries, which all share one
 * ModificationKey. readArticle later opens one article's own file through the content resolver and
 * fills in its tiles, by orientation, and its overlays. Overlays are read recursively by
 * addOverlay, because the states of a multistate overlay hold overlays of their own. Relative
 * paths are resolved against the folio folder, read errors become FolioReaderException, and each
 * stream is closed on every path.
 */
package com.elvafen.heizungsinfoandroid.foliomodel.parser;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;

import com.elvafen.heizungsinfoandroid.foliomodel.Asset;
import com.elvafen.heizungsinfoandroid.foliomodel.AudioOverlay;
import com.elvafen.heizungsinfoandroid.foliomodel.ButtonOverlay;
import com.elvafen.heizungsinfoandroid.foliomodel.Dimension;
import com.elvafen.heizungsinfoandroid.foliomodel.HtmlAsset;
import com.elvafen.heizungsinfoandroid.foliomodel.HyperlinkOverlay;
import com.elvafen.heizungsinfoandroid.foliomodel.ImageOverlay;
import com.elvafen.heizungsinfoandroid.foliomodel.ImagePanOverlay;
import com.elvafen.heizungsinfoandroid.foliomodel.ImageSequenceOverlay;
import com.elvafen.heizungsinfoandroid.foliomodel.MultiStateOverlay;
import com.elvafen.heizungsinfoandroid.foliomodel.OnEventOverlayBinding;
import com.elvafen.heizungsinfoandroid.foliomodel.OpenLinkAction;
import com.elvafen.heizungsinfoandroid.foliomodel.Overlay;
import com.elvafen.heizungsinfoandroid.foliomodel.PdfAsset;
import com.elvafen.heizungsinfoandroid.foliomodel.RasterAsset;
import com.elvafen.heizungsinfoandroid.foliomodel.ScrollableFrameOverlay;
import com.elvafen.heizungsinfoandroid.foliomodel.SupportedOrientations;
import com.elvafen.heizungsinfoandroid.foliomodel.Tile;
import com.elvafen.heizungsinfoandroid.foliomodel.VideoOverlay;
import com.elvafen.heizungsinfoandroid.foliomodel.WebviewOverlay;
import com.elvafen.heizungsinfoandroid.model.Article;
import com.elvafen.heizungsinfoandroid.model.Folio;
import com.elvafen.heizungsinfoandroid.model.Orientation;
import com.elvafen.heizungsinfoandroid.utils.BaseXmlParser;
import com.elvafen.heizungsinfoandroid.utils.ModificationKey;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads the folio format (README, "Folio format"): a folio's Folio.xml, and each article's
 * Article.xml in the folder named by its id. Paths in both are relative to the folio's folder.
 */
@Singleton
public class FolioXmlReader extends BaseXmlParser {

    /**
     * The name of the file read at the folio's top level.
     */
    public static final String FOLIO_XML = "Folio.xml";
    /**
     * Looked up inside each article's own folder.
     */
    public static final String ARTICLE_XML = "Article.xml";

    /**
     * Used only to open article files through its content resolver.
     */
    private final Context _context;

    @Inject
    public FolioXmlReader(Context context) {
        _context = context;
    }

    /**
     * A folio with a key of its own. The stream is read to its end and closed.
     */
    public Folio readTopLevelFolioXml(InputStream stream, Uri folioDir) throws FolioReaderException {
        // Each call makes a new key, so folios read this way never share a key.
        return readTopLevelFolioXml(stream, folioDir, new ModificationKey());
    }

    /**
     * A folio, and its articles, guarded by the given key.
     */
    public Folio readTopLevelFolioXml(InputStream stream, Uri folioDir, ModificationKey key) throws FolioReaderException {
        try {
            final XmlPullParser parser = createParser(stream);
            // Moves past the XML declaration and whitespace to the root; require then throws
            // unless the root is a folio element.
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "folio");
            // A missing id throws FolioReaderException directly, since the catch below does not
            // take that type; the stream is still closed in finally.
            final String id = requireAttribute(parser, "id");
            final String title = parser.getAttributeValue(null, "title");
            // Only the exact value right counts; an absent or other value means left binding.
            final boolean rightBinding = "right".equals(parser.getAttributeValue(null, "binding"));
            final SupportedOrientations orientations = readOrientations(parser.getAttributeValue(null, "orientation"));

            final List<Article> articles = new ArrayList<Article>();
            // Reads each direct child of the folio until nextTag returns the folio's end tag.
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                if ("article".equals(parser.getName())) {
                    // The article gets the folio's key, and trusted is set only for the exact
                    // value true.
                    articles.add(new Article(key, requireAttribute(parser, "id"), parser.getAttributeValue(null, "title"),
                            "true".equals(parser.getAttributeValue(null, "trusted"))));
                }
                // Runs for every child, article or not, so nested content is passed over and the
                // loop moves on to the next sibling.
                skipTag(parser);
            }
            return new Folio(key, id, title, folioDir, rightBinding, orientations, articles);
        } catch (XmlPullParserException | IOException e) {
            // Parser and IO failures are wrapped with the folder in the message.
            throw new FolioReaderException("Cannot read " + FOLIO_XML + " in " + folioDir, e);
        } finally {
            // Closed here even when reading fails, so callers never close the stream.
            close(stream);
        }
    }

    /**
     * Reads the article's file into it: its tiles by orientation and its overlays.
     */
    public void readArticle(Article article, Uri folioDir) throws FolioReaderException {
        // The article's file sits in a folder named by its local storage id, for example
        // <folio>/a1/Article.xml.
        final Uri file = Uri.withAppendedPath(folioDir, article.getLocalStorageId() + "/" + ARTICLE_XML);
        InputStream stream = null;
        try {
            // A missing file raises FileNotFoundException, an IOException, which is wrapped below.
            stream = _context.getContentResolver().openInputStream(file);
            final XmlPullParser parser = createParser(stream);
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "article");

            // Every orientation gets a list, even an empty one, so tiles.get below and later
            // readers never see null.
            final Map<Orientation, List<Tile>> tiles = new EnumMap<Orientation, List<Tile>>(Orientation.class);
            for (Orientation orientation : Orientation.values()) {
                tiles.put(orientation, new ArrayList<Tile>());
            }
            final List<Overlay> overlays = new ArrayList<Overlay>();
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                if ("tile".equals(parser.getName())) {
                    // Uppercased with Locale.US so the result does not depend on the device
                    // locale; portrait becomes PORTRAIT, and an unknown value throws
                    // IllegalArgumentException from valueOf.
                    final Orientation orientation = Orientation.valueOf(requireAttribute(parser, "orientation").toUpperCase(Locale.US));
                    // Tiles keep their document order within each orientation.
                    tiles.get(orientation).add(readTile(parser, folioDir));
                    // readTile reads only attributes, so the element still has to be passed over
                    // here.
                    skipTag(parser);
                } else {
                    // Any other element goes to addOverlay, which itself skips names it does not
                    // know.
                    addOverlay(overlays, parser, folioDir);
                }
            }
            // Before the tiles, whose change tells the reader the article is read.
            article.setOverlays(overlays);
            // Reached only when the whole file has been read, so a failure part way never leaves
            // the article with partial data.
            article.setTiles(tiles);
        } catch (XmlPullParserException | IOException | IllegalArgumentException e) {
            // IllegalArgumentException: an orientation or a size that is not one.
            throw new FolioReaderException("Cannot read " + file, e);
        } finally {
            // A stream that was never opened stays null, and close ignores it.
            close(stream);
        }
    }

    /**
     * Reads only attributes; the parser stays on the tile's start tag.
     */
    private Tile readTile(XmlPullParser parser, Uri folioDir) throws FolioReaderException {
        // A width or height that is not a number throws NumberFormatException, an
        // IllegalArgumentException that readArticle wraps.
        final Dimension size = new Dimension(Integer.parseInt(requireAttribute(parser, "width")),
                Integer.parseInt(requireAttribute(parser, "height")));
        final String content = requireAttribute(parser, "content");
        final Uri contentUri = Uri.withAppendedPath(folioDir, content);
        // The type is chosen by extension, ignoring case: page.PDF becomes a PdfAsset, p.htm an
        // HtmlAsset, and anything else an image sized by the tile.
        final String lower = content.toLowerCase(Locale.US);
        final Asset asset;
        if (lower.endsWith(".pdf")) {
            asset = new PdfAsset(contentUri);
        } else if (lower.endsWith(".html") || lower.endsWith(".htm")) {
            asset = new HtmlAsset(contentUri);
        } else {
            asset = new RasterAsset(contentUri, size);
        }
        // The folio format asks a PDF page for the thumbnail that it is shown over.
        final String thumbnail = asset instanceof PdfAsset ? requireAttribute(parser, "thumbnail") : parser.getAttributeValue(null, "thumbnail");
        // A thumbnail, when present, is an image the size of the tile.
        return new Tile(asset, thumbnail != null ? new RasterAsset(Uri.withAppendedPath(folioDir, thumbnail), size) : null);
    }

    /**
     * Reads the overlay element at the parser, children included, into the list; skips any other
     * element. Ends on the element's end tag.
     */
    private void addOverlay(List<Overlay> overlays, XmlPullParser parser, Uri folioDir) throws FolioReaderException, XmlPullParserException, IOException {
        // Read here, but required only after the switch, so an unknown element without an id is
        // skipped without error.
        final String id = parser.getAttributeValue(null, "id");
        // The bounds and url are parsed before the name is checked, so malformed bounds fail even
        // on an element that would be skipped.
        final Rect portrait = readBounds(parser.getAttributeValue(null, "portraitBounds"));
        final Rect landscape = readBounds(parser.getAttributeValue(null, "landscapeBounds"));
        // Resolved once for every kind; only hyperlink, webview, video and audio use it.
        final Uri url = readUri(parser, "url", folioDir);
        final Overlay overlay;
        switch (parser.getName()) {
            case "image":
                final ImageOverlay image = new ImageOverlay(id);
                // Each image asset is null when its attribute or that orientation's bounds are
                // missing.
                image.portraitAsset = readAsset(parser, "portrait", folioDir, portrait);
                image.landscapeAsset = readAsset(parser, "landscape", folioDir, landscape);
                image.portraitPdfThumbnail = readAsset(parser, "portraitThumbnail", folioDir, portrait);
                image.landscapePdfThumbnail = readAsset(parser, "landscapeThumbnail", folioDir, landscape);
                overlay = image;
                break;
            case "hyperlink":
                final HyperlinkOverlay link = new HyperlinkOverlay(id);
                link.uri = url;
                // The flags are true only for the exact value true.
                link.requestNavigationConfirmation = "true".equals(parser.getAttributeValue(null, "confirm"));
                link.openInApplication = "true".equals(parser.getAttributeValue(null, "inApp"));
                link.upStateAssetUri = readUri(parser, "up", folioDir);
                link.downStateAssetUri = readUri(parser, "down", folioDir);
                overlay = link;
                break;
            case "button":
                final ButtonOverlay button = new ButtonOverlay(id);
                button.portraitNormalAsset = readAsset(parser, "portraitNormal", folioDir, portrait);
                button.landscapeNormalAsset = readAsset(parser, "landscapeNormal", folioDir, landscape);
                button.portraitDownAsset = readAsset(parser, "portraitDown", folioDir, portrait);
                button.landscapeDownAsset = readAsset(parser, "landscapeDown", folioDir, landscape);
                overlay = button;
                break;
            case "multistate":
                final MultiStateOverlay multiState = new MultiStateOverlay(id);
                // Without the attribute, the delay is 0, which means no slideshow.
                multiState.slideshowDelay = readInt(parser, "slideshow", 0);
                overlay = multiState;
                break;
            case "webview":
                overlay = new WebviewOverlay(id, url);
                break;
            case "video":
                overlay = new VideoOverlay(id, url);
                break;
            case "audio":
                overlay = new AudioOverlay(id, url);
                break;
            case "scrollframe":
                final ScrollableFrameOverlay frame = new ScrollableFrameOverlay(id);
                // Requires content, contentWidth and contentHeight.
                frame.content = readSizedAsset(parser, "content", folioDir);
                overlay = frame;
                break;
            case "sequence":
                final ImageSequenceOverlay sequence = new ImageSequenceOverlay(id);
                // Plays 10 frames a second unless fps is given.
                sequence.fps = readInt(parser, "fps", 10);
                sequence.loop = "true".equals(parser.getAttributeValue(null, "loop"));
                overlay = sequence;
                break;
            case "pan":
                final ImagePanOverlay pan = new ImagePanOverlay(id);
                pan.image = readSizedAsset(parser, "image", folioDir);
                overlay = pan;
                break;
            default:
                // An unknown element is passed over and never added; none of the steps below run
                // for it.
                skipTag(parser);
                return;
        }
        // The value was read earlier; this call only makes a missing id fail, and only for known
        // kinds.
        requireAttribute(parser, "id");
        overlay.portraitBounds = portrait;
        overlay.landscapeBounds = landscape;
        overlay.contentDescriptionForAutomation = parser.getAttributeValue(null, "description");

        // Reads the overlay's child elements up to its own end tag.
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if (overlay instanceof MultiStateOverlay && "state".equals(parser.getName())) {
                // The state's id is optional and may be null.
                final MultiStateOverlay.State state = new MultiStateOverlay.State(parser.getAttributeValue(null, "id"));
                // addOverlay ends each child on its end tag, so this loop stops at the state's end
                // tag; the continue below then skips skipTag, which would otherwise move past that
                // end tag.
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    addOverlay(state.overlays, parser, folioDir);
                }
                ((MultiStateOverlay) overlay).states.add(state);
                continue;
            }
            // Frames keep their document order.
            if (overlay instanceof ImageSequenceOverlay && "frame".equals(parser.getName())) {
                ((ImageSequenceOverlay) overlay).frames.add(readUri(parser, "src", folioDir));
            } else if (overlay instanceof ButtonOverlay && "onclick".equals(parser.getName())) {
                // Each onclick child of a button adds one CLICK binding, in document order, with
                // its own url and flags.
                final OnEventOverlayBinding binding = new OnEventOverlayBinding(OnEventOverlayBinding.Type.CLICK);
                binding.action = new OpenLinkAction(readUri(parser, "url", folioDir), "true".equals(parser.getAttributeValue(null, "confirm")),
                        "true".equals(parser.getAttributeValue(null, "inApp")));
                ((ButtonOverlay) overlay).bindings.add(binding);
            }
            // Passes over frame, onclick and any other child, ignoring children it has no use for.
            skipTag(parser);
        }
        // Added after its children are read, so a multistate's nested overlays appear in its
        // states and not in the outer list.
        overlays.add(overlay);
    }

    /**
     * "x,y,width,height"; null when absent.
     */
    private static Rect readBounds(String value) {
        // An absent attribute gives null, which later hides the overlay in that orientation.
        if (value == null) return null;
        final String[] parts = value.split(",");
        final int x = Integer.parseInt(parts[0].trim());
        final int y = Integer.parseInt(parts[1].trim());
        // Width and height become right and bottom: 10, 20, 300, 150 gives Rect(10, 20, 310, 170);
        // spaces around the parts are trimmed.
        return new Rect(x, y, x + Integer.parseInt(parts[2].trim()), y + Integer.parseInt(parts[3].trim()));
    }

    private static int readInt(XmlPullParser parser, String name, int absent) {
        final String value = parser.getAttributeValue(null, name);
        // An absent attribute gives the default, and a value that is not a number throws
        // NumberFormatException.
        return value != null ? Integer.parseInt(value) : absent;
    }

    /**
     * A path of the folio, or a Uri with a scheme as it is; null when absent.
     */
    private static Uri readUri(XmlPullParser parser, String name, Uri folioDir) {
        final String value = parser.getAttributeValue(null, name);
        if (value == null) return null;
        final Uri uri = Uri.parse(value);
        // A value with a scheme, such as navto:, stays as it is; img/a.png becomes the folio
        // folder plus /img/a.png.
        return uri.getScheme() != null ? uri : Uri.withAppendedPath(folioDir, value);
    }

    /**
     * A PDF page, or an image the size of the bounds; null when either is absent.
     */
    private static Asset readAsset(XmlPullParser parser, String name, Uri folioDir, Rect bounds) {
        final Uri uri = readUri(parser, name, folioDir);
        // Both are needed: without bounds an image would have no size.
        if (uri == null || bounds == null) return null;
        // Decided by the path's extension, ignoring case.
        if (uri.getPath().toLowerCase(Locale.US).endsWith(".pdf")) return new PdfAsset(uri);
        // Sized from the bounds: bounds 10, 20, 310, 170 give a 300 by 150 image.
        return new RasterAsset(uri, new Dimension(bounds.width(), bounds.height()));
    }

    /**
     * An image and its size, from the attributes NAME, NAMEWidth and NAMEHeight.
     */
    private static RasterAsset readSizedAsset(XmlPullParser parser, String name, Uri folioDir) throws FolioReaderException {
        // Checked first so a missing attribute fails with a message naming it, rather than leaving
        // a null URI in the asset.
        requireAttribute(parser, name);
        // For the name content, the size comes from contentWidth and contentHeight.
        return new RasterAsset(readUri(parser, name, folioDir), new Dimension(Integer.parseInt(requireAttribute(parser, name + "Width")),
                Integer.parseInt(requireAttribute(parser, name + "Height"))));
    }

    /**
     * Only exact lowercase values match; Portrait, any other value or an absent attribute gives
     * NONE.
     */
    private static SupportedOrientations readOrientations(String value) {
        if ("portrait".equals(value)) return SupportedOrientations.PORTRAIT_ONLY;
        if ("landscape".equals(value)) return SupportedOrientations.LANDSCAPE_ONLY;
        if ("both".equals(value)) return SupportedOrientations.BOTH;
        return SupportedOrientations.NONE;
    }

    private static String requireAttribute(XmlPullParser parser, String name) throws FolioReaderException {
        final String value = parser.getAttributeValue(null, name);
        // The message names the element and the attribute, for example <tile> has no width.
        if (value == null) throw new FolioReaderException("<" + parser.getName() + "> has no " + name);
        return value;
    }

    private static void close(InputStream stream) {
        try {
            // A failure on close is ignored, so it cannot replace the result or the exception of
            // the read.
            if (stream != null) stream.close();
        } catch (IOException e) {
            // Everything needed was read.
        }
    }
}
