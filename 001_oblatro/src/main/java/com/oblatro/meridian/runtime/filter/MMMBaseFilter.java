/*
 * Gives MMM filters a shared helper that maps a message format name to its namespaced form when
 * needed. The static logger is shared with subclasses.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Format;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.repository.naming.RepositoryNaming;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.util.AppUtil;

import org.apache.log4j.Logger;

/*
 * This abstract class contains common methods used by MMM filters.
 */
public abstract class MMMBaseFilter extends Filter {
	
	protected static Logger logger = Logger.getLogger(MMMBaseFilter.class.getName());

	/**
	 * Returns the namespaced name only when the format is not a core Format, RepositoryNaming says
	 * namespacing is required, and the project has no namespace mappings. Otherwise, and for blank
	 * input, the name comes back unchanged.
	 */
	protected String getNamespacedFormatName(String formatName) {

		if(Text.isBlank(formatName)) {
            return formatName;
        }
		
		String namespacedFormatName = formatName;

		// With debug logging on, each check is also run here for the log, so those lookups run
		// twice.
		if (logger.isDebugEnabled()) {
			logger.debug("Called getNamespacedFormatName() with  message format = " + formatName);
			logger.debug("Is core format = " + Format.contains(formatName));
			logger.debug("Namespacing required = " + RepositoryNaming.checkIfNameSpaceMapperRequired(formatName));
			logger.debug("Has namespace mappings for project = " + NameSpaceMapper.getInstance().hasMappingsForProject());
		}

		// namespace format only if format is custom (non mpm.format), needs namespacing and the project has no namespace mappings
		if (!Text.isBlank(formatName) && !Format.contains(formatName) && 
				RepositoryNaming.checkIfNameSpaceMapperRequired(formatName) && !NameSpaceMapper.getInstance().hasMappingsForProject()) {
			namespacedFormatName = AppUtil.getNamespacedFormat(formatName);

			if (logger.isDebugEnabled()) {
				logger.debug("Returning namespaced message format = " + namespacedFormatName);
			}
			return namespacedFormatName;
		} else {
			return formatName;
		} 
		
	}

}
