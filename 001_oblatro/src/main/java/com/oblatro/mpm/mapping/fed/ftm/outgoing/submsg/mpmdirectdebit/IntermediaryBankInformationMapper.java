package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * This is the sub message mapper class for Intermediary Bank Information that uses AbstractUserInformationMapper to do
 * the mapping.
 */
public class IntermediaryBankInformationMapper extends AbstractUserInformationMapper {

	/**
	 * Class constructor.
	 * 
	 * @param pacsMessageAdapter
	 *            message adapter
	 */
	public IntermediaryBankInformationMapper(final PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	/**
	 * This name selects which user defined field the abstract user information mapper reads for
	 * this sub message.
	 */
	@Override
	public String getUserDefinedFields() {
		return FtmSubMessages.INTERMEDIARY_BANK_INFORMATION.getName();
	}

}
