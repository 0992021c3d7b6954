/*
 * Exposes a socket connector as a JCA ManagedConnectionFactory by passing every connection call to
 * a wrapped LegacyManagedConnectionFactory. The bean setters store each setting as a string legacy
 * property under the keys "Host", "Port", "MeridianSocketImplClass" and "IsServer", which are the
 * same keys SocketWorker.open reads back. The connector UID and the worker class name are handed
 * to the wrapped factory through their own setters.
 */
package com.oblatro.meridian.runtime.receptacle.legacy.socket;

import com.oblatro.meridian.runtime.receptacle.legacy.LegacyManagedConnectionFactory;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Set;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;
import javax.resource.spi.ResourceAdapter;
import javax.security.auth.Subject;

import org.apache.log4j.Logger;

public class SocketLegacyManagedConnectionFactory
  implements ManagedConnectionFactory, Serializable {

  public static final String _revision = "$Id: SocketLegacyManagedConnectionFactory.java,v 1.9 2009-04-09 11:12:11 usertwo Exp $";
  private transient    Logger        logger       = Logger.getLogger(SocketLegacyManagedConnectionFactory.class.getName());

  /**
   * The single delegate that receives both the connection calls and every setting below.
   */
  private LegacyManagedConnectionFactory legacyMCF = new LegacyManagedConnectionFactory();

  public Object createConnectionFactory(ConnectionManager cnnManager) throws ResourceException {
    return legacyMCF.createConnectionFactory(cnnManager);
  }

  public Object createConnectionFactory() throws ResourceException {
    return legacyMCF.createConnectionFactory();
  }

  public ManagedConnection createManagedConnection(Subject subject, ConnectionRequestInfo cnnRequestInfo) throws ResourceException {
    return legacyMCF.createManagedConnection(subject, cnnRequestInfo);
  }

  public ManagedConnection matchManagedConnections(Set connections, Subject subject, ConnectionRequestInfo cnnRequestInfo) throws ResourceException {
    return legacyMCF.matchManagedConnections(connections, subject, cnnRequestInfo);
  }

  public void setLogWriter(PrintWriter printWriter) throws ResourceException {
    legacyMCF.setLogWriter(printWriter);
  }

  public PrintWriter getLogWriter() throws ResourceException {
    return legacyMCF.getLogWriter();
  }

  public void setHost(String host) {
      logger.debug("In setHost(): host = " + host);
      legacyMCF.setLegacyProperty("Host", host);
  }

  /**
   * The port is kept as a string here. SocketWorker.open parses it with Integer.parseInt, so a
   * non-numeric value only fails when a connection is opened.
   */
  public void setPort(String port) {
      logger.debug("In setPort(): port = " + port);
      legacyMCF.setLegacyProperty("Port", port);
  }

  public void setMeridianSocketImplClass(String msic) {
      logger.debug("In setMeridianSocketImplClass(): msic = " + msic);
      legacyMCF.setLegacyProperty("MeridianSocketImplClass", msic);
  }

  /**
   * Only the exact string "True" makes SocketWorker.open treat the socket as a server; any other
   * value gives a client.
   */
  public void setIsServer(String isServer) {
      logger.debug("In setIsServer(): isServer = " + isServer);
      legacyMCF.setLegacyProperty("IsServer", isServer);
  }

 public void setConnectorUID(String cnnUID) {
  logger.debug("In setConnectorUID(): connectorUID = " + cnnUID);
  legacyMCF.setConnectorUID(cnnUID);
 }

 public void setWorkerClass( String workerClassName )
 {
  logger.debug("In setWorkerClass(): workerClass = " + workerClassName);
   legacyMCF.setLegacyWorkerClass( workerClassName );
 }

  /**
   * @return always null; no resource adapter is associated.
   */
  public ResourceAdapter getResourceAdapter() {
    return null;
  }

  /**
   * Ignored; no resource adapter is kept.
   */
  public void setResourceAdapter(ResourceAdapter resourceAdapter) throws ResourceException {
  }
}
