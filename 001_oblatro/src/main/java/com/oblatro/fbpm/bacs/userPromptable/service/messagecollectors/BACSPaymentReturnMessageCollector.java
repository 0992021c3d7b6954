/*
 * Selects acknowledged BACS status messages that report the return of a payment. For each host it
 * queries status messages and looks up the original payment or debit of each. It keeps the status
 * message when its group status is RTRN and the original is a payment. Unlike the debit-return
 * collector, it does not check the original's queue and has no type filter. Messages whose lookup
 * or adapter read fails are logged and left out, while the loop continues.
 */
package com.oblatro.fbpm.bacs.userPromptable.service.messagecollectors;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.QBEHostSystemAll;
import com.oblatro.meridian.userapi.dataaccess.QBEMessageSettlementDate;
import com.oblatro.meridian.userapi.domainobjects.HostSystem;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonCSMServiceImpl;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BACSPaymentReturnMessageCollector implements MessageCollector {

	Logger logger = LoggerFactory.getLogger(BACSDebitReturnMessageCollector.class);

	private String RETURN_CODE = "RTRN";

	@Override
	public List<Message> collect() {
		MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
		// Reused for every host, with all criteria reset on each pass.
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
						// Looked up before the status check, so a failure here drops the message
						// whatever its status.
						Message originalMessage = commonCSMService.getOriginalPaymentOrDebitMessage(message);
						PacsMessageAdapter adapter = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class).getPacsMessageAdapter((XmlMessage)message);
						String grpSts = adapter.getGroupStatus();
						// A null group status fails this test. Example: a status message with
						// group status RTRN whose original is a debit is skipped, while the same
						// status pointing to a payment is collected.
						if (RETURN_CODE.equals(grpSts)) {
							if (commonCSMService.isMessagePayment(originalMessage)) {
								candidateMessageList.add(message);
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
