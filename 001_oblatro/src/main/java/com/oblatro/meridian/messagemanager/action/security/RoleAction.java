/*
 * Serves the role administration screen of a Struts web application. Each request first checks
 * that the caller holds one of the security roles, then picks either a mutable security context
 * (the strict variant when strict authorization is on) or the live, read-only one. It applies at
 * most one change named by the "action" parameter or by a button parameter: roles, role members,
 * permissions and their query criteria, alert type links, role data or limit rows. It then reloads
 * the role list, builds the data for the selected mode's tab and copies everything into request
 * attributes for the page. Query criteria for complex permissions are kept in the session
 * attribute "queryData" between requests, so condition edits made over several requests are saved
 * only by a later addPermission or updatePermission.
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
import com.oblatro.meridian.security.UserRoleData;
import com.oblatro.meridian.util.BooleanAdaptatron;
import com.oblatro.meridian.webapp.taglib.GridViewTag;
import com.oblatro.meridian.webapp.taglib.SelectTag;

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
import org.springframework.stereotype.Controller;

/**
 * Keeps no per-request state in fields. Everything lives in locals of execute, in the session or
 * in request attributes, so the only fields are the static logger, the revision string and the
 * role name length limit.
 */
@Controller
public class RoleAction extends ActionBase {
    /**
     * Version details visible in compiled binary file
     */
    public static final String _revision = "$Id: RoleAction.java,v 1.78 2014-08-05 11:41:50 jdoe Exp $";
    private static Logger logger = Logger.getLogger(RoleAction.class.getName());
    /**
     * Upper bound used by validateCharacterLength. A 30-character role name passes and a
     * 31-character name is rejected.
     */
    private static int ROLE_NAME_LENGTH = 30;

    /**
     * Checks if a string starts with a prefix, ignoring case.
     * @param value the string to check
     * @param prefix what value needs to start with
     * @return true if value starts with prefix, ignoring case.
     */
    public static boolean startsWithIgnoreCase(String value, String prefix) {
        // If either argument is null the result is false rather than an exception. The user-mode
        // filter loop also checks for a null filter before it calls this method.
        if ((value == null) || (prefix == null)) {
            return false;
        }
        // Both sides are upper-cased before comparing, so the prefix "adm" matches "Admin". An
        // empty prefix matches any non-null value, which is why a filter that trims to "" shows
        // every user.
        return value.toUpperCase().startsWith(prefix.toUpperCase());
    }

    /**
     * Runs in a fixed order: access check, context choice, one action, role list refresh,
     * mode-specific data, then request attributes. Because the role list and tab data are rebuilt
     * after the action, the page always shows the state after the change. A rejected validation
     * only adds to the error list and still forwards to "success".
     */
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
        HttpServletResponse response) throws Exception {

        logger.debug("\n\n\n\t\t\tCurrent Role:\t" + request.getParameter("currentRole")
            + "\n\t\t\tSelected Alert Type:\t" + request.getParameter("selectedAlertType") + "\n\n\n");

        // Collects validation errors from addRole and updateLimitData. It is always published as
        // the request attribute "errors", and errors never change the forward.
        ErrorList errorlist = new ErrorList();

        // Common variables
        HttpSession session = request.getSession();
        // Assumes a logged-in user is in the session. A missing user fails with a
        // NullPointerException at the first getUsername call.
        User user = (User)session.getAttribute("user");
        QuerySupport querySupport = new QuerySupport();
        AppConfig appConfig = AppConfig.getAppConfig(user);
        // Per-user settings from the session. They supply the host group, timezone, date entry
        // format and personalised role grid columns.
        Map userConfig = (Map)session.getAttribute("userConfig");
        ResourceBundle securityBundle = AppConfig.getBundle("security", user);

        // Other variables
        List roleDetails = null;
        List userDetails = null;
        List usersInRole = null;
        List usersAvailable = null;
        List<Map<String, String>> permissions = null;
        List permissionsAvailable = null;
        // The value -1 means no index was sent. The getCondition, deleteCondition and
        // editCondition paths use the value directly as a list index, so those paths need a valid
        // index.
        int conditionIndex = -1;
        // Set by condition edits so that the page can show the criteria as unsaved. It is
        // published as "true" or "" only when queryData exists.
        boolean saveRequired = false;
        String currentRole = null;
        String currentActivity = null;
        String currentResource = null;
        String newRoleName = null;
        String newRoleDescription = null;
        String isNewRole = null;
        String roleToCopyPermissionsFrom = null;
        // Only the access check below changes this value. Every other path forwards to "success".
        String forward = "success";
        String mode = null;
        Map requestParams = new HashMap();
        boolean readonly = false;          // User in view (Live) mode
        boolean roleSelected = false;      // A role has been selected
        boolean roleReadonly = false;      // User in view (Live) mode or a system-defined role has been selected
        // Starts true. Only the highlighted row, when it is an assigned permission, clears it in
        // permission mode.
        boolean permReadonly = true;        // Allow Assigned Permissions to be editable
        boolean permAvailableReadonly = true;
        boolean canChangeAlertTypeLinkage = false;
        boolean strictAuthorizationEnabled = false;
        boolean successfullySavedRoleData = false;
        boolean successfullySavedLimitData = false;

        // Retrieve the strict authorization level
        String strictAuthorizationLevel = Text.strDefault((String)appConfig.get("webapp.strictAuthorization.level"), "0");
        logger.debug("RoleAction.execute : strictAuthorizationLevel = #" + strictAuthorizationLevel + "#");
        if (strictAuthorizationLevel.equals("1") || strictAuthorizationLevel.equals("2")) {
            strictAuthorizationEnabled = true;
        }
        logger.debug("RoleAction.execute : strictAuthorizationEnabled = #" + strictAuthorizationEnabled + "#");

        // Roles are read from the application-wide live context, not from the context chosen later
        // for the requested application.
        List secRoles = appConfig.getSecurityContext().getRolesForUser(user.getUsername());
        // The caller needs at least one of these four roles. Otherwise the page is replaced by
        // "whitePage" with the message key "noviewpermission", before any parameter is read.
        if (!secRoles.contains("Security Officer") && !secRoles.contains("Security Administrator") && !secRoles.contains("Security Authoriser") && !secRoles.contains("Developer")) {
            request.setAttribute("messageKey", "noviewpermission");
            forward = "whitePage";
            return mapping.findForward(forward);
        }

        // A caller whose only qualifying role is Security Authoriser can open the screen, but gets
        // canModify false. The flag is passed to the page as a request attribute.
        boolean canModify = (secRoles.contains("Security Administrator") || secRoles.contains("Security Officer") || secRoles.contains("Developer"));

        // Retrieve request parameters
        String live = request.getParameter("live");
        String applicationId = request.getParameter("applicationId");
        String applicationName = request.getParameter("applicationName");
        String usersCSV = request.getParameter("users");
        String rolePermission = request.getParameter("rolePermission");
        String action = null;
        QueryData queryData = (QueryData)session.getAttribute("queryData");
        // A blank condition bound to the session criteria, which may still be null here. Later
        // branches replace it when the criteria change.
        ConditionData conditionData = new ConditionData(queryData);

        // A non-numeric value throws a NumberFormatException out of execute.
        if (!Text.isBlank(request.getParameter("conditionIndex"))) {
            conditionIndex = Integer.parseInt(request.getParameter("conditionIndex"));
        }
        String currentPermission = request.getParameter("currentPermission");
        // The value has the form activity.resource and is split at the first dot. For example,
        // "view.systemTables" gives the activity "view" and the resource "systemTables". A value
        // with no dot makes indexOf return -1, and substring then throws.
        if (!Text.isBlank(currentPermission)) {
            currentActivity = currentPermission.substring(0, currentPermission.indexOf("."));
            currentResource = currentPermission.substring(currentPermission.indexOf(".") + 1);
        }
        currentRole = request.getParameter("currentRole");
        newRoleName = request.getParameter("roleName");
        newRoleDescription = request.getParameter("roleDesc");
        isNewRole = request.getParameter("isNewRole");
        roleToCopyPermissionsFrom = request.getParameter("roleToCopy");

        // Applications are looked up by numeric id. new Long throws a NumberFormatException for a
        // non-numeric applicationId.
        if (Text.isBlank(applicationId)) {
            applicationId = "1";                  // Default application id
        }

        // Retrieve the SecurityContext Object
        SecurityContext securityContext = null;

        // Retrieve the currencies for the limit data
        request.setAttribute("currencies", getCurrencyData());

        // With no "live" parameter, edits go to a mutable context held for this user, using the
        // strict variant when it is enabled. Any non-blank "live" value selects the live context
        // and makes the whole page read-only.
        if (Text.isBlank(live)) {
            if (strictAuthorizationEnabled) {
                securityContext = appConfig.getMutableStrictSecurityContext(new Long(applicationId), user.getUsername());
            } else {
                securityContext = appConfig.getMutableSecurityContext(new Long(applicationId), user.getUsername());
            }
        } else {
            securityContext = appConfig.getSecurityContext(new Long(applicationId));
            readonly = true;
        }

        // Retrieve the details of the different Roles
        roleDetails = securityContext.getAllRoleDetails();
        // Looked up before the actions so that the alert and limit actions can read "roleId". It
        // is null when currentRole is null or not in the list, and it is looked up again after the
        // actions.
        Map currentRoleMap = Codec.getStructuredListItem(roleDetails, "roleName", currentRole);

        // Construct date context information
        String currentHostGroupId = (String)userConfig.get("currentHostGroupId");
        String userTimezone = (String)userConfig.get("timezone");
        long currentHostGroup = -1;
        if (!Text.isBlank(currentHostGroupId)) {
        	currentHostGroup = new Long(currentHostGroupId);
        }
        Map dateValues = DateUtils.getQueryDateValues(
            userTimezone, (List)appConfig.getCachedData("marketCentres"), (List)appConfig.getCachedData("hostGroups"),
            currentHostGroup == -1 ? null : new Long(currentHostGroup));
        
        /**
         * Request parameter "mode" - role
         * --user - list of users for role
         * --permission - list of permissions for role
         */
        mode = request.getParameter("mode");
        // Defaults to "user" mode, which lists the members of the selected role.
        if (mode == null) {
            mode = "user"; // default to this mode if no mode has been selected
        }
        action = request.getParameter("action");
        logger.debug("RoleAction.execute : mode = " + mode);
        logger.debug("RoleAction.execute : action = " + action);
        // No action parameter means plain navigation, so the session criteria are dropped. Setting
        // action to "" keeps the later action.equals calls from throwing.
        if (action == null) {
            action = "";
            // Mode has changed so forget users screen state
            session.removeAttribute("queryData");
            queryData = null;
        }

        // Role Actions
        if ("changeMode".equals(action)) {
            /** Change user view mode */
            // Forget permission screen state
            queryData = null;
            currentResource = null;
            currentActivity = null;
        } else if ("addRole".equals(action)) {
            /** Add new Role */
            Codec.setFromRequest(requestParams, request);
            errorlist.setValidatedObject(requestParams, "{0}", securityBundle, "role.{0}.label", user.getLocale());
            // Check if required fields are supplied
            validateRequest(errorlist);
            
            // Both checks read newRoleName directly, not the validated map. Their errors join the
            // mandatory-field errors found by validateRequest.
            validateCharacters(newRoleName, "roleName", errorlist);
            validateCharacterLength(newRoleName, "roleName", errorlist);
            
            if (!errorlist.hasErrors()) {
                // The value "yes" creates an empty role. Any other value copies the permissions of
                // roleToCopy into the new role through addRoleAs.
                if (errorlist.getFieldValue("isNewRole").equals("yes")) {
                    try {
                        if (strictAuthorizationEnabled) {
                            logger.debug("RoleAction.execute : creating new role with strict authorization enabled");
                            securityContext.addRole(newRoleName, newRoleDescription, user.getUsername());
                        } else {
                            logger.debug("RoleAction.execute : creating new role with strict authorization disabled");
                            securityContext.addRole(newRoleName, newRoleDescription);
                        }
                    } catch (ServerException se) {
                        // Only a ServerException whose cause is a RemoteException that in turn
                        // wraps Spring's DataIntegrityViolationException becomes a "Duplicate
                        // role" field error. Any other ServerException is rethrown and ends the
                        // request.
                        if (se.getCause() instanceof RemoteException
                                && se.getCause().getCause() instanceof org.springframework.dao.DataIntegrityViolationException) {
                            if (logger.isDebugEnabled()) {
                                logger.debug("Exception whilst adding role", se);
                            }
                            // A data integrity violation means the role already exists
                            errorlist.addError("roleName", "Duplicate role", "The role '" + newRoleName
                                + "' already exists");
                        } else {
                            throw se;
                        }
                    }
                    // The new role becomes the selected role only when it was created, so after a
                    // duplicate the previous selection stays.
                    if (!errorlist.hasErrors()) {
                        currentRole = newRoleName;
                    }
                } else {
                    try {
                        if (strictAuthorizationEnabled) {
                            logger.debug("RoleAction.execute : Cloning role with strict authorization enabled");
                            securityContext.addRoleAs(newRoleName, newRoleDescription, roleToCopyPermissionsFrom, user
                                .getUsername());
                        } else {
                            logger.debug("RoleAction.execute : Cloning role with strict authorization disabled");
                            securityContext.addRoleAs(newRoleName, newRoleDescription, roleToCopyPermissionsFrom);
                        }
                    } catch (ServerException se) {
                        if (se.getCause() instanceof RemoteException
                                && se.getCause().getCause() instanceof org.springframework.dao.DataIntegrityViolationException) {
                            if (logger.isDebugEnabled()) {
                                logger.debug("Exception whilst adding role", se);
                            }
                            // A data integrity violation means the role already exists
                            errorlist.addError("roleName", "Duplicate role", "The role '" + newRoleName
                                + "' already exists");
                        } else {
                            throw se;
                        }
                    }
                    if (!errorlist.hasErrors()) {
                        currentRole = newRoleName;
                    }
                }
            }
        } else if ("removeRole".equals(action)) {
            /** Remove Role */
            if (strictAuthorizationEnabled) {
                logger.debug("RoleAction.execute : Deleting role with strict authorization enabled");
                securityContext.removeRole(currentRole, user.getUsername());
            } else {
                logger.debug("RoleAction.execute : Deleting role with strict authorization disabled");
                securityContext.removeRole(currentRole);
            }
            currentRole = null;
        } else if ("selectRole".equals(action)) {
            /** Role Selected */
            queryData = null;
            currentResource = null;
            currentActivity = null;
        } else if ("addUsers".equals(action)) {
            /** Add User */
            List userlist = Arrays.asList(usersCSV.split(","));

            if (strictAuthorizationEnabled) {
                logger.debug("RoleAction.execute : Adding user to role with strict authorization enabled");
                securityContext.addUsersToRole(currentRole, userlist, user.getUsername());
            } else {
                logger.debug("RoleAction.execute : Adding user to role with strict authorization disabled");
                securityContext.addUsersToRole(currentRole, userlist);
            }
        } else if ("removeUsers".equals(action)) {
            /** Remove User */
            List userlist = Arrays.asList(usersCSV.split(","));

            if (strictAuthorizationEnabled) {
                logger.debug("RoleAction.execute : Deleting user from role with strict authorization enabled");
                securityContext.removeUsersFromRole(currentRole, userlist, user.getUsername());
            } else {
                logger.debug("RoleAction.execute : Deleting user from role with strict authorization disabled");
                securityContext.removeUsersFromRole(currentRole, userlist);
            }
        } else if ("addPermission".equals(action)) {
            /** Add Permission */
            if (QueryData.isResourceComplex(currentResource, appConfig.isStaticDataAuthorizationEnabled())) {
                ResourceCriteria criteria = null;
                if (queryData != null && queryData.getConditions().size() != 0) {
                    TopLevelExpression expression = queryData.toExpression();
                    String expressionString = ExpressionTools.expressionToString(expression);

                    if (strictAuthorizationEnabled) {
                        logger
                                .debug("RoleAction.execute : Adding permission to role with strict authorization enabled");
                        securityContext.addPermissionToRole(currentRole, currentResource, currentActivity,
                            expressionString, user.getUsername());
                    } else {
                        logger
                                .debug("RoleAction.execute : Adding permission to role with strict authorization disabled");
                        securityContext.addPermissionToRole(currentRole, currentResource, currentActivity,
                            expressionString);
                    }
                } else {
                    if (strictAuthorizationEnabled) {
                        logger
                                .debug("RoleAction.execute : Adding permission to role with strict authorization enabled");
                        securityContext.addPermissionToRole(currentRole, currentResource, currentActivity, null, user
                            .getUsername());
                    } else {
                        logger
                                .debug("RoleAction.execute : Adding permission to role with strict authorization disabled");
                        securityContext.addPermissionToRole(currentRole, currentResource, currentActivity, null);
                    }
                }
                // After adding, a fresh blank condition is offered so the next edit starts empty.
                conditionData = new ConditionData(queryData);
            } else {
                if (strictAuthorizationEnabled) {
                    logger
                            .debug("RoleAction.execute : Adding permission to role with strict authorization enabled");
                    securityContext.addPermissionToRole(currentRole, currentResource, currentActivity, null, user
                        .getUsername());
                } else {
                    logger
                            .debug("RoleAction.execute : Adding permission to role with strict authorization disabled");
                    securityContext.addPermissionToRole(currentRole, currentResource, currentActivity, null);
                }
            }
        } else if ("updatePermission".equals(action)) {
            /** Update Permission - change the Permission criteria */
            if (QueryData.isResourceComplex(currentResource, appConfig.isStaticDataAuthorizationEnabled())) {
                ResourceCriteria criteria = null;
                if (queryData == null) {
                    // This should not be able to happen
                    throw new IllegalStateException("Cannot update non-complex permissions");
                }
                // With no conditions left, the criteria are written as null, so deleting every
                // condition and saving clears the permission's filter.
                if (queryData.getConditions().size() > 0) {
                    Codec.setFromRequest(queryData, request, new String[] {"aggregate",});
                    TopLevelExpression expression = queryData.toExpression();
                    String expressionString = ExpressionTools.expressionToString(expression);
                    if (strictAuthorizationEnabled) {
                        logger.debug("RoleAction.execute : Updating permission of role with strict authorization enabled");
                        securityContext.updatePermissionForRole(currentRole, currentResource, currentActivity,
                            expressionString, user.getUsername());
                    } else {
                        logger.debug("RoleAction.execute : Updating permission of role with strict authorization disabled");
                        securityContext.updatePermissionForRole(currentRole, currentResource, currentActivity,
                            expressionString);
                    }
                } else {
                    if (strictAuthorizationEnabled) {
                        logger.debug("RoleAction.execute : Updating permission of role with strict authorization enabled");
                        securityContext.updatePermissionForRole(currentRole, currentResource, currentActivity, null,
                            user.getUsername());
                    }else {
                        logger.debug("RoleAction.execute : Updating permission of role with strict authorization disabled"); 
                        securityContext.updatePermissionForRole(currentRole, currentResource, currentActivity, null);
                    }
                    
                }
                // Reset the conditionData object after the permission update, in case the previous call left a pending condition
                conditionData = new ConditionData(queryData);
            }
        } else if ("removePermission".equals(action)) {
            /** Delete permission */
            if (strictAuthorizationEnabled) {
                logger.debug("RoleAction.execute : Deleting permission of role with strict authorization enabled");
                securityContext.removePermissionFromRole(currentRole, currentResource, currentActivity, user
                    .getUsername());
            } else {
                logger.debug("RoleAction.execute : Deleting permission of role with strict authorization disabled");
                securityContext.removePermissionFromRole(currentRole, currentResource, currentActivity);
            }
        } else if ("selectAvailablePermission".equals(action)) {
            /** Permission under the available Permission list selected - create a new QueryData object */
            queryData = null;
            if (QueryData.isResourceComplex(currentResource)) {
                String resource = QueryData.getUnderlyingResource(currentResource);
                queryData = new QueryData(resource);
                // The category "SECURITY" marks these criteria as permission filters rather than
                // message queries.
                queryData.setQueryCategory("SECURITY");
                conditionData = new ConditionData(queryData);
            }
        } else if ("selectPermission".equals(action)) {
            /** Permission under the role's Permission list selected - remove any existing QueryData object */
            if (QueryData.isResourceComplex(currentResource, appConfig.isStaticDataAuthorizationEnabled())) {
                // With static data authorization on, audit views of the two system table resources
                // have no editable conditions, so no criteria are loaded.
                if ((currentResource.equals("systemTables") || currentResource.equals("systemControlData"))
                    && currentActivity.equals("viewaudit") && appConfig.isStaticDataAuthorizationEnabled()) {
                    // No conditions are editable on these audit objects
                    queryData = null;
                } else {
                    // Retrieve QueryData for the permission
                    List allPermissions = securityContext.getRolePermissions(currentRole);
                    ResourceCriteria criteria = null;
                    TopLevelExpression expression = null;
                    Iterator i = allPermissions.iterator();
                    while (i.hasNext()) {
                        Permission permission = (Permission)i.next();
                        logger.debug("Permission =  " + permission.getActivity() + "." + permission.getResource());
                        if (permission.getActivity().equals(currentActivity)
                            && permission.getResource().equals(currentResource)) {
                            logger.debug("Current permission matches selected Permission - getting resource criteria");
                            criteria = permission.getResourceCriteria();
                        }
                    }

                    // Create a queryData if the permission is complex
                    String resource = QueryData.getUnderlyingResource(currentResource);
                    // The stored criteria string is parsed back into an expression and turned into
                    // editable conditions, using the date context built above. Without stored
                    // criteria an empty QueryData is used, so conditions can still be added.
                    if (criteria != null) {
                        expression = ExpressionTools.stringToExpression(criteria.getCriteriaString());
                        queryData = ExpressionTools.expressionToQueryData(appConfig, resource, expression, dateValues,
                            appConfig.isStaticDataAuthorizationEnabled());
                        queryData.setQueryCategory("SECURITY");
                    } else {
                        queryData = new QueryData(resource);
                        queryData.setQueryCategory("SECURITY");
                    }

                    // Allow a new condition to be added
                    conditionData = new ConditionData(queryData);
                }
            } else {
                queryData = null;
            }
        } else if (action.equals("addAlerts")) {

            // Alert type names arrive comma-separated. The role id is read from currentRoleMap as
            // a Number, so a missing or unknown currentRole fails here with a
            // NullPointerException.
            String alertsCSV = request.getParameter("alerts");
            List<String> alerts = Arrays.asList(alertsCSV.split(","));
            int currentRoleId = ((Number)currentRoleMap.get("roleId")).intValue();
            securityContext.linkAlertTypesToRole(alerts, currentRoleId);

        } else if (action.equals("removeAlerts")) {
            String alertsCSV = request.getParameter("alerts");
            List<String> alerts = Arrays.asList(alertsCSV.split(","));
            int currentRoleId = ((Number)currentRoleMap.get("roleId")).intValue();
            securityContext.removeAlertTypesFromRole(alerts, currentRoleId);
        } else if (action.equals("getCondition")) {
            // Queries
            conditionData = (ConditionData)queryData.getConditions().get(conditionIndex);
            request.setAttribute("conditionIndex", new Long(conditionIndex));
        } else if (action.equals("deleteCondition")) {
            // Queries
            queryData.getConditions().remove(conditionIndex);
            saveRequired = true;
        } else if (action.equals("updateRoleData")) {
            // Update the role data (alert mechanism)
            if (currentRoleMap != null) {
                int currentRoleId = ((Number)currentRoleMap.get("roleId")).intValue();

                logger.debug("Attempting to update role data for role " + currentRoleId + " ...");

                Codec.setFromRequest(requestParams, request);
                errorlist.setValidatedObject(requestParams, "{0}", securityBundle, "role.{0}.label", user.getLocale());

                logger.debug("Updating role data for role " + currentRoleId + " ...");

                // Build the role data object
                UserRoleData roleData = new UserRoleData();
                roleData.setAlertMethod(request.getParameter("alertMethod"));

                // Update the role with the new data
                if (strictAuthorizationEnabled) {
                    logger.debug("RoleAction.execute : Updating role data (strict authorisation enabled): "
                        + roleData.toString());
                    securityContext.updateRoleData(roleData, currentRoleId, user.getUsername());
                } else {
                    logger.debug("RoleAction.execute : Updating role data (strict authorisation disabled): "
                        + roleData.toString());
                    securityContext.updateRoleData(roleData, currentRoleId);
                }
                // Reached only if updateRoleData returns without throwing. Data mode reads this
                // flag to decide between reloading the role data and redisplaying the submitted
                // alert method.
                successfullySavedRoleData = true;
                logger.debug("Updated role data complete for role " + currentRoleId);
            } else {
                logger.debug("RoleAction: No role selected for update");
            }
        } else if (action.equals("updateLimitData")) {
            // Update the role limit data when the save button is pressed
            if (currentRoleMap != null) {
                int currentRoleId = ((Number)currentRoleMap.get("roleId")).intValue();

                logger.debug("Attempting to update role limit data for role " + currentRoleId + " ...");

                Codec.setFromRequest(requestParams, request);
                // Limit fields are labelled through the keys "user.{0}.label", not the role keys
                // used by addRole.
                errorlist.setValidatedObject(requestParams, "{0}", securityBundle, "user.{0}.label", user.getLocale());

                // Ensure that the limit data is valid (any invalid data will be placed against the errorlist)
                validateLimitData(errorlist);
                if (!errorlist.hasErrors()) {

                    logger.debug("Updating role limit data for role " + currentRoleId + " ...");

                    // Build a limit data object from the web form fields
                    LimitData limitData = new LimitData();
                    String limitAmount = request.getParameter("actionLimitAmount");
                    // A blank amount is treated as "0.0", so a row with only a queue and action
                    // still parses.
                    if (limitAmount == null || limitAmount.trim().length() == 0) {
                        limitAmount = "0.0";
                    }
                    limitData.setLimitCurrency(request.getParameter("actionLimitCurrency"));
                    // The new amount is checked against a pattern taken from the security bundle
                    // and parsed for the chosen currency.
                    Pattern regexPattern = getLimitAmountRegexp(securityBundle);
                    limitData.setLimitAmount(limitAmount, limitData.getLimitCurrency(), regexPattern);
                    limitData.setLimitUnlimited(request.getParameter("actionLimitUnlimited"));
                    limitData.setLimitQueue(request.getParameter("actionLimitQueue"));
                    limitData.setLimitAction(request.getParameter("actionLimitAction"));

                    // These hidden fields hold the queue and action that the row had when the form
                    // was loaded. Both must be non-blank to build oldLimitData; otherwise the row
                    // is saved as a new entry.
                    String previousQueue = request.getParameter("previousActionLimitQueue");
                    String previousAction = request.getParameter("previousActionLimitAction");
                    // Attempt to build a comparison limit data object from the fields recorded before the web form fields were sent back
                    LimitData oldLimitData = null;
                    if (previousQueue != null && previousQueue.trim().length() > 0 && previousAction != null
                        && previousAction.trim().length() > 0) {
                        oldLimitData = new LimitData();
                        oldLimitData.setLimitQueue(previousQueue);
                        oldLimitData.setLimitAction(previousAction);
                        String oldLimitAmount = request.getParameter("actionLimitAmount");
                        if (oldLimitAmount == null || oldLimitAmount.trim().length() == 0) {
                            oldLimitAmount = "0.0";
                        }
                        oldLimitData.setLimitCurrency(request.getParameter("previousActionLimitCurrency"));
                        oldLimitData.setLimitAmount(oldLimitAmount, limitData.getLimitCurrency());
                        oldLimitData.setLimitUnlimited(request.getParameter("previousActionLimitUnlimited"));
                        logger.debug("RoleAction: Previous role limit data: " + oldLimitData.toString());
                    }
                    // Delete any limit data that is matched by the current values in the form (queue and action only) if we have a slightly different set of data
                    // This will prevent two separate instances (of the same queue and action) therefore being recorded on the database
                    if (oldLimitData == null || !oldLimitData.getLimitAction().equals(limitData.getLimitAction())
                        || !oldLimitData.getLimitQueue().equals(limitData.getLimitQueue())) {
                        logger.debug("RoleAction: Deleting matching role limit data: " + limitData.toString());
                        securityContext.deleteRoleLimitData(limitData, currentRoleId);
                    }

                    if (logger.isDebugEnabled()) {
                        if (oldLimitData != null) {
                            logger.debug("RoleAction: Updating role limit data to: " + limitData.toString());
                        } else {
                            logger.debug("RoleAction: Adding role limit data: " + limitData.toString());
                        }
                    }
                    // Update the role limit data
                    securityContext.updateRoleLimitData(limitData, oldLimitData, currentRoleId);
                    successfullySavedLimitData = true;
                    logger.debug("RoleAction: Update role limit data complete for " + currentRoleId);
                } else {
                    // Build any error details for the errors jsp include file
                    request.setAttribute("errorSelectedRow", request.getParameter("errorSelectedRow"));
                    logger.warn("RoleAction: Failed to updated invalid role limit data: "
                        + Codec.structuredListToString("Errors", errorlist));
                }
            } else {
                logger.debug("RoleAction: No role selected for update");
            }
        } else if (request.getParameter("addCondition") != null) {
            // Queries - Add a new condition to the criteria
            Codec.setFromRequest(queryData, request, null);
            Codec.setFromRequest(conditionData, request);
            if (querySupport.validateQueryData(queryData, conditionData, request, errorlist)) {
                if (!querySupport.isBlankCondition(conditionData)) {
                    conditionData.setDateValue(user, userConfig);
                    queryData.addCondition(conditionData);
                }
                conditionData = new ConditionData(queryData);
            }
            saveRequired = true;
        } else if (request.getParameter("editCondition") != null) {
            // Queries - Update an existing condition of the criteria
            Codec.setFromRequest(queryData, request, null);
            Codec.setFromRequest(conditionData, request);
            if (querySupport.validateQueryData(queryData, conditionData, request, errorlist)) {
                if (!querySupport.isBlankCondition(conditionData)) {
                    conditionData.setDateValue(user, userConfig);
                    queryData.getConditions().set(conditionIndex, conditionData);
                }
                conditionData = new ConditionData(queryData);
            }
            saveRequired = true;
        } else if (request.getParameter("delete") != null) {
            // Delete the role limit data when the Delete button is pressed
            logger.debug("delete parameter = " + request.getParameter("delete"));
            // Builds the row to delete from the form values and deletes it for the selected role.
            // The request does nothing when no role matches currentRole.
            if (currentRoleMap != null) {
                int currentRoleId = ((Number)currentRoleMap.get("roleId")).intValue();
                logger.debug("Attempting to delete role limit data for role " + currentRoleId + " ...");
                String limitAmount = request.getParameter("actionLimitAmount");
                if (limitAmount == null || limitAmount.trim().length() == 0) {
                    limitAmount = "0.0";
                }
                // Build a LimitData object from the form values
                LimitData limitData = new LimitData();
                limitData.setLimitCurrency(request.getParameter("actionLimitCurrency"));
                limitData.setLimitAmount(limitAmount, limitData.getLimitCurrency());
                limitData.setLimitUnlimited(request.getParameter("actionLimitUnlimited"));
                limitData.setLimitQueue(request.getParameter("actionLimitQueue"));
                limitData.setLimitAction(request.getParameter("actionLimitAction"));

                // Post the updated limit data to remove a limit entry
                logger.debug("RoleAction: Deleting role limit data: " + limitData.toString());
                securityContext.deleteRoleLimitData(limitData, currentRoleId);
            }
        }

        // Refresh the details of the different Roles in case there is some updates above
        roleDetails = securityContext.getAllRoleDetails();

        // Pull out the System role
        Map systemRole = Codec.getStructuredListItem(roleDetails, "roleName", "System");
        if (systemRole != null) {
            roleDetails.remove(systemRole);
        }

        // Sort the list by name
        Codec.sortStructuredListIgnoreCase(roleDetails, "roleName");

        // Retrieve details about the current role
        usersInRole = new ArrayList();
        usersAvailable = new ArrayList();
        permissions = new ArrayList<Map<String, String>>();
        permissionsAvailable = new ArrayList();

        // Retrieve information for Alert Types Linkage
        List<Map<String, String>> alertTypesAvailable = new ArrayList<Map<String, String>>();
        List<Map<String, String>> alertTypesInRole = new ArrayList<Map<String, String>>();

        // Retrieve filtering details and populate the page
        String userFilter1 = request.getParameter("userFilter1");
        String userFilter2 = request.getParameter("userFilter2");
        if (userFilter1 != null) {
            userFilter1 = userFilter1.trim();
        }
        if (userFilter2 != null) {
            userFilter2 = userFilter2.trim();
        }
        request.setAttribute("userFilter1", userFilter1);
        request.setAttribute("userFilter2", userFilter2);

        if (!Text.isBlank(currentRole)) {
            currentRoleMap = Codec.getStructuredListItem(roleDetails, "roleName", currentRole);
            if (currentRoleMap == null) {
                // A role name that is not in the refreshed list stops the request with an
                // exception rather than showing an empty role.
                throw new IllegalStateException("Could not find role '" + currentRole + "'");
            }

            roleSelected = true;

            // Set the index of the role so that the correct object is highlighted in the role details table
            request.setAttribute("roleIndex", new Integer(roleDetails.indexOf(currentRoleMap)));

            // Don't allow changing a system-defined role.
            if (BooleanAdaptatron.parseBoolean(currentRoleMap.get("system"))) {
                logger.debug("***** Current role '" + currentRoleMap.get("roleName") + "' is a system defined role");
                roleReadonly = true;
            }

            // Walks the full sorted permission list once and puts each permission in either the
            // assigned grid or the available grid. The two counters give each row's position
            // within its own grid. Example: if two unassigned permissions come before the selected
            // unassigned one, permissionAvailableIndex is 2, the third row of the available grid.
            if (mode.equals("permission")) {
                List allPermissions = sortPermissions(securityContext.getAllPermissions(), securityBundle);
                List assignedPermissions = securityContext.loadRolePermissions(currentRole);
                int permissionIndex = 0;
                int assignedPermissionIndex = 0;

                Iterator pi = allPermissions.iterator();
                while (pi.hasNext()) {
                    Map<String, String> permMap = new HashMap<String, String>();
                    Permission permission = (Permission)pi.next();
                    Permission assignedPermission = getAssignedPermission(assignedPermissions, permission);
                    String activity = permission.getActivity();
                    String resource = permission.getResource();
                    String localisedPermission = activity + "." + resource;
                    try {
                        // Falls back to the raw activity.resource text when the bundle has no
                        // entry. With static data authorization on, the two system table resources
                        // get a " (complex)" suffix except for viewaudit.
                        localisedPermission = securityBundle.getString("permission." + localisedPermission);

                        // Localise the complex permissions
                        if (activity != null && !activity.equals("viewaudit") && resource != null
                            && (resource.equals("systemTables") || resource.equals("systemControlData"))
                            && appConfig.isStaticDataAuthorizationEnabled()) {
                            localisedPermission += " (complex)";
                        }
                    } catch (MissingResourceException mre) {
                        logger.warn("Missing internationalisation text for permission '" + localisedPermission + "'");
                    }
                    permMap.put("permission", activity + "." + resource);
                    permMap.put("localisedPermission", localisedPermission);
                    if (activity.equals(currentActivity) && resource.equals(currentResource)) {

                        // Make the highlighted row editable
                    	if (assignedPermission == null) {
                            request.setAttribute("permissionAvailableIndex", new Integer(permissionIndex));
                            permAvailableReadonly = false;
                        } else {
                        	request.setAttribute("permissionIndex", new Integer(assignedPermissionIndex));
                            permReadonly = false;
                        }
                    }
                    // The filter column reads "N/A" for non-complex permissions and for audit
                    // views of the system tables. It reads "yes" for complex permissions with
                    // stored criteria and "no" for complex permissions without.
                    if (assignedPermission == null) {
                        permissionIndex++;
                        permissionsAvailable.add(permMap);
                    } else {
                        assignedPermissionIndex++;
                        boolean isComplex = QueryData.isResourceComplex(resource, appConfig
                            .isStaticDataAuthorizationEnabled());
                        String tmpPermission = activity + "." + resource;
                        String filter = isComplex ? "no" : "N/A";
                        // Audit views of the system tables have no filter
                        if (isComplex && (resource.equals("systemTables") || resource.equals("systemControlData"))
                            && activity.equals("viewaudit")) {
                            filter = "N/A";
                        } else {
                            ResourceCriteria criteria = assignedPermission.getResourceCriteria();
                            if (criteria != null) {
                                filter = "yes";
                            }
                        }

                        permMap.put("filter", filter);
                        permissions.add(permMap);
                    }
                }
            } else if (mode.equals("user")) {
                // Makes one getAllUserRoles call for each user, which is why the loop is timed.
                // Members of the role are filtered by userFilter2 and all other users by
                // userFilter1.
                userDetails = securityContext.getAllUsers(true);
                logger.debug("RUNNING retrieval of roles per user LOOP");
                long start = System.currentTimeMillis();
                for (int u = 0; u < userDetails.size(); u++) {
                    Map userInfo = new HashMap();
                    User usr = (User)userDetails.get(u);
                    String name = usr.getUsername();
                    userInfo.put("username", name);
                    if (securityContext.getAllUserRoles(name).contains(currentRole)) {
                        logger.debug("-- getRolesForUser(" + name + ")=true");
                        if (userFilter2 == null || startsWithIgnoreCase(name, userFilter2)) {
                            userInfo.put("inRole", Boolean.TRUE);
                            usersInRole.add(userInfo);
                        }
                    } else {
                        logger.debug("-- getRolesForUser(" + name + ")=false");
                        if (userFilter1 == null || startsWithIgnoreCase(name, userFilter1)) {
                            usersAvailable.add(userInfo);
                        }
                    }
                }
                long end = System.currentTimeMillis();
                logger.debug("role retrieval DURATION (" + end + " - " + start + "): " + (end - start)
                    + " millisecond/s");
            } else if (mode.equals("alertTypes")) {

                logger.debug("RoleAction: Alert Types.");

                // Retrieve the full list of Alert Types
                List<String> allAlertTypes = securityContext.getAllAlertTypes();
                logger.debug(Codec.structuredListToString("allAlertTypes", allAlertTypes));

                int currentRoleId = ((Number)currentRoleMap.get("roleId")).intValue();

                // Retrieve the list of Alert Types linked to the selected role
                List<String> alertTypesForRole = securityContext.getAlertTypesForRole(currentRoleId);
                logger.debug(Codec.structuredListToString("alertTypesForRole " + currentRole, alertTypesForRole));

                String localisedAlertType;
                for (String type : allAlertTypes) {
                    localisedAlertType = type;
                    try {
                        localisedAlertType = securityBundle.getString(type);
                    } catch (MissingResourceException mre) {
                        logger.warn("Missing internationalisation text for alert type '" + type + "'");
                    }
                    Map<String, String> typesMapRole = new HashMap<String, String>();
                    Map<String, String> typesMapAvailable = new HashMap<String, String>();

                    //
                    // Populate the structures used by the interface.
                    //

                    // If the alert type is linked to the role then attach it to the "alertTypesInRole" arraylist.
                    if (alertTypesForRole.contains(type)) {
                        typesMapRole.put("alertType", type);
                        typesMapRole.put("localisedAlertType", localisedAlertType);
                        alertTypesInRole.add(typesMapRole);
                    }
                    // Otherwise attach it to the "alertTypesAvailable" arraylist.
                    else {
                        typesMapAvailable.put("alertType", type);
                        typesMapAvailable.put("localisedAlertType", localisedAlertType);
                        alertTypesAvailable.add(typesMapAvailable);
                    }

                }
            } else if (mode.equals("data")) {
                UserRoleData roleData = null;
                // After an updateRoleData that did not set the saved flag, the submitted alert
                // method is shown again. Otherwise the stored role data is loaded from the
                // context.
                if (action != null && action.equals("updateRoleData") && !successfullySavedRoleData) {
                    logger.debug("RoleAction: Refreshing role data from page for " + currentRole);
                    request.setAttribute("selectedAlertMethod", request.getParameter("alertMethod"));
                } else {
                    logger.debug("RoleAction: Retrieve role id for " + currentRole);
                    roleData = securityContext.getRoleData(currentRole);
                    //
                    // Configure all the table and field values to the current values.
                    //
                    request.setAttribute("selectedAlertMethod", roleData.getAlertMethod());
                    logger.debug("RoleAction: Role Data " + roleData.toString());
                }
                request.setAttribute("dataType", "role");
            }
            else if (mode.equals("limits")) {

                // Role limits editing code
                // Build a list of descriptive column names and widths from the internationalisation resource file
                List<Map<String, String>> columns = new ArrayList<Map<String, String>>();
                List<String> columnNamesList = Text.parseCsv(securityBundle.getString("limitData.field.names"));
                List<String> columnWidthList = Text.parseCsv(securityBundle.getString("limitData.field.widths"));
                List<Long> gridViewIndexes = new ArrayList<Long>();

                // Build an array of strings for each of the column names
                List<String> columnNames = new ArrayList<String>();
                for (int i = 0; i < columnNamesList.size(); i++) {
                    String columnWidth = columnWidthList.get(i);
                    String columnName = columnNamesList.get(i);
                    columnNames.add(columnName);
                    Map<String, String> colMap = new HashMap<String, String>();
                    colMap.put("name", columnName);
                    colMap.put("width", columnWidth);
                    colMap.put("visible", "true");
                    gridViewIndexes.add(new Long(i));
                    columns.add(colMap);
                }

                // Retrieve the data required to populate the selection box for queue configuration
                MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
                RepositoryInstanceFacade repFacade = appConfig.getRepositoryInstanceFacade();

                // Retrieve the data required to populate the selection box for queue configuration
                request.setAttribute("gridViewIndexes", gridViewIndexes);
                request.setAttribute("queueActions", getActions(mmFacade, user));
                request.setAttribute("columnNames", columnNames);
                request.setAttribute("queues", getQueues(appConfig, repFacade));
                request.setAttribute("columns", columns);

                logger.debug("RoleAction: Refreshing role limit data from database for  " + currentRole);
                // Load the role limit data
                List<LimitData> limitDataList = securityContext.getRoleLimitData(currentRole);
                logger.debug("RoleAction: Read role limit data from database for  " + currentRole);
                // Build values list from the limit data list
                request.setAttribute("values", getLimitValues(limitDataList, columnNamesList));
                logger.debug("RoleAction: Set values for role limit data from database for  " + currentRole);

                // Reset the single row form if not updating the data or on error
                if (action != null && action.equals("updateLimitData") && !successfullySavedLimitData) {
                    logger.debug("RoleAction: Refreshing role data from page for " + currentRole);
                    String limitAmount = request.getParameter("actionLimitAmount");
                    if (limitAmount == null || limitAmount.trim().length() == 0) {
                        limitAmount = "0.0";
                    }
                    request.setAttribute("actionLimitAmount", limitAmount);
                    request.setAttribute("actionLimitCurrency", request.getParameter("actionLimitCurrency")); // Re-populate limit currency from page
                    request.setAttribute("actionLimitUnlimited", request.getParameter("actionLimitUnlimited"));// Re-populate unlimited setting from page
                    request.setAttribute("actionLimitQueue", request.getParameter("actionLimitQueue"));        // Re-populate queue selection from page
                    request.setAttribute("actionLimitAction", request.getParameter("actionLimitAction"));      // Re-populate action from page
                } else {
                    request.setAttribute("actionLimitAmount", "");
                    request.setAttribute("actionLimitCurrency", ""); // Populate limit currency to prompt selection on page
                    request.setAttribute("actionLimitUnlimited", "");// Clear unlimited setting on page
                    request.setAttribute("actionLimitQueue", "");    // Clear queue selection on page
                    request.setAttribute("actionLimitAction", "");   // Clear action on page
                }
                request.setAttribute("dataType", "role");
            } else {
                throw new IllegalArgumentException("Unknown mode '" + mode + "'");
            }
        }

        // Compute the columns, and use these on the displayed JSP
        List roleColumns = GridViewTag.getColumns(securityBundle, "roleGrid", null, null);

        // Compute the Assigned user  columns and use these on the displayed JSP
        List assignedUserColumns = GridViewTag.getColumns(securityBundle, "assignedUserGrid", null, null);

        // Compute the User Available columns and use these on the displayed JSP
        List availableUserColumns = GridViewTag.getColumns(securityBundle, "availableUserGrid", null, null);

        // Compute the Assigned permission columns and use these on the displayed JSP
        List permissionColumns = GridViewTag.getColumns(securityBundle, "permissionGrid", null, null);

        // Compute the Permission Available columns and use these on the displayed JSP
        List permissionAvailableColumns = GridViewTag.getColumns(securityBundle, "permissionAvailableGrid", null, null);

        // Compute the Alerts Available columns and set a static length to be used on the displayed JSP
        List<String> alertsAvailableColumns = GridViewTag.getColumns(securityBundle, "availableAlertsGrid", null, "300");

        // Set the different flags depending on whether there is a role selected or
        // the user is in view mode
        if (readonly == true) {
            request.setAttribute("readonly", Boolean.TRUE);

            // Don't allow updates in live mode
            roleReadonly = true;
            roleSelected = false;
        }

        // Without a selected role, most fields are locked.
        if (roleSelected == true) {
            request.setAttribute("roleSelected", Boolean.TRUE);
        } else {
            roleReadonly = true; // Locks most fields
        }

        // A read-only role also locks both permission grids, whatever the highlighted row set
        // above.
        if (roleReadonly == true) {
            permReadonly = true;
            permAvailableReadonly = true;
        }

        if ("permission".equals(mode)) {
            request.setAttribute("permReadonly", permReadonly);
            request.setAttribute("permAvailableReadonly", permAvailableReadonly);
        }

        // The add-role form defaults to creating a new role rather than copying one, unless the
        // page sent a choice.
        if (request.getParameter("isNewRole") == null) {
            requestParams.put("isNewRole", "yes");
        } else {
            requestParams.put("isNewRole", request.getParameter("isNewRole"));
        }

        // Set any variables retrieved to the request
        request.setAttribute("tabId", "user"); // Key used when personalising grids
        request.setAttribute("requestParams", requestParams);
        request.setAttribute("roleDetails", roleDetails);
        // The user's personalised role grid columns, when both settings exist, take precedence
        // over the bundle defaults.
        List columnList = getColumnList(userConfig);
        if (columnList == null) {
            request.setAttribute("roleColumns", roleColumns);
        } else {
            request.setAttribute("roleColumns", columnList);
        }
        request.setAttribute("usersInRole", usersInRole);
        request.setAttribute("assignedUserColumns", assignedUserColumns);
        request.setAttribute("availableUserColumns", availableUserColumns);
        request.setAttribute("usersAvailable", usersAvailable);
        request.setAttribute("roleReadonly", roleReadonly);
        request.setAttribute("permissions", permissions);
        request.setAttribute("permissionsAvailable", permissionsAvailable);
        request.setAttribute("permissionColumns", permissionColumns);
        request.setAttribute("permissionAvailableColumns", permissionAvailableColumns);
        request.setAttribute("currentRole", currentRole);
        // When no permission is selected, both parts are null and the attribute becomes the text
        // "null.null".
        request.setAttribute("currentPermission", currentActivity + "." + currentResource);
        request.setAttribute("errors", errorlist);
        request.setAttribute("mode", mode);
        request.setAttribute("live", live);
        request.setAttribute("canModify", canModify);
        request.setAttribute("applicationId", applicationId);
        request.setAttribute("applicationName", applicationName);
        request.setAttribute("rolePermission", rolePermission);

        // Set Alert Types information
        request.setAttribute("alertTypesAvailable", alertTypesAvailable);
        request.setAttribute("alertTypesInRole", alertTypesInRole);
        request.setAttribute("alertsAvailableColumns", alertsAvailableColumns);

        request.setAttribute("rolePermission", rolePermission);
        request.setAttribute("canChangeAlertTypeLinkage", canChangeAlertTypeLinkage);
        // The alert method choices are built from the bundle keys with the prefix
        // "role.alertMethod." and the codes N, A, E and P.
        request.setAttribute("alertMethods", SelectTag.getSelectOptions(securityBundle, "role.alertMethod.", "N,A,E,P"));

        request.setAttribute("staticDataAuthorizationEnabled", appConfig.isStaticDataAuthorizationEnabled() ? "true"
            : "false");

        // Place the queryData in the session
        session.setAttribute("queryData", queryData);
        // Condition editing attributes are published only while criteria are being edited,
        // localised for the user's settings.
        if (queryData != null) {
            querySupport.setQueryAttributes(request, user, queryData);
            request.setAttribute("conditions", queryData.localise(user, userConfig, appConfig, appConfig
                .isStaticDataAuthorizationEnabled()));
            request.setAttribute("conditionData", conditionData);
            request.setAttribute("saveRequired", saveRequired ? "true" : "");
            String dateFormat = (String)userConfig.get("dateFormatEntrySdfPattern");
            // The user's Java date pattern is converted into the equivalent JavaScript format for
            // date entry fields on the page.
            request.setAttribute("jsDateFormat", DateUtils.javaDateFormatToJsDateFormat(dateFormat));
        }

        return mapping.findForward(forward);
    }

    /**
     * Retrieve the column list for the role grid
     * @param userConfig is the userConfig Map to use to retrieve the column list
     * @return List containing the columns, or null if none are configured
     */
    private List getColumnList(Map userConfig) throws ParseException, NumberFormatException {
        String columnsString = (String)userConfig.get("columnsroleGrid");
        String columnWidthsString = (String)userConfig.get("columnWidthsroleGrid");
        if (columnsString == null || columnWidthsString == null) {
            return null;
        }
        List columnWidths = Text.parseCsv(columnWidthsString, true);
        List columns = Text.parseCsv(columnsString, true);

        List columnList = new ArrayList();
        int idx = 0;
        for (Iterator i = columns.iterator(); i.hasNext();) {
            String colName = (String)i.next();
            int width;

            if (idx >= columnWidths.size()) {
                width = 150;
            } else {
                width = Integer.parseInt((String)(columnWidths.get(idx)));
            }

            Map column = new HashMap();
            column.put("name", colName);
            column.put("width", new Integer(width));
            column.put("visible", true);
            columnList.add(column);
            idx++;
        }

        return columnList;
    }
    
    /**
     * Validate the request for mandatory fields etc.
     * @param errors reported on failure
     */
    private void validateRequest(ErrorList errors) {
        validMandatory(errors, "roleName");
        if (errors.getFieldValue("isNewRole").equals("no")) {
            logger.debug("isNewRole should be equal to no - it is - " + errors.getFieldValue("isNewRole"));
            validMandatory(errors, "roleToCopy");
        }
    }

    /**
     * Check if permission is already assigned to role
     * @param assignedPermissions permissions to search
     * @param permission to search for
     * @return permission if it is assigned to role
     */
    private Permission getAssignedPermission(List assignedPermissions, Permission permission) {
        for (Iterator i = assignedPermissions.iterator(); i.hasNext();) {
            Permission p = (Permission)i.next();
            if (p.getActivity().equals(permission.getActivity()) && p.getResource().equals(permission.getResource())) {
                return p;
            }
        }
        return null;
    }
    
    /**
     * Checks that there are no invalid characters in newly added
     * role names.
     * @param newRoleName is the new role name being added
     * @param fieldName
     * @param errors
     */
    private void validateCharacters(String newRoleName, String fieldName, ErrorList errors) {
        
        if ((newRoleName.indexOf("\\") >= 0) || (newRoleName.indexOf("*") >= 0) || (newRoleName.indexOf("'") >= 0)) {
            ResourceBundle errorBundle = ResourceBundle.getBundle("i18n.error", errors.getLocale());
            String localFieldName = errors.getLocalisedFieldName(fieldName);
            String longErrorText = errorBundle.getString("error.invalidchars.long");
            errors.addError(fieldName, errorBundle.getString("error.invalidchars.short"), MessageFormat.format(
                longErrorText, localFieldName));
        }
    }

    
    /**
     * This will ensure that the role name does not have more than ROLE_NAME_LENGTH characters
     * @param newRoleName is the new role name being added
     * @param fieldName
     * @param errors
     */
    
    private void validateCharacterLength(String newRoleName, String fieldName, ErrorList errors) {
        
         String resourcePath1 = "i18n.error";
        
         ResourceBundle errorBundle = ResourceBundle.getBundle(resourcePath1, errors.getLocale());
         String localFieldName = errors.getLocalisedFieldName(fieldName);
         String longErrorText = errorBundle.getString("error.length.long");
               
         if(newRoleName.length()>ROLE_NAME_LENGTH)
         {
             errors.addError(fieldName, errorBundle.getString("error.length.short"), MessageFormat.format(
                     longErrorText, localFieldName, new Long(ROLE_NAME_LENGTH) ));
         }          
    }
    
    
    /**
     * Sort the permissions by their localised text; permissions without localised text are left out
     * @param permissions to sort
     * @return the sorted list
     */
    private List sortPermissions(List permissions, ResourceBundle securityBundle) {
        Map<String, Permission> sortedMap = new TreeMap<String, Permission>();
        Iterator pi = permissions.iterator();
        while (pi.hasNext()) {
            Permission permission = (Permission)pi.next();
            String activity = permission.getActivity();
            String resource = permission.getResource();
            String localisedPermission = activity + "." + resource;
            try {
                localisedPermission = securityBundle.getString("permission." + localisedPermission);
                sortedMap.put(localisedPermission, permission);
            } catch (MissingResourceException mre) {
                logger.warn("Missing internationalisation text for permission '" + localisedPermission + "'");
            }
        }
        return new ArrayList(sortedMap.values());
    }

}
