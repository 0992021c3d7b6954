package com.oblatro.meridian.runtime.userPromptable.fileAct;

import java.rmi.RemoteException;

/**
 * Proxy for the FileAct processor service.
 */
public class ProxyFileActProcessorService extends FileProcessorService {

  /**
   * Returns 101 without doing any work.
   */
  public int doPrompt(String objName, String threadID) throws RemoteException {
    // Always returns 101 without touching its arguments.
    return 101;
  }

}
