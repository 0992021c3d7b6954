/*
 * Picks acknowledged BACS status messages that report the return of a direct debit whose original
 * is not yet in the returned queue. For each host system it queries status messages. For each
 * status message it fetches the original payment or debit, reads the group status through a PACS
 * adapter, and keeps the message only if every test passes. A failure while checking one message
 * is logged and that message is skipped, while the loop goes on with the rest.
 */
package com.oblatro.fbpm.bacs.userPromptable.service.messagecollectors;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.runtime.userPromptable.onus.AutoSettlementMessageCollector;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.QBEHostSystemAll;
import com.oblatro.meridian.userapi.dataaccess.QBEMessageSettlementDate;
import com.oblatro.meridian.userapi.domainobjects.HostSystem;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonCSMServiceImpl;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class BACSDebitReturnMessageCollector implements AutoSettlementMessageCollector {

	Logger logger = LoggerFactory.getLogger(BACSDebitReturnMessageCollector.class);

	private String RETURN_CODE = "RTRN";
	/**
	 * Set at construction. collect keeps messages only when this is exactly DDReturn, so any other
	 * value, null included, yields an empty list.
	 */
	private String messageType;

	public BACSDebitReturnMessageCollector(String messageType) {
		this.messageType = messageType;
	}

	@Override
	public List<Message> collect() {
		MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
		// Reused across hosts, with every criterion set again on each pass.
		QBEMessageSettlementDate qbe = new QBEMessageSettlementDate();
		List<Message> candidateMessageList = new ArrayList<>();
		Collection<HostSystem> hostSystemList = HostSystem.find(new QBEHostSystemAll());
		for (HostSystem hostSystem : hostSystemList) {
			qbe.setHostId(hostSystem.getHostId());
			qbe.setExternalMessagetype(PacsUtil.MeridianExternalMessageName.MPMSTATUS.getType());
			qbe.setNetwork(CSMNetwork.BACS.getName());
			qbe.setQueue(Queue.ACKNOWLEDGED_BY_CSM.getNodeName());
			List<Message> messageList = (List<Message>) messageDA.find(qbe);
			if (messageList != null && !messageList.isEmpty()) {
				for (Message message : messageList) {
					try {
						CommonCSMService commonCSMService = AppContextManager.getBean(CommonCSMServiceImpl.class);
						// The original is fetched before the group status is read, so a lookup
						// failure skips the message even when it is not a return.
						Message originalMessage = commonCSMService.getOriginalPaymentOrDebitMessage(message);
						PacsMessageAdapter adapter = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class).getPacsMessageAdapter((XmlMessage)message);
						String grpSts = adapter.getGroupStatus();
						// Comparing from the constant side means a null group status simply fails
						// the test. Example: a status message with group status RTRN whose
						// direct-debit original sits in any queue but the returned-incoming one,
						// with messageType DDReturn, is collected.
						if (RETURN_CODE.equals(grpSts)) {
							// Select only if the original message is not been returned
							String queue = originalMessage.getString(Fields.QUEUE.getName());
							if (!Queue.RETURNEDINCOMINGCSM.getNodeName().equals(queue)) {
								if ("DDReturn".equals(messageType) && commonCSMService.isMessageDirectDebit(originalMessage)) {
									candidateMessageList.add(message);
								}
							}
						}
					} catch (CommonTransactionalException | MessageException e) {
						logger.error("Unable to collect message id " + message.getMessageId(), e);						
					}
				}
			}
		}
		return candidateMessageList;
	}
}
