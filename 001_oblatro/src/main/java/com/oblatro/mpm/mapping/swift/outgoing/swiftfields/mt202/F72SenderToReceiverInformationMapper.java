/*
 * Assembles the MT202 field 72 text from pacs data and sets it on targetMessage. doMapping resets
 * the shared senderToReceiverInformation buffer, then appends lines in a fixed order: previous
 * instructing agent, first unstructured remittance line, instruction for the creditor agent, then
 * instruction for the next agent. Each line ends in a newline. The final trim drops the last
 * newline, so when nothing was appended the field is set to an empty string.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt202;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.util.SWIFTTranslationRulesUtil;

import java.util.List;

public class F72SenderToReceiverInformationMapper extends AbstractOutgoingSwiftFieldsMapper
{
	/**
	 * Accumulates field 72 lines during a single doMapping call, shared by all the private
	 * appenders.
	 */
	private String senderToReceiverInformation;

	@Override
	protected Message doMapping() throws MessageException
	{
		// Resetting first keeps lines from an earlier mapping on the same instance out of this
		// one.
		senderToReceiverInformation = "";
		setPreviousInstructingAgent();
		setRemittanceInformation();
		setInstructionForCreditorAgent();
		setInstructionForNextAgent();
		setSenderToReceiverInformation();
		return targetMessage;
	}

	private void setPreviousInstructingAgent()
	{
        String bic = pacsMessageAdapter.getPrvsInstgCmbndIdBic();
        String clrSysMmbId = pacsMessageAdapter.getPrvsInstgCmbndIdClrsysMmbId();
        String clrSysMmbPrtry = pacsMessageAdapter.getPrvsInstgAgtClrsysMmbIdPrtry();

        // A BIC takes precedence. Only when it is blank are the clearing member ids translated
        // into an MT clearing identifier, and if that is also blank no /INS/ line is added.
        String institution = Text.isBlank(bic) ?
                             SWIFTTranslationRulesUtil.translateToMTClearingIdentifier(clrSysMmbId, clrSysMmbPrtry):
                             bic ;
		if(!Text.isBlank(institution))
		{
			senderToReceiverInformation = senderToReceiverInformation.concat("/INS/").concat(institution).concat("\n");
		}
	}

	private void setInstructionForCreditorAgent()
	{

		String instructionInformation = pacsMessageAdapter.getInstrForCdtrAgtInstrInf();
		String instructionCode = pacsMessageAdapter.getInstrForCdtrAgtCd();
		if(!Text.isBlank(instructionInformation))
		{
			// Output is produced only for PHOB, TELB or a blank code; any other code adds nothing.
			// PHOB and TELB allow up to 26 characters, and the /ACC/ form allows 30.
			if("PHOB".equals(instructionCode))
			{
				// append in Phone time band format
				appendToNextLine(instructionInformation,"/PHONBEN/",26);
			}
			else if("TELB".equals(instructionCode))
			{
				// append in Telex time band format
				appendToNextLine(instructionInformation,"/TELEBEN/",26);
			}
			else if (Text.isBlank(instructionCode))
			{
				// append in Account format
				appendToNextLine(instructionInformation,"/ACC/",30);
			}
		}
	}

	private void setInstructionForNextAgent()
	{



		String instructionInformation = pacsMessageAdapter.getInstrForNxtAgtInstrInf();
		String instructionCode = pacsMessageAdapter.getInstrForNxtAgtCd();
		if(!Text.isBlank(instructionInformation))
		{

			// For PHOA and TELA, the first intermediary agent takes precedence over the creditor
			// agent. When neither BIC is present, nothing is appended for those codes.
			boolean isIntrmyAgt1Present = !Text.isBlank(pacsMessageAdapter.getIntrmyAgt1Bic());

			boolean isCdtrAgtPresent = !Text.isBlank(pacsMessageAdapter.getCdtrAgtBIC());

			if("PHOA".equals(instructionCode))
			{
				if(isIntrmyAgt1Present)
				{
			    	// append in intermediary bank phone format
					appendToNextLine(instructionInformation,"/PHONIBK/",26);
				}
				else if(isCdtrAgtPresent)
				{
					// append in Phone format
					appendToNextLine(instructionInformation,"/PHON/",29);
				}
			}
			// This is a separate if, not an else-if. The codes are mutually exclusive, so at most
			// one of the PHOA, TELA or blank-code branches runs.
			if("TELA".equals(instructionCode))
			{
				if(isIntrmyAgt1Present)
				{
					// append in intermediary bank Telex format
					appendToNextLine(instructionInformation,"/TELEIBK/",26);
				}
				else if(isCdtrAgtPresent)
				{
					// Telex form for the creditor agent, limited to 29 characters like /PHON/.
					appendToNextLine(instructionInformation,"/TELE/",29);
				}
			}

			if (Text.isBlank(instructionCode))
			{
				// append in REC format
				appendToNextLine(instructionInformation,"/REC/",30);
			}
		}
	}

	private void setRemittanceInformation()
	{
		List<String> remiitanceInformation = pacsMessageAdapter.getRmtInfUstrd();
		// Only the first unstructured remittance entry is used, capped at 96 characters. The list
		// must not be null, because size() is called on it directly.
		if(remiitanceInformation.size() > 0)
		{
			String instructionInformation = remiitanceInformation.get(0);
			if(!Text.isBlank(instructionInformation))
			{
				appendToNextLine(instructionInformation,"/BNF/",96);
			}
		}

	}

	private void setSenderToReceiverInformation() throws MessageException
	{
		targetMessage.setField(SWIFTFields.F72.getName(), senderToReceiverInformation.trim());
	}

	private void appendToNextLine(String text, String code, int length)
	{
		// The limit is lowered to the text length when the text is shorter. For example, 10
		// characters with limit 30 pass 10, while 40 characters with limit 30 pass 30.
		if(text.length()<length)
		{
			length = text.length();
		}
		// Each translated block is followed by a newline, so the next appender starts on a fresh
		// line.
		senderToReceiverInformation = senderToReceiverInformation.concat(SWIFTTranslationRulesUtil.translateToMT72(text, code, (length))).concat("\n");
	}

}
