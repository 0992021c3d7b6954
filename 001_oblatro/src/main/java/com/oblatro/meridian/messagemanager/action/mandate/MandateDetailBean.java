/*
 * A Struts form bean that holds one direct-debit mandate while it is entered or edited. Identity,
 * party and coded fields are written straight through to a wrapped Mandate: string codes are
 * turned into enum objects by each type's lookup method and read back through getValue. Amounts,
 * dates and leniency are held as raw text until validate checks them and copies the parsed values
 * into the Mandate. validate reads the user and the date pattern from the session, applies
 * mandatory and regex rules from the i18n.mandate bundle, then runs MandateValidationHelper only
 * if those pass. Within this class those parsed values reach the Mandate only through validate, so
 * call it before relying on getMandate.
 */
package com.oblatro.meridian.messagemanager.action.mandate;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionAmountIndicator;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequency;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequencyIndicator;
import com.oblatro.meridian.userapi.domainobjects.mandate.DirectDebitScheme;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateStatus;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateType;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

public class MandateDetailBean extends ActionForm {
	/**
	 * Created in the constructor and replaced only through the package-private setMandate; every
	 * delegating accessor reads and writes this object, so it must never be null.
	 */
	private Mandate mandate;

	/**
	 * Raw form text for the amount fields; validate turns each into a BigDecimal on the Mandate
	 * only after it matches its bundle regex.
	 */
	private String collectionAmount;

	private String maximumAmount;

	private String firstPaymentAmount;

	private String finalPaymentAmount;

	/**
	 * Raw date text for the date fields; validate parses each with the user's SimpleDateFormat
	 * pattern from the session.
	 */
	private String validFrom;

	private String validTo;

	private String fistCollectionDate;

	private String finalCollectionDate;

	private String lastCollectionDate;

	private String nextCollectionDate;

	private String relatedDate;
	
	private String mode;
	
	private boolean locked;
	
	/**
	 * Raw leniency text, turned into an int by Integer.parseInt in validate once it matches its
	 * regex.
	 */
	private String collectionLeniency;

	/**
	 * Starting with an empty Mandate lets the form framework call any delegating setter straight
	 * after construction.
	 */
	public MandateDetailBean() {
		mandate = new Mandate();
	}

	public void setMandateRefId(long mandateRefId) {
		mandate.setMandateRefId(mandateRefId);
	}

	public long getMandateRefId() {
		return mandate.getMandateRefId();
	}

	public void setMandateId(String mandateId) {
		mandate.setMandateId(mandateId);
	}

	public String getMandateId() {
		return mandate.getMandateId();
	}

	public void setHostGroupId(long hostgroupid) {
		mandate.setHostgroupid(hostgroupid);
	}

	public long getHostGroupId() {
		return mandate.getHostgroupid();
	}

	public void setHostId(String hostId) {
		mandate.setHostId(hostId);
	}

	public String getHostId() {
		return mandate.getHostId();
	}

	public void setMandateType(String mandateType) {
		// The string code is resolved through MandateType.getMandateType; whatever that lookup
		// returns for an unknown code is what the getter below reports on.
		mandate.setMandateType(MandateType.getMandateType(mandateType));
	}

	/**
	 * Returns the stored type's code, or null when no type is stored, so validate treats an unset
	 * type as missing.
	 */
	public String getMandateType() {
		String mandateType = null;
		if (mandate.getMandateType() != null) {
			mandateType = mandate.getMandateType().getValue();
		}
		return mandateType;
	}

	public void setDirectDebitScheme(String directDebitScheme) {
		mandate.setDirectDebitScheme(DirectDebitScheme.getDirectDebitScheme(directDebitScheme));
	}

	public String getDirectDebitScheme() {
		String directDebitScheme = null;
		if (mandate.getDirectDebitScheme() != null) {
			directDebitScheme = mandate.getDirectDebitScheme().getValue();
		}
		return directDebitScheme;
	}

	public void setMandateName(String mandateName) {
		mandate.setMandateName(mandateName);
	}

	public String getMandateName() {
		return mandate.getMandateName();
	}

	public void setMandateStatus(String mandateStatus) {
		mandate.setMandateStatus(MandateStatus.getMandateStatus(mandateStatus));
	}

	public String getMandateStatus() {
		String mandateStatus = null;
		if (mandate.getMandateStatus() != null) {
			mandateStatus = mandate.getMandateStatus().getValue();
		}
		return mandateStatus;
	}

	public void setReasonForStatus(String reasonForStatus) {
		mandate.setReasonForStatus(reasonForStatus);
	}

	public String getReasonForStatus() {
		return mandate.getReasonForStatus();
	}

	public void setCurrency(String currency) {
		mandate.setCurrency(currency);
	}

	public String getCurrency() {
		return mandate.getCurrency();
	}

	/**
	 * Same pattern as the other coded fields: the lookup method maps the code to an enum object,
	 * and the getter maps it back through getValue, yielding null when unset.
	 */
	public void setCollectionAmountIndicator(String collectionAmountIndicator) {
		mandate.setCollectionAmountIndicator(CollectionAmountIndicator
				.getCollectionAmountIndicator(collectionAmountIndicator));
	}

	public String getCollectionAmountIndicator() {
		String collectionAmountIndicator = null;
		if (mandate.getCollectionAmountIndicator() != null) {
			collectionAmountIndicator = mandate.getCollectionAmountIndicator().getValue();
		}
		return collectionAmountIndicator;
	}

	public void setCollectionFrequencyIndicator(String collectionFrequencyIndicator) {
		mandate.setCollectionFrequencyIndicator(CollectionFrequencyIndicator
				.getCollectionFrequencyIndicator(collectionFrequencyIndicator));
	}

	public String getCollectionFrequencyIndicator() {
		String collectionFrequencyIndicator = null;
		if (mandate.getCollectionFrequencyIndicator() != null) {
			collectionFrequencyIndicator = mandate.getCollectionFrequencyIndicator().getValue();
		}
		return collectionFrequencyIndicator;
	}

	public void setCollectionFrequency(String collectionFrequency) {
		mandate.setCollectionFrequency(CollectionFrequency.getCollectionFrequency(collectionFrequency));
	}

	public String getCollectionFrequency() {
		String collectionFrequency = null;
		if (mandate.getCollectionFrequency() != null) {
			collectionFrequency = mandate.getCollectionFrequency().getValue();
		}
		return collectionFrequency;
	}

	/**
	 * Returns an empty string instead of null when no frequency is set, so callers can print it
	 * directly.
	 */
	public String getCollectionFrequencyDescription() {
		if (mandate.getCollectionFrequency() != null) {
			return mandate.getCollectionFrequency().getDescription();
		}
		return "";
	}

	public String getCollectionFrequencyIndicatorDescription() {
		if (mandate.getCollectionFrequencyIndicator() != null) {
			return mandate.getCollectionFrequencyIndicator().getDescription();
		}
		return "";
	}

	/**
	 * Only the raw text changes here; the Mandate's collection amount is left as it was until
	 * validate parses this value.
	 */
	public void setCollectionAmount(String collectionAmount) {
		this.collectionAmount = collectionAmount;
	}

	public String getCollectionAmount() {
		return collectionAmount;
	}

	public void setMaximumAmount(String maximumAmount) {
		this.maximumAmount = maximumAmount;
	}

	public String getMaximumAmount() {
		return maximumAmount;
	}

	public String getValidFrom() {
		return validFrom;
	}

	public String getValidTo() {
		return validTo;
	}

	public String getLocalInstrumentType() {
		return mandate.getLocalInstrumentType();
	}

	public String getQueue() {
		return mandate.getQueue();

	}

	public String setQueue() {

		return mandate.getQueue();
	}

	public void setFirstPaymentAmount(String firstPaymentAmount) {
		this.firstPaymentAmount = firstPaymentAmount;
	}

	public String getFirstPaymentAmount() {
		return firstPaymentAmount;
	}

	public void setFinalPaymentAmount(String finalPaymentAmount) {
		this.finalPaymentAmount = finalPaymentAmount;
	}

	public String getFinalPaymentAmount() {
		return finalPaymentAmount;
	}

	public void setFirstCollectionDate(String firstCollectionDate) {
		// The first collection date is kept in the field named fistCollectionDate; both this
		// setter and its getter use that field.
		this.fistCollectionDate = firstCollectionDate;
	}

	public String getFirstCollectionDate() {
		return fistCollectionDate;
	}

	public void setDebtorName(String debtorName) {
		mandate.setDebtorName(debtorName);
	}

	public String getDebtorName() {
		return mandate.getDebtorName();
	}

	public void setDebtorAccount(String debtorAccount) {
		mandate.setDebtorAccount(debtorAccount);
	}

	public String getDebtorAccount() {
		return mandate.getDebtorAccount();
	}

	public void setDebtorAccountName(String debtorAccountName) {
		mandate.setDebtorAccountName(debtorAccountName);
	}

	public String getDebtorAccountName() {
		return mandate.getDebtorAccountName();
	}

	public void setDebtorBankName(String debtorBankName) {
		mandate.setDebtorBankName(debtorBankName);
	}

	public String getDebtorBankName() {
		return mandate.getDebtorBankName();
	}

	public void setDebtorBankIdentifier(String debtorBankIdentifier) {
		mandate.setDebtorBankIdentifier(debtorBankIdentifier);
	}

	public String getDebtorBankIdentifier() {
		return mandate.getDebtorBankIdentifier();
	}

	public void setCreditorName(String creditorName) {
		mandate.setCreditorName(creditorName);
	}

	public String getCreditorName() {
		return mandate.getCreditorName();
	}

	public void setCreditorAccount(String creditorAccount) {
		mandate.setCreditorAccount(creditorAccount);
	}

	public String getCreditorAccount() {
		return mandate.getCreditorAccount();
	}

	public void setCreditorAccountName(String creditorAccountName) {
		mandate.setCreditorAccountName(creditorAccountName);
	}

	public String getCreditorAccountName() {
		return mandate.getCreditorAccountName();
	}

	public void setCreditorBankName(String creditorBankName) {
		mandate.setCreditorBankName(creditorBankName);
	}

	public String getCreditorBankName() {
		return mandate.getCreditorBankName();
	}

	public void setCreditorBankIdentifier(String creditorBankIdentifier) {
		mandate.setCreditorBankIdentifier(creditorBankIdentifier);
	}

	public String getCreditorBankIdentifier() {
		return mandate.getCreditorBankIdentifier();
	}

	public void setValidFrom(String validFromDate) {
		this.validFrom = validFromDate;
	}

	public void setValidTo(String validTo) {
		this.validTo = validTo;
	}

	public void setLocalInstrumentType(String localInstrumentType) {
		mandate.setLocalInstrumentType(localInstrumentType);
	}

	public void setFinalCollectionDate(String finalCollectionDate) {
		this.finalCollectionDate = finalCollectionDate;
	}

	public String getFinalCollectionDate() {
		return finalCollectionDate;
	}

	public void setLastCollectionDate(String lastCollectionDate) {
		this.lastCollectionDate = lastCollectionDate;
	}

	public String getLastCollectionDate() {
		return lastCollectionDate;
	}

	public void setNextCollectionDate(String nextCollectionDate) {
		this.nextCollectionDate = nextCollectionDate;
	}

	public String getNextCollectionDate() {
		return nextCollectionDate;
	}

	public void setRelatedDate(String relatedDate) {
		this.relatedDate = relatedDate;
	}

	public String getRelatedDate() {
		return relatedDate;
	}

	public String getMandateGroupName() {
		return mandate.getMandateGroupName();
	}

	public void setMandateGroupName(String mandateGroupName) {
		mandate.setMandateGroupName(mandateGroupName);
	}
	
	/**
	 * validate treats a group id of 0 as no group chosen and reports it as a missing mandatory
	 * field.
	 */
	public long getMandateGroupId() {
		return mandate.getMandateGroupId();
	}

	public void setMandateGroupId(long mandateGroupId) {
		mandate.setMandateGroupId(mandateGroupId);
	}

	/**
	 * Used by validateDate to record the parse exception alongside the rejected input.
	 */
	private static final Logger logger = Logger.getLogger(MandateDetailBean.class);

	// Returns true when validation errors were found; they are stored in the request as "errors".
	public boolean validate(HttpServletRequest request, Locale locale) {
		// Uses the existing session without creating one; that session must hold a "userConfig"
		// string map and a "user" object.
		HttpSession session = request.getSession(false);
		Map<String, String> userConfig = (Map<String, String>) session.getAttribute("userConfig");
		User user = (User) session.getAttribute("user");
		// This pattern is passed to SimpleDateFormat for every date field below, and it is also
		// shown to the user in the date-format error message.
		String dateFormatString = userConfig.get("dateFormatEntrySdfPattern");

		ErrorList errorList = new ErrorList();
		// The locale-specific bundle supplies the field labels, the per-field regexes and the
		// message templates that every error below uses.
		ResourceBundle bundle = ResourceBundle.getBundle("i18n.mandate", locale);
		
		// For a mandatory field, a null or whitespace-only value adds one "mandatory" error and
		// skips the regex; only non-blank text is matched against its pattern.
		if ((getMandateId() == null) || (getMandateId().trim().length() <= 0)) {
			addErrorText(bundle, errorList, "mandate.mandateId");
		} else {
			validateRegEx(bundle, errorList, "mandateId", getMandateId());
		}
		long mandategroupid = getMandateGroupId();
		if(mandategroupid == 0){
			addErrorText(bundle, errorList, "mandate.mandateGroup");
		}
		String hostId = getHostId();
		if ((hostId == null) || (hostId.trim().length() <= 0)) {
			addErrorText(bundle, errorList, "mandate.hostId");
		} 
		
		String mandateType = getMandateType();
		if ((mandateType == null) || (mandateType.trim().length() <= 0)) {
			addErrorText(bundle, errorList, "mandate.type");
		} 
		
		String directDebitScheme = getDirectDebitScheme();
		// Optional fields are regex-checked only when non-blank; a blank value passes with no
		// error.
		if ((directDebitScheme != null) && (directDebitScheme.trim().length() > 0)) {
			validateRegEx(bundle, errorList, "ddScheme", directDebitScheme);			
		} 	
		
		String mandateName = getMandateName();
		if ((mandateName != null) && (mandateName.trim().length() > 0)) {
			validateRegEx(bundle, errorList, "name", mandateName);			
		} 	

		String mandateStatus = getMandateStatus();
		if ((mandateStatus == null) || (mandateStatus.trim().length() <= 0)) {
			addErrorText(bundle, errorList, "mandate.status");
		} 	
		
		String reasonForStatus = getReasonForStatus();
		if ((reasonForStatus != null) && (reasonForStatus.trim().length() > 0)) {
			validateRegEx(bundle, errorList, "reasonForStatus", reasonForStatus);			
		} 	
		
		String collectionAmountIndicator = getCollectionAmountIndicator();
		if ((collectionAmountIndicator == null) || (collectionAmountIndicator.trim().length() <= 0)) {
			addErrorText(bundle, errorList, "mandate.collectionAmountType");
		} 	
		
		String collectionFrequencyIndicator = getCollectionFrequencyIndicator();
		if ((collectionFrequencyIndicator == null) || (collectionFrequencyIndicator.trim().length() <= 0)) {
			addErrorText(bundle, errorList, "mandate.collectionFreqIndicator");
		} 	
		
		String collectionAmount = getCollectionAmount();
		if ((collectionAmount != null) && (collectionAmount.trim().length() > 0)) {
			// The BigDecimal is built only when the regex matched, so the bundle pattern must
			// reject anything BigDecimal cannot parse. The text is not trimmed first, so the
			// pattern decides whether surrounding spaces are allowed. For example, "1250.50" that
			// matches becomes 1250.50 with scale 2.
			boolean valid = validateRegEx(bundle, errorList, "collectionAmount", collectionAmount);
			if (valid) {
				BigDecimal bigDecimal = new BigDecimal(collectionAmount);
				mandate.setCollectionAmount(bigDecimal);
			}
		} 	
		
		String currency = getCurrency();
		if ((currency == null) || (currency.trim().length() <= 0)) {
			addErrorText(bundle, errorList, "mandate.collectionCurrency");
		} 
		
		String maximumAmount = getMaximumAmount();
		if ((maximumAmount != null) && (maximumAmount.trim().length() > 0)) {
			boolean valid = validateRegEx(bundle, errorList, "maximumAmount", maximumAmount);
			if (valid) {
				BigDecimal bigDecimal = new BigDecimal(maximumAmount);
				mandate.setMaximumAmount(bigDecimal);
			}
		}		
		
		// validFrom is mandatory. A blank value gets the mandatory error, while unparseable text
		// gets the date-format error from validateDate. In both cases the Mandate's validFrom is
		// left unchanged.
		String validFrom = getValidFrom();			
		if ((validFrom != null) && (validFrom.trim().length() > 0)) {
			// validateDate takes a full bundle key for its label, unlike validateRegEx, which
			// builds its keys from a short field name.
			Date validDate = validateDate(bundle,errorList, "mandate.validFrom", validFrom, dateFormatString);
			if (validDate != null) {
				mandate.setValidFrom(validDate);
			}
		} else {
			addErrorText(bundle, errorList, "mandate.validFrom");
		}		
		
		String validTo = getValidTo();		
		if ((validTo != null) && (validTo.trim().length() > 0)) {
			// validTo is optional
			Date validDate = validateDate(bundle,errorList, "mandate.validTo", validTo, dateFormatString);	
			if (validDate != null) {
				mandate.setValidTo(validDate);
			}
		} 	
		
		String firstPaymentAmount = getFirstPaymentAmount();
		if ((firstPaymentAmount != null) && (firstPaymentAmount.trim().length() > 0)) {
			boolean valid = validateRegEx(bundle, errorList, "firstPaymentAmount", firstPaymentAmount);
			if (valid) {
				BigDecimal bigDecimal = new BigDecimal(firstPaymentAmount);
				mandate.setFirstPaymentAmount(bigDecimal);
			}
		} 	
		
		String finalPaymentAmount = getFinalPaymentAmount();
		if ((finalPaymentAmount != null) && (finalPaymentAmount.trim().length() > 0)) {
			boolean valid = validateRegEx(bundle, errorList, "finalPaymentAmount", finalPaymentAmount);
			if (valid) {
				BigDecimal bigDecimal = new BigDecimal(finalPaymentAmount);
				mandate.setFinalPaymentAmount(bigDecimal);
			}
		} 	
		
		// firstCollectionDate is mandatory in the same way as validFrom: blank gives the mandatory
		// error and bad text gives the format error.
		String firstCollectionDate = getFirstCollectionDate();	
		if ((firstCollectionDate != null) && (firstCollectionDate.trim().length() > 0)) {
			Date validDate = validateDate(bundle,
					errorList,
					"mandate.firstCollectionDate",
					firstCollectionDate, dateFormatString);
			if (validDate != null) {
				mandate.setFirstCollectionDate(validDate);
			}
		} else {
			addErrorText(bundle, errorList, "mandate.firstCollectionDate");
		}

		String finalCollectionDate = getFinalCollectionDate();
		if ((finalCollectionDate != null) && (finalCollectionDate.trim().length() > 0)) {
			// finalCollectionDate is optional
			Date validDate = validateDate(bundle,
					errorList,
					"mandate.finalCollectionDate",
					finalCollectionDate, dateFormatString);
			if (validDate != null) {
				mandate.setFinalCollectionDate(validDate);
			}
		} 	
		
		// This date's label comes from the "mandate.previousCollectionDate" key, so its error
		// messages use that wording.
		String lastCollectionDate = getLastCollectionDate();
		if ((lastCollectionDate != null) && (lastCollectionDate.trim().length() > 0)) {
			// lastCollectionDate is optional
			Date validDate = validateDate(bundle,
					errorList,
					"mandate.previousCollectionDate",
					lastCollectionDate, dateFormatString);
			if (validDate != null) {
				mandate.setLastCollectionDate(validDate);
			}
		} 	
		
		String nextCollectionDate = getNextCollectionDate();
		if ((nextCollectionDate != null) && (nextCollectionDate.trim().length() > 0)) {
			// nextCollectionDate is optional
			Date validDate = validateDate(bundle, errorList,
					"mandate.nextCollectionDate",
					nextCollectionDate, dateFormatString);
			if (validDate != null) {
				mandate.setNextCollectionDate(validDate);
			}
		} 	
		
		String debtorName = getDebtorName();
		if ((debtorName != null) && (debtorName.trim().length() > 0)) {
			validateRegEx(bundle, errorList, "debtorName", debtorName);
		} else {
			addErrorText(bundle, errorList, "mandate.debtorName");
		} 	
		
		String debtorAccount = getDebtorAccount();
		if ((debtorAccount == null) || (debtorAccount.trim().length() <= 0)) {
			addErrorText(bundle, errorList, "mandate.debtorAccount");			
		} else {
			validateRegEx(bundle, errorList, "debtorAccount", debtorAccount);
		}		
		
		String debtorAccountName = getDebtorAccountName();
		if ((debtorAccountName != null) && (debtorAccountName.trim().length() > 0)) {
			validateRegEx(bundle, errorList, "debtorAccountName", debtorAccountName);			
		} 	
		
		String debtorBankName = getDebtorBankName();
		if ((debtorBankName != null) && (debtorBankName.trim().length() > 0)) {
			validateRegEx(bundle, errorList, "debtorBankName", debtorBankName);			
		} else {
			addErrorText(bundle, errorList, "mandate.debtorBankName");
		} 	
		
		String debtorBankId = getDebtorBankIdentifier();
		if ((debtorBankId != null) && (debtorBankId.trim().length() > 0)) {
			validateRegEx(bundle, errorList, "debtorBankIdentifier", debtorBankId);				
		} else {
			addErrorText(bundle, errorList, "mandate.debtorBankIdentifier");
		} 
		
		String creditorName = getCreditorName();
		if ((creditorName == null) || (creditorName.trim().length() <= 0)) {
			addErrorText(bundle, errorList, "mandate.creditorName");			
		} else {
			validateRegEx(bundle, errorList, "creditorName", creditorName);
		}		
		
		String creditorAccount = getCreditorAccount();
		if ((creditorAccount == null) || (creditorAccount.trim().length() <= 0)) {
			addErrorText(bundle, errorList, "mandate.creditorAccount");			
		} else {
			validateRegEx(bundle, errorList, "creditorAccount", creditorAccount);
		}			
		
		String creditorAccountName = getCreditorAccountName();
		if ((creditorAccountName != null) && (creditorAccountName.trim().length() > 0)) {
			validateRegEx(bundle, errorList, "creditorAccountName",	creditorAccountName);			
		} 	
		
		String creditorBankName = getCreditorBankName();
		if ((creditorBankName != null) && (creditorBankName.trim().length() > 0)) {
			validateRegEx(bundle, errorList, "creditorBankName", creditorBankName);				
		} else {
			addErrorText(bundle, errorList, "mandate.creditorBankName");
		}		
		
		String creditorBankId = getCreditorBankIdentifier();
		if ((creditorBankId != null) && (creditorBankId.trim().length() > 0)) {
			validateRegEx(bundle, errorList, "creditorBankIdentifier", creditorBankId);
		} else {
			addErrorText(bundle, errorList, "mandate.creditorBankIdentifier");
		}		
	
		// The related date is labelled through the "mandate.creationDate" key in its error
		// messages.
		String relatedDate = getRelatedDate();
		if ((relatedDate != null) && (relatedDate.trim().length() > 0)) {
			// optional
			Date validDate = validateDate(bundle, errorList,
					"mandate.creationDate",
					relatedDate, dateFormatString);
			if (validDate != null) {
				mandate.setRelatedDate(validDate);
			}
		} 		
		
		String collectionLieniency = getCollectionLeniency();
		if ((collectionLieniency != null) && (collectionLieniency.trim().length() > 0)) {
			boolean valid = validateRegEx(bundle, errorList, "collectionLeniency", collectionLieniency);
			if (valid) {
				// Integer.parseInt throws for digit strings outside the int range, so the bundle
				// regex is what keeps accepted values parseable.
				mandate.setCollectionLeniency(Integer.parseInt(collectionLieniency));
			}
		} 	
		
		boolean error;
		
		// This first pass collects errors from the per-field checks only.
		error = (errorList != null && !errorList.isEmpty());
		
		// Cross-field checks run only when every field check passed, so the helper can rely on
		// mandatory values being present and on amounts and dates already copied into the Mandate.
		// Its errors go into the same list.
		if (!error) {
			MandateValidationHelper validationHelper = new MandateValidationHelper();
			validationHelper.validate(user, errorList, this);			
			error = (errorList != null && !errorList.isEmpty());
		}

		// The request attribute is set only when errors exist; on success the request is left
		// untouched.
		if (error) {
			request.setAttribute("errors", errorList);
		}

		return error;
	}

	/**
	 * Returns the wrapped object itself, so changes made through this bean's setters after this
	 * call are visible to the caller.
	 */
	public Mandate getMandate() {
		return mandate;
	}
	
	/**
	 * Package-private; after this call all delegating accessors and validate work on the supplied
	 * Mandate instead.
	 */
	void setMandate(Mandate mandate) {
		this.mandate = mandate;
	}

	/**
	 * Keys are built from the short field name. For "debtorName", the regex is read from
	 * "mandate.field.debtorName.regex", the label from "mandate.debtorName", and the message
	 * template from "mandate.field.debtorName.regex.invalid", with the label filling {0}.
	 * Pattern.matches requires the whole value to match. A missing key makes
	 * ResourceBundle.getString throw MissingResourceException.
	 */
	private boolean validateRegEx(ResourceBundle bundle, ErrorList errorList, String field, String value) {
		String fieldRegEx = bundle.getString("mandate.field." + field + ".regex");
		boolean valid = Pattern.matches(fieldRegEx, value);
		if (valid == false) {
			String shortText = bundle.getString("mandate." + field);
			String longText = bundle.getString("mandate.field." + field + ".regex.invalid");
			longText = MessageFormat.format(longText, new Object[] { shortText });
			errorList.addError(shortText, longText);			
		}
		return valid;
	}

	/**
	 * A new SimpleDateFormat is built on each call from the session pattern. On failure the
	 * template "mandate.dateFormat.invalid" receives the label as {0} and the pattern as {1}, and
	 * null is returned, so callers set the Mandate date only on success. The format is lenient by
	 * default, and parse(String) reads from the start of the text, so an out-of-range day rolls
	 * into the next month and trailing characters are ignored rather than rejected.
	 */
	private Date validateDate(ResourceBundle bundle, ErrorList errorList, String field, String value, String dateFormatString) {
		Date newDate = null;
		String shortText = bundle.getString(field);
		DateFormat dateFormat = new SimpleDateFormat(dateFormatString);
		try {
			newDate = dateFormat.parse(value);
		} catch (Exception e) {
			logger.error("Exception occured while trying to parse " + shortText + ". Input date is " + value , e);
			String longText = bundle.getString("mandate.dateFormat.invalid");
			longText = MessageFormat.format(longText, new Object[] { shortText, dateFormatString });
			errorList.addError(shortText, longText);
		}	
		return newDate;
	}
	
	/**
	 * Builds agent search criteria from the creditor fields for a CREDIT mandate or the debtor
	 * fields for a DEBIT mandate, choosing the CREDITOR_LOOKUP or DEBTOR_LOOKUP alias. Both the
	 * mandate type and the scheme must be set, because their getValue and getDescription are
	 * called directly. For any other type, the alias stays empty and no party fields are copied.
	 */
	private void validateAgent(ResourceBundle bundle, ErrorList errorList, String field, User user) {
		AgentSearchBean searchCriteria = new AgentSearchBean();
		String agentType = mandate.getMandateType().getValue();
		String wsAlias = "";
		String wsAliasCustomer = "";
		searchCriteria.setCsmName(mandate.getDirectDebitScheme().getDescription());
		searchCriteria.setMandateType(agentType);
		if(agentType.equals(MandateType.CREDIT.getValue())){
			wsAlias = "CREDITOR_LOOKUP";
			searchCriteria.setAgentAccount(mandate.getCreditorAccount());
			searchCriteria.setAgentAccountName(mandate.getCreditorAccountName());
			searchCriteria.setAgentName(mandate.getCreditorName());
			searchCriteria.setAgentBankIdentifier(mandate.getCreditorBankIdentifier());
			searchCriteria.setAgentBankName(mandate.getCreditorBankName());
		} else if (agentType.equals(MandateType.DEBIT.getValue())){
			wsAlias = "DEBTOR_LOOKUP";
			searchCriteria.setAgentAccount(mandate.getDebtorAccount());
			searchCriteria.setAgentAccountName(mandate.getDebtorAccountName());
			searchCriteria.setAgentName(mandate.getDebtorName());
			searchCriteria.setAgentBankIdentifier(mandate.getDebtorBankIdentifier());
			searchCriteria.setAgentBankName(mandate.getDebtorBankName());
		}
		
		MandateAgentHelper agentHelper = new MandateAgentHelper(user, mandate.getHostId());
		wsAliasCustomer = "CUSTOMER_LOOKUP";
		// The existence check is skipped entirely when the lookup web service for the alias is not
		// available, so no error is added in that case.
		if(agentHelper.isWebServiceAvailable(wsAlias)) {
			boolean exists = agentHelper.agentExists(wsAlias, wsAliasCustomer, searchCriteria);
			if(exists == false) {
				// The label key combines the field with the lower-cased type code, such as
				// "mandate.<field>.<code>", so the bundle needs one label per mandate type.
				String shortText = bundle.getString("mandate." + field + "." + agentType.toLowerCase());
				String longText = bundle.getString("mandate." + field + ".invalid");
				longText = MessageFormat.format(longText, new Object[] { shortText });
				errorList.addError(shortText, longText);		
			}
		}
	}

	/**
	 * Adds the generic mandatory-field error. The label is read from the given full key (for
	 * example "mandate.hostId") and placed as {0} into the "mandate.field.mandatory" template;
	 * both texts go to the list as short and long text.
	 */
	private void addErrorText(ResourceBundle bundle, ErrorList errorList, String field) {
		String shortText = bundle.getString(field);
		String longText = bundle.getString("mandate.field.mandatory");
		longText = MessageFormat.format(longText, new Object[] { shortText });
		errorList.addError(shortText, longText);
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	
	public boolean isLocked() {
		return locked;
	}

	
	public void setLocked(boolean locked) {
		this.locked = locked;
	}	
	
	/**
	 * Returns the raw text last set by the form, not the int that validate may have stored on the
	 * Mandate.
	 */
	public String getCollectionLeniency() {
		return collectionLeniency;
	}

	public void setCollectionLeniency(String collectionLeniency) {
		this.collectionLeniency = collectionLeniency;
	}	
}
