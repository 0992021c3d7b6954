package com.oblatro.meridian.runtime.filter.payment;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.alerts.AlertInfo;
import com.oblatro.meridian.runtime.alerts.Alerter;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.EmailException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEHostGroupByHostId;
import com.oblatro.meridian.userapi.domainobjects.payment.HostGroup;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.filter.FilterAuditWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Raises an alert for the message, using the configured default alert type or the
 * alert type set in the message meta data.
 *
 */
public class AlertFilter extends Filter {

	/**
	 * Version Number
	 */
	public static final String _revision = "$Id: AlertFilter.java,v 1.6 2014-08-05 12:36:37 devuser Exp $";

	/**
	 * Logger Instance
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(AlertFilter.class);

	/** The default type loaded from the parameters. */
	private String defaultType;
	
	/** The alerter. */
	private Alerter alerter;

	/** Audit Writer */
    	private FilterAuditWriter auditWriter;
	/**
	 * Default Constructor
	 */
	public AlertFilter() {
		super();
		
        // Runs at construction, so only an AlertType present in props at that point becomes the
        // default; later changes go through setAlertType.
        LOGGER.debug(" In Constructor");
        if (props != null && props.containsKey("AlertType")) {
            final String t = (String) props.get("AlertType");
            if (t != null && t.length() > 0) {
                LOGGER.debug(".Constructor: Non-null filter parameter found.  Setting default type to " + t);
                this.defaultType = t;
            }
        }
	}

	
	@Override
	public FilterResult execute(final Message msg, final FilterContext context,
			final SessionContext sessionContext) throws TransactionalException {

		AlertInfo info = AppContextManager.getBean(AlertInfo.class);
		
		info.setMsg(msg);
		
		// A configured default type takes precedence over the type in the message metadata.
		if (this.defaultType != null && !this.defaultType.trim().isEmpty()) {
		    info.setAlertType(this.defaultType);
		} else if (msg.containsMetaData("AlertType")) {
		    final String alertType = msg.getMetaData("AlertType");
		    if (alertType != null && !alertType.trim().isEmpty()) {
                        // Blank metadata alert type means nothing to raise, so the filter returns
                        // success without sending.
                        info.setAlertType(alertType);
                    } else {
                        return new FilterResult(0, msg);
                    }
		}

		try {

			final String hostId = msg.getString("HostID");

			final QBEHostGroupByHostId qbe = new QBEHostGroupByHostId();
			qbe.setHostId(hostId);
			HostGroup hostGroup = (HostGroup) HostGroup.read(qbe);
			// An unknown HostID falls back to the SYSTEM host group; if that is also absent, to all
			// host groups (-1).
			if (hostGroup == null) {
				// The HostID set on the Message is not available on the
				// Administrator -> Hosts
				// Table. Go to the Default SYSTEM instead
				logger.info("The HostID '" + hostId + "' is not set on Hosts table. Defaulting to SYSTEM");
				qbe.setHostId("SYSTEM");
				hostGroup = (HostGroup) HostGroup.read(qbe);
			}
			alerter = AppContextManager.getBean(Alerter.class, info.getAlertType(), hostGroup == null ? -1 : hostGroup.getHostGroupId());
			alerter.send(info);
			// Metadata is cleared only after a successful send, so the same type is not raised
			// again downstream.
			audit(msg, context, "Alert raised.");
			((MessageImpl) msg).setMetaData("AlertType", "");
		} catch (final EmailException e) {
			final String errorText = "Unable to send email. Exception:" + e.getMessage();
			logger.error(errorText, e);
			this.audit(msg, context, errorText);

			final RepositoryCache repositoryCache = RepositoryCache.getInstance();
			final MessageImpl errMsg = repositoryCache.getNewMessageBySystem("Meridian",
					"Error");
			errMsg.setField("MessageKey", msg.getKey());
			errMsg.setField("Reason", errorText);
			errMsg.setField("PreviousNode", context.getNodeName());
			errMsg.setField("SystemName", msg.getSystemName());
			context.error(errMsg, errorText);
		}

		return new FilterResult(0, msg);
	}

	/**
     * Sets the alert type.
     *
     * @param type the type
     */
    public void setAlertType(final String type) {
        this.defaultType = type;
    }

    /**
     * Gets the alert type.
     *
     * @return the alert type
     */
    public String getAlertType() {
        return this.defaultType;
    }
	/**
	* Audit the current Message. The message is written to AUDIT if the
	* FilterContext object is not null.
	*
	* @param msg Message
	* @param context FilterContext
	* @param auditText String
	*/
    private void audit(final Message msg, final FilterContext context,
                       final String auditText) {
    	
        LOGGER.debug(".audit: Writing Audit: '" + auditText + "'");

        try {
        	// Without a context nothing is written; the writer is created and initialised lazily
        	// on first use and reused afterwards.
        	if (context != null) {
        		if (auditWriter == null) {
			    	auditWriter = AppContextManager.getBean(FilterAuditWriter.class);
			    	auditWriter.init();
                }

			auditWriter.writeAudit(msg, auditText);
                LOGGER.debug(".audit: Audit written - '" + auditText + "'");
        } else {
            
                    LOGGER.error(".audit: Unable to write audit: '" + auditText + "'");
             }
        } catch (TransactionalException e) {
            LOGGER.error("Failed to write audit for message: '" + auditText + "'", e);
     }
    }
}
