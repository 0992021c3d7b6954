/*
 * Assigns each message a payment priority after it has been written. The filter step passes the
 * message through untouched with result 0; the post-write hook looks up the PaymentPriority
 * configured for the message through the PaymentPriorityConfigurationManager bean and writes its
 * value into the PAYMENTPRIORITY column of the message's row with one JDBC update on a connection
 * from the DatasourceContext bean. Failures of that database update are logged and swallowed, so
 * they do not abort message processing.
 */
package com.oblatro.meridian.runtime.filter.payment;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.config.ConfigurationManager;
import com.oblatro.meridian.runtime.config.PaymentPriorityConfigurationManager;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentPriority;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.apache.log4j.Logger;

public class PaymentPriorityFilter extends AbstractPaymentManagerFilter {

    /**
     * Parameter 1 is the priority and parameter 2 the message id, bound in that order below.
     */
    private static final String PAYMENT_PRIORITY_SQL = "UPDATE MESSAGES SET PAYMENTPRIORITY=? WHERE MESSAGEID=?";
    private static final Logger logger = Logger.getLogger(PaymentPriorityFilter.class);

    @Override
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException {
        FilterResult filterResult = new FilterResult();
        filterResult.setMessage(msg);
        // Returns the original message unchanged with result 0; all work is deferred to
        // postWriteExecute.
        filterResult.setResult(0);

        return filterResult;
    }

    @Override
    public void postWriteExecute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException {
        // MessageID is held as a double and truncated to long for the WHERE clause.
        long messageId = (long) msg.getDouble("MessageID");
        String nodeName = msg.getString("Queue");

        ConfigurationManager paymentPriorityConfigurationManager = AppContextManager.getBean(PaymentPriorityConfigurationManager.class);
        // Runs outside the try block, so a lookup failure propagates as an exception instead of
        // being logged like the update errors below.
        long paymentPriority = ((PaymentPriority)paymentPriorityConfigurationManager.findByMessage(msg)).getPriority();

        logger.debug("Payment Priority for the message id " + messageId + " for the node " + nodeName + " is found to be " + paymentPriority);

        PreparedStatement preparedStatement = null;
        Connection jdbcConnection = null;

        try {
            DatasourceContext datasourceContext = AppContextManager.getBean(DatasourceContext.class); 
            jdbcConnection = datasourceContext.getDataSource().getConnection();
            preparedStatement = jdbcConnection.prepareStatement(PAYMENT_PRIORITY_SQL);
            preparedStatement.setLong(1, paymentPriority);
            preparedStatement.setLong(2, messageId);
            preparedStatement.execute();
        } catch (Exception e) {
            logger.error("Exception occured while trying to assigne the priority " + paymentPriority + " to the message with messageId " + messageId, e);
        } finally {
            // Closes the statement before its connection.
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
                if (jdbcConnection != null) {
                    jdbcConnection.close();
                }
            } catch (Exception e) {
                logger.error(e);
            }
        }
    }
}
