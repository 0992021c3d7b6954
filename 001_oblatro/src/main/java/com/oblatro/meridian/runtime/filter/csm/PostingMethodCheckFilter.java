/*
 * Sets a message's PostingMethod field from the posting configuration that the configuration
 * manager finds for it, and always passes the message on with result 0. If no configuration is
 * found, the field is left as it was.
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.config.ConfigurationManager;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.csm.PostingConfiguration;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Looks up the posting configuration for a message and sets its PostingMethod field
 *
 */
@Component
@Scope("prototype")
public class PostingMethodCheckFilter extends AbstractMessageFilter {

    private static Logger LOGGER = LoggerFactory.getLogger(PostingMethodCheckFilter.class);

    /**
     * Spring injects this manager. Its findByMessage result is cast to PostingConfiguration, so it
     * must return that type or null; any other type throws ClassCastException.
     */
    @Autowired
    private ConfigurationManager postingMethodConfigurationManager;

    @Override
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException {
		LOGGER.debug("PostingConfigurationCheckFilter.execute(): called");
		FilterResult fr = new FilterResult();
		fr.setResult(0);
		PostingConfiguration postingConfiguration = (PostingConfiguration) postingMethodConfigurationManager.findByMessage(msg);
		if(Objects.nonNull(postingConfiguration)) {
			msg.setField(Fields.POSTINGMETHOD.getName(), postingConfiguration.getPostingMethod());
		}
		
		fr.setMessage(msg);
		return fr;
    }
}
