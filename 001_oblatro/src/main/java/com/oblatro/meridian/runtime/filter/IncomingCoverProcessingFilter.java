/*
 * Records inbound cover messages. When the cover feature is on for the message and its mode is not
 * S, an MT202 or MT205 message whose cover status is C gets a row in INCOMINGCOVERMESSAGES. If the
 * configured matcher is MessageIdCoverMatcher, its RelatedReference is also set to its own message
 * ID. The host ID and customer ID select both optional parameters. Each path that returns yields
 * the same message with result 0, and a MeridianException from the checks or an SQLException from
 * the insert is logged at info rather than thrown.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.userapi.cover.MessageIdCoverMatcher;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.switchablefeatures.Feature;
import com.oblatro.meridian.util.switchablefeatures.identifier.SwitchIdentifier;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * An incoming filter for all inbound 202 and 205 messages with cover indicator set.
 *
 * If {@link Feature#COVER_FEATURE} is on, a cover processing related information is inserted into an {@code INCOMINGCOVERMESSAGES} table.
 *
 * If setting is for {@link MessageIdCoverMatcher}, the {@code RelatedReference} field is populated with the message id of this cover message.
 */
@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class IncomingCoverProcessingFilter extends Filter {
    private static final Logger LOGGER = Logger
            .getLogger(IncomingCoverProcessingFilter.class);

    /**
     * The class name is compared case-insensitively with the feature's second optional parameter
     * to decide whether RelatedReference is set.
     */
    private static final String DEFAULT_MATCHER = MessageIdCoverMatcher.class
            .getName();

    /**
     * Injected switch that says whether COVER_FEATURE is on for a given message.
     */
    @Autowired
    private SwitchIdentifier defaultSwitchIdentifierImpl;

    @Override
    public FilterResult execute(final Message message,
                                final FilterContext context,
                                final SessionContext sessionContext) throws TransactionalException {
        FilterResult result = new FilterResult();
        result.setMessage(message);
        result.setResult(0);

        try {
            if (!defaultSwitchIdentifierImpl.isOn(Feature.COVER_FEATURE, message)) {
                return result;
            }

            String hostId = message.getString(Fields.HOSTID.getName());
            Double customerId = message.getDouble(Fields.CUSTOMERID.getName());
            // The customer ID arrives as a Double and is narrowed to long for the per-host,
            // per-customer parameter lookup; for example 1042.0 becomes 1042.
            String processingMode = Feature.COVER_FEATURE.optionalParameter1(hostId, customerId.longValue());

            if ("S".equals(processingMode)) {
                // Skip processing.
                return result;
            }

            // Process only 202 and 205 with cover indicator C.
            String messageType = message.getString(Fields.MERIDIANMESSAGETYPE.getName());
            if (Text.isBlank(messageType) ||
                    (!"SWIFT_MT202".equals(messageType) && !"SWIFT_MT205".equals(messageType))) {
                return result;
            }
            String coverStatus = message.getString(Fields.COVERSTATUS.getName());
            if (Text.isBlank(coverStatus) || !"C".equals(coverStatus)) {
                return result;
            }

            // The insert runs before RelatedReference is changed below, so the row stores whatever
            // RelatedReference held on arrival.
            this.insertToIncomingCoverTable(message);

            String matchFunction = Feature.COVER_FEATURE.optionalParameter2(hostId, customerId.longValue());
            if (DEFAULT_MATCHER.equalsIgnoreCase(matchFunction)) {
                message.setField("RelatedReference", message.getString(Fields.MESSAGEID.getName()));
            }

        } catch (MeridianException e) {
            // Logged at info and swallowed, so the message still goes on with result 0 and no
            // further cover handling.
            LOGGER.info("Error encountered when trying to determine if "
                    + Feature.COVER_FEATURE.getCode()
                    + " is enabled.", e);
        }

        return result;
    }

    private void insertToIncomingCoverTable(Message message) throws MessageException {
        // Looks up the data source from the application context on each call and opens a fresh
        // connection; try-with-resources closes the statement and the connection even when the
        // insert fails.
        final DatasourceContext datasourceContext = AppContextManager.getBean(DatasourceContext.class);
        DataSource dataSource = datasourceContext.getDataSource();
        try (Connection connection = dataSource.getConnection();
             PreparedStatement statement = connection.prepareStatement(
                     "INSERT INTO INCOMINGCOVERMESSAGES VALUES (?, ?)")) {
            // The message ID, read as a double, is cast to int for the first column, dropping any
            // fraction: 5021.0 is stored as 5021.
            statement.setInt(1, (int) message.getDouble(Fields.MESSAGEID.getName()));
            statement.setString(2, message.getString("RelatedReference"));
            statement.execute();
        } catch (SQLException e) {
            // An SQL failure is logged and not rethrown, so execute carries on to the
            // RelatedReference step.
            LOGGER.info("Error encountered when trying to insert", e);
        }

    }

}
