/*
 * Static helpers that build test inputs on disk and drive Robolectric. write lays out a folio
 * folder, and readArticle builds on it and runs the graph's FolioXmlReader over the result.
 * assetUtils packs entries into a zip and loads it through a reflectively made AssetManager. touch
 * sends a short drag through a window, and await polls a condition with a ten-second limit.
 */
package com.elvafen.heizungsinfoandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elvafen.heizungsinfoandroid.foliomodel.parser.FolioXmlReader;
import com.elvafen.heizungsinfoandroid.model.Article;
import com.elvafen.heizungsinfoandroid.utils.AssetUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Writes small folios in the folio format and other test files, waits for background work, and
 * touches a screen.
 */
public final class TestFolios {

    /**
     * Only static helpers, so no instances.
     */
    private TestFolios() {
    }

    /**
     * parent/id/Folio.xml listing the articles, each with an image page per orientation.
     */
    public static File write(File parent, String id, String attributes, String... articleIds) throws IOException {
        // Ids and attributes go into the XML unescaped, so they must not hold single quotes or
        // markup characters.
        File dir = new File(parent, id);
        StringBuilder folio = new StringBuilder("<folio id='" + id + "' title='Title " + id + "' " + attributes + ">");
        for (String article : articleIds) {
            folio.append("<article id='").append(article).append("' title='Article ").append(article).append("'/>");
            // For article "a" this writes dir/a/Article.xml with a 4x6 portrait and a 6x4
            // landscape tile, both pointing at a/page.png; only XML is written here, and page.png
            // is not created.
            write(new File(dir, article + "/Article.xml"), "<article><tile orientation='portrait' content='"
                    + article + "/page.png' width='4' height='6'/><tile orientation='landscape' content='"
                    + article + "/page.png' width='6' height='4'/></article>");
        }
        // Folio.xml is written last, after the closing tag is appended; attributes lands verbatim
        // inside the folio tag.
        write(new File(dir, "Folio.xml"), folio.append("</folio>").toString());
        return dir;
    }

    /**
     * Article a of folio parent/f1, its Article.xml the text, read as the reader reads it.
     */
    public static Article readArticle(File parent, String articleXml) throws Exception {
        // The standard folio f1 with one article a is written first, then its Article.xml is
        // overwritten with the caller's text.
        File dir = write(parent, "f1", "", "a");
        write(new File(dir, "a/Article.xml"), articleXml);
        FolioXmlReader reader = TestGraph.get(FolioXmlReader.class);
        // The folio folder is the base Uri, so content paths such as a/1.png resolve under
        // parent/f1.
        Article article = reader.readTopLevelFolioXml(new FileInputStream(new File(dir, "Folio.xml")), Uri.fromFile(dir)).getArticles().get(0);
        // readArticle fills the same Article object in place, which is why it is returned
        // afterwards.
        reader.readArticle(article, Uri.fromFile(dir));
        return article;
    }

    /**
     * Parent folders are made first; an existing file is overwritten, and the text is stored as
     * UTF-8.
     */
    public static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** A small image file. */
    public static File png(File file) throws IOException {
        file.getParentFile().mkdirs();
        // The image is 8x12 pixels, all zero, so black; OverlayFactoryTest tells frames apart by
        // that width of 8.
        ImageIO.write(new BufferedImage(8, 12, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** An AssetUtils over a package (written to apk) holding just the given asset entries. */
    public static AssetUtils assetUtils(File apk, String... entries) throws Exception {
        // Every entry gets the same small HTML body.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.write("<html></html>".getBytes("UTF-8"));
            }
        }
        // The AssetManager constructor and addAssetPath are not public API, so both are reached by
        // reflection.
        final AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // Only getAssets is overridden; every other call goes to the application context.
        return new AssetUtils(new ContextWrapper(MainApplication.getAppContext()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
    }

    /**
     * A touch through the activity's window, as Android sends it: down at (x, y), moved to (toX, toY)
     * in 60 ms, up; then a second passes.
     */
    public static void touch(Activity activity, float x, float y, float toX, float toY) {
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // The same down time goes into every event. From (0,0) to (100,50) the moves fall at
        // (20,10), (40,20) and so on up to (100,50), at 10 ms steps, and the up comes at 60 ms.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 5, y + (toY - y) * i / 5, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, toX, toY, 0));
        // Advancing the main looper's clock by a second lets delayed runnables and animations
        // started by the gesture finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        // The condition is checked before the deadline, so a condition that is already true
        // returns at once. Between checks the thread sleeps 20 ms without running main-looper
        // tasks, and an exception from the condition propagates.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
        }
    }
}
