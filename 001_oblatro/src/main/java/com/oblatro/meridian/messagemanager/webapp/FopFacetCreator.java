package com.oblatro.meridian.messagemanager.webapp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.FopFactory;
import org.xml.sax.SAXException;

/**
 * helper to shield common modification of FOP config xml
 */
public class FopFacetCreator
{
    /**
     * public factory to return an initialised fop factory
     * 
     * @param configInput
     *            the configuration for fop processing - contains fonts and
     *            parameters
     * @return the initialised factory
     * @throws SAXException
     * @throws IOException
     */
    public static FopFactory getFopFactory(InputStream configInput)
        throws SAXException, IOException
    {
        // Returns null only if newInstance itself fails; a bad configuration still returns a
        // factory without user config.
        FopFactory fopFactory = null;
        // try to set up config for fop processing in the web context.
        try
        {
            fopFactory = FopFactory.newInstance();
            DefaultConfigurationBuilder cfgBuilder = new DefaultConfigurationBuilder();
            // Reads the whole config stream; the same stream cannot be reused for a second
            // factory.
            Configuration cfg = cfgBuilder.build(configInput);
            fopFactory.setUserConfig(cfg);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return fopFactory;
    }

    /**
     * convenience to look up supported user properties from a config
     * 
     * @param fopFactory
     *            the factory to use for config
     * @param prop
     *            the properties file containing desired settings
     * @return the user agent modified according to prop configuration
     */
    public static FOUserAgent getFopUserAgent(FopFactory fopFactory,
        Properties prop)
    {
        FOUserAgent foUserAgent = fopFactory.newFOUserAgent();
        // configure foUserAgent as desired
        foUserAgent.setCreationDate(new Date());
        // Resolution in dots per inch for bitmap output.
        foUserAgent.setTargetResolution(300);
        foUserAgent.setProducer("TI Plus");
        if (prop != null)
        {
            // Missing keys fall back to empty strings rather than leaving the agent's defaults,
            // except producer, which keeps the same default set above.
            foUserAgent.setAuthor(prop.getProperty("author", ""));
            foUserAgent.setCreator(prop.getProperty("creator", ""));
            foUserAgent.setBaseURL(prop.getProperty("baseURL", ""));
            foUserAgent.setFontBaseURL(prop.getProperty("fontBaseURL", ""));
            foUserAgent.setTitle(prop.getProperty("title", ""));
            foUserAgent.setProducer(prop.getProperty("producer", "TI Plus"));
        }
        return foUserAgent;
    }
}
