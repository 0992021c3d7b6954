/*
 * Serves the static-table authorisation screen. Each request loads all static tables and the
 * pending ones from the facade. Depending on `action`, it shows them, filters them by entered
 * text, or applies the submitted authorise checkboxes. In every case the list is passed through
 * `processList`, which hides tables whose configured property value is not enabled. The list, the
 * pending list and a fixed column layout go on the request for the "staticDataScreen" forward; any
 * other action value, including a missing one, throws.
 */
package com.oblatro.meridian.messagemanager.action.customer;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.ExceptionUtils;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.struts.ActionBase;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

/**
 * This class is used to get the Static Data Tables from the Facade and
 * update their authorised state as required.
 */
@Controller
public class StaticDataMaintenanceAction extends ActionBase {

    public final static String _revision = "$Id: StaticDataMaintenanceAction.java,v 1.2 2011-04-13 14:22:26 devuser Exp $";

    private final static Logger logger = Logger.getLogger(StaticDataMaintenanceAction.class);

    /**
     * Formats a named value for display: null, maps and lists through `Codec`, exceptions with
     * their stack trace, and anything else through `Text.getDisplayString`. Because the
     * `Exception` test comes first, an exception passed under the name "exception" still gets a
     * stack trace, and only non-exception values under that name are shown raw.
     */
    String toString(String name, Object obj) {
        if (obj == null) {
            return name + ": null";
        }
        if (obj instanceof java.util.Map) {
            return Codec.structuredMapToString(name, (Map) obj);
        }
        if (obj instanceof java.util.List) {
            return Codec.structuredListToString(name, (List) obj);
        }
        if (obj instanceof Exception) {
            return name + ": " + ExceptionUtils.getStackTraceWithRevisions((Exception) obj,
                    this.getClass().getClassLoader(), 0, "");
        }
        if ("exception".equals(name)) {
            return name + ": " + obj.toString();
        }
        return name + ": " + Text.getDisplayString(name, obj.toString());
    }

    /**
     * Returns an iterator in natural sort order by copying into a `TreeSet`; null gives an empty
     * iterator, equal elements collapse to one, and elements that are not mutually comparable make
     * the copy throw.
     */
    Iterator sortedIterator(Set set) {
        TreeSet sortedSet;

        if (set == null) {
            sortedSet = new TreeSet();
        } else {
            sortedSet = new TreeSet(set);
        }
        return sortedSet.iterator();
    }

    @Override
    public ActionForward execute(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request,
            final HttpServletResponse response) throws Exception {
        String forward = "";
        final HttpSession session = request.getSession();
        final User user = (User) session.getAttribute("user");
        final Map userConfig = (Map) session.getAttribute("userConfig");

        ErrorList errors = new ErrorList();
        AppConfig appConfig = AppConfig.getAppConfig(user);
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);

        // A missing parameter becomes "", which matches none of the known actions and ends in the
        // `IllegalArgumentException` below.
        String action = (String) request.getParameter("action");

        if (action == null) {
            action = "";
        }

        MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

        String setNameKey = request.getParameter("setNameKey");

        List staticTabs = null;

        List staticTabsPending = null;

        // The full list and the pending list are both fetched on every request; the pending list
        // is published unchanged whatever the action.
        staticTabsPending = staticTabs = mmFacade.getStaticTables(user);

        staticTabsPending = mmFacade.getStaticTablesPending(user);

        List columnList = createColumnList();

        if (action.equals("staticDataScreen")) {
            staticTabs = processList(staticTabs, appConfig);
        } else {
            int processSuccess;

            if (action.equals("updateStaticData")) {
                staticTabs = processList(staticTabs, appConfig);
                // `processFormSubmit` removes entries from the list it is given, so the list is
                // reloaded and filtered again afterwards to show the new states.
                processSuccess = processFormSubmit(request, staticTabs, mmFacade, user, staticTabsPending);

                staticTabs = mmFacade.getStaticTables(user);
                staticTabs = processList(staticTabs, appConfig);

                // The application cache is reset only when at least one row changed; e.g. a submit
                // that updates 0 rows leaves the cache alone and reports "false".
                if (processSuccess > 0) {
                    appConfig.resetCache();
                    request.setAttribute("updateStatus", "true");
                } else {
                    request.setAttribute("updateStatus", "false");
                }
            } else if (action.equals("filterStaticData")) {
                // The entered characters are passed to the facade unchanged, and the result is
                // filtered by `processList` like the unfiltered list.
                String inputChars = (String) request.getParameter("staticDataFilter");

                staticTabs = mmFacade.getStaticTablesFiltered(user, inputChars);

                staticTabs = processList(staticTabs, appConfig);
            } else {
                throw new IllegalArgumentException("Invalid action '" + action + "'");
            }
        }

        request.setAttribute("columnList", columnList);
        request.setAttribute("staticTabs", staticTabs);
        request.setAttribute("staticTabsPending", staticTabsPending);
        forward = "staticDataScreen";

        return mapping.findForward(forward);
        
    }

    /**
     * Builds the grid layout: eight columns, three visible with widths 80, 300 and 620, and five
     * hidden with width 0 that carry per-row values the page needs without showing them.
     */
    private List createColumnList() {
        List columnList = new ArrayList();

        Map column = new HashMap();

        column.put("name", "AUTHORISED");
        column.put("width", new Long(80));
        column.put("visible", true);
        columnList.add(column);

        column = new HashMap();

        column.put("name", "TABLENAME");
        column.put("width", new Long(300));
        column.put("visible", true);
        columnList.add(column);

        column = new HashMap();

        column.put("name", "TABLETEXT");
        column.put("width", new Long(620));
        column.put("visible", true);
        columnList.add(column);

        // Hidden columns

        column = new HashMap();
        column.put("name", "CODETABID");
        column.put("width", new Long(0));
        column.put("visible", false);
        columnList.add(column);

        column = new HashMap();
        column.put("name", "MPMONLY");
        column.put("width", new Long(0));
        column.put("visible", false);
        columnList.add(column);

        column = new HashMap();
        column.put("name", "PROPNAME");
        column.put("width", new Long(0));
        column.put("visible", false);
        columnList.add(column);

        column = new HashMap();
        column.put("name", "ENABLEVALS");
        column.put("width", new Long(0));
        column.put("visible", false);
        columnList.add(column);

        column = new HashMap();
        column.put("name", "PENDINGCOUNT");
        column.put("width", new Long(0));
        column.put("visible", false);
        columnList.add(column);

        return columnList;
    }

    /**
     * If an entry in codetabs stipulates a property value in order to print the
     * static table then this is evaluated and if necessary the map for that
     * static table is removed from the staticTab list
     * 
     * @param staticTabs
     * @param appConfig
     * @return the filtered list
     * @throws RemoteException
     */
    public static List processList(List staticTabs, AppConfig appConfig) throws RemoteException {
        // Filters in place through the iterator and returns the same list, so the caller's list
        // must support removal.
        Iterator i = staticTabs.iterator();
        while (i.hasNext()) {
            Map Lmap = (Map) i.next();

            String propName = (String) Lmap.get("PROPNAME");

            // Tables without a property name are always kept.
            if( Text.isBlank(propName)) {
                continue;
            }
            // we have a property; get the acceptable values

            String enableValStr = (String) Lmap.get("ENABLEVALS");

            // Values are split on commas without trimming; e.g. ENABLEVALS "Y,N" with property
            // value "N" keeps the table, while "Y, N" would not match "N" because the second value
            // is " N".
            String[] enableValSplit = enableValStr.split(",");
            List enableValList = Arrays.asList(enableValSplit);

            if (enableValList.contains(appConfig.getProperty(propName))) {
                // keep it
            } else {
                i.remove();
            }

        }
        return staticTabs;

    }

    /**
     * Marks the checked tables as authorised and the remaining tables, other
     * than those with pending entries, as unauthorised.
     * 
     * @param request
     *            The ServletRequest object
     * @param staticTabs
     * @param mmFacade
     * @param user
     * @param staticTabsPending
     * @return the number of updated rows
     */
    public static int processFormSubmit(HttpServletRequest request, List staticTabs, MessageManagerFacade mmFacade,
            User user, List staticTabsPending) {
        // The steps must run in this order: authorise the checked tables, drop them from
        // `staticTabs`, drop every pending table, then unauthorise what is left.
        int updatedRows = 0;
        int checkedSize = 0;

        // Checked tables arrive as repeated `staticDataTabNames` values; with none checked,
        // nothing is authorised but every remaining non-pending table is still set to "0".
        String[] authorisableTabs = request.getParameterValues("staticDataTabNames");

        if (authorisableTabs != null) {
            checkedSize = authorisableTabs.length;
        } else {
            checkedSize = 0;
        }

        for (int i = 0; i < checkedSize; i++) {
            // Each update runs on its own; a failure is printed and skipped, so the returned count
            // includes only the updates that succeeded.
            try {
                updatedRows += mmFacade.updateStaticTabs(user, authorisableTabs[i], "1");
            } catch (Exception x) {
                x.printStackTrace();
            }
        }

        // first iterate through all the tables we've authorised to remove them
        // from the staticTabs list

        for (int x = 0; x < checkedSize; x++) {
            // Authorised tables are removed from the caller's list by case-insensitive id match,
            // so the unauthorise pass at the end does not touch them.
            Iterator i = staticTabs.iterator();
            while (i.hasNext()) {
                Map Lmap = (Map) i.next();
                String codeTabId = (String) Lmap.get("CODETABID");

                if (codeTabId.equalsIgnoreCase(authorisableTabs[x])) {
                    i.remove();
                }
            }
        }

        // remove all entries found in staticTabsPending

        Iterator j = staticTabsPending.iterator();
        // Tables with pending entries are removed from the list so their authorised state is left
        // unchanged by this submit.
        while (j.hasNext()) {
            Map Pmap = (Map) j.next();

            String PcodeTabId = (String) Pmap.get("CODETABID");

            Iterator k = staticTabs.iterator();

            while (k.hasNext()) {
                Map Lmap = (Map) k.next();
                String codeTabId = (String) Lmap.get("CODETABID");
                if (codeTabId.equalsIgnoreCase(PcodeTabId)) {
                    k.remove();
                }
            }
        }

        // then iterate through those that remain and unauthorise them.

        for (Iterator i = staticTabs.iterator(); i.hasNext();) {
            // Every table still in the list was neither checked nor pending, and is set to "0".
            Map Lmap = (Map) i.next();

            String codeTabId = (String) Lmap.get("CODETABID");

            try {
                updatedRows += mmFacade.updateStaticTabs(user, codeTabId, "0");
            } catch (Exception x) {
                x.printStackTrace();
            }
        }

        // The total covers both passes; e.g. two checked tables updating one row each plus three
        // unauthorised tables updating one each gives 5.
        return updatedRows;
    }

}
