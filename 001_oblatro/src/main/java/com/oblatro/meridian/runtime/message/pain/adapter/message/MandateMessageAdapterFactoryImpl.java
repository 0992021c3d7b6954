/*
 * Spring-managed MessageAdapterFactory that holds no state and forwards both calls to the static
 * methods of MandateMessageAdapterFactory. Its results, exceptions and supported names are
 * therefore exactly those of that class.
 */
package com.oblatro.meridian.runtime.message.pain.adapter.message;

import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;

import org.springframework.stereotype.Component;

@Component
public class MandateMessageAdapterFactoryImpl implements MessageAdapterFactory
{

    public MandateMessageAdapterFactoryImpl()
    {
    }

    @Override
    public MandateMessageAdapter getMandateMessageAdapter(XmlMessage xmlMessage) throws MessageException
    {
        return MandateMessageAdapterFactory.getMandateMessageAdapter(xmlMessage);
    }

    @Override
    public boolean adapterExists(final String externalMessageType)
    {
        return MandateMessageAdapterFactory.mandateAdapterExists(externalMessageType);
    }
}
