/*
 * Rewrites characters in the text of a message's fields, using a conversion table looked up by the
 * message's network and host. execute stores Network and HostID in fields and loads the table into
 * cnvFrom and cnvTo. SWIFT messages then go straight to convertFieldElement; others go through
 * fixCharacterSet, which also reaches XML content through convertSchemaElement. Every path ends in
 * convertString, which relies on the table, so the table must be loaded before any conversion. The
 * filter passes the changed message on with result 0.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.FieldImpl;
import com.oblatro.meridian.runtime.message.RepeatBlockImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Element;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.QBECharacterConversion;
import com.oblatro.meridian.userapi.domainobjects.CharacterConversion;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.util.format.StringUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CharacterSetFilter extends Filter {

    public static final String _revision = "$Id: CharacterSetFilter.java,v 1.2 2013-08-16 13:54:41 devuser Exp $";

    private static Logger logger = Logger.getLogger(CharacterSetFilter.class.getName());
    
    /**
     * From and to characters of the conversion table, replaced on each execute call and handed
     * together to StringUtils.convertChar.
     */
    private char[] cnvFrom;
    private char[] cnvTo;

    /**
     * Per-call values read from the message and used as the table lookup keys; as instance fields
     * they are overwritten on every call.
     */
    private String msgNetwork = "";
    private String msgHostId = "";

    /**
     * Fields with these names keep their text unchanged, even when their type would otherwise
     * qualify for conversion.
     */
    private List<String> meridianHeaders = Arrays.asList("MeridianMessageType", "ExternalMessageType", "InternalMessageType", "HostType",
            "HostID", "HostReference", "TRNO", "TransactionReference", "Queue", "SystemArrivalTime", "ValueDate", "CurrencyCode", "Amount",
            "Network", "SenderAddress", "DestinationAddress", "LineOfBusiness", "PaymentBeneficiary", "TransactionType");

    @Override
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException {

        if (logger.isDebugEnabled()) {
            logger.debug("CharacterSetFilter start");
        }

        msgNetwork = msg.getString("Network");
        msgHostId = msg.getString("HostID");
        populateCharacterConversionList();
        FilterResult fr = new FilterResult();

        // The network decides the walk: SWIFT converts the message's own fields and repeat blocks
        // only, without looking into XML content.
        if (msgNetwork.equals(CSMNetwork.SWIFT.getName())) {

            convertFieldElement(msg);
        } else {

            fixCharacterSet(msg);
        }

        fr.setMessage(msg);
        fr.setResult(0);
        if (logger.isDebugEnabled()) {
            logger.debug("CharacterSetFilter completed with result FILTER_NEXT");
        }
        return fr;

    }

    /**
     * Walks the top-level elements of non-SWIFT messages. Each repeat block entry and each non-XML
     * nested message goes through convertFieldElement, and an XML message has its DOM text
     * converted in place.
     */
    private void fixCharacterSet(Message message) throws DataTypeException, ClassCastException {

        if (logger.isDebugEnabled()) {
            logger.debug("CharacterSetFilter fixCharacterSet");
        }
        final Iterator msgIterator = message.iterator();
        Element element;
        while (msgIterator.hasNext()) {
            element = (Element) msgIterator.next();
            // 2 = repeating block
            if (element.getElementType() == 2) {
                RepeatBlockImpl rb = (RepeatBlockImpl) element;
                Iterator iter = rb.iterator();
                while (iter.hasNext()) {
                    convertFieldElement((Message) iter.next());
                }
            }
            // 4 = XML message
            if (element.getElementType() == 4) {

                XmlObject xmlDocument = ((XmlMessage) element).getXmlDocument();
                convertSchemaElement(xmlDocument.getDomNode());

            }
            // Type 4 elements are left out here because the branch above has already handled them.
            if (element instanceof Message && element.getElementType() != 4) {
                convertFieldElement((Message) element);
            }
        }

    }

    /**
     * Walk the message tree and convert the characters of the string fields
     * that are not Meridian headers. Repeat blocks are handled recursively.
     * @param message
     * @throws DataTypeException
     */
    private void convertFieldElement(Message message) throws DataTypeException {

        final Iterator msgIterator = message.iterator();
        Element element;
        while (msgIterator.hasNext()) {
            element = (Element) msgIterator.next();
            // 3 = field
            if (element.getElementType() == 3) {
                FieldImpl field = (FieldImpl) element;

                FieldAttributes fa = field.getFieldAttributes();
                // Only fields whose attribute type is 0 and whose name is not a header are
                // converted; null, empty and the single character @ are left as they are.
                if (fa.type == 0 && !meridianHeaders.contains(fa.name)) {
                    String toConvert = field.getString();
                    if (toConvert != null && !toConvert.equals("") && !toConvert.equals("@")) {
                        String converted = convertString(toConvert);
                        field.set(converted);
                    }
                }
            }
            if (element.getElementType() == 2) {
                RepeatBlockImpl rb = (RepeatBlockImpl) element;
                Iterator iter = rb.iterator();
                while (iter.hasNext()) {
                    convertFieldElement((Message) iter.next());
                }
            }
        }
    }

    /**
     * Recurses into element nodes and into any node that has a next sibling. Only a non-element
     * node that is last among its siblings has its value converted, and only when that value is
     * not blank.
     */
    private void convertSchemaElement(Node node) {

        NodeList nodeList = node.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node currentNode = nodeList.item(i);
            if (currentNode.getNodeType() == Node.ELEMENT_NODE || currentNode.getNextSibling() != null) {

                convertSchemaElement(currentNode);
            } else {

                if (!currentNode.getNodeValue().trim().isEmpty()) {
                    String converted = convertString(currentNode.getNodeValue());
                    currentNode.setNodeValue(converted);
                }
            }
        }
    }

    /**
     * Converts one character at a time with StringUtils.convertChar, but copies a backslash
     * followed by n unchanged. E.g. input a, backslash, n, b gives converted a, backslash, n,
     * converted b, with currentIndex moved past both characters of the pair.
     */
    private String convertString(String incomingString) {

        logger.debug("CharacterSetFilter convertString");
        int incomingStringLength = incomingString.length();
        int currentIndex = 0;
        StringBuffer outgoingBuffer = new StringBuffer(incomingStringLength);
        while (currentIndex < incomingStringLength) {
            // The bound check keeps a trailing backslash from reading past the end; such a
            // backslash is then converted like any other character.
            if (incomingString.charAt(currentIndex) == '\\' && currentIndex < incomingStringLength - 1
                    && incomingString.charAt(currentIndex+1) == 'n') {
                outgoingBuffer.append("\\n");
                currentIndex++;
            } else {
                outgoingBuffer.append(StringUtils.convertChar(String.valueOf(incomingString.charAt(currentIndex)), cnvFrom, cnvTo));
            }
            currentIndex++;

        }
        return outgoingBuffer.toString();
    }

    /**
     * Reads the table for the current msgNetwork and msgHostId, so execute must set those fields
     * first.
     */
    private void populateCharacterConversionList() {

        QBECharacterConversion qbe = new QBECharacterConversion();
        qbe.setNetwork(msgNetwork);
        qbe.setHostId(msgHostId);
        CharacterConversion characterConversion = CharacterConversion.read(qbe);
        cnvFrom = characterConversion.getFromCharacter();
        cnvTo = characterConversion.getToCharacter();

    }

}
