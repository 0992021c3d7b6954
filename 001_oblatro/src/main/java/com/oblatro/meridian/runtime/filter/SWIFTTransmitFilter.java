/*
 * Lets messages pass unchanged through execute. After a message has been written, postWriteExecute
 * records its JMS message id against its MessageID in the externalReferenceKeys table under
 * reference type MessageIdForMQSA, so the two identifiers can be matched later.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

public class SWIFTTransmitFilter extends Filter {
     /**
     * Constant used for CVS/RCS revision ID
     */
    public static final String _revision = "$Id: SWIFTTransmitFilter.java,v 1.1 2012-04-24 13:07:32 devuser2 Exp $";

    private static final Logger LOGGER = LoggerFactory.getLogger(SWIFTTransmitFilter.class);


    /**
     * Returns result 0 with the same message object, so this filter changes nothing before the
     * write.
     */
    public FilterResult execute(Message message, final FilterContext context,
            final SessionContext sessionContext)
            throws TransactionalException {
      // Allow message to continue processing
      FilterResult fr = new FilterResult();
      fr.setResult(0);
      fr.setMessage(message);
      return fr;
    }

    /**
     * Runs after the message is written, when the JMS message id is available. It casts to
     * MessageImpl to read that id.
     */
    public void postWriteExecute(Message message, final FilterContext context,
        final SessionContext sessionContext)
      throws TransactionalException {

      String jmsMessageId = ((MessageImpl) message).getJMSMessageId();
      // MessageID is stored as a double and narrowed to long, so 12345.0 is stored as "12345".
      String messageId = Long.toString((long) message.getDouble("MessageID"));

      try {
        LOGGER.debug("Writing externalReferenceKey messageId='" + messageId + "', jmsMessageId='" + jmsMessageId + "'");

        DatasourceContext datasourceContext = AppContextManager.getBean(DatasourceContext.class);
        final JdbcTemplate jdbcTemplate = datasourceContext.getJdbcTemplate();
        // Inserts one row per call. Only a DataAccessException is converted into a
        // PromptableFatalException; other exceptions propagate as they are.
        jdbcTemplate.update("INSERT INTO externalReferenceKeys"
            + "   (messageId, referenceType, referenceKey)"
            + "  VALUES (?, ?, ?)",
            new Object[] {
             messageId,
             "MessageIdForMQSA",
             jmsMessageId
          }
        );

      } catch (DataAccessException dae) {
        throw new PromptableFatalException("SQL exception occurred updating externalReferenceKeys table", dae);
      }
    }
}
