/*
 * Resolves the transformation mapping for a set of criteria by handing the criteria to the
 * transformation-mapping configuration manager bean from the application context. The inherited
 * chain-of-command entry point is disabled, so findMatchingTransformationMapping is the only
 * working lookup in this class.
 */
package com.oblatro.meridian.runtime.userapi.chain.transformationmapping;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.config.ConfigurationManager;
import com.oblatro.meridian.runtime.config.TransformationMappingConfigurationManager;
import com.oblatro.meridian.runtime.criteria.TransformationMappingCriteriaImpl;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandChainManager;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;

/**
 * Class which finds the Transformation Mapping
 * matching the criteria.
 * 
 *
 */
@Deprecated
public class TransformationMappingManager extends CommandChainManager {
	

    /* (non-Javadoc)
     * @see com.oblatro.meridian.runtime.userapi.chain.CommandChainManager#executeChain(java.lang.Object[])
     */
    @Override
    public ChainResult executeChain(Object... criteria)
            throws CommandException {
        // Thrown on every call; callers must use findMatchingTransformationMapping instead.
        throw new UnsupportedOperationException("No longer supports chain of command. " +
                "See Class documentation for more information.");
        
    }
    /**
     * The bean is fetched from the application context on each call rather than held in a field. A
     * null result from findByCriteria passes through the cast unchanged and reaches the caller as
     * null.
     */
    public TransformationMapping findMatchingTransformationMapping(TransformationMappingCriteriaImpl criteria) {
		//Find the Transformation based on criteria.
		ConfigurationManager transformationMappingConfigurationManager = 
				AppContextManager.getBean(TransformationMappingConfigurationManager.class);
		return (TransformationMapping) transformationMappingConfigurationManager
				.findByCriteria(criteria);
	}
}
