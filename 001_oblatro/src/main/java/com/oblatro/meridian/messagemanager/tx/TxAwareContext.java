package com.oblatro.meridian.messagemanager.tx;

import com.oblatro.meridian.userapi.dataaccess.DatabaseVendor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import javax.sql.DataSource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.springframework.transaction.TransactionDefinition;

/**
 * Per-thread stack of started transactions; the top entry is the innermost one and drives every
 * static query here.
 */
public class TxAwareContext {

    /**
     * Each thread has its own stack, so nesting is tracked per thread only; it is created lazily
     * and dropped when emptied.
     */
    private final static ThreadLocal<Stack<TxAwareContext>> CONTEXT = new ThreadLocal<Stack<TxAwareContext>>();

    private TxAwareType txAwareType;
    private TransactionDefinition definition;

    /**
     * Pushes a new innermost context; every call must be paired with remove() so the stack stays
     * balanced.
     */
    static void set(TransactionDefinition definition, TxAwareType txType) {
        Stack<TxAwareContext> stack = CONTEXT.get();
        if (stack == null) {
            stack = new Stack<TxAwareContext>();
            CONTEXT.set(stack);
        }
        stack.push(new TxAwareContext(definition, txType));
    }

    /**
     * Indicate transaction has started
     *
     * @return <code>true</code> if thread is started on transaction
     */
    public static boolean hasTransaction() {
        return actualType() != null;
    }

    /**
     * Peek on top of queue and returns a transaction definition reference, or null if nothing
     *
     * @return transaction definition
     */
    public static TransactionDefinition definition() {
        Stack<TxAwareContext> stack = CONTEXT.get();
        if (CollectionUtils.isNotEmpty(stack)) {
            return stack.peek().getDefinition();
        }
        return null;
    }

    /**
     * Lists contexts innermost first, because the stack copy is reversed; two nested entries print
     * as "Transaction Dump (2):" followed by one line each.
     */
    public static String dump() {
        Stack<TxAwareContext> stack = CONTEXT.get();
        if (CollectionUtils.isNotEmpty(stack)) {
            List<TxAwareContext> txAwareContexts = new ArrayList<TxAwareContext>(stack);
            Collections.reverse(txAwareContexts);
            StringBuilder buf = new StringBuilder("Transaction Dump");
            buf.append(" (").append(stack.size()).append("): \n  ");
            return buf.append(StringUtils.join(txAwareContexts, "\n  ")).toString();
        }
        return "Transaction Dump: <NO TRANSACTION>";
    }

    /**
     * Check given type is supported for nested transaction.
     *
     * @param nestedType nested transaction type
     * @return true if nestedType type is supported or no transaction is started, false otherwise.
     */
    public static boolean isNestedTypeSupported(final TxAwareType nestedType) {
        // With no transaction started, any nested type is accepted.
        TxAwareType actualType = actualType();
        return actualType == null || actualType.isSupportedNested(nestedType);
    }

    /**
     * Check given type isn't supported for nested transaction.
     *
     * @param nestedType nested transaction type
     * @return true if nestedType type isn't supported, false otherwise.
     */
    public static boolean isNestedTypeNotSupported(final TxAwareType nestedType) {
        return !isNestedTypeSupported(nestedType);
    }

    /**
     * Return the actual transaction type. This can be null if no transaction is started.
     *
     * @return Transaction type, null if none is started
     */
    public static TxAwareType actualType() {
        Stack<TxAwareContext> stack = CONTEXT.get();
        if (CollectionUtils.isNotEmpty(stack)) {
            return stack.peek().getTxType();
        }
        return null;
    }

    /**
     * Return the transaction vendor depending on the use a main or an archive transaction
     *
     * @return the {@link DatabaseVendor} of the transaction type in use
     */
    public static DatabaseVendor useDbVendor() {
        return useTxType().getDatabaseVendor();
    }

    public static DataSource getUseTxDataSource() {
        return useTxType().getDataSource();
    }

    /**
     * Return the archive transaction type corresponding to actual transaction type.
     * In case of no transaction started, by default it return {@link TxAwareType#LOCAL_ARCHIVE}.
     *
     * @return default archive transaction type
     * @see TxAwareType#getArchiveType() {@link TxAwareType#getArchiveType()}
     */
    public static TxAwareType useArchiveTxType() {
        return useTxType().getArchiveType();
    }

    /**
     * Return the main transaction type corresponding to actual transaction type.
     * In case of no transaction started, by default it return {@link TxAwareType#LOCAL}.
     *
     * @return default main transaction type
     * @see TxAwareType#getMainType() {@link TxAwareType#getMainType()}
     */
    public static TxAwareType useMainTxType() {
        return useTxType().getMainType();
    }

    /**
     * Return the transaction type depending on the use a main or an archive transaction.
     * It can throws an IllegalStateException in case 'archive' method is called under a local transaction.
     *
     * @return default transaction type
     * @see TxAwareType#getArchiveType() {@link TxAwareType#getArchiveType()}
     */
    public static TxAwareType useTxType() {
        // Precedence matters: GLOBAL is promoted to GLOBAL_ARCHIVE when archive mode is on, LOCAL
        // with archive mode is rejected, and only then does no transaction fall back to LOCAL.
        // Because the null check runs last, archive mode outside a transaction yields LOCAL.
        TxAwareType type = actualType();
        if (type == TxAwareType.GLOBAL && TxUseArchiveContext.isUseArchive()) {
            type = TxAwareType.GLOBAL_ARCHIVE;
        }
        if (type == TxAwareType.LOCAL && TxUseArchiveContext.isUseArchive()) {
            throw new IllegalStateException("Invalid use of archive, should be under 'txLocalArchive' qualifier transaction. Please use @Transactional(\"txLocalArchive\").");
        }
        if (type == null) {
            type = TxAwareType.LOCAL;
        }
        return type;
    }

    /**
     * Indicate nested if nested transaction
     *
     * @return the depth of transaction imbrication
     */
    public static int depth() {
        // An absent stack and an empty stack both report depth 0.
        final Stack<TxAwareContext> stack = CONTEXT.get();
        if (CollectionUtils.isNotEmpty(stack)) {
            return stack.size();
        }
        return 0;
    }

    /**
     * Remove the last context
     */
    public static void remove() {
        // Pops only when something is there, so an extra call is harmless.
        Stack<TxAwareContext> stack = CONTEXT.get();
        if (CollectionUtils.isNotEmpty(stack)) {
            stack.pop();
        }
        // Clears the thread-local once the stack is empty so pooled threads keep no stale state.
        if (CollectionUtils.isEmpty(stack)) {
            CONTEXT.remove();
        }
    }

    public TxAwareContext(TransactionDefinition definition, TxAwareType txType) {
        this.txAwareType = txType;
        this.definition = definition;
    }

    public TransactionDefinition getDefinition() {
        return definition;
    }

    public TxAwareType getTxType() {
        return txAwareType;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("txAwareType", txAwareType)
                .append("definition", definition)
                .toString();
    }
}
