/*
 * Contract for processing one File and returning a File as the result.
 */
package com.oblatro.meridian.userapi.receptacle;

import java.io.File;

public interface FileProcessor {
    public File processFile(File file);
}
