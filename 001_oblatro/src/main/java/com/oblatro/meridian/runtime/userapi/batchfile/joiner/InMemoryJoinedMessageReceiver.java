/*
 * Accumulates joined output in an in-memory StringBuffer. Messages and trailers are appended in
 * call order, while the header is only kept in a field and never added to the buffer. getBuffer()
 * returns the content as a string, and clearBuffer() starts over with an empty buffer.
 */
package com.oblatro.meridian.runtime.userapi.batchfile.joiner;

public  class InMemoryJoinedMessageReceiver extends AbstractJoinedMessageReceiver
{
    protected String header;
    
    protected StringBuffer buffer = new StringBuffer();
    
    public void receive(String msg) {
        this.buffer.append(msg);
    }

    public void receiveHeader(String header) {
        this.header = header;
    }
    
    public String getBuffer() {
        return this.buffer.toString();
    }

    public void touch() {
        
    }

    public void receiveTrailer(String trailer) {
        this.buffer.append(trailer);
    }
    
    public void clearBuffer() {
        this.buffer = new StringBuffer();
    }
}
