/*
 * Declares the JMX lifecycle operations for one user promptable, each returning a String result,
 * plus its identifier attribute.
 */
package com.oblatro.meridian.management.bfi;

public interface UserPromptableEngineMBean  {
	String getPromptableId();
	String resumePromptable() throws Exception;
	String suspendPromptable() throws Exception;
	String startPromptable() throws Exception;
	String stopPromptable() throws Exception;
	String unInstallPromptable() throws Exception;
}
