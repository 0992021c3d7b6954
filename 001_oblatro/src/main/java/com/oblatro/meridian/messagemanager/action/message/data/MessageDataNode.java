package com.oblatro.meridian.messagemanager.action.message.data;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.XmlMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The data of one message laid over its {@link MessageDefNode} tree, as the message editors
 * (input repair, templates and their restrictions) show and take it. A leaf (an element or
 * attribute of the definition) holds a value; a group holds occurrences, each a list of the data
 * of the group's children: the top level and a choice have exactly one occurrence, a sequence (a
 * repeat block, or a complex schema element) one per row. Choices are transparent: their members
 * are fields of the enclosing message or element.
 * <p>
 * Values come from a SWIFT style message (fields and repeat blocks, by name) or from the XML
 * document of a schema based message (child elements and attributes, by local name). In the
 * browser the data is a javascript object keyed by the javascript names of the definition, a
 * sequence being an array of objects; the same structure comes back from the form (as the
 * structured request map) and is written into the message.
 * <p>
 * A restrictions (template) tree holds the lock type of each field instead of its value.
 */
public class MessageDataNode {

    private static final Logger logger = Logger.getLogger(MessageDataNode.class);

    private final MessageDefNode messageDefNode;
    private String value;
    private final List<List<MessageDataNode>> occurrences = new ArrayList<List<MessageDataNode>>();

    private MessageDataNode(MessageDefNode messageDefNode) {
        this.messageDefNode = messageDefNode;
    }

    public MessageDefNode getMessageDefNode() {
        return messageDefNode;
    }

    public String getName() {
        return messageDefNode.getName();
    }

    public String getValue() {
        return value;
    }

    public List<List<MessageDataNode>> getOccurrences() {
        return occurrences;
    }

    private boolean isLeaf() {
        return MessageDefNode.TYPE_ELEMENT.equals(messageDefNode.getType())
                || MessageDefNode.TYPE_ATTRIBUTE.equals(messageDefNode.getType());
    }

    private static boolean isSequence(MessageDefNode def) {
        return MessageDefNode.TYPE_SEQUENCE.equals(def.getType());
    }

    // ------------------------------------------------------------------ construction

    /**
     * @return an empty data tree: no values, one row of each sequence
     */
    public static MessageDataNode newMessage(MessageDefNode messageDef) {
        return build(messageDef, null, false, true);
    }

    /**
     * @return the data of the message; fields without a value are kept (with an empty value), as
     *         the input/repair page draws every field of the definition from it
     */
    public static MessageDataNode newMessage(MessageDefNode messageDef, Message message, User user) {
        return newMessage(messageDef, message, user, true);
    }

    /**
     * @param keepEmptyValues whether fields without a value are kept (with an empty value), as a
     *        template editor needs to show every field it may set
     */
    public static MessageDataNode newMessage(MessageDefNode messageDef, Message message, User user,
            boolean keepEmptyValues) {
        return build(messageDef, sourceOf(messageDef, message), false, keepEmptyValues);
    }

    /**
     * @return the restrictions of a template for every field of the definition: their lock types
     */
    public static MessageDataNode newMessageTemplate(MessageDefNode messageDef) {
        return build(messageDef, null, true, true);
    }

    /**
     * @return the restrictions (lock types) of the fields of the message, with the message's rows
     */
    public static MessageDataNode newMessageTemplate(MessageDefNode messageDef, Message message, User user) {
        return build(messageDef, sourceOf(messageDef, message), true, true);
    }

    /**
     * The source of the top level's values: the message itself, or for a schema based message the
     * root element of its XML document.
     */
    private static Object sourceOf(MessageDefNode messageDef, Message message) {
        if (message == null || !messageDef.isSchemaBased()) {
            return message;
        }
        XmlMessage xmlMessage = findXmlMessage(message);
        return xmlMessage == null ? null
                : ((Document) xmlMessage.getXmlDocument().getDomNode()).getDocumentElement();
    }

    private static XmlMessage findXmlMessage(Message message) {
        if (message instanceof XmlMessage) {
            return (XmlMessage) message;
        }
        for (Iterator i = message.iterator(); i.hasNext();) {
            Object field = i.next();
            if (field instanceof XmlMessage) {
                return (XmlMessage) field;
            }
        }
        return null;
    }

    /**
     * @param source a Message, an Element, or null for no values
     * @return the data node, or null for a leaf without value when empty values are not kept
     */
    private static MessageDataNode build(MessageDefNode def, Object source, boolean template,
            boolean keepEmptyValues) {
        MessageDataNode node = new MessageDataNode(def);
        if (node.isLeaf()) {
            def.setAbleToStoreValue(true);
            if (template) {
                node.value = String.valueOf(def.getLockType());
                return node;
            }
            node.value = readValue(def, source);
            node.markDefinition();
            if (source != null) {
                // a template's locked value becomes the field's fixed text
                def.applyLockProcessing();
            }
            return (keepEmptyValues || !Text.isBlank(node.value)) ? node : null;
        }

        if (isSequence(def)) {
            for (Object rowSource : rowSources(def, source)) {
                node.occurrences.add(buildChildren(def, rowSource, template, keepEmptyValues));
            }
        } else {
            node.occurrences.add(buildChildren(def, source, template, keepEmptyValues));
        }
        return node;
    }

    private static List<MessageDataNode> buildChildren(MessageDefNode def, Object source, boolean template,
            boolean keepEmptyValues) {
        List<MessageDataNode> children = new ArrayList<MessageDataNode>();
        for (MessageDefNode childDef : def.getChildren()) {
            MessageDataNode child = build(childDef, source, template, keepEmptyValues);
            if (child != null) {
                children.add(child);
            }
        }
        return children;
    }

    /**
     * The sources of the rows of a sequence: the elements of the repeat block, or the child
     * elements of that name. Without a source, every sequence gets one empty row.
     */
    private static List<Object> rowSources(MessageDefNode def, Object source) {
        List<Object> rows = new ArrayList<Object>();
        if (source instanceof Message) {
            Message message = (Message) source;
            if (message.fieldExists(def.getName())) {
                try {
                    RepeatBlock repeatBlock = message.getRepeatBlock(def.getName());
                    for (int i = 0; i < repeatBlock.size(); i++) {
                        rows.add(repeatBlock.getElement(i));
                    }
                } catch (MeridianException e) {
                    throw new IllegalStateException("Cannot read repeat block '" + def.getFullName() + "'", e);
                }
            }
        } else if (source instanceof Element) {
            rows.addAll(childElements((Element) source, def.getName()));
        } else {
            rows.add(null);
        }
        return rows;
    }

    private static String readValue(MessageDefNode def, Object source) {
        if (source instanceof Message) {
            Message message = (Message) source;
            if (!message.fieldExists(def.getName())) {
                return null;
            }
            try {
                return message.getString(def.getName());
            } catch (MeridianException e) {
                throw new IllegalStateException("Cannot read field '" + def.getFullName() + "'", e);
            }
        }
        if (source instanceof Element) {
            Element element = (Element) source;
            if (MessageDefNode.TYPE_ATTRIBUTE.equals(def.getType())) {
                return element.hasAttribute(def.getName()) ? element.getAttribute(def.getName()) : null;
            }
            List<Element> children = childElements(element, def.getName());
            return children.isEmpty() ? null : children.get(0).getTextContent();
        }
        return null;
    }

    private static List<Element> childElements(Element parent, String localName) {
        List<Element> children = new ArrayList<Element>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && localName.equals(localName(child))) {
                children.add((Element) child);
            }
        }
        return children;
    }

    private static String localName(Node node) {
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }

    /**
     * Tells the definition what its field holds, which the lock checks and the schema display read.
     */
    private void markDefinition() {
        messageDefNode.setValue(value);
        messageDefNode.setContainsValue(!Text.isBlank(value));
    }

    // ------------------------------------------------------------------ form input

    /**
     * Takes the values the user entered (the structured form of the message: values by
     * javascript name, a sequence as a list of such maps), checks them against the definition and
     * writes them into the message, replacing its rows. This node must be empty.
     *
     * @return the errors found: mandatory fields left empty, fields that must not be used, values
     *         the message refuses
     */
    public ErrorList populateMessageFromRequest(MessageDefNode messageDef, Message message, Map form,
            RepositoryInstanceFacade repFacade) {
        ErrorList errors = new ErrorList();
        occurrences.clear();
        occurrences.add(fromForm(messageDef, form, errors));

        if (messageDef.isSchemaBased()) {
            writeSchemaMessage(message, errors);
        } else {
            writeRows(occurrences.get(0), message, errors);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Populated '" + getName() + "' from the form with " + errors.size() + " error(s)");
        }
        return errors;
    }

    private static List<MessageDataNode> fromForm(MessageDefNode def, Map form, ErrorList errors) {
        List<MessageDataNode> children = new ArrayList<MessageDataNode>();
        for (MessageDefNode childDef : def.getChildren()) {
            MessageDataNode child = new MessageDataNode(childDef);
            Object entry = form == null ? null : form.get(childDef.getJavascriptName());
            if (child.isLeaf()) {
                childDef.setAbleToStoreValue(true);
                // a fixed text field has no box on the page: its value is its fixed text
                child.value = MessageDefNode.DISPLAYTYPE_FIXEDTEXT.equals(childDef.getDisplayType()) ? childDef.getFixedText()
                        : entry == null ? null : entry.toString();
                child.markDefinition();
                child.check(errors);
            } else if (isSequence(childDef)) {
                List rows = entry instanceof List ? (List) entry : new ArrayList();
                if (entry instanceof Map) {
                    rows.add(entry);
                }
                for (Object row : rows) {
                    // a row of an optional sequence left empty (a new message offers one) is no row
                    if (row instanceof Map && (hasValue(row) || "M".equals(childDef.getMandatory()))) {
                        child.occurrences.add(fromForm(childDef, (Map) row, errors));
                    }
                }
                if (child.occurrences.isEmpty() && "M".equals(childDef.getMandatory())) {
                    errors.addError(childDef.getJavascriptName(), "Mandatory sequence missing",
                            "'" + childDef.getDisplayName() + "' must occur at least once");
                }
            } else {
                // a choice: its members are values of this same form level
                child.occurrences.add(fromForm(childDef, form, errors));
            }
            children.add(child);
        }
        return children;
    }

    /**
     * @return whether the form's entry (a value, a row or a sequence's rows) holds a value
     */
    private static boolean hasValue(Object entry) {
        if (entry instanceof Map) {
            entry = ((Map) entry).values();
        }
        if (entry instanceof Collection) {
            for (Object value : (Collection) entry) {
                if (hasValue(value)) {
                    return true;
                }
            }
            return false;
        }
        return entry != null && !Text.isBlank(entry.toString());
    }

    private void check(ErrorList errors) {
        String label = Text.isBlank(messageDefNode.getFieldDescription()) ? messageDefNode.getName()
                : messageDefNode.getFieldDescription();
        if (Text.isBlank(value) && "M".equals(messageDefNode.getMandatory())) {
            errors.addError(messageDefNode.getJavascriptName(), "Mandatory field missing",
                    "A value for '" + label + "' is required");
        } else if (!Text.isBlank(value)
                && MessageDefNode.DISPLAYTYPE_MUSTNOT.equals(messageDefNode.getDisplayType())) {
            errors.addError(messageDefNode.getJavascriptName(), "Field not allowed",
                    "'" + label + "' must not be used");
        }
    }

    /**
     * Writes the values of one row into a SWIFT style message: fields by name, each sequence's
     * rows replacing the rows of its repeat block.
     */
    private static void writeRows(List<MessageDataNode> row, Message message, ErrorList errors) {
        for (MessageDataNode node : row) {
            MessageDefNode def = node.messageDefNode;
            try {
                if (node.isLeaf()) {
                    if (!message.fieldExists(def.getName())) {
                        continue;
                    }
                    if (Text.isBlank(node.value)) {
                        message.getField(def.getName()).setToNull();
                    } else {
                        message.setField(def.getName(), node.value);
                    }
                } else if (isSequence(def)) {
                    RepeatBlock repeatBlock = message.getRepeatBlock(def.getName());
                    while (repeatBlock.size() > 0) {
                        repeatBlock.removeElement(0);
                    }
                    for (List<MessageDataNode> occurrence : node.occurrences) {
                        writeRows(occurrence, repeatBlock.addElement(), errors);
                    }
                } else {
                    writeRows(node.occurrences.get(0), message, errors);
                }
            } catch (MeridianException e) {
                errors.addError(def.getJavascriptName(), "Invalid value",
                        "'" + def.getFullName() + "' could not be set: " + e.getMessage());
            }
        }
    }

    /**
     * Rebuilds the content of the schema based message's document root from the values, in the
     * order of the definition (the schema's order), in the root's namespace.
     */
    private void writeSchemaMessage(Message message, ErrorList errors) {
        XmlMessage xmlMessage = findXmlMessage(message);
        if (xmlMessage == null) {
            throw new IllegalStateException("Message '" + getName() + "' holds no XML document");
        }
        XmlObject xmlDocument = xmlMessage.getXmlDocument();
        Element currentRoot = ((Document) xmlDocument.getDomNode()).getDocumentElement();
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = document.createElementNS(currentRoot.getNamespaceURI(), currentRoot.getTagName());
            document.appendChild(root);
            writeElements(occurrences.get(0), root);
            xmlDocument.set(XmlObject.Factory.parse(document));
        } catch (Exception e) {
            errors.addError(getName(), "Invalid message", "The message could not be built: " + e.getMessage());
        }
    }

    private static void writeElements(List<MessageDataNode> row, Element parent) {
        Document document = parent.getOwnerDocument();
        for (MessageDataNode node : row) {
            MessageDefNode def = node.messageDefNode;
            if (node.isLeaf()) {
                if (Text.isBlank(node.value)) {
                    continue;
                }
                if (MessageDefNode.TYPE_ATTRIBUTE.equals(def.getType())) {
                    parent.setAttribute(def.getName(), node.value);
                } else {
                    Element element = document.createElementNS(parent.getNamespaceURI(),
                            qualified(parent, def.getName()));
                    element.setTextContent(node.value);
                    parent.appendChild(element);
                }
            } else if (isSequence(def)) {
                for (List<MessageDataNode> occurrence : node.occurrences) {
                    Element element = document.createElementNS(parent.getNamespaceURI(),
                            qualified(parent, def.getName()));
                    parent.appendChild(element);
                    writeElements(occurrence, element);
                }
            } else {
                writeElements(node.occurrences.get(0), parent);
            }
        }
    }

    private static String qualified(Element parent, String localName) {
        return parent.getPrefix() == null ? localName : parent.getPrefix() + ":" + localName;
    }

    // ------------------------------------------------------------------ output

    /**
     * @param includeEmptyValues whether fields without a value are written (as empty strings)
     * @param indent the indent of this level
     * @return the data as a javascript object literal, keyed by javascript name; a sequence is an
     *         array of objects
     */
    public String toJavascript(User user, boolean includeEmptyValues, String indent) {
        StringBuilder sb = new StringBuilder();
        if (isLeaf()) {
            sb.append('"').append(Text.escapeJavascript(value)).append('"');
        } else if (isSequence(messageDefNode)) {
            sb.append("[");
            for (int i = 0; i < occurrences.size(); i++) {
                sb.append(i == 0 ? "\n" : ",\n").append(indent).append("  ");
                appendObject(sb, occurrences.get(i), user, includeEmptyValues, indent + "  ");
            }
            sb.append("\n").append(indent).append("]");
        } else {
            appendObject(sb, occurrences.get(0), user, includeEmptyValues, indent);
        }
        return sb.toString();
    }

    private static void appendObject(StringBuilder sb, List<MessageDataNode> row, User user,
            boolean includeEmptyValues, String indent) {
        List<String> members = new ArrayList<String>();
        collectMembers(members, row, user, includeEmptyValues, indent + "  ");
        sb.append("{");
        for (int i = 0; i < members.size(); i++) {
            sb.append(i == 0 ? "\n" : ",\n").append(indent).append("  ").append(members.get(i));
        }
        sb.append(members.isEmpty() ? "}" : "\n" + indent + "}");
    }

    private static void collectMembers(List<String> members, List<MessageDataNode> row, User user,
            boolean includeEmptyValues, String indent) {
        for (MessageDataNode node : row) {
            if (node.isLeaf() && !includeEmptyValues && Text.isBlank(node.value)) {
                continue;
            }
            if (!node.isLeaf() && !isSequence(node.messageDefNode)) {
                // a choice's members are members of this object
                collectMembers(members, node.occurrences.get(0), user, includeEmptyValues, indent);
                continue;
            }
            members.add("\"" + node.messageDefNode.getJavascriptName() + "\": "
                    + node.toJavascript(user, includeEmptyValues, indent));
        }
    }

    /**
     * @return the data as XML: a field element per value, a sequence element holding a row
     *         element per row, a choice element holding its chosen members
     */
    public String toXml() {
        StringBuilder sb = new StringBuilder();
        appendXml(sb);
        return sb.toString();
    }

    private void appendXml(StringBuilder sb) {
        String name = Text.escapeHtml(getName());
        if (isLeaf()) {
            sb.append("<field name=\"").append(name).append("\">").append(Text.escapeHtml(value))
                    .append("</field>");
            return;
        }
        String tag = MessageDefNode.TYPE_TOPLEVEL.equals(messageDefNode.getType()) ? "messageData"
                : messageDefNode.getType();
        sb.append("<").append(tag).append(" name=\"").append(name).append("\">");
        for (List<MessageDataNode> occurrence : occurrences) {
            if (isSequence(messageDefNode)) {
                sb.append("<row>");
            }
            for (MessageDataNode child : occurrence) {
                child.appendXml(sb);
            }
            if (isSequence(messageDefNode)) {
                sb.append("</row>");
            }
        }
        sb.append("</").append(tag).append(">");
    }
}
