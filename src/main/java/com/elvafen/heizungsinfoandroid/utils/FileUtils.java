package com.elvafen.heizungsinfoandroid.utils;

import java.io.File;
import java.io.FileFilter;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FileUtils {

    @Inject
    public FileUtils() {
    }

    public File createFile(File dir, String name) {
        return new File(dir, name);
    }

    /**
     * Deletes the tree below and including file. With a filter, only the entries it accepts are
     * deleted, and a folder only once it is empty; null deletes everything.
     */
    public void recursiveDelete(File file, FileFilter filter) {
        if (file == null) {
            return;
        }
        final File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                recursiveDelete(child, filter);
            }
        }
        if (filter == null || filter.accept(file)) {
            file.delete();
        }
    }
}
