/*
 * Copies an inbound MT 700 message into the target message field by field, as a Spring component
 * that implements Mapping. The external type is fixed to MT700. Routing header fields are read and
 * written under the names held by the Fields and SWIFTHeaderFields constants. The part index is
 * computed from the sequence field by the inherited conversion helper. The documentary credit
 * number then goes into one of two reference fields, chosen by the reference type the inherited
 * lookup reports for the internal reference with MT770. Every remaining body field is copied
 * across unchanged under its own key.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTHeaderFields;
import com.oblatro.meridian.mpm.framework.constant.swift.SwiftScoreFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;

import org.springframework.stereotype.Component;

/**
 * Maps a Swift MT 700 message to the SwiftScore MT 700 message.
 */
@Component
public class SwiftMT700ToSwiftScoreMT700 extends AbstractMapping implements Mapping
{
	/**
	 * The version identifier.
	 */
	public static final String _revision = "$Id: SwiftMT700ToSwiftScoreMT700.java,v 1.2.2.1 2013-11-26 15:37:40 devuser Exp $";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void doMapping(final Message sourceMsg, final Message targetMsg,
			final ScriptContext context) throws MessageException
	{
		// Mapping header fields
		targetMsg.setField(Fields.EXTERNALMESSAGETYPE.getName(), "MT700");
		// Header values are passed through exactly as read. Whatever getString returns for a key
		// is what setField receives, and nothing here checks or defaults it.
		targetMsg.setField(Fields.HOSTID.getName(), sourceMsg.getString(Fields.HOSTID.getName()));
		targetMsg.setField(Fields.TRNO.getName(), sourceMsg.getString(Fields.TRNO.getName()));
		targetMsg.setField(Fields.DIRECTION.getName(), sourceMsg
				.getString(Fields.DIRECTION.getName()));
		targetMsg.setField(Fields.PRIORITY.getName(), sourceMsg.getString(Fields.PRIORITY.getName()));
		targetMsg.setField(Fields.NETWORK.getName(), sourceMsg.getString(Fields.NETWORK.getName()));
		targetMsg.setField(Fields.SENDERADDRESS.getName(), sourceMsg
				.getString(Fields.SENDERADDRESS.getName()));
		targetMsg.setField(Fields.DESTINATIONADDRESS.getName(), sourceMsg
				.getString(Fields.DESTINATIONADDRESS.getName()));
		targetMsg.setField(Fields.INTERNALREFERENCE.getName(), sourceMsg
				.getString(Fields.INTERNALREFERENCE.getName()));
		// Delivery monitoring uses the SWIFTHeaderFields constants rather than Fields, and is read
		// and written under that same name on both sides.
		targetMsg.setField(SWIFTHeaderFields.B2_I_DELIVERY_MONITORING.getName(), sourceMsg
				.getString(SWIFTHeaderFields.B2_I_DELIVERY_MONITORING.getName()));

		// The index-and-total value is not copied but computed by the inherited
		// convertDetailMessageIndexTotal from the source sequence field. The raw value read under
		// the literal SequenceOfTotal key is also copied further down, so the target carries both
		// forms.
		targetMsg.setField(SwiftScoreFields.MESSAGE_INDEX_AND_TOTAL.getName(),
				convertDetailMessageIndexTotal(sourceMsg.getString(SwiftScoreFields.SEQUENCE_OF_TOTAL
						.getName())));

		// MT 770/771 Specific mapping
		final String refTypeFromPrevious = getReferenceType(sourceMsg
				.getString(Fields.INTERNALREFERENCE.getName()), "MT770");

		// Only an exact, case-sensitive "21A" selects the customer branch. Any other result goes
		// to the advising bank branch, including null, since "21A".equals(null) is false. So
		// exactly one of the two reference fields is set on each call.
		if ("21A".equals(refTypeFromPrevious))
		{
			// With a 21A reference type, the documentary credit number becomes the customer
			// reference number. It is still copied under DocCreditNo below as well.
			targetMsg.setField("CustomerReferenceNumber", sourceMsg.getString("DocCreditNo"));
		}
		else
		{
			// For example, a lookup result of null or any value other than "21A" lands here. The
			// same DocCreditNo value is then stored as the advising bank reference number instead.
			targetMsg.setField("AdvisingBankReferenceNumber", sourceMsg.getString("DocCreditNo"));
		}

		// Mapping body fields
		targetMsg.setField("SequenceOfTotal", sourceMsg.getString("SequenceOfTotal"));
		// Each body line reads and writes the same literal key. Renaming a field means changing
		// both occurrences in that line, or the value is read from or written to a different key.
		targetMsg.setField("FormOfDocCredit", sourceMsg.getString("FormOfDocCredit"));
		targetMsg.setField("DocCreditNo", sourceMsg.getString("DocCreditNo"));
		targetMsg.setField("RefToPreAdvice", sourceMsg.getString("RefToPreAdvice"));
		targetMsg.setField("DateOfIssue", sourceMsg.getString("DateOfIssue"));
		targetMsg.setField("ApplicableRules", sourceMsg.getString("ApplicableRules"));
		targetMsg.setField("DatePlaceExpiry", sourceMsg.getString("DatePlaceExpiry"));
		// The A and D variants are copied as separate keys side by side. Nothing chooses between
		// them, so each is carried over as the source holds it.
		targetMsg.setField("ApplicantBankA", sourceMsg.getString("ApplicantBankA"));
		targetMsg.setField("ApplicantBankD", sourceMsg.getString("ApplicantBankD"));
		targetMsg.setField("Applicant", sourceMsg.getString("Applicant"));
		targetMsg.setField("Beneficiary", sourceMsg.getString("Beneficiary"));
		targetMsg.setField("CurrencyAmount", sourceMsg.getString("CurrencyAmount"));
		targetMsg.setField("PercentageCreditAmountTolerance", sourceMsg
				.getString("PercentageCreditAmountTolerance"));
		targetMsg.setField("MaxCrAmount", sourceMsg.getString("MaxCrAmount"));
		targetMsg.setField("AddAmtsCovered", sourceMsg.getString("AddAmtsCovered"));
		targetMsg.setField("AvailWithByA", sourceMsg.getString("AvailWithByA"));
		targetMsg.setField("AvailWithByD", sourceMsg.getString("AvailWithByD"));
		targetMsg.setField("DraftsAt", sourceMsg.getString("DraftsAt"));
		targetMsg.setField("DraweeA", sourceMsg.getString("DraweeA"));
		targetMsg.setField("DraweeD", sourceMsg.getString("DraweeD"));
		targetMsg.setField("MixedPaymentDetails", sourceMsg.getString("MixedPaymentDetails"));
		targetMsg.setField("DeferredPaymentDetails", sourceMsg.getString("DeferredPaymentDetails"));
		targetMsg.setField("PartialShipments", sourceMsg.getString("PartialShipments"));
		targetMsg.setField("Transhipment", sourceMsg.getString("Transhipment"));
		targetMsg.setField("LoadDispatchTakeCharge", sourceMsg.getString("LoadDispatchTakeCharge"));
		targetMsg.setField("PortofLoading", sourceMsg.getString("PortofLoading"));
		targetMsg.setField("PortofDischarge", sourceMsg.getString("PortofDischarge"));
		targetMsg.setField("ForTransportTo", sourceMsg.getString("ForTransportTo"));
		targetMsg.setField("LatestShipDate", sourceMsg.getString("LatestShipDate"));
		targetMsg.setField("ShipPeriod", sourceMsg.getString("ShipPeriod"));
		targetMsg.setField("DescGoodsServices", sourceMsg.getString("DescGoodsServices"));
		targetMsg.setField("DocumentsRequired", sourceMsg.getString("DocumentsRequired"));
		targetMsg.setField("AdditionalConditions", sourceMsg.getString("AdditionalConditions"));
		targetMsg.setField("Charges", sourceMsg.getString("Charges"));
		targetMsg.setField("PeriodForPresentation", sourceMsg.getString("PeriodForPresentation"));
		targetMsg.setField("ConfirmationInstructions", sourceMsg
				.getString("ConfirmationInstructions"));
		targetMsg.setField("ReimbusringBankA", sourceMsg.getString("ReimbusringBankA"));
		targetMsg.setField("ReimbursingBankD", sourceMsg.getString("ReimbursingBankD"));
		targetMsg.setField("InsToPayAcceptNeg", sourceMsg.getString("InsToPayAcceptNeg"));
		targetMsg.setField("AdviseThruBankA", sourceMsg.getString("AdviseThruBankA"));
		targetMsg.setField("AdviseThruBankB", sourceMsg.getString("AdviseThruBankB"));
		targetMsg.setField("AdviseThruBankD", sourceMsg.getString("AdviseThruBankD"));
		// If any call throws, the exception leaves doMapping and the fields already set stay on
		// the target.
		targetMsg.setField("SenderToReceiverInfo", sourceMsg.getString("SenderToReceiverInfo"));
	}
}
