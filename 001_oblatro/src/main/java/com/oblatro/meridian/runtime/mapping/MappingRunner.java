/*
 * Runs the mapping script that fills an already created destination message from one source
 * message. The script is looked up in the repository cache by project, source system, source
 * message, destination system and destination message. It runs with a fresh ScriptSessionContext
 * built from the caller's context, and that session's connections are cleared once the script
 * ends, whether it succeeds or fails. Most failures leave as a MappingException or
 * ExtendedErrorException carrying the source message, while cache and script-communication errors
 * pass through unchanged. MappingEngine calls the five-argument form for each destination message.
 */
package com.oblatro.meridian.runtime.mapping;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.repository.naming.RepositoryNaming;
import com.oblatro.meridian.runtime.common.ContextImpl;
import com.oblatro.meridian.runtime.common.ScriptAndFilterCommunicationException;
import com.oblatro.meridian.runtime.common.ScriptSessionContext;
import com.oblatro.meridian.shared.PromptableSendToErrorException;
import com.oblatro.meridian.userapi.ExtendedErrorException;
import com.oblatro.meridian.userapi.MappingScript;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.ScriptContext;

import java.io.Serializable;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Has no instance fields, so the single instance that MappingEngine holds carries no data from one
 * mapping to the next.
 */
public class MappingRunner implements Serializable
{
   // Revision Information
   public final static String _revision = "$Id: MappingRunner.java,v 1.15 2009-08-25 22:08:56 builder4 Exp $";

   private static Logger logger = Logger.getLogger(MappingRunner.class.getName());

   /**
    * Form for callers without a namespace: it uses the calling namespace registered on the
    * NameSpaceMapper singleton and passes no target node.
    */
   public Message runMapping(Message srcMsg, Message destMsg, ScriptContext context)
   throws RepositoryCacheException, MappingException, ScriptAndFilterCommunicationException, ExtendedErrorException
   {
      NamespaceBean bean = NameSpaceMapper.getInstance().getMyCallingNamespace();
      return runMapping(bean, srcMsg, null, destMsg, context);
      
   }
   
   /**
    * Run the mapping. This method is called locally by the MappingEngine.
    * 
    * @param srcMsg a RootMessage implementation representing the source message
    * @ param tgtNOde
    * @param destMsg a RootMessage implementation representing the destination message
    * @param context
    * @param namespace
    * @return the destination message
    * @exception RepositoryCacheException
    * @exception MappingException
    */
   public Message runMapping(NamespaceBean namespace, Message srcMsg, String tgtNOde, Message destMsg,
         ScriptContext context)
   throws RepositoryCacheException, MappingException, ScriptAndFilterCommunicationException, ExtendedErrorException
   {
      RepositoryCache repCache = RepositoryCache.getInstance(); 
      
      // When the current project has a namespace mapper, the given namespace is registered on it
      // as the calling namespace before the script runs; otherwise this step is skipped. namespace
      // must be non-null, because getProjectName is always called on it.
      NameSpaceMapper mapper = RepositoryNaming.getNameSpaceMapperForCurrentProject();
      if (mapper!=null)
      {
         mapper.setMyCallingNamespace(namespace);
         logger.debug("Setting namespace bean for current project to: " + namespace.toString());
      }
      
      // Get the mapping script
      MappingScript script = repCache.getMappingScript(namespace.getProjectName(), 
            srcMsg.getSystemNameWithNamespace(), srcMsg.getMessageName(), 
            destMsg.getSystemNameWithNamespace(), destMsg.getMessageName());
      // context must be a ContextImpl or the cast throws ClassCastException. A new session context
      // is built on every call, and its connections are cleared in the finally below.
      ContextImpl contextImpl = (ContextImpl) context;
      ScriptSessionContext sessionContext = new ScriptSessionContext(contextImpl);
      // tgtNOde is null when reached through the three-argument form; only a non-null name is
      // stored on the session.
      if (tgtNOde!=null)
      {
         sessionContext.setTgtNodeName(tgtNOde);
      }
      if ( logger.isDebugEnabled() )logger.debug("MappingRunner about to do mapping on script[" + script.hashCode() + "] " + script.toString());
      if ( logger.isDebugEnabled() )logger.debug("SessionContext id is " + sessionContext.hashCode());
      try
      {
         // The script fills destMsg in place, and MappingEngine keeps using its own reference to
         // that object rather than the return value.
         script.doMapping(srcMsg, destMsg, sessionContext);

      } catch (ScriptAndFilterCommunicationException sfce) {
         // The specific catches must stay ahead of catch (Exception), or that catch would wrap
         // these types in a new MappingException. These first two rethrow unchanged and attach no
         // source message.
         throw sfce;
      }
      catch (RepositoryCacheException te)
      {
         throw te;
      } 
      
      catch (MappingException me)
      {
         // The source message is attached before rethrowing, so the exception carries the message
         // that failed mapping; ExtendedErrorException is handled the same way.
         me.addMessage(srcMsg);
         throw me;
      }catch (ExtendedErrorException ee)
      {
        ee.addMessage(srcMsg);
        throw ee;
      }
      catch (PromptableSendToErrorException ptse)
      {
         // A PromptableSendToErrorException from the script is wrapped in a MappingException that
         // carries the source message.
         logger.debug("PromptableSendToErrorException received. About to throw MapingException with message");
         MappingException me = new MappingException("Error in mapping script", ptse);
         me.addMessage(srcMsg);
         throw me;    
      }
      catch (Exception e)
      {
         // The warning logs the four system and message names but not the exception itself; the
         // cause survives only inside the wrapping MappingException.
         logger.warn("There has been an exception in mapping script, source system name is "
            + srcMsg.getSystemNameWithNamespace() + " source message name is " 
            + srcMsg.getMessageName() + " destination system name is " + destMsg.getSystemNameWithNamespace() + " and destination"
            + " message name is " + destMsg.getMessageName());
         MappingException me = new MappingException("Error in mapping script. ", e);
         me.addMessage(srcMsg);
         throw me;
      } finally {
         try
         {
            // Runs after every outcome of the script, including each rethrow above. If clearing
            // fails, the SQLException becomes a MappingException without the source message, and
            // under Java's finally rules it replaces any exception already leaving the catches.
            freeConnection(sessionContext);
         }
         catch (SQLException sqle)
         {
            throw new MappingException("Unable to close connections. ", sqle);
         } 
      }
      
      
      // Then see of there was a user mapping script and execute it         
      MappingScript userScript = null;
      if (userScript != null)
      {
         try
         {
            userScript.doMapping(srcMsg, destMsg, sessionContext);
         }
         catch (RepositoryCacheException te)
         {
            logger.warn("There has been an error in mapping script, source system name is "
               + srcMsg.getSystemNameWithNamespace() + " source message name is " 
               + srcMsg.getMessageName() + " destination system name is " + destMsg.getSystemNameWithNamespace() + " and destination"
               + " message name is " + destMsg.getMessageName() + " message being sent to error", te);
            throw te;
         } catch (ExtendedErrorException ee){
              logger.warn("There has been an error in mapping script, source system name is "
                      + srcMsg.getSystemNameWithNamespace() + " source message name is " 
                      + srcMsg.getMessageName() + " destination system name is " + destMsg.getSystemNameWithNamespace() + " and destination"
                      + " message name is " + destMsg.getMessageName() + " message being sent to error", ee);
               ee.addMessage(srcMsg);
            throw ee;
    }
         catch (MappingException me)
         {
            logger.warn("There has been an error in mapping script, source system name is "
                  + srcMsg.getSystemNameWithNamespace() + " source message name is " 
                  + srcMsg.getMessageName() + " destination system name is " + destMsg.getSystemNameWithNamespace() + " and destination"
                  + " message name is " + destMsg.getMessageName() + " message being sent to error", me);
               me.addMessage(srcMsg);
               throw me;
         }
         catch (Exception e)
         {
            logger.warn("There has been an error in mapping script, source system name is "
               + srcMsg.getSystemNameWithNamespace() + " source message name is " 
               + srcMsg.getMessageName() + " destination system name is " + destMsg.getSystemNameWithNamespace() + " and destination"
               + " message name is " + destMsg.getMessageName() + " message being sent to error", e);
            throw new MappingException("Error in mapping script. ", e);
         }   finally {
            try
            {
               freeConnection(sessionContext);
            }
            catch (SQLException sqle)
            {
               throw new MappingException("Unable to close connections. ", sqle);
            }
         }      
      }   

      return destMsg;
   }
   
   
   /**
    * Clears the connections held by the session context. A SQLException is left to the caller's
    * finally blocks, which turn it into a MappingException.
    */
   private void freeConnection(ScriptSessionContext sessionContext) throws SQLException 
   {
      sessionContext.clearConnections();
   }
}
