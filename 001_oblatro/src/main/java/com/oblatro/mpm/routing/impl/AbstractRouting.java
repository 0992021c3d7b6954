package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.runtime.filter.account.AccountCheckInformation;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.filter.FilterAuditWriter;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;
import com.oblatro.mpm.routing.Routing;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

public abstract class AbstractRouting implements Routing {

	public static final String _revision = "$Id: AbstractRouting.java,v 1.11 2014-08-05 11:47:59 jdoe Exp $";

	private Logger log = Logger.getLogger(this.getClass());

	private FilterAuditWriter auditWriter;

	/** Feature code to generate the posting for incoming 103 or 202 and
	 * incoming manual 103 and 202 messages received with SCO or STP.
	 */
	protected static final String GENERATE_POSTING_SWITCH = "CORE000062";

	/** Feature code to auto generate returns e.g. MT196 message
	 */
	protected static final String AUTO_GENERATE_RETURN_SWITCH = "CORE000066";

	/** Use MPM to process messages other than SWIFT incoming
	 */
	protected static final String USE_MPM_FOR_NON_SWIFT_SWITCH = "CORE000067";

	/** Feature code to automatically generate amount hold messages
	 */
	protected static final String GENERATE_AMOUNT_HOLD_SWITCH = "CORE000073";
	/** Feature code to modify the beneficiary account to the posted account
	 */
	protected static final String MODIFY_BENEFICIARY_ACCOUNT = "CORE000074";

	/** Feature code to incoming STP or manual messages based on the presence of a purpose code
	 */
	protected static final String INCOMING_STP_OR_MANUAL_BY_PURPOSECODE = "CORE000075";

	/**Feature code to route pacs.byhost to internal node if Creditor and Debtor accounts are Hostbank. 
	 * defined in OptionalParameter1 */
	protected static final String ROUTEINTERNAL_SAME_CREDITOR_DEBTOR = "CORE000076";

	protected void writeAudit(Message sourceMsg, String auditText, String nextNode) {
		try {
			// The writer is created and initialised lazily on first use unless one was injected
			// through setAuditWriter.
			if (this.auditWriter == null) {
				this.auditWriter = new FilterAuditWriter();
				this.auditWriter.init();
			}
			this.auditWriter.writeAudit(sourceMsg, auditText, nextNode);
			log.debug(".audit: Audit written - '" + auditText + "'");
		} catch (Exception e) {
			log.error("Failed to write audit for message: '" + auditText + "'", e);
		}
	}

	/**
	 * Converts the passed double to a long value.
	 */
	protected long convertToLong(double fromDouble) {
		// longValue truncates toward zero, e.g. 12.99 becomes 12 and -12.99 becomes -12.
		Double dbl = new Double(fromDouble);
		return dbl.longValue();
	}

	/**
	 * Clears the authoriser ID field of the given message by setting it to 'RESET'.
	 */
	protected void clearAuthoriserID(Long messageId) {
		try {

			JdbcTemplate jt = DatasourceContext.getMessageManagerJdbcTemplate();

			log.debug("About to reset AuthoriserID for message " + messageId);

			// The message id is concatenated into the SQL, so a null id produces the text "null"
			// in the WHERE clause.
			String updateSQL = "UPDATE messages set AuthoriserID = 'RESET' WHERE messageId = " + messageId;
			jt.update(updateSQL);

			log.debug("Reset AuthoriserID using sql: " + updateSQL);

		} catch (Exception e) {
			log.error("Could not obtain dataSource for connector 'MessageManagerDB'", e);
		}

	}

	protected String obtainAuthoriserID(Long messageId) {

		try {

			JdbcTemplate jt = DatasourceContext.getMessageManagerJdbcTemplate();

			log.debug("About to get AuthoriserID for message " + messageId);

			String sql = "SELECT AuthoriserID FROM messages WHERE messageId = " + messageId;
			List authList = jt.queryForList(sql);

			// Takes the first row only; with no matching row get(0) throws and the method falls
			// through to return an empty string.
			Map r1 = (Map) authList.get(0);
			// Column key is looked up in upper case as returned by the database driver.
			String auth = (String) r1.get("AUTHORISERID");

			log.debug("Retrieved AuthoriserID: " + auth);

			return auth;

		} catch (Exception e) {
			log.error("Could not obtain dataSource for connector 'MessageManagerDB'", e);
		}

		return "";

	}

	/**
	 * Returns the customer id of the passed message, defaulting to 1 when it is 0.
	 */
	protected long getCustomerId(Message msg) throws DataTypeException, MessageException {

		// The double is cast to long, truncating any fraction.
		long customerId = (long) msg.getDouble("CustomerID");

		// A customer id of 0 falls back to customer 1 so feature switch lookups still have a
		// customer.
		if (customerId == 0) {

			customerId = 1;

		}

		return customerId;
	}

	protected void generatePostingInformation(Message msg) throws MessageException {

		boolean reverseThePosting = AccountCheckInformation.messageRequiresReversePosting(msg);

		if (!reverseThePosting) {

			msg.setField("BookingIndicator", "Booked");

		} else {

			// A reversal marks the booking as reversed and empties the reversal indicator.
			msg.setField("BookingIndicator", "Booking Reversed");
			msg.setField("ReversalIndicator", "");

		}

	}
	
	/**
	 * Checks whether the incoming pacs message (008 and 003) should be routed internally, i.e. the
	 * creditor BIC, debtor BIC and host bank BIC are all the same.
	 * @param message - incoming message
	 * @param hostId - hostid
	 * @param customerId - customer id
	 * @return true or false
	 */
	protected boolean routeInternally(Message message,String hostId, Long customerId)
	{
		boolean routeInternallyPayment = false;
		boolean sameAccount=false;
		PacsMessageAdapter pacsMessageAdapter = null;
		PacsUtil.PacsType pacsType = null;
		try
		{
			// Only when the feature switch is on for this host and customer is the internal check
			// attempted; otherwise the result is false.
			routeInternallyPayment = SwitchableFeatures.isOn(ROUTEINTERNAL_SAME_CREDITOR_DEBTOR, hostId, customerId);
			
		    if(routeInternallyPayment)
		    {
		    	Map optionParamMap = SwitchableFeatures.getOptionalParam(ROUTEINTERNAL_SAME_CREDITOR_DEBTOR, hostId, customerId);
		    	// The host bank BIC comes from the switch's first optional parameter.
		    	String hostBankBIC = (String)optionParamMap.get("OPTIONALPARAMETER1");
		    	
		    	// The cast requires the message to be an XmlMessage; a ClassCastException here is
		    	// not caught by the MeridianException handler.
		    	pacsMessageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);
				pacsType = pacsMessageAdapter.getPacsType();
				
				try
				{ 
					log.debug("AbstractRouting.routeInternally() : ExternalMessageType: "+PacsMessageAdapterFactory.pacsAdapterExists(message.getField("ExternalMessageType").getString()));
					String creditorAcct="";
					String debtorAcct="";
					// Only pacs.003 and pacs.008 variants supply BICs; other types leave both
					// blank, so the result stays false.
					if((pacsType == PacsUtil.PacsType.PACS_003_001_01) ||(pacsType == PacsUtil.PacsType.PACS_008_001_01) ||(pacsType == PacsUtil.PacsType.PACS_003_001_01MPM) ||(pacsType == PacsUtil.PacsType.PACS_008_001_01MPM))
					{
						creditorAcct = pacsMessageAdapter.getCreditorBIC();
						debtorAcct = pacsMessageAdapter.getDebtorBIC();
					}
					// All three BICs must be present; comparison ignores case and requires
					// creditor, debtor and host bank to be equal.
					if (!(Text.isBlank(creditorAcct)) && (!Text.isBlank(debtorAcct)) && (!Text.isBlank(hostBankBIC))){
						if (creditorAcct.equalsIgnoreCase(debtorAcct) && creditorAcct.equalsIgnoreCase(hostBankBIC) ) {
							sameAccount = true;
						}
						else {
							sameAccount = false;
						}
					}
					log.debug("AbstractRouting.routeInternally() is Creditor/Debtor/HostBankBIC : "+creditorAcct + " / "+debtorAcct  + " / "+ hostBankBIC);
				}
				catch(Exception e)
				{
					log.debug("Exception: AbstractRouting.routeInternally() failed to get Creditor/Debtor",e);
				}
				log.debug("AbstractRouting.routeInternally() is Creditor/Debtor Account Equal: "+sameAccount);
		   	}
		}
		catch(MeridianException e1)
		{
			log.debug("Exception encountered : AbstractRouting.routeInternally() "+e1.toString());
			e1.printStackTrace();
		}
		return sameAccount;
	}
	protected void updateInternalPayment(Message message) throws MessageException{
		PacsMessageAdapter pacsMessageAdapter = null;
		PacsUtil.PacsType pacsType = null;
		pacsMessageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);
		pacsType = pacsMessageAdapter.getPacsType();
		// Same pacs types as routeInternally; other types leave the booking action unchanged.
		if((pacsType == PacsUtil.PacsType.PACS_003_001_01) ||(pacsType == PacsUtil.PacsType.PACS_008_001_01) ||(pacsType == PacsUtil.PacsType.PACS_003_001_01MPM) ||(pacsType == PacsUtil.PacsType.PACS_008_001_01MPM)){
			message.setField(Fields.BOOKINGACTION.getName(), "Check Account Contra");
		}
	}
	/**
	 * Sets the value for auditWriter
	 *
	 * @param auditWriter
	 *            The auditWriter to set.
	 */
	public void setAuditWriter(FilterAuditWriter auditWriter) {
		this.auditWriter = auditWriter;
	}

}
