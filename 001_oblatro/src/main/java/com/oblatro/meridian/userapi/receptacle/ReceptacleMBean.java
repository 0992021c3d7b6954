/*
 * Management operations that start, stop, suspend and resume a listener and report its id, state
 * and endpoint.
 */
package com.oblatro.meridian.userapi.receptacle;

public interface ReceptacleMBean {

   public String startListening();

   public String stopListening();

   public String suspendListening();

   public String resumeListening();

   public String getListenerId();

   public String getState();

   public String getEndpoint();

}
