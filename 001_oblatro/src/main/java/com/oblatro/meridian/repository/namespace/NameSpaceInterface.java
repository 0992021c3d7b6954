/*
 * Declares the namespace lookups: each takes the name of a repository item, such as a connector,
 * format, filter, system, message, node, mapping or user prompt, and returns the resolved string
 * for it, reporting failure through MeridianException.
 */
package com.oblatro.meridian.repository.namespace;

import com.oblatro.meridian.shared.MeridianException;

/**
 * Interface to be implemented by concrete classes implementing the namespacing functionality
 * 
 *
 */
public interface NameSpaceInterface {

public String resolveConnectorType(String connectorTypeName) throws MeridianException;
public String resolveFilterType(String filterTypeName) throws MeridianException;
public String resolveFormatType(String formatTypeName)throws MeridianException;

public String resolveConnector(String connectorName) throws MeridianException;
public String resolveFormat(String formatName) throws MeridianException;
public String resolveFilter(String filterName) throws MeridianException;

public String resolveSystem(String systemName) throws MeridianException;
public String resolveSystemInterface(String systemName) throws MeridianException;
/**
 * Messages are resolved within a system, so the system name is passed along with the message name.
 */
public String resolveMessage(String messageName, String systemName) throws MeridianException;
public String resolveNode(String nodename) throws MeridianException;
public String resolveMapping(String mappingName) throws MeridianException;
public String resolveUserPromptable(String userPromptName) throws MeridianException;

}
