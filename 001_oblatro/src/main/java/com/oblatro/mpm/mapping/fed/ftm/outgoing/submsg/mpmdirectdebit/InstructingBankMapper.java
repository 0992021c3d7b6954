package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * This is the sub message mapper class for Instructing Bank Information that uses
 * <code>AbstractUserBankMapper</code> to do the mapping.
 */
public class InstructingBankMapper extends AbstractUserBankMapper {

	/**
	 * Class constructor.
	 * 
	 * @param pacsMessageAdapter
	 *            message adapter
	 */
	public InstructingBankMapper(final PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	/**
	 * The name returned here is used as the user defined field key that the abstract user bank
	 * mapper maps from.
	 */
	@Override
	public String getUserDefinedFields() {
		return FtmSubMessages.INSTRUCTINGBANK.getName();
	}

}
