/*
 * Stops the chain with an UnReachableBIC alert when the message's destination BIC has no reachable
 * entry in the bank directory of its clearing network. execute first reads the CSM record named by
 * the message's NETWORK field, and skips the check when that CSM has bank directory validation
 * disabled. Otherwise getReachability builds BankDirectorySearchCriteria from the network, the
 * normalized destination address and the transfer type, and asks BankDirectorySearchService for
 * matching rows.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.sepa;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.BankDirectorySearchCriteria;
import com.oblatro.meridian.userapi.csm.BankDirectorySearchService;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSM;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class ValidateBICReachability extends AbstractCommand {
	
	@Autowired
	MessageAdapterFactory pacsMessageAdapterFactoryImpl;
	
	@Autowired
	BankDirectorySearchService bankDirectorySearchServiceImpl;

	private final Logger logger = Logger.getLogger(ValidateBICReachability.class);
	private static final String BIC_VALIDATION_FAILURE = "BIC_VALIDATION_FAILURE";
	

	@Override
	public ChainResult execute(Object... args) throws CommandException {
		ChainResult chainResult = new ChainResult();
		Message msg = (Message) args[0];
		chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);
		try {
			// The inner try turns any exception from reading the CSM record into a
			// CommandException, so only getReachability's CommonTransactionalException reaches the
			// outer catch.
			try {
				String csmName = msg.getString(Fields.NETWORK.getName());
				QBECSM qbe = new QBECSM();
				qbe.setNetworkName(csmName);
				CSM objCSM = (CSM) CSM.read(qbe);
				if(!objCSM.isBankDirectoryValidationEnabled()){
					return chainResult;
				}
			} catch (Exception e) {
				throw new CommandException("Exception occured when tring to retrieve the CSM object from the database while validating BIC reachability", e);
			}	
			if(!getReachability(msg)){
				chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
				chainResult.add(BIC_VALIDATION_FAILURE, AlertType.UnReachableBIC);
			}
			return chainResult;
		} catch (CommonTransactionalException e) {
			chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
			throw new CommandException("Error occured while validation BIC reachability");
		}
	}

	/**
	 * Checks whether the destination address of the message is reachable in the bank directory of its CSM.
	 */
	public boolean getReachability(Message msg) throws CommonTransactionalException {
		String errMsg;
		try {
			String csmName = msg.getString(Fields.NETWORK.getName());
			long messageId = msg.getMessageId();
			// A blank or null network name is an error rather than a pass, unlike an unsupported
			// message type below.
			if (csmName == null || csmName.trim().length() <= 0) {
				throw new CommonTransactionalException("No CSM identifierid for the message " + messageId);
			}
			
			/**
			 *  Perform Reachability check for only MPMPayment and MPMDebit type messages
			 **/
			String meridianMessageType = msg.getString(Fields.MERIDIANMESSAGETYPE.getName());
			// Any other message type, or a null type, counts as reachable without a directory
			// search, so cancellation or status messages never fail here.
			if (meridianMessageType == null || (!meridianMessageType.equalsIgnoreCase(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType()) 
					&& !meridianMessageType.equalsIgnoreCase(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType()))) {
				return true;
			}
			String destinationAddress = msg.getString(Fields.DESTINATIONADDRESS.getName());
			if(destinationAddress == null || destinationAddress.trim().length() <= 0) {
				throw new CommonTransactionalException("No Destionation Address provided for the message " + messageId + " to perform bank directory validation");
			}
					
			// Length is taken before any adjustment, so the two branches cannot both apply. An
			// 8-character BIC gets XXX appended, giving 11 characters. A 12-character address
			// drops the character at index 9, so ABCDEFGHIJKL becomes ABCDEFGHIKL. Other lengths
			// are searched unchanged.
			int destAddrLength = destinationAddress.length();
			if (destAddrLength == 8) {
				destinationAddress = destinationAddress.concat("XXX");
			}
			if (destAddrLength == 12) {
				destinationAddress = destinationAddress.substring(0, 9) + destinationAddress.substring(10);
			}
			BankDirectorySearchCriteria criteria = new BankDirectorySearchCriteria();
			criteria.setNetworkName(CSMNetwork.stringValueOfIgnoreCase(csmName));
			criteria.setBankIdentifier(destinationAddress);
			// Wildcard search is off, so the identifier must equal a directory entry exactly.
			criteria.setWildCardSearch(false);
			
			// Debits search collection reach filtered by scheme, and payments search credit
			// transfer reach. getScheme returns null when the local instrument is blank, which
			// leaves the scheme unset.
			if(meridianMessageType.equalsIgnoreCase(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType())) {
				criteria.setCreditTransfer(false);
				criteria.setCollection(true);
				String scheme = getScheme(msg);
				criteria.setScheme(scheme);
			} else if(meridianMessageType.equalsIgnoreCase(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType())) {
				criteria.setCollection(false);
				criteria.setCreditTransfer(true);
			}
			// Only reachable entries count, so a known but unreachable BIC yields an empty or null
			// list and the result is false.
			criteria.setReachableOnly(true);
			List<BankDirectoryPlus> bankDirectoryPlusList = (List<BankDirectoryPlus>) 
					bankDirectorySearchServiceImpl.find(criteria);
			logger.debug("Searched BankDirectoryPlus table; got " + ((bankDirectoryPlusList == null) ? "null list" :
                Codec.structuredListToString("Bank Directory List", bankDirectoryPlusList)));
			if(bankDirectoryPlusList == null || bankDirectoryPlusList.isEmpty()) {
				return false;
			} else {
				return true;
			}
		} catch (MessageException e) {
			errMsg = "Exception occured while trying to retrieve values from Message Object for Bank Directory Validation ";
			logger.error(errMsg);
			throw new CommonTransactionalException(errMsg,e);
		} 			
	}
	
	/**
	 * Builds the scheme as SDD, a space and the local instrument, so an instrument X gives SDD X.
	 * A null or blank instrument gives null.
	 */
	private String getScheme(Message message) throws MessageException {
		String scheme = null;
		PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
		String localInstrument = pacsMessageAdapter.getLocalInstrument();
		if(localInstrument != null && localInstrument.trim().length() > 0) {
			scheme = "SDD " + localInstrument;
		}
		return scheme;
	}
	
}
