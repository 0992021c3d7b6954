package com.oblatro.meridian.runtime.userapi.chain;

/**
 * Basic API for Command Chain Design. In order to use Chain of
 * Responsibility(CoR), Command interface acts as basic building blocks of a
 * Command Chain. Chain itself implements Command
 */
public interface Command
{

	/**
	 * Sets up the next step in the chain.
	 *
	 * @param commandChain
	 * @return Command object
	 */
	public Command setNextCommand(Command commandChain);
	
	
	/**
	 * Append next Command to last available command
	 *
	 * @param command
	 */
	public void append(Command command);

	/**
	 * Executes in the chain. One command may execute a node in the chain or another
	 * Chain
	 *
	 * @param args
	 * @return ChainResult
	 * @throws CommandException
	 */
	public ChainResult executeChain(Object... args) throws CommandException;

	/**
	 * Executes in the command. One command may execute a business command.
	 * Command can be a chain, but it can be a simple Execution.
	 *
	 * @param args
	 * @return ChainResult
	 * @throws CommandException
	 */
	public ChainResult execute(Object... args) throws CommandException;

	/**
	 * Hook method run after execute, letting the client do follow-up work on
	 * the result.
	 *
	 * @throws CommandException
	 */
	public void postExecute(ChainResult crNext, Object... args) throws CommandException;
	

	/**
	 * Sets whether the chain continues in a non fail fast manner.
	 * 
	 * @param nonFailFast
	 */
	public void setNonFailFast(boolean nonFailFast);
	
}
