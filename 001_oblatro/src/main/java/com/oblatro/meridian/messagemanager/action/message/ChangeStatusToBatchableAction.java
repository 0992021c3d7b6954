package com.oblatro.meridian.messagemanager.action.message;

import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
import com.oblatro.meridian.security.User;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class provides the logic for changing the status of a message to Batchable
 */

public class ChangeStatusToBatchableAction extends Action {

	/**
	 * This method takes the message Id from the request. It updates the status
	 * of the Batch message to 'BATCHABLE', or to 'BATCHED' if the message is
	 * in the TransmittedToCSM queue.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		HttpSession session = request.getSession();
		User user = (User) session.getAttribute("user");
		AppConfig appConfig = AppConfig.getAppConfig(user);
		MessageManagerFacade messageManagerFacade = appConfig
				.getMessageManagerFacade();
		String messageId = request.getParameter("messageId");
		// A missing or blank id skips the status change but still clears the cancellation session
		// state and returns success.
		if (messageId != null && messageId.trim().length() > 0) {
			String resultQueue = messageManagerFacade.getQueue(user, session
					.getId(), Long.parseLong(messageId));
			// The queue name is compared case-insensitively; only TransmittedToCSM yields BATCHED,
			// every other queue yields BATCHABLE.
			if(!resultQueue.equalsIgnoreCase("TransmittedToCSM"))
			{
			messageManagerFacade.changeStatusInDatabase(user, session.getId(),
					new Long(messageId), BatchMessageStatus.BATCHABLE.toString());
			}
			else if(resultQueue.equalsIgnoreCase("TransmittedToCSM"))
			{
				messageManagerFacade.changeStatusInDatabase(user, session.getId(),
						new Long(messageId), BatchMessageStatus.BATCHED.toString());
			}
		}
		// These keys are set by CtOrDdCancellationAction; removing them ends that cancellation
		// flow for this session.
		session.removeAttribute("mpmEventIdForCancellation");
		session.removeAttribute("messageIdForCancellation");
		return mapping.findForward("success");
	}
}
