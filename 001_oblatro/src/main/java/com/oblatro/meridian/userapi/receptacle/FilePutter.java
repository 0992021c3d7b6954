/*
 * Contract for putting files, given an output directory as a File.
 */
package com.oblatro.meridian.userapi.receptacle;

import java.io.File;

public interface FilePutter {
    public void putFiles(File outputDir);
}
