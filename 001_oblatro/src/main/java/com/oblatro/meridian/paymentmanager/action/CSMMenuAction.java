/*
 * Loads every clearing system for the session user and turns them into the menu's selection list.
 * Each entry is a map with "csmName" and "csmDisplayName" keys, stored as the "csmList" request
 * attribute before forwarding to "success".
 */
package com.oblatro.meridian.paymentmanager.action;

import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

/**
 * This class will load all Payment Systems
 * and expose them as a selection list for the menu.
 */
@Controller
public class CSMMenuAction extends Action {

	/**
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response) throws Exception {

		// getSession(false) does not create a session, so the user must already be logged in with
		// a "user" attribute.
		HttpSession session = request.getSession(false);
		User user = (User) session.getAttribute("user");
		AppConfig appConfig = AppConfig.getAppConfig(user);
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

		List<CSM> csmList = mmFacade.findAllClearingSystems(user);

		List<Map<String, String>> csmMapList = convertCSMToListOfMap(csmList);
		request.setAttribute("csmList", csmMapList);
		return (mapping.findForward("success"));
	}

	/**
	 * @param csmList
	 * @return
	 */
	protected List<Map<String, String>> convertCSMToListOfMap(List<CSM> csmList) {
		// When csmList is null or empty, an empty list is returned and no placeholder entry is
		// added.
		List<Map<String, String>> csmMapList = new LinkedList<Map<String, String>>();
		if (csmList != null && !csmList.isEmpty()) {
			// The caller's list is sorted in place using CSM's natural ordering.
			Collections.sort(csmList);
			Map<String, String> valueMap = new HashMap<String, String>();
			// Add the "please select" option with no value
			valueMap.put("csmName", "");
			valueMap.put("csmDisplayName", "(please select)");
			// The placeholder always comes first, so two clearing systems produce three entries.
			csmMapList.add(valueMap);
			
			for (CSM csm : csmList) {
				valueMap = new HashMap<String, String>();
				valueMap.put("csmName", csm.getNetworkName());
				// Both keys hold the network name, so the submitted value and the label shown are
				// the same.
				valueMap.put("csmDisplayName", csm.getNetworkName());
				csmMapList.add(valueMap);
			}
		}
		return csmMapList;
	}
}
