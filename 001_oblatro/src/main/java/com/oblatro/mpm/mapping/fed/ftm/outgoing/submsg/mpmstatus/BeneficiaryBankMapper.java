/*
 * Maps the beneficiary bank sub-message by passing both the sub-message being built and the
 * original sub-message to a new BankMapper on each call, and returns whatever its map method
 * returns.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.BankMapper;

public class BeneficiaryBankMapper extends AbstractOutgoingSubMsgMapper {

	public BeneficiaryBankMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	@Override
	public String getSubMessageName() {
		return FtmSubMessages.BENEFICIARYBANK.getName();
	}

	@Override
	protected Message doMapping() throws MessageException {
		// No PACS adapter data is read here, so the result depends only on the two sub-messages
		// passed in.
		return new BankMapper().map(subMessage, originalSubMessage);
	}

}
