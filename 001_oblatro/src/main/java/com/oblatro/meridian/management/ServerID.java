/*
 * Identifies a server by host and port, built directly or parsed from a host:port string. equals
 * compares both fields, while hashCode and compareTo work on the host:port text from toString, so
 * ordering is textual. A forRemoval flag travels with the object but is not part of its identity.
 */
package com.oblatro.meridian.management;

import java.io.PrintWriter;
import java.util.StringTokenizer;

/**
 * ServerID is a class to carry information to uniquely identify a repository server,
 * essentially the host and port
 */
public class ServerID extends EditableServerObject implements Comparable{
    public final static String _revision = "$Id: ServerID.java,v 1.5 2005-06-03 15:40:50 devuser Exp $";
    private String host;
    private int port;
	private boolean forRemoval=false;
    
	/**
	 * Leaves host null and port 0.
	 */
	public ServerID() {
        super(new Integer(0));
    }

    
    public ServerID(String host, int port) {
        super(new Integer(0));
        this.host = host;
        this.port = port;
    }
    
    public static ServerID getInstance(String host, int port) {
		
        return new ServerID(host, port);
    }
    
    /**
     * A ServerID always reports that it has a server ID, and getServerID returns the object
     * itself.
     */
    public boolean hasServerID(){
        return true;
    }
    
    public ServerID getServerID() {
        return this;
    }
    
    /**
     * {@inheritDoc}
     */
    public int getEditableType(){
        return 3;
    }
    
    public static synchronized ServerID getInstance(String serverName){
        // the string looks like this:
        // SystemName:Port; any further tokens are ignored
    	StringTokenizer   st     = new StringTokenizer(serverName,":");
    	// Missing parts fall back to these defaults: "alpha" gives host alpha and port 0. A
    	// non-numeric second part throws NumberFormatException.
    	String hostName = "";
		int port = 0;
		int count = 0; 

		while ( st.hasMoreTokens() ) { 
			switch (count) {
			case 0 : 
			  {  hostName = st.nextToken(); 
				  break; } 
			case 1 : 
			{ 
				port = Integer.parseInt(st.nextToken());
				break; } 
			} 
			count++;
		}	
		return new ServerID(hostName,port);
    }
    
    public String getHost() {
        return host;
    }
    
    public int getPort() {
        return port;
    }
    
    public String toString() {
        return host + ":" + port;
    }
    
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        
        ServerID other = null;
        try {
            other = (ServerID)obj;
        } catch (ClassCastException e) {
            return false;
        }
        
        // Host must match by string equality and port by value; an argument that is not a ServerID
        // fails the cast and returns false.
        return (other.host.equals(host) && other.port == port);
    }
    
    public void toXML(PrintWriter pw) {
        pw.println("<ServerID>");
        pw.println("<Host>" + host + "</Host>");
        pw.println("<Port>" + port + "</Port>");
        pw.println("</ServerID>");
    }
    
    public int hashCode() {
        // Hashes the "host:port" text, so equal host and port give equal text and equal hashes.
        return toString().hashCode();
    }

	/**
	 * {@inheritDoc}
	 */
	public void update(EditableObject eo) {
		//don't care about update;
	}
		
	public int compareTo (Object obj) {
        ServerID other = (ServerID) obj;
        // Compares text, not numbers: "alpha:10" sorts before "alpha:9" because '1' precedes '9'.
        // An argument that is not a ServerID throws ClassCastException.
        return this.toString().compareTo(other.toString());
    }

	public void setForRemoval(boolean forRemoval) {
		// Not considered by equals, hashCode or compareTo.
		this.forRemoval = forRemoval;
	}

	public boolean getForRemoval() {
		return forRemoval;
	}
}
