package com.oblatro.meridian.runtime.receptacle;

/**
 * Lifecycle controls for a receptacle that polls by timer; each method returns a status string for
 * display.
 */
public interface TimerReceptacleInterface {
	
    /**
     * Convenience method that allows one to stop listening, manually, the receptacle interface.
     * 
     * @return The String message "Listener stopped" if successful
     */
    public String stopListening ();

    /**
     * Convenience method that allows one to start listening, manually, the receptacle interface.
     * 
     * @return The String message "Listener started" if successful
     */
    public String startListening ();

    /**
     * Resumes the message listener.
     * 
     * @return String message, expect "Listener resumed"
     */
    public String resumeListening();    
    
    /**
     * Suspends the message listener.
     */
    public String suspendListening();

    /**
     * Listens for and consumes the queued messages.
     * 
     * @param nlisteners Number of listeners to start
     * 
     * @return A String describing the listener state
     */
    public String listenAndConsume (int nlisteners) throws Exception;

}
