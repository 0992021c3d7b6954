/*
 * Sets up authorisation on messages that have no action yet. execute takes the customer ID and the
 * current queue from the message and asks getActionCount for the Authorise count configured in the
 * repositoryQueueAction table. When that count is present and non-zero, execute sets the action
 * Authorise with the parameter "0/<count>". The filter result is always 0 and carries the same
 * message.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * This filter will add the authorisations to a message based on information in the repositoryQueueAction table.
 */
public class AuthorisationCountCheckFilter extends AbstractMessageFilter
{
    /** The Constant _revision. */
    public static final String _revision = "$Id: AuthorisationCountCheckFilter.java,v 1.1 2012-04-24 13:07:31 devuser Exp $";

    /** The selected data source. */
    private DataSource dataSource;

    /** The JdbcTemplate to use */
    private JdbcTemplate jt;


    @Override
    public FilterResult execute(final Message msg, FilterContext context, final SessionContext sessionContext)
    throws TransactionalException
    {
	// get the authorisation count value from the table for the appropriate
	// action

	final String action = msg.getAction();
	// Messages that already carry an action are left unchanged.
	if (Text.isBlank(action))
	{
	    final long customerId = getCustomerId(msg);
	    final String currentNode = msg.getString(Fields.QUEUE.getName());

	    final Number count = getActionCount(customerId, currentNode, "Authorise");
	    // A missing row gives null, which becomes an empty string. Together with the "0" check, a
	    // count of 3 yields the parameter "0/3", while no row or a count of 0 leaves the action
	    // blank.
	    final String actionCount = count == null ? "" : count.toString();
	    if (!Text.isBlank(actionCount) && !actionCount.equals("0"))
	    {
		((MessageImpl) msg).setAction("Authorise");
		((MessageImpl) msg).setActionParameter("0/" + actionCount);
	    }
	}

	final FilterResult fr = new FilterResult();
	fr.setMessage(msg);
	fr.setResult(0);
	return fr;
    }


    public Number getActionCount(final Long customerId, final String queueName, final String actionName)
    throws DataAccessException, RepositoryCacheException
    {
	// Gets the DataSource.

	dataSource = RepositoryCache.getInstance().getDataSource();
	// Each call fetches the data source from the repository cache and builds a new JdbcTemplate,
	// overwriting both fields.
	jt = new JdbcTemplate(dataSource);

	final List count = jt.queryForList("SELECT actionCount "
		+ " FROM repositoryQueueAction " + " WHERE queueName = ? AND customerID = ? AND actionName = ? "
		+ "ORDER BY actionName", new Object[] { queueName, customerId, actionName });

	new CamelCaser("actionCount").renameList(count);


	// Every row has the requested action name, so the ORDER BY does not choose among them. The
	// first row returned is used, and null means no count is configured.
	if (count.size() > 0)
	{
	    return (Number) ((Map) count.get(0)).get("actionCount");
	}
	else{
	    return null;
	}
    }


}
