/*
 * Adapts a UserPromptableEngineImpl to ManagedPromptableMBean. Each method forwards directly to
 * the engine, so its results and exceptions pass through unchanged.
 */
package com.oblatro.meridian.management.bfi;

import com.oblatro.meridian.runtime.userPromptable.UserPromptableEngineImpl;

public class ManagedPromptable implements ManagedPromptableMBean {
	/**
	 * Engine supplied at construction and never replaced.
	 */
	private UserPromptableEngineImpl promptable;
	
	public ManagedPromptable(UserPromptableEngineImpl promptableEngine ) {
		this.promptable = promptableEngine;
		
	}

	@Override
	public boolean resume() throws Exception {
		return promptable.resume();
	}



	@Override
	public boolean suspend() throws Exception {
		return promptable.suspend();
	}



	@Override
	public boolean isRunning() throws Exception {
		return promptable.isRunning();
	}

	@Override
	public String getName() {
		return promptable.getName();
	}

}
