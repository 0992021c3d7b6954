package com.oblatro.meridian.messagemanager.action.userreport;

import com.oblatro.meridian.messagemanager.data.UserReport;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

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
 * ReportAction is responsible for loading the user reports available for the
 * current host group of a user, grouped by report group.
 * 
 *  
 */
@Controller
public class ReportAction extends Action {
	/**
	 * Static Logger object for ReportAction
	 */
	private static final Logger logger = Logger.getLogger(ReportAction.class);

	/**
	 * Action method call by the Struts framework. 1] Retrieves the existing
	 * user object of type com.oblatro.meridian.security.User from the
	 * HttpSession. 2] Determines the current host group from the request
	 * parameter, falling back to the first host group of the user if the
	 * requested one is not available. 3] Sets the host groups of the user,
	 * including an "all hostgroups" entry, as a request level attribute. 4]
	 * Loads the user reports for the host group, groups them by report group
	 * and sets them as a request level attribute.
	 * 
	 * @param mapping
	 *            ActionMapping object which contains references to the action
	 *            element declared for executing this action.
	 * @param form
	 *            ActionForm object
	 * @param request
	 *            HttpServletRequest object
	 * @param response
	 *            HttpServletResponse object
	 * @return ActionForward ActionForward object.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		// getSession(false) may return null, so this action assumes the user is already logged in.
		HttpSession session = request.getSession(false);
		User user = (User) session.getAttribute("user");
		Map userConfig = (Map) session.getAttribute("userConfig");
		MessageManagerFacade mmFacade = AppConfig.getAppConfig(user)
				.getMessageManagerFacade();

		// Get the User Host Groups
		List userHostGroups = mmFacade.getCustomerHostGroups(user);

		// Get the current Host Group ID
		String hostGroupId = request.getParameter("hostGroupId");
		if (hostGroupId != null) {
			// An empty parameter becomes "1" and is still stored in the session. An absent
			// parameter also becomes "1", but the session is left unchanged.
			if (hostGroupId.equals(""))
				hostGroupId = "1";

			// Update current host group into user session for use later
			if (userConfig != null)
				userConfig.put("currentHostGroupId", hostGroupId);
		} else
			hostGroupId = "1";

		// The list of host groups must not be null. Line 757 adds to it without a check, and must
		// be able to change it.
		if (userHostGroups != null && (!userHostGroups.isEmpty())) {
			Iterator userHostGroupItr = userHostGroups.iterator();
			boolean found = false;
			Map m;
			String o;
			while (userHostGroupItr.hasNext()) {
				m = (Map) userHostGroupItr.next();
				// Ids are compared as strings, ignoring case, because the map's values may be
				// numbers.
				o = m.get("hostGroupId").toString();
				if (hostGroupId.equalsIgnoreCase(o)) {
					found = true;
					break;
				}
			}
			// If the supplied host group id is not found in user host groups,
			// then show the first one
			if (!found && !hostGroupId.equalsIgnoreCase("0")) {
				userHostGroupItr = userHostGroups.iterator();
				m = (Map) userHostGroupItr.next();
				hostGroupId = m.get("hostGroupId").toString();
				// Update current host group into user session for use later
				if (userConfig != null)
					userConfig.put("currentHostGroupId", hostGroupId);
			}
		}

		Map allGroupsEntry = new HashMap();
		allGroupsEntry.put("hostGroupId", new Long(0));
		allGroupsEntry.put("groupDescription", "(all hostgroups)");
		// The "all" entry is put first only after the search. Adding it earlier would let "0"
		// match it and would make it the default group.
		userHostGroups.add(0, allGroupsEntry);
		
		request.setAttribute("userHostGroups", userHostGroups);

		// Show a list of reports for current user
		List<UserReport> userReportList = mmFacade.getUserReports(user,
				new Long(hostGroupId));

		// Group the userReportList by reportGroup
		Map<String, List<UserReport>> groupedReportMap = groupUserReports(userReportList);

		request.setAttribute("reportMap", groupedReportMap);
		return mapping.findForward("success");
	}

	/**
	 * Method to group and sort the UserReport objects according to the
	 * ReportGroupName and the ReportName. The classes used for doing this is
	 * <li> java.util.TreeMap</li> (which provides a sorted Map implementation)
	 * <li> java.util.Collections</li> (which provides a static method to sort a
	 * List.
	 * 
	 * The method makes use of a TreeMap. It uses the ReportGroupName as the
	 * key. Then loops through all the UserReport objects, collects them into
	 * an arraylist per ReportGroupName and sorts each list.
	 * 
	 * @param userReportList
	 *            java.util.List
	 * @return java.util.Map
	 */
	private Map<String, List<UserReport>> groupUserReports(
			List<UserReport> userReportList) {

		// The TreeMap orders groups by name. A null group name throws a NullPointerException in
		// containsKey.
		Map<String, List<UserReport>> map = new TreeMap<String, List<UserReport>>();
		for (UserReport userReport : userReportList) {

			if (map.containsKey(userReport.getReportGroupName())) {
				List<UserReport> groupedList = map.get(userReport
						.getReportGroupName());
				groupedList.add(userReport);
			} else {
				List<UserReport> newList = new ArrayList<UserReport>();
				newList.add(userReport);
				map.put(userReport.getReportGroupName(), newList);
			}
		}
		Iterator<String> mapKeyItr = map.keySet().iterator();
		while (mapKeyItr.hasNext()) {
			String key = (String) mapKeyItr.next();
			List<UserReport> valueList = (List<UserReport>) map.get(key);
			// The reports are sorted by UserReport's natural order, so UserReport must be
			// Comparable.
			Collections.sort(valueList);
		}
		return map;
	}

}
