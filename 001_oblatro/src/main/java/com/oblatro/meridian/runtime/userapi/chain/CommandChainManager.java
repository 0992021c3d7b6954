package com.oblatro.meridian.runtime.userapi.chain;

/**
 * Base class for all command chain
 *
 */
public abstract class CommandChainManager
{
	/**
	 * Entry point a chain manager implements. Arguments and result follow Command.executeChain.
	 */
	public abstract ChainResult executeChain(Object... args) throws CommandException;
}
