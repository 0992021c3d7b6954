/*
 * Identifies a repository instance by a server and an integration flow name, with a namespace
 * object kept alongside. Instances come from the constructors or from getInstance overloads, which
 * either build the ServerID from separate values or parse a colon-separated string. Equality,
 * hashing and the toString form use only the server and the flow name; the namespace and the
 * separately settable id play no part.
 */
package com.oblatro.meridian.management;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.util.xml.XMLable;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.StringTokenizer;

public class RepositoryInstanceID extends EditableServerObject implements
		Serializable, Cloneable, XMLable {

	public final static String _revision = "$Id: RepositoryInstanceID.java,v 1.5 2005-06-03 15:40:50 devuser Exp $";
	private ServerID serverID;
	private String integrationFlowName;
	private Integer id;
	private NamespaceBean namespace;

	public RepositoryInstanceID(ServerID serverID, NamespaceBean namespace) {
		super(new Integer(-1));
		this.serverID = serverID;
		// The flow name is read from the namespace, so the two agree from the start.
		this.integrationFlowName = namespace.getIntegrationFlowName();
		this.namespace = namespace;
	}
	
	public RepositoryInstanceID(ServerID serverID, String integrationFlowName) {
		super(new Integer(-1));
		this.serverID = serverID;
		this.integrationFlowName = integrationFlowName;
		// A namespace is built from the flow name, so getNamespace returns a value whichever
		// constructor was used.
		this.namespace = new NamespaceBean(integrationFlowName);
	}

	public static RepositoryInstanceID getInstance(ServerID serverID,
			String integrationFlowName) {
		return new RepositoryInstanceID(serverID, integrationFlowName);
	}
	
	/**
	 * This id is held apart from the value passed to the superclass constructor and is not copied
	 * by clone.
	 */
	public void setID(Integer newID) {
		id = newID;
	}

	public Integer getID() {
		return id;
	}

	
	public static RepositoryInstanceID getInstance(String serverName,
			String repositoryName) {
		// serverName is parsed by ServerID.getInstance(String), so it must be in host:port form.
		ServerID serverID = ServerID.getInstance(serverName);
		return new RepositoryInstanceID(serverID, repositoryName);
	}

	// looks up a RepositoryInstance given a String
	public static synchronized RepositoryInstanceID getInstance(
			String repositoryName) {
		// the string looks like this:
		// SystemName:Port:RepName
		StringTokenizer st = new StringTokenizer(repositoryName, ":");
		// These defaults apply when the string has fewer parts: "alpha" alone gives host alpha,
		// port 0 and an empty repository name. StringTokenizer skips empty parts, so
		// "alpha::orders" yields the tokens alpha and orders, and parseInt("orders") throws
		// NumberFormatException.
		String hostName = "";
		int port = 0;
		int count = 0;
		String repName = "";

		while (st.hasMoreTokens()) {
			switch (count) {
			case 0: {
				hostName = st.nextToken();

				break;
			}

			case 1: {
				port = Integer.parseInt(st.nextToken());

				break;
			}

			case 2: {
				repName = st.nextToken();

				break;
			}

			}
			count++;
		}
		ServerID sID = ServerID.getInstance(hostName,port);
		return new RepositoryInstanceID(sID, repName);
	}

	public ServerID getServerID() {
		return serverID;
	}

	public String getRepositoryInstanceName() {
		return integrationFlowName;
	}

	public String toString() {
		return serverID.getHost() + ":" + serverID.getPort() + ":"
				+ integrationFlowName;
	}

	/**
	 * Any argument that is not a RepositoryInstanceID is rejected through the failed cast;
	 * otherwise both the server and the flow name must match.
	 */
	public boolean equals(Object obj) {
		if (null == obj) {
			return false;
		}
		RepositoryInstanceID other = null;
		try {
			other = (RepositoryInstanceID) obj;
		} catch (ClassCastException e) {
			return false;
		}
		return other.serverID.equals(serverID)
				&& other.integrationFlowName.equals(integrationFlowName);
	}

	public void toXML(PrintWriter pw) {
		pw.println("<RepositoryInstanceID>");
		serverID.toXML(pw);
		pw
				.println("<RepositoryName>" + integrationFlowName
						+ "</RepositoryName>");
		pw.println("</RepositoryInstanceID>");
	}

	public int hashCode() {
		// Built from the same two fields that equals compares, so equal IDs hash alike.
		return serverID.hashCode() + integrationFlowName.hashCode();
	}

	/**
	 * The copy gets a cloned ServerID and a fresh namespace built from the flow name; the id field
	 * is left unset.
	 */
	public Object clone() {
		return new RepositoryInstanceID((ServerID) serverID.clone(),
				integrationFlowName);
	}

	public int getEditableType() {
        return 5;
    }

	public void update(EditableObject eo) {
            // Always refuses, so these IDs cannot be edited in place.
            throw new UnsupportedOperationException("The method RepositoryInstanceID.update() is not supported");
    }

	public NamespaceBean getNamespace() {
		return namespace;
	}
	
}
