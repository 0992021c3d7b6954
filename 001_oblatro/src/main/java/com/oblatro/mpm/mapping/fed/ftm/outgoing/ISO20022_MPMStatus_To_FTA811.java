/*
 * Maps an outgoing status message, together with the earlier message it reports on, into an FTA811
 * target message. getRelatedMessage finds that earlier message by matching the status's original
 * message id against batch message ids. getMappers joins status mappers that work on the status
 * adapter with the full mapper list of the related message's own FTI0811 mapping, chosen by the
 * related adapter's type. postProcessing stamps header, format and interface identifiers and
 * writes a URC derived from the related message's id. Both methods read the inherited
 * relatedPacsMessageAdapter and relatedMessage fields, so those must be filled before either runs.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMCancellationPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMPaymentPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMStatusPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.mpm.mapping.fed.ftm.AbstractOutgoingFedMapping;
import com.oblatro.mpm.mapping.fed.ftm.AbstractOutgoingFedMappingWithRelatedMsg;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.OutgoingFtmSubMessageMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.SenderSuppliedInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.ErrorMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.MessageDispositionMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.OMADMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.ReceiptTimestampMapper;
import com.oblatro.mpm.mapping.fed.util.FedHeaderUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ISO20022_MPMStatus_To_FTA811 extends AbstractOutgoingFedMappingWithRelatedMsg {
	/**
	 * Keyed by the runtime class, so a subclass logs under its own name.
	 */
	private final Logger logger = Logger.getLogger(this.getClass());
	/**
	 * Returns a list of mapper objects to be applied for this particular mapping scheme.
	 * @return the list of mappers
	 */
	@Override
	public List<OutgoingFtmSubMessageMapper> getMappers() {
		// The four status mappers always come first and work on the status adapter. If the related
		// adapter matches none of the branches below, including when it is null, the list ends
		// with just these four.
		List<OutgoingFtmSubMessageMapper> mappers = new ArrayList<OutgoingFtmSubMessageMapper>();
		// MPMStatus
		mappers.add(new MessageDispositionMapper(pacsMessageAdapter));
		mappers.add(new ReceiptTimestampMapper(pacsMessageAdapter));
		mappers.add(new OMADMapper(pacsMessageAdapter));
		mappers.add(new ErrorMapper(pacsMessageAdapter));
		// Each branch builds the related message's own FTI0811 mapping, points it at the related
		// adapter and appends its whole mapper list, so the target carries the status fields plus
		// the related message's fields.
		if (relatedPacsMessageAdapter instanceof MPMPaymentPacsMessageAdapter) { 
			ISO20022_MPMPayment_To_FTI0811 mapper = new ISO20022_MPMPayment_To_FTI0811();
			mapper.setPacsMessageAdapter(relatedPacsMessageAdapter);
			// Sender supplied information is taken from the status message, not from the related message
			mappers.add(new SenderSuppliedInformationMapper(pacsMessageAdapter));   
			mappers.addAll(mapper.getMappers());
		} 
		else if ( relatedPacsMessageAdapter instanceof MPMDirectDebitPacsMessageAdapter) { 
			ISO20022_MPMDebit_To_FTI0811 mapper = new ISO20022_MPMDebit_To_FTI0811();
			mapper.setPacsMessageAdapter(relatedPacsMessageAdapter);
			mappers.add(new SenderSuppliedInformationMapper(pacsMessageAdapter));
			mappers.addAll(mapper.getMappers());
		} 
		else if ( relatedPacsMessageAdapter instanceof MPMCancellationPacsMessageAdapter) { 
			ISO20022_MPMCancellation_To_FTI0811 mapper = new ISO20022_MPMCancellation_To_FTI0811();
			mapper.setPacsMessageAdapter(relatedPacsMessageAdapter);
			mappers.add(new SenderSuppliedInformationMapper(pacsMessageAdapter));
			mappers.addAll(mapper.getMappers());
		} 
		else if ( relatedPacsMessageAdapter instanceof MPMStatusPacsMessageAdapter) { 
			// This may either be a MPM Response or a MPMStatus
			try {
				AbstractOutgoingFedMapping mapper;
				// A status can relate to another status, and the type check splits that case:
				// positive or negative responses use the response mapping and anything else uses
				// the status mapping. Unlike the other branches, no
				// SenderSuppliedInformationMapper over the status adapter is added here.
				StatusType fedType = StatusTypeIdentifier.getStatusType(relatedMessage);			
				if (fedType.equals(StatusType.POSITIVE_RESPONSE) || fedType.equals(StatusType.NEGATIVE_RESPONSE)) {
					mapper = new ISO20022_MPMResponse_To_FTI0811();
				} else {
					mapper = new ISO20022_MPMStatus_To_FTI0811();
				}
				mapper.setPacsMessageAdapter(relatedPacsMessageAdapter);
				mappers.addAll(mapper.getMappers());
			} catch (CommonTransactionalException e) {
				String errorText = "CommonTransactionalException encountered while identifying FED Status Type "
						+ "in ISO20022_MPMStatus_To_FTA811"; 
				logger.error(errorText, e);
			}
		}

		return mappers;
	}
	
	/**
	 * Performs remaining post processing logic on the Message passed in.
	 * 
	 * @param targetMsg
	 * @return the targetMsg passed in
	 * @throws MessageException 
	 */
	@Override
	public Message postProcessing(Message targetMsg, Message sourceMsg) throws MessageException {
		FedHeaderUtil.setFedHeaderFields(targetMsg, sourceMsg.getString(Fields.DIRECTION.getName()));
		targetMsg.setField(FedFields.FORMAT_ID.getName(), "FTA811");
		targetMsg.setField(FedFields.INTERFACE_DATA.getName(), "FFT811");
		// The URC comes from the related message's id, not from the status message's id.
		setUrcFromMessage(relatedMessage, targetMsg);
		setTestProductionCode(targetMsg);            
		return targetMsg;
	}

	/**
	 * Returns the related Message that was previously transferred to FED for which the
	 * current pacsMessageAdapter is providing status.
	 * @param pacsMessageAdapter Current Incoming message
	 */
	@Override
	public Message getRelatedMessage (PacsMessageAdapter pacsMessageAdapter) {
		String originalMsgId = pacsMessageAdapter.getOriginalMessageId();
		
		try {
			// Candidates are looked up by batch id. The loop then returns the first candidate
			// whose batch message id equals the original id exactly, and loads that full message
			// by its own message id.
			List <MessageDomainObject> originalMessageDomainObjects = CommonCSMUtil.getOriginalMessagesByBatchId(originalMsgId);
			
			for(MessageDomainObject messageDO : originalMessageDomainObjects) {
				if (messageDO.getBatchMessageId().equals(originalMsgId)) {
					return CommonCSMUtil.getOriginalMessageByMessageId(messageDO.getMessageId());				
				}
			}
		} catch(CommonTransactionalException ce) {
			String errorText = "CommonTransactionalException encountered while using CommonCSMUtil.getOriginalMessageByMessageId() "
					+ "in ISO20022_MPMStatus_To_FTA811"; 
			logger.error(errorText, ce);
		}  catch(TransactionalException te) {
			String errorText = "TransactionalException encountered while using CommonCSMUtil.getOriginalMessagesByBatchId() "
					+ "in ISO20022_MPMStatus_To_FTA811"; 
			logger.error(errorText, te);
		}
		// Null comes back when no candidate matches or either lookup fails; failures are logged,
		// not thrown.
		return null;
	}
	
	
	private void setUrcFromMessage(Message sourceMsg, Message targetMsg) throws MessageException {
		Double msgId = sourceMsg.getDouble(Fields.MESSAGEID.getName());
		// The id is truncated to an int and printed as eight upper-case hex digits. For example,
		// 255.0 gives 000000FF and 4096.7 gives 00001000.
		String urc = String.format("%08X", msgId.intValue());
		
		Message subMessage = targetMsg.getMessage(FtmSubMessages.SENDER_SUPPLIED_INFORMATION.getName());
		// The URC is written only when a mapper has already created the sender supplied
		// information sub-message; otherwise it is skipped without error.
		if(subMessage !=null) {
			subMessage.setField(FedFields.USER_REQUEST_CORRELATION.getName(), urc);
		}
	}
}
