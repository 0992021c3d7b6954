/*
 * Test filter that, for messages with a Name and a Postcode equal to "SW19DO", makes one of two
 * TXNode calls chosen by the name of the node the filter runs on, then passes the message on
 * unchanged with result 0. The TXNode is looked up by a fixed flow name on every call. A
 * RemoteException or TransactionalException from the lookup or the calls surfaces as a
 * PromptableFatalException.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.node.TXNode;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.rmi.RemoteException;

public class TestTxNodeFilter extends Filter
{
   @Override
   public FilterResult execute(
         Message msg,
         FilterContext fCtx,
         SessionContext sCtx)
         throws TransactionalException
   {
      String nodeName = fCtx.getNodeName();
      System.out.println("exceute() method called on TestTxNodeFilter for node "+nodeName);
      String name    = msg.getString("Name");
      msg.getString("Address");
      String postCode   = msg.getString("Postcode");
      
      FilterResult fr = new FilterResult();
     
      try
      {
         // @TODO should cache this!
         TXNode txNode = LookupUtil.getInstance().getTXNode("XaTransactions.XaTransactions.IntegrationFlow");
         // All three conditions must hold. Any other message skips both TXNode calls but is still
         // returned normally, though the lookup above has already run.
         if (nodeName != null && name != null && "SW19DO".equals(postCode))   
         {
            if (nodeName.equals("TXNodeMsgInTestTgt"))
            {
               // The cast requires the runtime to pass a MessageImpl; any other Message type fails
               // here with ClassCastException, which is not caught below.
               txNode.messageIn("MsgInNode", (MessageImpl)msg);
            }
            else if (nodeName.equals("TXNodeGetMsgTestTgt"))
            {
               // Passes a null key for a node named "NonExistentNode"; whatever this throws as
               // RemoteException or TransactionalException is rewrapped by the catch blocks that
               // follow.
               txNode.getMessage("NonExistentNode", null);
            }
         }
         
         fr.setMessage(msg);
         fr.setResult(0);
         
         return fr;
      }
      catch (RemoteException re)
      {
         throw new PromptableFatalException("TXNode method call throw an exception", re);
      }
      catch (TransactionalException te)
      {
         throw new PromptableFatalException("TXNode method call throw an exception", te);
      }
   }
}
