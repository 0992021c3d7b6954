package com.oblatro.meridian.repository.cache;

import org.apache.xmlbeans.SchemaProperty;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.impl.xsd2inst.SampleXmlUtil;

/**
 * Builds sample XML instances of schema types, used as message templates.
 */
public class XmlSchemaUtil {

    /**
     * Creates a sample instance of the given global element type. When valid is true the sample
     * carries every element the type allows, with sample values of the right types; otherwise it
     * is a template of the structure only: every element of child elements (the adapters read and
     * fill those in place) and the required values, blank. An optional value (an element of text
     * or an attribute) is left out, as a blank one would read as set, and so is an entry of a list
     * within an optional element (the adapters add entries, such as charges, when there are some).
     */
    public static String createSampleForType(SchemaType type, boolean valid) {
        String sample = SampleXmlUtil.createSampleForType(type);
        if (valid) {
            return sample;
        }
        try {
            XmlObject document = XmlObject.Factory.parse(sample, new XmlOptions().setDocumentType(type));
            XmlCursor cursor = document.newCursor();
            try {
                while (!cursor.toNextToken().isEnddoc()) {
                    while (cursor.isComment() || (cursor.isText() && cursor.getChars().trim().isEmpty())
                            || ((cursor.isAttr() || cursor.isStart()) && !isKept(cursor))) {
                        cursor.removeXml();
                    }
                    if (cursor.isAttr()) {
                        cursor.setTextValue("");
                    } else if (cursor.isStart()) {
                        XmlCursor child = cursor.newCursor();
                        boolean hasChildElement = child.toFirstChild();
                        child.dispose();
                        if (!hasChildElement) {
                            cursor.setTextValue("");
                        }
                    } else if (cursor.isEnddoc()) {
                        break;
                    }
                }
            } finally {
                cursor.dispose();
            }
            return document.xmlText(new XmlOptions().setSaveOuter());
        } catch (XmlException e) {
            throw new IllegalStateException("Generated sample for " + type.getName() + " does not parse", e);
        }
    }

    /** Whether the template keeps the element or attribute at the cursor: a required one, or an element of child elements but a list's within an optional element. */
    private static boolean isKept(XmlCursor cursor) {
        XmlCursor parent = cursor.newCursor();
        parent.toParent();
        SchemaType parentType = parent.getObject().schemaType();
        boolean parentRequired = isRequired(parent);
        parent.dispose();
        SchemaProperty property = cursor.isAttr() ? parentType.getAttributeProperty(cursor.getName())
                : parentType.getElementProperty(cursor.getName());
        return property == null || property.getMinOccurs().signum() > 0
                || (!cursor.isAttr() && property.getType().getContentType() == SchemaType.ELEMENT_CONTENT
                        && (java.math.BigInteger.ONE.equals(property.getMaxOccurs()) || parentRequired));
    }

    /** Whether the element at the cursor is a required one of its parent's (the document's root is). */
    private static boolean isRequired(XmlCursor element) {
        XmlCursor parent = element.newCursor();
        SchemaProperty property = parent.toParent() ? parent.getObject().schemaType().getElementProperty(element.getName()) : null;
        parent.dispose();
        return property == null || property.getMinOccurs().signum() > 0;
    }
}
