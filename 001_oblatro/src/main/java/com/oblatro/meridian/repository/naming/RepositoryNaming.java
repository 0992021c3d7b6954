package com.oblatro.meridian.repository.naming;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.util.format.StringUtils;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.io.File;

import org.apache.log4j.Logger;

public class RepositoryNaming {
	
	/**
	 * RCS revision information.
	 */
	public static final String _revision = "$Id: RepositoryNaming.java,v 1.7.32.3 2011-03-30 15:12:29 devuser Exp $";
	
	protected static Logger logger = Logger.getLogger(RepositoryNaming.class.getName());

	public static String getMappingScriptPackageName(String projectName,
			String sourceSystem, String targetSystem, String sourceMessage,
			String targetMessage) {

		// Only the project and the two systems form the package. The message arguments are ignored
		// here and used only in the class name.
		return projectName + ".mappings." + sourceSystem + "."
				+ targetSystem ;
	}

	public static String getMappingScriptClassName(String basePackage,
			String sourceSystem, String targetSystem, String sourceMessage,
			String targetMessage) {
		// Only the two message names are used, e.g. "Pain001" and "Mt103" give "Pain001_to_Mt103".
		return sourceMessage + "_to_" + targetMessage;
	}
	
	public static String getUserMappingScriptClassName(String basePackage,
			String sourceSystem, String targetSystem, String sourceMessage,
			String targetMessage) {
		return sourceMessage + "_to_" + targetMessage + "____User";
	}
	
	public static String getMappingScriptFullName(String basePackage,
			String sourceSystem, String targetSystem, String sourceMessage,
			String targetMessage) {
		
		//if mappings are configured for namespace, then those will have priority on the mappings
		if (getNameSpaceMapperForCurrentProject() != null) {
			try {
				String mappingClassNameFromNamespaceMapper = 
					getNameSpaceMapperForCurrentProject().resolveMapping(
								getMappingScriptClassName(basePackage,
										sourceSystem, targetSystem,
										sourceMessage, targetMessage));
				
				if (null != mappingClassNameFromNamespaceMapper)
					return mappingClassNameFromNamespaceMapper;
			} catch (MeridianException e) {
				// if no mappings, then process default from project under mapping
				logger.error("Could not load from NamesaceMapper",e);
			}
		}
		
		// This is the default name "<project>.mappings.<source>.<target>.<srcMsg>_to_<tgtMsg>".
		StringBuffer buf = new StringBuffer();
		buf.append(getMappingScriptPackageName(basePackage,sourceSystem,targetSystem,sourceMessage,targetMessage));
		buf.append(".");
		buf.append(getMappingScriptClassName(basePackage,sourceSystem,targetSystem,
				sourceMessage,targetMessage));
				
		return buf.toString();
	}
	
	public static String getUserMappingScriptFullName(String basePackage,
			String sourceSystem, String targetSystem, String sourceMessage,
			String targetMessage) {
		
		//if mappings are configured for namespace, then those will have priority on the mappings
		if (getNameSpaceMapperForCurrentProject() != null) {
			try {
				String mappingClassNameFromNamespaceMapper = 
					getNameSpaceMapperForCurrentProject().resolveMapping(
								getUserMappingScriptClassName(basePackage,
										sourceSystem, targetSystem,
										sourceMessage, targetMessage));
				
				if (null != mappingClassNameFromNamespaceMapper)
					return mappingClassNameFromNamespaceMapper;
			} catch (MeridianException e) {
				// if no mappings, then process default from project under mapping
				logger.error("Could not load from NamesaceMapper",e);
			}
		}
		StringBuffer buf = new StringBuffer();
		buf
				.append(getMappingScriptPackageName(basePackage, sourceSystem,
						targetSystem, sourceMessage, targetMessage));
		buf.append(".");
		buf
				.append(getUserMappingScriptClassName(basePackage, sourceSystem,
						targetSystem, sourceMessage, targetMessage));

		return buf.toString();
	}

	public static String getMappingSelectionScriptPackageName(
			String projectName, String sourceSystem, String targetSystem,
			String sourceMessage) {
		return projectName + ".mappings." + sourceSystem + "."
				+ targetSystem ;
	}

	public static String getMappingSelectionScriptClassName(String basePackage,
			String sourceSystem, String targetSystem, String sourceMessage) {
		return sourceMessage + "_MappingSelectionScript";
	}
	
	public static String getUserMappingSelectionScriptClassName(String basePackage,
			String sourceSystem, String targetSystem, String sourceMessage) {
		return sourceMessage + "_MappingSelectionScript" + "____User";
	}

	public static String getMappingSelectionScriptFullName(String projectName,
			String sourceSystem, String targetSystem, String sourceMessage) {
		
		//if mappings are configured for namespace, then those will have priority on the mappings
		if (getNameSpaceMapperForCurrentProject() != null) {
			try {
				String mappingClassNameFromNamespaceMapper = 
					getNameSpaceMapperForCurrentProject().resolveMapping(
						getMappingSelectionScriptClassName(projectName,
							sourceSystem, targetSystem, sourceMessage));
				
				if (null != mappingClassNameFromNamespaceMapper)
					return mappingClassNameFromNamespaceMapper;
			} catch (MeridianException e) {
				// if no mappings, then process default from project under mapping
				logger.error("Could not load from NamesaceMapper",e);
			}
		}

		StringBuffer buf = new StringBuffer();
		buf.append(getMappingSelectionScriptPackageName(projectName,sourceSystem,targetSystem,sourceMessage));
		buf.append(".");
		buf.append(getMappingSelectionScriptClassName(projectName,sourceSystem,targetSystem,sourceMessage));
				
		return buf.toString();
	}

	public static String getUserMappingSelectionScriptFullName(String basePackage,
			String sourceSystem, String targetSystem, String sourceMessage) {
		
		//if mappings are configured for namespace, then those will have priority on the mappings
		if (getNameSpaceMapperForCurrentProject() != null) {
			try {
				String mappingClassNameFromNamespaceMapper = 
					getNameSpaceMapperForCurrentProject().resolveMapping(
						getUserMappingSelectionScriptClassName(basePackage,
							sourceSystem, targetSystem, sourceMessage));
				
				if (null != mappingClassNameFromNamespaceMapper)
					return mappingClassNameFromNamespaceMapper;
			} catch (MeridianException e) {
				// if no mappings, then process default from project under mapping
				logger.error("Could not load from NamesaceMapper",e);
			}
		}

		StringBuffer buf = new StringBuffer();
		buf.append(getMappingSelectionScriptPackageName(basePackage,sourceSystem,targetSystem,sourceMessage));
		buf.append(".");
		buf.append(getUserMappingSelectionScriptClassName(basePackage,sourceSystem,targetSystem,sourceMessage));
				
		return buf.toString();
	}

	
	public static String getRoutingScriptPackageName(String basePackage,
			String node, String sourceMessage) {
		return basePackage + ".routings." + node;
	}

	public static String getRoutingScriptClassName(String basePackage,
			String systemName, String node, String sourceMessage) {
		// Dots in the system name are turned into underscores so the result stays a single Java
		// identifier, e.g. "a.Bank" with "Pay" gives "a_Bank_Pay_RoutingScript".
		return systemName.replace('.', '_') + "_" + sourceMessage
				+ "_RoutingScript";
	}
	
	public static String getUserRoutingScriptClassName(String basePackage,
			String node, String sourceMessage) {
		// Unlike the non-user name, this one leaves out the system name, so all user routing
		// scripts for a message in one node package share the same class name.
		return  sourceMessage + "_RoutingScript" + "____User";
	}

	/**
	 * Routing and global routing names never go through the namespace mapper.
	 */
	public static String getRoutingScriptFullName(String basePackage,
			String systemName, String node, String sourceMessage) {
		
		StringBuffer buf = new StringBuffer();
		buf.append(getRoutingScriptPackageName(basePackage, node, sourceMessage));
		buf.append(".");
		buf.append(getRoutingScriptClassName(basePackage, systemName, node, sourceMessage));
		
		return buf.toString();
	}
	
	public static String getUserRoutingScriptFullName(String basePackage,
			String node, String sourceMessage) {
		
		StringBuffer buf = new StringBuffer();
		buf.append(getRoutingScriptPackageName(basePackage, node, sourceMessage));
		buf.append(".");
		buf.append(getUserRoutingScriptClassName(basePackage, node, sourceMessage));
		
		return buf.toString();
	}
	
	
	public static String getGlobalRoutingScriptPackageName(String basePackage,
			String node) {
		return basePackage + ".routings." + node;
	}

	public static String getGlobalRoutingScriptClassName(String basePackage,
			String node) {
		return "GlobalRoutingScript";
	}
	
	public static String getUserGlobalRoutingScriptClassName(String basePackage , String node)
	{
		return "GlobalRoutingScript" + "____User";
	}

	public static String getGlobalRoutingScriptFullName(String basePackage,
			String node) {
		
		StringBuffer buf = new StringBuffer();
		buf.append(getGlobalRoutingScriptPackageName(basePackage, node));
		buf.append(".");
		buf.append(getGlobalRoutingScriptClassName(basePackage, node));
				
		return buf.toString();
	}
	
	public static String getUserGlobalRoutingScriptFullName(String basePackage,
			String node) {
		
		StringBuffer buf = new StringBuffer();
		buf.append(getGlobalRoutingScriptPackageName(basePackage, node));
		buf.append(".");
		buf.append(getUserGlobalRoutingScriptClassName(basePackage, node));
				
		return buf.toString();
	}

	public static String getFunctionPackageName(String basePackage,
			String system) {
		// Function classes sit directly in basePackage, and the system argument is ignored here.
		return basePackage ;
	}

	public static String getFunctionClassName(String basePackage, String system) {
		// For example, "Bank" gives the class name "Bank_System".
		return system + "_System";
	}

	public static String getFunctionFullName(String basePackage, String system) {
		
		StringBuffer buf = new StringBuffer();
		buf.append(getFunctionPackageName(basePackage, system));
		buf.append(".");
		buf.append(getFunctionClassName(basePackage, system));
				
		return buf.toString();
	}

	public static String getGlobalFunctionPackageName(String basePackage) {
		return basePackage;
	}

	public static String getGlobalFunctionClassName(String basePackage) {
		return "Globals";
	}

	public static String getGlobalFunctionFullName(String basePackage) {

		StringBuffer buf = new StringBuffer();
		buf.append(getGlobalFunctionPackageName(basePackage));
		buf.append(".");
		buf.append(getGlobalFunctionClassName(basePackage));

		return buf.toString();
	}
	
	
	
	/**
	 * method: getMessagePath(String systemName , String messageName)
	 * this will make sure that schema/message names will follow namespace mapper, if defined.
	 */	
	public static String getMessagePath(String systemName, String messageName) {
		if(systemName == null) {
			throw new NullPointerException("null systemName");
		}

		if(messageName == null) {
			throw new NullPointerException("null messageName");
		}
				
		String resolvedSystemName = systemName;
				
		try {	//format, schema, system, message should follow same rule
			//resolve systemName if namespace-mapping is provide only, for other lists, look in global elements
			if (checkIfNameSpaceMapperRequired(systemName)) {
				if (getNameSpaceMapperForCurrentProject() != null) {
					resolvedSystemName = 
						getNameSpaceMapperForCurrentProject().resolveSystem(
								systemName);
					
					if(resolvedSystemName == null)
						resolvedSystemName = systemName;
				}
			}
			//resolve messageName
			if (!checkIfNameSpaceMapperRequired(messageName) && getNameSpaceMapperForCurrentProject() != null) {
				//don't do full resolution, as it will get repository path. get last item
				messageName = messageName.substring(messageName.lastIndexOf(".") + 1);
			} 
			//else user it as it is
		} catch (MeridianException e) {
			logger.error("Could not load from NamesaceMapper",e);
		}
		
		String escapedMessageName = StringUtils.escapeMessageName(messageName);
		
		String systemNameAsPackage = getSystemNameAsPackage(resolvedSystemName);
		
		String returnPath =  getSystemDir() + systemNameAsPackage + "/" + getMessageDir()
				+ escapedMessageName + ".xml";
		
		if(logger.isDebugEnabled()) {
			logger.debug("getMessagePath: returning path "+returnPath);
		}
		return returnPath;
	}

	/**
	 * method: getMessagePath(NamespaceBean namespace, String systemName , String messageName)
	 * takes the namespacebean as parameter.
	 * this will make sure that schema/message names will follow namespace mapper, if defined.
	 */	
	public static String getMessagePath(NamespaceBean namespace, String systemName, String messageName) {
		if(systemName == null) {
			throw new NullPointerException("null systemName");
		}

		if(messageName == null) {
			throw new NullPointerException("null messageName");
		}
				
		String resolvedSystemName = null;	
		// do we have an external mapping in {callingproject}_namespaceMapping.xml of a system
		// in this case this has always priority over everything else *UNLESS* it was the Meridian system
		if(systemName.equals("Meridian") || !checkIfNameSpaceMapperRequired(systemName) || namespace == null) {
			resolvedSystemName = systemName;
		} else {
			resolvedSystemName = namespace.getPackageName() + "." + systemName;
		}
				
		try {	//format, schema, system, message should follow same rule
			//resolve systemName if namespace-mapping is provide only
			if (checkIfNameSpaceMapperRequired(systemName)) {
				if (getNameSpaceMapperForCurrentProject() != null) {
					resolvedSystemName = 
						getNameSpaceMapperForCurrentProject().resolveSystem(
								systemName);
					
					// When the mapper holds no entry, the fallback repeats the rule above, so the
					// result is the same whether or not a mapper exists.
					if(resolvedSystemName == null) {
						if(systemName.equals("Meridian") || namespace == null) {
							resolvedSystemName = systemName;
						} else {
							resolvedSystemName = namespace.getPackageName() + "." + systemName;
						}
					}
				}
			}
			//resolve messageName
			if (!checkIfNameSpaceMapperRequired(messageName) && getNameSpaceMapperForCurrentProject() != null) {
				//don't do full resolution, as it will get repository path. get last item
				messageName = messageName.substring(messageName.lastIndexOf(".") + 1);
			} 
			//else user it as it is
		} catch (MeridianException e) {
			logger.error("Could not load from NamesaceMapper",e);
		}
		
		String escapedMessageName = StringUtils.escapeMessageName(messageName);
		
		String systemNameAsPackage = getSystemNameAsPackage(resolvedSystemName);
		
		String returnPath =  getSystemDir() + systemNameAsPackage + "/" + getMessageDir()
				+ escapedMessageName + ".xml";
		
		if(logger.isDebugEnabled()) {
			logger.debug("getMessagePath: returning path "+returnPath);
		}
		return returnPath;
	}
	
	public static String getWsdlPath(String systemName, String wsdlName) {
		if(systemName == null) {
			throw new NullPointerException("null systemName");
		}

		if(wsdlName == null) {
			throw new NullPointerException("null wsdlName");
		}
		
		String resolvedSystemName = systemName;
		
		try {	//format, schema, system, message should follow same rule
			//resolve systemName if namespace-mapping is provide only, for other lists, look in global elements
			if (checkIfNameSpaceMapperRequired(systemName)) {
				if (getNameSpaceMapperForCurrentProject() != null) {
					resolvedSystemName = 
						getNameSpaceMapperForCurrentProject().resolveSystem(
								systemName);
					
					if(resolvedSystemName == null)
						resolvedSystemName = systemName;
				}
			}
			//resolve wsdlName
			if (!checkIfNameSpaceMapperRequired(wsdlName) && getNameSpaceMapperForCurrentProject() != null) {
				//don't do full resolution, as it will get repository path. get last item
				wsdlName = wsdlName.substring(wsdlName.lastIndexOf(".") + 1);
			} 
			//else use it as it is
		} catch (MeridianException e) {
			logger.error("Could not load Schema from NamesaceMapper",e);
		} 
		
		//don't expect name of wsdl to be fully qualified name
		String escapedWsdlName = StringUtils.escapeMessageName(wsdlName);
		
		// The path is built from the systemName given, not from resolvedSystemName, so a name
		// resolved through the mapper does not change the WSDL location.
		String systemNameAsPackage = getSystemNameAsPackage(systemName);
		
		String returnPath =  getSystemDir() + systemNameAsPackage + "/WsdlFiles/"
				+escapedWsdlName + ".wsdl";
		
		if(logger.isDebugEnabled()) {
			logger.debug("getWsdlPath: returning path "+returnPath);
		}
		return returnPath;
	}
	/**
	 * method: getSchemaPath(String systemName , String schemaName)
	 * this will make sure that schema/message names will follow namespace mapper, if defined.
	 */	
	public static String getSchemaPath(String systemName, String schemaName) {
		if(systemName == null) {
			throw new NullPointerException("null systemName");
		}

		if(schemaName == null) {
			throw new NullPointerException("null schemaName");
		}
		
		String resolvedSystemName = systemName;
		
		try {	//format, schema, system, message should follow same rule
			//resolve systemName if namespace-mapping is provide only, for other lists, look in global elements
			if (checkIfNameSpaceMapperRequired(systemName)) {
				if (getNameSpaceMapperForCurrentProject() != null) {
					resolvedSystemName = 
						getNameSpaceMapperForCurrentProject().resolveSystem(
								systemName);
					
					if(resolvedSystemName == null)
						resolvedSystemName = systemName;
				}
			}
			//resolve schemaName
			if (!checkIfNameSpaceMapperRequired(schemaName) && getNameSpaceMapperForCurrentProject() != null) {
				//don't do full resolution, as it will get repository path. get last item
				schemaName = schemaName.substring(schemaName.lastIndexOf(".") + 1);
			} 
			//else use it as it is
		} catch (MeridianException e) {
			logger.error("Could not load Schema from NamesaceMapper",e);
		}
		
		String escapedSchemaName = StringUtils.escapeMessageName(schemaName);
		
		String systemNameAsPackage = getSystemNameAsPackage(resolvedSystemName);
		
		String returnPath =  getSystemDir() + systemNameAsPackage + "/" + getSchemaDir()
				+ escapedSchemaName + ".xml";
		
		if(logger.isDebugEnabled()) {
			logger.debug("getSchemaPath: returning path "+returnPath);
		}
		return returnPath;
	}
	
	/**
	 * method: getSchemaPath(NamespaceBean namespaceBean, String systemName , String schemaName)
	 * takes the namespacebean as parameter.
	 * this will make sure that schema/message names will follow namespace mapper, if defined.
	 */	
	public static String getSchemaPath(NamespaceBean namespace, String systemName, String schemaName) {
		if(systemName == null) {
			throw new NullPointerException("null systemName");
		}

		if(schemaName == null) {
			throw new NullPointerException("null schemaName");
		}
				
		String resolvedSystemName = null;	
		// do we have an external mapping in {callingproject}_namespaceMapping.xml of a system
		// in this case this has always priority over everything else *UNLESS* it was the Meridian system
		if(systemName.equals("Meridian") || !checkIfNameSpaceMapperRequired(systemName) || namespace == null) {
			resolvedSystemName = systemName;
		} else {
			resolvedSystemName = namespace.getPackageName() + "." + systemName;
		}
				
		try {	//format, schema, system, message should follow same rule
			//resolve systemName if namespace-mapping is provide only
			if (checkIfNameSpaceMapperRequired(systemName)) {
				if (getNameSpaceMapperForCurrentProject() != null) {
					resolvedSystemName = 
						getNameSpaceMapperForCurrentProject().resolveSystem(
								systemName);
					
					if(resolvedSystemName == null) {
						if(systemName.equals("Meridian") || namespace == null) {
							resolvedSystemName = systemName;
						} else {
							resolvedSystemName = namespace.getPackageName() + "." + systemName;
						}
					}
				}
			}
			//resolve schemaName
			if (!checkIfNameSpaceMapperRequired(schemaName) && getNameSpaceMapperForCurrentProject() != null) {
				//don't do full resolution, as it will get repository path. get last item
				schemaName = schemaName.substring(schemaName.lastIndexOf(".") + 1);
			} 
			//else user it as it is
		} catch (MeridianException e) {
			logger.error("Could not load from NamesaceMapper",e);
		}
		
		String escapedMessageName = StringUtils.escapeMessageName(schemaName);
		
		String systemNameAsPackage = getSystemNameAsPackage(resolvedSystemName);
		
		String returnPath =  getSystemDir() + systemNameAsPackage + "/" + getSchemaDir()
				+ escapedMessageName + ".xml";
		
		if(logger.isDebugEnabled()) {
			logger.debug("getSchemaPath: returning path "+returnPath);
		}
		return returnPath;
	}
	
	/**
	 * method: takes a packageName parameter
	 * resolve systemName with packageName + systemName
	 * if fallback to repositoryPath, systemName will be returned, which will lead to error ...
	 */	
	public static String getMessageNameListPath(String packageName, String systemName) {
		if(systemName == null) {
			throw new NullPointerException("getMessageNameListPath(): null systemName");
		}

		String resolvedSystemName = null;	
		// do we have an external mapping in {callingproject}_namespaceMapping.xml of a system
		// in this case this has always priority over everything else *UNLESS* it was the Meridian system
		if(systemName.equals("Meridian") || packageName == null) {
			resolvedSystemName = systemName;
		} else {
			resolvedSystemName = packageName + "." + systemName;
		}
		
		try {
			//resolve namespace, if namespace-mapping is provided only
			if (checkIfNameSpaceMapperRequired(systemName)) {
				if (getNameSpaceMapperForCurrentProject() != null) {
					resolvedSystemName = getNameSpaceMapperForCurrentProject()
							.resolveSystem(systemName);
					
					if(resolvedSystemName == null) {
						if(systemName.equals("Meridian") || packageName == null) {
							resolvedSystemName = systemName;
						} else {
							resolvedSystemName = packageName + "." + systemName;
						}
					}
				}
			}
		} catch (MeridianException e) {
			logger.error("getMessageNameListPath: Could not load system from NamesaceMapper",e);
		}
		
		// Dots become path separators, e.g. "pkg.Bank" becomes
		// "Systems/pkg/Bank/MessageNames.xml".
		String systemNameAsPackage = StringUtils.replaceString(resolvedSystemName,".", "/");
        return getSystemDir() + systemNameAsPackage + "/MessageNames.xml";
	}
	
	/**
	 * method: resolve systemName through the namespace mapper, if one is provided
	 * otherwise systemName is used as it is.
	 */	
	public static String getMessageNameListPath(String systemName) {
		if(systemName == null) {
			throw new NullPointerException("getMessageNameListPath(): null systemName");
		}
		
		String resolvedSystemName = systemName;
		
		try {
			//resolve namespace, if namespace-mapping is provided only, no fallback to global listing
			if (checkIfNameSpaceMapperRequired(systemName)) {
				if (getNameSpaceMapperForCurrentProject() != null) {
					resolvedSystemName = getNameSpaceMapperForCurrentProject()
							.resolveSystem(systemName);
					
					if(resolvedSystemName == null)
						resolvedSystemName = systemName;
				}
			}
		} catch (MeridianException e) {
			logger.error("getMessageNameListPath: Could not load system from NamesaceMapper",e);
		}
		
		String systemNameAsPackage = StringUtils.replaceString(resolvedSystemName,".", "/");
        return getSystemDir() + systemNameAsPackage + "/MessageNames.xml";
	}
	
	public static String getSchemaListPath(String systemName) {
		String systemNameAsPackage = getSystemNameAsPackage(systemName);
        
        return getSystemDir() + systemNameAsPackage + "/Schemas.xml";
	}

	
	/**
	 * Returns null for a null name. Callers then concatenate "null" into the path instead of
	 * failing.
	 */
	private static String getSystemNameAsPackage(String systemName) {
		String systemNameAsPackage = null; 
		if(systemName != null) {
			systemNameAsPackage = StringUtils.replaceString(systemName, ".", "/");
		}
		return systemNameAsPackage;
	}

	public static String getFieldListPath(String systemName, String fieldListName) {
	    String systemNameAsPackage = getSystemNameAsPackage(systemName);
        
        return  getSystemDir() + systemNameAsPackage + "/FieldLists/"+fieldListName+".xml";
	}

	public static String getMessageMetaDataMapPath(String systemName, String mapName) {
	    String systemNameAsPackage = getSystemNameAsPackage(systemName);
        
	    return getSystemDir() + systemNameAsPackage + "/MsgStyles/"+mapName+".xml";
	}

	public static String getFieldMetaDataMapPath(String systemName, String mapName) {
	    String systemNameAsPackage = getSystemNameAsPackage(systemName);
        
	    return getSystemDir() + systemNameAsPackage + "/FieldStyles/"+mapName+".xml";
	}

	/**
	 * Return path to a collection of system interface files.
	 * Return the name of the mappings.xml file,
	 * unless a different name is resolved through the namespace mapper
	 * @param systemName if it includes a package, the first segment is removed before building up
	 *                   the file name, i.e. Systems/{system.name}/Mappings.xml
	 * @return path of Mappings.xml
	 */
	public static String getSystemInterfaceCollectionPath(String systemName) {
		if(systemName == null) {
			throw new NullPointerException("getSystemInterfaceCollectionPath(): null systemName");
		}
				
		String resolvedSystemInterfaceName = systemName;
		
		//if fully qualified, drop the first segment of the name
		if(checkIfNameSpaceMapperRequired(systemName) == false) {
			// When this branch runs, the name holds at least one dot, so indexOf never returns -1
			// here.
			resolvedSystemInterfaceName = systemName.substring(systemName.indexOf(".")+1);
		} 
				
		try {	
			
			//resolve namespace, if namespace-mapping is provided only, no fallback to global listing
			if (checkIfNameSpaceMapperRequired(systemName)) {
				if (getNameSpaceMapperForCurrentProject() != null) {
					resolvedSystemInterfaceName = 
						getNameSpaceMapperForCurrentProject().resolveSystemInterface(
								systemName);
					
					if(resolvedSystemInterfaceName == null)
						resolvedSystemInterfaceName = systemName;
				}
			}
			
		} catch (MeridianException e) {
			logger.error("getSystemInterfaceCollectionPath: Could not load system interface from NamesaceMapper",e);
		}
		
		String systemInterfaceNameAsPackage = getSystemNameAsPackage(resolvedSystemInterfaceName);
        
        return getSystemDir() + systemInterfaceNameAsPackage + "/Mappings.xml"; // ??? hardcoded
	}
	
	public static String getReleasePath(String systemName) {
	    String systemNameAsPackage = getSystemNameAsPackage(systemName);
        
        return getSystemDir() + systemNameAsPackage + "/Releases.xml"; // ??? hardcoded
	}

	public static String getDatabasePath(String systemName, String dbName) {
	    String systemNameAsPackage = getSystemNameAsPackage(systemName);
        
        return getSystemDir() + systemNameAsPackage + "/Databases/" + dbName + ".xml"; // ??? hardcoded
	}

	
	public static String getNamespaceListPath(String systemName) {
	    String systemNameAsPackage = getSystemNameAsPackage(systemName);
        
        return getSystemDir() + systemNameAsPackage + "/NamespaceLists.xml"; // ??? hardcoded
	}
	
	/**
	 * method: resolves the connector path without a package name.
	 */	
	public static String getConnectorPath(String connectorName) {
		return getConnectorPath(null, connectorName);
	}
	
	/**
	 * method: called with 2 parameters.
	 * resolve connectorName with packageName + connectorName
	 * if an external config location holds the connector file, that path is returned.
	 */	
	public static String getConnectorPath(String packageName, String connectorName) {
		if(connectorName == null) {
			throw new NullPointerException("getConnectorPath(): null connectorName");
		}
		
		String resolvedConnectorName = null;
		logger.debug("packageName="+packageName+" connectorName="+connectorName);
		// A package prefix is added only to unqualified names. Already qualified names are used as
		// given, even when a package is passed in.
		if(packageName == null || !checkIfNameSpaceMapperRequired(connectorName)) {
			resolvedConnectorName = connectorName;
		} else 
			resolvedConnectorName = packageName + "." + connectorName;
				
		logger.debug("resolvedConnectorName="+resolvedConnectorName);
		
		try {
			//resolve namespace, if namespace-mapping is provided only, no fallback to global listing
			if (checkIfNameSpaceMapperRequired(connectorName)) {
				if (getNameSpaceMapperForCurrentProject() != null) {
					resolvedConnectorName = getNameSpaceMapperForCurrentProject()
							.resolveConnector(connectorName);
					
					logger.debug("resolvedConnectorName="+resolvedConnectorName);
					
					if(resolvedConnectorName == null) {
						if(packageName != null){
							resolvedConnectorName = packageName + "." + connectorName;
						} else {
							resolvedConnectorName = connectorName;
						}
						
						logger.debug("resolvedConnectorName="+resolvedConnectorName);	
					}
				}
			}
			
		} catch (MeridianException e) {
			logger.error("Could not load from NamesaceMapper",e);
		}
		
		// Dots become folders under "Connectors/", e.g. "bank.in.Swift" becomes
		// "Connectors/bank/in/Swift.xml".
		String connectorNameAsPackage = StringUtils.replaceString(resolvedConnectorName,".", "/");
        String returnPath = new StringBuffer(getConnectorDir())
			.append(connectorNameAsPackage)
			.append(".xml")
			.toString();
		        
        if(logger.isDebugEnabled()) {
			logger.debug("getConnectorPath: returning path "+returnPath);
		}
        // The external config folder applies only to connectors. If the property is missing,
        // empty, or points to a folder that does not exist, the relative path inside the jar is
        // returned.
        String confFolder = null;
        try {
            confFolder = MeridianInstallationProperties.getInstance().getProperty("meridian.config.location");
        } catch (PropertiesException e) {
            logger.info(" External Config location not defined . using connector from jar ");
		}
        if(confFolder != null && !confFolder.isEmpty()){
            File f = new File(confFolder);
            if(!f.exists()){
                logger.error("external config folder does not exist at "+confFolder+" using connectors from jar");
                return returnPath;
            }
            
            //Get the repository name
            String repoName = resolvedConnectorName.substring(0, resolvedConnectorName.indexOf("."));
            // The external candidate is the config folder plus the first name segment plus the
            // relative path. For example, folder "/conf" and resolved "bank.in.Swift" give
            // "/conf/bank/Connectors/bank/in/Swift.xml".
            String connectorFilePath = confFolder+"/"+repoName+"/"+returnPath;
            f = new File(connectorFilePath);
            if(f.exists()){
                logger.info("Externalized Connector found with name " + connectorFilePath +". Returning the same ");
                return connectorFilePath;
            }
        }
        return returnPath;
	}
	
	public static String getFormatPath(String formatName) {
        
		String resolvedFormatName = formatName;
				
		try {
			//resolve namespace, if namespace-mapping is provided only, no fallback to global listing
			if (checkIfNameSpaceMapperRequired(formatName)) {
				if (getNameSpaceMapperForCurrentProject() != null) {
					resolvedFormatName = getNameSpaceMapperForCurrentProject()
							.resolveFormat(formatName);
					
					if(resolvedFormatName == null)
						resolvedFormatName = formatName;
				}
			}
			
		} catch (MeridianException e) {
			logger.error("Could not load from NamesaceMapper",e);
		}
		
		String formatNameAsPackage = StringUtils.replaceString(resolvedFormatName,".", "/");
        String returnPath = getFormatDir() + formatNameAsPackage + ".xml";
        if(logger.isDebugEnabled()) {
			logger.debug("getFormatPath: returning path "+returnPath);
		}
        return returnPath;
	}
	
	public static String getFilterPath(String filterName) {
				
		String resolvedFilterPath = filterName;		
		try {
			//resolve namespace, if namespace-mapping is provided only, no fallback to global listing
			if (checkIfNameSpaceMapperRequired(filterName)) {
				if (getNameSpaceMapperForCurrentProject() != null) {
					resolvedFilterPath = getNameSpaceMapperForCurrentProject().resolveFilter(filterName);
					if(resolvedFilterPath == null)
						resolvedFilterPath = filterName;
				}
			}
			
		} catch (MeridianException e) {
			logger.error("Could not load from NamesaceMapper",e);
		}
		
		String filterNameAsPackage = StringUtils.replaceString(resolvedFilterPath,".", "/");
        String returnPath = getFilterDir() + filterNameAsPackage + ".xml";
        if(logger.isDebugEnabled()) {
			logger.debug("getFilterPath: returning path "+returnPath);
		}
        return returnPath;
	}
	
	public static String getUserPromptableDir() {
		return "UserPromptables/";
	}
	
	public static String getSchemaDir() {
		return "Schemas/";
	}
	
	public static String getMessageDir() {
		return "Messages/";
	}
	
	public static String getConnectorDir() {
		return "Connectors/";
	}
	
	public static String getNodeDir() {
		return "Nodes/";
	}

	public static String getFormatDir() {
		return "Formats/";
	}
	
	public static String getFilterDir() {
		return "Filters/";
	}
	
	public static String getSystemDir() {
		return "Systems/";
	}
	
	/**
	 * method: called with a single parameter.
	 * so the name will resolve to full name + node name.
	 * if mapper is provided, pass through mapper
	 */	
	public static String getNodePath(String nodeName) {
		if(nodeName == null) {
			throw new NullPointerException("getNodePath(): null nodeName");
		}

		// Unlike the other resolvers, a null result from resolveNode is not replaced by the
		// original name, so nodeName can become null before the replace below.
		try {
			//resolve namespace, if namespace-mapping is provided only, no fallback to global listing
			if (checkIfNameSpaceMapperRequired(nodeName)) {
				if (getNameSpaceMapperForCurrentProject() != null) {
					nodeName = 
						getNameSpaceMapperForCurrentProject().resolveNode(
								nodeName);
				}
			}
			
		} catch (MeridianException e) {
			logger.error("Could not load from NamesaceMapper",e);
		}
		
		String nodeNameAsPackage = StringUtils.replaceString(nodeName,".", "/");
        String returnPath = getNodeDir() + nodeNameAsPackage + ".xml";
        if(logger.isDebugEnabled()) {
			logger.debug("getNodePath: returning path "+returnPath);
		}
        return returnPath;
	}
	
	/**
	 * method: called with namespacebean and user prompt parameter
	 * so the name will resolve to full name + prompt name.
	 * if mapper is provided, pass through mapper
	 */	
	public static String getUserPromptablePath(NamespaceBean namespace, String userPromptableName) {
		if(userPromptableName == null) {
			throw new NullPointerException("getUserPromptablePath(): null userPromptableName");
		}
		
		String resolvedUserPromptablePath = null;	
		// do we have an external mapping in {callingproject}_namespaceMapping.xml of a system
		// in this case this has always priority over everything else
		// note, in most cases this will be null as the promptable will *NOT* be within the same namespace
		// as namespace typically applies to the caller of the script not the callee which is what the promptable applies to.
		if(namespace == null) {
			resolvedUserPromptablePath = userPromptableName;
		} else {
			resolvedUserPromptablePath = namespace.getPackageName() + "." + userPromptableName;
		}
		
		try {
			//resolve namespace, if namespace-mapping is provided only, no fallback to global listing
			if (checkIfNameSpaceMapperRequired(userPromptableName)) {
				if (getNameSpaceMapperForCurrentProject() != null) {
					NameSpaceMapper mapper = getNameSpaceMapperForCurrentProject();
					logger.debug("getUserPromptablePath(), mapper is "+mapper);
					resolvedUserPromptablePath = 
						mapper.resolveUserPromptable(userPromptableName);
					logger.debug("getUserPromptablePath() mapping for user promptable name " 
							+ userPromptableName 
							+ " and there is a mapper. Resolved path = " 
							+ resolvedUserPromptablePath);
					if(resolvedUserPromptablePath == null) {
						if(namespace == null) {
							logger.debug("getUserPromptablePath() no resolved path, namespace is " + namespace
								+ " using promptable name");
							resolvedUserPromptablePath = userPromptableName;
						} else {
							logger.debug("getUserPromptablePath() no resolved path, namespace is " + namespace
									+ " so adding package name (" 
									+ namespace.getPackageName() 
									+ ") and promptable name");
							resolvedUserPromptablePath = namespace.getPackageName() + "." + userPromptableName;
						}
					}
				}
			}
		} catch (MeridianException e) {
			// fall back to globals
			logger.error("Could not load from NamesaceMapper",e);
		}
		
		String userPromptablePathAsPackage = getSystemNameAsPackage(resolvedUserPromptablePath);
        // resolvedUserPromptablePath cannot be null here, because userPromptableName was checked
        // for null and every fallback falls back to it or a prefixed form. That makes trim() safe
        // to call at this point.
        String path = getUserPromptableDir() + userPromptablePathAsPackage.trim() + ".xml";
        if(logger.isDebugEnabled()) {
			logger.debug("getUserPromptablePath: returning path "+path);
		}
        return path;
	}
	
	public static String getAddOnPath(String addOnName) {
		String addOnNameAsPackage = StringUtils.replaceString(addOnName,".", "/");
		return "AddOns/" + addOnNameAsPackage + ".xml";
	}
	
	/**
	 * For example, "Proj" gives "Proj_namespaceMapping.xml", a path relative to the repository
	 * root.
	 */
	public static String getNamespaceMappingPath(String callingProject) {
		return callingProject + "_namespaceMapping.xml";
	}
	
	/**
	 * Returns the shared mapper only when it holds mappings for the current calling project,
	 * otherwise null. Every caller treats null as "no namespace mapping" and falls back to the
	 * plain name, so callers must check for null before use.
	 */
	public static NameSpaceMapper getNameSpaceMapperForCurrentProject() {
		NameSpaceMapper mapper = NameSpaceMapper.getInstance();
		
		if(logger.isDebugEnabled()) {
			logger.debug("getMyCallingProject(): is = " + mapper.getMyCallingProject());
			logger.debug("getMyCallingNamespace(): is = " + mapper.getMyCallingNamespace());
			logger.debug("hasMappingsForProject(): is = "+ mapper.hasMappingsForProject());
		}
		
		if(mapper.hasMappingsForProject()) {
			return mapper;		
		}	
		
		return null;
	}
	
	/**
	 * A name counts as unqualified when splitting on dots yields at most one piece, e.g. "Bank"
	 * gives 1 and returns true, while "a.Bank" gives 2 and returns false. Null returns false, so
	 * callers skip the mapper for null names. Because String.split drops trailing empty strings,
	 * "Bank." also splits to one piece and counts as unqualified.
	 */
	public static boolean checkIfNameSpaceMapperRequired(String artifactName) {
		if(artifactName != null && artifactName.split("\\.").length <= 1) {
			//namespace-mapping only required if artufact name is NOT fully qualified.
			//thinking : nmapping is a client level feature.
			return true;
		}	
		
		return false;
	}
}
