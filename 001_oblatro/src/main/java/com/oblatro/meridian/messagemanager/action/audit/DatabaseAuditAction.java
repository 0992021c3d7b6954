/*
 * Lets a user inspect a table through one of four named database connections. The "connection"
 * request parameter is mapped to a JNDI name, taken from the application config or a fixed
 * default. That name is reported back as an informational entry in the error list. When
 * "tableName" is also given, the facade's databaseAudit supplies the table's columns and count.
 * All parameters, the choice lists and the outcome are put on the request for the "success" view.
 */
package com.oblatro.meridian.messagemanager.action.audit;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

@Controller
public class DatabaseAuditAction extends Action {
	public static final String _revision = "$Id: DatabaseAuditAction.java,v 1.5 2011-04-13 14:22:27 adoe Exp $";

	private final static Logger logger = Logger.getLogger(DatabaseAuditAction.class);

	/**
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
	throws Exception {
		// Collects both the JNDI notice and any lookup failure for the view. Adding entries here
		// does not stop the request.
		ErrorList errors = new ErrorList();

		HttpSession session = request.getSession();
		User user = (User)session.getAttribute("user");

		AppConfig appConfig = AppConfig.getAppConfig(user);
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();


		List<String> connections = new ArrayList<String>();
		List<String> schemata = new ArrayList<String>();
		List<String> tableNames = new ArrayList<String>();
		// schemata and catalogs are never filled in this action, so the view always receives them
		// empty.
		List<String> catalogs = new ArrayList<String>();
		String forward = "success";


		// Get parameters
		String connection = request.getParameter("connection");
		String catalog = request.getParameter("catalog");
		String schema = request.getParameter("schema");
		String tableName = request.getParameter("tableName");


		Map<String, Object> result = new HashMap<String, Object>(); 
		// With no connection chosen the page only gets the connection list. No table list, lookup
		// or JNDI message is produced.
		if (!Text.isBlank(connection)) {
			String jndiString;
			// Each connection name reads its own config property, and the second argument to
			// Text.strDefault is the fixed "jdbc/..." fallback. Any other value throws
			// IllegalArgumentException, which is not caught here and ends the request.
			if (connection.equals("MessageManagerNoXA")) {
				jndiString = Text.strDefault(appConfig.getProperty("jndi.messageManagerDataSourceNoXA"), "jdbc/messageManagerDataSourceNoXA");
			} else if (connection.equals("MessageManager")) {
				jndiString = Text.strDefault(appConfig.getProperty("jndi.messageManagerDataSource"), "jdbc/messageManagerDataSource");
			} else if (connection.equals("ArchiveNoXA")) {
				jndiString = Text.strDefault(appConfig.getProperty("jndi.archiveDataSourceNoXA"), "jdbc/archiveDataSourceNoXA");
			} else if (connection.equals("Archive")) {
				jndiString = Text.strDefault(appConfig.getProperty("jndi.archiveDataSource"), "jdbc/archiveDataSource");
			} else {
				throw new IllegalArgumentException("Invalid connection parameter '" + connection + "'");
			}
			errors.addError("JNDI", "JNDI location for connection '" + connection + "' is '" + jndiString + "'", 0);

			
			// The table choices are a fixed list, not read from the database, and they include a
			// literal "----" item.
			String allTableNames = "ALERT,APPLICATIONTABLE,ARCHIVEKEY,AUDITS,BICPLUS,BICSWITCHABLEFEATURES,BUSINESSENTITY,CHARACTERCONVERSION,COMPONENTDETAILS,CONNECTIVITYDEVICE,CURRENCY,CUSTOMER,EXTERNALREFERENCEKEYS,GAUGE,HOSTGROUP,HOSTGROUPARCHIVE,HOSTSYSTEM,HOSTSYSTEMROUTING,MARKETCENTRE,MARKETCENTRENONWORKINGDAY,MERIDIAN_AUDIT,MERIDIAN_TASK,MERIDIANERRORS,MESSAGELOCK,MESSAGENOTES,MESSAGES,MQSWIFTSESSION,NODE_STATE,PERMISSION,PERMISSION_TYPES,PERMISSIONS,PRINCIPAL,PRINCIPAL_MEMBERSHIP,QUERYDEFINITIONS,QUEUECONFIGURATION,REPOSITORY,REPOSITORYACTION,REPOSITORYQUEUEACTION,RESOURCES,ROLETABLE_LIVE,ROLETABLE_WORK,SECURITYAUDITS,SECURITYTABLE_LIVE,SECURITYTABLE_WORK,SERVER,SWITCHABLEFEATURES,TEMPLATE,USEROPTIONS,USERROLE_LIVE,USERROLE_WORK,USERS_LIVE,USERS_WORK,----,FILEACTTRANSFER,FILEACTTRANSFERINSTANCE,FILEACTTRANSFERPROFILE";
			tableNames = Text.parseCsv(allTableNames);

			if (!Text.isBlank(tableName)) {
				try {
					// Facade failures are caught and recorded against the "tableName" field with
					// the exception message. In that case result stays the empty map created
					// above. On success, "columns" and "count" are also exposed as separate
					// request attributes.
					result = mmFacade.databaseAudit(user, connection, catalog, schema, tableName);
					request.setAttribute("columns", (List)result.get("columns"));
					request.setAttribute("count", result.get("count"));
				} catch (Exception e) {
					errors.addError("tableName", "Error", "Could not retrieve metadata: " + e.getMessage());
				}
			}
		}

		// The connection choices are the same four, in this order, on every request.
		connections.add("MessageManager");
		connections.add("MessageManagerNoXA");
		connections.add("Archive");
		connections.add("ArchiveNoXA");

		// Parameters are echoed back, possibly as null, so the form can show the current
		// selection.
		request.setAttribute("connection", connection);
		request.setAttribute("catalog", catalog);
		request.setAttribute("schema", schema);
		request.setAttribute("tableName", tableName);
		request.setAttribute("connections", connections);
		request.setAttribute("schemata", schemata);
		request.setAttribute("tableNames", tableNames);
		request.setAttribute("catalogs", catalogs);
		request.setAttribute("errors", errors);
		request.setAttribute("result", result);

		return mapping.findForward(forward);
	}

}
