/*
 * Exception for FileAct failures, carrying a message and, when one exists, the underlying cause,
 * both handed to MeridianException.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct;

import com.oblatro.meridian.shared.MeridianException;

public class FileActException extends MeridianException{
    private static final long serialVersionUID = 1L;
    public FileActException(String message) {
        super(message);
    }
    /**
     * Passing the cause on keeps the original failure in the exception chain.
     */
    public FileActException(String message, Throwable cause) {
        super(message, cause);
    }
    public static final String _revision = "$Id: FileActException.java,v 1.2 2013-02-28 10:03:44 devuser Exp $";
}
