/*
 * Describes the control settings of one promptable unit: its name and repository, prompter count,
 * polling interval, retry settings and host affinity. It also supplies the prompter and the
 * recoverer built for that unit.
 */
package com.oblatro.meridian.runtime.repository.configuration;

import com.oblatro.meridian.control.PromptablePrompter;
import com.oblatro.meridian.control.PromptableRecoverer;

import java.io.Serializable;

public interface PromptableControlConfiguration extends Serializable
{
  int getNumPrompters();

  String getName();
  String getRepositoryName();
  
  int getPollingInterval();

  int getRetryAfter();
  int getRetryCount();
  
  PromptablePrompter getPrompter();
  PromptableRecoverer getRecoverer();
  
  String getHostAffinityParameter();
}
