/*
 * Holds one value of a message field in one of three slots, chosen by the type code in the shared
 * FieldAttributes: 0 for String, 1 for Double, 2 for Date. Typed setters check that code first,
 * store the value and mark the root message as modified, and the getters read the matching slot.
 * An attribute map is built on first use with a fixed set of allowed names, while the metadata map
 * is made at construction. Namespace lookups fall back to the parent message when the field has no
 * active namespace of its own, and formatting and parsing are handed to the engines passed in.
 */
package com.oblatro.meridian.runtime.message;

import com.oblatro.meridian.runtime.common.MetaDataMapImpl;
import com.oblatro.meridian.runtime.format.FormattingEngine;
import com.oblatro.meridian.runtime.format.ParsingEngine;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.MetaDataException;
import com.oblatro.meridian.userapi.MetaDataMap;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.XmlField;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.util.io.Dumper;
import com.oblatro.meridian.util.xml.Namespace;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Field
 * Implements a message field
 */
public class FieldImpl implements Field, XmlField, MeridianSerialisable,
        java.io.Serializable
{
    public final static String _revision = "$Id: FieldImpl.java,v 1.27.2.1 2010-09-22 14:04:44 jsmith Exp $";

    private static Logger logger =
            Logger.getLogger(FieldImpl.class.getName());

    /**
     * Supplies the name, type code and default value that the typed methods read; clones share
     * this object rather than copying it.
     */
    protected FieldAttributes fieldAttrs;
    /**
     * Stays null until an attribute method needs it; hasAttributes, dump, copy and equals all
     * treat null as having no attributes.
     */
    protected AttributeMapImpl attrMapImpl;
    private MetaDataMapImpl metaDataMapImpl;

    // one of these next three will be used depending upon datatype
    private String stringValue;
    /**
     * Only the slot matching the type code is read by the getters; setToNull clears all three.
     */
    private Date dateValue;
    private Double doubleValue;
    private String errorCode;
    /**
     * Enclosing message; namespace lookups and the prefix decision turn to it when this field has
     * no namespace of its own.
     */
    private MessageImpl parent;
    private boolean isKeyField;
    /**
     * Set through addNamespace and used ahead of the parent's namespace in URI and prefix lookups.
     */
    protected Namespace activeNamespace;
    /**
     * Counts only together with activeNamespace: getDeclaredNamespace reports the namespace only
     * when both are set.
     */
    private boolean namespaceDeclared;
    /**
     * Told of every value change through setModified; while it is null, changes are not reported
     * anywhere.
     */
    protected MessageImpl rootMessage;


    /**
     * The attribute map is left null here and is created by checkAttrMapImpl on first use.
     */
    public FieldImpl()
    {
        fieldAttrs = new FieldAttributes();
        metaDataMapImpl = new MetaDataMapImpl();
    }


    /**
     * Used by clone to reuse the given attribute and metadata maps; when an attribute map is
     * passed, the same seven allowed names that checkAttrMapImpl registers are added to it.
     */
    private FieldImpl(FieldAttributes fieldAttrs,
                      AttributeMapImpl attrMapImpl,
                      MetaDataMapImpl metaDataMapImpl)
    {
        this.fieldAttrs = fieldAttrs;
        this.attrMapImpl = attrMapImpl;
        this.metaDataMapImpl = metaDataMapImpl;

        if (this.attrMapImpl != null)
        {
            this.attrMapImpl.addAllowedAttribute("lockType", null);
            this.attrMapImpl.addAllowedAttribute("LocalizedFieldValue", null);
            this.attrMapImpl.addAllowedAttribute("LocalizedFieldName", null);
            this.attrMapImpl.addAllowedAttribute("LocalizedFieldDescription", null);
            this.attrMapImpl.addAllowedAttribute("LocalizedErrorDescription", null);
            this.attrMapImpl.addAllowedAttribute("IsDeleted", null);
            this.attrMapImpl.addAllowedAttribute("IsCancelled", null);
        }
    }

    public String getErrorCode()
    {
        return errorCode;
    }

    public void setErrorCode(String errorCode)
    {
        this.errorCode = errorCode;
    }

    public FieldAttributes getFieldAttributes()
    {
        return fieldAttrs;
    }

    /**
     * Never returns null, because checkAttrMapImpl creates the map first if needed.
     */
    public AttributeMapImpl getAttributeMapImpl()
    {
        checkAttrMapImpl();
        return attrMapImpl;
    }

    public AttributeMapImpl getAttributeMap()
    {
        return getAttributeMapImpl();
    }

    /**
     * Throws unless this field's type code matches the requested one; for example, calling getDate
     * on a type 0 field fails with a message naming String and Date.
     */
    private void checkType(int type) throws DataTypeException
    {
        if (fieldAttrs.type != type)
        {
            throwTypeException(type);
        }
    }

    private void throwTypeException(int type) throws DataTypeException
    {
        throw new DataTypeException("Field '" + fieldAttrs.name + "'" +
                                    " is of type '" +
                                    getTypeName(fieldAttrs.type) +
                                    "', not '" + getTypeName(type) + "'");
    }

    /**
     * A code other than 0, 1 or 2 throws here as well, so a field with an unknown type code
     * reports that code instead of a type name.
     */
    private String getTypeName(int type) throws DataTypeException
    {

        switch (type)
        {

            case 0:
                return "String";
            case 1:
                return "Double";
            case 2:
                return "Date";
            default:
                throw new DataTypeException("Unknown field type: " + type);
        }

    }

    public String getFieldName()
    {
        return fieldAttrs.name;
    }

    /**
     * Converts any of the three types: a Double or Date goes through String.valueOf, so an unset
     * numeric field yields the text "null" rather than null.
     */
    public String getString() throws DataTypeException
    {

        switch (fieldAttrs.type)
        {

            case 0:
                return stringValue;
            case 1:
                return String.valueOf(doubleValue);
            case 2:
                return String.valueOf(dateValue);
        }

        // Reached only for a type code outside 0 to 2; getTypeName then throws for that code, so
        // the return below is never reached.
        throwTypeException(fieldAttrs.type);

        return null;
    }

    /**
     * Returns the boxed slot for the type; an unknown type code gives IllegalStateException here
     * rather than DataTypeException.
     */
    public Object getValue()
    {
        switch (fieldAttrs.type)
        {

            case 0:
                return stringValue;
            case 1:
                return doubleValue;
            case 2:
                return dateValue;
        }

        //should never get here.
        throw new IllegalStateException("Unexpected field type " + fieldAttrs.type);
    }

    /**
     * Type 0 becomes an empty string and type 1 becomes 0.0, and isEmpty reports both as empty; a
     * date has no empty value, so it is set to null. The root message is marked modified even for
     * an unknown type.
     */
    public void setToEmpty()
    {

        if (fieldAttrs.type == 0)
        {
            stringValue = "";
        }
        else
            if (fieldAttrs.type == 1)
            {
                doubleValue = new Double(0.0);
            }
            else
                if (fieldAttrs.type == 2)
                {
                    dateValue = null;
                }

        setModified();

    }

    public Date getDate() throws DataTypeException
    {
        checkType(2);
        return dateValue;
    }

    /**
     * An unset Double reads as 0.0, so callers cannot tell unset from zero here; isNull tells them
     * apart.
     */
    public double getDouble() throws DataTypeException
    {
        checkType(1);
        if (doubleValue == null)
        {
            return 0.0;
        }
        return doubleValue.doubleValue();
    }

    /**
     * A null argument is ignored when the field has a default value, keeping the current value
     * without marking the message modified; with no default, null clears the value.
     */
    public void set(String str) throws DataTypeException
    {
        checkType(0);
        if ((str != null) || (fieldAttrs.defaultValue == null))
        {
            stringValue = str;
            setModified();
        }
    }

    /**
     * Same null rule as the String setter: when a default value is defined, set(null) leaves the
     * date untouched.
     */
    public void set(Date date) throws DataTypeException
    {
        checkType(2);

        if ((date != null) || (fieldAttrs.defaultValue == null))
        {
            dateValue = date;
            setModified();
        }
    }

    /**
     * A primitive cannot be null, so the default value never blocks this update.
     */
    public void set(double d) throws DataTypeException
    {
        checkType(1);
        doubleValue = new Double(d);
        setModified();
    }

    /**
     * The cast means the argument must be a FieldImpl; any other Field implementation fails with
     * ClassCastException.
     */
    public void set(Field other) throws DataTypeException
    {
        copy((FieldImpl) other);
    }

    public String getAttribute(String name) throws MessageException
    {
        checkAttrMapImpl();
        return attrMapImpl.getAttribute(name);
    }

    /**
     * Checks without creating the map, so a field that was never given attributes stays without
     * one.
     */
    public boolean hasAttributes()
    {
        if (attrMapImpl == null)
        {
            return false;
        }
        return attrMapImpl.hasAttributes();
    }

    public void setAttribute(String name, String value) throws MessageException
    {
        checkAttrMapImpl();
        attrMapImpl.setAttribute(name, value);
    }

    public Iterator getAttributeNameIterator()
    {
        checkAttrMapImpl();
        return attrMapImpl.getAttributeNameIterator();
    }

    public boolean hasAttributeValues()
    {
        checkAttrMapImpl();
        return attrMapImpl.hasAttributeValues();
    }


    public String getMetaData(String name) throws MetaDataException
    {
        return metaDataMapImpl.getMetaData(name);
    }

    public String getOptionalMetaData(String name)
    {
        return metaDataMapImpl.getOptionalMetaData(name);
    }

    public boolean containsMetaData(String key)
    {
        return metaDataMapImpl.containsMetaData(key);
    }

    /**
     * The metadata map is shared with every clone of this field, so a value set here is seen
     * through all of them.
     */
    public void setMetaData(String name, String value)
    {
        metaDataMapImpl.setMetaData(name, value);
    }

    public Iterator getMetaDataNameIterator()
    {
        return metaDataMapImpl.getMetaDataNameIterator();
    }

    public MetaDataMap getMetaDataMap()
    {
        return metaDataMapImpl;
    }

    public boolean isNull() throws DataTypeException
    {
        switch (fieldAttrs.type)
        {

            case 0:
                return stringValue == null;

            case 1:
                return doubleValue == null;

            case 2:
                return dateValue == null;

            default:
                throw new DataTypeException("Unknown field type: " + fieldAttrs.type);
        }
    }

    /**
     * Clears all three slots whatever the type, so afterwards isNull is true for any valid type
     * code.
     */
    public void setToNull()
    {
        stringValue = null;
        dateValue = null;
        doubleValue = null;
        setModified();
    }

    public void setParent(MessageImpl parent)
    {
        this.parent = parent;
    }

    public MessageImpl getParent()
    {
        return parent;
    }

    /**
     * The copy reuses this field's FieldAttributes and metadata map and gets its own clone of the
     * attribute map. Parent, root message, error code and key flag are not carried over, so the
     * clone reports no changes until setRootMessage is called on it.
     */
    public Object clone()
    {
        FieldImpl field;
        if (attrMapImpl == null)
        {    // the metadata map is shared by reference, not cloned
            field = new FieldImpl(fieldAttrs, null, metaDataMapImpl);
        }
        else
        {
            field = new FieldImpl(fieldAttrs,
                                  (AttributeMapImpl) attrMapImpl.clone(),
                                  metaDataMapImpl);
        }

        field.stringValue = stringValue;
        field.dateValue = dateValue;
        field.doubleValue = doubleValue;
        field.activeNamespace = activeNamespace;
        field.namespaceDeclared = namespaceDeclared;

        return field;
    }

    /**
     * Requires matching type codes. The attribute map is replaced by a clone of the other field's,
     * or dropped when it has none. Values are taken unless the other field is null for its type
     * and this field has a default value; for example, copying an unset String field onto one with
     * a default keeps the current value, though the message is still marked modified.
     */
    public void copy(FieldImpl other) throws DataTypeException
    {
        checkType(other.fieldAttrs.type);

        if (other.attrMapImpl == null)
        {
            attrMapImpl = null;
        }
        else
        {
            attrMapImpl =
                    (AttributeMapImpl) other.attrMapImpl.clone();
        }

        if (!other.isNull() || fieldAttrs.defaultValue == null)
        {
            stringValue = other.stringValue;
            dateValue = other.dateValue;
            doubleValue = other.doubleValue;
        }

        setModified();
    }

    public void serialise(FormattingEngine formattingEngine) throws MessageException
    {
        formattingEngine.format(this);
    }

    public void deserialise(ParsingEngine parsingEngine) throws MessageFormatException
    {
        parsingEngine.parse(this);
    }

    public void dump()
    {
        dump(new Dumper());
    }

    /**
     * Prints the value for the type between quotes, then the field attributes, the attribute map
     * section (empty when no map exists) and the metadata, all indented one level.
     */
    public void dump(Dumper dumper)
    {
        dumper.print("Field " + fieldAttrs.name + " = '");

        switch (fieldAttrs.type)
        {

            case 0:
                dumper.print(stringValue);
                break;
            case 1:
                dumper.print(doubleValue);
                break;
            case 2:
                dumper.print(dateValue);
                break;
        }

        dumper.println("'");
        dumper.indent();

        dumper.println("fieldAttrs: ");
        fieldAttrs.dump(dumper);

        dumper.println("attrMap: ");
        if (attrMapImpl != null)
        {
            attrMapImpl.dump(dumper);
        }

        dumper.println("metadata:");
        metaDataMapImpl.dump(dumper);

        dumper.unindent();
    }

    /**
     * Writes one element-style line carrying the name and the value for the type; the attribute
     * map and metadata are left out.
     */
    public void basicDump(Dumper dumper)
    {
        dumper.print("<field name=\"" + fieldAttrs.name + "\" value=\"");

        switch (fieldAttrs.type)
        {

            case 0:
                dumper.print(stringValue);
                break;
            case 1:
                dumper.print(doubleValue);
                break;
            case 2:
                dumper.print(dateValue);
                break;
        }

        dumper.println("\"/>");
    }


    /**
     * Outputs the message structure in parent-child tree format to standard output.
     */
    public void dump(String indent) throws MessageException
    {
        // Repeat blocks and messages are walked recursively; a plain field prints its own name and
        // value.
        if (this instanceof RepeatBlock)
        {
            RepeatBlock rb = (RepeatBlock) this;

            for (int i = 0; i < rb.size(); i++)
            {
                MessageImpl msg = (MessageImpl) rb.getElement(i);

                // Each element's indent is rebuilt from its index instead of extending the
                // incoming indent; element 2, for instance, gets "  2 ".
                indent = "  " + i + " ";
                msg.dump(indent);
            }

        }
        else if (this instanceof Message)
        {

            Message msg = (Message) this;

            for (Iterator i = msg.iterator(); i.hasNext();)
            {
                FieldImpl field = (FieldImpl) i.next();

                // Children are indented two spaces deeper than this message.
                field.dump(indent + "  ");
            }

        }
        else
        {
            System.out.print(indent + getFieldName() + ": ");

            FieldAttributes fa = getFieldAttributes();

            if (fa.type == 0)
            {
                System.out.println(getString());
            }
            else
                if (fa.type == 1)
                {
                    System.out.println(getDouble());
                }
                else
                    if (fa.type == 2)
                    {
                        System.out.println(getDate());
                    }
                    else
                    {
                        System.out.println("unknown type");
                    }
        }

    }

    public boolean equals(Object obj)
    {

        // Requires an exact class match, so a FieldImpl never equals an instance of a subclass.
        if (!obj.getClass().equals(this.getClass()))
        {
            return false;
        }

        FieldImpl other = (FieldImpl) obj;

        if (!(fieldAttrs.equals(other.fieldAttrs)))
        {
            return false;
        }

        try
        {
            // Two fields that are both null for their type are equal whatever their attributes.
            if (isNull() && other.isNull())
            {
                return true;
            }
        }
        catch (DataTypeException de)
        {
            return false;
        }

        // A non-null string decides the result on its own; attribute maps are not compared on this
        // path.
        if (stringValue != null)
        {
            return stringValue.equals(other.stringValue);
        }
        else
            if (dateValue != null)
            {

                if (other.dateValue == null)
                {
                    return false;
                }
                // Dates are compared by day, month and year in the default time zone, so two
                // different times on the same day are equal.
                Calendar cal = new GregorianCalendar();
                cal.setTime(dateValue);

                Calendar otherCal = new GregorianCalendar();
                otherCal.setTime(other.dateValue);

                if (cal.get(Calendar.DATE) != otherCal.get(Calendar.DATE))
                {
                    return false;
                }
                if (cal.get(Calendar.MONTH) != otherCal.get(Calendar.MONTH))
                {
                    return false;
                }
                if (cal.get(Calendar.YEAR) != otherCal.get(Calendar.YEAR))
                {
                    return false;
                }

            }
        if (doubleValue != null)
        {
            // Doubles are compared by their truncated int values; for example, 3.2 and 3.9 both
            // give 3 and count as equal.
            int dv = doubleValue.intValue();
            if (other.doubleValue == null)
            {
                return false;
            }
            int odv = other.doubleValue.intValue();
            if (dv != odv)
            {
                return false;
            }
        }

        // A missing attribute map matches only another missing one; when this side has a map,
        // AttributeMapImpl.equals decides.
        if (((attrMapImpl == null) && (other.attrMapImpl != null)))
        {
            return false;
        }

        if (((attrMapImpl != null)
                && (!attrMapImpl.equals(other.attrMapImpl))))
        {
            return false;
        }

        return true; // seems OK
    }


    public int getElementType()
    {
        return 3;
    }


    public void setIsKeyField(boolean isKeyField)
    {
        this.isKeyField = isKeyField;
    }

    public boolean getIsKeyField()
    {
        return isKeyField;
    }

    /**
     * Builds the map on first use with the seven attribute names a field accepts. It also hands
     * the map the current root message, as setRootMessage does for a map that already exists.
     */
    private void checkAttrMapImpl()
    {
        if (attrMapImpl == null)
        {
            attrMapImpl = new AttributeMapImpl();
            attrMapImpl.addAllowedAttribute("lockType", null);
            attrMapImpl.addAllowedAttribute("LocalizedFieldValue", null);
            attrMapImpl.addAllowedAttribute("LocalizedFieldName", null);
            attrMapImpl.addAllowedAttribute("LocalizedFieldDescription", null);
            attrMapImpl.addAllowedAttribute("LocalizedErrorDescription", null);
            attrMapImpl.addAllowedAttribute("IsDeleted", null);
            attrMapImpl.addAllowedAttribute("IsCancelled", null);
            attrMapImpl.setRootMessage(rootMessage);
        }
    }


    /**
     * Wider than isNull: an empty string or a value of 0.0 also counts, so a numeric field set to
     * 0 is empty but not null. An unknown type code gives false.
     */
    public boolean isEmpty()
    {
        boolean retVal = false;

        if (fieldAttrs.type == 0)
        {
            if (stringValue == null || stringValue.length() == 0)
            {
                retVal = true;
            }
        }
        else if (fieldAttrs.type == 1)
        {
            if (doubleValue == null || doubleValue.doubleValue() == 0.0d)
            {
                retVal = true;
            }
        }
        else if (fieldAttrs.type == 2)
        {
            if (dateValue == null)
            {
                retVal = true;
            }
        }

        return retVal;
    }


    public MessageImpl getRootMessageImpl()
    {
        return rootMessage;
    }

    public com.oblatro.meridian.userapi.Message getRootMessage()
    {
        return rootMessage;
    }

    /**
     * Passes the message on to an existing attribute map; a map created later picks it up in
     * checkAttrMapImpl.
     */
    public void setRootMessage(MessageImpl impl)
    {
        this.rootMessage = impl;
        if (attrMapImpl != null)
        {
            this.attrMapImpl.setRootMessage(impl);
        }
    }

    /**
     * Only marks the root message; a field without one records no change.
     */
    protected void setModified()
    {
        if (rootMessage != null)
        {
            rootMessage.setModified(true);
        }
    }

    /**
     * A null or inactive namespace is ignored, leaving any earlier active namespace in place.
     */
    public void addNamespace(Namespace ns)
    {
        if (ns != null && ns.isActive())
        {
            activeNamespace = ns;
        }
    }

    public Namespace getActiveNamespace()
    {
        return activeNamespace;
    }

    public void clearActiveNamespace()
    {
        activeNamespace = null;
    }

    /**
     * When no namespace is active here, the answer comes from the parent's getActiveNamespace, and
     * null if there is no parent.
     */
    public String getNamespaceURI()
    {
        if (activeNamespace != null)
        {
            return activeNamespace.getURI();
        }
        if (parent == null)
        {
            return null;
        }
        Namespace ns = parent.getActiveNamespace();
        if (ns != null)
        {
            return ns.getURI();
        }
        return null;
    }

    /**
     * This field's own prefix is returned as it is, but the parent's is used only when hasPrefix
     * reports one.
     */
    public String getNamespacePrefix()
    {
        if (activeNamespace != null)
        {
            return activeNamespace.getPrefix();
        }
        if (parent == null)
        {
            return null;
        }
        Namespace ns = parent.getActiveNamespace();
        if (ns != null && ns.hasPrefix())
        {
            return ns.getPrefix();
        }
        return null;
    }

    public boolean hasNamespace()
    {
        return getNamespaceURI() != null;
    }

    public boolean hasNamespacePrefix()
    {
        return getNamespacePrefix() != null;
    }

    public void setNamespaceDeclared(boolean declared)
    {
        this.namespaceDeclared = declared;
    }

    /**
     * Both conditions are needed, so a namespace that was added but not declared is not reported.
     */
    public Namespace getDeclaredNamespace()
    {
        if ((activeNamespace != null) && namespaceDeclared)
        {
            return activeNamespace;
        }
        return null;
    }

    /**
     * A declared namespace here settles the answer; otherwise the parent decides, so a parent must
     * be set when nothing is declared.
     */
    public boolean shouldWriteNamespacePrefix() throws MessageFormatException
    {
        if (getDeclaredNamespace() != null)
        {
            return true;
        }
        return parent.shouldWriteNamespacePrefix();
    }

    /**
     * Compares the active namespace with equals; otherwise the question goes to the parent.
     */
    public boolean isNamespaceInScope(Namespace ns)
    {
        if (activeNamespace != null && activeNamespace.equals(ns))
        {
            return true;
        }
        else
        {
            return parent.isNamespaceInScope(ns);
        }
    }

    /**
     * Matches the active namespace by URI; otherwise the parent resolves the URI.
     */
    public Namespace getNamespace(String uri)
    {
        Namespace returnSpace = null;
        if (activeNamespace != null && activeNamespace.getURI().equals(uri))
        {
            returnSpace = activeNamespace;
        }
        else
        {
            returnSpace = parent.getNamespace(uri);
        }
        return returnSpace;
    }

    /**
     * Widened to double before storing, so longs beyond 2^53 lose precision; 9007199254740993, for
     * example, is stored as 9007199254740992.
     */
    public void set(long value) throws DataTypeException
    {
        double val = value;
        set(val);
    }

    /**
     * A float widens to double exactly, so 0.1f is stored as 0.10000000149011612 rather than 0.1.
     */
    public void set(float value) throws DataTypeException
    {
        double val = value;
        set(val);
    }

    /**
     * Every int and short fits a double exactly, so these two overloads lose nothing.
     */
    public void set(int value) throws DataTypeException
    {
        double val = value;
        set(val);
    }

    public void set(short value) throws DataTypeException
    {
        double val = value;
        set(val);
    }

    /**
     * This and every typed accessor and setter below are rejected through
     * throwUnsupportedException, so the return after the call is never reached.
     */
    public org.apache.xmlbeans.XmlObject getXmlObject()
    {
        throwUnsupportedException("getXmlObject()");
        return null;
    }

    public org.apache.xmlbeans.XmlObject getEnum() throws DataTypeException
    {
        throwUnsupportedException("getEnum()");
        return null;
    }

    public boolean getBoolean() throws DataTypeException
    {
        throwUnsupportedException("getBoolean()");
        return false;
    }

    public long getLong() throws DataTypeException
    {
        throwUnsupportedException("getLong()");
        return 0;
    }

    public Calendar getCalendar() throws DataTypeException
    {
        throwUnsupportedException("getCalendar()");
        return null;
    }

    public BigInteger getBigInteger() throws DataTypeException
    {
        throwUnsupportedException("getBigInteger()");
        return null;
    }

    public BigDecimal getBigDecimal() throws DataTypeException
    {
        throwUnsupportedException("getBigDecimal()");
        return null;
    }

    public byte getByte() throws DataTypeException
    {
        throwUnsupportedException("getByte()");
        return 0;
    }

    public float getFloat() throws DataTypeException
    {
        throwUnsupportedException("getFloat()");
        return 0;
    }

    public int getInt() throws DataTypeException
    {
        throwUnsupportedException("getInt()");
        return 0;
    }

    public short getShort() throws DataTypeException
    {
        throwUnsupportedException("getShort()");
        return 0;
    }

    public void set(org.apache.xmlbeans.XmlObject field) throws DataTypeException
    {
        throwUnsupportedException("set(XmlObject field)");
    }

    public void set(boolean value) throws DataTypeException
    {
        throwUnsupportedException("set(boolean value)");
    }

    public void set(Calendar value) throws DataTypeException
    {
        throwUnsupportedException("set(Calendar value)");
    }

    public void set(BigDecimal value) throws DataTypeException
    {
        throwUnsupportedException("set(BigDecimal value)");
    }

    public void set(BigInteger value) throws DataTypeException
    {
        throwUnsupportedException("set(BigInteger value)");
    }

    public void set(byte value) throws DataTypeException
    {
        throwUnsupportedException("set(byte value)");
    }

    /**
     * Throws the unchecked UnsupportedOperationException, so callers are not made to catch it even
     * though the methods declare DataTypeException.
     */
    private void throwUnsupportedException(String methodName)
            throws UnsupportedOperationException
    {
        throw new UnsupportedOperationException("Method '" + methodName + "' is not supported on " +
                                                "a standard Meridian field, FieldImpl.");
    }

    /**
     * Creates the attribute map if needed, so the seven names registered there are always allowed.
     */
    public boolean isAttributeAllowed(String name)
    {
        checkAttrMapImpl();
        return attrMapImpl.isAttributeAllowed(name);
    }


}
