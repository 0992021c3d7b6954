/*
 * Fills a Fed service message (type 10, business function SVC) from a
 * ServiceMessage1090MessageCreatorParams object. doCreate first sets the message identifier and
 * interface data. It then writes the sender-supplied block, type and subtype, IMAD cycle date,
 * source and sequence, amount, sender and receiver routing numbers, and sender reference. The
 * beneficiary, beneficiary reference, bank-to-bank and free-text blocks come next, each written
 * only when its inputs pass a blankness check. Checked message exceptions are rethrown as
 * NonTransactionalException; unchecked ones such as a bad cast or a null map value pass straight
 * through.
 */
package com.oblatro.meridian.runtime.message.fed.factory;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FedSubtypes;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.runtime.message.fed.factory.params.ServiceMessage1090MessageCreatorParams;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.shared.NonTransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

/** Fed Service Message Creator **/

public class ServiceMessage1090MessageCreator extends AbstractFedMessageCreator {

	/**
	 * Stored as a double, so the FORMATVERSION field receives 30.0.
	 */
	public static final long FORMAT_VERSION = 30L;

	public static final String INTERFACE_DATA = "XFT811";

	/**
	 * A single space, written as the MSGDUPLICATIONCODE of the sender-supplied block.
	 */
	public static final String MSG_DUPLICATION_CODE_ORIG = " ";

	/**
	 * Written as 10.0 to the TYPE field; the subtype comes separately from
	 * FedSubtypes.SERVICE_MESSAGE.
	 */
	public static final int TYPE = 10;

	public static final String BUSINESS_FUNCTION_SVC = "SVC";

	/**
	 * Pattern for the IMAD cycle date; because the formatted digits are then parsed into a double,
	 * a day is stored as year*10000 + month*100 + day.
	 */
	public static final String INPUT_CYCLE_DATE_FORMAT = "yyyyMMdd";

	/**
	 * ServiceMessage beneficiary details fields
	 */
	public enum BeneficiaryKeys {
		/**
		 * Keys of the beneficiary map held by the params. IDCODE is always dereferenced, and
		 * ADDRESS1 to ADDRESS3 are dereferenced once the beneficiary block is entered, so a
		 * missing entry for any of these throws NullPointerException.
		 */
		IDCODE, IDENTIFIER, NAME, ADDRESS1, ADDRESS2, ADDRESS3
	};

	/**
	 * Hands the repository facade and message name to AbstractFedMessageCreator; this class keeps
	 * no state of its own.
	 */
	public ServiceMessage1090MessageCreator(RepositoryInstanceFacade repFacade,
			String messageName) {
		super(repFacade, messageName);
	}

	/**
	 * Receives a message to fill and returns that same instance after its fields are set.
	 */
	@Override
	protected Message doCreate(Message message, Object parameters)
			throws NonTransactionalException {
		// Any other parameter type fails here with ClassCastException, which the catch blocks
		// below do not wrap.
		ServiceMessage1090MessageCreatorParams params = (ServiceMessage1090MessageCreatorParams) parameters;
		try {
			message.setField(FedFields.MID_ID.getName(),
					FedMessageName.FTI0811.getMessageName());
			// Setting interface data
			message.setField(FtmSubMessages.INTERFACEDATA.getName(),
					INTERFACE_DATA);
			// setting block SENDER-SUPPLIED-INFO
			message.getMessage(
					FtmSubMessages.SENDER_SUPPLIED_INFORMATION.getName())
					.setField(FedFields.FORMATVERSION.getName(),
							(double) FORMAT_VERSION);
			// setting the user request correlation
			message.getMessage(
					FtmSubMessages.SENDER_SUPPLIED_INFORMATION.getName())
					.setField(FedFields.USER_REQUEST_CORRELATION.getName(),
							"00000000");
			// fill in the test/production code
			message.getMessage(
					FtmSubMessages.SENDER_SUPPLIED_INFORMATION.getName())
					.setField(FedFields.TESTPRODUCTIONCODE.getName(),
							params.getMode());
			// message duplication code
			message.getMessage(
					FtmSubMessages.SENDER_SUPPLIED_INFORMATION.getName())
					.setField(FedFields.MSGDUPLICATIONCODE.getName(),
							MSG_DUPLICATION_CODE_ORIG);

			// Setting TYPE
			message.getMessage(FtmSubMessages.TYPE.getName()).setField(
					FedFields.TYPE.getName(), (double) TYPE);
			// The subtype code string is parsed to a double; a non-numeric code would throw
			// NumberFormatException, which is not among the caught types.
			message.getMessage(FtmSubMessages.TYPE.getName()).setField(
					FedFields.SUBTYPE.getName(),
					Double.parseDouble(FedSubtypes.SERVICE_MESSAGE.getCode()));
			// Formats the cycle date as yyyyMMdd and parses those eight digits into a double for
			// the INPUT_CYCLE_DATE field.
			message.getMessage(FtmSubMessages.IMAD.getName()).setField(
					FedFields.INPUT_CYCLE_DATE.getName(),
					Double.parseDouble(new SimpleDateFormat(
							INPUT_CYCLE_DATE_FORMAT).format((params
							.getInputCycleDate()))));
			// The LTERM id becomes the IMAD input source, and the long sequence number becomes the
			// input sequence number.
			message.getMessage(FtmSubMessages.IMAD.getName()).setField(
					FedFields.INPUT_SOURCE.getName(), params.getLtermId());
			message.getMessage(FtmSubMessages.IMAD.getName()).setField(
					FedFields.INPUT_SEQUENCE_NUMBER.getName(),
					params.getInputSequenceNumber());

			// FUNDS TRANSFER AMOUNT,
			message.getMessage(
					FtmSubMessages.FUNDS_TRANSFER_AMOUNT.getName()).setField(
					FedFields.FUNDS_TRANSFER_AMOUNT.getName(),
					params.getAmount());

			// Sender DI
			message.getMessage(
					FtmSubMessages.SENDER_DI.getName()).setField(
							FedFields.ABA.getName(), params.getInquiryABA());
			// setting SENDER-REFERENCE
			message.getMessage(
					FtmSubMessages.SENDER_REFERENCE.getName()).setField(
							FedFields.SENDER_REFERENCE.getName(), params.getSenderRef());

			// receiver DI
			message.getMessage(
					FtmSubMessages.RECEIVER_DI.getName()).setField(
					FedFields.ABA.getName(), params.getReceiverDi());

			// Setting Business Function
			message.getMessage(
					FtmSubMessages.BUSINESS_FUNCTION.getName()).setField(
					FedFields.BUSINESS_FUNCTION.getName(),
					BUSINESS_FUNCTION_SVC);
			// setting beneficiary details
			Map<BeneficiaryKeys, String> beneInfo = params.getBeneInfo();

			// Entered when IDCODE is neither empty nor a single space and IDENTIFIER is not blank,
			// or when NAME alone is not blank. For example, IDCODE " " with a blank IDENTIFIER
			// still enters if NAME is set, while IDCODE "D" with blank IDENTIFIER and blank NAME
			// skips the whole block, addresses included.
			if ((!(beneInfo.get(BeneficiaryKeys.IDCODE)).equals("")
					&& !(beneInfo.get(BeneficiaryKeys.IDCODE)).equals(" ") && !Text
						.isBlank(beneInfo.get(BeneficiaryKeys.IDENTIFIER)))
					|| !Text.isBlank(beneInfo.get(BeneficiaryKeys.NAME))) {
				// ID_CODE is written whenever the block is entered, even when entry came only
				// through NAME and the code is empty or a space.
				message.getMessage(
						FtmSubMessages.BENEFICIARY.getName()).setField(
						FedFields.ID_CODE.getName(),
						params.getBeneInfo().get(BeneficiaryKeys.IDCODE));

				// Optional beneficiary fields
				if (!beneInfo.get(BeneficiaryKeys.IDCODE).equals(" ")) {
					// IDENTIFIER is written unless IDCODE is a single space, so an empty IDCODE
					// reached through the NAME branch still writes it.
					message.getMessage(
							FtmSubMessages.BENEFICIARY.getName()).setField(
							FedFields.IDENTIFIER.getName(),
							beneInfo.get(BeneficiaryKeys.IDENTIFIER));
				}
				if (!Text.isBlank(beneInfo.get(BeneficiaryKeys.NAME))) {
					message.getMessage(
							FtmSubMessages.BENEFICIARY.getName()).setField(
							FedFields.NAME.getName(),
							beneInfo.get(BeneficiaryKeys.NAME));
				}
				// Each address line is written only when its value is non-empty; a value made only
				// of spaces still passes.
				if (!beneInfo.get(BeneficiaryKeys.ADDRESS1).equals("")
						&& beneInfo.get(BeneficiaryKeys.ADDRESS1).length() > 0) {
					message.getMessage(
							FtmSubMessages.BENEFICIARY.getName()).setField(
							FedFields.ADDRESSLINE1.getName(),
							beneInfo.get(BeneficiaryKeys.ADDRESS1));
				}
				if (!beneInfo.get(BeneficiaryKeys.ADDRESS2).equals("")
						&& beneInfo.get(BeneficiaryKeys.ADDRESS2).length() > 0) {
					message.getMessage(
							FtmSubMessages.BENEFICIARY.getName()).setField(
							FedFields.ADDRESSLINE2.getName(),
							beneInfo.get(BeneficiaryKeys.ADDRESS2));
				}
				if (!beneInfo.get(BeneficiaryKeys.ADDRESS3).equals("")
						&& beneInfo.get(BeneficiaryKeys.ADDRESS3).length() > 0) {
					message.getMessage(
							FtmSubMessages.BENEFICIARY.getName()).setField(
							FedFields.ADDRESSLINE3.getName(),
							beneInfo.get(BeneficiaryKeys.ADDRESS3));
				}
			}

			// Setting BENE REF
			if (!Text.isBlank(params.getBeneRef())) {
				// Written only when the beneficiary reference is not blank; otherwise the block is
				// left untouched.
				message.getMessage(
						FtmSubMessages.REFERENCE_FOR_BENEFICIARY.getName())
						.setField(FedFields.BENEFICIARY_REFERENCE.getName(),
								params.getBeneRef());
			}

			// Fi to Fi Info.
			if (!Text.isBlank(params.getFiToFiInfoLine1())) {
				message.getMessage(
						FtmSubMessages.BANK_TO_BANK_INFORMATION.getName())
						.setField(FedFields.LINE1.getName(),
								(params.getFiToFiInfoLine1()));

				List<String> fiToFiAdditionalInfo = params
						.getFiToFiInfoAdditionalDetails();

				// A null list adds no extra lines; otherwise each element, empty or not, becomes
				// its own repeat-block entry in list order.
				if (fiToFiAdditionalInfo != null) {
					for (final String fiToFiInfo : fiToFiAdditionalInfo) {
						message.getMessage(
								FtmSubMessages.BANK_TO_BANK_INFORMATION
										.getName())
								.getRepeatBlock(FedFields.LINE_RB.getName())
								.addElement()
								.setField(
										FedFields.ADDITIONAL_INFORMATION
												.getName(), fiToFiInfo);
					}
				}
			}
			// Setting the free formatted text, split into 35 character lines
			if (!Text.isBlank(params.getFfText())) {
				// CRLF pairs become single spaces before splitting, so each pair takes one
				// character of a 35-character line; a lone CR or LF is kept as it is.
				final String ffText = params.getFfText()
						.replaceAll("\r\n", " ");

				message.getMessage(FtmSubMessages.FREE_FORMATTED_TEXT.getName());

				// Text of 35 characters or fewer goes wholly into LINE1; longer text puts its
				// first 35 characters in LINE1 and the rest in repeat-block entries.
				if (ffText.length() > 35) {
					message.getMessage(
							FtmSubMessages.FREE_FORMATTED_TEXT.getName())
							.setField(FedFields.LINE1.getName(),
									ffText.substring(0, 35));
					int startPos;
					int stopPos;
					// Each pass takes up to 35 characters and advances i by the chunk length, so i
					// lands on stopPos. For an 80-character text, LINE1 gets 0-35, then entries
					// get 35-70 and 70-80.
					for (int i = 35; i < ffText.length(); i += stopPos - startPos) {
						startPos = i;
						stopPos = i + 35 > ffText.length() ? ffText
								.length() : i + 35;

						message.getMessage(
								FtmSubMessages.FREE_FORMATTED_TEXT.getName())
								.getRepeatBlock(
										FedFields.ADDITIONAL_INFORMATION_RB
												.getName())
								.addElement()
								.setField(
										FedFields.ADDITIONAL_INFORMATION
												.getName(),
										ffText.substring(startPos, stopPos));
					}
				} else {
					message.getMessage(
							FtmSubMessages.FREE_FORMATTED_TEXT.getName())
							.setField(FedFields.LINE1.getName(), ffText);
				}
			}

			return message;
		} catch (final DataTypeException e) {
			// Both checked message exceptions are wrapped with the same text, keeping the original
			// as the cause.
			throw new NonTransactionalException(
					"Error setting fields of new FED message", e);
		} catch (final MessageException e) {
			throw new NonTransactionalException(
					"Error setting fields of new FED message", e);
		}
	}
}
