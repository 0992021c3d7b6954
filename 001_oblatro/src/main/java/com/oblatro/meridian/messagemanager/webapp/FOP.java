package com.oblatro.meridian.messagemanager.webapp;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;

import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;

/**
 * Helper class supporting Apache FOP
 */
public class FOP
{

    /**
     * URIResolver - used to locate resources such as configs and stylesheets.
     */
    private URIResolver myURIResolver = null;

    /**
     * allows the caller to overide the default URIResolver so that we can find
     * resources.
     * @param resolver
     */
    public void setServletContextResolver(URIResolver resolver)
    {
        // A null resolver leaves the factory's default resolution in place.
        myURIResolver = resolver;
    }

    /**
     * apply a stylesheet from a StreamSource to a source file and render the
     * result as PDF to the given stream.
     * @param myXSLStream
     * @param myfopFile
     * @param configStream
     * @param pdfStream
     * @param closeStream
     * @param propertiesForTransformer
     */
    public void doFOP1Transformation(StreamSource myXSLStream,
        StreamSource myfopFile, InputStream configStream,
        OutputStream pdfStream, boolean closeStream,
        Map propertiesForTransformer)
    {
        OutputStream out = null;

        // Construct a FopFactory from the supplied configuration
        try
        {
            // Construct fop with desired output format
            FopFactory fopFactory = null;
            try
            {
                // A failure here is only printed; fopFactory may then be null and the
                // setURIResolver or getFopUserAgent calls below throw, which the outer catch
                // swallows.
                fopFactory = FopFacetCreator.getFopFactory(configStream);
            }
            catch (Exception ee)
            {
                ee.printStackTrace();
            }
            // use our own resource resolver
            if (myURIResolver != null)
            {
                fopFactory.setURIResolver(myURIResolver);
            }
            // Passing null properties leaves author, title and base URLs at their defaults.
            FOUserAgent foUserAgent =
                FopFacetCreator.getFopUserAgent(fopFactory, null);
            // The caller's stream is wrapped, so without closing, buffered PDF bytes may not reach
            // pdfStream.
            out = new BufferedOutputStream(pdfStream);
            Fop fop =
                fopFactory.newFop("application/pdf", foUserAgent,
                    out);
            // Setup JAXP using the supplied stylesheet
            TransformerFactory factory = TransformerFactory.newInstance();
            Transformer transformer = factory.newTransformer(myXSLStream);
            // Set before the caller's map so a map entry with the same key overrides it.
            transformer.setParameter("versionParam", "2.0");
            if (propertiesForTransformer != null)
            {
                for (Iterator iterProps =
                    propertiesForTransformer.entrySet().iterator(); iterProps
                    .hasNext();)
                {
                    // Keys and values must be Strings or the cast throws, which ends the whole
                    // render silently.
                    Map.Entry entry = (Map.Entry)iterProps.next();
                    String key = (String)entry.getKey();
                    String value = (String)entry.getValue();

                    transformer.setParameter(key, value);
                }
            }
            // Resulting SAX events (the generated FO) must be piped through to
            // FOP
            Result res = new SAXResult(fop
                .getDefaultHandler());
            // Start XSLT transformation and FOP processing
            transformer.transform(myfopFile, res);
            // When closeStream is false the buffer is never flushed, so output may stay in the
            // BufferedOutputStream.
            if (closeStream)
            {
                out.close();
            }
        }
        catch (Throwable e)
        {
            // All failures are printed and swallowed; callers cannot tell a failed render from an
            // empty one.
            e.printStackTrace();
        }
    }

    private void outputFO(StreamSource xslStream, StreamSource xmlFile)
        throws Exception
    {
        // Writes to a fixed local path; only usable where that directory exists.
        File pdfFile = new File("c:\\temp\\fop\\coded\\sample.fo");
        FileWriter writer = new FileWriter(pdfFile);
        OutputStream out = null;
        Transformer transformer = null;
        try
        {
            StringWriter sOut = new StringWriter();
            TransformerFactory factory = TransformerFactory.newInstance();
            transformer = factory.newTransformer(xslStream);
            transformer.transform(xmlFile, new StreamResult(sOut));
            writer.write(sOut.toString());
        }
        catch (Exception ex)
        {
            throw ex;
        }
        finally
        {
            // The writer is closed even if the transform fails, so the file handle is not leaked.
            writer.close();
        }
    }
}
