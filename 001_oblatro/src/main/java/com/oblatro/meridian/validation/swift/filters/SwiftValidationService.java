/*
 * Runs standard SWIFT validation on one message and returns its list of errors. Each call to
 * validateSwiftMessage builds a new message transformer from the stored transformer properties. It
 * then builds a new SwiftValidationEngine and initialises it with that transformer and the static
 * data cache from the injected factory. The properties must be set through the setter before
 * validation, and the SWIFT validation filter does this on each execute.
 */
package com.oblatro.meridian.validation.swift.filters;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.library.ErrorDetails;
import com.oblatro.meridian.validation.swift.SwiftValidationEngine;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCacheFactory;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SwiftValidationService
{
    @Autowired
    private StaticDataCacheFactory staticDataCacheFactory;
    /**
     * All callers of this Spring-managed instance share this field, and getMessageTransformer
     * reads it on every call, so the value set last is the one used.
     */
    private MessageTransformerProperties messageTransformerProperties;

    public List<ErrorDetails> validateSwiftMessage (Message message) throws MeridianException
    {
        MessageTransformer messageTransformer = getMessageTransformer ();

        SwiftValidationEngine swiftValidationEngine = new SwiftValidationEngine ();
        swiftValidationEngine.init (staticDataCacheFactory.getDataCache (),messageTransformer);
        return swiftValidationEngine.validate (message);
    }

    public void setMessageTransformerProperties (MessageTransformerProperties messageTransformerProperties)
    {
        this.messageTransformerProperties = messageTransformerProperties;
    }


    public MessageTransformer getMessageTransformer () throws RepositoryCacheException
    {
        MessageTransformerImpl messageTransformer = new MessageTransformerImpl (this.messageTransformerProperties);
        return messageTransformer;
    }
}
