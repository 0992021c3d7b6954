/*
 * Saves a mandate entered on the add-mandate page. execute validates the form bean, rejects
 * duplicates and, for BACS credit mandates, users who lack the modify.CreditMandate permission for
 * the mandate's host. It then builds an initiation message for the mandate, stores the serialised
 * message image on the mandate and puts the message on the mandate creation node. Each failed
 * check, and any exception thrown while checking or saving, returns to the validation error
 * forward with an error set through populateError. The bean and its mandate are exposed before
 * validation, so every error path can redisplay the form.
 */
package com.oblatro.meridian.messagemanager.action.mandate;

import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.message.pain.adapter.message.factory.MandateInitiationCreator;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.domainobjects.mandate.DirectDebitScheme;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateType;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandategroup;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

/**
 * This class processes actions to store information entered by the user in the
 * add mandate web page.
 */
@Controller
public class SaveNewMandateAction extends AbstractMandateAction
{
	private Logger logger = Logger.getLogger(this.getClass().getName());

	/*
	 * (non-Javadoc)
	 *
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping
	 * , org.apache.struts.action.ActionForm,
	 * javax.servlet.http.HttpServletRequest,
	 * javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception
	{

		HttpSession session = request.getSession(false);
		User user = (User)session.getAttribute("user");
		MessageManagerFacade mmFacade = AppConfig.getAppConfig(user)
		.getMessageManagerFacade();

		MandateDetailBean mandateDetailBean = (MandateDetailBean)form;

		request.setAttribute("mandateDetailBean", mandateDetailBean);
		request.setAttribute("mandate"
				, mandateDetailBean.getMandate());
		setJsDateFormat(request);

		// validate returns true when errors were found, so a true value means the form is
		// rejected.
		boolean hasErrors = mandateDetailBean.validate(request, user.getLocale());

		if(hasErrors)
		{
			return mapping.findForward("validationErrorForward");
		}

	   	Mandate mandate = mandateDetailBean.getMandate();
		try
		{
			// For the QATCH scheme a duplicate is any stored mandate with the same mandate id,
			// type and scheme; for any other scheme the new mandate is compared, using its equals
			// method, with every mandate that findMandate returns.
			if(mandateDetailBean.getDirectDebitScheme() != null
			&& mandateDetailBean.getDirectDebitScheme().equals("QATCH"))
			{
				List<Mandate> mandateList = mmFacade.findMandatesByMandateIdAndType(
						user
						, mandateDetailBean.getMandateId()
						, mandateDetailBean.getMandateType()
						, mandateDetailBean.getDirectDebitScheme()
				);
				if(mandateList.size() > 0)
				{
					populateError(request
							, "mandate.duplicate.error"
							, "mandate.duplicate.error.description");
					return mapping.findForward("validationErrorForward");
				}
			}
			else
			{
				List<Mandate> mandateList = mmFacade.findMandate(user, false);
				if (mandateList.contains(mandate))
				{
					populateError(request
							, "mandate.duplicate.error"
							, "mandate.duplicate.error.description");
					return mapping.findForward("validationErrorForward");
				}
			}

			SecurityContext securityContext = AppConfig.getAppConfig(user).getSecurityContext();

			Map criteriaContext = new HashMap();

			// Only credit mandates under the BACS scheme need the extra permission, which is
			// checked against the mandate's host id; all other type and scheme combinations skip
			// the check.
			if (mandate.getMandateType().equals(MandateType.CREDIT) && mandate.getDirectDebitScheme().equals(DirectDebitScheme.BACS))
			{
				criteriaContext.put("host_id", mandate.getHostId());

				if (!Boolean.valueOf(securityContext.hasPermission(user, "modify.CreditMandate", criteriaContext)))
				{
					populateError(request,
							"mandate.create.error",
							"mandate.no.credit.permission");
					return mapping.findForward("validationErrorForward");
				}
			}
			// The related date is stamped with the current time before the message is built from
			// the mandate.
			mandate.setRelatedDate(new Date());

			//Build the message image for the mandate and submit it to the creation node
			mandate = saveMandateWithMessageImage(mandate, user);
			formatMandate(request, mandateDetailBean, user);
			// The mandate group is read by its id to fill in the group name on the saved mandate.
			Mandategroup mandateGroup = mmFacade.readMandateGroups(user,
					mandate.getMandateGroupId());
			mandate.setMandateGroupName(mandateGroup.getMandategroupname());
		}
		catch(Exception e)
		{
			// Any exception in the checks or the save is logged and shown as a generic create
			// error, so the specific cause appears only in the log.
			populateError(request
					, "mandate.create.error"
					, "mandate.create.error.description");

			logger.error( "Exception occured while trying to adding a new Mandate"
					, e);

			return mapping.findForward("validationErrorForward");
		}

		return mapping.findForward("success");
	}
	/**
	 * Just writes the mandate without populating datafields
	 * @param mmFacade
	 * @param user
	 * @param mandate
	 * @return Mandate
	 * @throws RemoteException
	 */
	private Mandate saveMandateNoDatafields(MessageManagerFacade mmFacade, User user, Mandate mandate) throws RemoteException
	{
		// The facade assigns the reference id, which is then set on the same mandate object that
		// is returned.
		long newMandateRefId = mmFacade.createMandate(user, mandate);
		mandate.setMandateRefId(newMandateRefId);

		return mandate;
	}

	/**
	 * Creates the mandate initiation message, stores its image in the
	 * mandate's datafields and puts the message on the mandate creation node.
	 *
	 * @param mandate
	 * @param user
	 */
	private Mandate saveMandateWithMessageImage(Mandate mandate, User user) throws RemoteException, MeridianException, CreateException, RemoveException
	{
		RepositoryInstanceFacade repFacade = AppConfig.getAppConfig(user).getRepositoryInstanceFacade();

		//The queue is GM by default.
		String validQueue = getValidQueueName("ISO20022", repFacade, "GM", mandate.getQueue());

		// The creator targets the queue name returned by getValidQueueName.
		MandateInitiationCreator mic = new MandateInitiationCreator(validQueue, null);
		mic.setRepFacade(repFacade);
		Message msg = mic.createAndUpdateMandateInitiation(mandate);

		// When no message is built, nothing is serialised or routed; the failure is logged and the
		// mandate is returned without datafields.
		if(msg != null)
		{
			updateUserDefinedFields(msg, mandate, user, "ManualCreation");
			// The message is serialised in the StandardXML format for the mandate's queue, and the
			// resulting text becomes the mandate's datafields, so the mandate carries a copy of
			// its initiation message.
			MessageTransformerProperties fromXmlProps = new MessageTransformerProperties();
			fromXmlProps.setMessageFormatName("StandardXML");
			fromXmlProps.setNodeName(mandate.getQueue());
			String msgImage = repFacade.serialise (msg, fromXmlProps);
			mandate.setDatafields(msgImage);

			// The action is set after the image has been taken, just before the message is put on
			// the creation node.
			msg.setAction("ManualCreation");
			msg = repFacade.putMessage(getManadateCreationNode(user), msg);
		}
		else
		{
			logger.error("Failed to create a valid message object for the mandate "
					+ mandate.getMandateRefId());
		}
		return mandate;
	}

    /**
     * This method retrieves the mandate creation node
     *
     * @param user
     * @return String creationNode
     */
    private String getManadateCreationNode(User user)
    {
        // MandateUnbatch is the fallback; a configured repository.manual.MandateCreationNode
        // overrides it unless the value is null or blank, so for example "  " keeps the fallback.
        String mandateCreationNode = "MandateUnbatch";

        AppConfig appConfig = AppConfig.getAppConfig(user);

        String configuredCreationNode = appConfig.getProperty("repository.manual.MandateCreationNode");

        if (configuredCreationNode != null && !"".equals(configuredCreationNode.trim()))
        {
            mandateCreationNode = configuredCreationNode;
        }

        return mandateCreationNode;
    }

}
