/*
 * Covers Folio persistence and its key-guarded setters. A folio created with a modification key is
 * persisted twice and read back through the DAO. Its articles, binding and orientations come from
 * the Folio.xml in its local root. Setters reject a foreign key or a keyless folio, and the
 * changed signal fires only when a value really changes.
 */
package com.elvafen.heizungsinfoandroid.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.elvafen.heizungsinfoandroid.TestGraph;
import com.elvafen.heizungsinfoandroid.foliomodel.SupportedOrientations;
import com.elvafen.heizungsinfoandroid.utils.ModificationKey;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FolioTest {

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /**
     * The folio is created with this key, and every setter call below must pass the same instance.
     */
    private final ModificationKey _key = new ModificationKey();

    @Test
    public void persistedFolioReadsBackWithItsArticles() throws Exception {
        File dir = _folder.newFolder("f1");
        Files.write(new File(dir, "Folio.xml").toPath(), ("<folio id='f1' binding='right' orientation='both'>"
                + "<article id='a'/><article id='b'/></folio>").getBytes(StandardCharsets.UTF_8));
        Folio folio = TestGraph.get(FolioFactory.class).createFolio(_key, "f1", "Heft");
        folio.setLocalRoot(_key, Uri.fromFile(dir));
        folio.setVolumeId(_key, "internal");
        folio.setInstalled(_key, true);
        folio.setScrollPosition(new ScrollPosition(1));
        // Persisting twice still leaves one row, so a second persist updates instead of inserting.
        folio.persist();
        folio.persist();

        List<Folio> loaded = new ArrayList<>();
        for (Folio f : Folio.getDao()) {
            loaded.add(f);
        }
        assertEquals(1, loaded.size());
        Folio read = loaded.get(0);
        assertEquals("Heft", read.getTitle());
        assertEquals("internal", read.getVolumeId());
        // Marking the folio installed leaves the installed version at 0.
        assertEquals(0, read.getInstalledVersion());
        assertEquals(new ScrollPosition(1), read.getScrollPosition());
        // Article ids are read from the Folio.xml under the local root, so index 1 is "b".
        assertEquals("b", read.getArticles().get(1).getId());
        // binding='right' gives right binding, and orientation='both' maps to BOTH.
        assertTrue(read.isRightBinding());
        assertEquals(SupportedOrientations.BOTH, read.getSupportedOrientations());

        read.unpersist();
        assertEquals(0, Folio.getDao().countOf());
    }

    @Test
    public void settersNeedTheKeyAndSignalOnlyChanges() {
        Folio folio = TestGraph.get(FolioFactory.class).createFolio(_key, "f1", "Heft");
        List<String> changes = new ArrayList<>();
        // Each change message is a list, and only the first entry's property name is recorded.
        folio.getChangedSignal().add(list -> changes.add(list.get(0).getPropertyName()));

        assertThrows(IllegalArgumentException.class, () -> folio.setViewable(new ModificationKey(), true));
        // A folio built without a key rejects any key.
        assertThrows(IllegalArgumentException.class, () -> new Folio().setInstalled(_key, true));
        folio.setViewable(_key, true);
        // Setting the same value again sends no second change, so exactly one "viewable" entry is
        // recorded.
        folio.setViewable(_key, true);

        assertTrue(folio.isViewable());
        assertEquals(Collections.singletonList("viewable"), changes);
    }
}
