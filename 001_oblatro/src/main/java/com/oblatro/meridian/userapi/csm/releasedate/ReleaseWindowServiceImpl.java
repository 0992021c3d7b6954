/*
 * Computes the release window for a payment or direct debit, either from bare criteria or from an
 * existing message. The criteria path checks the input, builds a skeleton message of the debit or
 * payment kind, fills its header from the criteria through setGenericHeader, and passes that
 * message to the message path. The message path picks a calculator factory by the message's
 * network and a calculator by its pacs type, then returns that calculator's result. The criteria
 * are held in an instance field between these steps, so setGenericHeader only sees the values from
 * the latest calculate(criteria) call.
 */
package com.oblatro.meridian.userapi.csm.releasedate;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMPaymentPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.CanonicalMessageType;
import com.oblatro.meridian.userapi.csm.ErrorResult;
import com.oblatro.meridian.userapi.csm.GenericHeaderSetter;
import com.oblatro.meridian.userapi.dataaccess.QBEHostSystem;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSM;
import com.oblatro.meridian.userapi.domainobjects.HostSystem;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.webservices.common.mpm.WebServicesUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ReleaseWindowServiceImpl implements ReleaseWindowService,GenericHeaderSetter {

	/**
	 * Assigned by calculate(criteria) and read by setGenericHeader. It is null until the first
	 * criteria call, and each call replaces it.
	 */
	private ReleaseWindowCriteria criteria;
	/**
	 * Code and description pairs wrapped in an ErrorResult: the first pair for null criteria, the
	 * second for criteria that fail validate.
	 */
	private static final String INSUFFICIENT_INPUT_FOR_RELEASEWINDOW_CALCULATION = "INSUFFICIENT_INPUT_FOR_RELEASE_WINDOW_CALCULATION";
	private static final String INSUFFICIENT_INPUT_FOR_RELEASEWINDOW_CALCULATION_DESCRIPTION = "Insufficient input provided for Release Windows Calculation. The input should at the least contain HostId, network and requestedExecutionDate";
	private static final String INVALID_INPUT_FOR_RELEASEWINDOW_CALCULATION = "INVALID_INPUT_FOR_RELEASE_WINDOW_CALCULATION";
	private static final String INVALID_INPUT_FOR_RELEASEWINDOW_CALCULATION_DESCRIPTION = "Invalid input provided for Release Windows Calculation. The input should at the least contain HostId, network and requestedExecutionDate and be valid";
	private static final Logger LOGGER = LoggerFactory.getLogger(ReleaseWindowServiceImpl.class);

	/**
	 * Reports null or invalid criteria as errors inside the returned result instead of throwing;
	 * only the message-based calculation below can throw.
	 */
	@Override
	public ReleaseWindowResult calculate(ReleaseWindowCriteria aCriteria) throws CommonTransactionalException {

		ReleaseWindowResult objReleaseWindow = new ReleaseWindowResult();

		// Must be assigned before getSkeletonMessage is handed this service, because
		// setGenericHeader reads this field.
		this.criteria = aCriteria;

		if (this.criteria == null) {
			ErrorResult result = new ErrorResult(INSUFFICIENT_INPUT_FOR_RELEASEWINDOW_CALCULATION, INSUFFICIENT_INPUT_FOR_RELEASEWINDOW_CALCULATION_DESCRIPTION);
			objReleaseWindow.addError(result);
			return objReleaseWindow;
		}

		LOGGER.debug("Release Window Criteria " + this.criteria);

		boolean valid = this.validate(this.criteria);
		if (!valid) {
			ErrorResult result = new ErrorResult(INVALID_INPUT_FOR_RELEASEWINDOW_CALCULATION, INVALID_INPUT_FOR_RELEASEWINDOW_CALCULATION_DESCRIPTION);
			objReleaseWindow.addError(result);
			return objReleaseWindow;

		}

		// Collection criteria give an MPMDEBIT skeleton; all other criteria, credit transfers
		// included, give MPMPAYMENT.
		CanonicalMessageType messageType = (this.criteria.isCollection()) ? CanonicalMessageType.MPMDEBIT : CanonicalMessageType.MPMPAYMENT;

		Message message = WebServicesUtil.getSkeletonMessage(messageType, this);


		ReleaseWindowCalculatorProperties properties = new ReleaseWindowCalculatorProperties();
		// The roll-over flag comes from the criteria here, whereas the message path uses true when
		// it receives null properties.
		properties.setNoHolidayRollOver(this.criteria.isNoHolidayRollOver());

		objReleaseWindow = this.calculate(message, properties);

		LOGGER.debug("Release Window Calcuated " + objReleaseWindow.toString());

		return objReleaseWindow;
	}

	/**
	 * The network chooses the calculator factory, and the pacs type of the message chooses the
	 * calculator inside that factory.
	 */
	@Override
	public ReleaseWindowResult calculate(Message message, ReleaseWindowCalculatorProperties properties) throws CommonTransactionalException {
		// Null properties mean no holiday roll-over.
		if (properties == null) {
			properties = new ReleaseWindowCalculatorProperties();
			properties.setNoHolidayRollOver(true);
		}

		try {

			String network = message.getString(Fields.NETWORK.getName());

			AbstractReleaseWindowCalculatorFactory objAbstractReleaseWindowCalculatorFactory = AbstractReleaseWindowCalculatorFactory.getInstance(network);
			// Properties go to the factory, not to the calculator, and are set before any
			// calculator is requested from it.
			objAbstractReleaseWindowCalculatorFactory.setReleaseWindowCalculatorProperties(properties);

			PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMeridianPacsType(message);

			ReleaseWindowCalculator calculator = null;

			// Six pacs types map to calculator getters; any other type throws.
			switch (meridianPacsType) {
			case ISO20022_MPMPAYMENT:
				calculator = objAbstractReleaseWindowCalculatorFactory.getPaymentReleaseWindowCalculator();
				break;
			case ISO20022_MPMDEBIT:
				calculator = objAbstractReleaseWindowCalculatorFactory.getDirectDebitReleaseWindowCalculator();
				break;
			case ISO20022_MPMCANCELLATION:
				calculator = objAbstractReleaseWindowCalculatorFactory.getCancellationReleaseWindowCalculator();
				break;
			case ISO20022_MPMREVERSAL:
				calculator = objAbstractReleaseWindowCalculatorFactory.getReversalReleaseWindowCalculator();
				break;
			case ISO20022_MPMRESOLUTION:
				calculator = objAbstractReleaseWindowCalculatorFactory.getResolutionReleaseWindowCalculator();
				break;
			case ISO20022_MPMSTATUS:
				calculator = objAbstractReleaseWindowCalculatorFactory.getStatusReleaseWindowCalculator();
				break;
			default:
				throw new CommonTransactionalException("Settlement Date Details requested for unknown Message type");
			}

			// A getter that returns null ends in an exception naming both the network and the
			// message type.
			if (calculator == null) {
				throw new CommonTransactionalException("Unable to get the ReleaseWindowCalculator for the network " + " " + network + " and message Type " + meridianPacsType);
			}
			LOGGER.debug("Using the Release Window Calculator " + calculator.getClass().getName());

			ReleaseWindowResult releaseWindow = calculator.calculate(null, message);

			LOGGER.debug("Release Window Calcuated " + releaseWindow.toString());

			return releaseWindow;

		} catch (Exception e) {
			// Every exception raised in the try block is wrapped here, including the two
			// CommonTransactionalExceptions thrown above, so callers find the first exception as
			// the cause.
			throw new CommonTransactionalException("Exception occured while trying to calculate ReleaseWindow ", e);
		}
	}

	/**
	 * Fills the skeleton message header from the stored criteria; args is not used.
	 */
	@Override
	public void setGenericHeader(Message message, Object... args) {

		try {
			message.setField(Fields.HOSTID.getName(), this.criteria.getHostId());
			// Host id and value date are set even when blank, while network and currency are set
			// only when non-blank.
			message.setField(Fields.VALUEDATE.getName(), this.criteria.getRequestedValueDate());
			if (!Text.isBlank(this.criteria.getNetwork())) {
				message.setField(Fields.NETWORK.getName(), this.criteria.getNetwork());
			}
			if (!Text.isBlank(this.criteria.getCurrency())) {
				message.setField(Fields.CURRENCYCODE.getName(), this.criteria.getCurrency());
			}
			// Direction defaults to "O" when the criteria give none.
			message.setField(Fields.DIRECTION.getName(), (this.criteria.getDirection() != null) ? this.criteria.getDirection() : "O");

			String meridianMessageType = message.getMessageName();

			// The external message type is derived from the message's own name by way of its pacs
			// type.
			CanonicalMessageType canonicalMessageType = CommonCSMUtil.getCanonicalMessageType(PacsUtil.MeridianPacsType.getMerdianPacsType(meridianMessageType));

			message.setField(Fields.MERIDIANMESSAGETYPE.getName(), meridianMessageType);
			message.setField(Fields.EXTERNALMESSAGETYPE.getName(), canonicalMessageType.getType());
			message.setField(Fields.DESTINATIONADDRESS.getName(), this.criteria.getDestinationAddress());
			message.setField(Fields.LOCALINSTRUMENTTYPE.getName(), this.criteria.getLocalInstrumentType());

			// default customer id to 1
			message.setField(Fields.CUSTOMERID.getName(), 1.0d);

			MessageAdapterFactory messageAdapterFactory = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class);
			PacsMessageAdapter objPacsMessageAdapter = messageAdapterFactory.getPacsMessageAdapter((XmlMessage)message);

			// Sequence type is applied only when the adapter is a direct debit adapter.
			if (!Text.isBlank(this.criteria.getSequenceType()) && objPacsMessageAdapter instanceof MPMDirectDebitPacsMessageAdapter) {
				objPacsMessageAdapter.setSequenceType(this.criteria.getSequenceType());
			}

			// For adapters that are neither payment nor direct debit, an original message name id
			// is set from the criteria. If both credit transfer and collection are true, the
			// collection id wins because it is set last.
			if (!(objPacsMessageAdapter instanceof MPMPaymentPacsMessageAdapter) && !(objPacsMessageAdapter instanceof MPMDirectDebitPacsMessageAdapter)) {
				if (this.criteria.isCreditTransfer()) {
					objPacsMessageAdapter.setOriginalMessageNameId("pacs.008.001.01MPM");
				}
				if (this.criteria.isCollection()) {
					objPacsMessageAdapter.setOriginalMessageNameId("pacs.003.001.01MPM");
				}
			}

		} catch (Exception e) {
			// Failures are logged and not rethrown, so the message may be left partly filled while
			// the calculation still proceeds.
			String errorMessage = "Exception occured while populate the Skeleton Payment Message ";
			LOGGER.error(errorMessage, e);
		}

	}

	/**
	 * Checks run in order and stop at the first failure: host id present, a host system found for
	 * it, requested value date present, network present, and a CSM found under that network name.
	 * Each failure is logged and returns false.
	 */
	protected boolean validate(ReleaseWindowCriteria criteria) {

		if (Text.isBlank(criteria.getHostId())) {
			LOGGER.error("No HostId value received");
			return false;
		}
		QBEHostSystem qbeHostSystem = new QBEHostSystem();
		qbeHostSystem.setHostId(criteria.getHostId());
		HostSystem objHostSystem = (HostSystem) HostSystem.read(qbeHostSystem);
		if (objHostSystem == null) {
			LOGGER.error("Unable to look up Host Id " + criteria.getHostId());
			return false;
		}

		if (Text.isBlank(criteria.getRequestedValueDate())) {
			LOGGER.error("No Requested Value Date received");
			return false;
		}

		if (Text.isBlank(criteria.getNetwork())) {
			LOGGER.error("No Network Value received");
			return false;
		}

		QBECSM qbe = new QBECSM();
		qbe.setNetworkName(criteria.getNetwork());
		CSM objCSM = (CSM) CSM.read(qbe);
		if (objCSM == null) {
			LOGGER.error("Unable to look up CSM with the name " + criteria.getNetwork());
			return false;
		}

		return true;
	}

}
