package com.oblatro.meridian.userapi.receptacle;

import com.oblatro.meridian.runtime.receptacle.legacy.LegacyConnectionException;

public interface FileGetter {
    
    /**
     * Get the files from the given path that match the filter.
     * @param path - the path to the files
     * @param fileFilter - the filter (e.g. .txt)
     * @throws LegacyConnectionException
     */
    public void getFiles(String path, String fileFilter) throws LegacyConnectionException;
}
