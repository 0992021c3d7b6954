package com.oblatro.meridian.runtime.receptacle.legacy.flatfile;

import java.io.File;
import java.io.FileFilter;

/**
 * A file filter which picks up free flat files (i.e not currently written to).
 * The simple way of doing this is to see if they can be both read and written to.
 * 
 * File must be greater than 0.
 */
class FreeFileFilter implements FileFilter {
    /**
     * Skips zero-length files and directories. Entries that cannot be both read and written are
     * also skipped, and are taken to be still in use.
     */
    @Override
    public boolean accept(File file) {
        return file.canRead() && file.canWrite() && 
                (file.length() > 0) && !file.isDirectory();
    }
}
