package com.oblatro.meridian.runtime.filter.cancellation;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.MessageStatus;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.MetaDataException;
import com.oblatro.meridian.userapi.dataaccess.DatabaseVendor;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * CancellationFilterStrategy. Filter to handle message cancellation.
 */
@Component
@Scope("prototype")
public class CancellationFilterStrategy extends Filter {
    /** version history */
    public static final String _revision = "$Id: CancellationFilterStrategy.java,v 1.1 2012-04-24 13:07:42 devuser Exp $";

    /** value for action field indicating amend */
    public static final String ACTION_AMEND = "A";

    /** value for action field indicating delete */
    public static final String ACTION_DELETE = "D";

    /** value for type of cancellation strategy */
    public static final int STRATEGY_CANCELLATION = 0;

    /** value for type of update strategy */
    public static final int STRATEGY_UPDATE = 1;

    /** value for type of deletion strategy */
    public static final int STRATEGY_DELETE = 2;

    public String cancellationNode;

    @Autowired
    private DatasourceContext datasourceContext;

    @Autowired
    private CancellationCommons cancellationCommons;

    /** logger */
    private static Logger logger = Logger.getLogger(CancellationFilterStrategy.class.getName());

    /**
     * @see com.oblatro.meridian.userapi.filter.Filter#execute(com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.filter.FilterContext, com.oblatro.meridian.runtime.common.SessionContext)
     */
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
        throws TransactionalException
    {
        // code of the database type handed to the cancellation strategies
        int database = -1;

        // Result starts at 0 with the message handed on, and is only ever raised to 2, by a
        // deletion or update strategy that returns 0; no other value is set here.
        FilterResult filterResult = new FilterResult(msg);
        filterResult.setResult(0);

        // get datasource template object and database vendor identifier into variables
        JdbcTemplate jt = this.datasourceContext.getJdbcTemplate();
        DatabaseVendor databaseVendor = this.datasourceContext.getDatabaseVendor();

        // handle supported database vendors
        switch (databaseVendor) {
            // Maps the vendor to the integer code the cancellation strategies take: Oracle 1, SQL
            // Server 2, both DB2 flavours 0.
            case ORACLE:
                database = 1;
                break;
            case MSSQLSERVER:
                database = 2;
                break;
            case DB2:
            case DB2_LUW:
                database = 0;
                break;
            // Any other vendor stops the filter before a query is run, so nothing is cancelled on
            // an unsupported database.
            default:
                throw new IllegalStateException("Cancellation on database not implemented for unknown database vendor.");
        }

        // existing outgoing messages that this message replaces
        List<Map<String, Object>> messageList = new ArrayList<Map<String, Object>>();

        // Rows come back oldest first (ordered by SYSTEMARRIVALTIME), so earlier messages are
        // cancelled before later ones.
        messageList = this.getExistingMessagesToCancel(msg, jt);

        for (Iterator<Map<String, Object>> iterator = messageList.iterator(); iterator.hasNext();) {
            Map<String, Object> msgRefToCancel = iterator.next();
            // Each row carries the queue and message id needed to load the full earlier message; it is
            // browsed, not taken, so that the update strategy can still browse it.
            Message msgToCancel = this.cancellationCommons.browseMessage((String) msgRefToCancel
                .get("QUEUE"), String.valueOf(msgRefToCancel
                .get("MESSAGEID")));

            // The cancellation strategy is chosen from the metadata of the earlier message, not of
            // the new one.
            CancellationStrategy cancellationStrategy = (CancellationStrategy) this
                .getStrategy(STRATEGY_CANCELLATION, msgToCancel);
            if (cancellationStrategy != null) {
                // The READ_ABORT or READ_CONTINUE code returned by cancel is not used here; the
                // loop always goes on to the next row.
                cancellationStrategy.cancel(context, jt, database, msg, msgToCancel, this.cancellationNode);
            }

            // The deletion strategy is resolved from the new message and runs once for every
            // matched earlier message, so with N matches delete is called N times.
            DeletionStrategy deletionStrategy = (DeletionStrategy) this.getStrategy(STRATEGY_DELETE, msg);
            if (deletionStrategy != null) {
                int result = deletionStrategy.delete(context, jt, msg);
                if (result == 0) {
                    filterResult.setResult(2);
                }
            }
        }

        // The update runs exactly once, after the loop, even when no earlier message matched.
        UpdateStrategy updateStrategy = (UpdateStrategy) this.getStrategy(STRATEGY_UPDATE, msg);
        if (updateStrategy != null) {
            int result = updateStrategy.update(context, jt, msg);
            if (result == 0) {
                filterResult.setResult(2);
            }
        }

        return filterResult;
    }

    /**
     * Looks for a previous message to cancel
     *
     * @param msg Message
     * @param jt JdbcTemplate
     * @return List of Java Map objects containing a cancellation message
     * @throws TransactionalException
     */
    protected List<Map<String, Object>> getExistingMessagesToCancel(Message msg, JdbcTemplate jt)
        throws TransactionalException
    {
        // check mandatory fields exist
        if (Text.isBlank(msg.getString("HostType"))
            || Text.isBlank(msg.getString("HostID"))
            || Text.isBlank(msg.getString("TransactionReference"))) {
            // HostType, HostID and TransactionReference must all be non-blank; the exception
            // message echoes their values for diagnosis.
            throw new MessageFormatException("Insufficient fields to cancel message: " + "HostType='"
                + msg.getString("HostType") + "', " + "HostID='"
                + msg.getString("HostID") + "', " + "TransactionReference='"
                + msg.getString("TransactionReference") + "'");
        }

        List<Map<String, Object>> messageList = new ArrayList<Map<String, Object>>();

        try {
            // A null Action field throws a NullPointerException at the equals call below; it is
            // not caught by the DataAccessException handler.
            String action = msg.getString("Action");
            StringBuffer sql = new StringBuffer(
                "SELECT MESSAGEID, QUEUE FROM MESSAGES WHERE DIRECTION = ? AND CANCEL <> ? AND MESSAGESTATUS <> ? AND HOSTID = ? AND HOSTREFERENCE = ?");

            // Only outgoing messages that are not cancel copies and not deleted or rejected are
            // candidates.
            String direction = Direction.OUTGOING.getDirection();
            String cancel = "Y";
            String messageStatus = MessageStatus.DELETED_OR_REJECTED.getMessageStatus();

            // For a delete action every message type is matched; otherwise the match is narrowed
            // to the same InternalMessageType.
            if (action.equals(CancellationFilterStrategy.ACTION_DELETE)) {
                sql.append(" ORDER BY SYSTEMARRIVALTIME");
                messageList = jt.queryForList(sql.toString(), new Object[] {direction,
                    cancel,
                    messageStatus,
                    msg.getString("HostID"),
                    msg.getString("HostReference")});
            } else {
                sql.append(" AND INTERNALMESSAGETYPE = ? ORDER BY SYSTEMARRIVALTIME");
                messageList = jt.queryForList(sql.toString(), new Object[] {direction,
                    cancel,
                    messageStatus,
                    msg.getString("HostID"),
                    msg.getString("HostReference"),
                    msg.getString("InternalMessageType")});
            }
        } catch (DataAccessException dae) {
            // Database errors are wrapped as FilterException so callers see one filter-level
            // failure type.
            throw new com.oblatro.meridian.userapi.FilterException(
                    "CancellationFilterStrategy: SQL Exception encountered getting cancellation message list", dae);
        }

        return messageList;
    }

    /**
     * @see com.oblatro.meridian.userapi.filter.Filter#postWriteExecute(com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.filter.FilterContext, com.oblatro.meridian.runtime.common.SessionContext)
     */
    public void postWriteExecute(Message msg, FilterContext context, SessionContext sessionContext)
        throws TransactionalException
    {
    }

    /**
     * Returns an instance of the strategy associated with this message.
     * @param strategyType STRATEGY_CANCELLATION, STRATEGY_UPDATE or STRATEGY_DELETE.
     * @param msg The message which determines the strategy class
     * loaded.
     * @return Instance of the strategy, null where the message has no setting for it
     * @throws FilterException If an unknown strategy is requested or the
     *  strategy cannot be located.
     */
    protected Strategy getStrategy(int strategyType, Message msg) throws FilterException {
        String strategyClassName = null;

        try {
            switch (strategyType) {
                case STRATEGY_CANCELLATION:
                    strategyClassName = msg.getMetaData("CancellationStrategy");
                    break;
                case STRATEGY_UPDATE:
                    strategyClassName = msg.getMetaData("UpdateStrategy");
                    break;
                case STRATEGY_DELETE:
                    strategyClassName = msg.getMetaData("DeletionStrategy");
                    break;
                default:
                    // Any type other than the three STRATEGY_ constants is rejected before
                    // metadata is read.
                    throw new FilterException("Unknown strategy type " + strategyType);
            }
        } catch (MetaDataException ex) {
            // no such setting on the message: no strategy of that type
            return null;
        }

        try {
            // The strategy is the context's bean of the named class, with its injected fields.
            Strategy strategy = (Strategy) AppContextManager.getBean(Class.forName(strategyClassName));
            // init runs before the instance is handed back, so callers always receive an
            // initialised strategy.
            strategy.init();
            return strategy;
        } catch (Exception ex) {
            throw new FilterException("Exception encountered trying to instantiate strategy with classname "
                + strategyClassName, ex);
        }
    }


    /**
     * Sets the cancellationNode.
     *
     * @param val New value for cancellationNode
     */
    public void setCancellationNode(String val) {
        this.cancellationNode = val;
    }
}
