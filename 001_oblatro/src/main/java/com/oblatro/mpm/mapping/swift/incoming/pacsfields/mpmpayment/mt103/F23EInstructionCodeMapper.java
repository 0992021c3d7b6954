/*
 * Derives pacs service-level and instruction data from the repeated Instruction block of an MT103,
 * where each entry's :23E: value is a four-character code followed by optional information.
 * doMapping runs the service-level pass first and the category-purpose pass second. Both passes
 * walk the same repeat block on their own, write only through pacsMessageAdapter and leave
 * targetMessage to be returned.
 */
package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.mt103;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFieldCodes;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;

import java.util.Iterator;

/**
 * Mapper of :23E: field to the pacs message.
 */
public class F23EInstructionCodeMapper extends AbstractIncomingSwiftFieldsMapper {

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Message doMapping() throws MessageException {
		setServiceLevelCode();
		setCategoryPurpose();

		return targetMessage;
	}

	/**
	 * If a :23E: field has the SDVA (Same day value) code and :23B: is not SPRI, store SDVA as the service level code.
	 */
	private void setServiceLevelCode() throws MessageException {
		// The first entry whose code is SDVA, in a message whose :23B: is not SPRI, sets the
		// service level, and the method returns so later entries are not checked.
		final RepeatBlock rb = sourceMessage.getRepeatBlock("Instruction");

		final Iterator rbIter = rb.iterator();
		while (rbIter.hasNext()) {
			final Message rbIterMsg = (Message) rbIter.next();
			final String f23E = rbIterMsg.getString(SWIFTFields.F23E.getName());

			final String instCode = f23E.substring(0, 4);
			final String bankOpCode = sourceMessage.getString(SWIFTFields.F23B.getName());

			if (!Text.isBlank(instCode) && instCode.equals(SWIFTFieldCodes.SDVA.getName()) && !bankOpCode.equals("SPRI")) {
				pacsMessageAdapter.setServiceLevelCode(SWIFTFieldCodes.SDVA.getName());
				return;
			}
		}
	}

	/**
	 * Map related Category Purpose or instructions information based on the current mapping.
	 * 
	 * @throws MessageException
	 */
	private void setCategoryPurpose() throws MessageException {
		final RepeatBlock rb = sourceMessage.getRepeatBlock("Instruction");

		final Iterator rbIter = rb.iterator();
		final String f56A = sourceMessage.getString(SWIFTFields.F56A.getName());
		final String f56C = sourceMessage.getString(SWIFTFields.F56C.getName());
		final String f56D = sourceMessage.getString(SWIFTFields.F56D.getName());

		// Any one of the :56A:, :56C: or :56D: intermediary options counts, and this flag decides
		// which of the PHON/TELE and PHOI/TELI pairs is mapped.
		final boolean isF56aExisting = !Text.isBlank(f56A) || !Text.isBlank(f56C) || !Text.isBlank(f56D);

		while (rbIter.hasNext()) {
			final Message rbIterRb = (Message) rbIter.next();
			final String f23E = rbIterRb.getString(SWIFTFields.F23E.getName());

			// For HOLD/CALL ME the code is HOLD and instInfo is /CALL ME, everything after the
			// fourth character.
			final String instCode = f23E.substring(0, 4);
			final String instInfo = f23E.substring(4, f23E.length());

			if (!Text.isBlank(instCode)) {
				// Each entry is mapped on its own, so several codes in the block each reach the
				// adapter; codes not listed are ignored.
				switch (instCode) {
					case "INTC":
					case "CORT":
						pacsMessageAdapter.setCategoryPurposeCodeFromCdtTrfTxInf(instCode);
						break;
					case "CHQB":
					case "HOLD":
					case "PHOB":
					case "TELB":
						pacsMessageAdapter.setInstrForCdtrAgtInstrInf(instInfo, instCode);
						break;
					// PHON and TELE become next-agent instructions PHOA and TELA only when there
					// is no intermediary, while PHOI and TELI become the same codes only when
					// there is one, so for a given message only one of each pair is mapped.
					case "PHON":
						if (!isF56aExisting) {
							pacsMessageAdapter.setInstrForNxtAgtInstrInf(instInfo, SWIFTFieldCodes.PHOA.getName());
						}
						break;
					case "TELE":
						if (!isF56aExisting) {
							pacsMessageAdapter.setInstrForNxtAgtInstrInf(instInfo, SWIFTFieldCodes.TELA.getName());
						}
						break;
					case "PHOI":
						if (isF56aExisting) {
							pacsMessageAdapter.setInstrForNxtAgtInstrInf(instInfo, SWIFTFieldCodes.PHOA.getName());
						}
						break;
					case "TELI":
						if (isF56aExisting) {
							pacsMessageAdapter.setInstrForNxtAgtInstrInf(instInfo, SWIFTFieldCodes.TELA.getName());
						}
						break;
					default:
						break;
				}
			}
		}
	}
}
