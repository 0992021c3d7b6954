package com.oblatro.meridian.userapi;

import com.oblatro.meridian.shared.ContextException;

/**
 * Offers only node suspend and resume, with the same signatures as on ScriptContext; node names
 * must be fully qualified for both.
 */
public interface ServiceContext
{
   /**
    * Suspending a node will prevent any threads from entering that node.
    *
    * @param nodeName must be a fully qualified node name e.g. com.oblatro.apps.start
    * @return true if the node was found and suspended.
    * @throws ContextException
    */
   public boolean suspendNode(String nodeName) throws ContextException;

   /**
    * Resuming a node will re-enable a suspended node. If the node is not
    * already suspended when this is called it will be left disabled.
    *
    * @param nodeName must be a fully qualified node name e.g. com.oblatro.apps.start
    * @return true if the node was found in a disabled state and re-enabled.
    * @throws ContextException
    */
   public boolean resumeNode(String nodeName) throws ContextException;


}
