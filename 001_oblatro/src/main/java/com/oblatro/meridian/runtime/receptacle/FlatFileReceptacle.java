/*
 * Writes serialised messages to a Camel component endpoint, such as a file or an FTP target.
 * open() calls initCamelComponent() once. That call reads the node properties, builds the URI,
 * creates the endpoint and registers it with the Camel context. putMessage() depends on the
 * camelEndpoint, filename and charset that this setup leaves behind. Each send serialises the
 * message, sets the file name header and pushes the exchange through a newly started producer.
 */
package com.oblatro.meridian.runtime.receptacle;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.runtime.receptacle.camel.CamelReceptacle;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;

import java.io.UnsupportedEncodingException;

import org.apache.camel.Component;
import org.apache.camel.Exchange;
import org.apache.camel.Producer;
import org.apache.log4j.Logger;

/**
 * Camel Receptacle for sending messages to a file endpoint.
 *
 */
public class FlatFileReceptacle extends CamelReceptacle {

    /**
     * Comes from the "Filename" property. putMessage() sends it as the Camel file name header on
     * every exchange.
     */
    private String filename;

    private static Logger logger = Logger.getLogger(FlatFileReceptacle.class.getName());

    @Override
    public String toString
    ()
    {
        return "\n FileRecepactle\n Component : " + component + "\n Endpoint : " + endpoint + "\n Options : "  + options + "\n Options "  + routeId + "\n Camel context id "  + camelContext
                + "\n Connection factory : " + connectionFactoryName;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public FlatFileReceptacle() throws Exception {
    }

    /**
     * Delegates to the CamelReceptacle initialisation.
     *
     * @param namespace
     * @param nodeConfig
     * @throws CommunicationException
     * @throws com.oblatro.meridian.shared.FatalCommunicationException
     * @throws RepositoryCacheException
     */
    @Override
    public void init(NamespaceBean namespace, NodeConfig nodeConfig) throws CommunicationException, FatalCommunicationException, RepositoryCacheException {
        super.init(namespace, nodeConfig);
    }

    /**
     * Initialise Camel component and create a uri endpoint which can be used for sending and/or receiving messages
     *
     * @throws CommunicationException
     * @throws ContextException
     * @throws NoMessageDefinitionException
     * @throws RepositoryCacheException
     * @throws com.oblatro.meridian.repository.loader.RepositoryLoaderException
     * @throws FatalCommunicationException
     */
    @Override
    public void open()
            throws CommunicationException,
            ContextException,
            NoMessageDefinitionException,
            RepositoryCacheException,
            RepositoryLoaderException,
            FatalCommunicationException
    {
       // The init flag is set only after initCamelComponent() finishes, so a failed attempt lets a
       // later open() try again.
       if (!init)
       {
           try
           {
               logger.debug("---- Bfi File Receptacle open()");
               initCamelComponent();
           }
           catch (Exception e)
           {
               // Any exception from initialisation is printed and then dropped, so open() still
               // returns normally.
               e.printStackTrace();
           }
       }
        logger.debug("---- Bfi File Receptacle initCamelComponent() - endpoint " + uri + " successfully added to camelContext : " + camelContext.getName());
    }

    /**
     * Initialise Camel component and create a uri endpoint which can be used for sending and/or receiving messages
     * @throws Exception
     */
    @Override
    public void initCamelComponent()
            throws Exception
    {
        // All five values come from the node properties. Any of them may be null, and the code
        // below tests options and charset for this.
        component = getProperty("Component");
        this.endpoint = getProperty("EndPoint");
        options = getProperty("Options");
        filename = getProperty("Filename");
        charset = getProperty("CharacterSet");

        logger.debug(toString());

        numberOfThreads = 1;
        // Without a shared Camel context, no component or endpoint can be resolved, so
        // initialisation stops here.
        if (camelContext == null)
        {
            logger.debug("---- Bfi File Receptacle initCamelComponent() - CamelContext is null please add CamelReceptacle to applicationContext.xml ");
            throw new RuntimeException();
        }

        logger.debug("---- Bfi File Receptacle initCamelComponent() - CamelContext id: " + camelContext.getName() + " is initialised");

        logger.debug("---- Bfi Custom Camel Receptacle initCamelComponent() - getting component : " + component);
        Component camelComponent = camelContext.getComponent(component);

        uri = component + "://" + endpoint;

        if (options != null && options.length() > 0)
        {
            uri += "?" + options;
            // startsWith also matches names such as "ftps". With options present the extra
            // settings follow "&". Without options they follow "?", so the query string stays well
            // formed.
            if (component.startsWith("ftp"))
            {
                uri = extendedUriOptions(uri + "&");
            }
        }
        else
        {
            if (component.startsWith("ftp"))
            {
                uri = extendedUriOptions(uri + "?");
            }
        }

        logger.debug("---- Bfi File Receptacle initCamelComponent() - creating endpoint with uri : " + uri);

        this.camelEndpoint = camelComponent.createEndpoint(uri);
        // Producer and consumer templates are created only for non-generator receptacles.
        if (!isGenerator)
        {
            localProducer = camelContext.createProducerTemplate();
            localConsumer = camelContext.createConsumerTemplate();
        }

       try
       {
           // Registers the endpoint under its full URI. A failure here is rethrown unchecked, so
           // init stays false.
           camelContext.addEndpoint(uri, camelEndpoint);
       }
       catch (Exception e)
       {
           throw new RuntimeException(e);
       }
        init = true;
    }

    /**
     * Extend default Camel FTP component with considerations:
     * -Not to delete file after send
     * -Set delay to 500 milliseconds
     * -Use an exclusive read lock on the file
     */
    private String extendedUriOptions(String uriExtension)
    {
        uriExtension += "consumer.deleteFile=false"
                + "&consumer.delay=500"
                + "&consumer.exclusiveReadLock=true";

        logger.debug("---- FileReceptacle uri: " + uriExtension);
        return uriExtension;
    }

    /**
     * Serialises the Message and sends it to the Camel endpoint
     *
     * @param msg Message to send
     * @return Message Message which was sent
     * @throws MessageException
     * @throws RepositoryCacheException
     */
    @Override
    public Message putMessage(Message msg)
            throws MessageException,
            RepositoryCacheException,
            CommunicationException,
            FatalCommunicationException
    {
        logger.debug("---- Bfi Custom Camel Receptacle putMessage() using endpoint: " + uri);

        Exchange exchange = camelEndpoint.createExchange();

        // Every message sent through this receptacle uses the same configured file name.
        exchange.getIn().setHeader(Exchange.FILE_NAME, filename);

        MessageTransformer messageTransformer = new MessageTransformerImpl(msgTransformerProps);
        //Camel exchange body is bytearray in charset format
        if (charset != null && charset.length() > 0)
        {
            try
            {
                logger.debug(" ----- FileReceptacle : charset " + charset);
                // The charset is set both as an exchange property and as the byte encoding of the
                // body. An unknown charset name is rethrown unchecked.
                exchange.setProperty(Exchange.CHARSET_NAME, charset);
                exchange.getIn().setBody(messageTransformer.serialise(msg).getBytes(charset), byte[].class);
            }
            catch (UnsupportedEncodingException e1)
            {
                throw new RuntimeException(e1);
            }
        }
        else
        {
            // With no charset set, the body stays a String and the component decides the encoding.
            exchange.getIn().setBody(messageTransformer.serialise(msg), String.class);
        }

            Producer producer = null;
            try
            {
                // Each call creates, starts and stops its own producer, so no producer is kept
                // between sends. Any failure is rethrown unchecked.
                producer = camelEndpoint.createProducer();
                producer.start();
                producer.process(exchange);
                producer.stop();
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }

        // The message passed in is returned as is. Only its serialised form was sent.
        return msg;
    }
}
