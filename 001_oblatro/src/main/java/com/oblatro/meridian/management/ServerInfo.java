/*
 * Describes one server's status: its ServerID, a numeric state, a start time and a collection of
 * repository instance infos. The collection is kept exactly as passed in. toXML writes only the
 * server ID inside a ServerInfo element, and toString shows the start time and the state number.
 */
package com.oblatro.meridian.management;

import com.oblatro.meridian.util.xml.XMLable;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Date;

public class ServerInfo implements Serializable, XMLable{
	public final static String _revision = "$Id: ServerInfo.java,v 1.5 2005-06-03 15:40:49 devuser Exp $";
	public final static int CONNECTED = 0;
	public final static int UNREACHABLE = 1;
	public final static int RECONNECTED = 2;
	public final static int UNKNOWN = 3; 
	public final static int DISCONNECTED = 4;
	public final static int UNINITIALISED = 5;
	private ServerID serverID;
	private Date startTime;
	/**
	 * Starts as UNINITIALISED (5) rather than 0, which would read as CONNECTED.
	 */
	private int state=UNINITIALISED;
	private Collection repositoryInfos;
	
	public ServerInfo() {
	}
	
	public ServerInfo(ServerID serverID){
		this.serverID = serverID;
	}
	
	public void setServerID(ServerID serverID)	{
		this.serverID = serverID;
	}
	
	public ServerID getServerID()	{
		return serverID;
	}
	
	public void setRepositoryInstanceInfos(Collection repositoryInfos){
		// Stores the caller's collection itself, so later changes to it show through
		// getRepositoryInstanceInfos.
		this.repositoryInfos = repositoryInfos;
	}
	
	public Collection getRepositoryInstanceInfos(){
		return repositoryInfos;
	}
	
	public void setStartTime(Date startTime){
		this.startTime = startTime;
	}
	
	public Date getStartTime(){
		return startTime;
	}
	
	public void setState(int state){
		this.state = state;
	}
	
	public int getState(){
		return state;
	}
	
	public void toXML(PrintWriter pw){
		pw.println("<ServerInfo>");
		// Needs serverID to be set; after the no-argument constructor with no call to setServerID,
		// this throws NullPointerException.
		serverID.toXML(pw);
		pw.println("</ServerInfo>");
	}
	
	public String toString() {
        StringWriter sw = new StringWriter();
        PrintWriter out = new PrintWriter(sw);
        out.println("Server info");
        out.println("  Start time: " + getStartTime());
        // Prints the numeric state; for example, 5 for a server whose state was never set.
        out.println("  State time: " + getState());
        out.println();
        out.flush();
        return sw.toString();
    }
}
