package com.oblatro.meridian.runtime.node;

import java.rmi.RemoteException;

/** 
 * The Promptable interface must be implemented by all classes that want to receive an timed 'prompt' to 
 * perform some action. For example, to check the queue specified by the promptQueueName parameter.
 *  
 */
public interface Promptable
{
    /* Constants ***********************************************************************************************/
    public static final int PROMPT = 100;							// Immediate prompt
    /**
     * Return codes of prompt and recover tell the caller what to do next; the values 100 to 108
     * must stay distinct from TXNode's 111 to 116.
     */
    public static final int PROMPT_AFTER_INTERVAL = 101;			// Wait for polling interval before prompting
    public static final int RETRY_PROMPT = 102;						// Prompt after retry interval
    public static final int RECOVER = 103;							// Recover
    public static final int SENT_TO_ERROR = 104;					// Send to error node
    public static final int RETRY_RECOVER = 105;
    public static final int SERIOUS_ERROR = 106;
    /**
     * Asks the caller to blacklist the message, presumably keyed by MessageBlacklistKey.
     */
    public static final int PUT_ON_BLACKLIST = 107;
    public static final int PROMPT_ONCE = 108;

    
    /**
     * <p>
     * prompt(String promptQueueName, String messsageKey) 
     * </p><p>
     * This method executes when a timer for the specified queue expires.
     * It is intended to drive transaction processing steps within a node.
     * For example, to consume a message.
     * </p>
     *  
     * @param promptQueueName - the queue name for which the prompt has been generated
     */
    public int prompt(String promptQueueName, String messsageKey)throws RemoteException;
    
    
    /**
     * Recovers the named queue and returns one of the codes above.
     */
    public int recover(String promptQueueName)throws RemoteException;
    
   
    
    /**
     * <p>
     * setIntegrationFlow(String integrationFlowPath)
     * </p><p>
     * Sets the integration flow path that drives this integration flow facade (node)
     * </p>
     * @param integrationFlowPath
     */
    public void setIntegrationFlow(String integrationFlowPath);
}
