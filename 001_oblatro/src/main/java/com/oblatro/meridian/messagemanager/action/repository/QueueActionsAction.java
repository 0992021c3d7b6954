/*
 * Handles the screen that assigns actions to a repository queue and the AJAX request that returns
 * one action's count. When static data authorisation is on, access needs either the configuration
 * or read-only system tables permission, and a non-blank queue whose table is listed in the cached
 * authorisation tables switches saves into pending mode. A save either writes a pending change and
 * sends an authorisation alert, or applies the change and resets the cache; in both cases the
 * queue's actions before and after are written to the audit. The page then gets the queue's
 * actions with their limit flags, the highlighted count and authentication actions, the defined
 * actions, any pending-record warning, and the sorted list of selectable queues. sendAlerts looks
 * up the readable table name through getCodeTableNameFromCache and swallows any failure so the
 * save still goes through.
 */
package com.oblatro.meridian.messagemanager.action.repository;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.messagemanager.data.RepositoryQueueActionVO;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.ejb.StaticDataHelper;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.alerts.AlertInfo;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.alerts.Alerter;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.dataaccess.QBERepositoryQueueAction;
import com.oblatro.meridian.userapi.domainobjects.CodeTable;
import com.oblatro.meridian.userapi.domainobjects.RepositoryQueueAction;
import com.oblatro.meridian.userapi.domainobjects.StaticDataAudit.StaticDataMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Controller;

@Controller
public class QueueActionsAction extends Action {
	
	public static final String _revision = "$Id: QueueActionsAction.java,v 1.26 2011-04-13 14:22:29 rroe Exp $";

	//   Variables
	
	public Logger logger=Logger.getLogger(QueueActionsAction.class);
	
	/** 
	 * Shows and saves the actions assigned to a repository queue.
	 */
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,HttpServletRequest request,HttpServletResponse response) throws Exception {
		HttpSession session = request.getSession();
		
		User user = (User)session.getAttribute("user");
		
		AppConfig appConfig = AppConfig.getAppConfig(user);
		
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
		
		appConfig.getRepositoryInstanceFacade();
		
		// Declare error list and add all errors to it.
		ErrorList errors = new ErrorList();
		
		String queueName = request.getParameter("queueName");
		
		/*
		* We need to make sure that children of "configuration.systemTables"
		* and "readonly.systemTables" can view this page.
		* If you cannot view this page, we route you to a specially built 'white' page.
		*/
		if (appConfig.isStaticDataAuthorizationEnabled()) 
		{	
			// we now have to check to see there's any context within the permission.
			Map context = new HashMap();
			// The permission check is scoped to this one system table through the context map.
			context.put("systemTable", "assignQueueAction");
			// test to see if the user has permission to access this page.
			if (
					((!appConfig.hasPermission(user,"configuration.systemTables", context)) &&
					(!appConfig.hasPermission(user,"readonly.systemTables", context))
					)
					
				)
			{
				// Without either permission the user is sent to the white page with a message key
				// instead of the screen.
				request.setAttribute("messageKey","staticdata.noPermission");
				return mapping.findForward("whitePage");
			}
		}
		
		String action = request.getParameter("action");
		
		String forward = "";
		
		String codeTableId = "assignQueueAction";
		
		// Live mode is the default; only the check below can switch it to pending.
		StaticDataMode staticDataMode = StaticDataMode.MODE_LIVE;

		if (appConfig.isStaticDataAuthorizationEnabled() && !Text.isBlank(queueName)) 
		{
			// check whether the assignQueueAction table requires authorisation
			String cacheStaticData = "cacheStaticDataTables";
			// Tables that need authorisation are exactly those present as keys in this cached map,
			// so a table not listed stays in live mode.
			Map staticDataTables = (Map)appConfig.getCachedData(cacheStaticData);
			//those tables that require authorisation 
			//are identified by them already being available in the map.
			if (staticDataTables.containsKey(codeTableId))
			{
				staticDataMode = StaticDataMode.MODE_TO_PENDING;
			}
			else
			{
				staticDataMode = StaticDataMode.MODE_LIVE;
			}
		}
		// AJAX branch: it renders no screen and returns an XML fragment through the "successXML"
		// forward.
		if(action != null &&
				action.equals("getActionCount")) {
			String actionName = request.getParameter("actionName");
			StringBuffer buffer = new StringBuffer();
			Number actionCount =
				mmFacade.getActionCount(user,
							queueName,
							actionName);
			// A null count is shown as zero, giving
			// "<response><actionCount>0</actionCount></response>".
			if(actionCount == null) {
				actionCount = new Long(0L);
			}
			// Return XML response
			
			response.setContentType("text/xml");
			// no-cache stops the browser reusing an old count when the same request is repeated.
			response.setHeader("Cache-Control", "no-cache");
			
			buffer.append("<response>");
			buffer.append("<actionCount>" +
					actionCount +
				      "</actionCount>");
			buffer.append("</response>");

			request.setAttribute("xml", buffer.toString());
			
			forward = "successXML";
		}
		else {
			// Get all system actions deleteAction, repairAction and createAction
			String systemActions =  appConfig.getProperty("repository.deleteAction") + ","
									+ appConfig.getProperty("repository.repairAction") + ","
									+ appConfig.getProperty("repository.createAction");
			request.setAttribute("systemActions", systemActions);
			
			// Arrays.asList gives a fixed-size list backed by the split array; it is passed to the
			// value object as the system action names.
			List<String> systemActionsList = Arrays.asList(systemActions.split(","));
			
			// The presence of the save parameter, not its value, marks a save.
			if(request.getParameter("save") != null) {
				// Save button was pressed
				
				if(Text.isBlank(queueName)) {
					throw new IllegalArgumentException("Missing queueName parameter");
				}
				
				// The query-by-example selects the current actions for this customer and queue; it
				// runs before the change so the audit can compare before and after.
				QBERepositoryQueueAction qbe = new QBERepositoryQueueAction();
				qbe.setCustomerId(user.getCustomerId());
				qbe.setQueueName(queueName);
				//obtain the old static data values from the db.
				List<RepositoryQueueAction> oldRepositoryQueueActionList = mmFacade.findRepositoryQueueAction(qbe);
				
				String columnPickerHiddenField  = request.getParameter("columnPickerHiddenField");
				String actionCountAction = request.getParameter("actionCountAction");
				String actionCountValue = request.getParameter("actionCountValue");
				String authenticateAction = request.getParameter("authenticatedAction");
				String authenticateActionValue = request.getParameter("authenticatedActionValue");
				String limitCheckBox = request.getParameter("limitCheckBox");
				String selectedActions = request.getParameter("selectedActions");
				// new static data values for auditing
				List<RepositoryQueueAction> newRepositoryQueueActionList = new ArrayList<RepositoryQueueAction>();
				
				if(logger.isDebugEnabled()) {
					logger.debug(
						"" +
						"###################\n\n" +
						"\tactionCountAction" + "=" + actionCountAction + "\n" +
						"\tactionCountValue" + "=" + actionCountValue + "\n" +
						"\tauthenticateAction" + "=" + authenticateAction + "\n" +
						"\tauthenticateActionValue" + "=" + authenticateActionValue + "\n" +
						"\tlimitCheckBox" + "=" + limitCheckBox + "\n" +
						"\tcolumnPickerHiddenField" + "=" + columnPickerHiddenField + "\n" +
						"\tselectedActions" + "=" + selectedActions + "\n" +
						"\n" +
						"###################"
						);
				}
				
				// All form fields for the save are gathered into this value object, which the
				// facade uses for both pending and live saves.
				RepositoryQueueActionVO repQueueActionVO = 
					new RepositoryQueueActionVO(actionCountAction, actionCountValue, columnPickerHiddenField, authenticateAction,
							authenticateActionValue, limitCheckBox, queueName, systemActionsList);
		
				if(logger.isDebugEnabled()) {
					logger.debug(
							"" +
							"###################\n\n" +
							"\tactionCountAction" + "=" + actionCountAction + "\n" +
							"\tactionCountValue" + "=" + actionCountValue + "\n" +
							"\tauthenticateAction" + "=" + authenticateAction + "\n" +
							"\tauthenticateActionValue" + "=" + authenticateActionValue + "\n" +
							"\tlimitCheckBox" + "=" + limitCheckBox + "\n" +
							"\tcolumnPickerHiddenField" + "=" + columnPickerHiddenField + "\n" +
							"\tselectedActions" + "=" + selectedActions + "\n" +
							"\n" +
							"###################"
							);
					logger.debug("repQueueActionVO: " + repQueueActionVO.toString());
				}
				
				// In pending mode nothing changes in the live table; the change waits in the
				// pending table, an alert is sent and the user is told it needs authorisation.
				if (staticDataMode.equals(StaticDataMode.MODE_TO_PENDING)) {
			    	mmFacade.insertQueueActionToPendingTable(user, repQueueActionVO);
					EjbConfig ejb = EjbConfig.getEjbConfig(user);
					sendAlerts(codeTableId, appConfig, request, ejb, user);
			    	// send pending authorisation message.
			    	errors.addError("" ,"Action pending" ,"The changes need to be authorised to take effect",0);
			    	request.setAttribute("errors", errors);
			    	//set the new static data values for auditing
					newRepositoryQueueActionList = repQueueActionVO.createDomainObjects(user);
				} else {
					// After a live update the cache is reset so later reads see the new
					// assignments, and the queue is queried again to get the after-state for the
					// audit.
					mmFacade.updateQueueActions(user, repQueueActionVO);
					appConfig.resetCache();
					//set the new static data values for auditing
					newRepositoryQueueActionList = mmFacade.findRepositoryQueueAction(qbe);
				}	
				// The audit gets the before and after lists together with the mode, so pending and
				// live changes are recorded the same way.
				mmFacade.writeRepositoryQueueAudit(user, oldRepositoryQueueActionList, newRepositoryQueueActionList, staticDataMode);
			}
			
			// Each action on the queue maps to "Y" if the facade reports it as limit based and "N"
			// otherwise.
			Map<String, String> actionsToLimits = new HashMap<String, String>();
			
			if(queueName != null) {

				// Get list of actions for this repository queue name

				List queueActionNames =
					mmFacade.getActionsForQueue(user,
									    queueName);
       	            	String queueActionNamesString = "";

				Iterator i = queueActionNames.iterator();
        	    	    	while(i.hasNext()) {
					String oneAction = (String)i.next();

					// Names are JavaScript-escaped and comma-joined, e.g. actions A and B give
					// "A,B".
					queueActionNamesString += 
						Text.escapeJavascript(oneAction);
					queueActionNamesString += (i.hasNext() ? "," : "");
					
					if (mmFacade.isLimitBased(user, oneAction,queueName))
					{
						actionsToLimits.put(oneAction, "Y");
					}
					else
					{
						actionsToLimits.put(oneAction, "N");
					}
					request.setAttribute("actionsToLimits", actionsToLimits);
         		}
				
				logger.debug("Retrieved " +
					     queueActionNames.size() +
					     " action names for queue " +
					     "'" + queueName + "'" +
					     ": " +
					     "'" + queueActionNamesString + "'");

				// If there are actions for this queue then look for an 
				// action associated with an action count
				if (queueActionNamesString != null) {
					// The facade returns "error" when more than one action carries an action
					// count; that case is only logged and nothing is highlighted.
					String highlightedInBlue = mmFacade.getActionNameWithActionCount(user, queueName);
					
					if (highlightedInBlue != null) {
						if (highlightedInBlue.equals("error")) {
							logger.debug("More than one action associated with actionCounts on " + queueName +" queue");
						} else {
							request.setAttribute("highlightedInBlue", highlightedInBlue);
							Number actionCount =
								mmFacade.getActionCount(user,
												queueName,
												highlightedInBlue);
							if(actionCount == null) {
								actionCount = new Long(0L);
							}
							request.setAttribute("actionCount", actionCount);
						}
					}
					
					// The authenticated action follows the same "error" convention; when one is
					// found the page gets a fixed value of 1 for it.
					String highlightAuthenticatedAction = mmFacade.getActionNameWithAuthentication(user, queueName);
					if (highlightAuthenticatedAction != null) {
						if (highlightAuthenticatedAction.equals("error")) {
							logger.debug("More than one action associated with actionCounts on " + queueName +" queue");
						} else {
							request.setAttribute("highlightAuthenticatedAction", highlightAuthenticatedAction);
							request.setAttribute("authenticatedActionValue", 1);
						}
					}
				}

				
				request.setAttribute("queueActionNames", queueActionNamesString);

				// Get list of defined actions so they can be used in a dropdown

				List definedActions = mmFacade.getDefinedActions(user);
				// Only the actionName column of the defined actions is passed on, for the
				// dropdown.
				List definedActionNames =
					Codec.getStructuredListColumn(definedActions,
								      "actionName");

				logger.debug("Retrieved " +
					     definedActionNames.size() +
					     " defined actions for queue");

				request.setAttribute("definedActionNames",
						     definedActionNames);
				
				// The create action is hidden for queues whose node belongs to either of the two
				// integration flows checked in isMPMorCSMFlow.
				request.setAttribute("hideCreateAction", isMPMorCSMFlow(queueName));
			}
			

			if (staticDataMode.equals(StaticDataMode.MODE_TO_PENDING)) {
				// Each pending record's key is turned into a value to compare with the queue name;
				// blank values are skipped, while every record id is kept in pIDs.
				List pendingRecords = mmFacade.getPendingRecords(user, codeTableId);
	    		List<String> pValues = new ArrayList<String>();
	    		List pIDs = new ArrayList();
	    		
   				String pValue = "";
   				String recordId = "";
				for (Iterator recIter = pendingRecords.iterator(); recIter.hasNext();)
				{
	    			Map row = (Map)recIter.next();
		    		pValue = StaticDataHelper.getValueOnRecords((String)row.get("recordKey"), false);
		    		if (!Text.isBlank(pValue)) {
		    			pValues.add(pValue);
		    		}
		    		pIDs.add(row.get("id"));
				}
				
				//if a queue name is given, there are pending records,
				//and this queue is attached to a pending record,
				//then disable the fields and issue a pending message
				if (!Text.isBlank(queueName) && pValues != null && pValues.size() > 0 && pValues.contains(queueName))
				{
					ErrorList recordInfo = new ErrorList();
					// The warning and record id are set only when the save did not just add the
					// pending message, while fields are disabled in either case.
					if (!errors.hasErrors())
					{
						// The record id is taken from pIDs at the position where the queue name is
						// found in pValues.
						recordId = pIDs.get(pValues.indexOf(queueName)).toString();
		    			request.setAttribute("recordID", recordId);
		    			recordInfo.addError("Warning" ,"No further changes can be made to this record until the previous change request has been authorised." ,0);
		    			request.setAttribute("recordInfo",recordInfo);
		    			request.setAttribute("displayWarning", true);
					}
			    	
					//set the disabled tag to true
		    		request.setAttribute("disableFields", true);
				}
			}
			// Set attribute to allow the screen to determine whether the user is in an unauthorised session	
			boolean isAuthorised = (staticDataMode == StaticDataMode.MODE_TO_PENDING);
			// The attribute is true exactly when this request runs in pending mode.
			request.setAttribute("isAuthorised", isAuthorised);
			
			String deletedNode = appConfig.getProperty("repository.deletedNode");
			String archiveNode = appConfig.getProperty("repository.archiveNode");

			/* Get list of queue names */

			NodeRegistry nodeRegistry = NodeRegistry.getInstance();

			List queueNameList = nodeRegistry.getNodeNames();

			// Sort queue names

			Collections.sort(queueNameList);
			// System queues and the configured deleted and archive nodes are not offered for
			// selection; List.remove removes only the first match and does nothing if the name is
			// absent.
			queueNameList.remove("Error");
			queueNameList.remove("Alert");
			queueNameList.remove("Log");
			queueNameList.remove(deletedNode);
			queueNameList.remove(archiveNode);

			request.setAttribute("queueNames", queueNameList);
			request.setAttribute("queueName", queueName);

			// Get all system actions deleteAction, repairAction and createAction
			systemActions =  appConfig.getProperty("repository.deleteAction") + ","
							 + appConfig.getProperty("repository.repairAction") + ","
							 + appConfig.getProperty("repository.createAction");
	
			request.setAttribute("systemActions", systemActions);
			
			forward = "success";
		}
		return mapping.findForward(forward);
	}

	/**
	 * Returns true only when the node's integration flow name is exactly one of the two flow names
	 * below; a null flow name gives false.
	 */
	private boolean isMPMorCSMFlow(final String nodeName) {
		NodeRegistry nodeRegistry = NodeRegistry.getInstance();
		
		String integrationFlowName = nodeRegistry.getIntegrationFlowName(nodeName);

		return ("MPMFlow.PaymentManagerWorkFlow.IntegrationFlow".equals(integrationFlowName) ||
				"CSMFlow.CSMWorkflow.IntegrationFlow".equals(integrationFlowName));
	}
	
	/**
	 * Builds a StaticDataAuthorisationRequired alert naming the user and the readable table name
	 * and sends it through the JDBC template from the EJB config.
	 */
	private void sendAlerts(final String codeTableId, final AppConfig appConfig, final HttpServletRequest request,
			  final EjbConfig ejbConfig, final User user)
	{
		try {
			SecurityContext context = appConfig.getSecurityContext();
			JdbcTemplate jt = ejbConfig.getJdbcTemplate();
			String staticUsr = user.getUsername();
			String staticTab = getCodeTableNameFromCache(codeTableId, appConfig, request);
			AlertInfo alertInfo = new AlertInfo();
			alertInfo.setStaticUser(staticUsr);
			alertInfo.setStaticTable(staticTab);
			alertInfo.setAlertType(AlertType.StaticDataAuthorisationRequired.toString());
			Alerter alerter = new Alerter(alertInfo.getAlertType(), 0L, jt);
			alerter.send(alertInfo, jt, context);
		} catch (Exception exc) {
			// The exception is swallowed so that the business flow
			// continues even if the alert cannot be sent.
			exc.printStackTrace();
		}
		
	}
	
	/**
	 * Finds the code table first in the cached "codeTables" map and then in "systemControlData",
	 * and throws IllegalArgumentException if it is in neither; inside sendAlerts that exception is
	 * caught.
	 */
	private String getCodeTableNameFromCache(final String codeTableId, final AppConfig appConfig, final HttpServletRequest request) throws IllegalArgumentException
	{
		boolean found = false;
		String codeTableString = "";
		String codeTableKey = "";
		HttpSession session = request.getSession();
		User user = (User)session.getAttribute("user");
		ResourceBundle bundle = AppConfig.getBundle("codeTable", user);
		Map mapCache = (Map)appConfig.getCachedData("codeTables");
		if (mapCache != null && mapCache.containsKey(codeTableId))
		{
			found = true;
			bundle = AppConfig.getBundle("codeTables", user);
			codeTableKey = "codeTable";
		}
		if (!found)
		{
			mapCache = (Map)appConfig.getCachedData("systemControlData");
			if (mapCache != null && mapCache.containsKey(codeTableId))
			{
				found = true;
				bundle = AppConfig.getBundle("systemControlData", user);
				codeTableKey = "systemControlData";
			}
		}
		if (!found) 
		{
			throw new IllegalArgumentException(
			"StaticDataAuthorisation : codeTableId '" + codeTableId + "'not found.");
		}
		CodeTable codeTable = (CodeTable)mapCache.get(codeTableId);
		// The assignQueueAction and template tables use fixed label keys, compared ignoring case.
		if (codeTableId.equalsIgnoreCase("assignqueueaction") || codeTableId.equalsIgnoreCase("template")) 
		{
			if (codeTableId.equalsIgnoreCase("assignqueueaction")) 
			{
				codeTableKey = "codeTables.assignQueueAction.name"; 
			}
			else
			{
				codeTableKey = "codeTables.template.name";
			}
		}
		else
		{ 
			// Any other table's key is built from the cache name and its resource key, e.g.
			// resource key R in systemControlData gives "systemControlData[R].name".
			codeTableKey = codeTableKey + "[" + codeTable.getResourceKey() + "].name";
		}
		codeTableString = bundle.getString(codeTableKey);
		return codeTableString;
	}	
}
