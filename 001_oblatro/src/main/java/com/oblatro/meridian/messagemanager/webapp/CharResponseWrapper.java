package com.oblatro.meridian.messagemanager.webapp;

import java.io.CharArrayWriter;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Response wrapper that captures the written output in a character buffer.
 */
public class CharResponseWrapper extends HttpServletResponseWrapper {

    /** Revision control */
    public static final String _revision = "$Id: CharResponseWrapper.java,v 1.3 2005-05-09 14:54:51 rroe Exp $";

    /** Output area */
    private CharArrayWriter output = new CharArrayWriter();

    /** Output area as a string */
    @Override
    public String toString() {
        return output.toString();
    }

    /**
     * Constructor
     * 
     * @param response
     *            HttpServletResponse
     */
    public CharResponseWrapper(HttpServletResponse response) {

        super(response);
    }

    /**
     * Returns a PrintWriter for the output area.
     * 
     * @return PrintWriter
     */
    public PrintWriter getWriter() {

        return new PrintWriter(output);
    }
}
