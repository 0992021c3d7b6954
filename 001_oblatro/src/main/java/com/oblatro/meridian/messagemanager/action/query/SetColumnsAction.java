/*
 * Handles the screen where a user picks, orders and sizes the columns of a message category's grid
 * view and the headers of its detail view. It reads the category and any submitted column, header
 * and width strings from the request and stores them both as user options through the facade and
 * in the session's userConfig map. For the SSI category it first folds the two SSI type columns
 * into one and, when the session's nett total is negative, switches to the resource's full field
 * list. It then reads the current and default settings back, builds the field names and their
 * localised labels for the chosen field family, and forwards to "success" with everything set as
 * request attributes.
 */
package com.oblatro.meridian.messagemanager.action.query;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.criteria.QueryData;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.messagemanager.webapp.NettBean;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.webapp.taglib.GridViewTag;

import java.util.ArrayList;
import java.util.Arrays;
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
import org.springframework.stereotype.Controller;

/**
 * Screen for setting user preferences on columns in grid and detail view.
 */
@Controller
public class SetColumnsAction extends Action {
	
	public static final String _revision =
		"$Id: SetColumnsAction.java,v 1.24 2011-08-25 08:53:54 jdoe Exp $";

	//   Variables

	/** Logger */
	private static final Logger logger = Logger.getLogger(SetColumnsAction.class);
	

	//   Methods

	/**
	 * Screen for setting user preferences on columns in grid and detail view.
	 * 
	 * @param mapping The ActionMapping used to select this instance.
	 * @param form The optional ActionForm bean for this request.
	 * @param request The HTTP Request we are processing.
	 * @param response The HTTP Response to return.
	 */
	@Override
	public ActionForward execute(final ActionMapping mapping,
				     final ActionForm form,
				     final HttpServletRequest request,
				     final HttpServletResponse response)
		throws Exception {


		// Get session attributes

		final HttpSession session = request.getSession();

		User user = (User)session.getAttribute("user");

		AppConfig appConfig = AppConfig.getAppConfig(user);

		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

		String category = request.getParameter("category");

		String resource = QueryData.getResourceForCategory(category);

		ResourceBundle messageBundle = null;

		// SSI and audit labels live in the shared message bundle; any other resource value r loads
		// the bundle "i18n.r" for the user's locale.
		if (category.equals("SSI") || resource.equals("audit")) {
			messageBundle = ResourceBundle.getBundle("i18n." + "message",
					user.getLocale()); // SSI and audit
		}
		else {
			messageBundle =
					ResourceBundle.getBundle("i18n." + resource,
					user.getLocale());
		}


		// The general bundle supplies only the saved-settings text shown after a save.
		ResourceBundle generalBundle =
			ResourceBundle.getBundle("i18n." + "general",
						 user.getLocale());


		// Declare dependent bean variables

		ActionForward forward = null;


		// Get parent parameters

		Map userConfig = (Map)session.getAttribute("userConfig");

		String columns = request.getParameter("columns");
		String headers = request.getParameter("headers");
		String columnWidths = request.getParameter("columnWidths");
		
		// For message category SSI (our table lines and their table lines) we
		// need to provide the same columns and widths for both homogenically

        if (category.equals("SSI")) {
            
            // Both SSI tables share one column set, so "ssiTypeOurs" and "ssiTypeTheirs" each
            // become "ssiType" before saving; "ssiTypeTheirs" does not contain "ssiTypeOurs", so
            // the order of the two replacements does not matter.
            columns = Text.replaceString(columns, "ssiTypeOurs", "ssiType");
            columns = Text.replaceString(columns, "ssiTypeTheirs", "ssiType");
            
            // For nett, we use nett message field names and column widths.   
            
            NettBean nettBean = (NettBean)session.getAttribute("nettBean");
            
            String colWidth = "";
            
            if (nettBean.getTotalAmount().signum() < 0) {
                
                // Splitting on commas and joining again keeps the widths in the same order, but
                // String.split drops trailing empty entries, so "10,20,," becomes "10,20".
                String columnWidthsArr[] = columnWidths.split(",");        
                
                for (int i = 0; i < columnWidthsArr.length ; ++i) {
                    if (i == 0) {
                        colWidth = columnWidthsArr[i];
                    } else {
                        colWidth += "," + columnWidthsArr[i];
                    }
                }
                
                columnWidths = colWidth;
               
                // For a negative nett total the chosen columns are replaced by every field
                // configured under "<resource>.field.names".
                columns = (String)appConfig.get(resource + ".field.names");
                
            }
            
            
        }
		

		if(category == null) {
			throw new IllegalArgumentException("Missing category parameter");
		}

		boolean fileAct = false;

		// Keys are built from the core category, so for a core category C the settings live under
		// "columnsC", "headersC" and "columnWidthsC".
		String colCategory = QueryData.getCoreCategory(category);

		if(QueryData.isCategoryFileAct(category)) {
			fileAct = true;
		}

		logger.debug("SetColumnsAction" +
				".execute()" +
				": " + "category/colCategory" +
				"='" + category + "'" +
				"/'" + colCategory + "'");


		// Build names for parameters and parameter strings
 

		String columnsKey ="columns" + colCategory;
		String headersKey ="headers" + colCategory;
		String columnWidthsKey = "columnWidths" + colCategory;

		// The old widths are read before any put below, so getPersistableWidths can still fall
		// back on them for columns whose widths were not sent.
		String origWidths = (String)userConfig.get(columnWidthsKey);

		// userConfig is the session's own map, so each put here is seen by the reads after the
		// save and by later requests in the same session.
		if(columns != null) { // Handle new column values
			
			// We can't save SSI message columns yet
			
			if (!category.equals("SSI")) {
				mmFacade.setUserOption(user, columnsKey, columns);
				userConfig.put(columnsKey, columns);
			}

			if(columnWidths != null) { // Handle new column widths
				String persistWidths;

				// The stored widths are derived from the resource's full field list, the chosen
				// columns, the submitted widths and the previous widths; how they are merged is
				// decided by GridViewTag.
				persistWidths =
					GridViewTag.getPersistableWidths((String)appConfig.get(resource + ".field.names"),
									 columns,
									 columnWidths,
									 origWidths);

				mmFacade.setUserOption(user, columnWidthsKey, persistWidths);
				userConfig.put(columnWidthsKey, persistWidths);
			}

			// Set saved column settings text

			request.setAttribute("messageText",
					generalBundle.getString("setColumns.savedText"));

		}

		// Headers are saved independently of columns, so a request may carry either one or both.
		if(headers != null) {
			mmFacade.setUserOption(user, headersKey, headers);
			userConfig.put(headersKey, headers);

			// Set saved column settings text

			request.setAttribute("messageText",
					generalBundle.getString("setColumns.savedText"));
		}

		// These are read back from the session map after the saves, so they show the just-saved
		// values or the older ones if nothing was sent.
		String messageCols =
			(String)((Map)session.getAttribute("userConfig"))
			  .get("columns" + colCategory);
		String messageHdrs =
			(String)((Map)session.getAttribute("userConfig"))
			  .get("headers" + colCategory);

		logger.debug("SetColumnsAction" +
				".execute()" +
				": " + "messageCols" +
				"='" + messageCols + "'" +
				"; messageHdrs='" + messageHdrs + "'");
		logger.debug("SetColumnsAction" +
				".execute()" +
				": " + "resource" +
				"='" + resource + "'" +
				"; category='" + category + "'");

		// The grid default is keyed by the full category while the detail default uses the core
		// category.
		String messageColDefault =
			(String)appConfig.get(resource +
			                      ".gridView.default" + category);
		String messageHdrDefault =
			(String)appConfig.get(resource +
			                      ".detailView.default" + colCategory);

		logger.debug("SetColumnsAction" +
				".execute()" +
				": " + "messageColDefault" +
				"='" + messageColDefault + "'" +
				"; messageHdrDefault='" + messageHdrDefault + "'");

		// Missing settings become empty strings so the page always receives a non-null value.
		if(messageCols == null) {
			messageCols = "";
		}
		if(messageHdrs == null) {
			messageHdrs = "";
		}

		String fieldNamesKey;
		String labelsKey;

		// Default is message fields

		fieldNamesKey = "message.field.names";
		// Message fields are the fallback; the checks below run in order and the first matching
		// category type picks the field list and label prefix.
		labelsKey = "message.field.";

		// Switch to FileAct field names if required

		if(fileAct) {
			fieldNamesKey = "fileAct.field.names";
			labelsKey = "fileAct.field.";
		}
		else if(QueryData.isCategoryBatchFile(category)) {
			fieldNamesKey = "batchFile.field.names";
			labelsKey = "batchFile.field.";
		}
		else if(QueryData.isCategoryMandate(category)) {
			fieldNamesKey = "mandate.field.names";
			labelsKey = "mandate.field.";
		}
		else if(QueryData.isCategoryMandateExchange(category)) {
			fieldNamesKey = "mandate_exchange.field.names";
			labelsKey = "mandate_exchange.field.";
		}
		else if(QueryData.isCategoryTechnicalException(category)) {
			fieldNamesKey = "technicalException.field.names";
			labelsKey = "technicalException.field.";
		}

		// The configured field list fixes the display order; ResourceBundle.getString throws
		// MissingResourceException if any field f lacks a "<prefix>f.label" entry, e.g.
		// "message.field.f.label".
		List fieldOrder =
			Arrays.asList(((String)appConfig.get(fieldNamesKey)).split(","));
		List<String> fieldText =
			new ArrayList<String>();

		Iterator i = fieldOrder.iterator();

		while(i.hasNext()) {
			String fieldName = (String)i.next();

			fieldText.add(messageBundle.getString(
				labelsKey + fieldName + ".label"));
		}


		// Set request attributes

		request.setAttribute("category", category);
		request.setAttribute("messageCols", messageCols);
		request.setAttribute("messageHdrs", messageHdrs);
		// The widths come from userConfig after any save, so the page shows what was just stored.
		request.setAttribute("messageWidths", userConfig.get(columnWidthsKey));
		request.setAttribute("messageColDefault", messageColDefault);
		request.setAttribute("messageHdrDefault", messageHdrDefault);
		request.setAttribute("fieldOrder", fieldOrder);
		request.setAttribute("fieldText", fieldText);


		// Return standard success

		forward = mapping.findForward("success");

		return forward;
	}
}
