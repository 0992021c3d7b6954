/*
 * Declares node operations keyed by port strings, queue names or a host: transmitMessage returns
 * nothing, messageIn and browseMessage return a string, and getDepth, prompt and recover return an
 * int.
 */
package com.oblatro.meridian.webservices.server;

public interface NodeJaxWS_SEI {

    public void transmitMessage(String port, String message)
            throws MeridianWebserviceException;

    public String messageIn(String port, String queueName)
            throws MeridianWebserviceException;

    public int getDepth(String host) throws MeridianWebserviceException;

    public String browseMessage(String port, String queueName)
            throws MeridianWebserviceException;

    public int prompt(String port, String queueName)
            throws MeridianWebserviceException;

    public int recover(String port) throws MeridianWebserviceException;

}
