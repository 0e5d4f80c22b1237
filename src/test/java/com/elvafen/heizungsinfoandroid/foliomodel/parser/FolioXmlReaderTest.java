/*
 * Reads folio and article XML through the graph's FolioXmlReader. read parses Folio.xml text with
 * the temporary folder as base, and the folio-level test checks attributes, articles and rejection
 * of broken input. The article test writes a/Article.xml under a folio folder, then checks that
 * readArticle fills in the tiles, resolves their paths against the root given and rejects a PDF
 * tile with no thumbnail.
 */
package com.elvafen.heizungsinfoandroid.foliomodel.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.elvafen.heizungsinfoandroid.TestGraph;
import com.elvafen.heizungsinfoandroid.foliomodel.HtmlAsset;
import com.elvafen.heizungsinfoandroid.foliomodel.PdfAsset;
import com.elvafen.heizungsinfoandroid.foliomodel.RasterAsset;
import com.elvafen.heizungsinfoandroid.foliomodel.SupportedOrientations;
import com.elvafen.heizungsinfoandroid.foliomodel.Tile;
import com.elvafen.heizungsinfoandroid.model.Article;
import com.elvafen.heizungsinfoandroid.model.Folio;
import com.elvafen.heizungsinfoandroid.model.Orientation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FolioXmlReaderTest {

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private final FolioXmlReader _reader = TestGraph.get(FolioXmlReader.class);

    @Test
    public void readsAFolioAndRefusesABrokenOne() throws Exception {
        Folio folio = read("<folio id='f1' title='Heft' binding='right' orientation='portrait'>"
                + "<article id='a' title='Start' trusted='true'/><article id='b'/></folio>");
        assertEquals("f1", folio.getId());
        assertEquals("Heft", folio.getTitle());
        // binding='right' gives right binding, and orientation='portrait' gives portrait only.
        assertTrue(folio.isRightBinding());
        assertEquals(SupportedOrientations.PORTRAIT_ONLY, folio.getSupportedOrientations());
        List<Article> articles = folio.getArticles();
        assertEquals(2, articles.size());
        assertEquals("Start", articles.get(0).getTitle());
        assertTrue(articles.get(0).isTrustedContent());
        // An article without trusted='true' is not trusted content.
        assertFalse(articles.get(1).isTrustedContent());
        // The parts map finds each article by its id.
        assertEquals(articles.get(1), folio.getPartsMap().get("b"));

        // A folio without an id is refused, as is XML cut off partway.
        assertThrows(FolioReaderException.class, () -> read("<folio title='no id'/>"));
        assertThrows(FolioReaderException.class, () -> read("<folio id='f1'><article"));
    }

    @Test
    public void readsAnArticlesTiles() throws Exception {
        File dir = _folder.newFolder("f1");
        new File(dir, "a").mkdir();
        Files.write(new File(dir, "a/Article.xml").toPath(), ("<article>"
                + "<tile orientation='portrait' content='a/1.jpg' thumbnail='a/1t.jpg' width='768' height='1024'/>"
                + "<tile orientation='portrait' content='a/2.pdf' thumbnail='a/2t.jpg' width='768' height='1024'/>"
                + "<tile orientation='landscape' content='a/3.html' width='1024' height='768'/>"
                + "</article>").getBytes(StandardCharsets.UTF_8));
        Uri root = Uri.fromFile(dir);
        Article article = read("<folio id='f1'><article id='a'/></folio>").getArticles().get(0);
        // Reading the folio lists its articles but leaves their tiles unread until readArticle.
        assertFalse(article.isParsed());

        _reader.readArticle(article, root);

        assertTrue(article.isParsed());
        List<Tile> portrait = article.getTiles(Orientation.PORTRAIT);
        assertEquals(2, portrait.size());
        RasterAsset raster = (RasterAsset) portrait.get(0).content;
        // Content paths are resolved against the root passed to readArticle.
        assertEquals(Uri.withAppendedPath(root, "a/1.jpg"), raster.uri);
        // The tile's width and height become the raster asset's dimension.
        assertEquals(1024, raster.dimension.height);
        assertEquals(Uri.withAppendedPath(root, "a/2t.jpg"), portrait.get(1).browseThumbnail.uri);
        // The file ending picks the asset kind: jpg gives raster, pdf gives PDF, html gives HTML.
        assertTrue(portrait.get(1).content instanceof PdfAsset);
        Tile landscape = article.getTiles(Orientation.LANDSCAPE).get(0);
        assertTrue(landscape.content instanceof HtmlAsset);
        // A tile without a thumbnail attribute has a null browse thumbnail.
        assertNull(landscape.browseThumbnail);

        // The reading screen shows a PDF page over its thumbnail: an article without one is unreadable.
        Files.write(new File(dir, "a/Article.xml").toPath(), "<article><tile orientation='portrait' content='a/2.pdf' width='768' height='1024'/></article>"
                .getBytes(StandardCharsets.UTF_8));
        // The same already parsed article is read again from the new file and refused.
        assertThrows(FolioReaderException.class, () -> _reader.readArticle(article, root));
    }

    private Folio read(String xml) throws FolioReaderException {
        // The temporary folder is the base Uri for every folio read here.
        return _reader.readTopLevelFolioXml(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
                Uri.fromFile(_folder.getRoot()));
    }
}
