/*
 * Listener callback that receives a RepositoryInstanceInfo describing a repository's changed
 * state.
 */
package com.oblatro.meridian.control;

import com.oblatro.meridian.management.RepositoryInstanceInfo;

import java.util.EventListener;

public interface RepositoryStateListener extends EventListener
{
	public void repositoryStateChanged(RepositoryInstanceInfo info);

}
