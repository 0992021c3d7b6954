package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.tx.TxAwareContext;
import com.oblatro.meridian.messagemanager.tx.TxAwareType;
import com.oblatro.meridian.messagemanager.tx.TxUseArchiveContext;
import com.oblatro.meridian.runtime.userapi.batchfile.SequencePool;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import oracle.sql.CLOB;

import org.apache.mina.util.ConcurrentHashSet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.support.lob.DefaultLobHandler;
import org.springframework.jdbc.support.lob.LobHandler;

/**
 * Abstract utility superclass for implementing {@link DataAccess} classes.
 * Configures its classes' logger and holds the {@link JdbcTemplate} object.
 */
public abstract class AbstractDataAccess implements DataAccess {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractDataAccess.class);

    /**
     * The tx context logged
     */
    private static final Set<String> TX_CONTEXT_LOGGED = new ConcurrentHashSet();

    /**
     * The JDBC template instance.
     */
    private JdbcTemplate jdbcTemplate = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());

    /**
     * The named parameter JDBC template instance.
     */
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate =
            new NamedParameterJdbcTemplate(this.jdbcTemplate);

    /**
     * This returns the current transaction type and logs each distinct class and type pairing only
     * once per JVM, at INFO level.
     */
    private TxAwareType txContext() {
        TxAwareType type = TxAwareContext.useTxType();
        if (LOGGER.isInfoEnabled()) {
            // The lock makes the add-then-log step atomic, so two threads with the same message
            // cannot both log it.
            synchronized (TX_CONTEXT_LOGGED) {
                String message = "[" + this.getClass().getName() + "] Datasource transaction type: " + type;
                if (TX_CONTEXT_LOGGED.add(message)) {
                    LOGGER.info(message);
                }
            }
        }
        return type;
    }

    /** Whether the archive database is in use. */
    @Override
    public boolean isUseArchiveDB() {
        return TxUseArchiveContext.isUseArchive();
    }

    /**
     * Inserts the given new domain object into the database. Will return <code>0</code> if the method is invoked
     * implying that no concrete implementation has been provided.
     * 
     * @param domainObject
     *            the domain object to insert.
     * @return the unique generated identifier for the inserted object.
     */
    @Override
    public long add(DomainObject domainObject) {
        return 0L;
    }

    /**
     * Deletes domain object associated with the given unique identifier in the database. Will return <code>false</code>
     * if the method is invoked
     * implying that no concrete implementation has been provided.
     * 
     * @param identifier
     *            the identifier of the domain object to delete.
     * @return the <code>true</code> if the deletion operation succeeded. <code>false</code> otherwise.
     */
    @Override
    public boolean delete(long identifier) {
        return false;
    }

    /**
     * Deletes the given domain object from the database. If the method is invoked without a concreted implementation
     * will return <code>false</code>.
     * 
     * @param domainObject
     *            the domain object to delete.
     * @return <code>true</code> if the deletion operation succeeded. <code>false</code> otherwise.
     */
    @Override
    public boolean delete(DomainObject domainObject) {
        return false;
    }

    /**
     * Updates the given domain object in the database.
     * If the method is invoked without a concreted implementation will return <code>0</code>.
     * 
     * @param domainObject
     *            the domain object to update.
     * @return the update result.
     */
    @Override
    public int update(DomainObject domainObject) {
        return 0;
    }

    /**
     * Reads the domain object matching the given query by example from the database. Will use the method signature to
     * find the concreted implementation. If no implementation was provided or no matching domain object was found, will
     * return <code>null</code>.
     * 
     * @param qbe
     *            the query by example.
     * @return the matching domain object or null.
     */
    @Override
    public DomainObject read(QueryByExample qbe) {
        // This looks up a public method named "read" whose parameter type is exactly the QBE's
        // runtime class. A missing method is only logged and gives null, but an exception thrown
        // inside that method is rethrown wrapped in a RuntimeException.
        DomainObject domainObject = null;

        try {
            Method m = this.getMethod("read", qbe);
            if (m != null) {
                domainObject = (DomainObject) m.invoke(this, qbe);
            }

        } catch (NoSuchMethodException e) {
            LOGGER.error("** Possible cause, the author forgot to implement the read method in the concrete data access class but an external client is trying to invoke it");
            LOGGER.error("** Possible cause, the author deliberately did not implement the 'read' method in the concrete data access class but an external client is trying to invoke it");
            LOGGER.error("NoSuchMethodException occured while trying to lookup the 'read' method in the concrete data access class matching the QBE "
                    + qbe.getClass().getName(), e);
        } catch (InvocationTargetException e) {
            LOGGER.error("InvocationTargetException occured while trying to invoke the 'read' method in the concrete data access class matching the QBE "
                    + qbe.getClass().getName(), e);
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            LOGGER.error("IllegalAccessException occured while trying to invoke the 'read' method in the concrete data access class matching the QBE "
                    + qbe.getClass().getName(), e);
        }

        return domainObject;
    }

    /**
     * Finds all the matching domain objects match the query by example.Will use the method signature to find the concreted implementation. If
     * no implementation was provided or no matching domain objects were found, will return an empty collection.
     * 
     * @param qbe
     *            the query by example.
     * @return a collection of 0 or more domain objects matching the Query By Example.
     */
    @Override
    public Collection<? extends DomainObject> find(QueryByExample qbe) {
        // As with read, but a missing or inaccessible method gives an empty list. The invoked
        // method may still return null.
        Collection<? extends DomainObject> collection = new ArrayList<DomainObject>();
        try {

            Method m = this.getMethod("find", qbe);
            if (m != null) {
                collection = (Collection<? extends DomainObject>) m.invoke(this, qbe);
            }
        } catch (NoSuchMethodException e) {
            LOGGER.error("NoSuchMethodException occured while trying to lookup the 'find' method in the concrete data access class matching the QBE "
                    + qbe.getClass().getName(), e);
        } catch (InvocationTargetException e) {
            LOGGER.error("InvocationTargetException occured while trying to invoke the 'find' method in the concrete data access class matching the QBE "
                    + qbe.getClass().getName(), e);
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            LOGGER.error("IllegalAccessException occured while trying to invoke the 'find' method in the concrete data access class matching the QBE "
                    + qbe.getClass().getName(), e);
        }

        return collection;

    }

    /**
     * Returns the JDBC template instance.
     * 
     * @return the JDBC template instance.
     */
    public JdbcTemplate getJdbcTemplate() {
        // This is called for its logging side effect on every template access; the template itself
        // is fixed at construction.
        this.txContext();
        return this.jdbcTemplate;
    }

    /**
     * Returns the named parameter JDBC template instance.
     * 
     * @return the named parameter JDBC template instance.
     */
    public NamedParameterJdbcTemplate getNamedParmTemplate() {
        this.txContext();
        return this.namedParameterJdbcTemplate;
    }

    /**
     * Method gets the method for the given method name and the query by example. The Query By Example is used to find the dataaccess method with the QBE as an
     * argument
     * 
     * @param methodName
     *            the method name
     * @param qbe
     *            the query by example {@link QueryByExample}
     * @return the method for the method name and query by example
     * @throws NoSuchMethodException
     *             the no such method exception
     */
    protected Method getMethod(String methodName, QueryByExample qbe) throws NoSuchMethodException {
        Class<? extends AbstractDataAccess> dataAccessClazz = this.getClass();
        // The lookup is exact on qbe.getClass(), so a method declared for a supertype of the QBE
        // is not found. Only public methods are seen, inherited ones included.
        Method method = dataAccessClazz.getMethod(methodName, new Class[] { qbe.getClass() });
        return method;
    }

    /**
     * Gets the unique identifier.
     * 
     * @return the unique identifier {@link SequencePool}
     */
    public long getUniqueIdentifier() {
        // The sequence key is the class name's hash, so every instance of one class draws from the
        // same sequence.
        long hashCode = this.getClass().getName().hashCode();
        SequencePool pool = SequencePool.getInstance();
        return pool.getNextSequence(hashCode);
    }

    /**
     * Read clob.
     *
     * @param clob the clob
     * @return the string
     * @throws SQLException the SQL exception
     */
    protected String readClob(CLOB clob) throws SQLException {
        String result = null;
        Reader reader = clob.getCharacterStream();

        try {
            char[] chars = new char[1024];
            StringBuffer sb = new StringBuffer();
            int len = 0;
            // This reads in 1024-char chunks until end of stream.
            while ((len = reader.read(chars)) != -1) {
                sb.append(chars, 0, len);
            }
            // The reader is closed here and again in finally; the second close errors, if any, are
            // printed and not rethrown.
            reader.close();
            result = sb.toString();
        } catch (IOException ioe) {
            throw new RuntimeException("IO exception encountered reading CLOB", ioe);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Gets the database vendor.
     *
     * @return the database vendor
     */
    public String getDatabaseVendor() {
        return this.txContext().getDatabaseVendor().toString();
    }

    /**
     * Gets the lob handler.
     *
     * @return the lob handler
     */
    public LobHandler getLobHandler() {
        // The vendor is resolved twice, once for the check and once for the message. Any known
        // vendor gets the same DefaultLobHandler.
        if (DatabaseVendor.forDatabaseVendor(getDatabaseVendor()) == DatabaseVendor.UNKNOWN) {
            throw new IllegalArgumentException("Unknown database vendor '" + getDatabaseVendor() + "'");
        }
        return new DefaultLobHandler();
    }

}
