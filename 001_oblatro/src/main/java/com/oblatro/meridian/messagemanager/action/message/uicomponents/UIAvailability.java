/*
 * Contract for deciding whether a UI element is available, given caller-defined arguments.
 */
package com.oblatro.meridian.messagemanager.action.message.uicomponents;

public interface UIAvailability 
{
	boolean isAvailable(Object... args);
}
