/*
 * Fetches the report groups a user can see within one host group through the message manager
 * facade. It turns them into a list of string maps keyed by "reportGroupId" and "reportGroupName",
 * which subclasses put on the request for the view. A non-empty result always starts with a
 * placeholder entry whose id and name are both "none".
 */
package com.oblatro.meridian.messagemanager.action.userreport;

import com.oblatro.meridian.messagemanager.data.ReportGroup;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.security.User;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.struts.action.Action;

public class AbstractReportAction extends Action {
	protected List<Map<String, String>> getReportGroupList(
			MessageManagerFacade mmFacade, User user, long hostGroupId) throws RemoteException{
		
		List<ReportGroup> reportGroupList = mmFacade.getReportGroups(user, hostGroupId);
		List<Map<String, String>> reportGroupMapList = convertToListOfMap(reportGroupList);
		return reportGroupMapList;	
	}
	
	/**
	 * Null or empty input gives an empty list with no placeholder. Two groups with ids 4 and 9
	 * give three maps: the "none" placeholder first, then 4 and then 9, in iteration order.
	 */
	protected List<Map<String, String>> convertToListOfMap(List<ReportGroup> reportGroupList) {
		List<Map<String, String>> valueList = new LinkedList<Map<String, String>>();
		if (reportGroupList == null || reportGroupList.isEmpty()) {
			return valueList;
		}
		Map<String, String> valueMap = new HashMap<String, String>();
		valueMap.put("reportGroupId", "none");
		valueMap.put("reportGroupName", "none");
		valueList.add(0, valueMap);
		Iterator<ReportGroup> reportGroupItr = reportGroupList.iterator();

		while (reportGroupItr.hasNext()) {
			// Each group gets a fresh map, because reusing one map would make every list entry the
			// same object holding only the last group's values.
			valueMap = new HashMap<String, String>();

			ReportGroup reportGroup = reportGroupItr.next();

			valueMap.put("reportGroupId", reportGroup.getReportGroupId()
					.toString());
			valueMap.put("reportGroupName", reportGroup.getReportGroupName());
			valueList.add(valueMap);
		}

		return valueList;

	}
}
