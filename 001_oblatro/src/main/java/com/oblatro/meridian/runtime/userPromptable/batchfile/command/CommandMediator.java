/*
 * Declares no methods, so it adds no behaviour of its own.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

public interface CommandMediator {

}
