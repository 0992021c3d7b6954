/*
 * Checks SEPA account numbers in two forms: one reads accounts from a whole message, the other
 * takes an account number and related values directly. The message form returns a single AlertType
 * or null. It checks, in order, the IBAN validator and then the BIC/IBAN combination command when
 * its feature switch is on. For the two MPM adapter types it then checks whether the debtor and
 * creditor IBAN country prefixes belong to a CSM with the message's network name, stopping at the
 * first failure. The field form collects its failures in a list. Autowired collaborators fall back
 * to AppContextManager lookups when injection left them null.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.sepa;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.accountNumber.AccountNumberValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.accountNumber.CSMIBANValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.accountNumber.CSMIBANValidatorHelper;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.AbstractPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMPaymentPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSMByCountry;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class SEPAValidateAccountNumber implements AccountNumberValidator {

	private static final Logger LOGGER = LoggerFactory.getLogger(SEPAValidateAccountNumber.class);

	@Autowired
	private CSMIBANValidatorHelper csmIbanValidatorHelper;
	
	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;
	
	@Autowired
	private CSMIBANValidator csmIbanValidator;
	
	@Autowired
	private ValidateBICIBANCombo validateBicIbanCombo;
	
	private AbstractPacsMessageAdapter abstractPacsMessageAdapter;

	@Override
	public AlertType validate(Message msg) throws TransactionalException {
		if(csmIbanValidator==null){
			csmIbanValidator = AppContextManager.getBean(CSMIBANValidator.class);
		}
		// An IBAN failure returns immediately, so later checks never run for that message.
		AlertType alertType = csmIbanValidator.validate(msg);

		if (alertType != null) {
			return alertType;
		}

		List<AlertType> bicIbanComboList = new ArrayList<AlertType>();
		try {
			if(Feature.BIC_IBAN_COMBO_VALIDATION_FOR_AGENTS.isOn(msg)){

				if (validateBicIbanCombo == null) {
					validateBicIbanCombo = AppContextManager.getBean(ValidateBICIBANCombo.class);
				}

				ChainResult chainResult = validateBicIbanCombo.execute(msg);

				// We only add the alert if the chain is set to stop or error. 
				// If the chain is set to fail, there is really no issue with 
				// the validation
				if (chainResult.getChainStatus() == ChainResult.ChainStatus.ERROR
						|| chainResult.getChainStatus() == ChainResult.ChainStatus.STOP) {
					// The cast assumes the value stored under this key is an AlertType.
					bicIbanComboList.add((AlertType) chainResult.get(
							"BIC_IBAN_COMBO_VALIDATION_FAILURE"));
				}
			}
		}catch (MeridianException e) {
			// A failed feature lookup is only logged, and processing continues as if the combo
			// check were off.
			LOGGER.warn("Could not lookup switchable feature - "+Feature.BIC_IBAN_COMBO_VALIDATION_FOR_AGENTS.getCode());
		}

		// Only the first combo alert is returned; at most one is ever added to this list.
		if(bicIbanComboList != null && bicIbanComboList.size()>0){
			return bicIbanComboList.get(0);
		}
		
		if(pacsMessageAdapterFactoryImpl==null){
			pacsMessageAdapterFactoryImpl = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class);
		}
		abstractPacsMessageAdapter = (AbstractPacsMessageAdapter)
				pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) msg);

		// Country checks apply only to the two MPM adapter types; other adapters go straight to
		// the null result.
		if(abstractPacsMessageAdapter instanceof MPMPaymentPacsMessageAdapter||
				abstractPacsMessageAdapter instanceof MPMDirectDebitPacsMessageAdapter){
			String debtor = abstractPacsMessageAdapter.getDebtorAccount();
			String creditor = abstractPacsMessageAdapter.getCreditorAccount();
			String network = msg.getString(Fields.NETWORK.getName());

			boolean isOK = debtor!=null&&!debtor.isEmpty();
			if(isOK){
				// The first two characters of the IBAN are taken as its country code, e.g. an
				// account starting DE89 gives DE, which must map to a CSM whose network name
				// equals the message's NETWORK field.
				String debtorIbanCountry = debtor.substring(0,2);
				if(debtorIbanCountry!=null){
					if(!validateCountry(debtorIbanCountry, network)){
						return AlertType.CountryValidationFailure;
					}
				}
			}

			isOK = creditor!=null&&!creditor.isEmpty();
			if(isOK){
				String creditorIbanCountry = creditor.substring(0,2);
				if(creditorIbanCountry!=null){
					if(!validateCountry(creditorIbanCountry, network)){
						return AlertType.CountryValidationFailure;

					}
				}
			}
		}

		return null;
	}

	@Override
	public List<AlertType> validate(String network, String accountNumber, String agentBank, String countryCode, String hostId) 
			throws TransactionalException  {
		
		// Blank account, network and host id are checked in that order, and the first one missing
		// returns a single-alert list; past these checks, all failures accumulate.
		List<AlertType> alertTypeList = new ArrayList<AlertType>();

		if (Text.isBlank(accountNumber)) {
			alertTypeList.add(AlertType.AccountNumberIsMandatory);
			return alertTypeList;
		}

		if (Text.isBlank(network)) {
			alertTypeList.add(AlertType.CsmNameIsMandatory);
			return alertTypeList;
		}

		if (Text.isBlank(hostId)) {
			alertTypeList.add(AlertType.HostIdIsMandatory);
			return alertTypeList;
		}

		// Validate account   IBAN

		if (csmIbanValidatorHelper == null) {
			csmIbanValidatorHelper = AppContextManager.getBean(CSMIBANValidatorHelper.class);
		}
		// Later checks still run when the IBAN check fails, unlike in the message form.
		AlertType alertType = csmIbanValidatorHelper
				.validateSingleAccountIBAN(accountNumber, network);
		
		if(alertType != null) {
			alertTypeList.add(alertType);
		}

		// Validate Agent BIC against account

		if (!Text.isBlank(agentBank)) {
			boolean isCORE000091Enabled=false;
			try {
				// A failed lookup leaves the switch treated as off, so the BIC check is skipped.
				isCORE000091Enabled = Feature.BIC_IBAN_COMBO_VALIDATION_FOR_AGENTS.isOn(hostId, 1L);
			} catch (MeridianException e) {
				LOGGER.warn("Could not lookup switchable feature - "+Feature.BIC_IBAN_COMBO_VALIDATION_FOR_AGENTS.getCode());
			}

			if(isCORE000091Enabled){
				if (!validateBicBan(network, accountNumber, agentBank)) {
					alertTypeList.add(AlertType.BicBanValidationFailure);
				}
			}
		}

		// Validate country code against CSM

		if (!validateCountry(countryCode, network)) {
			// A blank country code always fails here, because validateCountry returns false for
			// it.
			alertTypeList.add(AlertType.CountryValidationFailure);
		}
	
		return alertTypeList;
	}
	
	/**
	 * Delegates to the combo bean's direct BIC/IBAN comparison rather than its chain execute, so
	 * no chain status is involved.
	 */
	private boolean validateBicBan(String csmName, String accountNumber, String agentBank) {
		
		if (validateBicIbanCombo == null)

			validateBicIbanCombo = AppContextManager.getBean(ValidateBICIBANCombo.class);

		return validateBicIbanCombo.validateBICIBANCombo(agentBank,accountNumber);
	}
	
	/**
	 * Looks up the CSMs registered for the ISO country code and returns true on the first whose
	 * network name equals network exactly; a blank code, no match or an empty list gives false.
	 */
	private boolean validateCountry(String countryCode, String network) throws CommandException {
		if (!Text.isBlank(countryCode)) {
			QBECSMByCountry qbeCSMByCountry = new QBECSMByCountry();
			qbeCSMByCountry.setIsoCountryCode(countryCode);
			
			List<CSM> csmList = (List <CSM>)CSM.find(qbeCSMByCountry);
			if(csmList!=null && !csmList.isEmpty()){
				List<String> bccList = new ArrayList<String>();
				for(CSM csm:csmList){
					if(csm.getNetworkName().equals(network)){
						return true;
					}
					
				}
			}
		}
		return false;
	}

}
