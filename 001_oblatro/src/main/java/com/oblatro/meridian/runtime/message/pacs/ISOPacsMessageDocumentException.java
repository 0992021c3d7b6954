/*
 * Checked exception for pacs message document handling; each of its four constructors passes
 * message and cause unchanged to Exception.
 */
package com.oblatro.meridian.runtime.message.pacs;

public class ISOPacsMessageDocumentException extends Exception {
    
    public ISOPacsMessageDocumentException(){
        super();
    }
    
    public ISOPacsMessageDocumentException(String message){
        super(message);
    }
    
    /**
     * Throwable takes the detail message from the cause's toString when the cause is non-null.
     */
    public ISOPacsMessageDocumentException(Throwable cause){
        super(cause);
    }
    
    public ISOPacsMessageDocumentException(String message, Throwable cause){
        super(message, cause);
    }
}
