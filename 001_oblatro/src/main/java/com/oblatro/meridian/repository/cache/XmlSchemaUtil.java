package com.oblatro.meridian.repository.cache;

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
     * Creates a sample instance of the given global element type, with every element the type
     * allows. When valid is true the sample carries sample values of the right types; otherwise
     * the text of every element without child elements and of every attribute is blank, so the
     * template holds the structure only.
     */
    public static String createSampleForType(SchemaType type, boolean valid) {
        String sample = SampleXmlUtil.createSampleForType(type);
        if (valid) {
            return sample;
        }
        try {
            XmlObject document = XmlObject.Factory.parse(sample);
            XmlCursor cursor = document.newCursor();
            try {
                while (!cursor.toNextToken().isEnddoc()) {
                    if (cursor.isAttr()) {
                        cursor.setTextValue("");
                    } else if (cursor.isStart()) {
                        XmlCursor child = cursor.newCursor();
                        boolean hasChildElement = child.toFirstChild();
                        child.dispose();
                        if (!hasChildElement) {
                            cursor.setTextValue("");
                        }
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
}
