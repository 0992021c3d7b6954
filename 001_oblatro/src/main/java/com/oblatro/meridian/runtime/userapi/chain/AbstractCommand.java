package com.oblatro.meridian.runtime.userapi.chain;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 
 * Abstract Class for Command. This will be used to hold reference to Log4j and
 * Datasource, This is provided for convenient access for the child class.
 */

public abstract class AbstractCommand implements Command
{
	/**
	 * Indicates if the chain continues after this command stops or fails.
	 * Defaulted as "false"; set as "true" will allow the next chain/command to
	 * be executed even if this one stops or errors
	 */
	private boolean			nonFailFast;

	/**
	 * Next command in the chain.
	 * 
	 * {@link Command#executeChain(Object...)}
	 * {@link Command#setNextCommand(Command)}
	 * 
	 */
	protected Command		nextCommand;

	/**
	 * Logger object for Command and its Child
	 */
	protected Logger		logger;

	/**
	 * By default set to true; set to false to skip execution of this command
	 */
	private boolean			isEnabled	= true;

	/**
	 * No args constructor, initialises the logger.
	 */
	public AbstractCommand()
	{
		// getClass() names the logger after the concrete subclass, not AbstractCommand.
		this.logger = Logger.getLogger(getClass());
	}

	/**
	 * {@link Command#executeChain(Object...)}
	 * non-fail fast condition must be passed, what ever chain gets executed in next should let to decide /propagate the fail-fast condition.
	 * 
	 * @param nonFailFast
	 */
	public AbstractCommand(boolean nonFailFast)
	{
		this();
		this.nonFailFast = nonFailFast;
	}

	/**
	 * Template method that runs this command, then the rest of the chain. It is final so
	 * subclasses cannot skip the stop/propagation rules.
	 */
	@Override
	public final ChainResult executeChain(Object... args) throws CommandException
	{
		// A disabled command skips execute, and this empty result has a null status, so the chain
		// goes on to the next command.
		ChainResult crNext = new ChainResult();
		if (isEnabled)
		{
			crNext = execute(args);
		}
		// postExecute runs whether or not this command was enabled, and before the stop check.
		postExecute(crNext, args);
		if (crNext.getChainStatus() == ChainResult.ChainStatus.STOP || crNext.getChainStatus() == ChainResult.ChainStatus.ERROR)
		{
			logger.warn("The chain stopped at the Command Chain " + this.getClass().getName());
			// When fail-fast, a STOP or ERROR result goes straight back and later commands never
			// run. When non-fail-fast, only the warning is logged.
			if (!isNonFailFast())
			{
				return crNext;
			}

		}
		if (nextCommand != null)
		{
			// This command's setting overrides whatever the next command was built with, so one
			// non-fail-fast command makes every later command non-fail-fast.
			nextCommand.setNonFailFast(isNonFailFast());
			// The next command gets the original args plus this result as the last element. With
			// args (a, b) it receives (a, b, crNext), and the third command receives (a, b, cr1,
			// cr2).
			List<Object> newArrayList = new ArrayList<Object>();
			newArrayList.addAll(Arrays.asList(args));
			newArrayList.add(crNext);
			Object[] newVarArgs = newArrayList.toArray();
			// The last command's result becomes the result of the whole chain.
			crNext = nextCommand.executeChain(newVarArgs);
		}
		else
		{
			/** To ensure chain result from previous command are copied */
			copyResult(args, crNext);
		}
		return crNext;
	}

	@Override
	public abstract ChainResult execute(Object... args) throws CommandException;

	/**
	 * {@link Command#setNextCommand(Command)} Used to build the chain
	 *
	 * @param command
	 */
	@Override
	public Command setNextCommand(Command command)
	{
		this.nextCommand = command;
		return this.nextCommand;

	}

	/**
	 * {@link Command#append(Command)} Appends the command at the end of the
	 * chain
	 *
	 */
	@Override
	public void append(Command lastCommand)
	{
		// Walks recursively to the tail. A cycle in the chain would recurse without end.
		if (nextCommand == null)
		{
			nextCommand = lastCommand;
		}
		else
		{
			nextCommand.append(lastCommand);
		}
	}

	/**
	 * Obtains a datasource connection from the AppContextManager
	 *
	 * @return javax.sql.DataSource
	 */
	protected DataSource getDataSource() throws CommandException
	{
		DatasourceContext mandatorContext = AppContextManager.getBean(DatasourceContext.class);
		return mandatorContext.getDataSource();
	}

	/**
	 * Gets a new instance of JdbcTemplate
	 *
	 * @return org.springframework.jdbc.core.JdbcTemplate
	 */
	protected JdbcTemplate getJdbcTemplate() throws CommandException
	{
		// A new template is built on every call, on the datasource from the application context.
		JdbcTemplate jdbcTemplate = new JdbcTemplate(getDataSource());
		return jdbcTemplate;
	}

	/**
	 * Handle debug message for method
	 */
	protected void debug(String debugMessage)
	{
		if (logger.isDebugEnabled())
		{
			// Stack index 3 is meant to skip getStackTrace, debug and its direct caller. A deeper
			// wrapper call shifts the name reported.
			logger.debug("Method " + Thread.currentThread().getStackTrace()[3].getMethodName() + ": " + debugMessage);
		}
	}

	@Override
	public void postExecute(ChainResult crNext, Object... args) throws CommandException
	{

	}

	/**
	 * As per required nonfail fast.
	 *
	 * @return boolean, with nonFailfast feature, it may decide to inform next chain
	 *         its an nonFailfast
	 */
	public boolean isNonFailFast()
	{
		return nonFailFast;
	}

	/**
	 * As required for non-fail-fast feature, it may decide to inform next chain its
	 * an nonFailfast
	 */
	@Override
	public void setNonFailFast(boolean nonFailFast)
	{
		this.nonFailFast = nonFailFast;
	}

	/**
	 * Utility method to copy chain results From Varargs to ChainResult
	 * 
	 * @param args
	 * @param to
	 */
	public void copyResult(Object[] args, ChainResult to)
	{
		// A null or empty args leaves the target unchanged.
		if (args == null || args.length <= 0)
		{
			return;
		}
		for (Object object : args)
		{
			if (object instanceof ChainResult)
			{
				ChainResult oChainResult = (ChainResult) object;
				Map<String, Object> additionalResultMap = oChainResult.getCompleteResult();
				to.addAll(additionalResultMap);
			}
		}
		logger.debug("Chain Result Additinal Result content " + to.getCompleteResult());

	}

	/**
	 * This api will help client(libraries) to disable/enable chain command to be
	 * executed or not
	 * 
	 * @param isEnabled
	 */
	public void setIsEnabled(boolean isEnabled)
	{
		this.isEnabled = isEnabled;
	}

}
