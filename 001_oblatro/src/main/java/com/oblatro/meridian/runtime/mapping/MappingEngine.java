package com.oblatro.meridian.runtime.mapping;

import com.oblatro.meridian.devtools.timer.Benchmark;
import com.oblatro.meridian.management.bfi.ManagedService;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ContextImpl;
import com.oblatro.meridian.runtime.common.ScriptSessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.node.NodeException;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.ExtendedErrorException;
import com.oblatro.meridian.userapi.Mapper;
import com.oblatro.meridian.userapi.MappingSelectionScript;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.receptacle.TransactionContext;
import com.oblatro.meridian.util.performance.MeridianBenchmark;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;

/**
 * The mapping engine invoked by the mapping node type. 
 */
public class MappingEngine
{
   // Revision Information
   public final static String _revision = "$Id: MappingEngine.java,v 1.25.8.2 2010-11-30 20:39:32 builder2 Exp $";

   private static Logger logger = Logger.getLogger(MappingEngine.class.getName());

   /**
    * One runner serves every mapping made through this engine.
    */
   private MappingRunner mappingRunner = new MappingRunner();
   protected  ApplicationContext applicationContext;
   protected  RepositoryCache repCache;

   /**
    * Created only by the system-name constructor; the no-argument constructor leaves these null.
    */
   protected Map<String,Node> downstreamNodes;
   protected Map<String,ManagedService> managedServices;
   
   private String systemName;
   
   /**
    * Mapping definitions for this system. This map is first keyed by the destination system name and
    * then each of those maps is keyed by the name of the source message.
    */
   private Map mappingDefs = new HashMap();

   /**
    * Constructor
    */
   public MappingEngine()
   {
   }
   
   /**
    * Constructor
    * 
    */
   public MappingEngine(String systemName)
   {
      // A failure to reach the cache is only printed, so construction still completes with
      // repCache left null.
      try
      {
         repCache = RepositoryCache.getInstance();
      }
      catch (RepositoryCacheException e)
      {
         e.printStackTrace();
      }
      applicationContext = RepositoryCache.getApplicationContext();
      if (downstreamNodes==null)
      {
         downstreamNodes = new ConcurrentHashMap<String,Node>();
      }
      if (managedServices == null )
      {
         managedServices = new ConcurrentHashMap<String, ManagedService>();
      }
      
      this.systemName = systemName;
   }

   public void setSystemName(String systemName)
   {
      this.systemName = systemName;
   }

   /**
    * Add a MappingDef definition to the collection.
    * 
    * @param mappingDef
    */
   public void addMappingDef(MappingDef mappingDef)
   {
      // A second definition with the same destination system and source message replaces the
      // first.
      String destSystemName = mappingDef.getDestSystemName();
      Map system = (Map)mappingDefs.get(destSystemName);

      if (system == null)
      {
         system = new HashMap();
         mappingDefs.put(destSystemName, system);
      }

      system.put(mappingDef.getSrcMsgName(), mappingDef);
   }

   /**
    * Return a MappingDef object. The system name and the message name are used as the keys.
    * 
    * @param destSystemName The name of the destination system
    * @param srcMsgName The name of the source message
    * @return A single MappingDef object, null if none is found
    */
   private MappingDef getMappingDef(String destSystemName, String srcMsgName)
   {
      Map destSystem = (Map)mappingDefs.get(destSystemName);
      if (destSystem == null)
         return null;
      
      MappingDef mappingDef = (MappingDef)destSystem.get(srcMsgName);
      
      if (mappingDef == null)
         return null;

      return mappingDef;
   }

   /**
    * Actually do the mapping. This method will try to find the mapping selection script or list for the given 
    * source message send the message to the destination node.
    * 

    * @param srcMsg A root message implementation representing the source message
    * @param destNodeName the name of the destination node
    * @param scriptContext amongst other things - the current project name
    * @return void
    * @exception RepositoryCacheException thrown if an error occurs while fetching the mapping definition
    * @exception MappingException thrown if an error occurs during mapping
    */
   
   public void doMapping(Message srcMsg, String destNodeName, 
         ScriptContext scriptContext, NamespaceBean namespace) throws TransactionalException
   {
      // Passes mapOnly as false, so mapped messages are always sent on to the destination node.
      doMapping(srcMsg, destNodeName, scriptContext, namespace, false);
   }
   
   /**
    * Actually do the mapping. This method will try to find the mapping selection script or list for the given 
    * source message send the message to the destination node.
    * 

    * @param srcMsg A root message implementation representing the source message
    * @param destNodeName the name of the destination node
    * @param scriptContext amongst other things - the current project name
    * @param namespace amongst other things - the current project and namespace name 
    * @return void
    * @exception RepositoryCacheException thrown if an error occurs while fetching the mapping definition
    * @exception MappingException thrown if an error occurs during mapping
    */
   public void doMapping(Message srcMsg, String destNodeName, 
         ScriptContext scriptContext, NamespaceBean namespace,
         boolean mapOnly) throws TransactionalException
   {
      if ( logger.isDebugEnabled() )logger.debug("MappingEngine.doMapping(), start mapping for project " + namespace.getProjectName());
      // This local cache reference hides the field set in the constructor.
      RepositoryCache repCache = RepositoryCache.getInstance(); 
      // First get the system name of the destination node - we need this to find the mapping def
      String destSystemName = repCache.getNodeConfig(namespace, destNodeName).getSystem();
      
      String srcMsgName = srcMsg.getMessageName(); 

      // A null result means no definition exists for this system and message pair.
      MappingDef mappingDef = getMappingDef(destSystemName, srcMsgName);

      Benchmark bm = MeridianBenchmark.getBenchmark(namespace);


      if (mappingDef == null)
      {
         // Without a mapping definition, a message whose source and destination are the same system
         // is passed through the mapping node unchanged.
         if ( logger.isDebugEnabled() )logger.debug("MappingEngine.doMapping(), no mappingDef");
         // systemName must be set before this point, or this call throws NullPointerException.
         if (systemName.equals(destSystemName)) {
            if ( logger.isDebugEnabled() )logger.debug("MappingEngine.doMapping(), same system for both nodes");
            if( bm != null )bm.checkpoint("doMapping to node '" + destNodeName + "'");
            if(!mapOnly)
            {
               sendMessageToNode(namespace, srcMsg, destNodeName);
            }
            if ( logger.isDebugEnabled() )logger.debug("MappingEngine.doMapping(), same system, about to return");
            
            if( bm != null )bm.checkpoint("complete");
            return;
         }
         
         // With no definition and differing systems there is nothing to map to, so the message
         // goes to error.
         throw new MappingException("There is no mapping definition for source message '" +
          srcMsgName + "' in system '" + destSystemName + "'");
      }
      if ( logger.isDebugEnabled() )logger.debug("MappingEngine.doMapping(), mapping def found");
      
boolean mapped = false;            // Were any mappings carried out?
      boolean abandoned = false;         // Was the message abandoned?
      ContextImpl context = (ContextImpl) scriptContext;
      // The session holds the connections opened by the selection scripts; tidySession releases
      // them after each script.
      ScriptSessionContext sessionContext = new ScriptSessionContext(context);


      // Execute the mapping selection script?      
      if (mappingDef.getMappingOption() == MappingDef.USE_SELECTION_SCRIPT)
      {
         MappingSelectionScript script = repCache.getMappingSelectionScript(systemName, srcMsgName, 
               destSystemName, namespace);

         MapperAdapter mapper = 
            new MapperAdapter(namespace, srcMsg, destNodeName, scriptContext);

         try{

            if( bm != null )bm.checkpoint("selectMappings start");
            try
            {
               // The script decides the targets by calling mapper.mapTo or mapper.abandon.
               script.selectMappings(srcMsg, mapper, sessionContext);
            } catch (ExtendedErrorException ee){
               logger.warn("There has been an error in mapping selection script, source system name is "
                            + srcMsg.getSystemNameWithNamespace() + " source message name is " 
                            + srcMsg.getMessageName() + " message being sent to error", ee);
               // The source message is attached so the error handling can send it to error with
               // the failure.
               ee.addMessage(srcMsg);
               throw ee;
            }
            catch (MappingException me)
            {
               logger.warn("There has been an error in mapping selection script, source system name is "
                   + srcMsg.getSystemNameWithNamespace() + " source message name is " 
                   + srcMsg.getMessageName() + " message being sent to error", me);
               me.addMessage(srcMsg);
               throw me;
            } catch (TransactionalException te)
            {
               logger.warn("There has been an error in mapping selection script, source system name is "
                     + srcMsg.getSystemNameWithNamespace() + " source message name is " 
                     + srcMsg.getMessageName() + " message being sent to error", te);
               throw te;
            }
            catch (Exception e)
            {
               logger.warn("There has been an error in mapping selection script, source system name is "
                  + srcMsg.getSystemNameWithNamespace() + " source message name is " 
                  + srcMsg.getMessageName() + " message being sent to error", e);
               // Any other failure is wrapped so callers only have to handle
               // TransactionalException.
               throw new MappingException("Error in mapping script. ", e);
            } finally {
               // Runs on success and on failure, so connections are released even when the script
               // throws.
               tidySession(sessionContext);
            }
            if( bm != null )bm.checkpoint("complete");
         }
         catch (SQLException sqle) {
            throw new MappingException("Error releasing connection after mapping selection script");
         }
         
         // If this method is aborted then don't look for the user mapping selection script
         // ...otherwise there would be no point in having an explicit interface method
         // to abort the mapping

         // Now, if the mapper has not been abandoned, see of there is a user mapping script for this message
         if (!mapper.getAbandoned())
         {
            // Skipped when the built-in script abandoned the message, so abandon() stops all
            // further selection.
            MappingSelectionScript userScript = 
               repCache.getUserMappingSelectionScript(systemName, srcMsgName, destSystemName);

            if (userScript != null)
            {
               if( bm != null )bm.checkpoint("user selectMappings start");
               try
               {
                  userScript.selectMappings(srcMsg, mapper, sessionContext);
               } catch (TransactionalException te)
               {
                  logger.warn("There has been an error in mapping selection script, source system name is "
                     + srcMsg.getSystemNameWithNamespace() + " source message name is " 
                     + srcMsg.getMessageName() + " message being sent to error", te);
                  throw te;
               }
               catch (Exception e)
               {
                  logger.warn("There has been an error in mapping selection script, source system name is "
                     + srcMsg.getSystemNameWithNamespace() + " source message name is " 
                     + srcMsg.getMessageName() + " message being sent to error", e);
                  throw new MappingException("Error in mapping script. ", e);
               } finally {
                  try
                  {
                     tidySession(sessionContext);
                  }
                  catch (SQLException e1)
                  {
                     throw new MappingException("Error closing connections", e1);
                  }
               }
               if (bm != null) bm.checkpoint("complete");
            }

         }
         else {
            // An abandoned message whose source and destination are the same system
            // is passed through the mapping node unchanged.
            if (systemName.equals(destSystemName)) {                  
               if (logger.isDebugEnabled()) logger.debug("MappingEngine.doMapping(), same system for both nodes");
               if( bm != null )bm.checkpoint("doMapping to node '" + destNodeName + "'");
               if (!mapOnly)
               {
                  sendMessageToNode(namespace, srcMsg, destNodeName);
               }
               if ( logger.isDebugEnabled() )logger.debug("MappingEngine.doMapping(), same system, about to return");
               if( bm != null )bm.checkpoint("complete");
               return;
            }               
 
         }
         // Set from the adapter, which records whether either script called mapTo or abandon.
         mapped = mapper.getMapped();
         abandoned = mapper.getAbandoned();
      }

      // Or use whatever is listed in the mapping table
      else
      {
         List destMsgNames = mappingDef.getDestMsgNames();
         Iterator iter = destMsgNames.iterator();
         if ( logger.isDebugEnabled() )logger.debug("MappingEngine.doMapping(), about to use whatever mappings we have listed: " + destMsgNames);
         while (iter.hasNext())
         {
            String destMsgName = (String)iter.next();
            Benchmark bMark = null;
            if (bm != null) bm.checkpoint("delegate mapping start");
            // Each listed name is mapped and sent in turn; a failure stops the loop with later
            // names left unmapped.
            doMapping(namespace, srcMsg, destNodeName, destMsgName, scriptContext, mapOnly);
            if (bm != null) bm.checkpoint("complete"); 
            mapped = true;
         }
      }

      // We should not get here if mapped and abandoned are both false, this means that the message disappeared somewhere
      if (!mapped && !abandoned)
         throw new MappingException("Message " + srcMsg.getMessageName() + " was neither mapped nor abandoned");
   }
   
   private void tidySession(ScriptSessionContext sessionContext) throws SQLException
   {
      sessionContext.clearConnections();
   }

   /**
    * Actually do the mapping. This method will try to create the destination message and delegate creation of the
    * message to the MappingRunner
    * 

    * @param namespace The namesace bean that was set as the current namesapce.
    * @param srcMsg A root message implementation representing the source message
    * @param destNodeName the name of the destination node
    * @return void
    * @exception RepositoryCacheException thrown if an error occurs while fetching the mapping definition
    * @exception MappingException thrown if an error occurs during mapping
    */
   public void doMapping(NamespaceBean namespace, Message srcMsg, String destNodeName, String destMsgName,
         ScriptContext scriptContext) throws TransactionalException
   {
      doMapping(namespace, srcMsg, destNodeName, destMsgName, scriptContext, false);      
   }

   
   /**
    * Actually do the mapping. This method will try to create the destination message and delegate creation of the
    * message to the MappingRunner
    * 

    * @param namespace The namesace bean that was set as the current namesapce.
    * @param srcMsg A root message implementation representing the source message
    * @param destNodeName the name of the destination node
    * @return void
    * @exception RepositoryCacheException thrown if an error occurs while fetching the mapping definition
    * @exception MappingException thrown if an error occurs during mapping
    */
   public void doMapping(NamespaceBean namespace, Message srcMsg, String destNodeName, String destMsgName,
         ScriptContext scriptContext, boolean mapOnly) throws TransactionalException
   {
      // Read before mapping so the new destination message can carry the same transaction.
      TransactionContext transactionContext = 
         ((MessageImpl) srcMsg).getTransactionContext();
      RepositoryCache repCache = RepositoryCache.getInstance();
      Message destMsg;

      // Is it an XML message? If so, create an XmlMessage
      if (repCache.getSchemaNames(repCache.getNodeConfig(namespace, destNodeName).getSystem()).contains(destMsgName))
      {
         destMsg = repCache.getNewXmlMessage(namespace, destNodeName, destMsgName);
      }
      else
      {
         destMsg = repCache.getNewMessage(namespace, destNodeName, destMsgName);
      }
      if ( logger.isDebugEnabled() )logger.debug("MappingEngine about to call runMapping on mappingRunner[" + mappingRunner.hashCode() + "] for namespace " + namespace);
      if ( logger.isDebugEnabled() )logger.debug("ScriptContext id is " + scriptContext.hashCode());
      // The runner fills destMsg in place from the source message.
      this.mappingRunner.runMapping(namespace, srcMsg, destNodeName, destMsg, scriptContext);
      
     
      // Send the dest message on unless only mapping; otherwise hand it back as the return message
      if (!mapOnly)
      {
         ((MessageImpl)destMsg).setTransactionContext(transactionContext);
         //Get the node to which the message should be mapped
         sendMessageToNode(namespace,(MessageImpl) destMsg, destNodeName);
      }
      else
      {
         // With mapOnly, nothing is sent, and the mapped message is handed back through the
         // transaction context instead.
         transactionContext.setReturnMessage(destMsg);
      }

   }
   
   private void sendMessageToNode(NamespaceBean namespace,Message msg, String destNodeName) throws TransactionalException
   {
      try
      {
         Message msg2;
         RepositoryCache.getInstance();
         ApplicationContext applicationContext = RepositoryCache.getApplicationContext();
         // The managed service bean is looked up under the integration flow name of the namespace.
         ManagedService managedService = (ManagedService)applicationContext.getBean(namespace.getIntegrationFlowName());
         Node downstreamNode = managedService.getNode(destNodeName);
         msg2 = downstreamNode.messageIn(destNodeName, msg);
         
         // MessageID is copied back only when both messages are non-XML and both have the field,
         // so the caller's message carries the ID assigned downstream.
         if ( (!(msg2 instanceof XmlMessageImpl)) && (!(msg instanceof XmlMessageImpl)) && 
            (msg2.fieldExists("MessageID")) && msg.fieldExists("MessageID"))
         {
            if ( logger.isDebugEnabled() )logger.debug("*** setting MessageID in MappingEngine.sendMessageToNode() from " +
                  msg.getField("MessageID").getDouble() + " to " + 
                  msg2.getField("MessageID").getDouble());
            msg.setField("MessageID", msg2.getField("MessageID"));
         }
         
      } catch(TransactionalException te)
      {
         //Don't nest TransactionalExceptions
         throw te;
      }
      catch (Exception e)
      {
         // Any other failure is reported as a node communication error that names the node.
         throw new NodeException(LogCodes.MAPPING00001_ERROR_CALLING_NODE_EJB + destNodeName, e);
      }
   }

   /*
    * Helper inner class used to simplify the mapper proxied accordingly
    *  for Mapping Selection Scripts to invoke through the interface
    */
   private class MapperAdapter implements Mapper
   {
      private Message srcMsg;  
      private String destNodeName; 
      private boolean mapped; 
      private boolean abandoned; 
      private NamespaceBean myNamespace;
      private ScriptContext scriptContext = null;
      
      public MapperAdapter(NamespaceBean namespace, Message srcMsg, String destNodeName, ScriptContext scriptContext)
      {
         this.srcMsg = srcMsg;
         this.myNamespace = namespace;
         this.destNodeName = destNodeName;
         this.scriptContext = scriptContext;
      }
      
      /**
       * Each call maps and sends one destination message, so a script may call this several times
       * for several targets.
       */
      public void mapTo(String destMsgName) throws TransactionalException
      {
         // After abandon(), any further mapping from the same script is refused.
         if (abandoned)
            throw new MappingException("Can't map message " + srcMsg.getMessageName() + 
                  "; the same mapping selection script " + " has already called mapper.abandon()");
         // Always sends; the mapOnly flag of the outer call is not passed through here.
         doMapping(myNamespace, srcMsg, destNodeName, destMsgName, scriptContext);
         mapped = true;
      }
      public void abandon()
      {
         abandoned = true;
      }

      public boolean getMapped()
      {
         return mapped;
      }

      public boolean getAbandoned()
      {
         return abandoned;
      }

   }

}
