/*
 * Captures what the guarded resource writes by passing a CharResponseWrapper down the chain, then
 * decides what to send based on request attributes the resource set while it ran. If the "stream"
 * parameter is "true" the real response goes straight down the chain and nothing is captured. If
 * the xslFilter attribute is present, the captured text is parsed as XML and run through that
 * stylesheet, either as a plain XSLT transform or, when fopEnable is set, through the FOP helper
 * to produce PDF bytes. Otherwise the captured text is copied unchanged to the real writer. init
 * must run before doFilter, because the stylesheet path is resolved through the stored
 * FilterConfig.
 */
package com.oblatro.meridian.messagemanager.webapp;

import com.oblatro.meridian.devtools.ResourceLoader;
import com.oblatro.meridian.devtools.Text;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.servlet.ServletContextURIResolver;
import org.apache.log4j.Logger;

/**
 * Filter that captures the response of the guarded resource and, when the
 * xslFilter request attribute is set, transforms it through that stylesheet,
 * optionally rendering the result as PDF with FOP (fopEnable attribute).
 */
public class FopServletFilter implements Filter
{
    public static final String _revision = "$Id: FopServletFilter.java,v 1.23 2014-08-05 11:41:58 devuser Exp $";

    /**
     * Instance logger; its debug level also gates the counter updates and the dump of generated
     * output below.
     */
    Logger logger =
        Logger.getLogger(FopServletFilter.class);
    /**
     * Static, so shared by every filter instance. It is incremented on entry and decremented on
     * each exit only inside debug checks, so the depth it reports is meaningful only while debug
     * logging stays enabled for the whole request.
     */
    public static int counter = 0;
    /**
     * Set by init and cleared by destroy; doFilter uses it to map the stylesheet's web path to a
     * file path.
     */
    FilterConfig filterConfig;

    /**
     * pass the current filterchain on to a normal filter implementation write
     * the formattted filter results if requested.
     *
     * @param servletRequest
     * @param servletResponse
     * @param chain
     * @throws java.io.IOException
     * @throws javax.servlet.ServletException
     *
     */
    public void doFilter(ServletRequest servletRequest,
        ServletResponse servletResponse, FilterChain chain)
        throws IOException, ServletException
    {
        if (logger.isDebugEnabled())
        {
            counter++;
            logger.debug("FopServletFilter.doFilter()  entering, depth of call is "
                + counter);
        }
        // pass the request on to the guarded resource
        String stream = servletRequest.getParameter("stream");
        // a plain stream is passed straight through
        if ("true".equals(stream))
        {
            // Pass-through mode hands on the real response, so none of the attribute-driven
            // transformation below applies; the early return skips it.
            chain.doFilter(servletRequest, servletResponse);
            if (logger.isDebugEnabled())
            {
                counter--;
                logger.debug("FopServletFilter.doFilter(1), leaving depth of call is "
                    + counter);
            }
            return;
        }
        HttpServletResponse response =
            (HttpServletResponse)servletResponse;
        CharArrayWriter xsltOutputWriter = null;
        // capture the output of the guarded resource
        CharResponseWrapper wrapper =
            new CharResponseWrapper(response);
        // The attributes are read only after the chain returns, so a page can set xslFilter,
        // fopEnable, page-size and the font attributes while it renders.
        chain.doFilter(servletRequest, wrapper);
        boolean enableXsl =
            servletRequest.getAttribute("xslFilter") != null;
        // Only an attribute holding a Boolean TRUE enables PDF output; a String "true" does not
        // match, because Boolean.equals accepts only Boolean values.
        boolean enableFop =
            Boolean.valueOf(true).equals(
                servletRequest.getAttribute("fopEnable"));
        // Defaults to A4; any non-blank page-size attribute replaces it, and the value goes both
        // to the local transformer and into the FOP parameters.
        String pageSize = "A4";
        String tempPageSize = (String)servletRequest.getAttribute("page-size");
        
        if (!Text.isBlank(tempPageSize))
        {
            pageSize = tempPageSize;
        }
        
        if (enableXsl)
        {
            boolean inputfromfile = false;
            boolean outputtofile = false;
            boolean outputsource = false;
            // Any non-blank value other than exactly "false" turns on dumping and is used as the
            // target directory, so "/tmp/pdf" writes /tmp/pdf/pdfSource.txt and
            // /tmp/pdf/pdfTarget.txt.
            String slowPdfDirectory = ((String)AppConfig.getGlobal("hazardLights.slowPdfGeneration"));
            boolean enableSlowPdf = !Text.isBlank(slowPdfDirectory) && !"false".equals(slowPdfDirectory);
            StreamSource xmlSource = null;

            if (outputsource)
            {
                File outSource = new File("c:\\temp\\fop\\coded\\sourceviaoutputstreamwriterutf8.htm");
                FileOutputStream fout2 = new FileOutputStream(outSource);
                OutputStreamWriter writer2 = new OutputStreamWriter(fout2, "UTF8");
                writer2.write(wrapper.toString());
                writer2.close();
                fout2.close();
            }
            // getRealPath turns the xslFilter attribute, a path inside the web application, into a
            // file-system path; the same styleSource is then used by the local transformer and by
            // the FOP transformation.
            String styleFilename =
                filterConfig.getServletContext().getRealPath((String)servletRequest.getAttribute("xslFilter"));
            StreamSource styleSource = new StreamSource(new File(styleFilename));
            File pdfFile = null;
            String configURL = "/WEB-INF/fonts/config.xml";
            // The FOP font configuration is loaded through ResourceLoader with this class's loader
            // and later handed to FopFacetCreator inside FOP.
            InputStream configStream =
                ResourceLoader.getInstance().getResourceAsStream(configURL,
                    this.getClass().getClassLoader());
            FileOutputStream fPdfStream = null;
            ByteArrayOutputStream bStream = null;
            OutputStream outStream = null;
            if (inputfromfile)
            {
                // hardcode for now for test purposes
                pdfFile = new File("c:\\temp\\fop\\coded\\fop.pdf");
                fPdfStream = new FileOutputStream(pdfFile);
            }
            // The captured text is taken twice: the String serves length logging and the source
            // dump, the reader is the transformation input.
            String xsltSourceString = wrapper.toString();
            StringReader xsltSourceReader = new StringReader(wrapper.toString());
            if (enableSlowPdf)
            {
            	// getBytes uses the platform default charset, so the dump may differ byte-wise
            	// from what the page wrote.
            	dumpFile("XSLT SOURCE", slowPdfDirectory + "/pdfSource.txt", xsltSourceString.getBytes());
            }
            try
            {
                // do the fop process
                if (inputfromfile)
                {
                    // static file for test
                    xmlSource = new StreamSource(new File("c:\\temp\\fop\\coded\\source.htm"));
                }
                else
                {
                    xmlSource = new StreamSource(xsltSourceReader);
                }
                // parameters also handed on to the FOP transformation
                Map transformerProps = new HashMap();
                // Each parameter below is set on this transformer and also copied into
                // transformerProps, because the FOP path builds its own Transformer from
                // styleSource and applies only the map; this transformer runs only when FOP is
                // off.
                TransformerFactory transformerFactory =
                    TransformerFactory.newInstance();
                Transformer transformer;
                transformer = transformerFactory.newTransformer(styleSource);
                logger.debug("page-size being passed to FOP is: " + pageSize);
                transformer.setParameter("page-size", pageSize);
                transformerProps.put("page-size", pageSize);
                String font = (String)servletRequest.getAttribute("font");
                if (!Text.isBlank(font))
                {
                    if (logger.isDebugEnabled())
                    {
                        logger.debug("font being passed to FOP is: " + font);
                    }
                    transformer.setParameter("face", font);
                    transformerProps.put("face", font);
                }
                String size = (String)servletRequest.getAttribute("font-size");
                if (!Text.isBlank(size))
                {
                	// Font size is lowercased and given a "pt" suffix when it lacks one, so "12"
                	// becomes "12pt" and "12PT" becomes "12pt".
                	size = size.toLowerCase();
                	if (!size.endsWith("pt"))
                	{
                		size += "pt";
                	}
                	if (logger.isDebugEnabled())
                    {
                      logger.debug("font size being passed to FOP is: " + size);
                    }
                    transformer.setParameter("size", size);
                    transformerProps.put("size", size);
                }
                String colour = (String)servletRequest.getAttribute("colour");
                if (!Text.isBlank(colour))
                {
                    if (logger.isDebugEnabled())
                    {
                      logger.debug("font colour being passed to FOP is: " + colour);
                    }
                    transformer.setParameter("color", colour);
                    transformerProps.put("color", colour);
                }
                String lineHeight = (String)servletRequest.getAttribute("line-height");
                if (!Text.isBlank(lineHeight))
                {
                	// Line height gets the same normalisation as font size, so "14" becomes
                	// "14pt".
                	lineHeight = lineHeight.toLowerCase();
                	if (!lineHeight.endsWith("pt"))
                	{
                		lineHeight += "pt";
                	}
                	else if (lineHeight.endsWith("PT"))
                	{
                	}
                	if (logger.isDebugEnabled())
                    {
                      logger.debug("Line height being passed to FOP is: " + lineHeight);
                    }
                    transformer.setParameter("line_height", lineHeight);
                    transformerProps.put("line_height", lineHeight);
                }
                String weight = (String)servletRequest.getAttribute("font-weight");
                if (!Text.isBlank(weight))
                {
                    if (logger.isDebugEnabled())
                    {
                        logger.debug("font-weight being passed to FOP is: " + weight.toLowerCase());
                    }
                    // Weight is passed lowercased, so "BOLD" arrives as "bold".
                    transformer.setParameter("weight", weight.toLowerCase());
                    transformerProps.put("weight", weight.toLowerCase());
                }
                String headerTextLeft = (String)servletRequest.getAttribute("header_text_left");
                if (!Text.isBlank(headerTextLeft))
                {
                    if (logger.isDebugEnabled())
                    {
                      logger.debug("header_text_left being passed to FOP is: " + headerTextLeft);
                    }
                    // Header texts are passed as given, with no unit or case change.
                    transformerProps.put("header_text_left", headerTextLeft);
                    transformer.setParameter("header_text_left", headerTextLeft);
                }
                String headerTextRight = (String)servletRequest.getAttribute("header_text_right");
                if (!Text.isBlank(headerTextRight))
                {
                    if (logger.isDebugEnabled())
                    {
                      logger.debug("header_text_right being passed to FOP is: " + headerTextRight);
                    }
                    transformerProps.put("header_text_right", headerTextRight);
                    transformer.setParameter("header_text_right", headerTextRight);
                }
                if (logger.isDebugEnabled())
                {
                    logger.debug("FopServletFilter.execute(), size of requested print job is "
                        + xsltSourceString.length());
                }
                // Collects output only for the plain XSLT branch; the FOP branch collects into
                // bStream instead.
                ByteArrayOutputStream bout =
                    new ByteArrayOutputStream();
                byte[] content = null;
                if (enableFop)
                {
                    FOP myFop = new FOP();
                    URIResolver resolver = null;
                    resolver =
                        new ServletContextURIResolver(
                            ((HttpServletRequest)servletRequest)
                                .getSession().getServletContext());
                    myFop.setServletContextResolver(resolver);
                    // closeStream is true so FOP closes its buffered wrapper, which closes
                    // outStream and flushes every buffered byte into bStream before toByteArray
                    // reads it below.
                    boolean closeStream = true;
                    if (outputtofile)
                    {
                        closeStream = true;
                        outStream = new BufferedOutputStream(fPdfStream);
                    }
                    else
                    {
                        closeStream = true;
                        bStream =
                            new ByteArrayOutputStream();
                            outStream =
                                new BufferedOutputStream(bStream);
                    }
                    // doFOP1Transformation catches every Throwable itself and only prints it, so
                    // FOP failures do not reach the catch below; content then holds whatever bytes
                    // were written, possibly none.
                    myFop.doFOP1Transformation(styleSource, xmlSource,
                            configStream, outStream, closeStream, transformerProps);
                    if (outputtofile)
                    {
                        outStream.flush();
                        fPdfStream.flush();
                        outStream.close();
                        fPdfStream.close();
                    }
                    else
                    {
                        content = bStream.toByteArray();
                    }
                }
                else
                {
                    // Plain XSLT branch: the stylesheet output goes into bout and is returned with
                    // the content type the guarded resource left on the response.
                    Result result =
                        new StreamResult(new PrintWriter(bout));
                    transformer.transform(xmlSource, result);
                    content = bout.toByteArray();
                }
                if (enableFop)
                {
                    // Only the PDF branch overrides the content type.
                    response.setContentType("application/pdf"); 
                }
                if (logger.isDebugEnabled())
                {
                    logger.debug("PDF output='" + new String(content) + "'");
                }
                if (enableSlowPdf)
                {
                	dumpFile("XSLT TARGET", slowPdfDirectory + "/pdfTarget.txt", content);
                }
                // The content length is set from the byte array before any bytes are written, and
                // the bytes go to the raw output stream rather than the writer.
                response.setContentLength(content.length);
                response.getOutputStream().write(content);
                response.getOutputStream().flush();
                if (logger.isDebugEnabled())
                {
                    logger.debug("FopServletFilter.execute(), print job of size "
                        + xsltSourceString.length() + " has finished");
                }
            }
            catch (Exception ex)
            {
                // The exception is stored under the JSP error attribute and the error page is
                // included into the original response, not the capturing wrapper.
                logger.error("Exception generating PDF", ex);
                servletRequest.setAttribute("javax.servlet.jsp.jspException", ex);
                RequestDispatcher dispatcher = servletRequest.getRequestDispatcher("/misc/errorPage.jsp");
                dispatcher.include(servletRequest, servletResponse);
            }
        }
        else
        {
            // Extract captured content
            String output = wrapper.toString();
            // Send content to Browser and flush writer
            Writer out = response.getWriter();
            // Without xslFilter the captured text is forwarded unchanged through the real
            // response's writer, and fopEnable and the font attributes are ignored.
            out.write(output);
            out.flush();
            out.close();
        }
        if (logger.isDebugEnabled())
        {
            // Balances the increment made on entry for requests that went through capture.
            counter--;
            logger.debug("FopServletFilter.doFilter(), leaving depth of call is "
                + counter);
        }
    }

    public void init(FilterConfig filterConfig)
    {
        // Keeps the config for the getRealPath call in doFilter.
        this.filterConfig = filterConfig;
    }

    public void destroy()
    {
        filterConfig = null;
    }
    
    /**
     * Dump PDF source or output data to a file.
     * @param description describes what sort of file this is
     * @param filename the filename which will be written
     * @param data the content to write
     */
    public void dumpFile(String description, String filename, byte[] data)
    {
    	// Backslashes become forward slashes so a Windows-style directory setting joins cleanly
    	// with the "/pdfSource.txt" suffix added by the caller.
    	filename = Text.replaceString(filename, "\\", "/");
    	
		System.out.println("=== PDF data '" + description + "' to '" + filename + "' (length=" + data.length + ") START");
		
		File f = new File(filename);
		// The callers always add a "/name" suffix, so a parent directory exists here; a failed
		// mkdirs is only reported, and the write then fails into the catch.
		File dir = f.getParentFile();
		
		if (!dir.exists())
		{
			System.out.println("=== Directory '" + dir.getName() + "' does not exist; creating directory");
			if (dir.mkdirs())
			{
				System.out.println("=== Directory '" + dir.getName() + "' created");
			}
			else
			{
				System.out.println("=== Directory '" + dir.getName() + "' creation failed"); 
			}
		}
		try
		{
			FileOutputStream fos = new FileOutputStream(f);
			fos.write(data);
			fos.close();
		}
		catch (IOException ioe)
		{
			// When the file cannot be written, the whole content is printed to standard output
			// instead, decoded with the platform default charset.
			System.out.println("=== Could not write to file '" + filename + "'; contents were '" + new String(data) + "'");
		}
		System.out.println("=== END '" + description + "'");
    }
}
