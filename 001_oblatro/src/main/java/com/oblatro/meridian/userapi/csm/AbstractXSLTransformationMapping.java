package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.csm.TransformationMappingException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

public abstract class AbstractXSLTransformationMapping extends AbstractTransformationMapping {

  private static final Logger logger = Logger.getLogger(AbstractXSLTransformationMapping.class);

  public static final String OLD_XSL_PREFIX = "/com/oblatro/mpm";

  public abstract List<XslParam> getXSLParamList(Message sourceMessage) throws MessageException;

  public abstract String getXSLFileName(TransformationMapping mapping);

  /**
   * Transforms the xml source with the XSL of the mapping and returns target with populated values.
   * 
   * @param mapping
   *          The mapping data
   * @param sourceMessage
   *          The source message.
   * @param targetMessage
   *          The target message
   * @param args
   *          Additional arguments passed on to deserialize
   * @return The populated target message.
   * @throws TransformationMappingException
   */
  @Override
  public Message transform(TransformationMapping mapping, Message sourceMessage, Message targetMessage, Object... args)
           throws TransformationMappingException {

    // Create a Transformer for the stylesheet.
    Source xslSource = new StreamSource(this.getClass().getResourceAsStream(getXSLFileName(mapping)));
    String xslname = getXSLFileName(mapping);
    // Strip the old '/com/oblatro/mpm' prefix off the XSL file name if present
    if (xslname.startsWith(OLD_XSL_PREFIX)) {
      // Keeps only the part after the prefix, for example "/com/oblatro/mpm/x/a.xsl" becomes
      // "/x/a.xsl".
      xslname = xslname.substring(xslname.indexOf(OLD_XSL_PREFIX) + OLD_XSL_PREFIX.length());
    }
    URL url = this.getClass().getResource(xslname);
    if (url == null) {
      // Falls back to the context class loader when the class's own loader cannot see the
      // resource.
      url = Thread.currentThread().getContextClassLoader().getResource(xslname);
    }
    if (url == null) {
      throw new TransformationMappingException("Unable to find url for XSL transformer: " + xslname
               + " - check your configuration");
    }
    // A wsjar URL is rewritten to the jar protocol so the transformer can resolve relative
    // includes through the system id.
    if (url.getProtocol().startsWith("wsjar")) {
      try {
        url = new URL("jar", url.getHost(), url.getPort(), url.getPath());
      }
      catch (MalformedURLException e) {
        logger.info("Unable to url for XSL Transformer  ", e);
        throw new TransformationMappingException(e);
      }
    }
    // The system id lets xsl:include and xsl:import inside the stylesheet resolve relative to its
    // location.
    xslSource.setSystemId(url.toExternalForm());
    TransformerFactory transformerFactory = TransformerFactory.newInstance();
    Transformer transformer;
    List<XslParam> paramList;
    try {
      // The stream is read from the unstripped file name, while only the system id uses the
      // stripped name.
      transformer = transformerFactory.newTransformer(xslSource);
    }
    catch (TransformerConfigurationException e2) {
      logger.info("Unable to create an XSL Transformer  ", e2);
      throw new TransformationMappingException(e2);
    }

    try {
      paramList = getXSLParamList(sourceMessage);
    }
    catch (MessageException e1) {
      logger.info("Caught Exception in pupulate Param ", e1);
      throw new TransformationMappingException(e1.getMessage());
    }
    logger.debug("transform(): Transforming XML message");

    // A null parameter list is allowed and means no parameters.
    if (null != paramList) {
      for (XslParam param : paramList) {
        transformer.setParameter(param.getName(), param.getValue());
      }
    }

    XmlMessage xmlSourceMsg;
    // Only an XmlMessageImpl is used directly; any other message is asked for its XML form.
    if (sourceMessage instanceof XmlMessageImpl) {
      xmlSourceMsg = (XmlMessage) sourceMessage;
    }
    else {
      xmlSourceMsg = sourceMessage.getXmlMessage();
    }

    XmlObject xmlSourceDoc = xmlSourceMsg.getXmlDocument();

    // The document is serialised to text and parsed again by the transformer.
    StreamSource source = new StreamSource(new StringReader(xmlSourceDoc.toString()));

    StringWriter strWriter = new StringWriter();
    StreamResult result = new StreamResult(strWriter);

    try {
      transformer.transform(source, result);

      String transformedTxt = ((StringWriter) result.getWriter()).getBuffer().toString();
      if (logger.isDebugEnabled()) {
        logger.debug("XSL tranformed Text " + transformedTxt);
      }

      targetMessage = deserialize(targetMessage, mapping, transformedTxt, args);
    }
    catch (Exception e) {

      logger.info("Caught Exception in transform ", e);
      // Only the message text is kept, so the cause's stack trace is lost past the info log.
      throw new TransformationMappingException(e.getMessage());
    }
    finally {
      try {
        if (strWriter != null) {
          strWriter.close();
        }
      }
      catch (IOException e) {
        logger.warn("Exception occured whiel trying to close the StringWriter object used for XSL Transformation", e);
      }
    }

    return targetMessage;
  }

  /**
   * This method does mapping of the transformed value to target message. Can be overridden by sub-class
   * 
   * @param targetMessage
   *          The target Meridian Message which needs to be populated with the transformed value
   * @param mapping
   *          The Transformation Mapping.. just in case it is needed
   * @param transformedTxt
   *          The text transformed by the XSLTransformation
   * @param args
   *          Additional arguments passed in to transform
   * @return The populated target message
   * @throws Exception
   */
  protected Message deserialize(Message targetMessage, TransformationMapping mapping, String transformedTxt,
           Object... args) throws Exception {

    boolean schemaBased = isSchemaBased(targetMessage);

    MessageTransformerProperties properties = new MessageTransformerProperties();

    properties.setSystemName(mapping.getTargetMessageSystem());
    properties.setNodeName(mapping.getTargetNode());

    logger.debug("MessageTransformerProperties  SystemName  " + properties.getSystemName());
    logger.debug("MessageTransformerProperties  Node Name  " + properties.getNodeName());
    logger.debug("MessageTransformerProperties  Node Name  " + properties.getNodeName());
    logger.debug("schemaBased  " + schemaBased);

    // Non-schema targets are filled in place with the mapping's message type and format. Schema
    // targets get a new XML message attached under their schema name.
    if (!schemaBased) {
      properties.setMessageFormatName(getMessageFormat(targetMessage));
      properties.setMessageName(mapping.getTargetMessageType());
      MessageTransformer meridianMsgTransformer = new MessageTransformerImpl(properties);
      // now populate the targetMessage
      targetMessage = meridianMsgTransformer.deserialise(transformedTxt, targetMessage);
    }
    else {
      // set the targetMessages' xmlSchemaName
      String xmlSchemaName = targetMessage.getXmlMessage().getMessageName();
      logger.debug("XML Schema Name retrieved from target Meridian Message is  " + xmlSchemaName);
      properties.setSchemaName(xmlSchemaName);

      Message schemaMessage = null;
      // Deserialises locally when the repository cache is ready, otherwise through the remote
      // repository facade.
      if (RepositoryCache.isInitialised()) {
        MessageTransformer meridianMsgTransformer = new MessageTransformerImpl(properties);
        schemaMessage = meridianMsgTransformer.deserialise(transformedTxt);
      }
      else {
        RepositoryInstanceFacade facade = LookupUtil.getRepositoryInstanceFacade();
        schemaMessage = facade.deserialise(transformedTxt, properties);
      }
      logger.debug(" isSchema based Message " + (schemaMessage instanceof XmlMessageImpl) + " class name "
               + schemaMessage.getClass().getName());

      // Fails with ClassCastException if deserialisation returns anything other than an
      // XmlMessageImpl.
      targetMessage.setXmlMessage(xmlSchemaName, (XmlMessageImpl) schemaMessage);
    }

    return targetMessage;

  }

  /**
   * @param targetMessage
   * @return The format name of the target message; can be overridden by sub-class
   */
  protected String getMessageFormat(Message targetMessage) {
    String messageFormat = null;

    messageFormat = targetMessage.getFormatName();

    return messageFormat;
  }

}
