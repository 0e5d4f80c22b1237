package com.elvafen.heizungsinfoandroid.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.TestGraph;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AssetUtilsTest {

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    @Test
    public void bannerAndHtmlLibraryAreFoundOnlyAtTheTopOfTheirFolders() throws Exception {
        // The app ships neither a banner nor an HTML library.
        AssetUtils shipped = TestGraph.get(AssetUtils.class);
        assertFalse(shipped.evaluateBannerAvailability());
        assertFalse(shipped.isHtmlLibraryAvailable());

        assertTrue(withAssets("assets/banner/index.html", "assets/library/index.html").evaluateBannerAvailability());
        assertTrue(withAssets("assets/banner/index.html", "assets/library/index.html").isHtmlLibraryAvailable());
        assertFalse(withAssets("assets/banner/inner/index.html").evaluateBannerAvailability());
        assertFalse(withAssets("assets/library/inner/index.html").isHtmlLibraryAvailable());
    }

    /** An AssetUtils over a package holding just the given asset entries. */
    private AssetUtils withAssets(String... entries) throws Exception {
        File apk = _folder.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.write("<html></html>".getBytes("UTF-8"));
            }
        }
        final AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        return new AssetUtils(new ContextWrapper(MainApplication.getAppContext()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
    }
}
