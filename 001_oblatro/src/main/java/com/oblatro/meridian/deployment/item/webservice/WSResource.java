package com.oblatro.meridian.deployment.item.webservice;

import com.oblatro.meridian.deployment.DeployableRepository;
import com.oblatro.meridian.deployment.DeploymentCreationException;
import com.oblatro.meridian.deployment.configuration.InvalidConfigurationException;
import com.oblatro.meridian.deployment.item.ConnectorRelatedItem;
import com.oblatro.meridian.deployment.item.DeploymentItem;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;
import com.oblatro.meridian.userapi.receptacle.PropertySet;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

/**
 * An instance of a DeploymentItem that represents a web service connector and its endpoints.
 */
public class WSResource extends ConnectorRelatedItem
{
  /**
   * The name of the resource specified by the user.
   */
  private String name;

  /**
   * Map of endpoint names to WSEndpoints
   */
  private Map endpoints = new HashMap();

  /**
   * The setup status of this resource
   */
  private boolean setupOK = true;
  
  @Override
  public void addDeploymentItem(final DeploymentItem newItem) throws DeploymentCreationException
  {
  }

  /**
   * Constructor for the WSResource.
   */
  public WSResource()
  {
    super();
  }

  /**
   * @return Returns the name.
   */
  public String getName()
  {
    return name;
  }

  /**
   * Constructor for the WSResource; reads the target namespace of each endpoint's WSDL file.
   *
   * @param name -
   *            the connector's name
   * @param location -
   *            the location to output the file to
   * @param template -
   *            the way to get the name of the file
   * @param properties
   * @param repository -
   *            information from the package
   * @param propertySets
   */
  protected WSResource(final String name, final String location,
      final String template, final Map properties,
      final DeployableRepository repository, Collection propertySets)
  {
    super(location, template, properties, repository);
    this.name = name;

    Iterator iter = propertySets.iterator();
    PropertySet p = null;
    while (iter.hasNext())
    {
      Object oo = iter.next();
      p = (PropertySet)oo;
      
      WSEndpoint endpoint = new WSEndpoint();
      endpoint.name = p.getName();
      
      // Each property set is expected to carry a WSDLFile parameter naming a readable WSDL file.
      String WSDLFile = p.getParam("WSDLFile"); //$NON-NLS-1$
      try{
        //use the default (Zephyr) implementation
        System.setProperty("javax.xml.stream.XMLInputFactory","com.sun.xml.stream.ZephyrParserFactory"); //$NON-NLS-1$ //$NON-NLS-2$
        //get a new instance of Stream XML input factory
        XMLInputFactory xmlif = XMLInputFactory.newInstance();
        // External entities are switched off, so the WSDL cannot pull in other files or URLs while
        // being read.
        xmlif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        
        // The input stream is never closed, so each endpoint leaves a file handle open.
        XMLStreamReader reader = xmlif.createXMLStreamReader(WSDLFile, new FileInputStream(WSDLFile));
        
        
        int numIterations = 0;
        
        while(reader.hasNext()){
          reader.next();
          numIterations++;
          
          if (reader.isStartElement())
          {
            String strname = reader.getName().getLocalPart();
            // Only the local name is compared, so a definitions element in any namespace or prefix
            // matches.
            if(strname.equals("definitions")){ //$NON-NLS-1$
              int count = reader.getAttributeCount();
              if(count>0){
                for(int i=0;i<count;i++){
                  String attributename = reader.getAttributeName(i).getLocalPart();
                  String attributevalue = reader.getAttributeValue(i);
                  // The first targetNamespace attribute on a definitions element sets the
                  // namespace; later definitions elements overwrite it.
                  if(attributename.equals("targetNamespace")){ //$NON-NLS-1$
                    String namespace = attributevalue;
                    endpoint.namespace = namespace;
                    break;
                  }
                }
              }
            }
          }
          
          // The endpoint is stored again after every event, under the same name key, so the map
          // ends up holding the endpoint once per name; a later property set with the same name
          // replaces an earlier one.
          endpoints.put(endpoint.getEndpointName(),endpoint);
        }
      }
      catch(Exception e){
        // A parse or file failure is only printed; setupOK is never cleared here, so the resource
        // still counts as valid and the endpoint may be stored without a namespace or not at all.
        e.printStackTrace();
      }
    }
  }

  /**
   * Create an instance of this item from the passed in connector info.
   *
   * @param info -
   *            the connector info that was resolved at runtime
   * @param location -
   *            the location of the resource, normally leave the item to set this
   * @param template -
   *            the velocity template that helps resolve the location of the physical resource if
   *            that is a requirement
   * @param properties -
   *            the properties that are associated with the resource
   * @param repository -
   *            the current application repository
   * @return the resolved object instance.
   * @throws InvalidConfigurationException -
   *             if setup failed this should be thrown
   */
  @Override
  public Object createItemForConnector(final ConnectorInfo info,
                                       final String location,
                                       final String template,
                                        final Map properties,
                                       final DeployableRepository repository
                                       ) throws InvalidConfigurationException
  {
    final String name = info.getName();    
    // The returned properties are not used.
    info.getProperties();
    final Collection propertySets = info.getPropertySets();

    WSResource resource = new WSResource(name, location, template, properties, repository, propertySets);
    // Validity reflects setupOK, which the constructor leaves true.
    if(resource.isValid())
    {
      return resource;
    }
    else
    {
      throw new InvalidConfigurationException(
        "The application was unable to setup the connector item " + //$NON-NLS-1$
        name + " please see previous exception for cause"); //$NON-NLS-1$
    }
  }
  
  private boolean isValid()
  {
    return setupOK;
  }

  public Collection getEndpoints()
  {
    // Returns a new list, so callers can change it without altering the endpoint map; order
    // follows the hash map and is not fixed.
    ArrayList endpointers = new ArrayList();
    Iterator iter = endpoints.entrySet().iterator();
    while(iter.hasNext()){
      Map.Entry entry = (Map.Entry)iter.next();
      WSEndpoint endpoint = (WSEndpoint)entry.getValue();
      endpointers.add(endpoint);
    }
    return endpointers;
  }
  
  public WSEndpoint getEndpoint(String name)
  {
    // Returns null when no endpoint has this name.
    return (WSEndpoint)endpoints.get(name);
  }
}
