/*
 * Handles submission of the mandate edit form. It validates the bound MandateDetailBean, rejects
 * duplicate mandate identifiers and checks the credit-mandate modify permission. It then merges
 * the edits into the stored mandate and puts its message back on that mandate's queue.
 * applyAndSaveUpdatesToOriginalMandate reads the stored mandate and takes its message from the
 * saved data image or builds a new one. It runs updateOriginalMandate and updateUserDefinedFields
 * before serialising. Every path that returns validationErrorForward calls setUpForEdit first, so
 * the edit page can be redrawn with its lookup lists.
 */
package com.oblatro.meridian.messagemanager.action.mandate;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.filter.csm.mandate.MandateFlowNodes;
import com.oblatro.meridian.runtime.message.pain.adapter.message.factory.MandateInitiationCreator;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.domainobjects.mandate.DirectDebitScheme;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateStatus;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateType;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.rmi.RemoteException;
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

@Controller
public class EditMandateAction extends AbstractMandateAction {

	/**
	 * Instance logger named after the runtime class, so a subclass logs under its own name.
	 */
	private Logger logger = Logger
			.getLogger(this.getClass().getName());


	@Override
	public ActionForward execute(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {

		// Expects an existing session holding the "user" attribute; the facade, security context
		// and locale all come from that user.
		final HttpSession session = request.getSession(false);
		final User user = (User) session.getAttribute("user");
		final MessageManagerFacade mmFacade = AppConfig.getAppConfig(user).getMessageManagerFacade();
		final MandateDetailBean mandateDetailBean = (MandateDetailBean) form;

		// Set before validation so that every forward, including the error ones, can render the
		// submitted values.
		request.setAttribute("mandateDetailBean", mandateDetailBean);
		request.setAttribute("mandate", mandateDetailBean.getMandate());

		setJsDateFormat(request);

		// validate returns true when it found errors; it is given the user's locale.
		final boolean hasErrors = mandateDetailBean.validate(request, user.getLocale());
		if (hasErrors) {
			setUpForEdit(request, mandateDetailBean);
			return mapping.findForward("validationErrorForward");
		}
		Mandate mandate = mandateDetailBean.getMandate();

		try {
			// QATCH mandates are checked for duplicates with two facade queries. Every other
			// scheme compares the submitted mandate against the whole list from findMandate.
			if (mandateDetailBean.getDirectDebitScheme() != null
					&& mandateDetailBean.getDirectDebitScheme().equals("QATCH")) {

				final List<Mandate> mandateRefIdList = mmFacade.findMandatesByMandateRefId(user,
						mandateDetailBean.getMandateRefId(), mandateDetailBean.getMandateId(),
						mandateDetailBean.getMandateType());
				final List<Mandate> mandateList = mmFacade.findMandatesByMandateIdAndType(user,
						mandateDetailBean.getMandateId(), mandateDetailBean.getMandateType(),
						mandateDetailBean.getDirectDebitScheme());

				// A duplicate here means the ref-id query found nothing while the id, type and
				// scheme query found at least one mandate. For example, 0 and 1 results reject the
				// edit, while 1 and 1 let it through.
				if (mandateRefIdList.isEmpty() && mandateList.size() > 0) {
					setUpForEdit(request, mandateDetailBean);
					populateError(request, "mandate.duplicate.error",
							"mandate.duplicate.error.description");
					return mapping.findForward("validationErrorForward");
				}
			} else {

				final List<Mandate> mandateList = mmFacade.findMandate(user, false);

				// contains and indexOf rely on Mandate.equals. A match whose ref id differs from
				// the submitted one is treated as a duplicate and rejected.
				if (mandateList.contains(mandate)) {
					final int mandateIndex = mandateList.indexOf(mandate);

					if (mandateIndex >= 0) {
						final Mandate existingMandate = mandateList.get(mandateIndex);

						if (existingMandate.getMandateRefId() != mandate.getMandateRefId()) {
							setUpForEdit(request, mandateDetailBean);
							populateError(request, "mandate.duplicate.error",
									"mandate.duplicate.error.description");
							return mapping.findForward("validationErrorForward");
						}
					}
				}
			}

			//Now we check the permission to modify before updating the mandate
			final SecurityContext securityContext = AppConfig.getAppConfig(user)
					.getSecurityContext();

			final Mandate storedMandate = mmFacade.readMandate(user, mandate.getMandateRefId(), false);

			// Both the submitted and the stored mandate are checked. A user without the credit
			// permission therefore can neither turn a mandate into a BACS credit mandate nor edit
			// an existing one by submitting it under another type or scheme.
			if (!mayModifyMandate(securityContext, user, mandate)
					|| (storedMandate != null && !mayModifyMandate(securityContext, user, storedMandate))) {
				// the user cannot modify Credit Mandates
				setUpForEdit(request, mandateDetailBean);
				populateError(request, "mandate.edit.error",
						"mandate.no.credit.permission");
				return mapping.findForward("validationErrorForward");
			}

			//User has sufficient privileges to modify the mandate
			//So we update the original mandate and put its message back on its queue.
			mandate = applyAndSaveUpdatesToOriginalMandate(user, mmFacade, mandate);

			mandateDetailBean.setMandate(mandate);
			formatMandate(request, mandateDetailBean, user);
			mandate = mmFacade.readMandate(user, mandate.getMandateRefId(), false);

		} catch (final Exception e) {
			setUpForEdit(request, mandateDetailBean);

			populateError(request, "mandate.create.error",
					"mandate.create.error.description");
			logger.error("Exception occured while trying to adding a new Mandate", e);
			return mapping.findForward("validationErrorForward");
		}

		return mapping.findForward("success");
	}

	/**
	 * Method for updating the original Mandate object read by Mandate Manager
	 * with the modifications, and putting its message back on its queue.
	 *
	 * @return the updated original mandate, or null if it was not found
	 * @throws RemoteException
	 * @throws MeridianException
	 * @throws RemoveException
	 * @throws CreateException
	 */
	private Mandate applyAndSaveUpdatesToOriginalMandate(final User user,
			final MessageManagerFacade mmFacade,
			final Mandate modifiedMandate) throws RemoteException,
			MeridianException, CreateException, RemoveException {

		// Edits are applied to a fresh copy read from the store, not to the form's mandate, so
		// fields outside the copy list in updateOriginalMandate keep their stored values. When
		// nothing is found, nothing is sent and null is returned.
		final Mandate originalMandate = mmFacade.readMandate(user, modifiedMandate.getMandateRefId(), false);

		if (originalMandate != null) {

			final String originalMandateNode = originalMandate.getQueue();

			final RepositoryInstanceFacade repFacade = AppConfig
					.getAppConfig(user).getRepositoryInstanceFacade();

			// The same properties deserialise the stored image and serialise the updated message,
			// keeping the StandardXML format, node name and namespace taken from the mandate's
			// queue at read time.
			final MessageTransformerProperties fromXmlProps = new MessageTransformerProperties();
			fromXmlProps
					.setMessageFormatName("StandardXML");
			fromXmlProps.setNodeName(originalMandateNode);
			fromXmlProps.setNamespace(NodeRegistry.getInstance()
					.getNamespaceBean(originalMandateNode));

			final String msgImage = originalMandate.getDatafields();

			Message msg = null;

			// A stored data image is parsed back into a message. Without one, a new mandate
			// initiation message is built from the stored mandate, after a blank queue is first
			// defaulted to the mandate live node.
			if (!Text.isBlank(msgImage)) {
				msg = repFacade.deserialise(msgImage, fromXmlProps);
			} else {
				logger.debug("Datafields not found for "
						+ modifiedMandate.getMandateRefId());
				if (Text.isBlank(originalMandate.getQueue())) {
					originalMandate
							.setQueue(MandateFlowNodes.MANDATELIVE.getNodeName());
				}
				final String validQueue = getValidQueueName("ISO20022", repFacade, "GM", originalMandate
						.getQueue());
				final MandateInitiationCreator creator = new MandateInitiationCreator(
						validQueue, null);
				creator.setRepFacade(repFacade);
				msg = creator.createMandateInitiation(originalMandate);
			}

			if (msg != null) {

				// Must run before updateOriginalMandate, which copies the new status onto the
				// original. Afterwards both statuses would match and a change to CANCELLED could
				// not be detected.
				final boolean mandateHasBeenCancelled = mandateCancelled(originalMandate, modifiedMandate);

				//Update the original Mandate object with the latest modifications
				updateOriginalMandate(msg, originalMandate, modifiedMandate);

				// The label is ManualCancellation only for a move into CANCELLED. Every other
				// edit, including one to an already cancelled mandate, is ManualAmendment.
				String action = "ManualAmendment";

				if (mandateHasBeenCancelled) {
					action = "ManualCancellation";
				}

				//Add the update fields/info to the Mandate msg image
				updateUserDefinedFields(msg, originalMandate, user, action);

				// Serialised after the user-defined fields are added, so the stored image includes
				// them.
				final String updatedImage = repFacade.serialise(msg, fromXmlProps);

				originalMandate.setDatafields(updatedImage);
				msg.setAction("ManualUpdate");

				// Sent to the mandate's queue, which is the live node if it was blank. When msg is
				// null, nothing is sent and the mandate is returned without a new image.
				repFacade.putMessage(originalMandate.getQueue(), msg);

			} else {
				logger.error("Failed to create a valid message object for the mandate "
						+ modifiedMandate.getMandateRefId());
			}

		} else {
			logger.warn("originalMandate not found for "
					+ modifiedMandate.getMandateRefId());
		}

		return originalMandate;
	}

	/**
	 * Only mandates that are both CREDIT type and BACS scheme need the modify.CreditMandate
	 * permission, checked with the mandate's host id as the host_id criterion. All others may be
	 * modified.
	 */
	private boolean mayModifyMandate(final SecurityContext securityContext, final User user,
			final Mandate mandate) {
		if (MandateType.CREDIT.equals(mandate.getMandateType())
				&& DirectDebitScheme.BACS.equals(mandate.getDirectDebitScheme())) {
			final Map criteriaContext = new HashMap();
			criteriaContext.put("host_id", mandate.getHostId());
			return Boolean.valueOf(securityContext.hasPermission(user,
					"modify.CreditMandate", criteriaContext));
		}
		return true;
	}

	/**
	 * True only for a move from another status into CANCELLED; a mandate already cancelled in the
	 * store gives false.
	 */
	private boolean mandateCancelled(Mandate originalMandate,
			Mandate modifiedMandate) {

		boolean mandateUpdatedToCancelled = false;

		// Check if there was a status change (from whatever to 'CANCELLED')
		if (originalMandate.getMandateStatus() != MandateStatus.CANCELLED
				&& modifiedMandate.getMandateStatus() == MandateStatus.CANCELLED){
			mandateUpdatedToCancelled = true;
		}

		return mandateUpdatedToCancelled;
	}

	/**
	 * This method updates the original Mandate object with the modifications.
	 * The updated Mandate object is then used to update the message.
	 *
	 * @param msg
	 * @param originalMandate
	 * @param modifiedMandate
	 * @throws CommonTransactionalException
	 */
	private void updateOriginalMandate(final Message msg, final Mandate originalMandate, final Mandate modifiedMandate)
			throws CommonTransactionalException {

		// Copies the editable fields one by one. The queue, data image and ref id are not copied
		// and stay as stored.
		originalMandate.setMandateGroupId(modifiedMandate.getMandateGroupId());
		originalMandate.setHostId(modifiedMandate.getHostId());
		originalMandate.setMandateType(modifiedMandate.getMandateType());
		originalMandate.setDirectDebitScheme(modifiedMandate.getDirectDebitScheme());
		originalMandate.setMandateName(modifiedMandate.getMandateName());
		originalMandate.setMandateStatus(modifiedMandate.getMandateStatus());
		originalMandate.setReasonForStatus(modifiedMandate.getReasonForStatus());
		originalMandate.setCollectionAmountIndicator(modifiedMandate.getCollectionAmountIndicator());
		originalMandate.setCollectionFrequencyIndicator(modifiedMandate.getCollectionFrequencyIndicator());
		originalMandate.setCollectionAmount(modifiedMandate.getCollectionAmount());
		originalMandate.setCurrency(modifiedMandate.getCurrency());
		originalMandate.setMaximumAmount(modifiedMandate.getMaximumAmount());
		originalMandate.setCollectionFrequency(modifiedMandate.getCollectionFrequency());
		originalMandate.setValidFrom(modifiedMandate.getValidFrom());
		originalMandate.setValidTo(modifiedMandate.getValidTo());
		originalMandate.setLocalInstrumentType(modifiedMandate.getLocalInstrumentType());
		originalMandate.setFirstPaymentAmount(modifiedMandate.getFirstPaymentAmount());
		originalMandate.setFinalPaymentAmount(modifiedMandate.getFinalPaymentAmount());
		originalMandate.setFirstCollectionDate(modifiedMandate.getFirstCollectionDate());
		originalMandate.setFinalCollectionDate(modifiedMandate.getFinalCollectionDate());
		originalMandate.setLastCollectionDate(modifiedMandate.getLastCollectionDate());
		originalMandate.setNextCollectionDate(modifiedMandate.getNextCollectionDate());
		originalMandate.setCollectionLeniency(modifiedMandate.getCollectionLeniency());
		originalMandate.setDebtorName(modifiedMandate.getDebtorName());
		originalMandate.setDebtorAccount(modifiedMandate.getDebtorAccount());
		originalMandate.setDebtorAccountName(modifiedMandate.getDebtorAccountName());
		originalMandate.setDebtorBankName(modifiedMandate.getDebtorBankName());
		originalMandate.setDebtorBankIdentifier(modifiedMandate.getDebtorBankIdentifier());
		originalMandate.setCreditorName(modifiedMandate.getCreditorName());
		originalMandate.setCreditorAccount(modifiedMandate.getCreditorAccount());
		originalMandate.setCreditorAccountName(modifiedMandate.getCreditorAccountName());
		originalMandate.setCreditorBankName(modifiedMandate.getCreditorBankName());
		originalMandate.setCreditorBankIdentifier(modifiedMandate.getCreditorBankIdentifier());

		// The following will update the message with the Mandate data
		final MandateInitiationCreator creator = new MandateInitiationCreator(originalMandate.getQueue(), null);
		// Rewrites the message content from the merged mandate, using the original mandate's
		// queue.
		creator.updateMandateInitiationMessage(msg, originalMandate);

	}

	/**
	 * Reloads the mandate group, host id, currency and local instrument lists into the request
	 * attributes the edit page reads. It then switches the bean to edit mode.
	 */
	public void setUpForEdit(final HttpServletRequest request,
			final MandateDetailBean mandateDetailBean) throws RemoteException {
		final HttpSession session = request.getSession(false);
		final User user = (User) session.getAttribute("user");
		final MessageManagerFacade mmFacade = AppConfig.getAppConfig(user).getMessageManagerFacade();
		final List<Map<String, String>> mandateGroupMapList = getMandateGroupList(mmFacade, user, mandateDetailBean);
		final List<Map<String, String>> hostIdMapList = getHostIdList(mmFacade, user, mandateDetailBean);
		final List<Map<String, String>> ccyMapList = getCurrencyList(mmFacade, user);
		final List<Map<String, String>> localInstrumentTypeMapList = getLocalInstrumentTypeList(mmFacade, user, mandateDetailBean);

		request.setAttribute("mandateGroup", mandateGroupMapList);
		request.setAttribute("hostIdList", hostIdMapList);
		request.setAttribute("currencyList", ccyMapList);
		request.setAttribute("localInstrumentType", localInstrumentTypeMapList);

		mandateDetailBean.setMode("edit");
		// The form is locked when the facade reports successful collections for the mandate's ref
		// id.
		mandateDetailBean.setLocked(mmFacade.hasSuccessfulCollections(mandateDetailBean.getMandateRefId()));
	}

}
