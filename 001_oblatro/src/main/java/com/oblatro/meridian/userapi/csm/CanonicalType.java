package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;

/**
 * A canonical message type is defined as a value that is used to map several other message types to a single
 * generic message type, so that screens handling that message type only need to understand the canonical message type.
 * Each type has an associated meridian message name and an external message type.
 * The canonical type is the value used in the Meridian Message Type field of the
 * message.
 */
public enum CanonicalType {
    /**
     * UNDEFINED is the only constant and reports "Undefined" for both names.
     */
    UNDEFINED{
        @Override
        public String getMeridianMessageName() {
            return "Undefined";
        }

        @Override
        public String getExternalMessageType() {
            return "Undefined";
        }
    };

    public abstract String getMeridianMessageName();
    public abstract String getExternalMessageType();

    /**
     * The base implementation matches nothing; constants that should accept a type override it.
     */
    public boolean isCanonicalType(String meridianMessageType) {
        return false;
    }

    public boolean isCanonicalType(Message message) {
        if(message.fieldExists(Fields.MERIDIANMESSAGETYPE.getName())) {
            // Passes the field name, not the field's value, so the result depends only on the
            // string overload, which returns false by default.
            return isCanonicalType(Fields.MERIDIANMESSAGETYPE.getName());
        }
        return false;
    }
}
