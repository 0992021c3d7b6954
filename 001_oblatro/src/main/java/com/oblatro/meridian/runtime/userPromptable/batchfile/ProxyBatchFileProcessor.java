package com.oblatro.meridian.runtime.userPromptable.batchfile;

import java.rmi.RemoteException;

/**
 * Wrapper to the BatchFileProcessor whose doPrompt always returns 101
 * to indicate ready to process.
 */
@Deprecated
public class ProxyBatchFileProcessor extends BatchFileProcessor {

    @Override
    public int doPrompt(String serviceName, String threadID) throws RemoteException {
        // Always reports 101, ready to process, whatever the service or thread.
        return 101;
    }

}
