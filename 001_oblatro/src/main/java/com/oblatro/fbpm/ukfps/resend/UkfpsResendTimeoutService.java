/*
 * Finds UKFPS payments in the transmitted-to-CSM queue that have waited long enough to be resent.
 * At startup, initialize points the shared extended-property retriever at UKFPS and reads the
 * resend timeout in seconds and the maximum resend count into static fields, which every instance
 * shares. retrieveMessageIds then queries a time window one polling interval wide that ends
 * TIMEOUT seconds before now, with getFromTime and getToTime giving its bounds through formatDate.
 */
package com.oblatro.fbpm.ukfps.resend;

import com.oblatro.meridian.mpm.framework.constant.impl.ImmediatePaymentsQueue;
import com.oblatro.meridian.runtime.csm.ResendTimeoutService;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.csm.extendedproperties.CSMExtendedPropertyRetriever;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.QbeMessagesResendTimeout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

@Component
@DependsOn("CSMExtendedPropertyRetriever")
public class UkfpsResendTimeoutService implements ResendTimeoutService {
	private static final Logger LOGGER = LoggerFactory.getLogger(UkfpsResendTimeoutService.class);
	private static int TIMEOUT;
	private static int MAXCOUNT;
	
	@Autowired
    private CSMExtendedPropertyRetriever csmExtendedPropertyRetriever;
	
	@Autowired 
	private MessageDA messageDA;

	@PostConstruct
	public void initialize() {
		// The retriever is given its property set and network before the two getters below read
		// from it.
		csmExtendedPropertyRetriever.setExtPropDto(this.getQbeExtendedPropertyRetriever(CSMNetwork.UKFPS.getName()));
		csmExtendedPropertyRetriever.setCsmNetwork(CSMNetwork.UKFPS.getName());
		TIMEOUT = getResendTimeout(csmExtendedPropertyRetriever);
		MAXCOUNT = getMaxResendCount(csmExtendedPropertyRetriever);
		LOGGER.info("An instance of UkfpsRetryTimeoutService has been successfully created and initialized. TIMEOUT: {}; MAXCOUNT: {}",TIMEOUT,MAXCOUNT);
	}
	
	@Override
	public List<Integer> retrieveMessageIds(int pollingIntervalInMillis) {
		// A zero timeout or a zero count turns resending off, and the method then returns null
		// without querying.
		if(TIMEOUT != 0 && MAXCOUNT != 0) {
			QbeMessagesResendTimeout qbe = new QbeMessagesResendTimeout();
			qbe.setQueue(ImmediatePaymentsQueue.IP_TRANSMITTED_TO_CSM.getNodeName());
			qbe.setFromTime(getFromTime(pollingIntervalInMillis));
			qbe.setToTime(getToTime());
			 qbe.setExternalMessageTypes(Collections.singletonList(PacsUtil.MeridianExternalMessageName.MPMPAYMENT.getType()));
			qbe.setMaxResendCount(MAXCOUNT);
			qbe.setNetwork(CSMNetwork.UKFPS.getName());
			return messageDA.getMessageIdsForResend(qbe);
		}
			return null;
	}
	
	private Date getFromTime(int pollingIntervalInMillis) {
		final int ONE_MILLISECOND=1;
		// With TIMEOUT 30 and a 5000 ms interval at 12:00:10.400, from is 11:59:35.401 and
		// getToTime gives 11:59:40.400, before formatDate drops the milliseconds.
		Date fromTime  = DateTime.now().minusSeconds(TIMEOUT).minusMillis(pollingIntervalInMillis).plusMillis(ONE_MILLISECOND).toDate();
		return formatDate(fromTime);
	}
	
	private Date getToTime() {
		Date fromTime  = DateTime.now().minusSeconds(TIMEOUT).toDate();
		return formatDate(fromTime);
	}
	
	private Date formatDate(Date date) {
		try {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formatting and then parsing at second precision truncates the milliseconds, so
		// 11:59:35.401 becomes 11:59:35. On a parse failure the method logs and returns null.
		java.util.Date newDate = sdf.parse(sdf.format(date));
		return new java.util.Date(newDate.getTime());
		} catch (ParseException e) {
			LOGGER.error("Encountered a problem in parsing date.");
		}return null;
	}

}
