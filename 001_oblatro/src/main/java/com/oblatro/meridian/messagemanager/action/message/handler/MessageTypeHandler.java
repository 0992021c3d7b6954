/*
 * Declares the lookups a message-type handler supplies. It says whether a type is an index, detail
 * or extension type, and gives the related detail or extension type and the positions for a
 * message name. It also lists the types in each group.
 */
package com.oblatro.meridian.messagemanager.action.message.handler;

import java.util.List;

public interface MessageTypeHandler {

    public List<String> getPossibleIndexTypes(String messageType, String messageType2);
    public int[] getDetailMinMaxOccurrences(String messageName);
    public int[] getExtensionMinMaxOccurrences(String messageName);
    public String getDetailMessageType(String messageName);
    public String getExtensionMessageType(String messageName);
    public boolean isIndexMessageType(String messageType);
    public boolean isDetailMessageType(String messageType);
    public boolean isExtensionMessageType(String messageType);
    public int getIndexIdx(String messageName);
    public int getDetailIdx(String messageName);
    public int getExtensionIdx(String messageName);
    public List<String> getIndexMessageTypes();
    public List<String> getDetailMessageTypes();
    public List<String> getExtensionMessageTypes();

}
