package com.oblatro.meridian.mpm.framework.constant.impl;

import com.oblatro.meridian.mpm.framework.constant.MessageStatusEnum;

/**
 * Maps message delivery states to one-letter codes via MessageStatusEnum. A single D covers both
 * deleted and rejected messages, so that code cannot tell the two apart.
 */
public enum MessageStatus implements MessageStatusEnum {
    DELETED_OR_REJECTED("D"), SENT("S"), UNSENT("U");

    private String messageStatus;

    private MessageStatus(String messageStatus) {
        this.messageStatus = messageStatus;
    }

    @Override
    public String getMessageStatus() {
        return messageStatus;
    }
}
