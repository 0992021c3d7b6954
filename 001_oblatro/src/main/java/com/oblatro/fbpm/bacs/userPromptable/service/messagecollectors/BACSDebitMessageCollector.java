/*
 * Gathers BACS debit messages that sit in the acknowledged-by-clearing-system queue, across every
 * host system, as an AutoSettlementMessageCollector. collect looks up all host systems, runs one
 * query per host and joins the hits in host order. It returns an empty list when there are no
 * hosts or no matches.
 */
package com.oblatro.fbpm.bacs.userPromptable.service.messagecollectors;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.userPromptable.onus.AutoSettlementMessageCollector;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.QBEHostSystemAll;
import com.oblatro.meridian.userapi.dataaccess.QBEMessageSettlementDate;
import com.oblatro.meridian.userapi.domainobjects.HostSystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class BACSDebitMessageCollector implements AutoSettlementMessageCollector {

	@Override
	public List<Message> collect() {
		MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
		// One query object serves every host. Each loop pass sets all four criteria again, so only
		// the host id really changes between queries.
		QBEMessageSettlementDate qbe = new QBEMessageSettlementDate();
		List<Message> candidateMessageList = new ArrayList<>();
		Collection<HostSystem> hostSystemList = HostSystem.find(new QBEHostSystemAll());
		for (HostSystem hostSystem : hostSystemList) {
			qbe.setHostId(hostSystem.getHostId());
			qbe.setExternalMessagetype(PacsUtil.MeridianExternalMessageName.MPMDEBIT.getType());
			qbe.setNetwork(CSMNetwork.BACS.getName());
			qbe.setQueue(Queue.ACKNOWLEDGED_BY_CSM.getNodeName());
			List<Message> messageList = (List<Message>) messageDA.find(qbe);;
			// A null or empty result from a host adds nothing to the list.
			if(messageList != null && !messageList.isEmpty()) {
				candidateMessageList.addAll(messageList);
			}
		}
		return candidateMessageList;
	}
}
