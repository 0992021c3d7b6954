package com.oblatro.meridian.runtime.userPromptable;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.devtools.spring.StructuredResultReader;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.remote.TaskFacade;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.dataaccess.DatabaseVendor;
import com.oblatro.meridian.util.swift.SwiftUtils;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * <p><code>MultipleMessageService</code> combines pending single SWIFT
 * messages (MT103, MT202, MT210) into multiple messages (MT102, MT203, MT210).
 */
public class MultipleMessageService extends GenericDelegate
{
	public static final String _revision = "$Id: MultipleMessageService.java,v 1.3 2014-08-05 12:55:25 builder Exp $";
	private Logger logger = LoggerFactory.getLogger(MultipleMessageService.class.getName());

	// customized time-out threshold for locking transactions
	private static long DEFAULT_COMMIT_THRESHOLD = 90000;

	// status indicators for multiple message handling
	public static final String STATUS_POTENTIAL = "P";
	/**
	 * Written by transmitMultiple onto a message that goes out alone because its multiple held
	 * only one component; P is the status that every selection query in performService filters on.
	 */
	public static final String STATUS_INDIVIDUAL = "I";
	/**
	 * Set on the multiple itself just before it is written to the transmit node.
	 */
	public static final String STATUS_MULTIPLE = "M";
	/**
	 * Set on each component of a transmitted multiple, together with MultipleMessageID holding the
	 * new message ID of that multiple.
	 */
	public static final String STATUS_COMPONENT = "C";

	/**
	 * Thrown by addComponent for both limits, the component count and the serialised size;
	 * processMultiples catches it as the signal to finish and transmit the current multiple and to
	 * start another with the rejected message.
	 */
	private class MessageSizeExceededException extends Exception
	{
		public MessageSizeExceededException(String message) { super(message); }
	}

	/**
	 * Per-type strategy driven by processMultiples: createMultiple builds an empty multiple from
	 * the first message, addComponent appends one source message at a time, and finishMultiple
	 * writes the totals. Subclasses keep those totals in fields, so one handler instance serves
	 * one multiple at a time, and createMultiple must run before the first addComponent of each
	 * multiple.
	 */
	private abstract class MultipleMessageHandler
	{
		/**
		 * Facade used both to create the empty multiple templates and to serialise a multiple in
		 * getSwiftText.
		 */
		TaskFacade taskFacade;
		/**
		 * Limits passed in from the service's configured values for the target type, e.g.
		 * maxComponentsMT102 and maxSizeMT102 for the handler that turns MT103s into an MT102.
		 */
		long maxComponents;
		long maxMessageSize;

		public MultipleMessageHandler(TaskFacade taskFacade, long maxComponents, long maxMessageSize)
		{
			this.taskFacade = taskFacade;
			this.maxComponents = maxComponents;
			this.maxMessageSize = maxMessageSize;
		}

		public abstract Message createMultiple(Message component) throws RemoteException, MeridianException;
		public abstract int getComponents(Message compoundMessage) throws MeridianException;
		/**
		 * Implementations append the component first, call checkLimits on the whole multiple, and
		 * remove the last element again before throwing, so a caller that catches the exception
		 * still holds the multiple as it was before the call.
		 */
		public abstract void addComponent(Message compoundMessage, Message message) throws RemoteException, MeridianException, MessageSizeExceededException;
		public abstract void finishMultiple(Message multiple) throws MeridianException;

		// Because we don't know exactly how much space in bytes all the SWIFT trailers
		// for all the components might add up to, then the limits must always be tested
		// against the very latest version of the multiple message, or the message size
		// might exceed the limit. Room for the trailers is reserved via maxTrailerLength.

		protected boolean checkLimits(Message multiple) throws RemoteException, MeridianException, MessageSizeExceededException
		{
			// use transformer to list what the multiple would actually look like once externalised
			String swiftText = this.getSwiftText(multiple);

			// check to see whether the message (including repeat data components) exceeds our limit
			int msgSize = swiftText.length();
			// Room for trailers is taken off the configured size: with maxMessageSize 2000 and the
			// default maxTrailerLength 183, any serialised text longer than 1817 characters makes
			// this return true. True means too big, not within limits.
			if (msgSize > maxMessageSize - maxTrailerLength)
				return true;
			else
				return false;
		}

		/**
		 * Serialises the message through the task facade and returns the text; checkLimits uses
		 * only its length.
		 */
		public String getSwiftText(Message message) throws RemoteException, MeridianException
		{
			// use transformer to list what the multiple would actually look like once externalised
			MessageTransformerProperties props = new MessageTransformerProperties();
			// The transformer is asked for the StandardSWIFT format, so the measured length is
			// that of the external SWIFT text rather than the internal field set.
			props.setMessageFormatName("StandardSWIFT");
			String text = taskFacade.serialise(message, props);
			return text;
		}
	}

	/**
	 * Builds an MT102 multiple from MT103 customer transfers and keeps separate totals for the net
	 * transaction amounts and for the receiver's charges.
	 */
	private class MT103MessageHandler extends MultipleMessageHandler
	{
		/**
		 * Running totals for the current multiple: the currency and minor-unit sum of the accepted
		 * TransactionAmount values, and likewise for ReceiversCharges. They are updated only after
		 * a component passes the limits, and finishMultiple reads them.
		 */
		private String currencyOf32Bs;
		private int sumOf32Bs;
		private String currencyOf71Gs;
		private int sumOf71Gs;

		public MT103MessageHandler(TaskFacade taskFacade, long maxComponents, long maxMessageSize)
		{
			super(taskFacade, maxComponents, maxMessageSize);
		}

		@Override
		public Message createMultiple(Message component) throws RemoteException, MeridianException
		{
			// One handler is reused for every multiple built under a match key, so the totals of
			// the previous multiple must be cleared here before new components are added.
			sumOf32Bs = 0;
			sumOf71Gs = 0;
			currencyOf71Gs = null;

			// create multiple message with bare minimum fields, given our component message
			Message multiple = taskFacade.getUnpopulatedMessageSlashDelim("SWIFT", "SWIFT_MT102");
			multiple.setField("ExternalMessageType", "MT102");
			multiple.setField("CustomerID", component.getDouble("CustomerID"));
			multiple.setField("Cancel", "N");
			multiple.setField("Priority", "N");

			DateFormat dateFormat = new SimpleDateFormat("yyMMdd-HHmmss");
			// The reference is the component's currency code followed by the current time
			// formatted as yyMMdd-HHmmss in the JVM default zone.
			multiple.setField("FileReference", MultipleMessageService.this.getString(component, "CurrencyCode") + dateFormat.format(new java.util.Date()));

			String boc = MultipleMessageService.this.getString(component, "BankOperationCode");
			String newboc;
			// Maps the single message's operation code to the multiple's: CRED becomes CREDIT,
			// CRTS becomes CRTST and SPAY stays SPAY; any other non-null value throws
			// MessageFormatException before the multiple is returned.
			if (boc.equals("CRED"))
				newboc = "CREDIT";
			else if (boc.equals("CRTS"))
				newboc = "CRTST";
			else if (boc.equals("SPAY"))
				newboc = "SPAY";
			else
				throw new MessageFormatException("Illegal BankOperationCode '" + boc + "' (expected CRED, CRTS or SPAY)");

			multiple.setField("BankOperationCode", newboc);
			// These header and sequence A fields are copied from the first component only; the
			// values of later components for these fields are not read.
			multiple.setField("B3Validation", MultipleMessageService.this.getString(component, "B3Validation"));
			multiple.setField("B3MUR", MultipleMessageService.this.getString(component, "B3MUR"));
			multiple.setField("B3BankingPriority", MultipleMessageService.this.getString(component, "B3BankingPriority"));
			multiple.setField("B3AddresseeInfo", MultipleMessageService.this.getString(component, "B3AddresseeInfo"));
			multiple.setField("CurrencyCode", MultipleMessageService.this.getString(component, "CurrencyCode"));
			multiple.setField("ValueDate", MultipleMessageService.this.getString(component, "ValueDate"));
			multiple.setField("SenderAddress", MultipleMessageService.this.getString(component, "SenderAddress"));
			multiple.setField("DestinationAddress", MultipleMessageService.this.getString(component, "DestinationAddress"));
			multiple.setField("SendingInstitution",MultipleMessageService.this.getString(component, "SendingInstitution"));
			multiple.setField("SendersCorrespondentA", MultipleMessageService.this.getString(component, "SendersCorrespondentA"));
			multiple.setField("ReceiversCorrespondentA", MultipleMessageService.this.getString(component, "ReceiversCorrespondentA"));
			multiple.setField("SenderToReceiverInfo", MultipleMessageService.this.getString(component, "SenderToReceiverInfo"));
			// While components are added, checkLimits serialises the multiple with these
			// fixed-width values in place; finishMultiple overwrites all three with the real
			// totals.
			multiple.setField("SumOfAmounts", "XXXXXXXXXXXXXXXXX");
			multiple.setField("SumOfReceiversCharges", "XXXXXXXXXXXXXXXXXX");
			multiple.setField("ValueDateCcyAmount", "XXXXXXXXXXXXXXXXXXXXXXXX");

			// hostId is needed to ensure vendor dependant aspects can be used.
			String hostId = component.getString("HostID");
			// HostID is copied only when non-empty; transmitMultiple fills in the configured
			// TransmitHostID when it is still empty.
			if (hostId != null && !hostId.equals(""))
				multiple.setField("HostID", hostId);

			return multiple;
		}

		@Override
		public int getComponents(Message compoundMessage) throws MeridianException
		{
			// The component count is the number of MessageDetails repeat elements.
			return compoundMessage.getRepeatBlock("MessageDetails").size();
		}

		// throws exception if adding this component would cause the multiple to
		// exceed its size characteristics, plus leaves the multiple object clean:
		// doesn't leave it with the component plonked on

		@Override
		public void addComponent(Message compoundMessage, Message message) throws RemoteException, MeridianException, MessageSizeExceededException
		{
			// if this one is full, then tell caller this multiple is done
			if (getComponents(compoundMessage) == maxComponents)
				throw new MessageSizeExceededException("Message exceeded " + maxComponents + " components");

			// The new element is appended before any limit is checked, so that checkLimits
			// measures the multiple with it included.
			Message component = compoundMessage.getRepeatBlock("MessageDetails").addElement();

			if ( message.getRepeatBlock("Charges").size() > 0 )
			{
				// Copies every SendersCharges entry of the source message, in order, into its own
				// Charges element of the new component.
				for ( Iterator k = message.getRepeatBlock("Charges").iterator(); k.hasNext() ; )
				{
					Message srcChargesBlock = (Message)k.next();
					Message destChargesBlock = component.getRepeatBlock("Charges").addElement() ;
					destChargesBlock.setField("SendersCharges", MultipleMessageService.this.getString(srcChargesBlock,"SendersCharges")) ;
				}
			}	

			// amount32B = Interbank Settled Amount (32A) - ReceiversCharges (71G)
			String amount32A = MultipleMessageService.this.getString(message, "ValueDateCcyInterbankSettledAmt").substring(6);
			// Drops the six leading characters of the 32A value and keeps currency plus amount,
			// e.g. YYMMDDEUR1000,00 becomes EUR1000,00.
			String amount71G = MultipleMessageService.this.getString(message, "ReceiversCharges");
			String amount32B;
			// With no receiver's charges, the 32A currency and amount are used unchanged.
			// Otherwise the 71G amount, taken after its three-letter currency, is subtracted from
			// the 32A amount, and the 32A currency is put back in front.
			if (Text.isBlank(amount71G))
			{
				amount32B = amount32A.substring(0, 3) + amount32A.substring(3);
			}
			else
			{
				amount32B = amount32A.substring(0, 3) + SwiftUtils.subtractSwiftAmounts(amount32A.substring(3), amount71G.substring(3));
			}
			// TransactionAmount therefore holds the amount net of charges, while ReceiversCharges
			// carries the raw 71G value next to it.
			component.setField("TransactionAmount", amount32B);
			component.setField("ReceiversCharges", MultipleMessageService.this.getString(message, "ReceiversCharges"));

			// Each component's transaction reference comes from the single message's SendersRef
			// field.
			component.setField("TRN", MultipleMessageService.this.getString(message, "SendersRef"));
			component.setField("BeneficiaryCustomer", MultipleMessageService.this.getString(message, "BeneficiaryCustomer"));
			component.setField("BeneficiaryCustomerA", MultipleMessageService.this.getString(message, "BeneficiaryCustomerA"));
			component.setField("RemittanceInfo", MultipleMessageService.this.getString(message, "RemittanceInfo"));
			component.setField("TransactionTypeCode", MultipleMessageService.this.getString(message, "TransactionTypeCode"));
			component.setField("RegulatoryReporting", MultipleMessageService.this.getString(message, "RegulatoryReporting"));
			component.setField("CurrencyInstructedAmount", MultipleMessageService.this.getString(message, "CurrencyInstructedAmount"));
			component.setField("DetailsOfCharges", MultipleMessageService.this.getString(message, "DetailsOfCharges"));
			component.setField("ExchangeRate", MultipleMessageService.this.getString(message, "ExchangeRate"));
			component.setField("OrderingCustomerA", MultipleMessageService.this.getString(message, "OrderingCustomerA"));
			component.setField("OrderingCustomerK", MultipleMessageService.this.getString(message, "OrderingCustomerK"));
			component.setField("OrderingCustomerF", MultipleMessageService.this.getString(message, "OrderingCustomerF"));
			component.setField("OrderingInstitutionA", MultipleMessageService.this.getString(message, "OrderingInstitutionA"));

			component.setField("AccountWithInstitutionA", MultipleMessageService.this.getString(message, "AccountWithInstitutionA"));
			component.setField("AccountWithInstitutionC", MultipleMessageService.this.getString(message, "AccountWithInstitutionC"));

			// check that this multiple is within legal character and repeat count limits
			if (checkLimits(compoundMessage))
			{
				// Removes the element just appended, which is the last one, so the multiple is
				// left exactly as it was before this call when the exception reaches
				// processMultiples.
				compoundMessage.getRepeatBlock("MessageDetails").removeElement(compoundMessage.getRepeatBlock("MessageDetails").size() - 1);
				logger.debug("Removed component; repeatBlock size now " + compoundMessage.getRepeatBlock("MessageDetails").size());
				throw new MessageSizeExceededException("Message exceeded " + maxMessageSize + " characters");
			}
			logger.debug("Added component; repeatBlock size now " + compoundMessage.getRepeatBlock("MessageDetails").size());
			// Totals change only after the component has been accepted, so a rejected component
			// never counts toward SumOfAmounts; each amount is converted to minor units of its
			// currency before it is added.
			sumOf32Bs += CurrencyEx.convertSwiftAmountToMinorUnits(amount32B.substring(0, 3), amount32B.substring(3));
			currencyOf32Bs = amount32B.substring(0, 3);
			if (amount71G != null)
			{
				sumOf71Gs += CurrencyEx.convertSwiftAmountToMinorUnits(amount71G.substring(0, 3), amount71G.substring(3));
				currencyOf71Gs = amount71G.substring(0, 3);
			}
		}
		@Override
		public void finishMultiple(Message multiple) throws MeridianException
		{
			logger.debug("Finished multiple; repeatBlock size is " + multiple.getRepeatBlock("MessageDetails").size());
			// Writes the real totals over the fixed values set in createMultiple; SumOfAmounts
			// uses the currency of the last accepted component.
			multiple.setField("SumOfAmounts", CurrencyEx.formatSwiftAmount(currencyOf32Bs, sumOf32Bs));
			// SumOfReceiversCharges is left empty when no accepted component had a non-null
			// ReceiversCharges, because createMultiple reset currencyOf71Gs to null.
			if (currencyOf71Gs != null)
				multiple.setField("SumOfReceiversCharges", currencyOf71Gs + CurrencyEx.formatSwiftAmount(currencyOf71Gs, sumOf71Gs));
			else
				multiple.setField("SumOfReceiversCharges", "");
			// Built from the value date minus its first two characters, the multiple's currency,
			// and the sum of amounts plus charges; e.g. a YYYYMMDD value date, EUR, 99500 and 500
			// minor units give YYMMDD, then EUR, then 100000 minor units formatted as a SWIFT
			// amount.
			String valueDateCcyAmount = multiple.getString("ValueDate").substring(2) + multiple.getString("CurrencyCode") + CurrencyEx.formatSwiftAmount(multiple.getString("CurrencyCode"), sumOf32Bs + sumOf71Gs);
			multiple.setField("ValueDateCcyAmount", valueDateCcyAmount);
			logger.debug("Set ValueDateCcyAmount to '" + valueDateCcyAmount + "'");
			// Amount holds the same combined total as a plain minor-unit number.
			multiple.setField("Amount", sumOf32Bs + sumOf71Gs);
		}
	}

	/**
	 * Builds an MT203 multiple from MT202 transfers and sums only the component amounts.
	 */
	private class MT202MessageHandler extends MultipleMessageHandler
	{
		private String currencyOf32Bs;
		private int sumOf32Bs;

		public MT202MessageHandler(TaskFacade taskFacade, long maxComponents, long maxMessageSize)
		{
			super(taskFacade, maxComponents, maxMessageSize);
		}

		@Override
		public Message createMultiple(Message component) throws RemoteException, MeridianException
		{
			// Clears the total left from any previous multiple built by this handler.
			sumOf32Bs = 0;

			// create multiple message with bare minimum fields, given our component message
			Message multiple = taskFacade.getUnpopulatedMessageSlashDelim("SWIFT", "SWIFT_MT203");
			multiple.setField("ExternalMessageType", "MT203");
			multiple.setField("CustomerID", component.getDouble("CustomerID"));
			multiple.setField("Cancel", "N");
			multiple.setField("Priority", "N");
			multiple.setField("B3MUR", MultipleMessageService.this.getString(component, "B3MUR"));
			multiple.setField("B3BankingPriority", MultipleMessageService.this.getString(component, "B3BankingPriority"));
			multiple.setField("B3AddresseeInfo", MultipleMessageService.this.getString(component, "B3AddresseeInfo"));
			multiple.setField("CurrencyCode", MultipleMessageService.this.getString(component, "CurrencyCode"));
			multiple.setField("SenderAddress", MultipleMessageService.this.getString(component, "SenderAddress"));
			multiple.setField("DestinationAddress", MultipleMessageService.this.getString(component, "DestinationAddress"));
			// Kept in a local variable because ValueDate2 is derived from it further down.
			String valueDate = MultipleMessageService.this.getString(component, "ValueDate");
			multiple.setField("ValueDate", valueDate);

			// field names differ between message definitions; pick the ones that exist
			String strReceiverCorrespondentA = "";
			String strReceiverCorrespondentB = "";
			String strReceiverCorrespondentD = "";
			String strSenderCorrespondentA = "";
			String strSenderCorrespondentB = "";
			String strSenderCorrespondentD = "";

			String strMT203ReceiverCorrespondentA = "";
			String strMT203ReceiverCorrespondentB = "";
			String strMT203ReceiverCorrespondentD = "";

			String strMT203SenderCorrespondentA = "";
			String strMT203SenderCorrespondentB = "";
			String strMT203SenderCorrespondentD = "";

			// The source message and the multiple may spell the correspondent fields differently,
			// SenderCorrespondent or SendersCorrespondent and likewise for Receiver; these six
			// tests pick the spelling that exists on the source message.
			if (component.fieldExists("SenderCorrespondentA"))
				strSenderCorrespondentA = "SenderCorrespondentA";
			else
				strSenderCorrespondentA = "SendersCorrespondentA";
			if (component.fieldExists("SenderCorrespondentB"))
				strSenderCorrespondentB = "SenderCorrespondentB";
			else
				strSenderCorrespondentB = "SendersCorrespondentB";
			if (component.fieldExists("SenderCorrespondentD"))
				strSenderCorrespondentD = "SenderCorrespondentD";
			else
				strSenderCorrespondentD = "SendersCorrespondentD";

			if (component.fieldExists("ReceiverCorrespondentA"))
				strReceiverCorrespondentA = "ReceiverCorrespondentA";
			else
				strReceiverCorrespondentA = "ReceiversCorrespondentA";
			if (component.fieldExists("ReceiverCorrespondentB"))
				strReceiverCorrespondentB = "ReceiverCorrespondentB";
			else
				strReceiverCorrespondentB = "ReceiversCorrespondentB";
			if (component.fieldExists("ReceiverCorrespondentD"))
				strReceiverCorrespondentD = "ReceiverCorrespondentD";
			else
				strReceiverCorrespondentD = "ReceiversCorrespondentD";

			// The same choice for the multiple, so each value below is read under the source's
			// name and written under the multiple's name.
			if (multiple.fieldExists("SenderCorrespondentA"))
				strMT203SenderCorrespondentA = "SenderCorrespondentA";
			else
				strMT203SenderCorrespondentA = "SendersCorrespondentA";
			if (multiple.fieldExists("SenderCorrespondentB"))
				strMT203SenderCorrespondentB = "SenderCorrespondentB";
			else
				strMT203SenderCorrespondentB = "SendersCorrespondentB";
			if (multiple.fieldExists("SenderCorrespondentD"))
				strMT203SenderCorrespondentD = "SenderCorrespondentD";
			else
				strMT203SenderCorrespondentD = "SendersCorrespondentD";

			if (multiple.fieldExists("ReceiverCorrespondentA"))
				strMT203ReceiverCorrespondentA = "ReceiverCorrespondentA";
			else
				strMT203ReceiverCorrespondentA = "ReceiversCorrespondentA";
			if (multiple.fieldExists("ReceiverCorrespondentB"))
				strMT203ReceiverCorrespondentB = "ReceiverCorrespondentB";
			else
				strMT203ReceiverCorrespondentB = "ReceiversCorrespondentB";
			if (multiple.fieldExists("ReceiverCorrespondentD"))
				strMT203ReceiverCorrespondentD = "ReceiverCorrespondentD";
			else
				strMT203ReceiverCorrespondentD = "ReceiversCorrespondentD";

			// ValueDate2 drops the first two characters, so an eight-character value date gives
			// six; a value of two characters or fewer leaves ValueDate2 unset.
			if (valueDate.length() > 2) //should always be true, really
				multiple.setField("ValueDate2", valueDate.substring(2));

			multiple.setField("OrderingInstitutionA", MultipleMessageService.this.getString(component, "OrderingInstitutionA"));
			multiple.setField("OrderingInstitutionD", MultipleMessageService.this.getString(component, "OrderingInstitutionD"));
			multiple.setField(strMT203SenderCorrespondentA, MultipleMessageService.this.getString(component, strSenderCorrespondentA));
			multiple.setField(strMT203SenderCorrespondentB, MultipleMessageService.this.getString(component, strSenderCorrespondentB));
			multiple.setField(strMT203SenderCorrespondentD, MultipleMessageService.this.getString(component, strSenderCorrespondentD));
			multiple.setField(strMT203ReceiverCorrespondentA, MultipleMessageService.this.getString(component, strReceiverCorrespondentA));
			multiple.setField(strMT203ReceiverCorrespondentB, MultipleMessageService.this.getString(component, strReceiverCorrespondentB));
			multiple.setField(strMT203ReceiverCorrespondentD, MultipleMessageService.this.getString(component, strReceiverCorrespondentD));
			// Fixed value that stays in place while components are added and measured;
			// finishMultiple replaces it with the real total.
			multiple.setField("SumOfAmounts", "XXXXXXXXXXXXXXXXX");

			// hostId is needed to ensure vendor dependant aspects can be used.
			String hostId = component.getString("HostID");
			if (hostId != null && !hostId.equals(""))
				multiple.setField("HostID", hostId);

			return multiple;
		}

		@Override
		public int getComponents(Message compoundMessage) throws MeridianException
		{
			return compoundMessage.getRepeatBlock("MessageDetails").size();
		}

		// throws exception if adding this component would cause the multiple to
		// exceed its size characteristics, plus leaves the multiple object clean:
		// doesn't leave it with the component plonked on

		@Override
		public void addComponent(Message compoundMessage, Message message) throws RemoteException, MeridianException, MessageSizeExceededException
		{
			// if this one is full, then tell caller this multiple is done
			if (getComponents(compoundMessage) == maxComponents)
				throw new MessageSizeExceededException("Message exceeded " + maxComponents + " components");

			// Appended before the size check, as in the MT103 handler, so checkLimits sees the
			// multiple with this element included.
			Message component = compoundMessage.getRepeatBlock("MessageDetails").addElement();

			// field names differ between message definitions; pick the ones that exist
			String strMT203IntermediaryA = "";
			String strMT203IntermediaryD = "";
			String strMT203AccountWithInstitutionA = "";
			String strMT203AccountWithInstitutionB = "";
			String strMT203AccountWithInstitutionD = "";

			String strIntermediaryA = "";
			String strIntermediaryD = "";
			String strAccountWithInstitutionA = "";
			String strAccountWithInstitutionB = "";
			String strAccountWithInstitutionD = "";

			// Here component is the new MessageDetails element of the multiple, so these five
			// tests give the field names the multiple uses.
			if (component.fieldExists("IntermediaryA"))
				strMT203IntermediaryA = "IntermediaryA";
			else
				strMT203IntermediaryA = "IntermediaryInstitutionA";
			if (component.fieldExists("IntermediaryD"))
				strMT203IntermediaryD = "IntermediaryD";
			else
				strMT203IntermediaryD = "IntermediaryInstitutionD";
			if (component.fieldExists("AccountWithInstA"))
				strMT203AccountWithInstitutionA = "AccountWithInstA";
			else
				strMT203AccountWithInstitutionA = "AccountWithInstitutionA";
			if (component.fieldExists("AccountWithInstB"))
				strMT203AccountWithInstitutionB = "AccountWithInstB";
			else
				strMT203AccountWithInstitutionB = "AccountWithInstitutionB";
			if (component.fieldExists("AccountWithInstD"))
				strMT203AccountWithInstitutionD = "AccountWithInstD";
			else
				strMT203AccountWithInstitutionD = "AccountWithInstitutionD";

			// These five give the names the source message uses; each value below is copied from
			// its source name to its multiple name.
			if (message.fieldExists("IntermediaryA"))
				strIntermediaryA = "IntermediaryA";
			else
				strIntermediaryA = "IntermediaryInstitutionA";
			if (message.fieldExists("IntermediaryD"))
				strIntermediaryD = "IntermediaryD";
			else
				strIntermediaryD = "IntermediaryInstitutionD";
			if (message.fieldExists("AccountWithInstA"))
				strAccountWithInstitutionA = "AccountWithInstA";
			else
				strAccountWithInstitutionA = "AccountWithInstitutionA";
			if (message.fieldExists("AccountWithInstB"))
				strAccountWithInstitutionB = "AccountWithInstB";
			else
				strAccountWithInstitutionB = "AccountWithInstitutionB";
			if (message.fieldExists("AccountWithInstD"))
				strAccountWithInstitutionD = "AccountWithInstD";
			else
				strAccountWithInstitutionD = "AccountWithInstitutionD";

			// The transaction and related references are copied as they are.
			component.setField("TRN", MultipleMessageService.this.getString(message, "TRN"));
			component.setField("RelatedReference", MultipleMessageService.this.getString(message, "RelatedReference"));
			// ValueDateCcyAmount starts with six date characters; CcyAmount keeps the rest, e.g.
			// YYMMDDUSD500,00 gives USD500,00, and the total below takes USD from positions 6 to 9
			// and 500,00 from position 9 onward.
			String amount = MultipleMessageService.this.getString(message, "ValueDateCcyAmount");
			component.setField("CcyAmount", amount.substring(6));
			component.setField(strMT203IntermediaryA, MultipleMessageService.this.getString(message, strIntermediaryA));
			component.setField(strMT203IntermediaryD, MultipleMessageService.this.getString(message, strIntermediaryD));
			component.setField(strMT203AccountWithInstitutionA, MultipleMessageService.this.getString(message, strAccountWithInstitutionA));
			component.setField(strMT203AccountWithInstitutionB, MultipleMessageService.this.getString(message, strAccountWithInstitutionB));
			component.setField(strMT203AccountWithInstitutionD, MultipleMessageService.this.getString(message, strAccountWithInstitutionD));
			component.setField("BeneficiaryA", MultipleMessageService.this.getString(message, "BeneficiaryA"));
			component.setField("BeneficiaryD", MultipleMessageService.this.getString(message, "BeneficiaryD"));
			component.setField("SenderToReceiverInfo", MultipleMessageService.this.getString(message, "SenderToReceiverInfo"));

			// check that this multiple is within legal character and repeat count limits
			if (checkLimits(compoundMessage))
			{
				// Removes the element just added so the multiple is unchanged when the exception
				// is caught.
				compoundMessage.getRepeatBlock("MessageDetails").removeElement(compoundMessage.getRepeatBlock("MessageDetails").size() - 1);
				throw new MessageSizeExceededException("Message exceeded " + maxMessageSize + " characters");
			}
			// The total is updated only for an accepted component.
			sumOf32Bs += CurrencyEx.convertSwiftAmountToMinorUnits(amount.substring(6, 9), amount.substring(9));
			currencyOf32Bs = amount.substring(6, 9);
		}
		@Override
		public void finishMultiple(Message multiple) throws MeridianException
		{
			// SumOfAmounts uses the currency of the last accepted component; Amount holds the
			// plain minor-unit total.
			multiple.setField("SumOfAmounts", CurrencyEx.formatSwiftAmount(currencyOf32Bs, sumOf32Bs));
			multiple.setField("Amount", sumOf32Bs);
		}
	}

	/**
	 * Builds an MT210 multiple from single MT210 notices, each contributing one component.
	 */
	private class MT210MessageHandler extends MultipleMessageHandler
	{
		private int sumOf32Bs;

		public MT210MessageHandler(TaskFacade taskFacade, long maxComponents, long maxMessageSize)
		{
			super(taskFacade, maxComponents, maxMessageSize);
		}

		@Override
		public Message createMultiple(Message component) throws RemoteException, MeridianException
		{
			// Clears the total left from any previous multiple built by this handler.
			sumOf32Bs = 0;

			// create multiple message with bare minimum fields, given our component message
			Message multiple = taskFacade.getUnpopulatedMessageSlashDelim("SWIFT", "SWIFT_MT210");
			multiple.setField("ExternalMessageType", "MT210");
			multiple.setField("CustomerID", component.getDouble("CustomerID"));
			multiple.setField("Cancel", "N");
			multiple.setField("Priority", "N");
			multiple.setField("B3MUR", MultipleMessageService.this.getString(component, "B3MUR"));
			multiple.setField("B3BankingPriority", MultipleMessageService.this.getString(component, "B3BankingPriority"));
			multiple.setField("B3AddresseeInfo", MultipleMessageService.this.getString(component, "B3AddresseeInfo"));
			multiple.setField("CurrencyCode", MultipleMessageService.this.getString(component, "CurrencyCode"));
			multiple.setField("SenderAddress", MultipleMessageService.this.getString(component, "SenderAddress"));
			multiple.setField("DestinationAddress", MultipleMessageService.this.getString(component, "DestinationAddress"));
			multiple.setField("ValueDate", MultipleMessageService.this.getString(component, "ValueDate"));
			multiple.setField("B4ValueDate", MultipleMessageService.this.getString(component, "B4ValueDate"));
			multiple.setField("AccountId", MultipleMessageService.this.getString(component, "AccountId"));
			DateFormat dateFormat = new SimpleDateFormat("yyMMdd-HHmmss");
			// The TRN uses the same form as the MT103 FileReference: the currency code, then the
			// current time as yyMMdd-HHmmss.
			multiple.setField("TRN", MultipleMessageService.this.getString(component, "CurrencyCode") + dateFormat.format(new java.util.Date()));

			// hostId is needed to ensure vendor dependant aspects can be used.
			String hostId = component.getString("HostID");
			if (hostId != null && !hostId.equals(""))
				multiple.setField("HostID", hostId);

			return multiple;
		}

		@Override
		public int getComponents(Message compoundMessage) throws MeridianException
		{
			return compoundMessage.getRepeatBlock("MessageDetails").size();
		}

		// throws exception if adding this component would cause the multiple to
		// exceed its size characteristics, plus leaves the multiple object clean:
		// doesn't leave it with the component plonked on

		@Override
		public void addComponent(Message compoundMessage, Message message) throws RemoteException, MeridianException, MessageSizeExceededException
		{
			// if this one is full, then tell caller this multiple is done
			if (getComponents(compoundMessage) == maxComponents)
				throw new MessageSizeExceededException("Message exceeded " + maxComponents + " components");

			Message component = compoundMessage.getRepeatBlock("MessageDetails").addElement();

			// NB. MT210 creation operates against the first group of the message
			Message sourceBlock = message.getRepeatBlock("MessageDetails").getElement(0);
			// Only the first MessageDetails element of the source message is read; any further
			// elements it has are not copied.
			String ccyAmount = MultipleMessageService.this.getString(sourceBlock, "CcyAmount");
			// The source message's own TRN becomes the component's RelatedReference.
			component.setField("RelatedReference", MultipleMessageService.this.getString(message, "TRN"));
			component.setField("CcyAmount", ccyAmount);
			component.setField("OrderingCustomerC", MultipleMessageService.this.getString(sourceBlock, "OrderingCustomerC"));
			component.setField("OrderingCustomer", MultipleMessageService.this.getString(sourceBlock, "OrderingCustomer"));
			component.setField("OrderingCustomerF", MultipleMessageService.this.getString(sourceBlock, "OrderingCustomerF"));
			component.setField("OrderingInstitutionD", MultipleMessageService.this.getString(sourceBlock, "OrderingInstitutionD"));
			component.setField("OrderingInstitutionA", MultipleMessageService.this.getString(sourceBlock, "OrderingInstitutionA"));
			component.setField("IntermediaryA", MultipleMessageService.this.getString(sourceBlock, "IntermediaryA"));
			component.setField("IntermediaryD", MultipleMessageService.this.getString(sourceBlock, "IntermediaryD"));

			// check that this multiple is within legal character and repeat count limits
			if (checkLimits(compoundMessage))
			{
				// Removes the element just added so the multiple is unchanged when the exception
				// is caught.
				compoundMessage.getRepeatBlock("MessageDetails").removeElement(compoundMessage.getRepeatBlock("MessageDetails").size() - 1);
				throw new MessageSizeExceededException("Message exceeded " + maxMessageSize + " characters");
			}

			// A blank amount adds nothing to the total, and the total changes only after the limit
			// check has passed.
			if (!Text.isBlank(ccyAmount))
				sumOf32Bs += CurrencyEx.convertSwiftAmountToMinorUnits(ccyAmount.substring(0, 3), ccyAmount.substring(3));
		}
		@Override
		public void finishMultiple(Message multiple) throws MeridianException
		{
			// Only Amount is set; this handler tracks no currency for its total.
			multiple.setField("Amount", sumOf32Bs);
		}
	}

	// configuration element defaults
	long maxComponentsMT102 = -1;
	/**
	 * A value of -1 means not configured; initialiseService overwrites these from configuration
	 * and disables the service if any of them is still -1.
	 */
	long maxComponentsMT203 = -1;
	long maxComponentsMT210 = -1;

	/**
	 * Maximum serialised length of each multiple type before trailer room is deducted in
	 * checkLimits.
	 */
	long maxSizeMT102 = -1;
	long maxSizeMT203 = -1;
	long maxSizeMT210 = -1;

	// maximum size of footers and headers, if not set is assumed to be that of SWIFT/2005
	public static final long DEFAULT_MAX_TRAILER_LENGTH = 183;
	/**
	 * Characters reserved for headers and trailers in checkLimits; initialiseService sets it from
	 * MaxTrailerLength or falls back to 183.
	 */
	long maxTrailerLength = -1;
	/**
	 * Milliseconds a run may take, measured from the start of performService; the default 90000 is
	 * 90 seconds.
	 */
	long commitThreshold = -1;

	/**
	 * Candidates are read from inputNode and reverted to it; single messages and multiples are
	 * written to transmitNode; components of a sent multiple go to sentAsMultipleNode.
	 */
	String inputNode = null;
	String transmitNode = null;
	String transmitHostID = null;
	String sentAsMultipleNode = null;

	/**
	 * Static, so it is shared by all instances: doPrompt sets it for the length of an automated
	 * run, and doManualPrompt refuses to run while it is set.
	 */
	public static boolean running = false;
	/**
	 * initialised makes configuration load once, on the first performService call; once
	 * initialisationFailure is set, every later run returns 106 at once.
	 */
	boolean initialised = false;
	boolean initialisationFailure = false;

	/**
	 * Reads configuration once. All ten required node names, sizes and counts must be present, and
	 * the numbers must parse, or the service marks itself as failed.
	 */
	public void initialiseService()
	{
		logger.info("Initialising service...");
		// read configuration element
		this.inputNode = getProperty("InputNode");
		this.transmitNode = getProperty("TransmitNode");
		this.transmitHostID = getProperty("TransmitHostID");
		this.sentAsMultipleNode = getProperty("SentAsMultipleNode");

		long optCommitThreshold = -1;
		// getProperty returns null for blank values and Long.parseLong(null) throws, so the first
		// missing or non-numeric value skips the remaining parses and leaves them at -1.
		// CommitThreshold is parsed last, so when it alone is missing, all other limits are still
		// set.
		try {
			this.maxSizeMT102 = Long.parseLong(getProperty("MaxSizeMT102"));
			this.maxSizeMT203 = Long.parseLong(getProperty("MaxSizeMT203"));
			this.maxSizeMT210 = Long.parseLong(getProperty("MaxSizeMT210"));
			this.maxComponentsMT102 = Long.parseLong(getProperty("MaxComponentsMT102"));
			this.maxComponentsMT203 = Long.parseLong(getProperty("MaxComponentsMT203"));
			this.maxComponentsMT210 = Long.parseLong(getProperty("MaxComponentsMT210"));
			optCommitThreshold = Long.parseLong(getProperty("CommitThreshold"));
		} catch (Exception e) { }
		// fall back to the default trailer length if it isn't configured
		try {
			// MaxTrailerLength is optional: a missing or unparseable value logs a warning and uses
			// 183.
			this.maxTrailerLength = Long.parseLong(getProperty("MaxTrailerLength"));
		} catch (Exception e) {
			this.maxTrailerLength = DEFAULT_MAX_TRAILER_LENGTH;
			logger.warn("Warning: the MaxTrailerLength attribute has not been set for the MultipleMessageService service. This value will now default to " + this.maxTrailerLength + " (valid for SWIFT/2005)");
		}
		// A value of -1 here means either that CommitThreshold was missing or that an earlier
		// parse failed; in both cases the default is used.
		if (optCommitThreshold == -1) {
			logger.info("Commit threshold not specified; defaulting to " + DEFAULT_COMMIT_THRESHOLD);
			commitThreshold = DEFAULT_COMMIT_THRESHOLD;
		} else {
			commitThreshold = optCommitThreshold;
		}
		// maxTrailerLength and commitThreshold have values by this point whatever the
		// configuration, so only the ten required items are tested.
		if (this.inputNode != null &&
				  this.transmitNode != null &&
				  this.sentAsMultipleNode != null &&
				  this.transmitHostID != null &&
				  this.maxSizeMT102 !=-1 &&
				  this.maxSizeMT203 !=-1 &&
				  this.maxSizeMT210 !=-1 &&
				  this.maxComponentsMT102 !=-1 &&
				  this.maxComponentsMT203 !=-1 &&
				  this.maxComponentsMT210 !=-1)
		{
			logger.info("Service parameters: inputNode='" + inputNode + "', transmitNode = '" + transmitNode + "', sentAsMultipleNode='" + sentAsMultipleNode + "', maxSizeMT102=" + maxSizeMT102 + ", maxSizeMT203=" + maxSizeMT203 + ", maxSizeMT210=" + maxSizeMT210 + ", commitThreshold=" + commitThreshold);
			initialised = true;
			return;
		}
		// initialised is still set to true, so configuration is not read again, and performService
		// returns 106 on each later call.
		logger.error("MultipleMessageService not initialised correctly due to missing or illegal parameters. Service is disabled.");
		initialisationFailure = true;
		initialised = true;
	}

	/**
	 * Runs performService for the match key of one given message unless an automated run holds the
	 * running flag; a MeridianException during processing escapes as IllegalStateException instead
	 * of a returned text.
	 */
	@Override
	public String doManualPrompt(String serviceName, String messageId)
	{
		//If already running
		if (running)
		{
			// The caller gets this text back straight away; nothing waits for the automated run to
			// end.
			return "The automated multiple message service is already running. Please try again in a few minutes";
		}

		// The queue queries build IDs as messageId|messageSequenceId; the part from the bar on is
		// cut off here, e.g. 1234|2 becomes 1234, because the match key lookup compares messageId
		// alone.
		final int versionPos = messageId.indexOf("|");
		if (versionPos != -1)
		{
			messageId = messageId.substring(0, versionPos);
		}

		// A manual run does not set the running flag itself.
		this.performService(messageId);

		// OK is returned whatever performService returned, including 106.
		return "OK";
	}

	/**
	 * Automated entry point; the finally block clears the running flag even when performService
	 * throws.
	 */
	@Override
	public int doPrompt(String objName, String threadID) throws RemoteException
	{
		try
		{
			running = true;
			return performService(null);
		}
		finally
		{
			running = false;
		}
	}

	/**
	 * With manualMessageId set, only the messages that share that message's match key are
	 * processed, and they are sent even when the multiple is not full. With null, it runs passes
	 * F1-F2, F3 and F4, and each later pass runs only if no earlier processMultiples call hit the
	 * commit threshold.
	 */
	public int performService(String manualMessageId)
	{
		logger.debug("Entering MultipleMessageService.performService()");

		// One start time is shared by every processMultiples call of this run, so the threshold
		// limits the whole run, not each pass.
		long startTime = System.currentTimeMillis();
		boolean reachedCommitThreshold = false;

		int database = -1;
		try {
			// If TransactionalException is thrown, database stays -1, none of the three flags
			// below is true, and every vendor switch falls through to its last branch.
			database = getDatabase();
		} catch (TransactionalException te) {
			logger.error("Could not determine database type", te);
		}
		// The flags choose the SQL dialect used to build the messageId|messageSequenceId string: +
		// on SQL Server, CONCAT on Oracle, || otherwise.
		boolean isSqlServer = database == DATABASE_SQLSERVER;
		boolean isOracle = database == DATABASE_ORACLE9;
		boolean isDB2 = database == DATABASE_DB2;

		logger.info("MultipleMessageService.prompt(), repository name = " + getRepositoryName());

		// One-time initialisation happens here, after the database type has been read.
		if (!initialised)
			initialiseService();

		if (initialisationFailure)
		{
			logger.error("Failed initialisation, returned SERIOUS_ERROR");
			// Initialisation failure ends the run before any data source is touched.
			return 106;
		}

		// obtain the internal data source; used to read currency details
		RepositoryCache repCache;
		long customerId;
		DataSource internalDataSource;
		try {
			repCache = RepositoryCache.getInstance();
			// The customer ID from the repository properties scopes both the currency query and
			// the nextRunDate updates.
			customerId = Long.parseLong(repCache.getProperties().getProperty("meridian.customerId"));

			final DatasourceContext datasourceContext = AppContextManager.getBean(DatasourceContext.class) ;
			internalDataSource = datasourceContext.getDataSource(); 

		} catch (Exception e) {
			logger.error("Could not obtain dataSource for connector 'MessageManagerDB'", e);
			// Failing to reach the internal data source also returns 106 without processing
			// anything.
			return 106;
		}

		// read currency details (cutoff times, next runDates, etc)
		String sql = "SELECT ISOCODE, NEXTRUNDATE, CUTOFFTIME, TIMEZONE " +
		"FROM currency LEFT JOIN marketCentre ON (currency.marketCentreId = marketCentre.centreId)" +
		"WHERE currency.customerId=?";
		JdbcTemplate currencyJdbcTemplate = new JdbcTemplate(internalDataSource) ;
		// One row per currency of this customer, with ISOCODE, NEXTRUNDATE, CUTOFFTIME and
		// TIMEZONE; the left join keeps currencies that have no matching market centre.
		List currencyList = currencyJdbcTemplate.queryForList(sql, new Object[] { new Long(customerId) });

		// open (second) connection; this time to 102/203/210 repository queue where messages are picked up and processed
		DataSource messageDataSource;
		try {
			// The message queue database is the connector configured on the input node, separate
			// from the internal data source used for currencies.
			String connectorName = (String)repCache.getNodeConfig(null, inputNode).getReceptacleProperties().getConnector();
			messageDataSource = repCache.getConnectorFactory().getDataSourceConnector(connectorName);
		} catch (Exception e) {
			logger.error("Could not obtain dataSource for connector node '" + inputNode + "'", e);
			return 106;
		}
		JdbcTemplate jdbcTemplate = new JdbcTemplate(messageDataSource) ;

		final String matchKeyQuery = "SELECT multipleMessageMatchKey FROM messages WHERE messageId=?";
		if (manualMessageId != null)
		{
			// JdbcTemplate.queryForObject throws EmptyResultDataAccessException when no row has
			// that ID; a null match key skips processing and returns normally.
			String matchKey = (String)jdbcTemplate.queryForObject(matchKeyQuery, new Object [] {manualMessageId}, String.class);
			if (matchKey!=null)
			{
				if (isSqlServer)
				{	
					// Selects every message on the input node that is not in transit, has status P
					// and has the same match key, one messageId|messageSequenceId string per row.
					sql = "SELECT multipleMessageMatchKey, " +
							"(CAST(messageId AS VARCHAR(12)) + '|' + CAST(messageSequenceId" +
							" AS VARCHAR(12)) ) AS messageId " +
							" FROM messages " +
							"WHERE INTRANSIT IS NULL " +
							"AND queue=? " +
							" AND multipleMessageStatus=? " +
							" AND multipleMessageMatchKey = ? ";
				}
				else if (isOracle)
				{									
					sql = "SELECT multipleMessageMatchKey, " + 	
							"CONCAT(CONCAT(messageId, '|'), messageSequenceId) AS messageId " +
							" FROM messages " +
							"WHERE INTRANSIT IS NULL " +
							"AND queue=? " +
							" AND multipleMessageStatus=? " +
							" AND multipleMessageMatchKey = ? ";
				}
				else
				{												
					sql = "SELECT multipleMessageMatchKey, " +
							"(RTRIM(CAST(messageID as char(12))) || '|' || RTRIM(CAST(messageSequenceId as char(12)))) AS messageId " +
							" FROM messages " +
							"WHERE INTRANSIT IS NULL " +
							"AND queue=? " +
							" AND multipleMessageStatus=? " +
							" AND multipleMessageMatchKey = ? ";
				}

				String mapping = "multipleMessageMatchKey,messageId AS components.messageId";
				// With this mapping the reader yields entries keyed by multipleMessageMatchKey,
				// with the message IDs nested under components, which is the form processMultiples
				// reads.
				List components=(List)jdbcTemplate.query(sql, new Object [] {inputNode, STATUS_POTENTIAL, matchKey}, new StructuredResultReader(jdbcTemplate, mapping));

				try {
					// Passed as a cutoff batch, so even a partly filled multiple is sent rather
					// than written back.
					reachedCommitThreshold = processMultiples(components, true, startTime);
				} catch (MeridianException me) {
					throw (IllegalStateException)new IllegalStateException("MeridianException caught whilst processing multiple message").initCause(me);
				}
			}

			logger.debug("MultipleMessageService (manual prompt) done");
			// The manual path returns here and never reaches the automatic passes.
			return 101;
		}


		// F1 - find all currency release times that have passed
		Set releaseCurrencies = new HashSet();
		// now is taken once and is used for every cutoff comparison and for the tomorrow dates
		// below.
		Date now = new Date();
		// One formatter is reused; its timezone is reset for each currency before it parses or
		// formats.
		SimpleDateFormat cutoffDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm");
		for (Iterator i = currencyList.iterator(); i.hasNext(); )
		{
			// get cutoff time data for this currency
			Map currencyDetails = (Map)i.next();
			String timezone =  (String)currencyDetails.get("TIMEZONE");
			String nextRunDate = (String)currencyDetails.get("NEXTRUNDATE");
			String cutOffTime = (String)currencyDetails.get("CUTOFFTIME");
			// being defensive, use system defaults if not set at all
			if (Text.isBlank(timezone))
				cutoffDateFormat.setTimeZone(TimeZone.getDefault());
			else
				cutoffDateFormat.setTimeZone(TimeZone.getTimeZone(timezone));
			// build cutoff time stamp in this currency's market timezone
			try
			{
				// Currencies without a next run date or a cutoff time are never released by this
				// pass. An unknown timezone ID makes TimeZone.getTimeZone return GMT rather than
				// fail.
				if (Text.isBlank(nextRunDate) || Text.isBlank(cutOffTime)) {
					continue;
				} else {
					// The cutoff is parsed in the currency's market zone, e.g. a yyyyMMdd
					// nextRunDate plus cutoff 16:30 becomes that day at 16:30 there, and the
					// currency is released once now is later than that.
					Date cutoffDate = cutoffDateFormat.parse(nextRunDate + " " + cutOffTime);
					if (now.after(cutoffDate))
					{
						logger.debug("Releasing currency '" + currencyDetails.get("ISOCODE") + "' due to cutoff");
						releaseCurrencies.add(currencyDetails.get("ISOCODE"));
					}
				}
			} catch(ParseException pe) {
				// A cutoff that cannot be parsed is logged and leaves that currency unreleased;
				// the other currencies continue.
				logger.error("Error parsing cutoff timestamp '" + nextRunDate + " " + cutOffTime + "' for currency '" + currencyDetails.get("ISOCODE") + "'", pe);
			}
		}
		// F2 runs only when F1 released at least one currency.
		if (releaseCurrencies.size() > 0)
		{
			// F2 - get the list of messages, sorted by their matchkeys
			if (isSqlServer)
			{	
				// Selects the pending messages of the released currencies, ordered by match key so
				// that each key's messages come together.
				sql = 
						"SELECT multipleMessageMatchKey, " +
								"(CAST(messageId AS VARCHAR(12)) + '|' + CAST(messageSequenceId AS VARCHAR(12))) AS messageId " +
								" FROM messages " +
								" WHERE queue = '" + inputNode + "' " +
								"  AND INTRANSIT IS NULL " +
								"  AND multipleMessageStatus = '" + STATUS_POTENTIAL + "' " +
								"  AND currencyCode IN ('" + Text.join(releaseCurrencies, "', '") + "') "	+							
						" ORDER BY multipleMessageMatchKey";
			}
			else if (isOracle)
			{						
			sql = 
					"SELECT multipleMessageMatchKey, " +
							"CONCAT(CONCAT(messageId, '|'), messageSequenceId) AS messageId " +
							" FROM messages " +
							" WHERE queue = '" + inputNode + "' " +
							"  AND INTRANSIT IS NULL " +
							"  AND multipleMessageStatus = '" + STATUS_POTENTIAL + "' " +
							"  AND currencyCode IN ('" + Text.join(releaseCurrencies, "', '") + "') "	+							
					" ORDER BY multipleMessageMatchKey";			
			}
			else
			{				
				sql = 
					"SELECT multipleMessageMatchKey, " +
					"(RTRIM(CAST(messageID as char(12))) || '|' || RTRIM(CAST(messageSequenceId as char(12)))) AS messageId " +
					" FROM messages " +
					" WHERE INTRANSIT IS NULL " +
					"  AND multipleMessageStatus = 'P' " +
					"  AND currencyCode IN ('" + Text.join(releaseCurrencies, "', '") + "') "	+							
						" ORDER BY multipleMessageMatchKey";							
			}

			String mapping = "multipleMessageMatchKey,messageId AS components.messageId";
			// Returns the same nested match-key form as the manual query.
			List components=(List)jdbcTemplate.query(sql, new StructuredResultReader(jdbcTemplate, mapping));
			if (logger.isDebugEnabled())
				logger.debug(Codec.structuredListToString("=cutoff components", components));
			try {
				// Treated as a cutoff batch: each match key's messages go out even when there are
				// fewer than the component limit.
				reachedCommitThreshold = processMultiples(components, true, startTime);
			} catch (MeridianException me) {
				throw (IllegalStateException)new IllegalStateException("MeridianException caught whilst processing multiple message").initCause(me);
			}
			// nextRunDate moves only when the whole F2 batch finished inside the commit threshold,
			// so an interrupted currency stays released for the next prompt.
			if (!reachedCommitThreshold)
			{
				//Update the nextRunDate for those releases where processing finished successfully
				Date tomorrowDate = new Date(now.getTime() + 86400000);
				// For each released currency, tomorrow is now plus 86400000 ms (24 hours),
				// formatted as yyyyMMdd HH:mm in that currency's zone; its first eight characters,
				// the date part, become the new nextRunDate.
				for (Iterator i = releaseCurrencies.iterator(); i.hasNext(); )
				{
					// get timezone data for this currency
					String currency = (String)i.next();
					Map currencyDetails = (Map)Codec.getStructuredListItem(currencyList, "ISOCODE", currency);
					String timezone =  (String)currencyDetails.get("TIMEZONE");
					// being defensive, use system defaults if not set at all
					if (Text.isBlank(timezone))
						cutoffDateFormat.setTimeZone(TimeZone.getDefault());
					else
						cutoffDateFormat.setTimeZone(TimeZone.getTimeZone(timezone));
					String tomorrow = cutoffDateFormat.format(tomorrowDate);
					sql = "UPDATE currency SET nextRunDate=? WHERE customerId=? AND isoCode=?";
					// The update goes to the internal data source, keyed by customer and ISO code.
					currencyJdbcTemplate.update(sql, new Object[] { tomorrow.substring(0, 8), new Long(customerId), currency });
				}
			}
		}

		// F3 - find all messages at cutoff value dates
		if (!reachedCommitThreshold)
		{
			// F3 picks messages whose value date has been reached in their currency's zone and
			// whose cutoff time there has passed.
			DateFormat valueDateFormat = new SimpleDateFormat("yyyyMMdd");
			DateFormat cutoffTimeFormat = new SimpleDateFormat("HH:mm:ss");
			// tomorrow is computed before the loop sets valueDateFormat's zone, so this SQL bound
			// uses the JVM default zone and only narrows the rows; the exact test for each
			// currency follows in the loop.
			String tomorrow = valueDateFormat.format(new Date(now.getTime() + 86400000)); // 24 hours * 60 mins * 60 secs * 1000 ms := 86400000 ms

			if (isSqlServer)
			{
				sql = "SELECT multipleMessageMatchKey, currencyCode, valueDate, " +
					"(CAST(messageId AS VARCHAR(12)) + '|' + CAST(messageSequenceId AS VARCHAR(12))) AS messageId " +
					" FROM messages" +
					" WHERE queue=?" +
					" AND INTRANSIT IS NULL " +
					"  AND multipleMessageStatus=? " +
					" AND valueDate <= ?" +
					" ORDER BY multipleMessageMatchKey";	
			}
			else if (isOracle)
			{
				sql = "SELECT multipleMessageMatchKey, currencyCode, valueDate, " +
					"CONCAT(CONCAT(messageId, '|'), messageSequenceId) AS messageId " +
					" FROM messages" +
					" WHERE queue=?" +
					" AND INTRANSIT IS NULL " +
					"  AND multipleMessageStatus=? " +
					" AND valueDate <= ?" +
					" ORDER BY multipleMessageMatchKey";								
			}
			else
			{			
			sql = "SELECT multipleMessageMatchKey, currencyCode, valueDate, " +
					"(RTRIM(CAST(messageID as char(12))) || '|' || RTRIM(CAST(messageSequenceId as char(12)))) AS messageId " +
					" FROM messages" +
					" WHERE queue=?" +
					" AND INTRANSIT IS NULL " +
					"  AND multipleMessageStatus=? " +
					" AND valueDate <= ?" +
					" ORDER BY multipleMessageMatchKey";
			}

			String mapping = "multipleMessageMatchKey, currencyCode, valueDate, messageId AS components.messageId";
			// These rows also carry currencyCode and valueDate next to the nested message IDs, for
			// use by the filter below.
			List components=(List)jdbcTemplate.query(sql, new Object [] {inputNode, STATUS_POTENTIAL, tomorrow}, new StructuredResultReader(jdbcTemplate, mapping));
			List filteredComponents = new ArrayList();

			if (logger.isDebugEnabled())
				logger.debug(Codec.structuredListToString(">cutoff components", components));
			for (Iterator i = components.iterator(); i.hasNext(); )
			{
				String currencyCode = null;
				Map currencyMap = null;
				Map row = (Map)i.next();
				currencyCode = (String)row.get("currencyCode");
				String valueDate = (String)row.get("valueDate");
				// Rows with no currency or value date are skipped, as are rows whose currency is
				// missing from currencyList or has no cutoff time.
				if (Text.isBlank(currencyCode) || Text.isBlank(valueDate))
					continue;

				currencyMap = (Map)Codec.getStructuredListItem(currencyList, "ISOCODE", currencyCode);
				// couldn't find currency details
				if (currencyMap==null)
					continue;

				String timezone = (String)currencyMap.get("TIMEZONE");
				String cutOffTime = (String)currencyMap.get("CUTOFFTIME");

				// being defensive, use system defaults if not set at all
				if (Text.isBlank(timezone))
				{
					valueDateFormat.setTimeZone(TimeZone.getDefault());
					cutoffTimeFormat.setTimeZone(TimeZone.getDefault());
				}
				else
				{
					valueDateFormat.setTimeZone(TimeZone.getTimeZone(timezone));
					cutoffTimeFormat.setTimeZone(TimeZone.getTimeZone(timezone));
				}

				// cut off time not set
				if (Text.isBlank(cutOffTime))
					continue;

				// Today's date and time are formatted in the currency's zone so that they can be
				// compared with the stored values as strings.
				String valueDateInThisTimezone = valueDateFormat.format(now);
				String timeInThisTimezone = cutoffTimeFormat.format(now);

				// yyyyMMdd strings sort in date order, so this string comparison takes value dates
				// of today or earlier in that zone.
				if (valueDate.compareTo(valueDateInThisTimezone) <= 0)
				{
					logger.debug("Adding " + currencyCode + "/" + valueDate + ", since valueDate of messages (" + valueDate + ") <= valueDateInThisTimeZone (" + valueDateInThisTimezone + " for tz " + timezone + ")");
					// The comparison is on strings: with cutoff 16:30, the time 16:30:05 compares
					// greater because it shares that prefix and is longer, so the row is taken;
					// 16:29:59 compares lower and is skipped.
					if (timeInThisTimezone.compareTo(cutOffTime) > 0)
					{

						logger.debug("timeInThisTimeZone (" + timeInThisTimezone + ") is after the cutoff time (" + cutOffTime + ")");

						filteredComponents.add(row);
					}
					else
						logger.debug("timeInThisTimeZone (" + timeInThisTimezone + ") is not after the cutoff time (" + cutOffTime + "); skipping");
				}
			}

			if (logger.isDebugEnabled())
				logger.debug(Codec.structuredListToString(">filtered cutoff components", filteredComponents));
			if (filteredComponents.size() > 0)
			{
				try {
					// The filtered rows are processed as a cutoff batch, so partly filled
					// multiples are sent.
					reachedCommitThreshold = processMultiples(filteredComponents, true, startTime);
				} catch (MeridianException me) {
					throw (IllegalStateException)new IllegalStateException("MeridianException caught whilst processing multiple message").initCause(me);
				}
			}
		}

		// F4 - find all messages at instance count limits
		if (!reachedCommitThreshold)
		{
			// F4 counts pending messages per match key and type and keeps the keys whose count has
			// reached the limit for the target type: MT103 against maxComponentsMT102, MT202
			// against maxComponentsMT203 and MT210 against maxComponentsMT210.
			sql = "SELECT multipleMessageMatchKey, externalMessageType, count(*) AS components" +
						 " FROM messages" +
						 " WHERE queue=?" +
						 " AND inTransit IS NULL" +
						 " AND multipleMessageStatus=?" +
						 " GROUP BY multipleMessageMatchKey, externalMessageType " +
						 " HAVING (count(*) >= " + maxComponentsMT102 + " AND externalMessageType='MT103') " +
						 "    OR (count(*) >= " + maxComponentsMT203 + " AND externalMessageType='MT202') " +
						 "    OR (count(*) >= " + maxComponentsMT210 + " AND externalMessageType='MT210')";
			List matchKeys = jdbcTemplate.queryForList(sql, new Object [] {inputNode, STATUS_POTENTIAL});

			// remove null values before totaling up count
			List justKeys = Codec.getStructuredListColumn(matchKeys, "MULTIPLEMESSAGEMATCHKEY");
			// Null match keys are dropped from justKeys, so they are not bound as IN list
			// parameters.
			for(Iterator keyIterator = justKeys.iterator(); keyIterator.hasNext(); )
			{
				if ( keyIterator.next()==null)
					keyIterator.remove();
			}

			if (matchKeys.size() > 0)
			{
				if (logger.isDebugEnabled())
				{
					logger.debug("performService(): reachedCommitThreshold = false. Checking to see if any 102s, 203s or 210s have exceeded instance counts.\n" +
							"The sql statement: " + sql + " returned " + matchKeys.size() + " rows.\n" +
							Codec.structuredListToString("multipleMessageMatchKey", justKeys));
				}

				if (isSqlServer)
				{
				
				sql = "SELECT multipleMessageMatchKey, " + 
						"(CAST(messageId AS VARCHAR(12)) + '|' + CAST(messageSequenceId AS VARCHAR(12))) AS messageId " + 
						" FROM messages " +
						" WHERE queue = '" + inputNode + "' " +
						"  AND inTransit IS NULL " +
						"  AND multipleMessageStatus = '" + STATUS_POTENTIAL + "' " +
						"  AND multipleMessageMatchKey IN (";					
				}
				else if (isOracle)
				{
				sql = "SELECT multipleMessageMatchKey, " + 
						"CONCAT(CONCAT(messageId, '|'), messageSequenceId) AS messageId " + 
						" FROM messages " +
						" WHERE queue = '" + inputNode + "' " +
						"  AND inTransit IS NULL " +
						"  AND multipleMessageStatus = '" + STATUS_POTENTIAL + "' " +
						"  AND multipleMessageMatchKey IN (";								
				}
				else
				{						
				sql = "SELECT multipleMessageMatchKey, " + 
						"(RTRIM(CAST(messageID as char(12))) || '|' || RTRIM(CAST(messageSequenceId as char(12)))) AS messageId " + 
						" FROM messages " +
						" WHERE queue = '" + inputNode + "' " +
						"  AND inTransit IS NULL " +
						"  AND multipleMessageStatus = '" + STATUS_POTENTIAL + "' " +
						"  AND multipleMessageMatchKey IN (";
				}
				// One placeholder per key, e.g. three keys give IN (?,?,?); they are bound from
				// justKeys in the same order.
				for(int keyIndex = 0; keyIndex < justKeys.size(); keyIndex++)
					sql += (keyIndex == 0 ? "" : ",") + "?";
				sql += ") ORDER BY multipleMessageMatchKey";
				if (logger.isDebugEnabled())
					logger.debug("performService(): About to query the database using sql: " + sql);

				String mapping = "multipleMessageMatchKey,messageId AS components.messageId";
				List components=((List)jdbcTemplate.query(sql, justKeys.toArray(), new StructuredResultReader(jdbcTemplate, mapping)));

				if (logger.isDebugEnabled())
					logger.debug(Codec.structuredListToString("count components", components));
				try {
					// Not a cutoff batch: full multiples are sent, and any partial group left over
					// for a key is written back to the input node.
					reachedCommitThreshold = processMultiples(components, false, startTime);
				} catch (MeridianException me) {
					throw (IllegalStateException)new IllegalStateException("MeridianException caught whilst processing multiple message").initCause(me);
				}
			}
		}

		logger.debug("MultipleMessageService done");
		return 101;
	}

	/**
	 * Delegates to getTaskFacadeSpringBean; processMultiples calls this once per batch and hands
	 * the facade to each handler it creates.
	 */
	private TaskFacade getTaskFacade() throws RepositoryCacheException, IllegalStateException
	{
		return getTaskFacadeSpringBean() ;
	}

	/**
	 * Used for copying fields: a MessageException on the read gives null instead of stopping the
	 * copy.
	 */
	private String getString(Message message, String fieldName)
	{
		try
		{
			return message.getString(fieldName);
		}
		catch (MessageException me)
		{
			return null;
		}
	}

	// returns true if the message processing should stop due to time-out
	private boolean processMultiples(List components, boolean isCurrencyCutoff, long startTime) throws MeridianException
	{
		// Works through each match-key entry: reads its messages, adds them one by one to a
		// multiple built by the handler for the first message's type, transmits each multiple when
		// it overflows, and at the end transmits or reverts the last one. Returns true as soon as
		// the commit threshold is exceeded, leaving the remaining entries for the next prompt.
		TaskFacade taskFacade = getTaskFacade();

		try
		{
			for (Iterator i=components.iterator(); i.hasNext(); )
			{
				// Checked before each entry; e.g. with the default 90000 ms, a run that started 91
				// seconds ago stops here.
				if (System.currentTimeMillis() - startTime > commitThreshold)
				{
					logger.warn("Warning: transaction timeout reached; multiple processing deferred to next prompt");
					return true;
				}
				logger.debug("timeout is now '" + (System.currentTimeMillis() - startTime) + "'; has not exceeded '" + commitThreshold + "'; continuing...");


				Map matchDetails = (Map)i.next();
				String matchKey = (String)matchDetails.get("multipleMessageMatchKey");
				// The IDs are the messageId|messageSequenceId strings built by the SQL.
				List messageIds = Codec.getStructuredListColumn((List)matchDetails.get("components"), "messageId");

				// get all the message bodies from the runtime
				List messages = new ArrayList();
				Message compoundMessage = null;
				String externalMessageType = "";
				MultipleMessageHandler multipleMessageHandler = null;
				for (Iterator j=messageIds.iterator(); j.hasNext(); )
				{
					// get message object for this component
					String messageId = (String)j.next();
					Message message;
					try {
						// A message whose fetch throws MeridianException is logged and skipped,
						// and the group carries on without it.
						message = taskFacade.getMessage(inputNode, messageId);
					} catch (MeridianException me) {
						logger.warn("Warning: messageId '" + messageId + "' no longer part of multiple message (matchKey='" + matchKey + "')");
						continue;
					}

					// Only the first readable message of the entry chooses the handler; later
					// multiples for this entry are created by the same handler whatever their
					// ExternalMessageType.
					if (compoundMessage == null)
					{
						externalMessageType = this.getString(message, "ExternalMessageType");
						// Any type other than MT103, MT202 or MT210 stops the whole run with
						// UnsupportedOperationException.
						if (externalMessageType.equals("MT103"))
							multipleMessageHandler = new MT103MessageHandler(taskFacade, maxComponentsMT102, maxSizeMT102);
						else if (externalMessageType.equals("MT202"))
							multipleMessageHandler = new MT202MessageHandler(taskFacade, maxComponentsMT203, maxSizeMT203);
						else if (externalMessageType.equals("MT210"))
							multipleMessageHandler = new MT210MessageHandler(taskFacade, maxComponentsMT210, maxSizeMT210);
						else
							throw new UnsupportedOperationException("ExternalMessageType '" + externalMessageType + "' not implemented");
						compoundMessage = multipleMessageHandler.createMultiple(message);
					}

					try {
						// On success the source message is kept in messages so that it can later
						// be transmitted as a component or written back.
						multipleMessageHandler.addComponent(compoundMessage, message);
						// preserve component message for end of loop
						messages.add(message);
					} catch (MessageSizeExceededException msee) {
						// complete multiple message with details
						multipleMessageHandler.finishMultiple(compoundMessage);
						// this code sends the compound message and each of the standalone messages
						transmitMultiple(compoundMessage, messages);
						// we need a new multiple message (since this current one is full
						// if the multiple only has one component then transmitMultiple(...)
						// just goes ahead and transmits that
						compoundMessage = null;
						messages.clear();
						// okay try adding that component again before moving on to the
						// next message that we need to pick up
						if (System.currentTimeMillis() - startTime > commitThreshold)
						{
							// The current message belongs to no multiple at this point, so before
							// returning it is written back with putMessage to the queue named in
							// its own Queue field.
							putMessage(message.getString("Queue"), message);
							logger.warn("Warning: transaction timeout reached; multiple processing deferred to next prompt");
							return true;
						}
						logger.debug("timeout is now '" + (System.currentTimeMillis() - startTime) + "'; has not exceeded '" + commitThreshold + "'; continuing...");

						// construct a new compound message; complete it and transmit it
						// with that component occupying a single-message multiple message
						compoundMessage = multipleMessageHandler.createMultiple(message);
						// Tries the same message again as the first component of a fresh multiple;
						// the inner catch handles a message that does not fit even on its own.
						try {
							multipleMessageHandler.addComponent(compoundMessage, message);
							// preserve component message for end of loop
							messages.add(message);
						} catch (MessageSizeExceededException msee2) {
							// this is the case where a valid standalone message actually exceeds the
							// max size of a multiple i.e. not enough room for even one
							logger.warn("Warning: one message (ID=" + message.getField("MessageID").getDouble() + ") has exceeded multiple size limits; sending as individual");
							// complete multiple message with details
							multipleMessageHandler.finishMultiple(compoundMessage);
							// transmit the standalone message
							transmitMultiple(compoundMessage, messages);
							// now just get the next message in line
							compoundMessage = null;
							messages.clear();
							if (System.currentTimeMillis() - startTime > commitThreshold)
							{
								putMessage(message.getString("Queue"), message);
								logger.warn("Warning: transaction timeout reached; multiple processing deferred to next prompt");
								return true;
							}
							logger.debug("timeout is now '" + (System.currentTimeMillis() - startTime) + "'; has not exceeded '" + commitThreshold + "'; continuing...");
							// start a fresh multiple for the next message
							compoundMessage = multipleMessageHandler.createMultiple(message);
						}
					} catch (MeridianException me) {
						// A MeridianException from anything in this block ends the run as
						// IllegalStateException.
						throw (IllegalStateException)new IllegalStateException("Could not create component block for multiple message").initCause(me);
					}
				}

				// Worked case with maxComponents 10 and 23 messages: adding the 11th and the 21st
				// overflows, each time sending a full multiple of 10, so 3 remain here. A cutoff
				// batch sends those 3 as a multiple, while a count batch writes them back to the
				// input node. With exactly 20 messages the last multiple is full and is sent
				// either way.
				if (messages.size() > 0)
				{
					// transmit the last message if it isn't an individual (under
					// normal circumstances) or if it is an individual transmit
					// if the currency cutoff applies (always make sure we get a
					// message away on time)
					if (isCurrencyCutoff || (multipleMessageHandler.getComponents(compoundMessage) == multipleMessageHandler.maxComponents))
					{
						// complete multiple message with details, and transmit
						multipleMessageHandler.finishMultiple(compoundMessage);
						transmitMultiple(compoundMessage, messages);
					} else {
						// multiple not full and no cutoff applies; put the messages back
						revertMultiple(messages);
					}
				}

				// Also checked after each entry, so this check never stops an entry halfway.
				if (System.currentTimeMillis() - startTime > commitThreshold)
				{
					logger.warn("Warning: transaction timeout reached; multiple processing deferred to next prompt");
					return true;
				}
				logger.debug("timeout is now '" + (System.currentTimeMillis() - startTime) + "'; has not exceeded '" + commitThreshold + "'; continuing...");
			}
			// false means every entry was handled within the threshold.
			return false;
		} catch (RemoteException re) {
			// A RemoteException from the facade or from putMessage ends the run as
			// IllegalStateException.
			throw (IllegalStateException)new IllegalStateException("RemoteException occurred in multiple message processing").initCause(re);
		}
	}

	/**
	 * Writes each given message back onto the input node, where a later run can select it again.
	 */
	public void revertMultiple(List components) throws MeridianException, RemoteException
	{
		try {
			logger.debug("Reverting " + components.size() + " messages back onto " + inputNode + " queue");

			for( Iterator i = components.iterator(); i.hasNext(); )
			{
				Message component = (Message)i.next();
				putMessage(inputNode, component);
			}
		} catch (RemoteException re) {
			throw (IllegalStateException)new IllegalStateException("RemoteException caught within container").initCause(re);
		}
	}

	/**
	 * A single component is not wrapped and is sent alone with status I. Otherwise the multiple is
	 * written first, because its new MessageID, returned by putMessage, is stamped on each
	 * component before that component is written to the sent-as-multiple node with status C.
	 */
	public void transmitMultiple(Message multipleMessage, List components) throws MeridianException
	{
		try
		{
			// Reached, e.g., when a cutoff group held only one message, so its multiple has a
			// single component.
			if (components.size() == 1)
			{
				Message component = (Message)components.get(0);
				component.setField("MultipleMessageStatus", STATUS_INDIVIDUAL);
				component.setField("Network", "SWIFT");
				component.setField("Direction", "O");
				putMessage(transmitNode, component);
			}
			else
			{
				// set up and write multiple message
				multipleMessage.setField("Network", "SWIFT");
				multipleMessage.setField("Direction", "O");
				multipleMessage.setField("MultipleMessageStatus", STATUS_MULTIPLE);
				String multipleHostId = multipleMessage.getString("HostID");
				// use the configured transmit host if HostID isn't set
				if (multipleHostId == null || multipleHostId.equals(""))
					multipleMessage.setField("HostID", transmitHostID);
				// HostID falls back to the configured TransmitHostID only when the multiple copied
				// none from its first component.
				Message newMessage_write = putMessage(transmitNode, multipleMessage);
				// putMessage returns the stored message; its MessageID, held as a double, is
				// truncated to a long here.
				long multipleMessageId = (long)newMessage_write.getDouble("MessageID");

				logger.error("Transmitted multiple message; new ID =" + multipleMessageId);

				// set up and write component messages
				for (Iterator i = components.iterator(); i.hasNext(); )
				{
					Message component = (Message)i.next();
					component.setField("MultipleMessageStatus", STATUS_COMPONENT);
					// Links the component to its multiple by the ID just assigned.
					component.setField("MultipleMessageID", new Double(multipleMessageId).doubleValue());
					putMessage(sentAsMultipleNode, component);
				}
			}
		} catch (RemoteException re) {
			throw (IllegalStateException)new IllegalStateException("RemoteException caught within container").initCause(re);
		}
	}

	/**
	 * Waits one second, ignoring interruption, and returns 100, which the log line reports as
	 * PROMPT.
	 */
	@Override
	public int doRecover(String objName) throws RemoteException
	{
		int rc = 100;
		logger.info("MultipleMessageService.recover()");

		try
		{
			Thread.sleep(1000);
		}
		catch (InterruptedException e)
		{
		}


		logger.info("MultipleMessageService, returning PROMPT");
		return rc;
	}

    /**
     * Reads a configuration item. An exception or a blank value both give null, with an error
     * logged, and initialiseService treats that null as missing.
     */
    public String getProperty(String propertyId)
	{
		String result = null;
		try	{
			result = getConfigurationItem(propertyId);
		} catch (Exception e)	{
		}
		if (Text.isBlank(result))
		{
			logger.error("Missing required property '" + propertyId + "'");
			result = null;
		}
		return result;
	}

    /**
     * Codes returned by getDatabase and compared in performService to choose the SQL dialect.
     */
    protected static final int DATABASE_DB2 = 0;
    protected static final int DATABASE_ORACLE9 = 1;
    protected static final int DATABASE_SQLSERVER = 2;

    
    /**
     * Maps the vendor reported by DatasourceContext to these codes; DB2 and DB2_LUW share one
     * code. An unrecognised vendor throws IllegalStateException, which the TransactionalException
     * handler in performService does not catch.
     */
    protected int getDatabase() throws TransactionalException {
    	final DatabaseVendor dbVendor = DatasourceContext.getPaymentManagerDatabaseVendor() ;
    	switch(dbVendor) {
    	case MSSQLSERVER:
    		return DATABASE_SQLSERVER;
    	case ORACLE:
    		return DATABASE_ORACLE9;
    	case DB2_LUW:
    	case DB2:
    		return DATABASE_DB2;
    	default:
    		throw new IllegalStateException("Cancellation on database not implemented for unknown database vendor '" + dbVendor + "'");
    	}
    }
    
}
