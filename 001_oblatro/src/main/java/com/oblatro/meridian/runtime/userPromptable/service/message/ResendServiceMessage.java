package com.oblatro.meridian.runtime.userPromptable.service.message;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root element asking for a message to be resent: the message id and the network to resend it on.
 */
@XmlRootElement
public class ResendServiceMessage implements ServiceMessage
{
    private Integer messageId;
    private String network;

    public Integer getMessageId()
    {
        return messageId;
    }

    public void setMessageId(Integer messageId)
    {
        this.messageId = messageId;
    }

    public String getNetwork()
    {
        return network;
    }

    public void setNetwork(String network)
    {
        this.network = network;
    }
}
