/*
 * Compiles an XML schema, parses an instance document against it, and prints the schema tree of
 * that document's root element to standard output. main loads both files, then introspect finds
 * the global element that matches the document's root name and passes its content model to
 * navigateParticle. navigateParticle walks groups and local elements recursively, calling
 * printElementInfo for each element and adding indentUnit at each level. Parse failures are
 * printed as stack traces, while a schema with no root element or no root type ends the process.
 */
package com.oblatro.meridian.util;

import java.beans.IntrospectionException;
import java.io.File;
import java.io.IOException;

import org.apache.xmlbeans.SchemaAnnotation;
import org.apache.xmlbeans.SchemaGlobalElement;
import org.apache.xmlbeans.SchemaLocalAttribute;
import org.apache.xmlbeans.SchemaLocalElement;
import org.apache.xmlbeans.SchemaParticle;
import org.apache.xmlbeans.SchemaProperty;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * 
 * This class introspects the Schema Bean passed in and prints the schema tree.
 * 
 *
 */
public class BeanIntrospector {

    /**
     * One level of indentation. The root content model prints at one unit ("--") and each nested
     * level adds another, so a child of a root sequence prints at "----".
     */
    public static String indentUnit = "--";
    private final String name = "BeanIntrospector";
    private int size;

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public void setSize(final int sze) {
        size = sze;
    }

    /**
     * Expects two arguments: args[0] is the schema file path and args[1] is the instance document
     * path. With fewer arguments an ArrayIndexOutOfBoundsException is thrown before any output.
     */
    @SuppressWarnings("static-access")
    public static void main(final String[] args)
            throws IntrospectionException {
        String myXSDFilePath = args[0];
        String instanceFilePath = args[1];
        File myXSDFile = new File(myXSDFilePath);
        File instanceFile = new File(instanceFilePath);
        // The UTF-8 encoding option is passed only to the first parse of the schema file.
        XmlOptions options = new XmlOptions();
        options.setCharacterEncoding("UTF-8");
        try {

            SchemaTypeLoader stl = XmlBeans.loadXsd(new XmlObject[] {
                    XmlObject.Factory.parse(myXSDFile, options), });

            // Compiles the schema against the built-in type system with no options. The union
            // below joins the result with the built-ins, so the instance parse can resolve both
            // user-defined and xs types.
            SchemaTypeSystem sts = XmlBeans.compileXsd(
                    new XmlObject[] { XmlObject.Factory.parse(myXSDFile) },
                    XmlBeans.getBuiltinTypeSystem(), null);

            stl = XmlBeans.typeLoaderUnion(new SchemaTypeLoader[] {
                    sts, XmlBeans.getBuiltinTypeSystem(), });

            // Parsing with the union loader gives a document typed by the compiled schema.
            // schemaType() therefore returns the document type of the root element, and validate()
            // checks the instance against that schema.
            XmlObject mydoc = stl.parse(instanceFile, null, null);
            System.out.println("Document valid: " + mydoc.validate());

            SchemaType sType = mydoc.schemaType();
            introspect(sType);

        } catch (XmlException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a type to a display label using its built-in type code. A user-defined type has
     * BTC_NOT_BUILTIN, so the method recurses on the base type until it reaches a built-in one.
     * For example, a type restricted twice from xs:int resolves in three calls to "xs:int". Some
     * labels carry the xs: prefix and others are plain words, and any code not listed gives
     * "Invalid.".
     */
    private static String simpleType(final SchemaType type) {
        String typeString;
        switch (type.getBuiltinTypeCode()) {
        case SchemaType.BTC_NOT_BUILTIN:
            typeString = simpleType(type.getBaseType());
            break;
        case SchemaType.BTC_ANY_TYPE:
            typeString = "xs:anyType";
            break;
        case SchemaType.BTC_ANY_SIMPLE:
            typeString = "xs:anySimpleType ";
            break;
        case SchemaType.BTC_BOOLEAN:
            typeString = "xs:boolean";
            break;
        case SchemaType.BTC_BASE_64_BINARY:
            typeString = "base 64 binary";
            break;
        case SchemaType.BTC_HEX_BINARY:
            typeString = "hex 64 binary";
            break;
        case SchemaType.BTC_ANY_URI:
            typeString = "xs:anyURI";
            break;
        case SchemaType.BTC_QNAME:
            typeString = "xs:QName";
            break;
        case SchemaType.BTC_NOTATION:
            typeString = "Notation";
            break;
        case SchemaType.BTC_FLOAT:
            typeString = "xs:float";
            break;
        case SchemaType.BTC_DOUBLE:
            typeString = "xs:double";
            break;
        case SchemaType.BTC_DECIMAL:
            typeString = "xs:decimal";
            break;
        case SchemaType.BTC_STRING:
            typeString = "xs:string";
            break;
        case SchemaType.BTC_DURATION:
            typeString = "Duration";
            break;
        case SchemaType.BTC_DATE_TIME:
            typeString = "xs:dateTime";
            break;
        case SchemaType.BTC_TIME:
            typeString = "xs:time";
            break;
        case SchemaType.BTC_DATE:
            typeString = "xs:date";
            break;
        case SchemaType.BTC_G_YEAR_MONTH:
            typeString = "Year Month";
            break;
        case SchemaType.BTC_G_YEAR:
            typeString = "Year";
            break;
        case SchemaType.BTC_G_MONTH_DAY:
            typeString = "Month Day";
            break;
        case SchemaType.BTC_G_DAY:
            typeString = "Day";
            break;
        case SchemaType.BTC_G_MONTH:
            typeString = "Month";
            break;
        case SchemaType.BTC_INTEGER:
            typeString = "xs:integer";
            break;
        case SchemaType.BTC_LONG:
            typeString = "xs:long";
            break;
        case SchemaType.BTC_INT:
            typeString = "xs:int";
            break;
        case SchemaType.BTC_SHORT:
            typeString = "xs:short";
            break;
        case SchemaType.BTC_BYTE:
            typeString = "xs:byte";
            break;
        case SchemaType.BTC_NON_POSITIVE_INTEGER:
            typeString = "non positive integer";
            break;
        case SchemaType.BTC_NEGATIVE_INTEGER:
            typeString = "xs:negativeInteger";
            break;
        case SchemaType.BTC_NON_NEGATIVE_INTEGER:
            typeString = "non negative integer";
            break;
        case SchemaType.BTC_POSITIVE_INTEGER:
            typeString = "xs:positiveInteger";
            break;
        case SchemaType.BTC_UNSIGNED_LONG:
            typeString = "unsigned long";
            break;
        case SchemaType.BTC_UNSIGNED_INT:
            typeString = "unsigned int";
            break;
        case SchemaType.BTC_UNSIGNED_SHORT:
            typeString = "unsigned short";
            break;
        case SchemaType.BTC_UNSIGNED_BYTE:
            typeString = "unsigned byte";
            break;
        case SchemaType.BTC_NORMALIZED_STRING:
            typeString = "Normalised string";
            break;
        default:
            typeString = "Invalid.";
        }
        return typeString;
    }

    /**
     * Takes its candidates from the type system of sType. It looks for the global element whose
     * local part and namespace URI both equal the document element name of sType. It then prints
     * the tree of that element's type.
     */
    public static void introspect(final SchemaType sType) {
        SchemaGlobalElement[] globalElements = sType.getTypeSystem()
                .globalElements();
        sType.getAnonymousTypes();
        SchemaGlobalElement globalElement = null;
        SchemaType globalType = null;

        // Find the global element in the current node-tree-segment.
        if (globalElements.length > 0) {
            for (int i = 0; i < globalElements.length; i++)
                if (globalElements[i]
                        .getName()
                        .getLocalPart()
                        .equals(
                                sType.getDocumentElementName()
                                        .getLocalPart())
                        && (globalElements[i]
                                .getName()
                                .getNamespaceURI()
                                .equals(sType.getDocumentElementName().
                                        getNamespaceURI()))) {
                    globalElement = globalElements[i];
                    break;
                }
        } else {
            // System.exit stops the whole JVM with status 0, so this branch, like the one for a
            // root element without a type, never returns to the caller.
            System.out.println("The root XML schema must have at least one root element");
            System.exit(0);
        }

        if (globalElement.getType() != null) {
            System.out.println("Loading " + globalElement.getName());
            globalType = globalElement.getType();
        } else {
            System.out.println(
                    "Unable to find the type associated with the root element");
            System.exit(0);
        }

        // Starts the walk at the root type's content model with a single indent unit.
        navigateParticle(indentUnit, globalType.getContentModel());
    }

    /**
     * Walks a content-model particle depth first. An all, choice or sequence group prints its kind
     * and recurses into each child one indent deeper. An element prints its details and, for a
     * complex type, its attributes and then its own content model, while a wildcard prints
     * nothing. Example: a root sequence holding simple elements a and b prints "--Sequence
     * Element:", then a "----Simple element name=..." line for each.
     */
    public static void navigateParticle(final String indent, SchemaParticle p) {
        SchemaParticle[] children = null;
        switch (p.getParticleType()) {

        // All group
        case SchemaParticle.ALL:
            System.out.println(indent + "All Element:");
            children = p.getParticleChildren();
            for (int i = 0; i < children.length; i++) {
                navigateParticle(indent + indentUnit, children[i]);
            }
            break;

        // Choice group
        case SchemaParticle.CHOICE:
            System.out.println(indent + "Choice Element:");
            children = p.getParticleChildren();
            for (int i = 0; i < children.length; i++) {
                navigateParticle(indent + indentUnit, children[i]);
            }
            break;

        // Sequence group
        case SchemaParticle.SEQUENCE:
            System.out.println(indent + "Sequence Element:");
            children = p.getParticleChildren();
            for (int i = 0; i < children.length; i++) {
                navigateParticle(indent + indentUnit, children[i]);
            }
            break;

        // Local element
        case SchemaParticle.ELEMENT:
            // The cast relies on XMLBeans element particles also implementing SchemaLocalElement.
            printElementInfo(indent, (SchemaLocalElement) p);
            // Simple types have no attributes or child content, so only complex types are explored
            // further.
            if (!(p.getType().isSimpleType())) {
                if (p.getType().getAttributeModel() != null) {
                    for (int j = 0; j < p
                            .getType()
                            .getAttributeModel()
                            .getAttributes().length; j++) {
                        // An attribute whose use is OPTIONAL prints as optional. Any other use
                        // value, such as required, prints as a plain "Has attribute" line. Both
                        // lines sit one indent deeper than the element.
                        if ((p
                                .getType()
                                .getAttributeModel()
                                .getAttributes()[j]
                                .getUse()) == SchemaLocalAttribute.OPTIONAL)
                            System.out.println(indent
                                    + indentUnit
                                    + "Has an optional attribute "
                                    + p.getType().getAttributeModel()
                                            .getAttributes()[j].getName()
                                    + " of type "
                                    + p.getType().getAttributeModel()
                                            .getAttributes()[j].getType()
                                            .getName());
                        else
                            System.out.println(indent
                                    + indentUnit
                                    + "Has attribute "
                                    + p.getType().getAttributeModel()
                                            .getAttributes()[j].getName()
                                    + " of type "
                                    + p.getType().getAttributeModel()
                                            .getAttributes()[j].getType()
                                            .getName());
                    }
                }
                // A null content model ends this branch, so an element with attributes only prints
                // no nested lines.
                if (p.getType().getContentModel() != null)
                    navigateParticle(indent + indentUnit, p.getType()
                            .getContentModel());
            }
            break;
        // WILDCARD nothing thing needs to be done.
        case SchemaParticle.WILDCARD:
            // Wildcard particles have no named element and add no output. Any other particle type
            // is also skipped.
            break;
        default:
            break;
        }
    }

    /**
     * Prints one schema property as a single line. A null maxOccurs is shown as "unbounded", and
     * minOccurs is printed as it is.
     */
    public static void printPropertyInfo(final String indent,
            final SchemaProperty p) {
        System.out.println("Property name=\"" + p.getName()
                + "\", type=\""
                + p.getType().getName()
                + "\", minOccurs=\""
                + p.getMinOccurs().toString()
                + "\", maxOccurs=\""
                + (p.getMaxOccurs() != null ? p.getMaxOccurs().toString()
                        : "unbounded") + "\"");
    }

    /**
     * Prints one element line: "Simple " or "Complex " according to the element's type, then the
     * name, the type name and the occurrence bounds. A null minOccurs prints as "1" and a null
     * maxOccurs as "unbounded". For example, an element with minOccurs 0 and no upper bound prints
     * minOccurs="0", maxOccurs="unbounded".
     */
    public static void printElementInfo(final String indent,
            final SchemaLocalElement e) {
        if (e.getType().isSimpleType()) {
            System.out.print(indent + "Simple ");
        } else {
            System.out.print(indent + "Complex ");
        }
        System.out
                .println("element name=\""
                        + e.getName()
                        + "\", type=\""
                        + e.getType().getName()
                        + "\", minOccurs=\""
                        + (e.getMinOccurs() != null ? e.getMinOccurs()
                                .toString() : "1")
                        + "\", maxOccurs=\""
                        + (e.getMaxOccurs() != null ? e.getMaxOccurs()
                                .toString() : "unbounded") + "\"");
        // Only the first attribute of the element's annotation is printed, on the next line with
        // two extra spaces of indent. Annotations without attributes add nothing.
        SchemaAnnotation annotation = e.getAnnotation();
        if (annotation != null) {
            SchemaAnnotation.Attribute[] att = annotation.getAttributes();
            if (att != null && att.length > 0) {
                System.out.println(indent + "  Annotation: " + att[0].getName()
                        + "=\"" + att[0].getValue() + "\"");
            }
        }
    }
}
