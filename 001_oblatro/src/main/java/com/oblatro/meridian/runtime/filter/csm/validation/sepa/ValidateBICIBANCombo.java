/*
 * Checks, when the BIC/IBAN combination feature is on for the message, that the debtor agent BIC
 * and debtor account belong to the same banking group in the SWIFTRef directory data, and then
 * does the same for the creditor pair. execute reads the flag and has initialize load the four
 * values into instance fields through a pacs message adapter. It then calls isDebtorValid and
 * isCreditorValid, which pass a pair straight through when either half is blank.
 * validateBICIBANCombo looks up the BIC's directory entry, derives the country code and national
 * id from the IBAN using that country's IBAN structure, and compares group parent keys.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.sepa;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.util.SWIFTUtil;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.AbstractPacsMessageAdapter;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlusByBic;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEIbanPlusByIbanIsoCodeAndIbanNatId;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEIbanStructureByIbanCountry;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;
import com.oblatro.meridian.userapi.domainobjects.swiftref.IbanStructure;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each bean lookup its own instance. This matters because the BIC and IBAN
 * fields hold per-message state between initialize and the validity checks.
 */
@Component
@Scope("prototype")
public class ValidateBICIBANCombo extends AbstractCommand {

	private static final Logger logger = Logger.getLogger(ValidateBICIBANCombo.class);
	/**
	 * The same result key is used for both the debtor and the creditor alert; the alert type tells
	 * which side failed.
	 */
	public static final String BIC_IBAN_COMBO_VALIDATION_FAILURE = "BIC_IBAN_COMBO_VALIDATION_FAILURE";
	private static final String GENERIC_ERROR_FOR_CLASS = "Exception occured during SEPA BIC IBAN Combo Validation";
	private static final int COUNTRY_CODE_INDEX_START = 0;
	private static final int COUNTRY_CODE_INDEX_END = 2;
	
	/**
	 * Set by initialize on every enabled execute call and overwritten by the next message. Read
	 * only by isDebtorValid and isCreditorValid.
	 */
	private String debtorBIC;
	private String debtorIBAN;
	private String creditorBIC;
	private String creditorIBAN;
	
	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;
	
	/**
	 * This command validates the BIC-IBAN combination in debtor agent and creditor agent 
	 * This is done only if the extension is enabled
	 */
	@Override
	public ChainResult execute(Object... args) throws CommandException {
		ChainResult chainResult = new ChainResult();
		Message msg = (Message) args[0];
		// NEXT is the default outcome, so a disabled feature or a pair that passes lets the chain
		// continue.
		chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);
		
		boolean isExtensionEnabled;
		try {
			// The flag is checked before initialize, so with the feature off no adapter is built
			// and no directory lookup happens. A MeridianException from the flag check is logged
			// and rethrown as CommandException.
			isExtensionEnabled = Feature.BIC_IBAN_COMBO_VALIDATION_FOR_AGENTS.isOn(msg);
			if (!isExtensionEnabled) { return chainResult; }
		} catch (MeridianException e) {
			logger.error(GENERIC_ERROR_FOR_CLASS);
			throw new CommandException(GENERIC_ERROR_FOR_CLASS, e);
		}
		
		initialize(msg);
		
		// The debtor is checked first. On failure the creditor pair is never looked up, only the
		// debtor alert is added, and the status becomes STOP.
		if (!isDebtorValid()) {
			chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
			chainResult.add(BIC_IBAN_COMBO_VALIDATION_FAILURE, AlertType.DebtorBicIbanComboValidationFailure);
			return chainResult;
		}
		
		if (!isCreditorValid()) {
			chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
			chainResult.add(BIC_IBAN_COMBO_VALIDATION_FAILURE, AlertType.CreditorBicIbanComboValidationFailure);
			return chainResult;
		}
		return chainResult;
	}
	
	/**
	 * Retrieve creditor and debtor BIC and IBAN
	 * @param msg
	 * @throws CommandException
	 */
	private void initialize(Message msg) throws CommandException {
		try {
			AbstractPacsMessageAdapter pacsMessageAdapter = (AbstractPacsMessageAdapter) pacsMessageAdapterFactoryImpl
					.getPacsMessageAdapter((XmlMessage) msg);
			
			// BICs are passed through SWIFTUtil.makeBIC11, while account values are kept as
			// delivered; the later substring logic treats each account as an IBAN.
			debtorBIC = SWIFTUtil.makeBIC11(pacsMessageAdapter.getDebtorBIC());
			debtorIBAN = pacsMessageAdapter.getDebtorAccount();
			creditorBIC = SWIFTUtil.makeBIC11(pacsMessageAdapter.getCreditorBIC());
			creditorIBAN = pacsMessageAdapter.getCreditorAccount();
		} catch (MessageException me) {
			logger.error(GENERIC_ERROR_FOR_CLASS);
			throw new CommandException(GENERIC_ERROR_FOR_CLASS, me);
		}
	}
	
	/**
	 * Checks if Debtor BIC and IBAN are Valid
	 * @return
	 */
	private boolean isDebtorValid() {
		// Missing data is not a failure: a blank BIC or a blank IBAN makes the pair count as
		// valid, so only complete pairs are checked.
		if (Text.isBlank(debtorBIC) || Text.isBlank(debtorIBAN)) {
			return true;
		} else {
			return validateBICIBANCombo(debtorBIC, debtorIBAN);
		}
	}
	
	/**
	 * Checks if Creditor BIC and IBAN are Valid
	 * @return
	 */
	private boolean isCreditorValid() {
		if (Text.isBlank(creditorBIC) || Text.isBlank(creditorIBAN)) {
			return true;
		} else {
			return validateBICIBANCombo(creditorBIC, creditorIBAN);
		}
	}
	
	/**
	 * Core implementation of Validation
	 * @param bic
	 * @param iban
	 * @return
	 */
	public boolean validateBICIBANCombo(String bic, String iban) {
		// Returns false when the BIC is unknown, when the IBAN yields no national id or no
		// directory rows, or when the BIC's group parent key is blank. Otherwise it returns true
		// only if some IBAN row shares that parent key.
		BankDirectoryPlus bdpByBic = getBankDirectoryPlusByBic(bic);
		if (bdpByBic == null) {
			logger.info("ValidateBICIBANCombo.getBankDirectoryPlusByBic not found : bic = " + bic);
			return false;
		}
		
		List<BankDirectoryPlus> bdpArrayByIban = getBankDirectoryPlusArrayByIban(iban);
		if (bdpArrayByIban == null || bdpArrayByIban.size() < 1) {
			logger.info("ValidateBICIBANCombo.getBankDirectoryPlusByIban not found : iban = " + iban);
			return false;
		}
		
		String parentKeyUsingBic = bdpByBic.getGroupparentkey();
		
		if (Text.isBlank(parentKeyUsingBic)) {
			return false;
		}
		
		boolean parentKeyFound = false;
		
		// Rows with blank parent keys are skipped, and the loop stops at the first equal key. For
		// example, a BIC key G1 checked against IBAN rows with keys blank, G2 and G1 succeeds on
		// the third row.
		for (BankDirectoryPlus bdp : bdpArrayByIban) {
			final String parentKeyUsingIbanResult = bdp.getGroupparentkey();
			if (Text.isBlank(parentKeyUsingIbanResult)) {
				continue;
			}
			
			if (parentKeyUsingIbanResult.equals(parentKeyUsingBic)){
				parentKeyFound = true;
				break;
			}
		}
		
		return parentKeyFound;
	}
	
	/**
	 * Returns BankDirectoryPlus object based on Country Code and National Identifier  
	 * @param iban
	 * @return
	 */
	private List<BankDirectoryPlus> getBankDirectoryPlusArrayByIban(String iban) {
		// Both the country code and the national id are cut from the IBAN. When Text.isBlank holds
		// for the national id, the directory search is skipped and null is returned, which
		// validateBICIBANCombo reports as not found.
		final String countryCodeFromIban = computeCountryCode(iban);
		final String ibanNatIdFromIban = computeIbanNatId(iban);
		
		if(Text.isBlank(ibanNatIdFromIban)) {
			return null;
		}
		
		return getBankDirectoryPlusByCountryCodeAndIbanNatId(countryCodeFromIban, ibanNatIdFromIban);
	}
	
	/**
	 * Returns BankDirectoryPlus object based on BIC
	 * @param bic
	 * @return
	 */
	private BankDirectoryPlus getBankDirectoryPlusByBic(String bic) {
		QBEBankDirectoryPlusByBic qbe = new QBEBankDirectoryPlusByBic();
		qbe.setBic(bic);
		return BankDirectoryPlus.read(qbe);
	}
	
	/**
	 * Returns BankDirectoryPlus object based on Country Code and National Identifier
	 * @param countryCode
	 * @param ibanNatId
	 * @return
	 */
	private List<BankDirectoryPlus> getBankDirectoryPlusByCountryCodeAndIbanNatId(String countryCode, String ibanNatId) {
		final QBEIbanPlusByIbanIsoCodeAndIbanNatId qbe = new QBEIbanPlusByIbanIsoCodeAndIbanNatId();
		qbe.setIbanIsoCountryCode(countryCode);
		qbe.setIbanNatId(ibanNatId);
		// The raw List cast lets the untyped find result be returned as the BankDirectoryPlus rows
		// matching both country and national id.
		return (List) BankDirectoryPlus.find(qbe);
	}
	
	/**
	 * Return IbanStructure object based on Country Code
	 * @param countryCode
	 * @return
	 */
	private IbanStructure getIbanStructureByCountryCode(String countryCode) {
		final QBEIbanStructureByIbanCountry qbe = new QBEIbanStructureByIbanCountry();
		qbe.setIbanCountry(countryCode);
		final IbanStructure ibanStructure = IbanStructure.read(qbe); 
		return ibanStructure;
	}
	
	/**
	 * This returns National Identifier for given IBAN by fetching related information from IbanStructure object
	 * @param iban
	 * @return
	 */
	private String computeIbanNatId(String iban) {
		String countryCode = computeCountryCode(iban);
		IbanStructure ibanStructure = getIbanStructureByCountryCode(countryCode);
		if (ibanStructure == null) {
			return null;
		}
		// Structure positions are stored as strings; a non-numeric value makes Integer.parseInt
		// throw NumberFormatException out of the command.
		int bankIdPos = Integer.parseInt(ibanStructure.getBankidpos());
		int ibanNatIdLen = Integer.parseInt(ibanStructure.getIbannatidlen());
		
		// Zero or negative values give no usable national id, so null is returned instead of
		// cutting the IBAN.
		if (bankIdPos < 1 || ibanNatIdLen < 1) {
			return null;
		}
		
		// bankidpos is one-based. With position 5 and length 8, the substring runs from index 4 up
		// to index 12, which are the IBAN's 5th to 12th characters. An IBAN shorter than that end
		// index makes substring throw.
		int ibanNatIdStartIndex = bankIdPos - 1;
		int ibanNatIdEndIndex = bankIdPos + ibanNatIdLen - 1;
		
		return iban.substring(ibanNatIdStartIndex, ibanNatIdEndIndex);
	}
	
	/**
	 * Returns the Country Code from the given IBAN
	 * @param iban
	 * @return
	 */
	private String computeCountryCode(String iban) {
		// The first two characters of the IBAN are taken as the country code. A non-blank IBAN of
		// fewer than two characters makes substring throw StringIndexOutOfBoundsException.
		return iban.substring(COUNTRY_CODE_INDEX_START,COUNTRY_CODE_INDEX_END);
	}
}
