package com.elvafen.heizungsinfoandroid;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Writes small folios in the folio format, and waits for background work.
 */
public final class TestFolios {

    private TestFolios() {
    }

    /**
     * parent/id/Folio.xml listing the articles, each with an image page per orientation.
     */
    public static File write(File parent, String id, String attributes, String... articleIds) throws IOException {
        File dir = new File(parent, id);
        StringBuilder folio = new StringBuilder("<folio id='" + id + "' title='Title " + id + "' " + attributes + ">");
        for (String article : articleIds) {
            folio.append("<article id='").append(article).append("' title='Article ").append(article).append("'/>");
            write(new File(dir, article + "/Article.xml"), "<article><tile orientation='portrait' content='"
                    + article + "/page.png' width='4' height='6'/><tile orientation='landscape' content='"
                    + article + "/page.png' width='6' height='4'/></article>");
        }
        write(new File(dir, "Folio.xml"), folio.append("</folio>").toString());
        return dir;
    }

    public static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
        }
    }
}
