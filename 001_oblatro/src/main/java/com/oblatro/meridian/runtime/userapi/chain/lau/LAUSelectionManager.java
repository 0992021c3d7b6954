package com.oblatro.meridian.runtime.userapi.chain.lau;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.config.ConfigurationManager;
import com.oblatro.meridian.runtime.config.LauSignatureConfigurationManager;
import com.oblatro.meridian.runtime.criteria.LauSignatureCriteriaImpl;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandChainManager;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.domainobjects.lau.ILauSignature;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * LAUSelectionManager is responsible for the selection of the LAU Signature for an MF against a particular signature type.
 * 
 * @deprecated The chain of command is no longer supported; the LAU Signature is looked up through a
 *             {@link ConfigurationManager} implementation instead.
 * 
 * @see ConfigurationManager
 */
@Deprecated
public class LAUSelectionManager extends CommandChainManager {

	public static final String _revision =  "$Id: LAUSelectionManager.java,v 1.1 2013-06-25 12:09:20 devuser Exp $";

	/**
	 * The class logger.
	 */
	private static Logger LOGGER = LoggerFactory.getLogger(LAUSelectionManager.class);

	/**
	 * This injected manager serves only findByCriteria; findByMessage looks its manager up from
	 * the application context on every call instead.
	 */
	@Autowired
	private ConfigurationManager lauSignatureConfigurationManager;
	
	/**
     * Finds the LAU Signature by criteria.
     * 
     * @param criteria the {@link LauSignatureCriteriaImpl} to use as a search criteria.
     * @return the {@link ILauSignature}.
     */
    public ILauSignature findByCriteria(LauSignatureCriteriaImpl criteria) {
        return (ILauSignature) lauSignatureConfigurationManager.findByCriteria(criteria);
    }
    
    /**
     * Finds the LAU Signature for a message.
     * 
     * @param message The Message to get the LAU for.
     * @return the {@link ILauSignature}.
     */
    public ILauSignature findByMessage(Message message) {
    	// A MessageException is logged and rethrown unchecked, so callers never see a checked
    	// exception from this method.
    	try {
    		ConfigurationManager lauSignatureConfigurationManager = AppContextManager.getBean(LauSignatureConfigurationManager.class);
    		return (ILauSignature) lauSignatureConfigurationManager.findByMessage(message);
        } catch (MessageException e) {
            LOGGER.error("Exception occured while trying to Generic Header Field Value from message with " +
                    "MessageId ", e);
            throw new RuntimeException(e);
        }
    }

	@Override
	public ChainResult executeChain(Object... args) throws CommandException {
		// Deprecated chain entry point: any attempt to run this class as a chain command always
		// fails.
		throw new UnsupportedOperationException(
				"No longer supports chain of command. See Class documentation for more information.");
	}
}
