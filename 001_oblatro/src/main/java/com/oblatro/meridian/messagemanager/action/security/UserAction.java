/*
 * Serves the user-security administration page as a Struts action. It admits only callers who hold
 * a security role, then reads request parameters and session state. It dispatches on the "action"
 * parameter, or on the addCondition, editCondition and delete parameters, to change users, role
 * assignments, permissions, permission filter conditions or limit data through a SecurityContext.
 * It then rebuilds the user list, role lists, permission grids and limit grid as request
 * attributes for the view. The filter being edited is a QueryData kept in the session between
 * requests and dropped when a request carries no action.
 */
package com.oblatro.meridian.messagemanager.action.security;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.DateUtils;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.jexl.ast.TopLevelExpression;
import com.oblatro.meridian.messagemanager.action.query.QuerySupport;
import com.oblatro.meridian.messagemanager.criteria.ConditionData;
import com.oblatro.meridian.messagemanager.criteria.ExpressionTools;
import com.oblatro.meridian.messagemanager.criteria.QueryData;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.struts.ActionBase;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.LimitData;
import com.oblatro.meridian.security.Permission;
import com.oblatro.meridian.security.ResourceCriteria;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.util.BooleanAdaptatron;
import com.oblatro.meridian.webapp.taglib.GridViewTag;

import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Controller;

/**
 * Stateless apart from static constants and the logger: every per-request value lives in locals of
 * execute or in the HTTP session, so one instance can serve concurrent requests.
 */
@Controller 
public class UserAction extends ActionBase
{
	public static final String _revision = "$Id: UserAction.java,v 1.53 2014-09-16 13:06:06 devuser Exp $";
	private static Logger logger = Logger.getLogger(UserAction.class.getName());
	/**
	 * Maximum length accepted for a user name by validateCharacterLength. It is also sent to the
	 * view as userIdLength when the enableExtendedUserId property is "true".
	 */
	private static final int USER_NAME_LENGTH = 50;
	/**
	 * Maximum length accepted for a user id by validateCharacterLength, and the default
	 * userIdLength sent to the view.
	 */
	private static final int USER_ID_LENGTH = 20;
	
	/**
	 * Case-insensitive prefix test used by the user-id filter. A null text or prefix gives false,
	 * and an empty prefix matches any non-null text. Both strings are upper-cased in the default
	 * locale before comparison, so "jsmith" with prefix "JS" gives true.
	 */
	public static boolean startsWithIgnoreCase(String text, String prefix) {
		if(text == null || prefix == null) { return false; }
		
		text = text.toUpperCase();
		prefix = prefix.toUpperCase();
		
		return text.startsWith(prefix);
	}
	
	/* (non-Javadoc)
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Collects validation and method errors. Each mutating branch checks hasErrors before
		// calling the security context, and the list is handed to the view as "errors" whatever
		// the outcome.
		ErrorList errorlist = new ErrorList();
    	HttpSession session = request.getSession();
		User user = (User) session.getAttribute("user");
		QuerySupport querySupport = new QuerySupport(); 
    	AppConfig appConfig = AppConfig.getAppConfig(user);
    	// Per-user settings from the session. The code reads host group, timezone, date format and
    	// saved grid columns from it without a null check, so it must be present.
    	Map userConfig = (Map) session.getAttribute("userConfig");
    	ResourceBundle securityBundle = AppConfig.getBundle("security", user);
		
		String mode = null;
		String action = null;
    	String currentUser = null, currentUserName = null, currentuserEmail = null;
		String currentPermission = null;
		String currentActivity = null;
		String currentResource = null;
		String newUserName = null;
		String newUserId = null;
		String newUserEmail = null;
		String isNewUser = null;
		String userToCopyPermissionsFrom = null;
		String dualFactorStatus = null;
		String enabled2Fa = null;
		String live = null;
		String applicationId = null;
		String applicationName = null;
		// Stays "success" for every path except the role check, which returns "whitePage" early.
		String forward = "success";
		List roles = null, roleDetails = null, rolesAvailable = null, userDetails = null;
		List permissions = null, permissionsAvailable = null, conditions = null;
		QueryData queryData = null;
		ConditionData conditionData = null;
		// Stays -1 unless the conditionIndex parameter is non-blank. A non-numeric value makes
		// parseInt throw NumberFormatException before any action runs.
		int conditionIndex = -1;
		boolean saveRequired = false;
		Map requestParams = new HashMap();
		// permReadonly and permAvailableReadonly start true and only become false in permission
		// mode, when the selected activity.resource matches a row of the assigned or available
		// grid.
		boolean readonly = false, userSelected = false, userReadonly = false, permReadonly = true, permAvailableReadonly = true;
		boolean strictAuthorizationEnabled = false;
		boolean successfullySavedLimitData = false;
		
		// check if strict authorization is enabled
		String strictAuthorizationLevel = Text.strDefault((String)appConfig.get("webapp.strictAuthorization.level"),"0");
		logger.debug("UserAction.execute : strictAuthorizationLevel = #"+strictAuthorizationLevel+"#");
		if(strictAuthorizationLevel.equals("1") || strictAuthorizationLevel.equals("2")) {
			strictAuthorizationEnabled = true;
		}
		logger.debug("UserAction.execute : strictAuthorizationEnabled = #"+strictAuthorizationEnabled+"#");
		
		// Gate on the caller's roles in the default security context. Without Security Officer,
		// Security Administrator, Security Authoriser or Developer the request goes to the white
		// page with message key noviewpermission, and nothing else runs.
		List secRoles = appConfig.getSecurityContext().getRolesForUser(user.getUsername());
		if (!secRoles.contains("Security Officer") && !secRoles.contains("Security Administrator") && !secRoles.contains("Security Authoriser") && !secRoles.contains("Developer")) {
			request.setAttribute("messageKey","noviewpermission");
			forward = "whitePage";
			return mapping.findForward(forward);
		}
		// Of the four admitted roles only Security Authoriser gives false. The flag is handed to
		// the view as canModify.
		boolean canModify = secRoles.contains("Security Administrator") ||
		                    secRoles.contains("Security Officer") ||
		                    secRoles.contains("Developer");
		
		live = request.getParameter("live");
		applicationId = request.getParameter("applicationId");
		applicationName = request.getParameter("applicationName");
		String rolesCSV = request.getParameter("roles");
		String userRole = request.getParameter("userRole");
		
		queryData = (QueryData)session.getAttribute("queryData");
		// A blank condition bound to the session query, used as the condition editor. It is
		// rebuilt whenever a branch below resets the editor.
		conditionData = new ConditionData(queryData);
		if(!Text.isBlank(request.getParameter("conditionIndex"))){
			conditionIndex = Integer.parseInt(request.getParameter("conditionIndex"));
		}
		currentPermission = request.getParameter("currentPermission");		
		if(!Text.isBlank(currentPermission)) {
			// currentPermission has the form activity.resource and is split at the first dot.
			// "update.queue" gives activity "update" and resource "queue", while "a.b.c" gives "a"
			// and "b.c". A value with no dot makes substring throw
			// StringIndexOutOfBoundsException.
			currentActivity = currentPermission.substring(0, currentPermission.indexOf("."));
			currentResource = currentPermission.substring(currentPermission.indexOf(".")+1);
		}
		currentUser = request.getParameter("currentUser"); 
		newUserName = request.getParameter("userName");
		newUserId = request.getParameter("userId");
		newUserEmail = request.getParameter("email");
		isNewUser = request.getParameter("isNewUser");
		userToCopyPermissionsFrom = request.getParameter("userToCopy");
		// 2FA status defaults to "N" when the enable2FA parameter is missing or empty.
		dualFactorStatus = request.getParameter("enable2FA");
		if (dualFactorStatus == null || dualFactorStatus.equals("")) {
			dualFactorStatus = "N";
		}
		// Set on every request, whatever the mode or action.
		request.setAttribute("currencies", getCurrencyData());		
		
		// Defaults to application 1. The value is later turned into a Long, so a non-numeric id
		// throws NumberFormatException.
		if (Text.isBlank(applicationId)) {
			applicationId = "1";
		}
		
		SecurityContext securityContext = null;
		// With no "live" parameter the page edits a mutable context for this application and
		// acting user, using the strict variant when strict mode is on. With "live" present it
		// reads the application's shared context and readonly is set, which later forces every
		// grid to read-only and clears the user selection.
		if(Text.isBlank(live)) {
			if (strictAuthorizationEnabled) {
				securityContext = appConfig.getMutableStrictSecurityContext(new Long(applicationId),user.getUsername());
			} else {
				securityContext = appConfig.getMutableSecurityContext(new Long(applicationId),user.getUsername());
			}
		} else {
			securityContext = appConfig.getSecurityContext(new Long(applicationId));
			readonly = true;
		}
		
		// get current hostgroup (needed by DateUtils.getQueryDateValues)
    	String currentHostGroupId = (String) userConfig.get("currentHostGroupId");
    	// Timezone, market centres and host groups feed DateUtils.getQueryDateValues. The
    	// resulting dateValues are needed when stored criteria strings are turned back into
    	// QueryData.
    	String userTimezone = (String) userConfig.get("timezone");
    	long currentHostGroup = -1;
    	if (!Text.isBlank(currentHostGroupId))  {
    		currentHostGroup = new Long(currentHostGroupId).longValue();
    	}
    	// A host group of -1 means none is configured and is passed as null.
    	Map dateValues = DateUtils.getQueryDateValues(userTimezone,(List)appConfig.getCachedData("marketCentres"),(List)appConfig.getCachedData("hostGroups"), currentHostGroup == -1 ? null: new Long(currentHostGroup));
		
		mode = request.getParameter("mode");
		// Defaults to "role". The code also handles "permission" and "limits", which decide what
		// is loaded and exported after the action runs.
		if(mode == null) mode = "role";
		action = request.getParameter("action");
		logger.debug("UserAction.execute : mode = "+mode);
		logger.debug("UserAction.execute : action = "+action);
		// A request with no action starts from scratch by removing the session filter. Setting
		// action to "" lets the equals tests below run without null checks.
		if(action==null){
			action = "";
			session.removeAttribute("queryData"); 
			queryData = null;
		}
		
		// Switching mode drops the filter being edited and the selected permission. The session
		// attribute is overwritten with null at the end.
		if("changeMode".equals(action)){
			queryData = null;
			currentResource = null;
			currentActivity = null;
		}
    	else if("addUser".equals(action)){
    		// Each mutating branch accepts only POST. Any other method records "Invalid http
    		// method used." and changes nothing, but the page is still rebuilt.
    		if("POST".equalsIgnoreCase(request.getMethod())){
	    		// Copies the request parameters into requestParams and registers that map with the
	    		// error list. Field values such as cloneUser are then read back through
	    		// getFieldValue, and field labels are localised from the security bundle keys
	    		// "user.{0}.label".
	    		Codec.setFromRequest(requestParams, request);
	    		errorlist.setValidatedObject(requestParams, "{0}", securityBundle, "user.{0}.label", user.getLocale());
	    		
	    		// Checks mandatory fields first, then forbidden characters and maximum length for
	    		// both the id and the name. Any error skips creation.
	    		validateRequest(errorlist);
	    		validateCharacters(newUserId,"userId",errorlist);
	    		validateCharacterLength(newUserId,"userId",errorlist);
	    		validateCharacters(newUserName,"userName",errorlist);
	    		validateCharacterLength(newUserName,"userName",errorlist);
	    		
	    		User newUser = new User();
	    		newUser.setUsername(newUserId);
	    		newUser.setName(newUserName);
	    		newUser.setEmailAddress(newUserEmail);
	    		newUser.setCustomerId(user.getCustomerId());
	    		if(!errorlist.hasErrors()){
	    			MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
	    			// cloneUser "Y" creates the user as a copy of userToCopy. Any other value
	    			// creates a plain user.
	    			if(!"Y".equals(errorlist.getFieldValue("cloneUser"))){
	    				logger.debug("UserAction.execute : cloneUser = #"+errorlist.getFieldValue("cloneUser")+"#");
	    				try {
	    					if (strictAuthorizationEnabled) {
	    						logger.debug("UserAction.execute : creating new user with strict authorization enabled");
	    						securityContext.addUser(newUser,user.getUsername());
	    					} else {
	    						logger.debug("UserAction.execute : creating new user with strict authorization disabled");
	    						securityContext.addUser(newUser);
	    					}
	    				}
	    				catch(ServerException se){
	    					// A ServerException whose cause is a RemoteException wrapping a
	    					// DataIntegrityViolationException is reported as a duplicate userId
	    					// error. Any other ServerException propagates out of execute.
	    					if(se.getCause() instanceof RemoteException && se.getCause().getCause() instanceof DataIntegrityViolationException){
	    						if(logger.isDebugEnabled())logger.debug("Exception whilst adding user",se);
	    						errorlist.addError("userId","Duplicate user", "The user '"+newUserId+"' already exists");
	    					}
	    					else {
	    						throw(se);
	    					}
	    				}
	    				if(!errorlist.hasErrors())
	    				{
	    					logger.debug("UserAction.execute : Creating new user.");
		    				// Options are created only after the security user was added without
		    				// error, using "newuser" as the source.
		    				mmFacade.createUserOptions(newUser,"newuser");
	    				}
	    			} else{
	    				try	{// clone the new user from the selected user
	    					if (strictAuthorizationEnabled) {
	    						logger.debug("UserAction.execute : Cloning user with strict authorization enabled");
	    						securityContext.addUserAs(newUser,userToCopyPermissionsFrom,user.getUsername());
	    					} else {
	    						logger.debug("UserAction.execute : Cloning user with strict authorization disabled");
	    						securityContext.addUserAs(newUser,userToCopyPermissionsFrom);
	    					}
	    				}
	    				catch(ServerException se){
	    					if(se.getCause() instanceof RemoteException && se.getCause().getCause() instanceof DataIntegrityViolationException){
	    						if(logger.isDebugEnabled())logger.debug("Exception whilst adding user",se);
	    						errorlist.addError("userId","Duplicate user", "The user '"+newUserId+"' already exists");
	    					}
	    					else {
	    						throw(se);
	    					}
	    				}
	    				if(!errorlist.hasErrors())
	    				{
	    					logger.debug("UserAction.execute : Creating new user "+newUserId+" from "+userToCopyPermissionsFrom);
	    					// For a clone the new user's options are copied from the source user
	    					// id rather than from "newuser".
	    					mmFacade.createUserOptions(newUser,userToCopyPermissionsFrom);
	    				}
	    			}
	    			// Clears the selection whenever validation passed, including when the add then
	    			// failed as a duplicate.
	    			currentUser = null;
	    		}
    		} else{
    			logger.debug("Invalid http method used");
    			errorlist.addError("", "Invalid http method used.");
    		}
    	}
		else if("updateUserWith2Fa".equals(action)) {
    		if("POST".equalsIgnoreCase(request.getMethod())){
	    		Codec.setFromRequest(requestParams, request);
	    		errorlist.setValidatedObject(requestParams, "{0}", securityBundle, "user.{0}.label", user.getLocale());
	    		
	    		validateRequest(errorlist);
	    		validateCharacters(newUserId,"userId",errorlist);
	    		validateCharacterLength(newUserId,"userId",errorlist);
	    		
	    		validateCharacterLength(newUserName,"userName",errorlist);
	    		if(!errorlist.hasErrors()){
	    			MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
	    			if(!"Y".equals(errorlist.getFieldValue("cloneUser"))){
	    				try {
	    					securityContext.addUserWith2Fa(newUserId,newUserName, dualFactorStatus);
	    				}
	    				catch(ServerException se){
	    					if(se.getCause() instanceof RemoteException && se.getCause().getCause() instanceof DataIntegrityViolationException){
	    						if(logger.isDebugEnabled())logger.debug("Exception whilst adding user",se);
	    						errorlist.addError("userId","Duplicate user", "The user '"+newUserId+"' already exists");
	    					}
	    					else {
	    						throw(se);
	    					}
	    				}
	    				if(!errorlist.hasErrors())
	    				{
	    					logger.debug("************* user options 1 ");
	    					User newUser = new User();
				    		newUser.setUsername(newUserId);
				    		newUser.setCustomerId(user.getCustomerId());
	    					mmFacade.createUserOptions(newUser,"newuser");
	    				}
	    			} else{
	    				try	{// clone the new user from the selected user
	    					securityContext.addUserAsWith2Fa(newUserId,newUserName, dualFactorStatus, userToCopyPermissionsFrom);
	    				}
	    				catch(ServerException se) {
	    					if(se.getCause() instanceof RemoteException && se.getCause().getCause() instanceof DataIntegrityViolationException){
	    						if(logger.isDebugEnabled())logger.debug("Exception whilst adding user",se);
	    						errorlist.addError("userId","Duplicate user", "The user '"+newUserId+"' already exists");
	    					}
	    					else {
	    						throw(se);
	    					}
	    				}
	    				if(!errorlist.hasErrors())
	    				{
	    					User newUser = new User();
	    					newUser.setUsername(newUserId);
				    		newUser.setCustomerId(user.getCustomerId());
							mmFacade.createUserOptions(newUser, userToCopyPermissionsFrom);
	    				}
	    			}
	    			currentUser = null;
	    		}
    		} else{
    			logger.debug("Invalid http method used");
    			errorlist.addError("", "Invalid http method used.");
    		}
    	}
		
		else if("updateUser".equals(action)){
    		if("POST".equalsIgnoreCase(request.getMethod())){	
	    		// Builds the updated user from the selected id, the submitted name, email and 2FA
	    		// status, and the caller's customer id. No field validation is applied.
	    		User userToUpdate = new User();
	    		userToUpdate.setUsername(currentUser);
	    		userToUpdate.setName(newUserName);
	    		userToUpdate.setEmailAddress(newUserEmail);
	    		userToUpdate.setCustomerId(user.getCustomerId());
	    		userToUpdate.set2FaEnabled(dualFactorStatus);
	    		securityContext.updateUser(userToUpdate);
	    		if (strictAuthorizationEnabled) {
	    			securityContext.updateUser(userToUpdate, user.getUsername());
	    		} else {
	    			securityContext.updateUser(userToUpdate);
	    		}
    		} else{
    			logger.debug("Invalid http method used");
    			errorlist.addError("", "Invalid http method used.");
    		}
    	}
    	else if("removeUser".equals(action)){
    		if("POST".equalsIgnoreCase(request.getMethod())){
	    		if (strictAuthorizationEnabled) {
	    			logger.debug("UserAction.execute : Deleting user with strict authorization enabled");
	    			// currentUser is cleared after removal so no user is selected on the rebuilt
	    			// page.
	    			securityContext.removeUser(currentUser,user.getUsername());
	    		} else {
	    			logger.debug("UserAction.execute : Deleting user with strict authorization disabled");
	    			securityContext.removeUser(currentUser);
	    		}
	    		currentUser = null;
    		} else{
    			logger.debug("Invalid http method used");
    			errorlist.addError("", "Invalid http method used.");
    		}
    	}
	
		else if("selectUser".equals(action)){
    		if("POST".equalsIgnoreCase(request.getMethod())){
    		
    		// Enable2FA start
    		User testUser = new User();
    		testUser.setUsername(currentUser);
    		testUser.setName(newUserName);
    		testUser.setCustomerId(user.getCustomerId());
    		testUser.set2FaEnabled(dualFactorStatus);
    		enabled2Fa = securityContext.get2FaEnabled(testUser);
    		request.setAttribute("enabled2Fa", enabled2Fa);
    		// Enable2FA end
	    		if (queryData != null) queryData = null;
				currentResource = null;
				currentActivity = null;
	    	} else{
				logger.debug("Invalid http method used");
				errorlist.addError("", "Invalid http method used.");
			}
    	}
    	
		else if("addRoles".equals(action)){
    		if("POST".equalsIgnoreCase(request.getMethod())){	
    		
    		
    		// The roles parameter is split on commas, so "Auditor,Operator" gives two role names.
    		// Whitespace is not trimmed, and a missing roles parameter throws
    		// NullPointerException.
    		List roleslist = Arrays.asList(rolesCSV.split(","));
    			logger.debug("UserAction.execute(): 1. About to add roles - "+roleslist+" to user "+currentUser);
	    		if (strictAuthorizationEnabled) {
	    			logger.debug("UserAction.execute : Adding roles to user with strict authorization enabled");
	    			securityContext.addRolesToUser(currentUser,roleslist,user.getUsername());
	    		} else {
	    			logger.debug("UserAction.execute : Adding roles to user with strict authorization disabled");
	    			securityContext.addRolesToUser(currentUser,roleslist);
	    		}
    		} else{
    			logger.debug("Invalid http method used");
    			errorlist.addError("", "Invalid http method used.");
    		}
    	}	
	 	else if("removeRoles".equals(action)){
    		if("POST".equalsIgnoreCase(request.getMethod())){
    		List roleslist = Arrays.asList(rolesCSV.split(","));
	    		if (strictAuthorizationEnabled) {
	    			logger.debug("UserAction.execute : Deleting roles from user with strict authorization enabled");
	    			securityContext.removeRolesFromUser(currentUser, roleslist,user.getUsername());
	    		} else {
	    			logger.debug("UserAction.execute : Deleting roles from user with strict authorization disabled");
	    			securityContext.removeRolesFromUser(currentUser, roleslist);
	    		}
    		} else{
    			logger.debug("Invalid http method used");
    			errorlist.addError("", "Invalid http method used.");
    		}
    	}	
		else if("addPermission".equals(action)){
    		if("POST".equalsIgnoreCase(request.getMethod())){
	    		// Complex resources may carry a filter. If the session query has conditions it is
	    		// serialised to an expression string and stored with the permission. Otherwise
	    		// null criteria are passed, which grants the permission without a filter.
	    		if(QueryData.isResourceComplex(currentResource,appConfig.isStaticDataAuthorizationEnabled())){
	    			if(queryData != null && queryData.getConditions().size() != 0) {
			    		TopLevelExpression expression = queryData.toExpression();
			    		String expressionString = ExpressionTools.expressionToString(expression);
			    		if (strictAuthorizationEnabled) {
			    			logger.debug("UserAction.execute : Adding permission to user with strict authorization enabled");
			    			securityContext.addPermissionToUser(currentUser, currentResource, currentActivity, expressionString,user.getUsername());
			    		} else {
			    			logger.debug("UserAction.execute : Adding permission to user with strict authorization disabled");
			    			securityContext.addPermissionToUser(currentUser, currentResource, currentActivity, expressionString);
			    		}
	    			} else {
			    		if (strictAuthorizationEnabled) {
			    			logger.debug("UserAction.execute : Adding permission to user with strict authorization enabled");
			    			securityContext.addPermissionToUser(currentUser, currentResource, currentActivity, null, user.getUsername());
			    		} else {
			    			logger.debug("UserAction.execute : Adding permission to user with strict authorization disabled");
			    			securityContext.addPermissionToUser(currentUser, currentResource, currentActivity, null);
			    		}
	    			}
		    		// Resets the condition editor to a blank condition on the current query.
		    		conditionData = new ConditionData(queryData);
	    		} else {
		    		if (strictAuthorizationEnabled) {
		    			logger.debug("UserAction.execute : Adding permission to user with strict authorization enabled");
		    			securityContext.addPermissionToUser(currentUser, currentResource, currentActivity, null, user.getUsername());
		    		} else {
		    			logger.debug("UserAction.execute : Adding permission to user with strict authorization disabled");
		    			securityContext.addPermissionToUser(currentUser, currentResource, currentActivity, null);
		    		}
	    		}
    		} else{
    			logger.debug("Invalid http method used");
    			errorlist.addError("", "Invalid http method used.");
    		}
    	}	
    	else if("updatePermission".equals(action)){
    		if("POST".equalsIgnoreCase(request.getMethod())){
	    		// Only complex resources have criteria to update, so a simple resource makes this
	    		// branch do nothing.
	    		if(QueryData.isResourceComplex(currentResource, appConfig.isStaticDataAuthorizationEnabled())){
					ResourceCriteria criteria = null;
		    		if(queryData != null){
		    			if(queryData.getConditions().size() != 0){
		    				// Refreshes the session query from the request before serialising, so
		    				// the expression reflects the submitted form.
		    				Codec.setFromRequest(queryData,request, new String[]{"aggregate"});
				    		TopLevelExpression expression = queryData.toExpression();
				    		String expressionString = ExpressionTools.expressionToString(expression);
							if (strictAuthorizationEnabled) {
								logger.debug("UserAction.execute : Updating permission of user with strict authorization enabled");
								securityContext.updatePermissionForUser(currentUser, currentResource, currentActivity, expressionString,user.getUsername());
							} else {
								logger.debug("UserAction.execute : Updating permission of user with strict authorization disabled");
								securityContext.updatePermissionForUser(currentUser, currentResource, currentActivity, expressionString);
							}
		    			} else {
							if (strictAuthorizationEnabled) {
								logger.debug("UserAction.execute : Updating permission of user with strict authorization enabled");
								securityContext.updatePermissionForUser(currentUser, currentResource, currentActivity, null, user.getUsername());
							} else {
								logger.debug("UserAction.execute : Updating permission of user with strict authorization disabled");
								securityContext.updatePermissionForUser(currentUser, currentResource, currentActivity, null);
							}
		    			}
		    		}
		    		else logger.error("This should never happen. Update button only should be enabled for complex permissions.");
		    		conditionData = new ConditionData(queryData);
	    		}
    		} else{
    			logger.debug("Invalid http method used");
    			errorlist.addError("", "Invalid http method used.");
    		}
    	}	
    	else if("removePermission".equals(action)) {
    		if("POST".equalsIgnoreCase(request.getMethod())){
	    		if (strictAuthorizationEnabled) {
	    			logger.debug("UserAction.execute : Deleting permission of user with strict authorization enabled");
	    			// Uses the activity and resource parsed from currentPermission for the
	    			// selected user.
	    			securityContext.removePermissionFromUser(currentUser, currentResource, currentActivity,user.getUsername());
	    		} else {
	    			logger.debug("UserAction.execute : Deleting permission of user with strict authorization disabled");
	    			securityContext.removePermissionFromUser(currentUser, currentResource, currentActivity);
	    		}
    		} else{
    			logger.debug("Invalid http method used");
    			errorlist.addError("", "Invalid http method used.");
    		}
    	}
    	else if("selectAvailablePermission".equals(action)) {
    		if("POST".equalsIgnoreCase(request.getMethod())){
				// Selecting an unassigned complex permission starts an empty SECURITY query on the
				// underlying resource. A simple permission needs no filter, so the query is
				// dropped.
				if(QueryData.isResourceComplex(currentResource, appConfig.isStaticDataAuthorizationEnabled())){
					String resource = QueryData.getUnderlyingResource(currentResource);
					queryData = new QueryData(resource);
					queryData.setQueryCategory("SECURITY");
		    		conditionData = new ConditionData(queryData);
				} else {
					queryData = null;
				}
    		} else{
    			logger.debug("Invalid http method used");
    			errorlist.addError("", "Invalid http method used.");
    		}
    	}
    	else if("selectPermission".equals(action)) {
    		if("POST".equalsIgnoreCase(request.getMethod())){
				if(QueryData.isResourceComplex(currentResource, appConfig.isStaticDataAuthorizationEnabled())){
					// The audit activity on systemTables or systemControlData has no filter data
					// when static data authorization is on, so no query is built.
					if((currentResource.equals("systemTables") || currentResource.equals("systemControlData")) && currentActivity.equals("viewaudit") && appConfig.isStaticDataAuthorizationEnabled()){
						// There is no complex data for system audit so don't bother getting it
						queryData = null;
					} else {
						List allPermissions = securityContext.loadUserPermissions(currentUser);
						ResourceCriteria criteria = null;
						TopLevelExpression expression = null;
						// Scans every permission of the selected user for the chosen activity and
						// resource. If several match, the last match supplies the criteria.
						for(Iterator i = allPermissions.iterator(); i.hasNext(); ) {
							Permission permission = (Permission) i.next();
							logger.debug("Permission =  "+permission.getActivity()+"."+permission.getResource());
							if(permission.getActivity().equals(currentActivity) && permission.getResource().equals(currentResource)){
								logger.debug("Current permission matches selected Permission - getting resource criteria");
								criteria = permission.getResourceCriteria();
							}
						}
						String resource = QueryData.getUnderlyingResource(currentResource);
						// Stored criteria are parsed into an expression and then into an editable
						// QueryData, using dateValues for date conditions. With no criteria the
						// editor starts from an empty query on the underlying resource.
						if(criteria != null){
							expression = ExpressionTools.stringToExpression(criteria.getCriteriaString());
							queryData = ExpressionTools.expressionToQueryData(appConfig, resource, expression, dateValues, appConfig.isStaticDataAuthorizationEnabled());
							queryData.setQueryCategory("SECURITY");
						}
						else{
							queryData = new QueryData(resource);
							queryData.setQueryCategory("SECURITY");
						}
						conditionData = new ConditionData(queryData);
					} 
				} else {
					queryData = null;
				}
    		} else {
    			logger.debug("Invalid http method used");
    			errorlist.addError("", "Invalid http method used.");
    		}
    	}
    	else if(action.equals("getCondition")){
    		if("POST".equalsIgnoreCase(request.getMethod())){
    		// Loads the condition at conditionIndex into the editor and returns its index to the
    		// view. A null session query or an out-of-range index throws.
    		conditionData = (ConditionData) queryData.getConditions().get(conditionIndex);
    		request.setAttribute("conditionIndex", new Long(conditionIndex));
    		} else{
    			logger.debug("Invalid http method used");
    			errorlist.addError("", "Invalid http method used.");
    		}
    	}else if(action.equals("deleteCondition")){
    		if("POST".equalsIgnoreCase(request.getMethod())){
    			// Removes the condition at conditionIndex from the session query. saveRequired
    			// tells the view the filter has unsaved changes.
    			queryData.getConditions().remove(conditionIndex);
    			saveRequired = true;
    		} else{
    			logger.debug("Invalid http method used");
    			errorlist.addError("", "Invalid http method used.");
    		}
    	}else if(action.equals("updateLimitData")){
    		if("POST".equalsIgnoreCase(request.getMethod())){
    			logger.debug("UserAction.execute() updateLimitData");
    			// Limit data is only written when a user is selected. Otherwise the branch only
    			// logs.
    			if (currentUser != null && currentUser.trim().length() > 0) { // check if user defined
    				logger.debug("Attempting to update user limit data for " + currentUser + " ...");
		    		Codec.setFromRequest(requestParams,request);
		    		errorlist.setValidatedObject(requestParams, "{0}", securityBundle, "user.{0}.label", user.getLocale());
		    		validateLimitData(errorlist);
		    		if(!errorlist.hasErrors())
		    		{
		    			logger.debug("Updating user limit data for user " + currentUser + " ...");
		    			LimitData limitData = new LimitData();
		    			
			    		// A blank amount is treated as "0.0" before parsing.
			    		String limitAmount = request.getParameter("actionLimitAmount");
			    		if ((limitAmount == null) || (limitAmount.trim().length() == 0))
			    			limitAmount = "0.0";
			    		
			    		limitData.setLimitCurrency( request.getParameter("actionLimitCurrency"));
			    		// The amount is parsed against the chosen currency using the amount
			    		// pattern derived from the security bundle.
			    		Pattern regexPattern = getLimitAmountRegexp(securityBundle);
			    		limitData.setLimitAmount(limitAmount, limitData.getLimitCurrency(), regexPattern);
			    		limitData.setLimitUnlimited( request.getParameter("actionLimitUnlimited"));
			    		limitData.setLimitQueue(request.getParameter("actionLimitQueue"));
			    		limitData.setLimitAction( request.getParameter("actionLimitAction"));
			    		String previousQueue = request.getParameter("previousActionLimitQueue");
			    		String previousAction = request.getParameter("previousActionLimitAction");
			    		LimitData oldLimitData = null;
			    		// A limit is new when either previousActionLimitQueue or
			    		// previousActionLimitAction is blank. When both are present it is an edit,
			    		// and oldLimitData is built from the previous values.
			    		if ((previousQueue == null) || (previousQueue.trim().length() == 0) ||
			    				(previousAction == null) || (previousAction.trim().length() == 0))
			    		{
			    			// not updating a limit
			    		}
			    		else // updating a limit
			    		{
			    			oldLimitData = new LimitData();
			    			oldLimitData.setLimitQueue(previousQueue);
			    			oldLimitData.setLimitAction(previousAction);
			    			String oldLimitAmount = request.getParameter("actionLimitAmount");
							if ((oldLimitAmount == null) || (oldLimitAmount.trim().length() == 0))
								oldLimitAmount = "0.0";
							oldLimitData.setLimitCurrency(request.getParameter("previousActionLimitCurrency"));
			    			oldLimitData.setLimitAmount(oldLimitAmount, limitData.getLimitCurrency());
				    		oldLimitData.setLimitUnlimited(request.getParameter("previousActionLimitUnlimited"));				    		
				    		logger.debug("RoleAction: Previous user limit data: "+oldLimitData.toString());
			    		}
			    		// deleteUserLimitData runs with the new values when the limit is new or
			    		// when its queue/action pair differs from the previous one. For example,
			    		// moving from queue Q1/release to Q2/release deletes with Q2/release and
			    		// then updates. When the pair is unchanged only updateUserLimitData runs.
			    		if ((oldLimitData == null) ||
			    				(!(oldLimitData.getLimitAction().equals( limitData.getLimitAction())
				    			   && oldLimitData.getLimitQueue().equals( limitData.getLimitQueue())
				    			)
			    			)
			    		   )
			    		{
			    			logger.debug("UserAction: Deleting matching user limit data: "+limitData.toString());
			    			securityContext.deleteUserLimitData( limitData,currentUser);
			    		}
			    		if (logger.isDebugEnabled())
				    	{
			    			if (oldLimitData != null)
			    				logger.debug("UserAction: Updating user limit data to: "+limitData.toString());
			    			else
			    				logger.debug("UserAction: Adding user limit data: "+limitData.toString());
				    	}
			    		securityContext.updateUserLimitData( limitData,oldLimitData,currentUser);
		    			// Marks the save as done so limits mode shows a blank form instead of
		    			// echoing the submitted values.
		    			successfullySavedLimitData = true;
		    			logger.debug("UserAction: Update user limit data complete for " + currentUser);
		    		}
		    		else
		    		{
		    			// On validation failure the selected grid row is passed back so the view
		    			// can keep it highlighted.
		    			request.setAttribute( "errorSelectedRow", request.getParameter("errorSelectedRow"));
		    			logger.warn("UserAction: Failed to updated invalid user limit data: "+
		    					Codec.structuredListToString("Errors", (ErrorList)errorlist));
		    		}
    			}
    			else
    			{
    				logger.debug("UserAction: No user selected for update");
    			}
    		} else{
    			logger.debug("Invalid http method used");
    			errorlist.addError("", "Invalid http method used.");
    		}
    	}
    	else if(request.getParameter("addCondition") != null){
    		if("POST".equalsIgnoreCase(request.getMethod())){
    		// Copies request values into the session query and the condition editor, then
    		// validates them. A valid, non-blank condition gets its date value and is appended.
    		// saveRequired is set even when validation fails.
    		Codec.setFromRequest(queryData, request, null);
    		Codec.setFromRequest(conditionData, request);
    		if(querySupport.validateQueryData(queryData, conditionData, request, errorlist)){
    			if(!querySupport.isBlankCondition(conditionData)){
					conditionData.setDateValue(user, userConfig);
					queryData.addCondition(conditionData);
				}
				conditionData = new ConditionData(queryData);
    		}
    		saveRequired = true;
    		} else{
    			logger.debug("Invalid http method used");
    			errorlist.addError("", "Invalid http method used.");
    		}
    	}
    	else if(request.getParameter("editCondition") != null){
    		if("POST".equalsIgnoreCase(request.getMethod())){
    		Codec.setFromRequest(queryData, request, null);
    		Codec.setFromRequest(conditionData, request);
    		if(querySupport.validateQueryData(queryData, conditionData, request, errorlist)){
    			if(!querySupport.isBlankCondition(conditionData)){
					conditionData.setDateValue(user, userConfig);
    				// Same flow as adding, but the valid condition replaces the one at
    				// conditionIndex.
    				queryData.getConditions().set(conditionIndex, conditionData);
    			}
				conditionData = new ConditionData(queryData);
    		}
    		saveRequired = true;
    		} else{
    			logger.debug("Invalid http method used");
    			errorlist.addError("", "Invalid http method used.");
    		}
    	}
    	else if(request.getParameter("delete") != null){
    		if("POST".equalsIgnoreCase(request.getMethod())){
    			logger.debug("delete parameter = "+request.getParameter("delete"));
	    		// Builds a LimitData from the submitted row, with a blank amount treated as "0.0",
	    		// and deletes the matching limit for the selected user.
	    		if (currentUser != null && currentUser.trim().length() > 0) { // check if user defined
	    			logger.debug("Attempting to delete user limit data for user " + currentUser + " ...");
	    			String limitAmount = request.getParameter("actionLimitAmount");
		    		if ((limitAmount == null) || (limitAmount.trim().length() == 0))
		    			limitAmount = "0.0";
		    		
		    		LimitData limitData = new LimitData();
		    		limitData.setLimitCurrency(request.getParameter("actionLimitCurrency"));
		    		limitData.setLimitAmount(limitAmount, limitData.getLimitCurrency());
		    		limitData.setLimitUnlimited(request.getParameter("actionLimitUnlimited"));
		    		limitData.setLimitQueue(request.getParameter("actionLimitQueue"));
		    		limitData.setLimitAction(request.getParameter("actionLimitAction"));
		    	    logger.debug("UserAction: Deleting user limit data: "+limitData.toString());
		    		securityContext.deleteUserLimitData( limitData,currentUser);
	    		}
    		} else{
    			logger.debug("Invalid http method used");
    			errorlist.addError("", "Invalid http method used.");
    		}
    	}
		
		// Reloads users and roles after any change so the page shows the state after the action.
		// The roles value is replaced below by the assigned-role list.
		roles = securityContext.getAllRoles();
		userDetails = securityContext.getAllUserDetails();
		roleDetails = securityContext.getAllRoleDetails();
		// Adds a JavaScript-escaped copy of each user id for the view to embed in scripts.
		for(Iterator i = userDetails.iterator(); i.hasNext(); ) {
			Map tempUser = (Map)i.next();
			String userId = (String)tempUser.get("userId");
			tempUser.put("escapedUserId",Text.escapeJavascript(userId));
		}

		// Remove SYSTEM role 
		Map systemRole = Codec.getStructuredListItem(roleDetails,"roleName","System");
		// Hides the built-in System role and SYSTEM user from the grids. The match is on exact
		// value.
		if(systemRole != null) roleDetails.remove(systemRole);

		// Remove SYSTEM user
		Map systemUser = Codec.getStructuredListItem(userDetails,"userId","SYSTEM");
		if(systemUser != null) userDetails.remove(systemUser);
		
		// Sorting by user id comes before filtering and before userIndex is taken, so the index
		// equals the row in the displayed grid.
		Codec.sortStructuredListIgnoreCase(userDetails,"userId");

		String userFilter = request.getParameter("userFilter");
		if(userFilter != null) userFilter = userFilter.trim(); 
		// Keeps only users whose id starts with the trimmed filter, ignoring case. Filter "ad"
		// keeps "Admin1" and "ADAMS" and drops "badmin". A blank filter keeps everyone.
		if(userFilter != null && userFilter.length() != 0){
			for(Iterator userIterator = userDetails.iterator(); userIterator.hasNext();){
				Map userMap = (Map) userIterator.next();
				String name = (String)userMap.get("userId");
				if(!startsWithIgnoreCase(name,userFilter)) userIterator.remove();
			}
		}

		roles = new ArrayList();
		rolesAvailable = new ArrayList();
		permissions = new ArrayList();
		permissionsAvailable = new ArrayList();

		logger.debug("currentUser = '"+currentUser+"'");
		// The selected user is looked up in the filtered list, so a user hidden by the filter is
		// not marked selected. The assigned and available role split below still runs for them.
		if(currentUser != null) {
			Map currentUserMap = Codec.getStructuredListItem(userDetails, "userId", currentUser );
			if(currentUserMap != null) {
				userSelected = true;
				// Zero-based row of the selected user in the sorted, filtered grid.
				request.setAttribute("userIndex",new Integer(userDetails.indexOf(currentUserMap)));
				// Users flagged as system-defined can be viewed but not edited.
				if(BooleanAdaptatron.parseBoolean(currentUserMap.get("system"))){
					logger.debug("***** Current user '" + currentUserMap.get("userId") + "' is a system defined user");
					userReadonly = true;
				}
				currentUserName = (String) currentUserMap.get("name");
				currentuserEmail = (String) currentUserMap.get("emailAddress");
				if (mode.equals("permission")) {
					// Permissions without a localised label are left out by sortPermissions. The
					// rest come in label order.
					List allPermissions = sortPermissions(securityContext.getAllPermissions(),securityBundle);
					List assignedPermissions = securityContext.loadUserPermissions(currentUser);
					// Each counter is the next row index in its grid. The index is recorded before
					// the counter increments, so it is the zero-based row of the selected
					// permission: the third unassigned permission gives permissionAvailableIndex
					// 2.
					int permissionIndex = 0, assignedPermissionIndex = 0;
					for(Iterator pi = allPermissions.iterator(); pi.hasNext(); ) {
						Map permMap = new HashMap();
						Permission permission = (Permission) pi.next();
						Permission assignedPermission = getAssignedPermission(assignedPermissions, permission);
						String activity = permission.getActivity();
						String resource = permission.getResource();
						String localisedPermission = activity+"."+resource;
						try {
							localisedPermission = securityBundle.getString("permission."+activity+"."+resource);
							// Non-audit permissions on systemTables or systemControlData are
							// labelled "(complex)" when static data authorization is on.
							if(activity != null && !activity.equals("viewaudit") && resource!= null && (resource.equals("systemTables") || resource.equals("systemControlData")) && appConfig.isStaticDataAuthorizationEnabled()){
								localisedPermission += " (complex)";
							}
						} catch(MissingResourceException mre) {
							logger.warn("Missing internationalisation text for permission '"+activity+"."+resource+"'");
						}
						permMap.put("permission", activity+"."+resource);
						permMap.put("localisedPermission",localisedPermission);
						if(activity.equals(currentActivity) && resource.equals(currentResource)) {
							if(assignedPermission == null)  {
								request.setAttribute("permissionAvailableIndex",new Integer(permissionIndex));
								permAvailableReadonly = false;
							} else {
								request.setAttribute("permissionIndex",new Integer(assignedPermissionIndex));
								permReadonly = false;
							}
						}
						if(assignedPermission == null)  {
							permissionIndex++;
							permissionsAvailable.add(permMap);
						}
						else {
							assignedPermissionIndex++;
							boolean isComplex = QueryData.isResourceComplex(resource, appConfig.isStaticDataAuthorizationEnabled());
							// Filter column: "N/A" for simple resources, "no" for complex ones
							// without criteria, "yes" when criteria exist. Audit on systemTables
							// or systemControlData is shown as "N/A".
							String filter = isComplex ? "no" : "N/A";
							
							if(!isComplex || (!(resource.equals("systemTables") || resource.equals("systemControlData")) || !activity.equals("viewaudit"))) {
								ResourceCriteria criteria = assignedPermission.getResourceCriteria();
			
								if(criteria != null){
									TopLevelExpression expression = ExpressionTools.stringToExpression(criteria.toString());
									QueryData tempQueryData = ExpressionTools.expressionToQueryData(appConfig, QueryData.getUnderlyingResource(resource), expression, dateValues, appConfig.isStaticDataAuthorizationEnabled());
									// Overwritten by each permission that has criteria, so after
									// the loop it holds the last one's localised conditions. It is
									// replaced again below when a session query exists.
									conditions = tempQueryData.localise(user, userConfig, appConfig, appConfig.isStaticDataAuthorizationEnabled());
									logger.debug("conditions = "+conditions);
									filter = "yes";
								}
							} else {
								filter = "N/A";
							}
							permMap.put("filter", filter);
							permissions.add(permMap);
						}
					}
				}
			}
			logger.debug("live = "+live);
			logger.debug("action = "+action);
			logger.debug("currentUser = "+currentUser);
			logger.debug("mode = "+mode);
			List currentRoleNames = securityContext.getRolesForUser(currentUser);
			logger.debug("currentRoleNames = "+currentRoleNames);

			// Each role detail goes to the assigned list when the selected user holds that role
			// name, otherwise to the available list.
			for(int x = 0; x < roleDetails.size(); x++) {
				Map role = (Map)roleDetails.get(x);
				String name = (String)role.get("roleName");
				if(currentRoleNames.contains(name)) roles.add(role);
				else rolesAvailable.add(role);
			}
		}
		// Tells the view the form is for a new user unless the request says otherwise.
		if(request.getParameter("isNewUser") == null)
		{
			requestParams.put("isNewUser", "yes");
		}else{
			requestParams.put("isNewUser", request.getParameter("isNewUser"));
		}

		List userColumns = GridViewTag.getColumns(securityBundle, "userGrid", null, null);
		// The order matters. Live viewing forces read-only and no selection, no selection forces
		// userReadonly, and userReadonly then locks both permission grids.
		if(readonly) {
			request.setAttribute("readonly", Boolean.TRUE);
			userReadonly = true;
			userSelected = false;
			logger.debug("readonly");
		}
		if(userSelected) {
			request.setAttribute("userSelected",Boolean.TRUE);
			logger.debug("userSelected");
		} else {
			userReadonly = true;
		}
		if(userReadonly) {
			request.setAttribute("userReadonly", Boolean.TRUE);
			logger.debug("userReadonly");
			permReadonly = true;
			permAvailableReadonly = true;
		}

		// When nothing is selected, currentPermission is exported as "null.null" because both
		// parts are null.
		if("permission".equals(mode)){
			request.setAttribute("permReadonly",permReadonly);
			request.setAttribute("permAvailableReadonly",permAvailableReadonly);
    		List permissionColumns = GridViewTag.getColumns(securityBundle, "permissionGrid", null, null);
    		List permissionAvailableColumns = GridViewTag.getColumns(securityBundle, "permissionAvailableGrid", null, null);
    		request.setAttribute("permissionColumns", permissionColumns);
    		request.setAttribute("permissionAvailableColumns", permissionAvailableColumns);
    		request.setAttribute("permissions", permissions);
    		request.setAttribute("permissionsAvailable", permissionsAvailable);
    		request.setAttribute("currentPermission", currentActivity+"."+currentResource);
		}  else if(mode.equals("limits")){
			logger.debug("UserAction.execute() limits");
			//	set the information needed for the grid
			List<Map<String,String>> columns = new ArrayList<Map<String,String>>();
			// Limit grid column names and widths come from the security bundle as CSV lists paired
			// by position. The width list must be at least as long as the name list, or get throws
			// IndexOutOfBoundsException.
			List<String> columnNamesList = Text.parseCsv( securityBundle.getString( "limitData.field.names"));
			List<String> columnWidthList = Text.parseCsv( securityBundle.getString( "limitData.field.widths"));

			List<Long> gridViewIndexes = new ArrayList<Long>();
			List<String> columnNames = new ArrayList<String>();

			for (int columnIndex = 0; columnIndex < columnNamesList.size(); columnIndex++)
			{
				String columnWidth = (String)columnWidthList.get( columnIndex);
				String columnName = (String)columnNamesList.get( columnIndex);
				
				columnNames.add( columnName);
				
				Map<String, String> colMap = new HashMap<String, String>();
				colMap.put( "name", columnName);
				colMap.put( "width", columnWidth);
				colMap.put( "visible", "true");
				
				// Every column is visible and mapped in order, so the indexes run 0 to n-1.
				gridViewIndexes.add( new Long( columnIndex));
				columns.add( colMap);
			}
			
			MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
			RepositoryInstanceFacade repFacade = appConfig.getRepositoryInstanceFacade();
	
			request.setAttribute( "gridViewIndexes", gridViewIndexes);
			request.setAttribute( "queueActions", getActions( mmFacade, user)); 
			request.setAttribute( "columnNames", columnNames);
			request.setAttribute( "queues", getQueues( appConfig, repFacade));
			request.setAttribute( "columns", columns);
			logger.debug("UserAction: Refreshing user limit data from database for  " + currentUser);
			// Loads the selected user's limits fresh from the store on every request and lays them
			// out in the configured column order.
			List<LimitData> limitDataList = securityContext.getUserLimitData( currentUser);
			logger.debug("UserAction: Read user limit data from database for  " + currentUser);
			request.setAttribute( "values", getLimitValues( limitDataList, columnNamesList));
			logger.debug("UserAction: Set values for user limit data from database for  " + currentUser);
			// After a failed save the submitted values are echoed back so the user can correct
			// them. Otherwise the entry form starts blank.
			if ((action != null) && action.equals("updateLimitData") && (! successfullySavedLimitData))
			{
				logger.debug("UserAction: Refreshing user data from page for " + currentUser);
				String limitAmount = request.getParameter("actionLimitAmount");
				if ((limitAmount == null) || (limitAmount.trim().length() == 0))
					limitAmount = "0.0";
				request.setAttribute( "actionLimitAmount", limitAmount);
				request.setAttribute( "actionLimitCurrency", request.getParameter("actionLimitCurrency"));
				request.setAttribute( "actionLimitUnlimited", request.getParameter("actionLimitUnlimited"));
				request.setAttribute( "actionLimitQueue", request.getParameter("actionLimitQueue"));
				request.setAttribute( "actionLimitAction", request.getParameter("actionLimitAction"));
			}
			else		
			{
				request.setAttribute( "actionLimitAmount", "");
				request.setAttribute( "actionLimitCurrency", "");
				request.setAttribute( "actionLimitUnlimited", "");
				request.setAttribute( "actionLimitQueue", "");
				request.setAttribute( "actionLimitAction", "");
			}
			request.setAttribute("dataType","user");
		}
		
		
		logger.debug("About to set availableRoleGrid and assignedRoleGrid columns");
		List availableRoleColumns = GridViewTag.getColumns(securityBundle, "availableRoleGrid", null, null);
		List assignedRoleColumns = GridViewTag.getColumns(securityBundle, "assignedRoleGrid", null, null);
		request.setAttribute("availableRoleColumns", availableRoleColumns);
		request.setAttribute("assignedRoleColumns", assignedRoleColumns);
		request.setAttribute("roles",roles);
    	request.setAttribute("rolesAvailable", rolesAvailable);

		request.setAttribute("tabId", "user");
		request.setAttribute("errors", errorlist);
		request.setAttribute("mode", mode);
		request.setAttribute("live", live);
		request.setAttribute("applicationId", applicationId);
		request.setAttribute("applicationName", applicationName);
		request.setAttribute("requestParams", requestParams);
		request.setAttribute("userDetails", userDetails);
		request.setAttribute("userFilter", userFilter);

    	// A column layout saved in the user's configuration overrides the bundle default for the
    	// user grid.
    	List columnList = getColumnList(userConfig);
		if(columnList == null) {
			request.setAttribute("userColumns", userColumns);
		} else {
			request.setAttribute("userColumns",columnList);
		}
		
		request.setAttribute("conditions", conditions);

		// Filtering without an action clears the selection, since the selected user may no longer
		// be in the list.
		if((userFilter != null && userFilter.length() != 0) && (action == null || "".equals(action))) {
			request.setAttribute("currentUser", null);
		} else {
			request.setAttribute("currentUser",currentUser);
		}
		request.setAttribute("currentUserName",currentUserName);
		request.setAttribute("currentUserEmail",currentuserEmail);
		request.setAttribute("errors",errorlist);
		request.setAttribute("mode",mode);
		request.setAttribute("canModify", canModify);
		request.setAttribute("live",live);
		request.setAttribute("applicationId",applicationId);
		request.setAttribute("applicationName",applicationName);
		request.setAttribute("userRole",userRole);
		request.setAttribute("staticDataAuthorizationEnabled",appConfig.isStaticDataAuthorizationEnabled()?"true":"false");
		
		// send userIdLength as attribute, default is USER_ID_LENGTH unless the property 'enableExtendedUserId' is set to 'true'
		String strUserIdLength = ""+USER_ID_LENGTH;
		// Only when enableExtendedUserId is "true" (ignoring case) does the view allow the longer
		// length of 50.
		if ("true".equalsIgnoreCase(appConfig.getProperty("enableExtendedUserId"))) {
			logger.debug("UserAction.execute : enableExtendedUserId is true");
			strUserIdLength = ""+USER_NAME_LENGTH;
		} else {
			logger.debug("UserAction.execute : enableExtendedUserId is false");
		}
		request.setAttribute("userIdLength",strUserIdLength);
		logger.debug("UserAction.execute : setting userIdLength to " + strUserIdLength);

		logger.debug("UserAction.execute(): storing queryData in the session: QueryData is "+(queryData==null?"null":"not null")+" and action is: "+action);
		// Stored on every request, possibly as null, so the next request continues with the same
		// filter or with none.
		session.setAttribute("queryData",queryData);
		if(queryData != null){
			querySupport.setQueryAttributes(request, user, queryData);
			// Replaces any conditions set in permission mode with the localised session query, and
			// exports the editor state and the date format converted for JavaScript.
			request.setAttribute("conditions", queryData.localise(user, userConfig, appConfig, appConfig.isStaticDataAuthorizationEnabled()));
			request.setAttribute("conditionData", conditionData);
			request.setAttribute("saveRequired", saveRequired ? "true" : "");
	    	String dateFormat = (String)userConfig.get("dateFormat");
	    	request.setAttribute("jsDateFormat",DateUtils.javaDateFormatToJsDateFormat(dateFormat));
		}
		
		return mapping.findForward(forward);
	}
	
	/**
	 * Builds the user grid columns from the comma lists saved under columnsuserGrid and
	 * columnWidthsuserGrid, pairing them by position. It returns null when either key is absent,
	 * which makes the caller use the bundle default. Missing widths default to 150: columns
	 * "userId,name,email" with widths "100,200" give 100, 200 and 150. A non-numeric width throws
	 * NumberFormatException.
	 */
	private List getColumnList(Map userConfig) throws ParseException, NumberFormatException {
		String columnsString = (String)userConfig.get("columnsuserGrid");
		String columnWidthsString = (String)userConfig.get("columnWidthsuserGrid");
		if(columnsString == null || columnWidthsString == null) return null;
		
		List columnWidths = Text.parseCsv(columnWidthsString,true);
		List columns = Text.parseCsv(columnsString,true);
		List columnList = new ArrayList();
			
		Iterator i;
		int idx = 0;
		for(i = columns.iterator();i.hasNext();) {
			String colName = (String)i.next();
			int width;
			if(idx >= columnWidths.size()) {
				width = 150;
			} else {
				String widthStr = (String)columnWidths.get(idx);
				width = Integer.parseInt(widthStr);
			}
			Map column = new HashMap();
			column.put("name",colName);
			column.put("width",new Integer(width));
			column.put("visible",Boolean.valueOf(true));
			columnList.add(column);
			idx++;
				
		}
		
		return columnList;
	}
	
	/**
	 * userName and userId are always required. userToCopy is required only when cloneUser is "Y".
	 */
	private void validateRequest(ErrorList errors) {
		validMandatory(errors,"userName");
		validMandatory(errors,"userId");
	
		if("Y".equals(errors.getFieldValue("cloneUser"))){
			validMandatory(errors,"userToCopy");
		}
	}
	
	/**
	 * Linear scan returning the first assigned permission with the same activity and resource, or
	 * null when the user does not hold it. Callers use null to mean the permission belongs in the
	 * available grid.
	 */
	private Permission getAssignedPermission(List assignedPermissions, Permission permission){
		for(Iterator i = assignedPermissions.iterator(); i.hasNext(); ){
			Permission p = (Permission) i.next();
			if(p.getActivity().equals(permission.getActivity()) &&
		       p.getResource().equals(permission.getResource())){
				return p;
			}
		}
		return null;
	}
	
	/**
	 * Length check for the userId and userName fields only. Blank values are skipped and so are
	 * other field names. An over-long value adds one error whose text is built from the i18n.error
	 * bundle, the localised field label and the limit: a 25-character id reports a limit of 20.
	 */
	private void validateCharacterLength(String newUserStr,String fieldName,ErrorList errors){
		ResourceBundle errorBundle = ResourceBundle.getBundle( "i18n.error", errors.getLocale());
		String localFieldName = errors.getLocalisedFieldName( fieldName);
		String longErrorText = errorBundle.getString("error.length.long");
		
		if (fieldName.equals("userId")){
			if(Text.isBlank(newUserStr))return;
			
			if(newUserStr.length() > USER_ID_LENGTH){
				errors.addError(fieldName, errorBundle.getString("error.length.short"), MessageFormat.format(longErrorText, localFieldName, new Long(USER_ID_LENGTH)));
			}
		}
		else if (fieldName.equals("userName")){
			if(Text.isBlank(newUserStr))return;
			
			if(newUserStr.length() > USER_NAME_LENGTH){
				errors.addError(fieldName, errorBundle.getString("error.length.short"), MessageFormat.format(longErrorText, localFieldName, new Long(USER_NAME_LENGTH)));
			}	
		}
	}
	/**
	 * Rejects a value containing any of the listed characters and adds one localised error at the
	 * first hit. "j.smith" and "j smith" pass, while "jsmith@x" fails on "@". Blank values are not
	 * checked.
	 */
	private void validateCharacters(String newUserStr,String fieldName,ErrorList errors){
		
		String invalidChars[] = new String[] { "\\", "~", "!", "@", "#", "$", "%", "^", "&", "*", "(", ")", "+", "=", ",", "'", "<", ">", ";", "|" };
		
		if(Text.isBlank(newUserStr))return;
		for (int i=0; i<invalidChars.length; ++i) {
			if(newUserStr.contains(invalidChars[i])) {
				// newUserStr contains invalid character
				ResourceBundle errorBundle = ResourceBundle.getBundle( "i18n.error", errors.getLocale());
				String localFieldName = errors.getLocalisedFieldName( fieldName);
				String longErrorText = errorBundle.getString("error.invalidchars.long");
				errors.addError(fieldName, errorBundle.getString("error.invalidchars.short"), MessageFormat.format(longErrorText, localFieldName));
				return;
			}
		}
	}


	/**
	 * Orders permissions by localised label through a TreeMap, using case-sensitive string order.
	 * A permission without a label is dropped with a warning, and when two permissions share a
	 * label only the later one is kept.
	 */
	private List sortPermissions(List permissions, ResourceBundle securityBundle) {
		Map sortedMap = new TreeMap();
		Iterator pi = permissions.iterator();
		while(pi.hasNext()) {
			Permission permission = (Permission) pi.next();
			String activity = permission.getActivity();
			String resource = permission.getResource();
			String localisedPermission = activity+"."+resource;
			try {
				localisedPermission = securityBundle.getString("permission."+localisedPermission);
				sortedMap.put(localisedPermission,permission);
			} catch(MissingResourceException mre) {
				logger.warn("Missing internationalisation text for permission '"+localisedPermission+"'");
			}
		}
		return new ArrayList(sortedMap.values());
	}
}
