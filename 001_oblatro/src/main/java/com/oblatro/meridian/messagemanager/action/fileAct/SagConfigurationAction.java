package com.oblatro.meridian.messagemanager.action.fileAct;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.data.SagDetails;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.struts.ActionBase;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.domainobjects.CodeTable;
import com.oblatro.meridian.webapp.taglib.GridViewTag;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

/**
 * Content This is where the struts servlet picks up an action class for sag
 * definition. <br>
 * <br>
 * 
 * Implementation <br>
 * There are additional pieces for pulling data out of the database and some
 * business logic added to allow delete etc
 * 
 */
@Controller
public class SagConfigurationAction extends ActionBase {

	public static final String _revision = "$Id: SagConfigurationAction.java,v 1.4 2014-08-05 11:41:54 devuser Exp $";

	// ---------------------------------------------------------------
	// Constants and static variables (private)
	// ---------------------------------------------------------------

	/**
	 * Log4j logger.
	 */
	private static final Logger logger = Logger
			.getLogger(SagConfigurationAction.class);

	/**
	 * The default tab id.
	 */
	private static final String DEFAULT_TAB = "sagDefinition";

	/** Generic message for mandatory field missing */
	private static final String MANDATORY_FIELD_MISSING = "Mandatory field missing";

	/** message for sag MQ */
	private static final String SAG_MQ_REQUIRED = "At least two receiving queues are required";

	/** message for sag messagePartner */
	private static final String SAG_MESSAGEPARTNER_REQUIRED = "At least one Message Partner is required";

	/** message for snl user */
	private static final String SAG_SNLUSER_REQUIRED = "At least one Snl User is required";

	// ---------------------------------------------------------------
	// Methods
	// ---------------------------------------------------------------

	/**
	 * Process the specified HTTP request, and create the corresponding HTTP
	 * response.
	 * 
	 * @param mapping
	 *            The ActionMapping used to select this instance
	 * @param form
	 *            The ActionForm bean for this request if any
	 * @param request
	 *            The HTTP request we are processing
	 * @param response
	 *            The HTTP response we are creating
	 * @exception Exception
	 *                if an exception occurs
	 */

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		// Extract attributes we will need
		String forward = new String();
		HttpSession session = request.getSession();
		User user = (User) session.getAttribute("user");
		@SuppressWarnings("unchecked")
		Map<String, Object> userConfig = (Map<String, Object>) session
				.getAttribute("userConfig");

		ErrorList errors = new ErrorList();

		AppConfig appConfig = AppConfig.getAppConfig(user);
		EjbConfig.getEjbConfig(user);

		boolean returnToTab = false;

		appConfig.getSecurityContext();
		String action = request.getParameter("action");
		String pageByValue = request.getParameter("pageByValue");
		String tabType = request.getParameter("tabType");

		// Default tab id will be used when validation fails
		String tabId = request.getParameter("tabId");
		if (tabId == null) {
			tabId = "sagMQConfiguration";
		}

		ResourceBundle bundle = AppConfig.getBundle("codeTable", user);
		boolean populateValues = false;

		// Extract the code table definition
		@SuppressWarnings("unchecked")
		Map<String, CodeTable> codeTables = (Map<String, CodeTable>) appConfig
				.getCachedData("codeTables");
		if (codeTables == null) {
			throw new IllegalStateException(
					"Code table definitions not found");
		}
		CodeTable codeTable = codeTables
				.get("sagDefinition");
		if (codeTable == null) {
			throw new IllegalArgumentException(
					"Cannot find 'sagDefinition' codeTable");
		}

		@SuppressWarnings("unchecked")
		List<String> codeTableList = (List<String>) appConfig
				.get("codeTables");

		request.setAttribute("pageByValue", pageByValue);

		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
		String DateFormatString = (String) userConfig
				.get("dateFormatEntrySdfPattern");
		SimpleDateFormat sdf = new SimpleDateFormat(DateFormatString);
		SimpleDateFormat iso = new SimpleDateFormat("yyyyMMdd");

		// Process the sag Mq tab first
		if (tabId.equals("sagMQConfiguration")) {
			/*
			 * processing for SAG MQ configuration tab
			 */
			String addSagMQ = request.getParameter("addSagMQ");
			Map<String, Object> newSagMQAlias = new HashMap<String, Object>();
			newSagMQAlias.put("queueAlias", "");
			newSagMQAlias.put("queueConnection", "");
			newSagMQAlias.put("queueName", "");
			request.setAttribute("sagMQ", newSagMQAlias);

			// Get the list of sagMQ configurations from the session
			List<Map<String, Object>> sagMQList = (List<Map<String, Object>>) session
					.getAttribute("sagMQValues");
			SagDetails sagDetails = (SagDetails) session
					.getAttribute("sagDetails");

			if (!(addSagMQ == null)) {
				boolean updating = addSagMQ.equals("Update");
				Map<String, Object> sagMQ = new HashMap<String, Object>();
				Codec.setFromRequest(sagMQ, request, new String[] {
						"queueName", "queueAlias", "queueConnection" });
				errors.setValidatedObject(sagMQ, "{0}", AppConfig.getBundle(
						"fileAct", user), "fileact.sag.sagMQ.{0}",
						user.getLocale());

				if (sagMQList == null) {
					throw new IllegalStateException(
							"sagMQValues not found in session");
				}

				// Check mandatory fields are filled
				String queueConnection = request.getParameter("queueConnection");
				if (!Text.isBlank(queueConnection)) {
					sagMQ.put("queueConnection", queueConnection);
				} else {
					errors.addError("Queue connector", MANDATORY_FIELD_MISSING);
				}
				String queueName = request.getParameter("queueName");
				if (!Text.isBlank(queueName)) {
					sagMQ.put("queueName", queueName);
				} else {
					errors.addError("Queue name", MANDATORY_FIELD_MISSING);
				}
				String queueAlias = request.getParameter("queueAlias");
				if (!Text.isBlank(queueAlias)) {
					sagMQ.put("queueAlias", queueAlias);
				} else {
					errors.addError("Queue alias", MANDATORY_FIELD_MISSING);
				}
				if (errors.hasErrors()) {
					request.setAttribute("fieldError", updating ? "Update"
							: "Add"); // used on jsp
				}

				/*
				 * Perform additional validation checks on the queues against
				 * user parameters & sag profile(s)
				 */

				queueAlias = request
						.getParameter(updating ? "queueAliasHidden" : "queueAlias"); // get real parameter name

				Map<String, Object> existingQueue = Codec
						.getStructuredListItem(sagMQList, "queueAlias",
								queueAlias);

				if (updating) {
					if (existingQueue == null) {
						throw new IllegalArgumentException("Unknown alias '"
								+ queueAlias + "'");
					}

					if (sagDetails != null
							&& queueAlias != null
							&& queueAlias.length() > 0
							&& sagDetails.getProfileQueues() != null
							&& sagDetails.getProfileQueues().indexOf(
									queueAlias) >= 0) {
						/*
						 * There is at least one profile that is using this
						 * queue, so we cannot allow it to be modified or
						 * deleted
						 */
						errors.clear();
						request.setAttribute("fieldError", null);
						errors.addError(
								"Error",
								"The queue "
										+ queueAlias
										+ " cannot be modified or deleted, "
										+ "it is being used by one or more of the following profiles: "
										+ sagDetails.getAssociatedProfiles(),
								2);
					}
				} else {
					if (existingQueue != null) {
						errors.clear();
						request.setAttribute("fieldError", null);
						errors.addError(
								"queueAlias",
								"Invalid field",
								"The queue alias '" + queueAlias
										+ "' already exists");
					}
				}

				// If no errors then attempt to add/update the queue
				if (errors.hasErrors(2)) {
					/* Set newSagMQ parameters to whatever was entered */
					request.setAttribute("sagMQ", sagMQ);
				} else {
					if (updating) {
						sagMQList.set(sagMQList.indexOf(existingQueue), sagMQ);
					} else {
						sagMQList.add(sagMQ);
					}
					request.setAttribute("sagMQ", newSagMQAlias);

					if (updating) {
						errors.addError("Update recorded",
								"Successfully updated queue alias '"
										+ queueAlias + "'",
								0);
					} else {
						errors.addError("Update recorded",
								"Successfully added queue alias '" + queueAlias
										+ "'", 0);
					}
				}

				session.setAttribute("sagMQValues", sagMQList);
				returnToTab = true;
			} else if (!(request.getParameter("deleteSagMQ") == null)) {
				/* Processing record delete action */
				if (request.getParameter("deleteSagMQ").equals("true")) {
					String queueAliasHidden = request
							.getParameter("queueAliasHidden");

					if (Text.isBlank(queueAliasHidden)) {
						throw new IllegalArgumentException(
								"Missing queueAliasHidden parameter");
					}

					/* Only a queue that no profile uses may be deleted */
					if (sagDetails != null
							&& sagDetails.getProfileQueues() != null
							&& sagDetails.getProfileQueues().indexOf(
									queueAliasHidden) >= 0) {
						/*
						 * There is at least one profile that is using this
						 * queue, so we cannot allow it to be modified or
						 * deleted
						 */
						errors.addError(
								"Error",
								"The queue "
										+ queueAliasHidden
										+ " cannot be modified or deleted, "
										+ "it is being used by one or more of the following profiles: "
										+ sagDetails.getAssociatedProfiles(),
								2);
					} else {
						// check if the Queue alias is the hidden alias and then delete this entry.
						Iterator<Map<String, Object>> i = sagMQList.iterator();
						while (i.hasNext()) {
							Map<String, Object> item = i.next();
							String key = (String) item.get("queueAlias");
							if (key.equals(queueAliasHidden)) {
								i.remove();
								errors.addError("Successfully deleted",
										"The queue alias '" + key
												+ "' has been successfully deleted",
										0);
								break;
							}
						}
					}

				}
				returnToTab = true;
			}
		} else {
			/*
			 * processing for SAG Message Partner & SnI user tabs
			 */
			if (!(request.getParameter("AddSagMessagePartner") == null)) {
				if (request.getParameter("AddSagMessagePartner").equals(
						"Update")) {
					setSagMessagePartnerFromRequest(request, session, errors,
							true);
					if (!errors.hasErrors(2)) {
						errors.clearErrors();
						String sagMessagePartnerName = request
								.getParameter("messagePartnerName");
						errors.addError("Update recorded",
								"Successfully updated message partner '"
										+ sagMessagePartnerName + "'",
								0);
					}

				} else {
					setSagMessagePartnerFromRequest(request, session, errors,
							false);
				}
				returnToTab = true;
			} else if (!(request.getParameter("DeleteSagMessagePartner") == null)) {
				if (request.getParameter("DeleteSagMessagePartner").equals(
						"true")) {
					deleteSagMessagePartner(request, session, errors, false);
				}
				returnToTab = true;
			} else if (!(request.getParameter("AddSnlUser") == null)) {
				if (request.getParameter("AddSnlUser").equals("Update")) {
					setSnlUserFromRequest(request, session, errors, true);
					if (!errors.hasErrors(2)) {
						errors.clearErrors();
						request.getParameter("snlUsername");
						errors.addError("Update recorded",
								"Successfully update snl user '"
										+ request.getParameter("snlUsernameForModifyHidden")
										+ "'", 0);
					} else {
						request.setAttribute("username",
								request.getParameter("username"));
					}
				} else {
					setSnlUserFromRequest(request, session, errors, false);
				}
				returnToTab = true;
			} else if (!(request.getParameter("DeleteSnlUser") == null)) {
				if (request.getParameter("DeleteSnlUser").equals("true")) {
					deleteSnlUser(request, session, errors, false);
				}
				returnToTab = true;
			}

		}

		// ---------------------------------------------------------------
		// LAUNCHING THE CONFIG WINDOW
		// ---------------------------------------------------------------

		/*
		 * This is the initial screen which is used where we show the existing
		 * sag's in the config page.
		 */
		if (!(action == null)
				&& ((action.equals("getConfig") || action
						.equals("getWizard")))) {
			getFieldDescAndComboValues(request);
			session.setAttribute("snlUser", new LinkedList<Map<String, Object>>());
			session.setAttribute("sagMessagePartner", new LinkedList<Map<String, Object>>());

			SagDetails sagDetails = new SagDetails();
			session.setAttribute("sagDetails", sagDetails);

			// Add the list of sag's available
			List values = mmFacade.getCodeTableValues(user,
					"sagDefinition", null);
			request.setAttribute("pageByValues", values);
		}
		// ---------------------------------------------------------------
		// CANCELLED ACTION
		// ---------------------------------------------------------------
		if (!(action == null) && action.equals("cancel")) {
			return mapping.findForward("simple");
		}
		// ---------------------------------------------------------------
		// DELETE ACTION
		// ---------------------------------------------------------------
		/*
		 * process the delete of a configured SAG
		 */
		if (!(action == null) && action.equals("delete")) {
			/*
			 * Call remove using the sag id
			 */
			SagDetails sag = (SagDetails) session
					.getAttribute("sagDetails");
			mmFacade.deleteSag(new Long(sag.getSagId()),user);
			
			String result = sag.getSagName() + " sag is deleted";
			request.setAttribute("result", result);
			cleanSessionObjects(session);
			return mapping.findForward("result");
		}
		// ---------------------------------------------------------------
		// GET CONFIG ACTION
		// ---------------------------------------------------------------
		/*
		 * This is when the GET config is clicked
		 */
		else if (!(action == null) && action.equals("getConfig")) {
			tabId = null;
			request.setAttribute("tabId", tabId);
			populateValues = true;
			forward = "sagConfiguration";
		}
		// ---------------------------------------------------------------
		// WIZARD ACTION
		// ---------------------------------------------------------------
		/*
		 * Start the wizard with empty sub-object lists.
		 */
		else if (!(action == null) && action.equals("getWizard")) {

			request = setupNextStep(request);
			request = getFieldDescAndComboValues(request);
			session.setAttribute("sagMQValues", new LinkedList<Map<String, Object>>());// clear session object
			session.setAttribute("sagMessagePartner", new LinkedList<Map<String, Object>>());// clear session object
			session.setAttribute("snlUser", new LinkedList<Map<String, Object>>());// clear session object
			action = "wizard";
			forward = "sagConfigurationWizard";
		}
		// ---------------------------------------------------------------
		// WIZARD TAB TYPE
		// ---------------------------------------------------------------
		/*
		 * We are in the middle of a wizard, so we try and step through here and
		 * the getWizard call above will set the correct descriptions
		 */
		else if (!(tabType == null) && tabType.equals("wizard")) {
			populateValues = false;
			if (request.getParameter("addSagMQ") == null
					&& request.getParameter("deleteSagMQ") == null) {
				setObjectsFromRequest(request, session, errors, appConfig, user);
			}
			String back = request.getParameter("back");
			String cancel = request.getParameter("cancel");
			String finish = request.getParameter("finish");

			/*
			 * Back keeps the session values and drops the validation errors
			 */
			if (!(back == null || back.length() <= 0)) {
				session.setAttribute("sagMQValues",
						session.getAttribute("sagMQValues"));
				session.setAttribute("sagMessagePartner",
						session.getAttribute("sagMessagePartner"));
				session.setAttribute("snlUser", session.getAttribute("snlUser"));
				errors.clearErrors();
			}
			/*
			 * If the finish button is clicked and there are no errors the sag
			 * is saved
			 */
			if (!errors.hasErrors(2)) {
				if (!(finish == null || !finish.equals("Finish"))) {
					String result = saveSag(request, session, user, mmFacade, true);
					request.setAttribute("result", result);
					cleanSessionObjects(session);
					return mapping.findForward("result");
				}
			}
			if (cancel == null || !cancel.equals("Cancel")) {
				/*
				 * otherwise move on to the next step of the wizard
				 */
				request = setupNextStep(request);
				request = getFieldDescAndComboValues(request);
				action = "wizard";
				forward = "sagConfigurationWizard";
			}
		}
		// ---------------------------------------------------------------
		// TAB TYPE = CONFIG
		// ---------------------------------------------------------------
		/*
		 * This screen is used both for adding and deleting sub objects and for
		 * saving or loading the main object.
		 */
		else if ((!(action == null) && action.equals("config"))
				|| (!(tabType == null) && tabType.equals("config"))) {
			String ok = request.getParameter("ok");
			String cancel = request.getParameter("cancel");
			List<Map<String, Object>> snlUser = (List<Map<String, Object>>) session
					.getAttribute("snlUser");
			List<Map<String, Object>> sagMQ = (List<Map<String, Object>>) session
					.getAttribute("sagMQValues");
			forward = "sagConfiguration";
			request.setAttribute("action", "config");

			List sagMessagePartner = (List<String>) session
					.getAttribute("sagMessagePartner");
			if (!(ok == null || !ok.equals("OK"))) {
				setObjectsFromRequest(request, session, errors, appConfig, user);
				if (!errors.hasErrors()) {
					// Check we have at least two alias entries in list
					if (!(sagMQ == null)) {
						if (sagMQ.size() < 2) {
							errors.addError("Sag MQ", SAG_MQ_REQUIRED);
						}
					}

					if (!(sagMessagePartner == null)) {
						if (sagMessagePartner.size() < 1) {
							errors.addError("Sag message partner",
									SAG_MESSAGEPARTNER_REQUIRED);
						}
					}
					logger.debug("snl user size : " + snlUser.size());
					if (snlUser == null || snlUser.size() < 1) {
						errors.addError("Snl user", SAG_SNLUSER_REQUIRED);
					}

				}
				if (!errors.hasErrors(2)) {
					String result = saveSag(request, session, user, mmFacade, false);
					request.setAttribute("result", result);
					cleanSessionObjects(session);
					return mapping.findForward("result");
				} else {
					request.setAttribute("fileActAction", "sagConfiguration");
					request.setAttribute("action", "config");
					request = getFieldDescAndComboValues(request);
					request.getParameter("nextId");
					request.setAttribute("tabId", tabId);
					forward = "sagConfiguration";
				}
			} else if (cancel == null || !cancel.equals("Cancel")) {
				// ---------------------------------------------------------------
				// TAB TYPE = PAGEBY VALUES
				// ---------------------------------------------------------------
				/*
				 * The pageByValue is the code table entry selected and the
				 * nextId is the tab for the user to go to
				 */
				String pageBy = request.getParameter("pageByValue");
				pageBy = request.getParameter("pageByValue");
				if (pageByValue != null) {
					List sagDetails = mmFacade.getSag(new Long(pageByValue),user);
					setSagObjectsFromDB(request, session, sagDetails, errors);
				} else {
					if (request.getParameter("deleteSagMQ") == null && request.getParameter("DeleteSagMessagePartner") == null ) {
						setObjectsFromRequest(request, session, errors,
								appConfig, user);
					}
				}
				request.setAttribute("fileActAction", "sagConfiguration");
				request.setAttribute("action", "config");
				request = getFieldDescAndComboValues(request); // will populate
																// the panel we
																// edit for

				String nextId = request.getParameter("nextId");

				if (!(nextId == null)) {
					request.setAttribute("tabId", nextId);
				} else {
					request.setAttribute("tabId", tabId);
				}

				forward = "sagConfiguration";
			}
		}

		else {
			throw new IllegalArgumentException("Invalid action '" + action
					+ "'");
		}
		if (populateValues) {
			request = populateValues(request, codeTable, mmFacade, user,
					iso, sdf, bundle);
		}

		String preReqsMet = (String) request
				.getAttribute("preRequisiteDescription");
		if (!(preReqsMet == null || preReqsMet.length() <= 0)) {
			return mapping.findForward("fileActRequirements");
		}

		request.setAttribute("errors", errors);

		if (errors.hasErrors(2)) {
			request.setAttribute("errorFlag", "true");
			request.setAttribute("tabId", tabId);
		} else {
			if (returnToTab) {
				request.setAttribute("tabId", tabId);
			} else {
				request.setAttribute("errorFlag", "false");
			}
		}
		request.setAttribute("fileActAction", "sagConfiguration");
		return (mapping.findForward(forward));
	}

	/**
	 * Sets the wizard tab to show from the back or next action.
	 * 
	 * @param request
	 * @return the request
	 */
	private HttpServletRequest setupNextStep(HttpServletRequest request) {
		String next = request.getParameter("next");
		String back = request.getParameter("back");
		String nextStep = null;
		/*
		 * the action would be executed either with a back or a next command so
		 * we acknowledge and extract the nextId from the action
		 */
		if (!(back == null || !back.equals("Back"))) {
			nextStep = request.getParameter("backAction");
		} else {
			if (next == null || !next.equals("Next")) {
			} else {
				nextStep = request.getParameter("nextAction");
			}
		}
		/*
		 * If the nextId is not null we pass this onto the page what show which
		 * wizard item to choose
		 */
		if (!(nextStep == null)) {
			if (nextStep.equals("snlUser")) {
				request.setAttribute("tabId", "snlUser");
			} else if (nextStep.equals("sagDefinition")) {
				request.setAttribute("tabId", "sagDefinition");
			} else if (nextStep.equals("sagMQConfiguration")) {
				request.setAttribute("tabId", "sagMQConfiguration");
			} else if (nextStep.equals("sagMessagePartner")) {
				request.setAttribute("tabId", "sagMessagePartner");
			} else {
				request.setAttribute("tabId", "sagDefinition");
			}
		} else {
			request.setAttribute("tabId", "sagDefinition");
		}
		/*
		 * We don't seem to have a tabId set so we should just guess that we are
		 * at the beginning of the sag configuration wizard
		 */
		if (request.getAttribute("tabId") == null) {
			request.setAttribute("tabId", "sagDefinition");
		}
		request.setAttribute("action", "wizard");
		return request;
	}

	/**
	 * Removes the selected message partner from the session list.
	 * 
	 * @param request
	 * @param session
	 * @param errors
	 * @param forModify
	 */
	@SuppressWarnings("unchecked")
	private void deleteSagMessagePartner(HttpServletRequest request,
			HttpSession session, ErrorList errors,
			boolean forModify) {

		List<Map<String, Object>> sagMessagePartner = (List<Map<String, Object>>) session
				.getAttribute("sagMessagePartner");
		List<Map<String, Object>> existingSagMessagePartner = new LinkedList<Map<String, Object>>();
		existingSagMessagePartner = (List<Map<String, Object>>) session
				.getAttribute("sagMessagePartner");

		String key;
		boolean duplicateFound = false;
		logger.debug("messagePartnerNameForModifyHidden "
				+ request.getParameter("messagePartnerNameForModifyHidden"));
		String messagePartnerName = (String) request
				.getParameter("messagePartnerName");
		String messagePartnerNameHidden = (String) request
				.getParameter("messagePartnerNameForModifyHidden");
		SagDetails sagDetails = (SagDetails) session.getAttribute("sagDetails");

		Iterator<Map<String, Object>> j = sagMessagePartner.iterator();

		while (j.hasNext()) {
			Map<String, Object> messagePartnerMap = j.next();
			String name = (String) messagePartnerMap.get("messagePartnerName");
			if ((name != null) && name.equals(messagePartnerNameHidden)) {
				Number mpId = (Number) messagePartnerMap
						.get("messagePartnerId");
				if (sagDetails != null
						&& sagDetails.getMessagePartnerIds() != null
						&& sagDetails.getMessagePartnerIds().indexOf(mpId) >= 0) {

					errors.addError(
							"Error",
							"The message partner "
									+ messagePartnerName
									+ " cannot be modified or deleted, "
									+ "it is being used by one or more of the following profiles: "
									+ sagDetails.getAssociatedProfiles(),
							2);
				}
			}
		}
		if (!errors.hasErrors(2)) {
			if (!Text.isBlank(messagePartnerName)) {
				Iterator<Map<String, Object>> i = sagMessagePartner.iterator();
				while (i.hasNext()) {
					Map<String, Object> item = i.next();
					key = (String) item.get("messagePartnerName");
					if (key.equals(messagePartnerNameHidden)) {
						Number id = (Number) item.get("messagePartnerId");
						if (id != null) {
							sagDetails.getMessagePartnersToDelete().add(id);
						}
						i.remove();
						errors.addError(messagePartnerNameHidden,
								"Successfully deleted",
								0);
					} else {
						if (forModify && key.equals(messagePartnerName)) {
							duplicateFound = true;
							break;
						}
					}
				}
			} else {
				errors.addError("Message partner name", MANDATORY_FIELD_MISSING);
			}
		}
		if (duplicateFound) {
			errors.clearErrors();
			errors.addError(
					messagePartnerNameHidden,
					"A Message Partner already exists with that name "
							+ messagePartnerName, 2);
			session.setAttribute("sagMessagePartner",
					existingSagMessagePartner);
		} else {
			session.setAttribute("sagMessagePartner", sagMessagePartner);
		}
	}

	/**
	 * Removes the selected snl user from the session list.
	 * 
	 * @param request
	 * @param session
	 * @param errors
	 * @param forModify
	 */
	@SuppressWarnings("unchecked")
	private void deleteSnlUser(HttpServletRequest request,
			HttpSession session, ErrorList errors,
			boolean forModify) {
		List<Map<String, Object>> sagSnlUser = (List<Map<String, Object>>) session
				.getAttribute("snlUser");
		List<Map<String, Object>> existingSagSnlUser = new LinkedList<Map<String, Object>>();
		existingSagSnlUser = (List<Map<String, Object>>) session
				.getAttribute("snlUser");
		String key;
		boolean duplicateFound = false;
		logger.debug("snlUsernameForModifyHidden "
				+ request.getParameter("snlUsernameForModifyHidden")
				+ ", list "
				+ Codec.structuredListToString("snlUser", sagSnlUser));
		String snlUsername = (String) request.getParameter("username");
		String snlUsernameForModifyHidden = (String) request
				.getParameter("snlUsernameForModifyHidden");
		SagDetails sagDetails = (SagDetails) session.getAttribute("sagDetails");
		Iterator<Map<String, Object>> j = sagSnlUser.iterator();
		while (j.hasNext()) {
			Map<String, Object> sagSnlUserMap = j.next();
			String name = (String) sagSnlUserMap.get("username");
			if ((name != null) && name.equals(snlUsernameForModifyHidden)) {
				Number mpId = (Number) sagSnlUserMap.get("snlUserId");
				if (sagDetails != null && sagDetails.getSnlUserIds() != null
						&& sagDetails.getSnlUserIds().indexOf(mpId) >= 0) {
					errors.addError(
							"Error",
							"The snl user "
									+ snlUsername
									+ " cannot be modified or deleted, "
									+ "it is being used by one or more of the following profiles: "
									+ sagDetails.getAssociatedProfiles(),
							2);
				}
			}
		}
		if (!errors.hasErrors(2)) {
			if (!Text.isBlank(snlUsername)) {
				Iterator<Map<String, Object>> i = sagSnlUser.iterator();
				while (i.hasNext()) {
					Map<String, Object> item = i.next();
					key = (String) item.get("username");
					if (key.equals(snlUsernameForModifyHidden)) {
						Number id = (Number) item.get("snlUserId");
						if (id != null) {
							sagDetails.getSnlUsersToDelete().add(id);
						}
						i.remove();
						errors.addError(snlUsernameForModifyHidden,
								"Successfully deleted",
								0);
					} else {

						if (forModify && key.equals(snlUsername)) {
							duplicateFound = true;
							break;
						}
					}
				}
			} else {
				errors.addError("Username", MANDATORY_FIELD_MISSING);
			}
		}
		if (duplicateFound) {
			errors.clearErrors();
			errors.addError(
					snlUsernameForModifyHidden,
					"A user already exists with that name " + snlUsername,
					2);
			session.setAttribute("snlUser", existingSagSnlUser);
		} else {
			session.setAttribute("snlUser", sagSnlUser);
		}
	}

	/**
	 * Description of the Method This will update in the session the values set
	 * from the user of the new sag transport
	 * 
	 * @param request
	 *            Description of the Parameter
	 * @param session
	 * @param errors
	 * @param update
	 */
	public void setSagMessagePartnerFromRequest(HttpServletRequest request,
			HttpSession session, ErrorList errors,
			boolean update) {

		// Session objects for this method
		List<Map<String, Object>> sagMessagePartnerList = (List<Map<String, Object>>) session
				.getAttribute("sagMessagePartner");
		Map<String, Object> sagMessagePartnerMap = new HashMap<String, Object>();

		String messagePartnerNameHidden = (String) request
				.getParameter("messagePartnerNameForModifyHidden");
		String messagePartnerName = request.getParameter("messagePartnerName");

		// Validate mandatory fields - messagePartnerName
		if (!Text.isBlank(messagePartnerName)) {
			sagMessagePartnerMap.put("messagePartnerName", messagePartnerName);
		} else {
			errors.addError("Message partner name", MANDATORY_FIELD_MISSING);
		}

		// Validate mandatory fields - replyToQueueManager
		String replyToQueueManager = request
				.getParameter("replyToQueueManager");
		if (!Text.isBlank(replyToQueueManager)) {
			sagMessagePartnerMap
					.put("replyToQueueManager", replyToQueueManager);
		} else {
			errors.addError("Reply to queue manager", MANDATORY_FIELD_MISSING);
		}

		// Validate mandatory fields - clientReplyToQueueName
		String clientReplyToQueueName = request
				.getParameter("clientReplyToQueueName");
		if (!Text.isBlank(clientReplyToQueueName)) {
			sagMessagePartnerMap.put("clientReplyToQueueName",
					clientReplyToQueueName);
		} else {
			errors.addError("Client reply to queue name",
					MANDATORY_FIELD_MISSING);
		}

		// Validate mandatory fields - serverReplyToQueueName
		String serverReplyToQueueName = request
				.getParameter("serverReplyToQueueName");
		if (!Text.isBlank(serverReplyToQueueName)) {
			sagMessagePartnerMap.put("serverReplyToQueueName",
					serverReplyToQueueName);
		} else {
			errors.addError("Server reply to queue name",
					MANDATORY_FIELD_MISSING);
			request.setAttribute("serverReplyToQueueName",
					serverReplyToQueueName);
		}

		if (errors.hasErrors(2)) {
			request.setAttribute("fieldError", update ? "Update" : "Add"); // used on jsp
			request.setAttribute("messagePartnerNameError", messagePartnerName);
			request.setAttribute("serverReplyToQueueNameError",
					serverReplyToQueueName);
			request.setAttribute("clientReplyToQueueNameError",
					clientReplyToQueueName);
			request.setAttribute("replyToQueueManagerError",
					replyToQueueManager);

		}

		SagDetails sagDetails = (SagDetails) session.getAttribute("sagDetails");

		/*Perform validations on the Message Partners*/
		Iterator<Map<String, Object>> i = sagMessagePartnerList.iterator();
		while (i.hasNext() && !errors.hasErrors()) {
			Map<String, Object> item = i.next();
			String name = (String) item.get("messagePartnerName");
			/*Throw an error if the name already exists*/
			if (name != null && !name.equals(messagePartnerNameHidden) && name.equals(messagePartnerName)) {
				errors.clear();
				request.setAttribute("fieldError", null);
				errors.addError(name,
						"The message partner '" + messagePartnerName+ "' already exists for this sag definition, please specify another name",
						2);
				break;
			/*Throw an error if the name has been used by a profile already and is being modified*/	
			} else if (name != null && name.equals(messagePartnerNameHidden)) {
				Number mpId = (Number) item.get("messagePartnerId");
				if (sagDetails != null
						&& sagDetails.getMessagePartnerIds() != null
						&& sagDetails.getMessagePartnerIds().indexOf(mpId) >= 0) {
					errors.clear();
					request.setAttribute("fieldError", null);
					errors.addError(
							"Error",
							"The message partner "
									+ messagePartnerName
									+ " cannot be modified or deleted, "
									+ "it is being used by one or more of the following profiles: "
									+ sagDetails.getAssociatedProfiles(),
							2);
				}
			}

		}
		/*Update the objects*/
		if (update) {
			if (!errors.hasErrors()) {
				Iterator<Map<String, Object>> updateIterator = sagMessagePartnerList
						.iterator();
				while (updateIterator.hasNext() && !errors.hasErrors()) {
					Map<String, Object> item = updateIterator.next();
					String name = (String) item.get("messagePartnerName");
					if (name != null && name.equals(messagePartnerNameHidden)) {
						Number mpId = (Number) item.get("messagePartnerId");
						sagMessagePartnerMap.put("messagePartnerId", mpId);
						updateIterator.remove(); // --- remove the
													// existing entry (its id
													// is kept in
													// messagePartnerId)
					}
				}
			}
		}
		/*If there are no errors add in the recorded values for the sag*/
		if (!errors.hasErrors(2)) {
			sagMessagePartnerList.add(sagMessagePartnerMap);
			errors.addError("Update recorded",
					"Successfully added message partner '"+ messagePartnerName + "'",
					0);
		}
		session.setAttribute("sagMessagePartner", sagMessagePartnerList);
	}

	/**
	 * Validates the snl user from the request and stores it in the session
	 * list.
	 * 
	 * @param request
	 * @param session
	 * @param errors
	 * @param update
	 */
	public void setSnlUserFromRequest(HttpServletRequest request,
			HttpSession session, ErrorList errors,
			boolean update) {

		/* initialize the session values and objects */
		List<Map<String, Object>> snlUserList = (List<Map<String, Object>>) session
				.getAttribute("snlUser");
		Map<String, Object> snlUserMap = new HashMap<String, Object>();

		String usernameHidden = (String) request
				.getParameter("snlUsernameForModifyHidden");
		String username = (String) request.getParameter("username");

		// check the mandatory fields are filled and validate them
		if (!Text.isBlank(username) && (username.length() >= 6)) {
			snlUserMap.put("username", username);
		} else if (username.length() < 6) {
			errors.addError("Username",
					"Invalid username, minimum length must be 6 characters");
		} else {
			errors.addError("Username", MANDATORY_FIELD_MISSING);
		}

		String password = request.getParameter("password");
		if (!Text.isBlank(password) && (password.length() >= 6)) {
			snlUserMap.put("password", password);
		} else if (password.length() < 6) {
			errors.addError("Password",
					"Invalid password, minimum length must be 6 characters");
		} else {
			errors.addError("Password", MANDATORY_FIELD_MISSING);
		}

		// setting sag user for gui
		String sagUser = (String) request.getParameter("sagUserGUI");
		if (!Text.isBlank(sagUser) && sagUser.equals("on")) {
			snlUserMap.put("sagUser", new BigDecimal(1));
		} else {
			snlUserMap.put("sagUser", new BigDecimal(0));
		}

		// setting signRequired for gui
		String signRequired = (String) request.getParameter("signRequiredGUI");
		if (!Text.isBlank(signRequired) && signRequired.equals("on")) {
			snlUserMap.put("signRequired", new BigDecimal(1));
		} else {
			snlUserMap.put("signRequired", new BigDecimal(0));
		}

		// setting encryptionRequired for gui
		String encryptionRequired = (String) request
				.getParameter("encryptionRequiredGUI");
		if (!Text.isBlank(encryptionRequired)
				&& encryptionRequired.equals("on")) {
			snlUserMap.put("encryptionRequired", new BigDecimal(1));
		} else {
			snlUserMap.put("encryptionRequired", new BigDecimal(0));
		}

		// setting setNonRepudiationRequired for gui
		String setNonRepudiationRequired = (String) request
				.getParameter("nonRepudiationRequiredGUI");
		if (!Text.isBlank(setNonRepudiationRequired)
				&& setNonRepudiationRequired.equals("on")) {
			snlUserMap.put("nonRepudiationRequired", new BigDecimal(1));
		} else {
			snlUserMap.put("nonRepudiationRequired", new BigDecimal(0));
		}

		if (errors.hasErrors(2)) {
			request.setAttribute("fieldError", update ? "Update" : "Add"); // used on jsp
			request.setAttribute("usernameError", username);
			request.setAttribute("passwordError", password);
			request.setAttribute("sagUserError", sagUser);
			request.setAttribute("signRequiredError", signRequired);
			request.setAttribute("encryptRequiredError", encryptionRequired);
			request.setAttribute("nonRepudiationRequiredError",
					setNonRepudiationRequired);
		}

		String key;

		/*The following checks that in the update case there are no duplicate values*/
		Iterator<Map<String, Object>> i = snlUserList.iterator();
		while (i.hasNext()) {
			Map<String, Object> item = i.next();
			key = (String) item.get("username");
			if (key != null && !key.equals(usernameHidden) && key.equals(username)) {
				errors.clear();
				request.setAttribute("fieldError", null);
				errors.addError(usernameHidden,
						"The username '" + username+ "' already exists for this sag definition, please specify another name",
						2);
				break;
			} else if (key != null && key.equals(usernameHidden)) {				
				SagDetails sagDetails = (SagDetails) session
						.getAttribute("sagDetails");
				Number mpId = (Number) item.get("snlUserId");
				if (sagDetails != null
						&& sagDetails.getSnlUserIds() != null
						&& sagDetails.getSnlUserIds().indexOf(mpId) >= 0) {
					errors.clear();
					request.setAttribute("fieldError", null);					
					errors.addError(
							"Error",
							"The snl user "
									+ username
									+ " cannot be modified or deleted, "
									+ "it is being used by one or more of the following profiles: "
									+ sagDetails.getAssociatedProfiles(),
							2);
				}
			}
		}

		/*Update method for existing values*/
		if (update && !errors.hasErrors()) {
			Iterator<Map<String, Object>> i1 = snlUserList.iterator();
			while (i1.hasNext()) {
				Map<String, Object> item = i1.next();
				key = (String) item.get("username");
				if (key != null && key.equals(usernameHidden)) {
					Number idToUpdate = (Number) item.get("snlUserId"); // id of the existing entry
					snlUserMap.put("snlUserId", idToUpdate);
					i1.remove();
					errors.addError("Update recorded",
							"Successfully added snl user '" + username + "'",
							0);
					break;
				}
			}
		}

		/*Add in new values here to the list, as it has passed all the validation above*/
		if (!errors.hasErrors(2)) {
			snlUserList.add(snlUserMap);
			errors.addError("Update recorded", "Successfully added snl user '" + username + "'",0);
		}

		session.setAttribute("snlUser", snlUserList);
	}

	/**
	 * Saves the sag definition held in the session
	 * 
	 * @param request
	 * @param session
	 * @param user
	 * @param mmFacade
	 * @param createSag
	 * @return the result message
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public String saveSag(HttpServletRequest request, HttpSession session,
			User user, MessageManagerFacade mmFacade, boolean createSag) throws Exception {

		SagDetails sagDetails = (SagDetails) session
				.getAttribute("sagDetails");
		List<Map<String, Object>> snlUser = (List<Map<String, Object>>) session
				.getAttribute("snlUser");

		List<Map<String, Object>> sagMQ = (List<Map<String, Object>>) session.getAttribute("sagMQValues");
		List<Map<String, Object>> sagMessagePartner = (List<Map<String, Object>>) session.getAttribute("sagMessagePartner");
		Map<String, Object> sagDefinition = new HashMap<String,Object>();
		sagDefinition.put("sagDetails", sagDetails);
		sagDefinition.put("snlUser", snlUser);
		sagDefinition.put("sagMQ", sagMQ);
		sagDefinition.put("sagMessagePartner", sagMessagePartner);
		logger.info(Codec.structuredListToString("",sagDetails.getSnlUsersToDelete()));
		
		/*For this call we are going to do everything in the one call on the backend.*/
		mmFacade.saveSag(user,sagDefinition,createSag);
		
		return sagDetails.getSagName() + " saved successfully";
	}

	/**
	 * Puts the sag loaded from the database into the session.
	 * 
	 * @param request
	 * @param session
	 * @param sagObjects
	 *            sag details, MQ values, snl users, message partners and the
	 *            profiles using the sag
	 * @param errors
	 */
	void setSagObjectsFromDB(HttpServletRequest request, HttpSession session,
			@SuppressWarnings("rawtypes") List sagObjects,
			ErrorList errors) {

		String preReqs = null;
		List<Map<String, Object>> sagList = (List<Map<String, Object>>) sagObjects.get(0);
		Map<String, Object> sagDetailsMap = (Map<String, Object>) sagList.get(0);
		SagDetails sagDetails = new SagDetails(sagDetailsMap);

		session.setAttribute("sagDetails", sagDetails);
		sagList = (List<Map<String, Object>>) sagObjects.get(1);
		session.setAttribute("sagMQValues", sagList);
		sagList = (List<Map<String, Object>>) sagObjects.get(2);
		session.setAttribute("snlUser", sagList);
		sagList = (List<Map<String, Object>>) sagObjects.get(3);
		session.setAttribute("sagMessagePartner", sagList);

		List<Map<String, Object>> profileNameList = (List<Map<String, Object>>) sagObjects.get(4);
		List<Number> profileMessagePartnerList = new LinkedList<Number>();
		List<String> profileQueuesList = new LinkedList<String>();
		List<Number> snlUserList = new LinkedList<Number>();
		String profileNames = "", clientQueue, serverQueue;
		Number partnerId, snlUser;
		for (int i = 0; i < profileNameList.size(); i++) {
			Map<String, Object> profileNameMap = (Map<String, Object>) profileNameList.get(i);
			profileNames += "'" + profileNameMap.get("TRANSFERPROFILENAME") + "', ";
			// get message partner Ids
			partnerId = (Number) profileNameMap.get("MESSAGEPARTNERID");
			if (partnerId != null) {
				profileMessagePartnerList.add(partnerId);
			}
			// get the profile queues
			clientQueue = (String) profileNameMap.get("CLIENTRESPONSEQUEUE");
			if (clientQueue != null) {
				profileQueuesList.add(clientQueue);
			}
			serverQueue = (String) profileNameMap.get("SERVERREQUESTQUEUE");
			if (serverQueue != null) {
				profileQueuesList.add(serverQueue);
			}
			// get the SNL users
			snlUser = (Number) profileNameMap.get("SNLUSERID");
			if (snlUser != null) {
				snlUserList.add(snlUser);
			}
		}

		if (profileNames.lastIndexOf(",") > 0) {
			profileNames = profileNames.substring(0, profileNames.lastIndexOf(","));
		}
		sagDetails.setProfileQueues(profileQueuesList);
		sagDetails.setMessagePartnerIds(profileMessagePartnerList);
		sagDetails.setSnlUsersIds(snlUserList);
		sagDetails.setAssociatedProfiles(profileNames);

		if (profileNames != null && profileNames.length() > 0) {
			errors.addError(
					"Warning",
					"This sag definition cannot be deleted, it is being used "
							+ "by the following profiles: " + profileNames,
					0);
		}

	}

	/**
	 * Clears the sag objects from the session.
	 * 
	 * @param session
	 */
	private void cleanSessionObjects(HttpSession session) {
		session.setAttribute("sagDetails", null);
		session.setAttribute("sagMQ", null);
		session.setAttribute("snlUser", null);
		session.setAttribute("sagMessagePartner", null);
	}

	/**
	 * This is where we handle the setting into the user session the values we
	 * extract from the action management
	 * 
	 * @param request
	 * @param session
	 * @param errors
	 * @param appConfig
	 * @param user
	 * @throws Exception 
	 */
	private void setObjectsFromRequest(HttpServletRequest request,
			HttpSession session, ErrorList errors, AppConfig appConfig,
			User user) throws Exception {
		// Extract session objects
		List snlUser;
		List sagMQ;
		List sagMessagePartner;
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
		boolean hasPermissionToModify = appConfig.hasPermission(user,
				"maintain.sag");
		if (hasPermissionToModify) {
			String tabId = request.getParameter("tabId");
			if (tabId == null) {
				throw new IllegalArgumentException("null tabId");
			}

			if (tabId.equals("sagDefinition")) {
				SagDetails sagDetails = (SagDetails) session
						.getAttribute("sagDetails");
				if (sagDetails == null) {
					throw new IllegalStateException(
							"sagDetails no longer in session");
				}

				String tabType = request.getParameter("tabType");
				if (!(tabType == null)) {
					if (tabType.equals("wizard")) {
						List values = mmFacade.getCodeTableValues(user,
								"sagDefinition",
								null);
						String name = request.getParameter("sagName");
						String sagName;
						Iterator i = values.iterator();
						while (i.hasNext()) {
							@SuppressWarnings("unchecked")
							Map<String, Object> sag = (Map<String, Object>) i.next();
							sagName = (String) sag.get("sagName");
							if (!(sagName == null || name == null)
									&& sagName.equals(name)) {
								errors.addError("Sag name",
										"Sag already exists",
										2);
								break;
							}
						}
					}
				}
				Codec.setFromRequest(sagDetails, request);
				errors.setValidatedObject(sagDetails, "{0}", AppConfig
						.getBundle("fileAct", user), "fileact.sag.tab1.{0}",
						user.getLocale());

				// Check mandatory fields are filled
				String sagName = request.getParameter("sagName");
				if (!Text.isBlank(sagName)) {
					sagDetails.setSagName(sagName);
				} else {
					errors.addError("Sag name", MANDATORY_FIELD_MISSING);
				}

				// no validation required so we can set the value directly
				String remoteFileHandler = request
						.getParameter("remoteFileHandler");
				if (!Text.isBlank(remoteFileHandler)) {
					sagDetails.setRemoteFileHandler(remoteFileHandler);
				}

				// Check mandatory fields are filled
				String sagMQRequestConnector = request
						.getParameter("clientRequestConnection");
				if (!Text.isBlank(sagMQRequestConnector)) {
					sagDetails
							.setClientRequestConnection(sagMQRequestConnector);
				} else {
					errors.addError("Client request connector",
							MANDATORY_FIELD_MISSING);
				}

				// Check mandatory fields are filled
				String sagMQRequestQueue = request
						.getParameter("clientRequestQueue");
				if (!Text.isBlank(sagMQRequestQueue)) {
					sagDetails.setClientRequestQueue(sagMQRequestQueue);
				} else {
					errors.addError("Client request queue",
							MANDATORY_FIELD_MISSING);
				}

				// Check mandatory fields are filled
				String sagMQResponseConnector = request
						.getParameter("serverResponseConnection");
				if (!Text.isBlank(sagMQResponseConnector)) {
					sagDetails
							.setServerResponseConnection(sagMQResponseConnector);
				} else {
					errors.addError("Server response connector",
							MANDATORY_FIELD_MISSING);
				}

				// Check mandatory fields are filled
				String sagMQResponseQueue = request
						.getParameter("serverResponseQueue");
				if (!Text.isBlank(sagMQResponseQueue)) {
					sagDetails.setServerResponseQueue(sagMQResponseQueue);
				} else {
					errors.addError("server response queue",
							MANDATORY_FIELD_MISSING);
				}

				if (!errors.hasErrors(2)) {
					/*
					 * Check that the two request parameters are not the same
					 * i.e. the same group and queue
					 */
					if ((sagDetails.getClientRequestConnection()
							.equals(sagDetails.getServerResponseConnection()))
							&& (sagDetails.getClientRequestQueue()
									.equals(sagDetails.getServerResponseQueue()))) {
						errors.clear();
						errors.addError(
								"clientRequestConnection,clientRequestQueue,serverResponseConnection,serverResponseQueue",
								"Invalid fields",
								"The 'Client request queue' and 'Server response queue' must be set to different values",
								2);
					}
				}

			} else if (tabId.equals("snlUser")) {
				snlUser = (List<Map<String, Object>>) session.getAttribute("snlUser");
				if (!errors.hasErrors()) {
					if (snlUser == null || snlUser.size() < 1) {
						errors.addError("Snl user", SAG_SNLUSER_REQUIRED,
								2);
					}
				}
				session.setAttribute("snlUser", snlUser);
			} else if (tabId.equals("sagMQConfiguration")) {
				sagMQ = (List<Map<String, Object>>) session.getAttribute("sagMQValues");
				if (sagMQ == null || sagMQ.size() < 2) {
					errors.addError("Sag MQ", SAG_MQ_REQUIRED,
							2);
				}
				session.setAttribute("sagMQValues", sagMQ);
			} else if (tabId.equals("sagMessagePartner")) {
				sagMessagePartner = (List<Map<String, Object>>) session.getAttribute("sagMessagePartner");
				if (!errors.hasErrors()) {
					if (!(sagMessagePartner == null) && (sagMessagePartner.size() < 1)) {
						errors.addError("SAG message partner", SAG_MESSAGEPARTNER_REQUIRED,2);
					}
				}
				session.setAttribute("sagMessagePartner", sagMessagePartner);

			} else {
				throw new IllegalArgumentException("Invalid tabId '" + tabId
						+ "'");
			}
		}
	}

	/**
	 * @param request
	 * @param codeTable
	 * @param mmFacade
	 * @param user
	 * @param iso
	 * @param sdf
	 * @param bundle
	 * @return the request
	 * @throws RemoteException
	 * @throws ParseException
	 */
	HttpServletRequest populateValues(HttpServletRequest request,
			CodeTable codeTable, MessageManagerFacade mmFacade, User user,
			SimpleDateFormat iso, SimpleDateFormat sdf, ResourceBundle bundle)
			throws RemoteException, ParseException {
		/* Retrieve page by value from the request */
		String pageByValue = request.getParameter("pageByValue");

		/* See if we need to retrieve values */
		if (codeTable.getPageBy() == null
				|| (codeTable.getPageBy() != null && !Text
						.isBlank(pageByValue))) {

			List values = mmFacade.getCodeTableValues(user,
					"sagDefinition", pageByValue);
			codeTable.getColumnMap();
			CodeTable.CodeTableColumn col;
			Object obj;
			Map value;
			String dateStr;
			Map.Entry entry;
			Iterator i = values.iterator();
			while (i.hasNext()) {
				value = (Map) i.next();
				value.put("jsPrimaryKey", Text.escapeJavascript(value.get(
						codeTable.getPrimaryKey()).toString()));
				Iterator j = value.entrySet().iterator();
				while (j.hasNext()) {
					entry = (Map.Entry) j.next();
					String columnName = (String) entry.getKey();
					col = codeTable.getColumnByName(columnName);
					/*
					 * Reformat date values according to the default format
					 * supplied by the JSP taglib
					 */
					if (entry.getValue() == null || col == null) {
						if (entry.getValue() == null) {
							entry.setValue("");
						}
						continue;
					}
					if (col.getDataType().equals("fixedDate")) {
						/*
						 * Fixed dates are returned either as 8-character ISO
						 * dates (yyyyMMdd) or in whatever pattern the
						 * underlying database chooses
						 */
						if (entry.getValue().getClass() == String.class) {
							/* Parse the date according to the ISO format */
							String dateString = (String) entry.getValue();
							if (!dateString.equals("")) {
								Date date = iso.parse(dateString);
								/* Now we know the date format, reformat it */
								entry.setValue(sdf.format(date));
							}
						} else {
							/*
							 * The date format is whatever the database uses, so
							 * just format it
							 */
							Date date = (Timestamp) entry.getValue();
							entry.setValue(sdf.format(date));
						}
					} else if (col.getDataType().equals("double")) {
						double doubleValue = ((Number) entry.getValue())
								.doubleValue();
						DecimalFormat numberFormat = new DecimalFormat(
								"#.0####");
						entry.setValue(numberFormat.format(doubleValue));
					}
				}
			}
			request.setAttribute("values", values);
			request.setAttribute("pageByValue", pageByValue);
		}
		return request;
	}

	/**
	 * Puts the grid columns, combo values and field descriptions into the
	 * request.
	 * 
	 * @param request
	 */
	HttpServletRequest getFieldDescAndComboValues(HttpServletRequest request)
			throws RemoteException {
		User user = (User) request.getSession().getAttribute("user");
		AppConfig appConfig = AppConfig.getAppConfig(user);
		RepositoryInstanceFacade repFacade = appConfig
				.getRepositoryInstanceFacade();
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
		ResourceBundle codeTableBundle = AppConfig.getBundle("codeTable", user);
		ResourceBundle fileActBundle = ResourceBundle.getBundle("i18n.fileAct",
				user.getLocale());
		@SuppressWarnings("rawtypes")
		Map codeTables = (Map) appConfig.getCachedData("codeTables");
		if (codeTables == null) {
			throw new IllegalStateException(
					"Code table definitions not found");
		}

		// Get columns for the sub-records the panel we edit for
		List columns = GridViewTag.getColumns(fileActBundle,
				"sagMqConfiguration", null, null);
		request.setAttribute("sagMQColumns", columns);
		List messagePartnerColumns = GridViewTag.getColumns(fileActBundle,
				"sagMessagePartner", null, null);
		request.setAttribute("sagMessagePartnerColumns", messagePartnerColumns);
		List snlUserColumns = GridViewTag.getColumns(fileActBundle,
				"sagSnlUser", null, null);
		request.setAttribute("snlUserColumns", snlUserColumns);

		// Extract the table definition and master combo values
		CodeTable codeTable = (CodeTable) codeTables
				.get("sagDefinition");
		Map comboValues = mmFacade.getCodeTableComboValues(user,
				"sagDefinition");

		// Extract the field descriptions from the i18n codetable bundle and
		// combo values from the object (sag)
		Map<String, String> fieldDescriptions = new HashMap<String, String>();
		CodeTable.CodeTableColumn column;
		Iterator i = codeTable.getColumns().iterator();
		while (i.hasNext()) {
			column = (CodeTable.CodeTableColumn) i.next();
			/*
			 * Add any undefined enums - this is done in addition to any paged
			 * enumeration values by instantiating dbSelected columns and
			 * calling getValues on the column
			 */
			if (column.getDataType()
					.equals("enum")
					|| column.getDataType().equals(
							"enumLong")) {
				comboValues.put(column.getName(), column.getEnumValues(user));
			}
			try {
				fieldDescriptions.put(column.getName(), codeTableBundle
						.getString("codeTables["
								+ codeTable.getResourceKey()
								+ "].field."
								+ column.getName()
								+ ".description"));
			} catch (MissingResourceException mre) {
				/* Ignore missing field descriptions */
				continue;
			}
		}

		/* Populate the MQ connector info */
		try {
			repFacade.getProperties();
			Map mqConnectorInfo = repFacade.getMQConnectorInfo();
			request.setAttribute("queueConnections", new ArrayList<String>(mqConnectorInfo.keySet()));
			request.setAttribute("mqConnectorInfo", mqConnectorInfo);
		} catch (MeridianException me) {
			throw new IllegalStateException(
					"Could not retrieve MQ connector info", me);
		}
		Map.Entry<String, List> entry;
		Map<String, String> preReqItem;
		Iterator it2 = comboValues.entrySet().iterator();
		List preRequisiteList = new LinkedList<Map<String, String>>();
		String key;
		List value;
		for (int it2Index = 0; it2Index < comboValues.size(); it2Index++) {
			entry = (Map.Entry<String, List>) it2.next();
			key = entry.getKey();
			value = entry.getValue();
			if (value != null && !(value.isEmpty())) {

			} else {
				preReqItem = new HashMap<String, String>();
				preReqItem.put("text", key);
				preReqItem.put("value", key);
				preRequisiteList.add(preReqItem);
			}
		}

		if (preRequisiteList != null & preRequisiteList.size() > 1) {
			request.setAttribute("preRequisiteDescription",
					"The following configurations are required before creating a SAG. Please set these up first.");
			request.setAttribute("preRequisites", preRequisiteList);
		}

		request.setAttribute("comboValues", comboValues);
		request.setAttribute("fieldDescriptions", fieldDescriptions);
		return request;
	}
}
