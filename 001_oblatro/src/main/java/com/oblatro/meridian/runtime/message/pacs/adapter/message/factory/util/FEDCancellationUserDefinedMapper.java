/*
 * Fills the user defined fields of a FED cancellation on the target adapter from values read off
 * the source pacs adapter, running a fixed series of mapping steps from
 * setUserDefinedFieldsInformation. Several steps share the source's next-agent instruction text
 * and code. Whether a first intermediary agent exists decides if that text goes to the
 * intermediary or the beneficiary bank field. Free text passes through
 * setUDFForInformationMappers, which cuts it into lines ended by "*" and writes the field only
 * when something was built. The subtype depends on whether the interbank settlement date falls on
 * today's date as given by the CSM service.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.util;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonCSMServiceImpl;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;
import org.apache.log4j.Logger;

/**
 * Maps the User Defined Fields that are specific to FED Cancellation message
 */
public class FEDCancellationUserDefinedMapper extends AbstractFEDUserDefinedFieldsMapper {

	private final Logger logger = Logger.getLogger(this.getClass());

	/**
	 * Written as the FED_1510 subtype: 01 when the interbank settlement date is today, 07 for any
	 * other day.
	 */
	private final String SUBTYPE_CANCELLATION_PAST = "07";
	private final String SUBTYPE_CANCELLATION_TODAY = "01";

	/**
	 * First-line width for information fields; later lines use 33, so a 70-character text becomes
	 * lines of 30, 33 and 7 characters, each followed by "*".
	 */
	private final int INFO_MAX_LINE1_LENGTH = 30;
	/**
	 * The advice steps may put a three-letter prefix such as PHN in the builder before splitting,
	 * and the first slice of text follows it on the same line.
	 */
	private final int ADVICE_INFO_MAX_LINE1_LENGTH = 26;
	private final int MAX_SUCCEEDING_LENGTH = 33;
	private final int BANK_TO_BANK_LINE_LENGTH = 35;
	/**
	 * setUDFForInformationMappers writes a field only when its built value is longer than this,
	 * that is, not empty.
	 */
	private final int MINIMUM_LENGTH = 0;
	private final String CHQB = "CHQB";
	private final String CHECK = "CHECK";

	private static final String CODE_HOLD = "HOLD";
	private static final String CODE_PHOB = "PHOB";
	private static final String CODE_TELB = "TELB";
	private static final String CODE_PHOA = "PHOA";
	private static final String CODE_TELA = "TELA";

	public FEDCancellationUserDefinedMapper(PacsMessageAdapter targetAdapter, PacsMessageAdapter sourcePacsAdapter) {
		super(targetAdapter, sourcePacsAdapter);
	}

	@Override
	public void setUserDefinedFieldsInformation() {
		setTypeSubtype();
		setLocalInstrument();
		setPaymentNotification();
		setCharges();
		setExchangeRate();

		setIntermediaryBank();
		setInstructingBank();

		// The receiver, intermediary bank and beneficiary bank steps all draw on the same
		// next-agent instruction text, so one source value can appear in several target fields.
		setReceiverInformation();
		setIntermediaryBankInformation();
		setIntermediaryBankAdviceInformation();
		setBeneficiaryBankInformation();
		setBeneficiaryBankAdviceInformation();
		setBeneficiaryInformation();
		setBeneficiaryAdviceInformation();

		setMethodOfPayment();
		setBankToBankInformationMapper();

	}

	/** {@inheritDoc} */
	@Override
	protected void setTypeSubtype() {
		// The type is copied even when no subtype can be worked out below.
		copySourceUDF(UserDefinedFields.FED_1510_TYPE.getName());
		try {
			Calendar paymentDate = sourceAdapter.getInterBankSettlementDate();
			if (paymentDate == null) {
				return;
			}
			CommonCSMService commonCSMServiceImpl = AppContextManager.getBean(CommonCSMServiceImpl.class);
			Calendar todayDate = commonCSMServiceImpl.getTodayDate(sourceAdapter.getPacsMessage());

			String subType;
			// isSameDay compares era, year and day of year, so the time of day is ignored: a
			// settlement date of yesterday at any hour gives 07.
			if (DateUtils.isSameDay(paymentDate, todayDate)) {
				subType = SUBTYPE_CANCELLATION_TODAY;
			} else {
				subType = SUBTYPE_CANCELLATION_PAST;
			}
			targetAdapter.setUserDefinedFields(UserDefinedFields.FED_1510_SUBTYPE.getName(), subType);
		} catch (MessageException ex) {
			logger.warn("Error in parsing Message's date to Calendar");
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void setLocalInstrument() {
		// copySourceUDF method copies the UDF value directly
		copySourceUDF(UserDefinedFields.FED_3610_LOCALINTSTRUMENTCODE.getName());
		copySourceUDF(UserDefinedFields.FED_3610_PROPRIETARYCODE.getName());
	}

	/** {@inheritDoc} */
	@Override
	protected void setReceiverInformation() {
		// The whole next-agent instruction text is written here, whatever its code and whether or
		// not there is an intermediary agent.
		String value = sourceAdapter.getInstrForNxtAgtInstrInf();
		setUDFForInformationMappers(new StringBuilder(), value,
				FtmSubMessages.RECEIVER_INFORMATION.getName(), INFO_MAX_LINE1_LENGTH, MAX_SUCCEEDING_LENGTH);
	}

	/** {@inheritDoc} */
	@Override
	protected void setIntermediaryBankInformation() {
		boolean hasIntermediaryAgent = sourceAdapter.hasIntrmyAgt1();
		boolean hasInstrForNxtAgt = sourceAdapter.hasInstrForNxtAgt();
		String value = sourceAdapter.getInstrForNxtAgtInstrInf();
		// Goes to the intermediary bank field only when a first intermediary agent exists;
		// setBeneficiaryBankInformation takes the opposite case.
		if (hasIntermediaryAgent && hasInstrForNxtAgt) {
			setUDFForInformationMappers(new StringBuilder(), value,
					FtmSubMessages.INTERMEDIARY_BANK_INFORMATION.getName(), INFO_MAX_LINE1_LENGTH,
					MAX_SUCCEEDING_LENGTH);
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void setIntermediaryBankAdviceInformation() {
		StringBuilder finalValue = new StringBuilder();
		boolean hasIntermediaryAgent = sourceAdapter.hasIntrmyAgt1();
		String code = sourceAdapter.getInstrForNxtAgtCd();
		// Nothing to map without an instruction code for the next agent
		if (Text.isBlank(code)) {
			return;
		}
		// PHOA becomes the prefix PHN and TELA becomes WRE; any other non-blank code adds no
		// prefix, but the text is still mapped.
		if (code.equals(CODE_PHOA)) {
			finalValue.append("PHN");
		} else if (code.equals(CODE_TELA)) {
			finalValue.append("WRE");
		}
		String value = sourceAdapter.getInstrForNxtAgtInstrInf();
		// With an intermediary agent but no instruction text, the prefix alone is still written,
		// for example just "PHN".
		if (hasIntermediaryAgent) {
			setUDFForInformationMappers(finalValue, value,
					FtmSubMessages.INTERMEDIARY_BANK_ADVICE_INFORMATION.getName(), ADVICE_INFO_MAX_LINE1_LENGTH,
					MAX_SUCCEEDING_LENGTH);
		}
	}

	@Override
	protected void setBeneficiaryBankInformation() {
		boolean hasIntermediaryAgent = sourceAdapter.hasIntrmyAgt1();
		boolean hasInstrForNxtAgt = sourceAdapter.hasInstrForNxtAgt();
		String value = sourceAdapter.getInstrForNxtAgtInstrInf();
		// Only when there is no first intermediary agent, so at most one of the two bank
		// information fields is filled from the same text.
		if (!hasIntermediaryAgent && hasInstrForNxtAgt) {
			setUDFForInformationMappers(new StringBuilder(), value,
					FtmSubMessages.BENEFICIARY_BANK_INFORMATION.getName(), INFO_MAX_LINE1_LENGTH, MAX_SUCCEEDING_LENGTH);
		}
	}

	@Override
	protected void setBeneficiaryBankAdviceInformation() {
		copySourceUDF(FtmSubMessages.BENEFICIARY_BANK_ADVICE_INFORMATION.getName());
	}

	@Override
	protected void setBeneficiaryInformation() {
		// Codes are tried in this order and the first non-blank value wins: if LTR is blank and
		// WRE has text, the WRE text is used and PHN is never read.
		List<String> codeList = Arrays.asList("LTR", "WRE", "PHN");
		String value = "";
		for (String code : codeList) {
			value = sourceAdapter.getInstrForCdtrAgtCd(code);
			if (!Text.isBlank(value)) {
				break;
			}
		}
		if (!Text.isBlank(value)) {
			setUDFForInformationMappers(new StringBuilder(), value, FtmSubMessages.BENEFICIARY_INFORMATION.getName(),
					INFO_MAX_LINE1_LENGTH, MAX_SUCCEEDING_LENGTH);
		}
	}

	@Override
	protected void setBeneficiaryAdviceInformation() {
		StringBuilder finalValue = new StringBuilder();
		String value = "";
		// For choosing a proper field between InstrForCdtrAgtCd codes
		// Map to HLD if HOLD is present, PHN if PHOB value is present and WRE if
		// TELB value is present in the adapter
		if (!Text.isBlank(sourceAdapter.getInstrForCdtrAgtCd(CODE_HOLD))) {
			value = sourceAdapter.getInstrForCdtrAgtCd(CODE_HOLD);
			finalValue.append("HLD");
		} else if (!Text.isBlank(sourceAdapter.getInstrForCdtrAgtCd(CODE_PHOB))) {
			value = sourceAdapter.getInstrForCdtrAgtCd(CODE_PHOB);
			finalValue.append("PHN");
		} else if (!Text.isBlank(sourceAdapter.getInstrForCdtrAgtCd(CODE_TELB))) {
			value = sourceAdapter.getInstrForCdtrAgtCd(CODE_TELB);
			finalValue.append("WRE");
		}
		// Runs even when none of the three codes is present; the value is then empty, nothing is
		// built and the field is not written.
		setUDFForInformationMappers(finalValue, value, FtmSubMessages.BENEFICIARY_ADVICE_INFORMATION.getName(),
				ADVICE_INFO_MAX_LINE1_LENGTH, MAX_SUCCEEDING_LENGTH);
	}

	@Override
	protected void setMethodOfPayment() {
		String additionalInfo = sourceAdapter.getInstrForCdtrAgtCd(CHQB);
		if (!Text.isBlank(additionalInfo)) {
			// The check text sits between the CHECK literal and a closing "*", so a CHQB value of
			// 12 gives "CHECK12*".
			targetAdapter.setUserDefinedFields(FtmSubMessages.METHOD_OF_PAYMENT.getName(), CHECK + additionalInfo + "*");
		}
	}

	@Override
	protected void setBankToBankInformationMapper() {
		String code = sourceAdapter.getInstrForNxtAgtCd();
		String value = sourceAdapter.getInstrForNxtAgtInstrInf();
		// Only instruction text without a code becomes bank-to-bank information, cut into lines of
		// 35 characters.
		if (Text.isBlank(code) && !Text.isBlank(value)) {
			setUDFForInformationMappers(new StringBuilder(), value,
					FtmSubMessages.BANK_TO_BANK_INFORMATION.getName(), BANK_TO_BANK_LINE_LENGTH,
					BANK_TO_BANK_LINE_LENGTH);
		}
	}

	/**
	 * Splits the value into at most six lines, each terminated by "*", and
	 * stores the result in the given user defined field.
	 */
	protected void setUDFForInformationMappers(StringBuilder finalValue, String originalValue, String userDefined,
			int maxLength, int succeedingMaxLength) {
		// Takes at most six lines: line one uses maxLength and every later line uses
		// succeedingMaxLength. The loop stops once the text is used up, so anything past the sixth
		// line is dropped, and null or empty text builds nothing. Text exactly maxLength long
		// takes the else branch and leaves an empty remainder that ends the loop, so 30 characters
		// at width 30 give one line.
		for (int i = 0; i < 6 && originalValue != null && originalValue.length() > 0; i++) {
			if (i > 0) {
				maxLength = succeedingMaxLength;
			}
			if (originalValue.length() < maxLength) {
				if (i == 0) {
					finalValue.append(originalValue + "*");
				} else {
					finalValue.append(originalValue + "*");
				}
				originalValue = null;
			} else {
				if (i == 0) {
					finalValue.append(originalValue.substring(0, maxLength) + "*");
				} else {
					finalValue.append(originalValue.substring(0, maxLength) + "*");
				}
				originalValue = originalValue.substring(maxLength);
			}
		}
		// The builder can already hold a prefix from the caller, so a prefix with no text is still
		// written.
		if (finalValue.length() > MINIMUM_LENGTH) {
			targetAdapter.setUserDefinedFields(userDefined, finalValue.toString());
		}

	}

}
