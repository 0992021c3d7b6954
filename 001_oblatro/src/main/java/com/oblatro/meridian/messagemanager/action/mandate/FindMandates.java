package com.oblatro.meridian.messagemanager.action.mandate;

import com.oblatro.meridian.messagemanager.action.userreport.ReportAction;
import com.oblatro.meridian.messagemanager.dataAccess.queryhelpers.SystemQuery;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.dataaccess.QueryDA;
import com.oblatro.meridian.userapi.domainobjects.mandate.DirectDebitScheme;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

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
 * Struts action for finding mandates. The mandates are retrieved, marked as
 * editable or not based on the user's permissions, and grouped by mandate
 * group for display.
 */
@Controller
public class FindMandates extends Action {

    /**
     * Logs under ReportAction's category rather than this class.
     */
    private static final Logger logger = Logger.getLogger(ReportAction.class);

    @Override
    public ActionForward execute(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request,
            final HttpServletResponse response) throws Exception {

        final HttpSession session = request.getSession(false);
        final User user = (User) session.getAttribute("user");
        final Map userConfig = (Map) session.getAttribute("userConfig");

        final MessageManagerFacade mmFacade = AppConfig.getAppConfig(user).getMessageManagerFacade();

        final List userHostGroups = mmFacade.getCustomerHostGroups(user);

        String hostGroupId = request.getParameter("hostGroupId");
        // A missing or empty host group id falls back to "1"; only an explicit parameter is saved
        // to the user config.
        if (hostGroupId != null) {
            // An empty host group id falls back to host group 1

            if (hostGroupId.equals("")) {
                hostGroupId = "1";
            }

            if (userConfig != null) {
                userConfig.put("currentHostGroupId", hostGroupId);
            }
        } else {

            hostGroupId = "1";
        }

        if (userHostGroups != null && !userHostGroups.isEmpty()) {
            // check to see that the users current host group is in the list of
            // host groups, otherwise just set the default host group
            final Iterator userHostGroupItr = userHostGroups.iterator();
            boolean found = false;
            while (userHostGroupItr.hasNext()) {
                final Map m = (Map) userHostGroupItr.next();
                final String o = m.get("hostGroupId").toString();
                if (hostGroupId.equalsIgnoreCase(o)) {
                    found = true;
                    break;
                }
            }

            // "0" means all host groups and is kept even though it is never in the user's list;
            // any other unknown id is replaced by the first group.
            if (!found && !hostGroupId.equalsIgnoreCase("0")) {
                // current host group not in list, revert to default host group
                final Iterator userHostGroupItr_default = userHostGroups.iterator();
                final Map m = (Map) userHostGroupItr_default.next();
                hostGroupId = m.get("hostGroupId").toString();
                if (userConfig != null) {
                    userConfig.put("currentHostGroupId", hostGroupId);
                }
            }
        }

        // Add the user host groups in the request scope so that
        // it can be tested in JSP's & display host groups names in UI
        final Map allGroupsEntry = new HashMap();
        allGroupsEntry.put("hostGroupId", new Long(0));
        allGroupsEntry.put("groupDescription", "(all hostgroups)");
        // Throws if the facade returned null, and changes the returned list itself by putting the
        // all-groups entry at index 0.
        userHostGroups.add(0, allGroupsEntry);

        request.setAttribute("userHostGroups", userHostGroups);

        final List<Mandate> mandateList = mmFacade.findMandate(user, false);

        final List<Mandate> filteredMandates = filterMandateByPermission(mandateList, user);

        final Map<String, List<Mandate>> organizedMandateMap = organizeMandates(filteredMandates);

        request.setAttribute("mandateMap", organizedMandateMap);


        // Get to the Query Id of Exchanged Mandates
        final String mandateExchangeQueryId = QueryDA.getQueryIdByName(user, SystemQuery.FOR_UNPROCESSED_MANDATES.getName());

        request.setAttribute("mandateExchangeQueryId", mandateExchangeQueryId);

        // Below code required to display Mandate Exchange Tab by default
        request.setAttribute("category", "GME");

        return mapping.findForward("success");
    }

    private Map<String, List<Mandate>> organizeMandates(final List<Mandate> mandateList) {

        // A TreeMap keeps the groups in name order; a null group name would throw here.
        final Map<String, List<Mandate>> map = new TreeMap<String, List<Mandate>>();

        for (final Mandate mandate : mandateList) {

            if (map.containsKey(mandate.getMandateGroupName())) {

                final List<Mandate> groupedList = map.get(mandate.getMandateGroupName());
                groupedList.add(mandate);

            } else {

                final List<Mandate> newList = new ArrayList<Mandate>();
                newList.add(mandate);
                map.put(mandate.getMandateGroupName(), newList);
            }
        }

        final Iterator<String> mapKeyItr = map.keySet().iterator();
        while (mapKeyItr.hasNext()) {
            final String key = mapKeyItr.next();

            final List<Mandate> valueList = map.get(key);
            // Relies on Mandate being Comparable; each group's list is sorted in place.
            Collections.sort(valueList);
        }

        return map;
    }

	/**
	 * This method is the one responsible to determine whether a mandate can be
	 * edited by the current user or the edit / detail button should be
	 * displayed, based on whether user has mandate modification permissions.
	 *
	 * @param mandateList
	 *            The entire list of mandates
	 * @param user
	 *            The current user
	 * @return The same list of mandates, each marked editable if the user
	 *         may modify it (based on permissions), not editable otherwise
	 */
	private List<Mandate> filterMandateByPermission(
			final List<Mandate> mandateList, final User user) {

		final SecurityContext securityContext = AppConfig.getAppConfig(user)
				.getSecurityContext();

		// One criteria map is reused for every mandate; only host_id is ever set, so each check
		// overwrites the previous value.
		final Map criteriaContext = new HashMap();

		final Iterator<Mandate> iterator = mandateList.iterator();
		while (iterator.hasNext()) {
			final Mandate mandate = iterator.next();
			// Every mandate starts editable; only BACS credit mandates without the host permission
			// are marked read-only. Mandates are flagged, never removed.
			mandate.setEditable(true);

			// Throws if a mandate has no type or no scheme, because equals is called on the
			// possibly null value.
			if (mandate.getMandateType().equals(MandateType.CREDIT) && mandate.getDirectDebitScheme().equals(DirectDebitScheme.BACS)) {
				criteriaContext.put("host_id", mandate.getHostId());
				if (!Boolean.valueOf(securityContext.hasPermission(user,
						"modify.CreditMandate", criteriaContext))) {
					mandate.setEditable(false);
				}
			}
		}
		return mandateList;
	}

}
