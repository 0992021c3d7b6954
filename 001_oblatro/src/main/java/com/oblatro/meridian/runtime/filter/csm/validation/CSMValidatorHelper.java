/*
 * Answers three blocking questions about a payment message: amount limits, currency support for
 * the network, and XML schema validity. The limit check keeps state: the first isBlockedByLimit
 * call looks up the upper and lower LimitAmount from that message's fields, and later calls on the
 * same instance reuse those limits. The currency and schema checks keep no state.
 */
package com.oblatro.meridian.runtime.filter.csm.validation;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.config.ConfigurationManager;
import com.oblatro.meridian.runtime.config.LimitAmountConfigurationManager;
import com.oblatro.meridian.runtime.criteria.LimitAmountCriteriaImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSM;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMCurrency;
import com.oblatro.meridian.userapi.domainobjects.payment.LimitAmount;
import com.oblatro.meridian.util.Fields;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CSMValidatorHelper {

	private static Logger LOGGER = LoggerFactory
			.getLogger(CSMValidatorHelper.class);

	/**
	 * Becomes true only after both limit lookups finish. After that, retrieveLimit is not called
	 * again for this instance.
	 */
	private boolean limitInitialised;
	private LimitAmount lowerLimit;
	private LimitAmount upperLimit;
	/**
	 * Built from the first message that reaches retrieveLimit, then kept and changed in place for
	 * each lookup.
	 */
	private LimitAmountCriteriaImpl limitAmountCriteria;
	private ConfigurationManager limitAmountConfigurationManager;

	/**
	 * The upper limit is tested first, and the lower limit only when the upper one allows the
	 * amount. A null limit puts no bound on its side, so with no limits at all nothing is blocked.
	 */
	public boolean isBlockedByLimit(Message msg) throws TransactionalException {
		boolean blockedByLimit = false;

		if (!limitInitialised) {
			retrieveLimit(msg);
		}

		// If there is limit then retrieve the limitAmount and check
		double amount = msg.getDouble(Fields.AMOUNT.getName());

		if (upperLimit != null) {
			blockedByLimit = !upperLimit.isAllowed(amount);
		}

		if (lowerLimit != null) {
			if (!blockedByLimit) {
				blockedByLimit = !lowerLimit.isAllowed(amount);
			}
		}

		return blockedByLimit;
	}

	/**
	 * Looks up the upper and lower limit amounts matching the given message
	 * and keeps them for later checks.
	 * 
	 * @param msg
	 *            the message whose fields select the limits.
	 * @throws TransactionalException
	 * 
	 */
	private void retrieveLimit(Message msg) throws TransactionalException {
		if (limitAmountCriteria == null) {
			limitAmountCriteria = getLimitAmountCriteria(msg);
		}

		// The configuration manager bean is fetched once and then kept.
		if (Objects.isNull(limitAmountConfigurationManager)) {
			limitAmountConfigurationManager = (LimitAmountConfigurationManager) AppContextManager
					.getBean(LimitAmountConfigurationManager.class);
		}

		// Both lookups share one criteria object, so each setLimitType must come right before its
		// own findByCriteria call.
		limitAmountCriteria.setLimitType(LimitAmount.LIMIT_TYPE.UPPER);
		upperLimit = (LimitAmount) limitAmountConfigurationManager
				.findByCriteria(limitAmountCriteria);

		limitAmountCriteria.setLimitType(LimitAmount.LIMIT_TYPE.LOWER);
		lowerLimit = (LimitAmount) limitAmountConfigurationManager
				.findByCriteria(limitAmountCriteria);
		// If either lookup throws, the flag stays false and the next call tries again.
		limitInitialised = true;
	}

	private LimitAmountCriteriaImpl getLimitAmountCriteria(Message msg)
			throws DataTypeException, MessageException {
		LimitAmountCriteriaImpl criteria = new LimitAmountCriteriaImpl();
		criteria.setHostId(msg.getString(Fields.HOSTID.getName()));
		criteria.setNetwork(msg.getString(Fields.NETWORK.getName()));
		criteria.setMessageType(msg.getString(Fields.EXTERNALMESSAGETYPE
				.getName()));
		criteria.setLocalInstrumentType(msg
				.getString(Fields.LOCALINSTRUMENTTYPE.getName()));
		criteria.setCurrency(msg.getString(Fields.CURRENCYCODE.getName()));
		double amount = msg.getDouble(Fields.AMOUNT.getName());
		int decimalPoint = CurrencyEx.getDefaultFractionDigits(Fields.CURRENCYCODE.getName());
		// new BigDecimal(double) keeps the exact binary value, so 10.1 becomes
		// 10.0999999999999996…. CEILING at 2 fraction digits then gives 10.10, not 10.09.
		BigDecimal bigAmount = new BigDecimal(amount);
		bigAmount = bigAmount.setScale(decimalPoint, RoundingMode.CEILING);
		criteria.setAmount(bigAmount);
		return criteria;
	}

	/**
	 * Blocks when the network has no CSM record, or when the record has no currencies. Otherwise
	 * the currency passes only if some entry matches it ignoring case, so "eur" matches "EUR". A
	 * null currency matches nothing, so the message is blocked.
	 */
	public boolean isBlockedByCurrency(Message msg)
			throws TransactionalException {
		// Check the currencyCode is in not in the CSMCurrency list
		String currency = msg.getString(Fields.CURRENCYCODE.getName());
		String network = msg.getString(Fields.NETWORK.getName());
		QBECSM qbe = new QBECSM();
		qbe.setNetworkName(network);
		CSM objCSM = (CSM) CSM.read(qbe);
		if (objCSM == null) {
			return true;
		}
		List<CSMCurrency> csmCurrencyList = objCSM.getCurrencyList();
		if (csmCurrencyList == null || csmCurrencyList.isEmpty()) {
			return true;
		}
		for (CSMCurrency o : csmCurrencyList) {
			if (o.getCurrencyIsocode().equalsIgnoreCase(currency)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A message that is not an XmlMessage, or that has no XML form, is treated as valid. Only an
	 * actual XML form is validated.
	 */
	public boolean isValidBySchema(Message msg) {
		if (msg instanceof XmlMessage) {
			XmlMessage schema = msg.getXmlMessage();

			if (schema != null) {
				return schema.validate();
			}
		}
		return true;
	}

}
