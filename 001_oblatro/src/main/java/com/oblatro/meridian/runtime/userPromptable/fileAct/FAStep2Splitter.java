/*
 * Splits one incoming STEP2 file into single XML messages. init copies the profile, transfer,
 * format and type properties into headerProps; split then checks the source path, runs the file
 * through the STEP2 stylesheet, and adds the institution and test-code attributes of the first
 * SEPA element to that same map. Next, each CreditTransfer, Return, Status, Recall, PositiveAnswer
 * and NegativeAnswer element is serialised alone and handed to putMessage along with headerProps.
 * init has to run before split, because headerProps is filled there.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct;

import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.util.UtilException;
import com.oblatro.meridian.util.io.FileException;
import com.oblatro.meridian.util.io.FileUtils;
import com.oblatro.meridian.util.xml.XslUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.xml.serializer.OutputPropertiesFactory;
import org.apache.xml.serializer.Serializer;
import org.apache.xml.serializer.SerializerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FAStep2Splitter extends FAAbstractSplitter {

    public static final String _revision = "$Id: FAStep2Splitter.java,v 1.1 2012-04-24 13:07:38 devuser Exp $";

    private Logger logger = Logger.getLogger(FAStep2Splitter.class.getName());


    private String profileId;

    private String transferId;

    private String messageFormat;
    
    private String messageType;
    
    /**
     * One map serves every message this instance puts, and it is never cleared. SndgInst, RcvgInst
     * and TstCode from an earlier file therefore stay in it when a later file yields no SEPA
     * attributes.
     */
    private Map headerProps = new HashMap();
    
    /**
     * Built on the first split call and reused by later calls on the same instance.
     */
    private Reader xsltReader;    

    public void init() {
        logger.debug(this.getClass().getName() + ".init(): Entering.");
        super.init();

        // Whatever getProperty returns, null included, goes into headerProps unchanged; a HashMap
        // accepts null values.
        profileId = getProperty("profileId");
        transferId = getProperty("transferId");
        messageFormat = getProperty("messageFormat");
        messageType = getProperty("messageType");
        
        headerProps.put("profileId", profileId);
        headerProps.put("transferId", transferId);
        headerProps.put("messageFormat", messageFormat);
        headerProps.put("messageType", messageType);
    }

    public void split(FileActConnection faCnn, String srcFileName)
            throws FileActException {

        logger.debug(this.getClass().getName() + ".split(): Entering.");

        // Make sure filename represents a valid file.
        try {
            // The path is checked before any transformation work, so a bad name fails early as a
            // FileActException.
            FileUtils.checkFile(srcFileName);
        }
        catch (FileException e) {
            throw new FileActException("Invalid  Source File name", e) ;
        }
        // *****************************************************************
        // transform the given file into xml to split further
        // *****************************************************************

        // Check if xsltReader has not yet been instantiated and/or set

        if (xsltReader == null) {
            
            String resourcePath = "/xsl/STEP2.xsl";
            try {
                xsltReader = faCnn.getBufferedReaderForResource(
                resourcePath, charset);    
            } catch (UnsupportedEncodingException uee) {
                throw new FileActException(
                    "An UnsupportedEncoding exception was thrown trying to obtain a BufferedReader for reading STEP2.xsl file: \n" +
                    "resource = " + resourcePath + "\n" + "charset = " + charset);
            }
        }

        XslUtils xslu = XslUtils.getInstance(xsltReader);

        Document transformedDoc ;
        try {
            transformedDoc = xslu.transform(srcFileName);
        }
        catch (UtilException e) {
            logger.error(
                this.getClass().getName() + ".split(): XSLT transformation failed.", e);
            throw new FileActException(
                "XSLT transformation failed for file " + srcFileName, e);
        }
        
        // The guard keeps the whole document from being serialised unless debug output is enabled.
        if (logger.isDebugEnabled()) {
            logger.debug(this.getClass().getName()
                + ".split(): transformedDoc: \n\t"
                + convertDocToString(transformedDoc));
        }
        
        // get the attributes of the sepaMessageNode and add them to the headerProps (for use in headers of messages output to MQ)
        
        try {
	        // Only the first SEPA element is read. With no SEPA element, item(0) gives null and
	        // getAttributes throws; a missing attribute makes getNamedItem return null. Both cases
	        // end in the catch below. All three puts follow all three reads, so if only TstCode is
	        // missing, none of the three values are stored.
	        NodeList sepaNodes = transformedDoc.getElementsByTagName("SEPA");
	        Node sepaNode = sepaNodes.item(0);
	        NamedNodeMap attributesMap = sepaNode.getAttributes();
	        String sndgInst = attributesMap.getNamedItem("SndgInst").getNodeValue();
	        String rcvgInst = attributesMap.getNamedItem("RcvgInst").getNodeValue();	        String tstCode = attributesMap.getNamedItem("TstCode").getNodeValue();
	        headerProps.put("SndgInst", sndgInst);
	        headerProps.put("RcvgInst", rcvgInst);
	        headerProps.put("TstCode", tstCode);
        } catch (NullPointerException npe) {
        	// SEPA element or one of its attributes is missing: these header values are left unset
        }

        // The six lookups run in a fixed order, which sets the order of the messages put: credit
        // transfers, returns, status (logged as rejects), recalls, positive answers, then negative
        // answers. getElementsByTagName matches at any depth, in document order.
        NodeList creditTransferNodes = transformedDoc.getElementsByTagName("CreditTransfer");
        
        if (logger.isDebugEnabled()) {
        	logger.debug(this.getClass().getName() + ".split(): split and put CreditTransfers");
        }
        splitAndPutMessages(creditTransferNodes, srcFileName);

        NodeList returnNodes = transformedDoc.getElementsByTagName("Return");
        
        if (logger.isDebugEnabled()) {
            logger.debug(this.getClass().getName() + ".split(): split and put Returns");
        }
        splitAndPutMessages(returnNodes, srcFileName);

        NodeList rejectNodes = transformedDoc.getElementsByTagName("Status");
        
        if (logger.isDebugEnabled()) {
        	logger.debug(this.getClass().getName() + ".split(): split and put Rejects");
        }
        splitAndPutMessages(rejectNodes, srcFileName);

        NodeList recallNodes = transformedDoc.getElementsByTagName("Recall");
        
        if (logger.isDebugEnabled()) {
        	logger.debug(this.getClass().getName() + ".split(): split and put Recalls");
        }
        splitAndPutMessages(recallNodes, srcFileName);
        
        NodeList positiveAnswerNodes = transformedDoc.getElementsByTagName("PositiveAnswer");
        
        if (logger.isDebugEnabled()) {
        	logger.debug(this.getClass().getName() + ".split(): split and put PositiveAnswers");
        }
        splitAndPutMessages(positiveAnswerNodes, srcFileName);

        NodeList negativeAnswerNodes = transformedDoc.getElementsByTagName("NegativeAnswer");
        
        if (logger.isDebugEnabled()) {
        	logger.debug(this.getClass().getName() + ".split(): split and put NegativeAnswers");
        }
        splitAndPutMessages(negativeAnswerNodes, srcFileName);
        
        if (logger.isDebugEnabled()) {
        	logger.debug(this.getClass().getName() + ".split(): split finished for file " + srcFileName);
        }
        

    }


    /**
     * Converts a Document DOM object to an XML String, using serializer.
     * 
     * @param doc the DOM document
     * 
     * @return Document XML String.
     */
    private String convertDocToString(Document doc) {
        // Used only for the debug log. On an IOException it logs and returns whatever bytes were
        // written so far, possibly an empty string, instead of failing the split.
        Properties xmlProps = OutputPropertiesFactory.getDefaultMethodProperties("xml");
        xmlProps.setProperty("indent", "yes");
        xmlProps.setProperty("standalone", "no");
        Serializer serializer = SerializerFactory.getSerializer(xmlProps);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        serializer.setOutputStream(baos);

        try {
            serializer.asDOMSerializer().serialize(doc);
        } catch (IOException e) {
            logger.error(this.getClass().getName() + ".convertDocToString(): IOException when serialising a DOM.", e);
        }
    
        // ByteArrayOutputStream.toString decodes with the platform default charset.
        return baos.toString();
    
    }
 
    /**
     * Serialises each node into an individual xml message and puts each message on the MQ with relevant headers
     * 
     * @param nodes the nodes to put as messages
     * @param srcFileName the source file the nodes came from
     */
    private void splitAndPutMessages(NodeList nodes, String srcFileName) throws FileActException {
    	
    	// An empty NodeList puts nothing. For example, a file with two Recall elements puts
    	// exactly two messages in this call.
    	for (int i = 0; i < nodes.getLength(); i++) {
    		Node node = nodes.item(i);
            // A new serializer and buffer are made for each node, so each message holds only that
            // element and its descendants, not text left over from the previous node.
            Properties xmlProps = OutputPropertiesFactory.getDefaultMethodProperties("xml");
            xmlProps.setProperty("indent", "yes");
            xmlProps.setProperty("standalone", "no");
            Serializer serializer = SerializerFactory.getSerializer(xmlProps);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            serializer.setOutputStream(baos);

            try {
                serializer.asDOMSerializer().serialize(node);
            } catch (IOException e) {
                logger.error(this.getClass().getName() + ".splitAndPutMessages(): IOException when serialising a DOM.", e);
                // Unlike convertDocToString, a failure here aborts the split. Messages already put
                // for earlier nodes, or for earlier element types, are not taken back.
                throw new FileActException("IOException when serialising a DOM.  Source file is " + srcFileName, e) ;
            }
        
            String outputString = baos.toString();
            
            if (logger.isDebugEnabled()) {
            	logger.debug(this.getClass().getName() + ".splitAndPutMessages(): about to put the following message: \n\t" + outputString);
            }
            
        	// Every message from the same file carries the same header values; the headers do not
        	// say which element type a message came from.
        	putMessage(outputString, headerProps);
    	}
    }
}
