/*
 * Snapshot of one repository instance: its ID, a numeric state, a start time, and collections of
 * node infos and user promptable infos. The collections are stored and returned as given, without
 * copying. toXML writes only the wrapped ID, while toString shows only the start time and the
 * state.
 */
package com.oblatro.meridian.management;

import com.oblatro.meridian.util.xml.XMLable;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Date;

public class RepositoryInstanceInfo implements Serializable, XMLable {
	public final static String _revision = "$Id: RepositoryInstanceInfo.java,v 1.5 2005-06-03 15:40:49 devuser Exp $";
	/**
	 * Values for state. Because state is an int field with no initializer, a new object reports
	 * STOPPED until setState is called.
	 */
	public final static int STOPPED = 0;
	public final static int STARTED = 1;
	public final static int UNKNOWN = 2;
	public final static int UNREACHABLE = 3;
	private RepositoryInstanceID repositoryInstanceID;
	private Collection nodeInfos;
	private Collection userPromptableInfos;
	private int state;
	private Date startTime;
	
	public void setNodeInfos(Collection nodeInfos) {
		// Keeps the caller's collection itself, so later changes to it show through getNodeInfos.
		this.nodeInfos = nodeInfos;
	}

	public Collection getNodeInfos() {
		return nodeInfos;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getStartTime() {
		return startTime;
	}

	public RepositoryInstanceInfo(){
	}
	
	public RepositoryInstanceInfo(RepositoryInstanceID repositoryInstanceID) {
		this.repositoryInstanceID = repositoryInstanceID;
	}
	public RepositoryInstanceID getRepositoryInstanceID() {
		return repositoryInstanceID;
	}

	public void setRepositoryInstanceID(
			RepositoryInstanceID repositoryInstanceID) {
		this.repositoryInstanceID = repositoryInstanceID;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void toXML(PrintWriter pw) {
		pw.println("<RepositoryInstanceInfo>");
		// Needs the ID to be set; an object built with the no-argument constructor and never given
		// an ID throws NullPointerException here.
		repositoryInstanceID.toXML(pw);
		pw.println("</RepositoryInstanceInfo>");
	}

	public String toString() {
		StringWriter sw = new StringWriter();
		PrintWriter out = new PrintWriter(sw);
		out.println("Repository instance info");
		out.println("  Start time: " + getStartTime());
		// The state prints as its number; for example, 1 stands for STARTED.
		out.println("  State: " + getState());
		out.println();
		out.flush();
		return sw.toString();
	}

	public void setUserPromptableInfos(Collection userPromptableInfos) {
		this.userPromptableInfos = userPromptableInfos;
	}

	public Collection getUserPromptableInfos() {
		return userPromptableInfos;
	}

}
