/*
 * Checks that a folio parse reads articles outward from a start index and stops at the first
 * article whose XML fails to read. The test writes a four-article folio and reads a fresh
 * top-level Folio from disk. It creates the parse through the operation factory, records each
 * progress index, and waits on the removed signal as the sign that the operation is done. It then
 * breaks one article and runs again from index 0.
 */
package com.elvafen.heizungsinfoandroid.library.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.elvafen.heizungsinfoandroid.TestFolios;
import com.elvafen.heizungsinfoandroid.TestGraph;
import com.elvafen.heizungsinfoandroid.foliomodel.parser.FolioReaderException;
import com.elvafen.heizungsinfoandroid.foliomodel.parser.FolioXmlReader;
import com.elvafen.heizungsinfoandroid.model.Folio;
import com.elvafen.heizungsinfoandroid.signal.Signal;
import com.elvafen.heizungsinfoandroid.utils.concurrent.BackgroundExecutor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FolioParseTest {

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    @Test
    public void readsOutwardFromTheStartAndStopsAtABrokenArticle() throws Exception {
        // Articles a, b, c and d get indices 0 to 3. Starting at 2 yields 2, then 3, then 1, then
        // 0.
        File dir = TestFolios.write(_folder.getRoot(), "f", "orientation='both'", "a", "b", "c", "d");
        // Progress handlers append to this list while the operation runs on the background
        // executor, and the test thread reads it afterwards.
        final List<Integer> order = new CopyOnWriteArrayList<>();
        FolioParse parse = run(dir, 2, order);
        assertNull(parse.getThrowable());
        assertEquals("[2, 3, 1, 0]", order.toString());

        // Article c is index 2, and its tile gets an orientation value that makes reading fail.
        // Starting at 0 then reaches 0 and 1 before the failure stops the parse.
        TestFolios.write(new File(dir, "c/Article.xml"), "<article><tile orientation='sideways'/></article>");
        order.clear();
        parse = run(dir, 0, order);
        assertTrue(parse.getThrowable() instanceof FolioReaderException);
        // a and b were read before c failed; d was not reached.
        assertEquals("[0, 1]", order.toString());
    }

    /**
     * Reads Folio.xml again on each call, so the articles start unparsed; the assertion below
     * checks that for the start article. Fires the operation and blocks until its removed signal
     * counts the latch down, failing if that takes more than 10 seconds.
     */
    private static FolioParse run(File dir, int start, final List<Integer> order) throws Exception {
        Folio folio = TestGraph.get(FolioXmlReader.class).readTopLevelFolioXml(new FileInputStream(new File(dir, "Folio.xml")), Uri.fromFile(dir));
        assertFalse(folio.getArticles().get(start).isParsed());
        FolioParse parse = TestGraph.get(OperationFactory.class).createFolioParse(folio, start);
        parse.getProgressSignal().add(new Signal.Handler<FolioParse.Progress>() {
            @Override
            public void onDispatch(FolioParse.Progress progress) {
                order.add(progress.articleIndex);
            }
        });
        final CountDownLatch done = new CountDownLatch(1);
        parse.getRemovedSignal().add(new Signal.Handler<Operation<FolioParse.Progress>>() {
            @Override
            public void onDispatch(Operation<FolioParse.Progress> operation) {
                done.countDown();
            }
        });
        parse.start(TestGraph.get(BackgroundExecutor.class));
        // The removed signal is the only completion hook used, so a parse that never ends fails
        // here instead of hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return parse;
    }
}
