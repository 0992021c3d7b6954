/*
 * Gathers BACS payment messages acknowledged by the clearing system across every host system,
 * running one query per host and joining the results in host order. It implements
 * MessageCollector, whose collect may throw SQL and parse exceptions. It returns an empty list
 * when no host yields a match.
 */
package com.oblatro.fbpm.bacs.userPromptable.service.messagecollectors;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.QBEHostSystemAll;
import com.oblatro.meridian.userapi.dataaccess.QBEMessageSettlementDate;
import com.oblatro.meridian.userapi.domainobjects.HostSystem;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class BACSPaymentMessageCollector implements MessageCollector {

	@Override
	public List<Message> collect() throws SQLException, ParseException {
		MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
		// A single query object serves all hosts. Each pass resets the payment type, network and
		// queue, and swaps in the next host id.
		QBEMessageSettlementDate qbe = new QBEMessageSettlementDate();
		List<Message> candidateMessageList = new ArrayList<Message>();
		Collection<HostSystem> hostSystemList = HostSystem.find(new QBEHostSystemAll());
		for (HostSystem hostSystem : hostSystemList) {
			qbe.setHostId(hostSystem.getHostId());
			qbe.setExternalMessagetype(PacsUtil.MeridianExternalMessageName.MPMPAYMENT.getType());
			qbe.setNetwork(CSMNetwork.BACS.getName());
			qbe.setQueue(Queue.ACKNOWLEDGED_BY_CSM.getNodeName());
			List<Message> messageList = (List<Message>) messageDA.find(qbe);;
			// Hosts that return null or nothing add no entries, so the result can be empty.
			if(messageList != null && !messageList.isEmpty()) {
				candidateMessageList.addAll(messageList);
			}
		}
		return candidateMessageList;
	}
}
