/*
 * Builds an MPM cancellation message from a payment adapter. create takes an empty
 * ISO20022_MPMCancellation template from the repository cache, or from the injected repository
 * facade when the cache is not initialised, and wraps it through the adapter factory bean. It then
 * fills the group header, original group information and transaction information in that order.
 * Any exception raised along the way is rethrown as CommonTransactionalException.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * @see CancellationCreator
 */

@Component
public class SWIFTCancellationCreator implements CancellationCreator {

	/**
	 * Node under which the cancellation template is looked up.
	 */
	private static final String SOURCE_NODE_NAME = "MPM_SWIFT";

	/**
	 * Not looked up on demand; it must be set through setRepFacade before create runs while the
	 * cache is not initialised.
	 */
	private RepositoryInstanceFacade repFacade = null;

	public void setRepFacade(final RepositoryInstanceFacade repFacade) {
		this.repFacade = repFacade;
	}

	/**
	 * @param paymentAdapter
	 * @return the populated cancellation message adapter
	 */

	@Override
	public PacsMessageAdapter create(final PacsMessageAdapter paymentAdapter)
			throws CommonTransactionalException {
		try {

			final PacsMessageAdapter cancellationAdapter = createCancellationAdapter();

			// populate message fields
			setGroupHeader(cancellationAdapter, paymentAdapter);

			setOriginalGroupInformation(cancellationAdapter, paymentAdapter);

			setTransactionInformation(cancellationAdapter, paymentAdapter);

			return cancellationAdapter;

		} catch (final Exception ex) {
			// Every failure, including those from the setters, reaches the caller as
			// CommonTransactionalException.
			throw new CommonTransactionalException(ex);
		}
	}

	/**
	 * Creates a Pacs Message Adapter for the Cancellation
	 *
	 * @return a Cancellation Pacs Message Adapter
	 * @throws RemoteException
	 * @throws MeridianException
	 */
	private PacsMessageAdapter createCancellationAdapter()
			throws RemoteException, MeridianException {

		// The adapter factory is fetched from the application context on each call.
		final PacsMessageAdapterFactoryImpl pacsMessageAdapterFactory = AppContextManager
				.getBean(PacsMessageAdapterFactoryImpl.class);

		Message cancellationMessage;

		// Get the appropriate message from the cache or repository
		if (RepositoryCache.isInitialised()) {
			final RepositoryCache repositoryCache = RepositoryCache
					.getInstance();
			cancellationMessage = repositoryCache.getNewMessage(
					SOURCE_NODE_NAME,
					"ISO20022_MPMCancellation");
		} else {
			// get from repository
			cancellationMessage = repFacade.getUnpopulatedMessage(
					SOURCE_NODE_NAME,
					"ISO20022_MPMCancellation");
		}

		// A missing template gives a null adapter, so the first setter in create fails and that
		// failure is wrapped.
		if (null == cancellationMessage) {
			return null;
		}

		return pacsMessageAdapterFactory
				.getPacsMessageAdapter((XmlMessage) cancellationMessage);
	}

	/**
	 *
	 * @param cancellationAdapter
	 * @param paymentAdapter
	 */
	private void setGroupHeader(final PacsMessageAdapter cancellationAdapter,
			final PacsMessageAdapter paymentAdapter) {

		// Fixed message id "1", exactly one transaction, and no group cancellation.
		cancellationAdapter.setMessageId("1");
		cancellationAdapter.setNoOfTransactions(1L);
		cancellationAdapter.setGroupCancellation(false);
		// Creation time is the current time in the JVM default time zone.
		final Calendar now = Calendar.getInstance();
		cancellationAdapter.setCreationDateTime(now);
	}

	/**
	 *
	 * @param cancellationAdapter
	 * @param paymentAdapter
	 */
	private void setOriginalGroupInformation(
			final PacsMessageAdapter cancellationAdapter,
			final PacsMessageAdapter paymentAdapter) {
		// Payment type to get from original credit transfer message
		cancellationAdapter.setOriginalMessageId(paymentAdapter.getMessageId());
		// The original message name comes from the payment's message name type.
		cancellationAdapter.setOriginalMessageNameId(paymentAdapter
				.getMessageName().getType());
		cancellationAdapter.setOriginalMessageCreationDateTime(paymentAdapter
				.getCreationDateTime());

	}

	/**
	 *
	 * @param cancellationAdapter
	 * @param paymentAdapter
	 */
	private void setTransactionInformation(
			final PacsMessageAdapter cancellationAdapter,
			final PacsMessageAdapter paymentAdapter) {

		cancellationAdapter.setCancellationId("1");

		// set original remittance info
		final List<String> ustrd = paymentAdapter.getRmtInfUstrd();
		// Each unstructured remittance line is copied to the same index, keeping the order; a null
		// list copies nothing.
		if (null != ustrd) {
			for (int i = 0; i < ustrd.size(); i++) {

				cancellationAdapter.setOrgnlRmtInfUstrd(ustrd.get(i), i);
			}
		}

		// set instructed(receiver) agent BIC from original payment
		if (!Text.isBlank(paymentAdapter.getInstdAgntBIC())) {
			cancellationAdapter.setInstructedAgentBIC(paymentAdapter
					.getInstdAgntBIC());
		}
		// set instructing (sender) agent from original payment

		if (!Text.isBlank(paymentAdapter.getInstgAgntBIC())) {
			cancellationAdapter.setInstructingAgentBIC(paymentAdapter
					.getInstgAgntBIC());
		}
	}

}
