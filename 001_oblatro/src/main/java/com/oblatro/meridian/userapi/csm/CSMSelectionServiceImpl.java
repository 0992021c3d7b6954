/*
 * Selects the CSMs that can carry a payment described by a CSMSelectionCriteria. execute first
 * runs validate, which checks the currency, country, date and host fields against stored reference
 * data. It then builds the candidate list from the criteria and passes it to filter, which drops
 * entries in place through the list's iterator. When a requested execution date is given, each
 * remaining CSMDetail gets a settlement date and, except for credit transfers, a transmission end
 * date from the release window service. Null, never an empty list, is returned when validation
 * fails or no candidate remains.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.csm.releasedate.ReleaseWindowCriteria;
import com.oblatro.meridian.userapi.csm.releasedate.ReleaseWindowResult;
import com.oblatro.meridian.userapi.csm.releasedate.ReleaseWindowService;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECountry;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECurrency;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEHostGroupByHostId;
import com.oblatro.meridian.userapi.domainobjects.payment.Country;
import com.oblatro.meridian.userapi.domainobjects.payment.Currency;
import com.oblatro.meridian.userapi.domainobjects.payment.HostGroup;
import com.oblatro.meridian.util.TimeZoneUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This will provide all the CSMs by selecting via ISO country and filter based
 * on the fields below.
 * 
 * Currency
 * 
 * Amount if present
 * 
 * localInstrument if present
 * 
 * Destination address
 */
public class CSMSelectionServiceImpl implements CSMSelectionService {

	private static final Logger logger = Logger.getLogger(CSMSelectionServiceImpl.class);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<CSMDetail> execute(final CSMSelectionCriteria criteria) throws CommonTransactionalException {

		// A failed check returns null rather than throwing; the reasons are only written to the
		// log by validate.
		if (!validate(criteria)) {
			return null;
		}

		// The list must be modifiable, because filter removes entries from it in place through
		// Iterator.remove.
		final List<CSMDetail> csmDetailList = CSMDetail.build(criteria);

		if (csmDetailList == null || csmDetailList.isEmpty()) {
			logger.warn("Unable to find a CSM matching the criteria " + criteria);
			return null;
		}

		// filter changes csmDetailList itself and returns nothing, so the emptiness check below
		// sees the pruned list.
		filter(csmDetailList, criteria);

		if (csmDetailList == null || csmDetailList.isEmpty()) {
			logger.debug("Found some CSM matching the ISO Country code. None matched the CSMSelectionCriteria search parameter.");
			return null;
		}

		// Settlement and transmission dates are computed only when a requested execution date is
		// present; an empty string counts as absent, and the list is then returned without them.
		if ((criteria.getIsoRequestedExecutionDate() != null) && (criteria.getIsoRequestedExecutionDate().length() > 0)) {
			// Calculate the settlement date for each of the CSM

			for (CSMDetail csmDetail : csmDetailList) {
				final SettlementDateCalculatorService settlementDateCalculatorService = new SettlementDateCalculatorServiceImpl();
				// Only credit transfers skip the release window; collections and criteria with
				// neither flag set both take the else branch.
				if (criteria.isCreditTransfer()) {
					// Calculate the settlement date based on the suppled
					// REQUESTED_EXECUTED_DATE field for
					// Credit Transfer.
					settlementDateCalculatorService.calculate(csmDetail);
				} else {
					// Calculate the settlement date based on the suppled
					// REQUESTED_EXECUTED_DATE + Release Window
					// for Collection

					settlementDateCalculatorService.calculate(csmDetail);

					// The release window criteria copy the request fields plus this CSM's network
					// name, so each CSM gets its own window.
					final ReleaseWindowCriteria releaseWindowCriteria = new ReleaseWindowCriteria();

					releaseWindowCriteria.setAmount(criteria.getAmount());
					releaseWindowCriteria.setCollection(criteria.isCollection());
					releaseWindowCriteria.setCreditTransfer(criteria.isCreditTransfer());
					releaseWindowCriteria.setCurrency(criteria.getCurrency());
					releaseWindowCriteria.setDestinationAddress(criteria.getDestionationAddress());
					releaseWindowCriteria.setHostGroupName(criteria.getHostGroup());
					releaseWindowCriteria.setHostId(criteria.getHostId());
					releaseWindowCriteria.setLocalInstrumentType(criteria.getLocalInstrumentType());
					releaseWindowCriteria.setNetwork(csmDetail.getCsm().getNetworkName());
					releaseWindowCriteria.setRequestedValueDate(criteria.getIsoRequestedExecutionDate());
					releaseWindowCriteria.setSequenceType(criteria.getSequenceType());

					// This replaces the requested value date set just above with the CSM detail's
					// requested execution date, formatted by TimeZoneUtil, so the window is based
					// on the date held in the CSM detail rather than the raw criteria string.
					releaseWindowCriteria.setRequestedValueDate(TimeZoneUtil.formatValueDate(csmDetail.getRequestedExecutionDate()));
					// Passing false keeps holiday roll-over enabled for the window calculation.
					releaseWindowCriteria.setNoHolidayRollOver(false);

					// Get the release window service and calculate the window
					final ReleaseWindowService service = (ReleaseWindowService) AppContextManager.getBean(ReleaseWindowService.class);
					final ReleaseWindowResult result = service.calculate(releaseWindowCriteria);

					// Store the transmission end date into the
					// CSMDetail
					csmDetail.setTransmissionEndDate(result.getReleaseEndDate());
				}
			}
		}

		return csmDetailList;
	}

	/**
	 * It will remove the CSM form the list which doesn't support the Message Types.
	 * 
	 * @param csmDetailList
	 * @param criteria
	 */
	protected void filter(final List<CSMDetail> csmDetailList, final CSMSelectionCriteria criteria) {
		// Iterator.remove lets entries be dropped during the walk without a
		// ConcurrentModificationException; each removal is followed by continue, so later checks
		// never see a removed CSM.
		final Iterator<CSMDetail> csmDetailItr = csmDetailList.iterator();
		while (csmDetailItr.hasNext()) {
			final CSMDetail csmDetail = csmDetailItr.next();
			final String currency = criteria.getCurrency();

			// Remove CSMs for which a message type has not been
			// specified
			final List<String> supportedMessageTypeList = csmDetail.getCsm().getCSMSupportedMessageTypesAsStringList();
			// A CSM with no supported message types is dropped whatever the criteria ask for.
			if ((supportedMessageTypeList == null) || supportedMessageTypeList.isEmpty()) {
				csmDetailItr.remove();
				continue;
			}

			// Credit transfer not supported by the CSM
			if (criteria.isCreditTransfer() && !supportedMessageTypeList.contains(CanonicalMessageType.MPMPAYMENT.getType())) {
				csmDetailItr.remove();
				continue;
			}

			// Collection not supported by the CSM or its local instruments
			if (criteria.isCollection()) {
				// For collections the CSM must support the MPMDEBIT type; the local instrument is
				// checked only after that, and only when the criteria name one.
				if (!supportedMessageTypeList.contains(CanonicalMessageType.MPMDEBIT.getType())) {
					csmDetailItr.remove();
					continue;
				}

				if (!Text.isBlank(criteria.getLocalInstrumentType())) {
					final List<String> supportedLocalInstrumentList = csmDetail.getCsm().getCSMSupportedLocalInstrumentsAsStringList();
					// When a local instrument is requested, a CSM with no local instrument list is
					// treated as not supporting it.
					if ((supportedLocalInstrumentList == null) || supportedLocalInstrumentList.isEmpty()) {
						csmDetailItr.remove();
						continue;
					}

					if (!supportedLocalInstrumentList.contains(criteria.getLocalInstrumentType())) {
						csmDetailItr.remove();
						continue;
					}
				}
			}

			// Amount limits are checked only when a non-blank currency and a positive amount are
			// both given; for example an amount of zero, or a null currency, skips this check and
			// keeps the CSM.
			if (((currency != null) && (currency.trim().length() > 0)) && ((criteria.getAmount() != null) && (criteria.getAmount().compareTo(BigDecimal.ZERO) > 0))) {
				boolean amountSupported;

				// With neither flag set, the two-argument supportsAmount is used; otherwise the
				// pacs type for the request is passed so limits for that message type apply, and
				// if both flags are set the credit transfer type wins.
				if (!criteria.isCollection() && !criteria.isCreditTransfer()) {
					amountSupported = csmDetail.supportsAmount(criteria.getCurrency(), criteria.getAmount());
				} else {
					PacsUtil.MeridianPacsType meridianMessageType = null;
					if (criteria.isCreditTransfer()) {
						meridianMessageType = PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT;
					} else {
						meridianMessageType = PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT;
					}
					amountSupported = csmDetail.supportsAmount(criteria.getCurrency(), criteria.getAmount(), meridianMessageType);
				}
				if (!amountSupported) {
					csmDetailItr.remove();
					continue;
				}
			}

			// Remove the CSMs which does't support the Destination Address
			if (!csmDetail.supportsDestinationAddress(criteria.getDestionationAddress())) {
				// The destination address check runs last, on every CSM still in the list,
				// including when the criteria address is null.
				csmDetailItr.remove();
			}
		}
	}

	/**
	 * It will validate the input Criteria.
	 * 
	 * @param criteria
	 * @return
	 */
	protected boolean validate(final CSMSelectionCriteria criteria) {

		logger.debug("Validating the CSM Selection Criteria " + criteria);
		// valid is only ever ANDed, so every check runs and logs its own error even after an
		// earlier one fails; the method returns true only if all pass.
		boolean valid = true;

		final String ccy = criteria.getCurrency();
		// Currency is optional; a blank value is not looked up at all.
		if ((ccy != null) && (ccy.trim().length() > 0)) {
			final QBECurrency qbeCurrency = new QBECurrency();
			qbeCurrency.setIsoCode(ccy);
			final Currency currency = (Currency) Currency.read(qbeCurrency);
			if (currency == null) {
				logger.error("CSM Selection Criteria contain invalid ISO currency code " + ccy);
				valid &= false;
			}
		}

		// Unlike the currency, the country code is always looked up, so an unknown code fails
		// validation.
		final String isoCountryCode = criteria.getIsoCountryCode();
		final QBECountry qbeCountry = new QBECountry();
		qbeCountry.setIsoCode(isoCountryCode);
		final Country country = (Country) Country.read(qbeCountry);
		if (country == null) {
			logger.error("CSM Selection Criteria contain invalid ISO Country code " + isoCountryCode);
			valid &= false;
		}

		final String valueDateStr = criteria.getIsoRequestedExecutionDate();
		if ((valueDateStr != null) && (valueDateStr.trim().length() > 0)) {
			// Only the yyyy-MM-dd shape is checked here; the parsed date itself is discarded.
			final DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			try {
				format.parse(valueDateStr);
				valid &= true;
			} catch (final ParseException e) {
				logger.error("Error occured when attempting to part the value Date provided as a part of CSM Selection Criteria. Date provided should be in ISO format yyyy-MM-dd ", e);
				valid &= false;
			}
		}

		final String hostId = criteria.getHostId();
		// hostId and host group description go together: either both are blank, or both are given
		// and the stored host group for that hostId must carry that description, compared
		// case-insensitively.
		if ((hostId != null) && (hostId.trim().length() > 0)) {
			final String hostGroup = criteria.getHostGroup();
			if ((hostGroup != null) && (hostGroup.trim().length() > 0)) {

				final QBEHostGroupByHostId qbeHostGroupByHostId = new QBEHostGroupByHostId();
				qbeHostGroupByHostId.setHostId(hostId);

				final HostGroup objHostGroup = (HostGroup) HostGroup.read(qbeHostGroupByHostId);
				if (objHostGroup != null) {
					final String description = objHostGroup.getGroupDescription();
					if (!description.equalsIgnoreCase(hostGroup)) {
						logger.error("The host group description provided as a part of CSM selection criteria is not defined in the system");
						valid &= false;
					}
				} else {
					logger.error("Unable to find a host group " + hostGroup + " having the hostId " + hostId);
					valid &= false;
				}
			} else {
				logger.error("hostId  " + hostId + " provided with out host group description. Host Group description is mandatory if hostId is provided");
				valid &= false;
			}
		} else {
			// A host group description given without a hostId is rejected.
			final String hostGroupDescription = criteria.getHostGroup();
			if ((hostGroupDescription != null) && (hostGroupDescription.trim().length() > 0)) {
				logger.error("hostId  is required if Host Group description is provided");
				valid &= false;
			}
		}
		return valid;
	}
}
