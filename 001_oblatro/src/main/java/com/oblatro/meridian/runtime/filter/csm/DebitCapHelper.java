/*
 * Decides whether a message is subject to a debit cap check and whether that check fails, for use
 * by DebitCapFilter. The filter calls the methods in this order: isDebitCapRequired, then
 * retrieveDefaultSettlementAccount, then getSettlementAccountByBalanceConfigId, then
 * isDebitCapReached. The cap test weighs the account's credit and balance against its reserve and
 * debit plus the payment's own amount. Payment amounts and FED subtypes come from a pacs adapter
 * built over the message, so the message must be an XmlMessage.
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.mpm.framework.constant.fed.FedSubtypes;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.config.ConfigurationManager;
import com.oblatro.meridian.runtime.criteria.DefaultSettlementAccountCriteriaImpl;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.QBESettlementAccountBySettlementAccountId;
import com.oblatro.meridian.userapi.domainobjects.DefaultSettlementAccount;
import com.oblatro.meridian.userapi.domainobjects.SettlementAccount;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.OnUsUtil;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Helper used to determine if a debit cap check applies to a message and
 * whether the debit cap of its settlement account has been reached.
 *
 */
@Component
@Scope("prototype")
public class DebitCapHelper {
	/**
	 * When several MessageAdapterFactory beans exist, Spring matches on this field name to pick
	 * one.
	 */
	@Autowired
	MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	@Autowired
	ConfigurationManager defaultSettlementAccountConfigurationManager;

	protected boolean isDebitCapRequired(Message message) throws MessageException {

		// The cast requires an XmlMessage; any other Message type throws ClassCastException here.
		PacsMessageAdapter adapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
		Map<String, String> userDefinedMap = CommonCSMUtil.getUserDefinedFieldsDefinitionMap(adapter);
		String subtypeRSFResponse = "";
		// Only FED messages take the 1510 subtype from the user defined fields. A missing entry
		// gives null, which never equals the refusal code.
		if (CSMNetwork.FED.getName().equalsIgnoreCase(message.getString(Fields.NETWORK.getName()))) {
			subtypeRSFResponse = userDefinedMap.get(UserDefinedFields.FED_1510_SUBTYPE.getName());
		}
		// The external message type must be present, because equals is called on it below.
		String externalMessageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
		// On-us messages are excluded before any type test, whatever their type.
		if (OnUsUtil.isOnUs(message)) {
			// It's On-us -> we are both debiting and crediting the Default
			// Settlement Account, so we can leave the message flow
			return false;
		}
		boolean isACancellation = externalMessageType.equals(PacsUtil.MeridianExternalMessageName.MPMCANCELLATION.getType());
		boolean isADebit = externalMessageType.equals(PacsUtil.MeridianExternalMessageName.MPMDEBIT.getType());
		boolean isANegativeResponse = FedSubtypes.REFUSAL_FOR_REQUEST.getCode().equals(subtypeRSFResponse);
		// For example, a non-on-us MPMPAYMENT on a non-FED network returns true, while any
		// cancellation, any debit or a FED refusal returns false.
		return !isACancellation && !isADebit && !isANegativeResponse;
	}

	/**
	 * For example, with balance 1000, credit 200, debit 300, reserve 100 and payment 800, the
	 * total debit is 1200 and the test amount is 0, so the cap is reached. A payment of 799 gives
	 * 1, so the cap is not reached.
	 */
	public boolean isDebitCapReached(Message message, SettlementAccount settlementAccount) throws MessageException {
		double paymentAmount = getPaymentAmount(message);
		// Credit Amount and Balance Amount are added
		// Debit Amount, Reserve Amount and the Current Payment Amount are
		// subtracted
		double balanceAmount = settlementAccount.getBalanceAmount();
		double creditAmount = settlementAccount.getCreditAmount();
		double debitAmount = settlementAccount.getDebitAmount();
		double reserveAmount = settlementAccount.getReserveAmount();
		// Debit Cap -> Debit Amount
		double totalDebitAmount = reserveAmount + debitAmount + paymentAmount;

		double testAmount = creditAmount + balanceAmount - totalDebitAmount;

		// A test amount of exactly zero counts as reached, so the payment must leave a positive
		// remainder to pass.
		final double TEST_AMOUNT_MINIMUM = 0;
		return testAmount <= TEST_AMOUNT_MINIMUM;
	}

	/**
	 * Payments use their interbank settlement amount. Every other type uses the original interbank
	 * settlement amount carried in the status.
	 */
	private double getPaymentAmount(Message message) throws MessageException {
		PacsMessageAdapter adapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
		String externalMessageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
		if (externalMessageType.equals(PacsUtil.MeridianExternalMessageName.MPMPAYMENT.getType())) {
			return adapter.getInterBankSettlementAmtValue().doubleValue();
		} else {
			return adapter.getOrgnlIntrBkSttlmAmtStatus().doubleValue();
		}

	}

	/**
	 * The configuration lookup is driven entirely by message fields. DebitCapFilter treats a null
	 * result as having no default account.
	 */
	public DefaultSettlementAccount retrieveDefaultSettlementAccount(Message message) throws MessageException {
		DefaultSettlementAccountCriteriaImpl criteria = getDefaultSettlementAccountCriteria(message);
		return (DefaultSettlementAccount) defaultSettlementAccountConfigurationManager.findByCriteria(criteria);
	}

	private DefaultSettlementAccountCriteriaImpl getDefaultSettlementAccountCriteria(Message message)
			throws MessageException {
		DefaultSettlementAccountCriteriaImpl criteria = new DefaultSettlementAccountCriteriaImpl();
		criteria.setDirection(message.getString(Fields.DIRECTION.getName()));
		criteria.setCurrency(message.getString(Fields.CURRENCYCODE.getName()));
		criteria.setNetwork(message.getString(Fields.NETWORK.getName()));
		criteria.setMessageType(message.getString(Fields.EXTERNALMESSAGETYPE.getName()));
		criteria.setBusinessCategory(message.getString(Fields.LINEOFBUSINESS.getName()));
		criteria.setHostId(message.getString(Fields.HOSTID.getName())); 
		criteria.setPaymentSubtype(message.getString(Fields.PAYMENTSUBTYPE.getName()));
		// The message's destination address is used as the correspondent ID for the lookup.
		criteria.setCorrespondentId(message.getString(Fields.DESTINATIONADDRESS.getName()));
		return criteria;
	}

	/**
	 * Runs a query by example on the settlement account ID, which DebitCapFilter takes from the
	 * default settlement account.
	 */
	public SettlementAccount getSettlementAccountByBalanceConfigId(String balanceConfigId) {
		QBESettlementAccountBySettlementAccountId qbe = new QBESettlementAccountBySettlementAccountId();

		qbe.setSettlementAccountId(balanceConfigId);
		return SettlementAccount.read(qbe);
	}

}
