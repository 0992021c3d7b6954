/*
 * Looks up the posting method for a message by fetching the posting-method configuration manager
 * bean from the application context and asking it for the configuration matching that message.
 * Lookups go through find, while the inherited chain entry point, executeChain, always throws
 * UnsupportedOperationException.
 */
package com.oblatro.meridian.runtime.userapi.chain.postingmethod;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.config.ConfigurationManager;
import com.oblatro.meridian.runtime.config.PostingMethodConfigurationManager;
import com.oblatro.meridian.runtime.criteria.Criteria;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandChainManager;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.domainobjects.csm.PostingConfiguration;

import java.util.Objects;

import org.apache.log4j.Logger;

/**
 * Finds the posting method configured for a message.
 *
 */
@Deprecated
public class PostingMethodManager extends CommandChainManager {
	private static Logger LOGGER = Logger
		    .getLogger(PostingMethodManager.class);
	
	/**
	 * Passes null criteria, which the two-argument form never reads, so both overloads give the
	 * same result.
	 */
	public String find(Message msg){
		return find(null,msg);
	}
	
	
	/**
	 * Only the message selects the configuration; criteria is ignored. Null is returned both when
	 * no configuration matches and when the lookup throws MessageException, so a caller cannot
	 * tell the two apart.
	 */
	public String find(Criteria criteria, Message msg){
		try {
			ConfigurationManager postingMethodConfigurationManager = AppContextManager
					.getBean(PostingMethodConfigurationManager.class);
			PostingConfiguration postingConfiguration = (PostingConfiguration) postingMethodConfigurationManager
					.findByMessage(msg);
			if (!Objects.nonNull(postingConfiguration)) {
				return null;
			} else {
				return postingConfiguration.getPostingMethod();
			}
		} catch (MessageException e) {
			LOGGER.error(
					"Exception occured while trying to execute Payment Priority Chain of Command ",
					e);
			return null;
		}		
	}

    /* (non-Javadoc)
     * @see com.oblatro.meridian.runtime.userapi.chain.CommandChainManager#executeChain(java.lang.Object[])
     */
    @Override
    public ChainResult executeChain(Object... criteria) throws CommandException{
        // Thrown on every call, so callers of the generic chain API must use find instead.
        throw new UnsupportedOperationException("No longer supports chain of command. " +
                "See Class documentation for more information.");
        
    }
    
    
    
}
