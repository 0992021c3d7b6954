/*
 * Works out what a nine-slot toolbar shows from four inputs: the selected navigation level, the
 * repository status, whether this is the navigation toolbar, and the user's permission. Each slot
 * holds "H" (hidden), "D" (disabled) or "E" (enabled). The result is a two-element list: first the
 * count of non-hidden slots as an Integer, then the slot list. Callers must read both the result
 * and the slots by position.
 */
package com.oblatro.meridian.mc.util;

import com.oblatro.meridian.mc.beans.RequestValueObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This Class holds method for initializing toolbar Icons.
 * 
 * 
 */
public class ToolbarUtil {
	public static final String _revision = "$Id: ToolbarUtil.java,v 1.3 2010-07-07 01:52:43 devuser1 Exp $";

	private static Logger logger = Logger.getLogger(ToolbarUtil.class.getName());

	private static final String ICON_HIDDEN = "H";

	private static final String ICON_DISABLED = "D";

	private static final String ICON_ENABLED = "E";

	public static List createToolBarIcons(RequestValueObject rvo, boolean serverConnected,
			int repoStatus, boolean navToolBar, boolean isPermitted) {
		int selectedLevel = rvo.getSelectedLevel();
		boolean cmDefaultSelected = rvo.isDefaultSelected();
		List l = new ArrayList();
		int iconCount = 0;
		// Set appropriate icons for the selections
		String status = ICON_HIDDEN;
		// Slots 0 to 4 are hidden for every input.
		l.add(status.toString());
		status = ICON_HIDDEN;
		l.add(status.toString());
		status = ICON_HIDDEN;
		l.add(status.toString());
		status = ICON_HIDDEN;
		l.add(status.toString());
		status = ICON_HIDDEN;
		l.add(status.toString());
		// Slot 5 appears only at repository level on the navigation toolbar. It is enabled when
		// the repository is not started and the user is permitted.
		if (selectedLevel == SelectionConstants.SELECTED_REPO.intValue()
				&& navToolBar) {
			if (repoStatus != SelectionConstants.REPO_STARTED && isPermitted) {
				status = ICON_ENABLED;
			} else {
				status = ICON_DISABLED;
			}
			iconCount++;
		} else {
			status = ICON_HIDDEN;
		}

		l.add(status.toString());

		// Slot 6: outside the navigation toolbar it is hidden for a started repository and
		// otherwise follows permission. On the navigation toolbar it is enabled for any
		// non-stopped status, so a permitted user with a paused repository (2) gets "E".
		if (selectedLevel == SelectionConstants.SELECTED_REPO.intValue()) {
			if (repoStatus == SelectionConstants.REPO_STARTED && !navToolBar) {
				status = ICON_HIDDEN;
			} else {
				if (!navToolBar) {
					if (isPermitted) {
						status = ICON_ENABLED;
					} else {
						status = ICON_DISABLED;
					}
				} else if (repoStatus != SelectionConstants.REPO_STOPPED && isPermitted) {
					status = ICON_ENABLED;
				} else {
					status = ICON_DISABLED;
				}
				iconCount++;
			}
		} else {
			status = ICON_HIDDEN;
		}
		l.add(status.toString());

		// Slot 7 on the navigation toolbar is enabled only when the status is not started, not
		// paused and not 9. With the three REPO codes that leaves only stopped (0): a stopped
		// repository gives "E", a paused one gives "D".
		if (selectedLevel == SelectionConstants.SELECTED_REPO.intValue()) {
			if (repoStatus == SelectionConstants.REPO_STARTED && !navToolBar) {
				status = ICON_HIDDEN;
			} else {
				if (!navToolBar) {
					if (isPermitted) {
						status = ICON_ENABLED;
					} else {
						status = ICON_DISABLED;
					}
				} else if (repoStatus != SelectionConstants.REPO_STARTED
						&& repoStatus != SelectionConstants.REPO_PAUSED
						&& repoStatus != CMIconStatusMapper.IC_STOPPAUSE && isPermitted) {
					status = ICON_ENABLED;
				} else {
					status = ICON_DISABLED;
				}
				iconCount++;
			}

		} else {
			status = ICON_HIDDEN;
		}
		l.add(status.toString());

		// Slot 8 shows at every level except CM. Because the level is not checked against
		// repository here, a started repository outside the navigation toolbar hides it at group
		// or server level too.
		if (selectedLevel == SelectionConstants.SELECTED_CM.intValue()) {
			status = ICON_HIDDEN;
		} else if (repoStatus == SelectionConstants.REPO_STARTED && !navToolBar) {
			status = ICON_HIDDEN;
		} else {
			if (isPermitted) {
				status = ICON_ENABLED;
			} else {
				status = ICON_DISABLED;
			}
			iconCount++;
		}
		l.add(status.toString());

		List returnList = new ArrayList();
		// Example: at repository level, on the navigation toolbar, stopped and permitted, the
		// slots are 5=E, 6=D, 7=E and 8=E, so the count is 4.
		returnList.add(new Integer(iconCount));
		returnList.add(l);

		return returnList;
	}

}
