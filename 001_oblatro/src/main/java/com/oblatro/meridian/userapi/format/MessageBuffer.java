/*
 * Builds message text in a growable character buffer, wrapping StringBuffer so that null strings,
 * arrays or Characters given to the append and padding methods are skipped instead of appended.
 * Formatter creates one instance, clears it with reset between messages and reads the text through
 * toString; the index, replace and setLength methods let callers rewrite text already written.
 */
package com.oblatro.meridian.userapi.format;

public class MessageBuffer {
    public static final String _revision = "$Id: MessageBuffer.java,v 1.5.134.1 2011/08/09 10:49:34 tbrown Exp $";

    /**
     * Starts with room for 2000 characters; appends beyond that grow the buffer.
     */
    private StringBuffer _buffer = new StringBuffer(BUFFER_SIZE);
    private static final int BUFFER_SIZE = 2000;

    public MessageBuffer() {
        super();
    }
    
    /***
     * Append the pad character count times; does nothing if it is null.
     * @param padCharacter
     * @param count
     */
    public void addPadding(Character padCharacter, int count) {
        if (padCharacter != null) {
            char padChar = padCharacter.charValue();
            // A count of zero or less appends nothing.
            for (int i = 0; i < count; i++) {
                _buffer.append(padChar);
            }
        }
    }

    public void append(String text) {
        if (text != null) {
            _buffer.append(text);
        }
    }

    public void append(char[] str) {
        if (str != null) {
            _buffer.append(str);
        }
    }
    
    public void append(char c) {
        _buffer.append(c);
    }

    public void append(Character c) {
        if (c != null) {
            _buffer.append(c.charValue());
        }
    }

    public void append(char[] str, int offset, int len) {
        if (str != null) {
            _buffer.append(str, offset, len);
        }
    }

    public int length() {
        if (_buffer != null) {
            return _buffer.length();
        }
        return 0;
    }

    public void setLength(int length) {
        // Shortening truncates the text; lengthening pads it with null characters, as
        // StringBuffer.setLength does.
        _buffer.setLength(length);
    }
    
    public void replace(int start, int end, String str) {
        _buffer.replace(start, end, str);
    }
    
    public char charAt(int index) {
        return _buffer.charAt(index);
    }
    
    public void reset() {
        _buffer.setLength(0);
    }
    
    public String toString() {
        return _buffer.toString();
    }

    public String substring(int start) {
        return _buffer.substring(start);
    }
    
    public String substring(int start, int end) {
        return _buffer.substring(start, end);
    }

}
