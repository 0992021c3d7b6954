package com.oblatro.meridian.runtime.userPromptable.sepa.command;

/**
 * Marker interface only, used to identify background commands that shall run locally.
 */
public interface LocalCommand {
}
