package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.filter.Filter;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * <p>Abstract filter class, with some static metadata used on ISO messages used in different filters</p>
 */

public abstract class MessageManagerMXFilter extends Filter
{

	//Create mapping between MXMessage Name and the Camt message name into the document repeat block
	protected static final Map<String, String> meridianNameToCamtMap = new HashMap<String, String>();

	static
	{
		// Keys are the message names and values are element names inside the first Document repeat
		// block; a key put twice keeps only the last value.
		meridianNameToCamtMap.put("GetAccountV03", "camt_003_001_03");
		meridianNameToCamtMap.put("GetAccountV04", "camt_003_001_04");
		meridianNameToCamtMap.put("GetTransactionV03", "camt_005_001_03");
		meridianNameToCamtMap.put("GetTransactionV03", "camt_005_001_04");
		meridianNameToCamtMap.put("RequestToCancelPaymentV02", "camt_008_002_02");
		meridianNameToCamtMap.put("RequestToModifyPaymentV02", "camt_007_002_02");
		meridianNameToCamtMap.put("ReturnAccountV03", "camt_004_001_03");
		meridianNameToCamtMap.put("ReturnAccountV03", "camt_004_001_04");
		meridianNameToCamtMap.put("ReturnTransactionV03", "camt_006_001_03");
		meridianNameToCamtMap.put("ReturnTransactionV04", "camt_006_001_04");
		meridianNameToCamtMap.put("UnableToApplyV02", "camt_026_001_02");
		meridianNameToCamtMap.put("ClaimNonReceiptV02", "camt_027_001_02");
		meridianNameToCamtMap.put("AdditionalPaymentInformationV02", "camt_028_001_02");
		meridianNameToCamtMap.put("ResolutionOfInvestigationV02", "camt_029_001_02");
		meridianNameToCamtMap.put("NotificationOfCaseAssignmentV02", "camt_030_001_02");
		meridianNameToCamtMap.put("RejectCaseAssignmentV02", "camt_031_001_02");
		meridianNameToCamtMap.put("CancelCaseAssignment", "camt_032_001_01");
		meridianNameToCamtMap.put("RequestForDuplicatV02", "camt_033_001_02");
		meridianNameToCamtMap.put("DuplicatV02", "camt_034_001_02");
		meridianNameToCamtMap.put("ProprietaryFormatInvestigation", "camt_035_001_01");
		meridianNameToCamtMap.put("DebitAuthorisationResponse", "camt_036_001_01");
		meridianNameToCamtMap.put("DebitAuthorisationResquestV02", "camt_037_001_02");
		meridianNameToCamtMap.put("CaseStatusReportRequest", "camt_038_001_01");
		meridianNameToCamtMap.put("CaseStatusReportV02", "camt_039_001_02");
	}

	/**
	 * Metadata key read by getEnclosingMessageName; its value, with dots turned to underscores,
	 * must match the camt element name.
	 */
	public static final String ENCLOSING_MX_MESSAGE_NAME = "EnclosingMXMessageName";

	public static final String MERIDIAN_MESSAGE_NAME = "MeridianMessageName";


	/**
	 * <p>The enclosing message name for this CAMT message. </p>
	 *
	 * <p>This is obtained from Message meta data called 'EnclosingMXMessageName'</p>
	 *
	 * @param message The CAMT message
	 *
	 * @return the message name, or null if the meta data is not defined
	 *
	 * @throws MessageException
	 */
	public String getEnclosingMessageName(Message message) throws MessageException
	{

		// Checking first lets a missing key return null with an error log rather than relying on
		// what getMetaData does for an absent key.
		if (message.containsMetaData(ENCLOSING_MX_MESSAGE_NAME))
		{
			String enclosingMxMessageName = message.getMetaData(ENCLOSING_MX_MESSAGE_NAME);

			return enclosingMxMessageName;
		}

		logger.error("The metadata EnclosingMXMessageName is not defined on the MX message. Please define the metadata providing the external message name value ");

		return null;
	}

	/**
	 * <p>Gets the enclosed camt message from the enclosing MX message</p>
	 * @param message The enclosing MX message
	 *
	 * @return the camt message
	 *
	 * @throws MessageException, FilterException on failure finding the enclosing message
	 */
	public Message getCamtMessage(Message message) throws MessageException, FilterException
	{
		// A null or blank name is treated the same way: the caller gets a FilterException, never a
		// null message.
		String mxName = getEnclosingMessageName(message);

		if (mxName == null || mxName.trim().length() <= 0)
		{
			throw new FilterException(getClass().getName() + " Unable to find an enclosing Mx Message ");
		}

		// the camt element name uses '_' where the enclosing message name uses '.'
		mxName = mxName.replaceAll("\\.", "_"); //Regular expression is used here so the "." needs to be escaped
		// For example "camt.003.001.04" becomes "camt_003_001_04" before the lookup.
		return getCamtMessage(message, mxName);

	}

	/**
	 * <p> Gets the camt message from the first element of the Document repeat block of the message</p>
	 *
	 * @param message The enclosing MX message
	 *
	 * @param camtMessageName The name of the camt message to look for. eg. camt_xxxxxxxx_yy_cc
	 *
	 * @return the camt message, or null if the Document repeat block has no first element
	 *
	 * @throws FilterException, MessageException on failure to find the message
	 */
	private Message getCamtMessage(Message message, String camtMessageName) throws FilterException, MessageException
	{
		// Returns null when the Document block has no first element, but throws when that element
		// lacks the named field.
		logger.debug("In getCamtMessage.  Looking for camt message  " + camtMessageName);

		Message camtMessage = null;
		RepeatBlock documentRepeatBlock = message.getRepeatBlock("Document");
		// Only element 0 is searched; further elements of the Document block are ignored.
		Message rootMessageRepeatBlock = documentRepeatBlock.getElement(0);

		if (rootMessageRepeatBlock != null)
		{
			// The field is checked before getMessage so that a wrong name gives a FilterException
			// naming the element.
			if (!rootMessageRepeatBlock.fieldExists(camtMessageName))
			{
				throw new FilterException(getClass().getName()
						+ ".getCamtMessage().  Couldn't find "
						+ "the "
						+ camtMessageName
						+ " element.  Exiting without further processing the message.");
			}

			camtMessage = rootMessageRepeatBlock.getMessage(camtMessageName);
			logger.debug("camtMessage = " + (camtMessage == null ? "null" : camtMessage.getMessageName()));

		}

		return camtMessage;

	}// end of getCamtMessage

} // End MessageManagerMXFilter
