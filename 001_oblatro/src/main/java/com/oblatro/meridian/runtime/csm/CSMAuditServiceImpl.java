/*
 * Builds and stores CSM audit records for messages. getCSMAudit gets the message's transformed
 * text from a new TransformationMappingServiceImpl and, when text is returned, fills a CSMAudit
 * with that text, the message id and the audit key and user given to the constructor.
 * addCsmAudit(Message) chains that build step with the CSMAudit overload, which calls add() on the
 * record or only logs a warning when it is null. The no-argument constructor leaves auditKey at 0
 * and user at null.
 */
package com.oblatro.meridian.runtime.csm;

import com.oblatro.meridian.runtime.receptacle.ReceptacleException;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.CSMAudit;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

public class CSMAuditServiceImpl implements CSMAuditService {

	private static final Logger logger = Logger.getLogger(CSMAuditServiceImpl.class);
	/**
	 * Fixed per instance and stamped onto every record this service builds.
	 */
	private long auditKey;
    private String user;

    public CSMAuditServiceImpl() {
    }

	public CSMAuditServiceImpl(final String user, final long auditKey) {
		this.auditKey = auditKey;
        this.user = user;

	}

	@Override
    public void addCsmAudit(final Message message) throws CommunicationException {
		logger.debug("Start addCsmAudit()...");
		logger.debug("");

        final CSMAudit audit = getCSMAudit(message);
        addCsmAudit(audit);
    }

    @Override
    public CSMAudit getCSMAudit(final Message message) throws CommunicationException {

        logger.debug("Start getCsmAudit()...");
		logger.debug("");


		String meridianMessageText = null;
		try {
            // A fresh transformation service is made on every call; its TransactionalException is
            // rethrown as a ReceptacleException keeping the cause.
            final TransformationMappingService trnMapService = new TransformationMappingServiceImpl();
            meridianMessageText = trnMapService.getTransformedMessageAsText(message);
			if(logger.isDebugEnabled())
				logger.debug("Transformed Message received from Transformation Service \n" + meridianMessageText);
		} catch (final TransactionalException e1) {
			throw new ReceptacleException("Exception occured while trying to obtain the CSM format Transformed Message for a current message", e1);
		}

		// When no text comes back the method returns null, and addCsmAudit then logs a warning
		// instead of inserting anything.
		if (meridianMessageText != null) {
            final CSMAudit csmAudit = new CSMAudit();

			csmAudit.setAuditKey(auditKey);
			logger.debug("auditKey: " + csmAudit.getAuditKey());

			try {
				// The id is read as a double and truncated to long, so 12345.0 becomes 12345; any
				// failure is only logged at debug, and the record is still built with CSMAudit's
				// default message id.
				csmAudit.setMessageId(new Double(message.getDouble(Fields.MESSAGEID.getName())).longValue());
				logger.debug("messageId: " + csmAudit.getMessageId());
			} catch (final Exception e) {
				logger.debug("Exception occured setting MessageID: ", e);
			}

			csmAudit.setMessageImage(meridianMessageText);
			logger.debug("messageImage: " + csmAudit.getMessageImage());

            csmAudit.setUserId(user);
			logger.debug("userId: " + csmAudit.getUserId());
            return csmAudit;
        }
        return null;
	}

    @Override
    public void addCsmAudit(CSMAudit csmAudit) throws CommunicationException {
        // A null record is expected when the transformation produced no text, so it is logged at
        // warn level rather than treated as an error.
        if (csmAudit != null) {
            csmAudit.add();
            logger.debug("Made call to insert CSM Audit");
        } else {
            logger.warn("CSM Audit object is null. CSM Audit not recorded");
        }
	}
}
