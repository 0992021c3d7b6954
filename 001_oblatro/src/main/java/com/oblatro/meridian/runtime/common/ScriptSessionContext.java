package com.oblatro.meridian.runtime.common;

import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.runtime.webservice.WebServiceLookup;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Lookup;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class provides implementations of the methods defined by the
 * {@link com.oblatro.meridian.userapi.ScriptContext} interface. It is intended as
 * a thin wrapper around an invoking script context that is tagged with the name
 * of a target node.
 * 
 */
public class ScriptSessionContext extends SessionContext implements
		ScriptContext {

	public static final String _revision = "$Id: ScriptSessionContext.java,v 1.5 2009-03-24 14:43:16 devuser Exp $";

	/** The logger. */
	private static Logger logger = Logger.getLogger(ScriptSessionContext.class
			.getName());

	/**
	 * Collection of <code>Connection</code> objects.
	 */
	private Collection connections = new ArrayList();

	/**
	 * The new name of the node.
	 */
	private String tgtNodeName;

	/**
	 * Public constructor.
	 * 
	 * @param underlyingLongLivedContext
	 *            , ContextImpl object
	 */
	public ScriptSessionContext(final ContextImpl underlyingLongLivedContext) {
		// The long-lived context is shared, while this wrapper lasts for one script session.
		super(underlyingLongLivedContext);
	}

	// other methods

	/**
	 * 
	 * @return the new name for the node
	 */
	public String getTgtNodeName() {
		return tgtNodeName;
	}

	/**
	 * Set node's new name.
	 * 
	 * @param tgtNodeName
	 *            name for node
	 */
	public void setTgtNodeName(String tgtNodeName) {
		// No check is made on the name; null is stored as given and returned unchanged by
		// getTgtNodeName.
		this.tgtNodeName = tgtNodeName;
	}

	// methods from ScriptContext interface

	/** {@inheritDoc} */
	public Lookup getLookup(final String name) throws ContextException {
		// Every ScriptContext method here delegates straight to the long-lived context; the only
		// state kept per session is the target node name and the inherited connection collection.
		return myLongLivedContext.getLookup(name);
	}

	/** {@inheritDoc} */
	public String getParameter(final String name) throws ContextException {
		return myLongLivedContext.getParameter(name);
	}

	/** {@inheritDoc} */
	public void setParameter(final String name, final String value)
			throws ContextException {
		myLongLivedContext.setParameter(name, value);
	}

	/** {@inheritDoc} */
	public void alert(final String level, final String reference,
			final String messageText) throws ContextException {
		myLongLivedContext.alert(level, reference, messageText);
	}

	/** {@inheritDoc} */
	public void alert(final String level, final List references,
			final String messageText) throws ContextException {
		myLongLivedContext.alert(level, references, messageText);
	}

	/** {@inheritDoc} */
	public void log(final String reference, final String messageText)
			throws ContextException {
		myLongLivedContext.log(reference, messageText);
	}

	/** {@inheritDoc} */
	public void log(final List references, final String messageText)
			throws ContextException {
		myLongLivedContext.log(references, messageText);
	}

	/** {@inheritDoc} */
	public void error(final Message message, final String reason)
			throws ContextException {
		myLongLivedContext.error(message, reason);
	}

	/** {@inheritDoc} */
	public MessageTransformer getMessageTransformer(
			final MessageTransformerProperties props) throws ContextException {

		return myLongLivedContext.getMessageTransformer(props);
	}

	/**
	 * Obtains a connection for the named connector from the underlying
	 * context, on behalf of this session.
	 * 
	 * @param connectorName
	 *            , name of the connector to connect with.
	 * @return a connection object or null.
	 * @throws ContextException
	 *             , all irregularities are returned this way.
	 */
	public Connection getConnection(final String connectorName)
			throws ContextException {

		// The underlying context receives this session as well as the connector name, so the
		// connection can be tied to this session rather than shared with other sessions of the
		// long-lived context.
		Connection conn = myLongLivedContext.getConnection(connectorName, this);

		return conn;
	}

	/**
	 * Passes only the connector name, unlike getConnection, so no session is recorded for this
	 * lookup.
	 */
	public ConnectorInfo getConnectorInfo(final String connectorName)
			throws ContextException {
		return myLongLivedContext.getConnectorInfo(connectorName);
	}

	/** {@inheritDoc} */
	public WebServiceLookup getWebServiceLookup(
			final String webServiceLookupName, final String systemName)
			throws ContextException {
		return myLongLivedContext.getWebServiceLookup(webServiceLookupName,
				systemName);
	}

	/** {@inheritDoc} */
	public Message invokeWebService(final Message msg, final Message destMsg,
			final WebServiceLookup lookup) throws FilterException {
		// Unlike the other delegating methods, this one raises FilterException rather than
		// ContextException.
		return myLongLivedContext.invokeWebService(msg, destMsg, lookup);
	}

	/** {@inheritDoc} */
	public NameSpaceMapper getNameSpaceMapper(final String callingProject) {
		return myLongLivedContext.getNameSpaceMapper(callingProject);
	}

	/** {@inheritDoc} */
	public NameSpaceMapper getNameSpaceMapperForCurrentProject() {
		return myLongLivedContext.getNameSpaceMapperForCurrentProject();
	}

	/** {@inheritDoc} */
	public boolean resumeNode(final String nodeName) throws ContextException {
		return myLongLivedContext.resumeNode(nodeName);
	}

	/** {@inheritDoc} */
	public boolean suspendNode(final String nodeName) throws ContextException {
		return myLongLivedContext.suspendNode(nodeName);
	}

}
