/*
 * Checks that AssetUtils reports a banner or an HTML library only when index.html sits directly in
 * assets/banner or assets/library. The shipped app has neither, and an index.html in a subfolder
 * does not count.
 */
package com.elvafen.heizungsinfoandroid.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvafen.heizungsinfoandroid.TestFolios;
import com.elvafen.heizungsinfoandroid.TestGraph;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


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

        // Each call builds a separate AssetUtils with both entries present.
        assertTrue(withAssets("assets/banner/index.html", "assets/library/index.html").evaluateBannerAvailability());
        assertTrue(withAssets("assets/banner/index.html", "assets/library/index.html").isHtmlLibraryAvailable());
        assertFalse(withAssets("assets/banner/inner/index.html").evaluateBannerAvailability());
        assertFalse(withAssets("assets/library/inner/index.html").isHtmlLibraryAvailable());
    }

    /**
     * Builds an AssetUtils from a new temporary file and the given entry paths.
     */
    private AssetUtils withAssets(String... entries) throws Exception {
        return TestFolios.assetUtils(_folder.newFile(), entries);
    }
}
