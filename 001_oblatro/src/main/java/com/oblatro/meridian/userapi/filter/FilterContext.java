package com.oblatro.meridian.userapi.filter;

import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.runtime.webservice.WebServiceLookup;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Lookup;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;

import java.sql.Connection;
import java.util.List;

/**
 * FilterContext provides methods for accessing nodes, lookup tables, etc.
 */
public interface FilterContext
{
	/**
	 * Gets the name of the node that is executing this filter
	 */
	public String getNodeName();
	
	/**
	 * Write a message to the log
	 */
	public void trace(String trace);
	
	/**
	 * Get a lookup table from repository
	 */
	public Lookup getLookup(String projectName)
		throws ContextException;
	
	/**
	 * Record an alert in the audit log
	 */
	public void alert(String level, String id, String detail)
		throws ContextException;
	
	/**
	 * Record an alert in the audit log using detail message entries
	 */
	public void alert(String level,List detailEntry,String detailId)
	throws ContextException;
	
	/**
	 * Record detail entries in the audit log
	 */
	public void log(String id,String entry)
		throws ContextException;
	/**
	 * Record multiple detail entries in the audit
	 * log using the same detail id
	 */
	public void log(List detailEntry,String detailId)
		throws ContextException;
	/**
	 * Sends an error message to the error queue
	 */
	public void error(Message msg, String errorMsg) 
		throws ContextException;
	
	/**
	 * Gets the JDBC connection defined by the named connector
	 */
	public Connection getConnection(String connectorNm, SessionContext sctx)
		throws ContextException;

	/**
	 * Gets a MessageTransformer to perform transformation of a message
	 */
	public MessageTransformer getMessageTransformer(MessageTransformerProperties mtp)
		throws ContextException;
	
	/**
	 * Get the Node object which wraps the node properties and state.
	 */
	public Node getNode(String nodeNm)
		throws ContextException;

	/**
	 * Get the connector info for the specified connector name.
	 * 
	 * @throws ContextException if the connector does not have an entry in the active repository.
	 */
	public ConnectorInfo getConnectorInfo(String connectorNm)
		throws ContextException;
	
	/**
	 * Get the web service details from the named web service connector
	 */
	public WebServiceLookup getWebServiceLookup(String wsVersionNm, String operation)
		throws ContextException;
	
	/**
	 * Gives the namespace mapper for the named project.
	 */
	public NameSpaceMapper getNameSpaceMapper(String projectName);
	
	/**
	 * Same as getNameSpaceMapper, but for the project of the running filter.
	 */
	public NameSpaceMapper getNameSpaceMapperForCurrentProject();
	
	/**
	 * Method to send a web service request.
	 */
	public Message invokeWebService(Message requestMessage,Message response,
		WebServiceLookup webServiceLookup) 
		throws FilterException;
	
	/**
	 * Suspends the named node
	 */
	public boolean suspendNode(String nodeNm)
			throws ContextException;
	
	/**
	 * Resumes the named node
	 */
	public boolean resumeNode(String nodeNm)
			throws ContextException;
}
