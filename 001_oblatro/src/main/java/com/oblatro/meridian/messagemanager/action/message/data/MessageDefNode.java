/*
 * Builds a tree of field definitions for one message and renders it for a client. The tree comes
 * either from a tagged field message, where each field is enriched from the DFD message that
 * AppConfig supplies, or from an XML schema that XMLBeans walks particle by particle. newMessage
 * creates the root and calls populateStructure. That method recurses into repeat blocks, hands XML
 * messages to populateSchemaStructure and navigateParticle, and then folds adjacent fields that
 * share an exclusiveId into choice nodes. Every node reaches shared state through getTopLevel: the
 * attribute map holding lockProcessing and dynamic Q2 qualifiers, the JavaScript-name lookup, and
 * the stored lock map. toXml, updateLockType and validateMustNotErrors walk a finished tree, so
 * they must run after population.
 */
package com.oblatro.meridian.messagemanager.action.message.data;

import com.google.common.collect.Maps;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.ResourceLoader;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.util.xmldata.QNameUtils;
import com.oblatro.meridian.messagemanager.util.xmldata.XmlFieldDisplayNames;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.message.RepeatBlockImpl;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MetaDataException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.xml.Namespace;
import com.oblatro.meridian.validation.swift.FieldValidator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.SchemaAnnotation;
import org.apache.xmlbeans.SchemaGlobalElement;
import org.apache.xmlbeans.SchemaLocalAttribute;
import org.apache.xmlbeans.SchemaLocalElement;
import org.apache.xmlbeans.SchemaParticle;
import org.apache.xmlbeans.SchemaProperty;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlAnySimpleType;

/**
 * One node of the definition tree. Its type is one of the five TYPE_ strings, it keeps its
 * children in order and links back to its parent, and the parentless root holds the state that all
 * nodes share.
 */
public class MessageDefNode {
    public static final Logger logger = Logger
	    .getLogger(MessageDefNode.class);
    public static final String _revision = "$Id: MessageDefNode.java,v 1.78 2014-09-16 13:06:01 devuser Exp $";
    /**
     * The constructor rejects any type other than these five strings. updateLockTypeRecursive and
     * validateMustNotErrors descend only into the topLevel, sequence and choice nodes.
     */
    public static final String TYPE_TOPLEVEL = "topLevel";
    public static final String TYPE_SEQUENCE = "sequence";
    public static final String TYPE_ELEMENT = "element";
    public static final String TYPE_CHOICE = "choice";
    public static final String TYPE_ATTRIBUTE = "attribute";

    /**
     * Display-type names that setFieldProperties and the schema setters compare against. toXml
     * copies them unchanged into the displayType attribute.
     */
    public static final String DISPLAYTYPE_CCHARACTERSET = "CCharacterSet";
    public static final String DISPLAYTYPE_SACHARACTERSET = "SACharacterSet";
    public static final String DISPLAYTYPE_SCCHARACTERSET = "SCCharacterSet";

    public static final String DISPLAYTYPE_XCHARACTERSET = "XCharacterSet";
    public static final String DISPLAYTYPE_ZCHARACTERSET = "ZCharacterSet";
    public static final String DISPLAYTYPE_IBEICHARACTERSET = "IBEICharacterSet";

    public static final String DISPLAYTYPE_BEICHARACTERSET1 = "BEICharacterSet1";
    public static final String DISPLAYTYPE_BEICHARACTERSET2 = "BEICharacterSet2";
    public static final String DISPLAYTYPE_SWIFTAMOUNT = "SwiftAmount";
    public static final String DISPLAYTYPE_SWIFTRATE = "SwiftRate";
    public static final String DISPLAYTYPE_BOOLEAN = "boolean";
    public static final String DISPLAYTYPE_YESNO = "yesno";

    public static final String DISPLAYTYPE_SWIFTINDICATOR = "SwiftIndicator";

    public static final String DISPLAYTYPE_SWIFTMULTILINE = "SwiftMultiLine";
    public static final String DISPLAYTYPE_SWIFTDATE = "SwiftDate";
    public static final String DISPLAYTYPE_SWIFTDATECURRENCYAMOUNT = "SwiftDateCurrencyAmount";
    public static final String DISPLAYTYPE_SWIFTCURRENCYAMOUNT = "SwiftCurrencyAmount";
    public static final String DISPLAYTYPE_SWIFTADDRESSA = "SwiftAddressA";
    public static final String DISPLAYTYPE_SWIFTADDRESSB = "SwiftAddressB";
    public static final String DISPLAYTYPE_SWIFTADDRESSC = "SwiftAddressC";
    public static final String DISPLAYTYPE_SWIFTADDRESSD = "SwiftAddressD";
    public static final String DISPLAYTYPE_SWIFTADDRESSF = "SwiftAddressF";
    public static final String DISPLAYTYPE_SWIFTADDRESSJ = "SwiftAddressJ";
    public static final String DISPLAYTYPE_SWIFTADDRESSK = "SwiftAddressK";
    public static final String DISPLAYTYPE_FREEFORMTEXT = "FreeFormText";
    public static final String DISPLAYTYPE_ACCOUNDIDENTIFICATION = "AccountIdentification";

    /**
     * Name given to a choice particle that has none. buildXPath skips nodes with this name, so an
     * unnamed choice adds no step to a field's XPath.
     */
    public static final String DEFAULT_CHOICE_ELEM_NAME = "NO_NAME_CHOICE_ELEM";

    // Any non-blank string allowed
    public static final String DISPLAYTYPE_ANY_STRING = "\\S+.*";

    // Swift Code type (ISO15022)
    public final static String DISPLAYTYPE_SWIFTTIME = "SwiftTime";
    public final static String DISPLAYTYPE_SWIFTSTATEMENTLINE = "SwiftStatementLine";
    public final static String DISPLAYTYPE_SWIFTDATETIME = "SwiftDateTime";
    public final static String DISPLAYTYPE_SWIFTCODE = "SwiftCode";

    // Schema Types

    public final static String DISPLAYTYPE_ISOAMOUNT = "ISOAmount";
    public static final String DISPLAYTYPE_ISO15022 = "ISO15022";

    public static final String DISPLAYTYPE_DEALPRICE = "DealPrice";

    public static final String DISPLAYTYPE_FREETEXT = "FREETEXT";
    public static final String DISPLAYTYPE_FIXEDTEXT = "FixedText";

    /** This field must not be used (fails validation if present) */
    public static final String DISPLAYTYPE_MUSTNOT = "MustNot";

    /**
     * This field is locked, its value cannot be modified, and cannot be updated
     * using an update message
     */
    public static final String DISPLAYTYPE_IMMUTABLE = "Immutable";

    /**
     * Lock levels run from 0 to 3, and setLockType throws IllegalArgumentException for any value
     * outside that range.
     */
    public static final int LOCKTYPE_MUSTNOT = 0;

    /**
     * The default lockType if no other is set.
     */
    public static final int LOCKTYPE_MAY = 1;
    public static final int LOCKTYPE_MUST = 2; // generally means "mandatory"
    public static final int LOCKTYPE_LOCKEDVALUE = 3; // generally means
    // "fixedText"

    public static final String LOCKTYPE_MUSTNOT_S = String
	    .valueOf(LOCKTYPE_MUSTNOT);
    public static final String LOCKTYPE_MAY_S = String.valueOf(LOCKTYPE_MAY);
    public static final String LOCKTYPE_MUST_S = String.valueOf(LOCKTYPE_MUST);
    public static final String LOCKTYPE_LOCKEDVALUE_S = String
	    .valueOf(LOCKTYPE_LOCKEDVALUE);

    /**
     * Modes passed down through population. CREATE turns a MUSTNOT lock into the MustNot display
     * type. MODIFY turns locked or MUSTNOT fields into Immutable and MUST fields into mandatory.
     * NONE changes nothing.
     */
    public static final int LOCKPROCESSING_NONE = 0;
    public static final int LOCKPROCESSING_CREATE = 1;
    public static final int LOCKPROCESSING_MODIFY = 2;
    /**
     * getXPath puts this prefix in front of each namespace URI it declares before the path.
     */
    public static final String XPATH_DECLARE_NAMESPACE = "declare namespace ";

    /**
     * Only the root's map is ever read or written. setTopLevelAttribute creates it on first use
     * and accepts only the dynamicQualifiers and lockProcessing keys, so it stays null until one
     * of those is set.
     */
    private Map<String, Object> attributeMap = null;
    private MessageDefNode parentElement = null;
    private boolean schemaBased = false;
    private String name;
    private String displayName;
    /**
     * The name with every dot turned into an underscore. The constructor and setName keep it in
     * step with name.
     */
    private String javascriptName;
    private String type;
    private String value;
    private String sequence;
    private List<MessageDefNode> children;
    private String tag = "";
    private String fixedText = "";
    private String displayType = "";
    private String schemaDisplayType = "";
    private String displayTypeExtended = "";
    private String validationArguments = "";
    private String validationArguments2 = "";
    private String validationClassName = "";
    private String qualifiers = "";
    private String qualifiers2 = "";
    private String qualifiers3 = "";
    private String regularExpression = "";
    private String extendedRegularExpression = "";
    /**
     * Parsed component form of the field's format. It is read by toXml for ISO15022 leaves and by
     * getFirstIsoInputField, and it stays null until a setter or toXml's fixedText fallback fills
     * it.
     */
    DisplayFormat displayFormat;

    private String swiftFormat;
    private String schemaEnumerations;
    private String inputRepairFormat;
    /**
     * Set by setQualifiers2 when the Q2 list is a filename= reference. toXml then emits
     * hasDynamicQ2 and builds the Q2 list from dynamicQualifierMap.
     */
    private boolean isDynamicQualifier2 = false;
    /**
     * Maps each Q1 value to its raw comma-separated Q2 string. The same map object is cached per
     * resource filename on the root, so fields that name the same file share one parsed copy.
     */
    private Map dynamicQualifierMap = null;
    private String fieldDescription;

    private String displayPickerType = "";

    /**
     * Both bounds stay null unless a setter or the schema path assigns them. toXml omits the
     * attributes while they are null, but getMaxOccurs and getMinOccurs call intValue and so need
     * them set.
     */
    private BigInteger maxOccurs;
    private BigInteger minOccurs;

    private String displayControlType = "";

    private String fieldHelpText = "";
    private String exclusiveId = "";
    private String mandatory = "";
    /**
     * Starts at MAY, which applyLockProcessing and the lock checks treat as unrestricted.
     */
    private int lockType = LOCKTYPE_MAY;
    private boolean ableToStoreValue = false;
    private boolean containsValue = false;
    private boolean firstAttribute = false;
    private boolean lastAttribute = false;
    /**
     * Sentinel lengths that toXml writes as attributes. For schema fields,
     * setSchemaFieldLengthProperties replaces them with facet values or its defaults of 1 and 16.
     */
    private int minLength = -1;
    private int maxLength = 9999;
    private boolean enumerationField = false;
    private boolean complexType = false;

    /**
     * Counter kept on the node that receives a choice's children, and used to number those
     * children's exclusiveIds. A complex child takes the value after incrementing and a simple
     * child the value before it, so from -1 a simple child gets "-1" and the counter moves to 0.
     */
    private int exclusiveChoiceId = -1;

    /**
     * Lock map most recently applied by updateLockTypeRecursive. It is stored only on the root,
     * and updateLockType compares against it to skip reapplying an equal map.
     */
    private HashMap<String, String> lockInformation;
    /**
     * Static and so shared by every tree in the JVM. newMessage creates it on its first call,
     * using that caller's User, and never replaces it.
     */
    private static XmlFieldDisplayNames xmlFieldDisplayNames = null;
    /**
     * Appended once per recursion level in navigateParticle, only to indent debug log lines.
     */
    private static String indentUnit = "--";
    private String namespaceURI;
    private String namespacePrefix;
    private List<Namespace> namespaces;

    /**
     * Only the root's map is used. saveJsNameToName keeps the first real name registered for a
     * JavaScript name, so later nodes whose names differ only by dots versus underscores do not
     * overwrite it.
     */
    private Map<String, String> jsNamesToNames = Maps.newHashMap();

    public boolean isQ2Dynamic() {
	return isDynamicQualifier2;
    }

    public String getName() {
	return name;
    }

    public String getDisplayName() {
	return displayName;
    }

    public String getJavascriptName() {
	return javascriptName;
    }

    public String getType() {
	return type;
    }

    public String getValue() {
	return value;
    }

    public String getSequence() {
	return sequence;
    }

    public List<MessageDefNode> getChildren() {
	return children;
    }

    public String getTag() {
	return tag;
    }

    public String getFixedText() {
	return fixedText;
    }

    public String getDisplayType() {
	return displayType;
    }

    public String getSchemaDisplayType() {
	return schemaDisplayType;
    }

    public String getDisplayTypeExtended() {
	return displayTypeExtended;
    }

    public String getValidationArguments() {
	return validationArguments;
    }

    public String getValidationArguments2() {
	return validationArguments2;
    }

    public String getValidationClassName() {
	return validationClassName;
    }

    public String getExclusiveId() {
	return exclusiveId;
    }

    public String getMandatory() {
	return mandatory;
    }

    public String getQualifiers() {
	return qualifiers;
    }

    public String getQualifiers2() {
	return qualifiers2;
    }

    public String getQualifiers3() {
	return qualifiers3;
    }

    public String getRegularExpression() {
	return regularExpression;
    }

    public String getExtendedRegularExpression() {
	return extendedRegularExpression;
    }

    public MessageDefNode getParentElement() {
	return parentElement;
    }

    public DisplayFormat getDisplayFormat() {
	return displayFormat;
    }

    public String getSwiftFormat() {
	return swiftFormat;
    }

    public String getSchemaEnumerations() {
	return schemaEnumerations;
    }

    public String getInputRepairFormat() {
	return inputRepairFormat;
    }

    public int getLockType() {
	return lockType;
    }

    public String getFieldDescription() {
	return fieldDescription;
    }

    public String getDisplayPickerType() {
	return displayPickerType;
    }

    /**
     * Narrows the BigInteger with intValue, so values beyond int range lose their high bits, and a
     * null field throws.
     */
    public int getMaxOccurs() {
	return maxOccurs.intValue();
    }

    public int getMinOccurs() {
	return minOccurs.intValue();
    }

    public String getDisplayControlType() {
	return displayControlType;
    }

    public boolean isComplexType() {
	return complexType;
    }

    public int getExclusiveChoiceId() {
	return exclusiveChoiceId;
    }

    public String getFieldHelpText() {
	return fieldHelpText;
    }

    String getNamespaceURI() {
	return namespaceURI;
    }

    String getNamespacePrefix() {
	return namespacePrefix;
    }

    public boolean isAbleToStoreValue() {
	return ableToStoreValue;
    }

    public boolean getContainsValue() {
	return containsValue;
    }

    public boolean isFirstAttribute() {
	return firstAttribute;
    }

    public boolean isLastAttribute() {
	return lastAttribute;
    }

    public boolean isSchemaBased() {
	return schemaBased;
    }

    public void setValue(String value) {
	this.value = value;
    }

    public void setSequence(String sequence) {
	this.sequence = sequence;
    }

    /**
     * Recomputes the JavaScript name as well. Unlike the constructor, it does not record the new
     * pair in the root's lookup map.
     */
    public void setName(String name) {
	this.name = name;
	this.javascriptName = replaceDots(name);
    }

    /**
     * Also resets the child's parent. A node built with one parent and then added under another,
     * as in navigateParticle's simple-content case, ends up pointing at its new owner.
     */
    public void addChild(MessageDefNode element) {

	children.add(element);

	// set the parent of the child element to be this
	element.setParentElement(this);
    }

    public void setTag(String tag) {
	this.tag = tag;
    }

    public void setFixedText(String fixedText) {
	this.fixedText = fixedText;
    }

    public void setDisplayType(String displayType) {
	this.displayType = displayType;
    }

    public void setDisplayTypeExtended(String displayTypeExtended) {
	this.displayTypeExtended = displayTypeExtended;
    }

    public void setValidationArguments(String validationArguments) {
	this.validationArguments = validationArguments;
    }

    public void setValidationArguments2(String validationArguments2) {
	this.validationArguments2 = validationArguments2;
    }

    public void setValidationClassName(String validationClassName) {
	this.validationClassName = validationClassName;
    }

    public void setExclusiveId(String exclusiveId) {
	this.exclusiveId = exclusiveId;
    }

    public void setMandatory(String mandatory) {
	this.mandatory = mandatory;
    }

    public void setQualifiers(String qualifiers) {
	this.qualifiers = qualifiers;
    }

    public void setQualifiers3(String qualifiers3) {
	this.qualifiers3 = qualifiers3;
    }

    public void setRegularExpression(String regularExpression) {
	this.regularExpression = regularExpression;
    }

    public void setExtendedRegularExpression(String extendedRegularExpression) {
	this.extendedRegularExpression = extendedRegularExpression;
    }

    public void setParentElement(MessageDefNode parentElement) {
	this.parentElement = parentElement;
    }

    public void setDisplayFormat(DisplayFormat displayFormat) {
	this.displayFormat = displayFormat;
    }

    public void setSwiftFormat(String swiftFieldFormat) {
	this.swiftFormat = swiftFieldFormat;
    }

    public void setSchemaEnumerations(String schemaEnumerations) {
	this.schemaEnumerations = schemaEnumerations;
    }

    public void setInputRepairFormat(String inputRepairFormat) {
	this.inputRepairFormat = inputRepairFormat;
    }

    /**
     * Validates against the 0 to 3 range, so a lock value parsed from external data fails here
     * rather than being stored.
     */
    public void setLockType(int lockType) {
	if (lockType < LOCKTYPE_MUSTNOT || lockType > LOCKTYPE_LOCKEDVALUE) {
	    throw new IllegalArgumentException("Invalid lockType value '"
		    + lockType + "'");
	}

	this.lockType = lockType;
    }

    public void setFieldDescription(String fieldDescription) {
	this.fieldDescription = fieldDescription;
    }

    public void setDisplayPickerType(String displayPickerType) {
	this.displayPickerType = displayPickerType;
    }

    public void setDisplayControlType(String displayControlType) {
	this.displayControlType = displayControlType;
    }

    public void setMaxOccurs(int maxOccurs) {
	this.maxOccurs = BigInteger.valueOf(maxOccurs);
    }

    public void setMinOccurs(int minOccurs) {
	this.minOccurs = BigInteger.valueOf(minOccurs);
    }

    public void setMaxOccurs(BigInteger maxOccurs) {
	this.maxOccurs = maxOccurs;
    }

    public void setMinOccurs(BigInteger minOccurs) {
	this.minOccurs = minOccurs;
    }

    /**
     * Takes a Boolean, so passing null throws on unboxing.
     */
    public void setComplexType(Boolean complexType) {
	this.complexType = complexType;
    }

    public void setExclusiveChoiceId(int exclusiveChoiceId) {
	this.exclusiveChoiceId = exclusiveChoiceId;
    }

    public void setFieldHelpText(String fieldHelpText) {
	this.fieldHelpText = fieldHelpText;
    }

    public void setAbleToStoreValue(boolean ableToStoreValue) {
	this.ableToStoreValue = ableToStoreValue;
    }

    public void setContainsValue(boolean containsValue) {
	this.containsValue = containsValue;
    }

    public void setFirstAttribute(boolean firstAttribute) {
	this.firstAttribute = firstAttribute;
    }

    public void setLastAttribute(boolean lastAttribute) {
	this.lastAttribute = lastAttribute;
    }

    public Iterator<MessageDefNode> iterator() {
	return children.iterator();
    }

    /**
     * Writes into the root's map rather than this node's. It must therefore run only after
     * parentElement is set, which is why the constructor assigns the parent before calling it.
     */
    private void saveJsNameToName(String jsName, String realName) {
	if (!getTopLevel().jsNamesToNames.containsKey(jsName)) {
	    getTopLevel().jsNamesToNames.put(jsName, realName);
	}
    }

    /**
     * Returns the input unchanged when no node registered it, so plain names pass straight
     * through.
     */
    public String lookupNameFromJsName(String jsName) {
	if (getTopLevel().jsNamesToNames.containsKey(jsName)) {
	    return getTopLevel().jsNamesToNames.get(jsName);
	} else {
	    return jsName;
	}
    }

    /**
     * Maps a client-side field name back to a base field name: first through the JavaScript-name
     * lookup, then Text.stripDashNumberEnd, then removal of one trailing _datetime and then one
     * trailing _time. For example "Settle_datetime" becomes "Settle".
     */
    public String getProperNameForField(String fieldName) {
	String initName = this.lookupNameFromJsName(fieldName);
	String properName = Text.stripDashNumberEnd(initName);
	properName = removeSuffix(properName, "_datetime");
	properName = removeSuffix(properName, "_time");

	return properName;
    }

    /**
     * Removes at most one copy of the suffix. Because the string ends with it, lastIndexOf finds
     * that last copy, so "a_time_time" becomes "a_time".
     */
    private String removeSuffix(String str, final String suffix) {
	String retStr;

	if (str.endsWith(suffix)) {
	    retStr = str.substring(0, str.lastIndexOf(suffix));
	} else {
	    retStr = str;
	}

	return retStr;
    }

    public void setQualifiers2(String qualifiers2) {
	// Q2 is a comma-separated string of possible Q2 values; a value of
	// 'filename=...' loads the possible Q2 values for each Q1 from that
	// resource
	this.qualifiers2 = qualifiers2;
	// With a filename= value the Q2 choices depend on the Q1 value. The resource is read once per
	// tree and cached on the root under its filename.
	if (qualifiers2.startsWith("filename=")) {
	    logger.debug("Field '" + getFullName() + "' has dynamic qualifiers");
	    isDynamicQualifier2 = true;

	    // Skips the nine characters of "filename=", so "filename=q2.txt" yields "q2.txt".
	    String filename = qualifiers2.substring(9);

	    // Not that nice; tag the additional information along with the top
	    // level node
	    Map dynamicQualifiers = (Map) getTopLevelAttribute("dynamicQualifiers");
	    if (dynamicQualifiers == null) {
		dynamicQualifiers = new HashMap();
		setTopLevelAttribute("dynamicQualifiers", dynamicQualifiers);
	    }

	    dynamicQualifierMap = (Map) dynamicQualifiers.get(filename);
	    if (dynamicQualifierMap == null) {
		dynamicQualifierMap = new HashMap();

		// Read the data in
		BufferedReader bfr;

		logger.debug("Reading '" + filename + "'");

		// The resource is resolved through FieldValidator's class loader. A missing resource fails
		// immediately with the field's full name in the message.
		InputStream inputStream = ResourceLoader.getInstance()
			.getResourceAsStream(filename,
				FieldValidator.class.getClassLoader());
		if (inputStream == null) {
		    throw new IllegalStateException(
			    "Could not find resource '/" + filename
				    + "' for field '" + getFullName() + "'");
		}

		bfr = new BufferedReader(new InputStreamReader(inputStream));

		String line1;
		try {
		    line1 = bfr.readLine();
		    while (line1 != null) {
			// Each Q1= line must be followed directly by a Q2= line. Lines that do not start with
			// Q1= are skipped, so blank lines and other text between pairs are ignored.
			if (line1.startsWith("Q1=")) {
			    String q1Value = line1.substring(3);
			    // Reading the Q2 line here consumes it, so the readLine at the bottom of the loop
			    // moves on to the line after the pair.
			    String line2 = bfr.readLine(); // |Q2=| Comma
							   // separated values
			    if (line2 == null || !line2.startsWith("Q2=")) {
				throw new IllegalStateException("subQualifier '"
					+ q1Value + "' from resource '"
					+ filename + "' for field '"
					+ getFullName()
					+ "' is invalid: Q1 not followed by Q2"
					+ " (found line '" + line1
					+ "' followed by '" + line2 + "')");
			    }

			    // Check we can parse the line correctly
			    try {
				// The parse only checks that the list is valid CSV. The raw text after "Q2=" is
				// what gets stored, and toXml parses it again later.
				Text.parseCsv(line2.substring(3));
				dynamicQualifierMap.put(q1Value,
					line2.substring(3));
			    } catch (ParseException pe) {
				throw (IllegalStateException) new IllegalStateException(
					"subQualifier '" + q1Value
						+ "' from resource '"
						+ filename
						+ "' for field '"
						+ getFullName()
						+ "' is invalid: Q2 not"
						+ " a comma-separated list")
					.initCause(pe);
			    }
			}

			line1 = bfr.readLine();
		    }
		} catch (IOException ioe) {
		    throw (IllegalStateException) new IllegalStateException(
			    "Error reading resource '" + filename + "'")
			    .initCause(ioe);
		} finally {
		    // Closes in finally so the stream is released on every exit, including the exceptions
		    // thrown above. An error while closing is discarded so it cannot replace the original
		    // failure.
		    try {
			bfr.close();
		    } catch (final IOException e) {
		    }
		}

		// The map is cached only after the whole file has been read. A failed read therefore
		// leaves nothing in the cache, and the next field that names the file tries again.
		dynamicQualifiers.put(filename, dynamicQualifierMap);
	    }

	}

	this.qualifiers2 = qualifiers2;
    }

    /**
     * Private: nodes are created only by the factory and population methods. The type check runs
     * before any state is set.
     */
    private MessageDefNode(String name, String displayName, String type,
	    MessageDefNode parentElement, boolean isSchema) {
	if (!(type.equals(TYPE_CHOICE) || type.equals(TYPE_SEQUENCE)
		|| type.equals(TYPE_ELEMENT) || type.equals(TYPE_ATTRIBUTE) || type
		.equals(TYPE_TOPLEVEL))) {
	    throw new IllegalArgumentException("Invalid message type '" + type
		    + "' (name='" + name + "')");
	}

    this.name = name;
    this.displayName = displayName;
    this.javascriptName = replaceDots(name);
	this.type = type;
	this.parentElement = parentElement;
	this.schemaBased = isSchema;

    // Registers this node's name with the root's lookup map. For the root itself, getTopLevel is
    // the node being built, because its parent is null.
    saveJsNameToName(this.javascriptName, name);
	this.children = new ArrayList<MessageDefNode>();
    }

    /**
     * Sets the mandatory flag automatically based on lockType. This changes the node's own state:
     * under "createFromTemplate", a MUST lock makes the field mandatory; a LOCKEDVALUE lock also
     * turns it into fixed text equal to its current value. The client's structure (toXml) and the
     * message data read from the template's message (MessageDataNode) apply it.
     */
    void applyLockProcessing() {
	String lockProcessing = (String) getTopLevelAttribute("lockProcessing");
	// Only the "createFromTemplate" mode changes the node. MUSTNOT and MAY locks are left
	// unchanged.
	if (lockProcessing != null
		&& lockProcessing.equals("createFromTemplate")) {
	    if (lockType != LOCKTYPE_MUSTNOT && lockType != LOCKTYPE_MAY) {
		if (lockType == LOCKTYPE_MUST) {
		    mandatory = "M";
		} else if (lockType == LOCKTYPE_LOCKEDVALUE) {
		    mandatory = "M";
		    displayType = "FixedText";
		    // Copies whatever value holds at the moment toXml runs, so the value must already be
		    // set on the node before rendering.
		    fixedText = value;
		}
	    }
	}
    }

    /**
     * Renders this node and its subtree as one XML string and recurses through the children. Each
     * call also runs applyLockProcessing and may create displayFormat, so rendering changes node
     * state.
     */
    public String toXml() {
	// Exclude element fields without a tag
	if (type.equals(TYPE_ELEMENT) && tag.equals("")) {
	    return "";
	}

	String xml = "";

	// Only the root wraps the output in topLevelMessage and adds the lockProcessing mode and the
	// cached dynamic-qualifier resources.
	if (this.getParentElement() == null) {
	    xml = "<topLevelMessage>";

	    xml += "<lockProcessing>"
		    + Text.strDefault(
			    (String) getTopLevelAttribute("lockProcessing"), "")
		    + "</lockProcessing>";
	    Map dynamicQualifiers = (Map) getTopLevelAttribute("dynamicQualifiers");
	    xml += "<dynamicQualifiers>\n";
	    if (dynamicQualifiers != null) {
		for (Iterator i = dynamicQualifiers.entrySet().iterator(); i
			.hasNext();) {
		    Map.Entry entry = (Map.Entry) i.next();
		    String filename = (String) entry.getKey();
		    Map qualifierMap = (Map) dynamicQualifiers.get(filename);
		    // One resource element per cached file, with one attribute per Q1 key holding that
		    // key's raw Q2 list.
		    xml += "<resource filename=\"" + filename + "\" \n";
		    for (Iterator j = qualifierMap.keySet().iterator(); j
			    .hasNext();) {
			String q1 = (String) j.next();
			xml += q1 + "=\"" + qualifierMap.get(q1) + "\" ";
		    }
		    xml += "/>\n";
		}
	    }

	    xml += "</dynamicQualifiers>";
	}

	applyLockProcessing();

	// Prefixes the description with the sequence. Sequence "B" and description "Trade date" give
	// "Seq B Trade date".
	String fieldDesc = Text.isBlank(sequence) ? fieldDescription : "Seq "
		+ sequence + " " + fieldDescription;
	if (type.equals(TYPE_ELEMENT) || type.equals(TYPE_ATTRIBUTE)) {
	    // Swift field
	    String schemaRegExp = Text.replaceString(swiftFormat, "-", "\\-");
	    schemaRegExp = Text.replaceString(schemaRegExp, "+", "\\+");

	    // Leaf and attribute nodes carry the full set of field attributes. Group and choice nodes
	    // get a shorter tag that adds hasChoice, occurrence bounds and complexType. In both cases
	    // the opening tag stays unclosed so that the steps below can append more attributes.
	    xml += "<element name=\"" + Text.escapeHtml(name) + "\" "
		    + "javascriptName=\"" + Text.escapeHtml(javascriptName)
		    + "\" " + "fieldDescription=\""
		    + Text.escapeHtml(fieldDesc) + "\" " + "helpText=\""
		    + Text.escapeHtml(fieldHelpText) + "\" " + "type=\""
		    + Text.escapeHtml(type) + "\" " + "swiftTag=\""
		    + Text.escapeHtml(tag) + "\" " + "swiftFormat=\""
		    + Text.escapeNewLine(Text.escapeHtml(swiftFormat)) + "\" "
		    + "schemaRegExp=\""
		    + Text.escapeNewLine(Text.escapeHtml(schemaRegExp)) + "\" "
		    + "schemaEnumerations=\""
		    + Text.escapeHtml(schemaEnumerations) + "\" "
		    + "sequence=\"" + Text.escapeHtml(sequence) + "\" "
		    + "displayType=\"" + Text.escapeHtml(displayType) + "\" "
		    + "displayTypeExtended=\""
		    + Text.escapeHtml(displayTypeExtended) + "\" "
		    + "validationArguments=\""
		    + Text.escapeHtml(validationArguments) + "\" "
		    + "inputRepairFormat=\""
		    + Text.escapeHtml(inputRepairFormat) + "\" " + "mandatory=\""
		    + Text.escapeHtml(mandatory) + "\" " + "exclusiveId=\""
		    + Text.escapeHtml(exclusiveId) + "\" " + "fixedText=\""
		    + Text.escapeHtml(fixedText) + "\" " + "isSchema=\""
		    + schemaBased + "\" " + "displayPickerType=\""
		    + Text.escapeHtml(displayPickerType) + "\" "
		    + "maxLength=\"" + maxLength + "\" minLength=\"" + minLength
		    + "\" ";

	} else {
	    // Swift Group / choice element
	    xml += "<element name=\"" + Text.escapeHtml(name) + "\" "
		    + "displayName=\"" + Text.escapeHtml(displayName) + "\" "
		    + "helpText=\"" + Text.escapeHtml(fieldHelpText) + "\" "
		    + "javascriptName=\"" + Text.escapeHtml(javascriptName)
		    + "\" " + "displayType=\"" + Text.escapeHtml(displayType)
		    + "\" " + "displayTypeExtended=\""
		    + Text.escapeHtml(displayTypeExtended) + "\" " + "type=\""
		    + Text.escapeHtml(type) + "\" " + "mandatory=\""
		    + Text.escapeHtml(mandatory) + "\" " + "exclusiveId=\""
		    + Text.escapeHtml(exclusiveId) + "\" "
		    + (exclusiveId == null || exclusiveId.equals("-1")
			    || exclusiveId.equals("") ? "" : "hasChoice=\"true\" ")
		    + (minOccurs == null ? "" : "minOccurs=\"" + minOccurs
			    + "\" ")
		    + (maxOccurs == null ? "" : "maxOccurs=\"" + maxOccurs
			    + "\" ") + (complexType ? "complexType=\"true\" " : "")
		    + (type == "choice" ? "hasChoice=\"true\" " : "");
	}

	// Only ISO15022 leaves get nested iso children. Other leaves close as empty elements, and
	// non-leaves recurse into their children.
	if (children == null || children.size() == 0) {
	    if (displayType.equals(DISPLAYTYPE_ISO15022)) {
		// With no parsed format, an ISO15022 leaf falls back to its fixedText anchored as "^...$".
		// The result is stored on the node, so later renders reuse it.
		if (displayFormat == null) {
		    if (fixedText == null) {
			throw new IllegalStateException("Field '"
				+ getFullName()
				+ "': All ISO15022 fields must contain "
				+ "displayFormat or fixedText (possibly missing "
				+ "ValidationArguments in repository)");
		    }

		    displayFormat = new DisplayFormat("^" + fixedText + "$", true);
		}

		Map dynamicQualifiers = (Map) getTopLevelAttribute("dynamicQualifiers");

		// An "(OR)" in the masked regex tells the client that the field offers alternative
		// formats.
		if (displayFormat.getRegexString().indexOf("(OR)") != -1) {
		    xml += "hasChoice=\"true\" ";
		}

		xml += ">";

		// One iso element per format component. Widths, height and maxLength are written only when
		// they are not -1.
		for (Iterator i = displayFormat.getComponents().iterator(); i
			.hasNext();) {
		    DisplayFormat.Component dfc = (DisplayFormat.Component) i
			    .next();

		    xml += "<iso type=\""
			    + dfc.type
			    + "\" "
			    + (dfc.minWidth == -1 ? "" : "minWidth=\""
				    + dfc.minWidth + "\" ")
			    + (dfc.maxWidth == -1 ? "" : "maxWidth=\""
				    + dfc.maxWidth + "\" ")
			    + (dfc.height == -1 ? "" : "height=\"" + dfc.height
				    + "\" ")
			    + (dfc.maxLength == -1 ? "" : "maxLength=\""
				    + dfc.maxLength + "\" ")
			    + (Text.isBlank(dfc.extra) ? "" : "extra=\""
				    + dfc.extra + "\" ");

		    // A Q1 component requires a qualifier list, otherwise rendering fails. For a dynamic
		    // field it also passes the resource filename so the client can look up the Q2 values.
		    if (dfc.type.equals("Q1")) {
			if (dynamicQualifierMap != null) {
			    xml += "hasDynamicQ2=\""
				    + qualifiers2.substring(9) + "\" ";
			}

			if (Text.isBlank(qualifiers)) {
			    throw new IllegalStateException(
				    "Field '"
					    + getFullName()
					    + "': Q1 in regular expression without"
					    + " qualifiers specified (regex='"
					    + displayFormat
						    .getOriginalRegexString()
					    + "', maskedRegex='"
					    + displayFormat
						    .getRegexString() + "'");
			}

			xml += "qualifiers=\"" + Text.escapeHtml(qualifiers)
				+ "\" ";
		    } else if (dfc.type.equals("Q2")) {
			if (Text.isBlank(qualifiers2)) {
			    throw new IllegalStateException(
				    "Field '"
					    + getFullName()
					    + "': Q2 in regular expression without"
					    + " qualifiers specified (regex='"
					    + displayFormat
						    .getOriginalRegexString()
					    + "', maskedRegex='"
					    + displayFormat
						    .getRegexString() + "'");
			}

			// For a dynamic field, the Q2 list is the union of the Q2 lists of every allowed Q1.
			// With qualifiers "A,B", A mapped to "X,Y" and B to "Y,Z", the output holds X, Y and Z
			// once each, in HashSet order. A Q1 without a mapping fails the render.
			if (dynamicQualifierMap != null) {
			    try {
				List q1s = Text.parseCsv(qualifiers);
				Set q2s = new HashSet();
				for (Iterator j = q1s.iterator(); j.hasNext();) {
			    String q1 = (String) j.next();
				    String q2 = (String) dynamicQualifierMap.get(q1);
				    if (q2 == null) {
					throw new IllegalStateException(
						"Field '" + getFullName()
							+ "': Q1='" + q1
							+ "' has no corresponding q2");
				    }
				    q2s.addAll(Text.parseCsv(q2));
				}

				xml += "qualifiers2=\""
					+ Text.join(q2s, ",") + "\" ";
			    } catch (Exception e) {
				throw (IllegalStateException) new IllegalStateException(
					"Error creating complete qualifier2 list")
					.initCause(e);
			    }
			} else {
			    xml += "qualifiers2=\""
				    + Text.escapeHtml(qualifiers2) + "\" ";
			}
		    } else if (dfc.type.equals("Q3")) {
			if (Text.isBlank(qualifiers3)) {
			    throw new IllegalStateException(
				    "Field '"
					    + getFullName()
					    + "': Q3 in regular expression without"
					    + " qualifiers specified (regex='"
					    + displayFormat
						    .getOriginalRegexString()
					    + "', maskedRegex='"
					    + displayFormat
						    .getRegexString() + "'");
			}

			xml += "qualifiers3=\"" + Text.escapeHtml(qualifiers3)
				+ "\" ";
		    }

		    xml += "/>";
		}

		xml += "</element>";
	    } else {
		xml += "/>\n";
	    }
	} else {
	    // Containers render their children in list order, which is the order the population step
	    // left them in.
	    xml += ">";

	    for (Iterator i = children.iterator(); i.hasNext();) {
		xml += ((MessageDefNode) i.next()).toXml();
	    }

	    xml += "</element>\n";
	}

	if (this.getParentElement() == null) {
	    xml += "</topLevelMessage>";
	}

	return xml;
    }

    /**
     * Maps the repeat block's mandatory flag to "M" or "O". Further population steps may still
     * override it.
     */
    private void setRepeatBlockProperties(RepeatBlock repeatBlock) {
	setMandatory(repeatBlock.isMandatory() ? "M" : "O");
    }

    /**
     * Returns "" both when the key is absent and when reading it throws. Callers treat a blank
     * result as "leave the current value".
     */
    private static String getMetaDataWithoutExceptions(Field field, String key) {
	if (field.containsMetaData(key)) {
	    try {
		return field.getMetaData(key);
	    } catch (MessageException e) {
		return "";
	    }
	}

	return "";
    }

    /**
     * Maps an XML schema type to a display-type name. Derived types recurse to their base until a
     * built-in code is reached, so a restriction of xs:int ends up as ISOAmount.
     */
    private String convertSchemaToSwift(SchemaType type) {
	String typeString;

	switch (type.getBuiltinTypeCode()) {
	case (SchemaType.BTC_NOT_BUILTIN):
	    typeString = convertSchemaToSwift(type.getBaseType());
	    break;
	case (SchemaType.BTC_ANY_TYPE):
	    typeString = DISPLAYTYPE_ISO15022;
	    break;
	case (SchemaType.BTC_ANY_SIMPLE):
	    typeString = DISPLAYTYPE_ISO15022;
	    break;
	case (SchemaType.BTC_BOOLEAN):
	    typeString = DISPLAYTYPE_YESNO;
	    break;
	case (SchemaType.BTC_BASE_64_BINARY):
	    typeString = "base 64 binary";
	    break;
	case (SchemaType.BTC_HEX_BINARY):
	    typeString = "hex 64 binary";
	    break;
	case (SchemaType.BTC_ANY_URI):
	    typeString = "xs:anyURI";
	    break;
	case (SchemaType.BTC_QNAME):
	    typeString = "xs:QName";
	    break;
	case (SchemaType.BTC_NOTATION):
	    typeString = "Notation";
	    break;
	case (SchemaType.BTC_FLOAT):
	    typeString = "ISOAmount";
	    break;
	case (SchemaType.BTC_DOUBLE):
	    typeString = "ISOAmount";
	    break;
	case (SchemaType.BTC_DECIMAL):
	    typeString = "ISOAmount";
	    break;
	case (SchemaType.BTC_STRING):
	    typeString = "ISO15022";
	    break;
	case (SchemaType.BTC_DURATION):
	    typeString = "Duration";
	    break;
	case (SchemaType.BTC_DATE_TIME):
	    typeString = "SwiftDateTime";
	    break;
	case (SchemaType.BTC_TIME):
	    typeString = "SwiftTime";
	    break;
	case (SchemaType.BTC_DATE):
	    typeString = "SwiftDate";
	    break;
	case (SchemaType.BTC_G_YEAR_MONTH):
	    typeString = "Year Month";
	    break;
	case (SchemaType.BTC_G_YEAR):
	    typeString = "Year";
	    break;
	case (SchemaType.BTC_G_MONTH_DAY):
	    typeString = "Month Day";
	    break;
	case (SchemaType.BTC_G_DAY):
	    typeString = "Day";
	    break;
	case (SchemaType.BTC_G_MONTH):
	    typeString = "Month";
	    break;
	case (SchemaType.BTC_LONG):
	case (SchemaType.BTC_UNSIGNED_LONG):
	case (SchemaType.BTC_INT):
	case (SchemaType.BTC_UNSIGNED_INT):
	case (SchemaType.BTC_SHORT):
	case (SchemaType.BTC_UNSIGNED_SHORT):
	case (SchemaType.BTC_BYTE):
	case (SchemaType.BTC_UNSIGNED_BYTE):
	case (SchemaType.BTC_INTEGER):
	case (SchemaType.BTC_NON_POSITIVE_INTEGER):
	    typeString = "ISOAmount";
	    break;
	case (SchemaType.BTC_NON_NEGATIVE_INTEGER):
	case (SchemaType.BTC_POSITIVE_INTEGER):
	case (SchemaType.BTC_NEGATIVE_INTEGER):
	    typeString = "ISOAmount";
	    break;
	case (SchemaType.BTC_NORMALIZED_STRING):
	    typeString = "Normalised string";
	    break;
	// Built-ins without a mapping get the literal "Invalid.", which then flows on as the display
	// type.
	default:
	    typeString = "Invalid.";
	}
	return typeString;
    }

    /**
     * Order matters here. The pattern is read before the enumeration so an enumeration can replace
     * it. Both come before the length step, which checks the regular expression.
     * setSchemaDisplayFormat then parses what those steps wrote, before the type-specific step
     * adds its own formats.
     */
    private void setSchemaFieldProperties(SchemaLocalElement element,
	    SchemaParticle parent, int lockProcessing,
	    Boolean childOfChoiceElem, Boolean firstChoiceChild) {

	setTag("&lt;" + element.getName().getLocalPart() + "&gt;");
	setDisplayType(convertSchemaToSwift(element.getType()));
	setMandatory(element, childOfChoiceElem);
	setSchemaPatternProperties(element, childOfChoiceElem, firstChoiceChild);
	setSchemaEnumerationProperties(element);
	setSchemaFieldLengthProperties(element);
	setValidationClassName("com.oblatro.meridian.validation.swift.Reference");
	setSchemaDisplayFormat(this);

	// Occurrence bounds are copied only when the schema supplies them, so values set earlier
	// survive a null.
	if (element.getMaxOccurs() != null) {
	    this.maxOccurs = element.getMaxOccurs();
	}

	if (element.getMinOccurs() != null) {
	    this.minOccurs = element.getMinOccurs();
	}

	// The type-specific step runs only for non-attribute nodes. It compares the type field by
	// reference with the constant, and for amounts it writes formats after displayFormat has
	// already been built above.
	if (getDisplayType().equals(DISPLAYTYPE_ISO15022)
		&& type != TYPE_ATTRIBUTE) {
	    setSchemaFieldPropertiesISO15022(element);
	} else if (getDisplayType().equals(DISPLAYTYPE_BOOLEAN)
		&& type != TYPE_ATTRIBUTE) {
	    setSchemaFieldPropertiesBoolean(element);
	} else if (getDisplayType().equals(DISPLAYTYPE_YESNO)
		&& type != TYPE_ATTRIBUTE) {
	    setSchemaFieldPropertiesBoolean(element);
	} else if (getDisplayType().equals(DISPLAYTYPE_SWIFTDATE)
		&& type != TYPE_ATTRIBUTE) {
	    setSchemaFieldPropertiesDate(element);
	} else if (getDisplayType().equals(DISPLAYTYPE_SWIFTDATETIME)
		&& type != TYPE_ATTRIBUTE) {
	    setSchemaFieldPropertiesDateTime(element);
	} else if (getDisplayType().equals(DISPLAYTYPE_ISOAMOUNT)
		&& type != TYPE_ATTRIBUTE) {
	    setSchemaAmountFieldProperties(element);
	}

    }

    /**
     * Turns numeric facets into the ISOAMOUNT repair format, a validation pattern, a length and a
     * swiftFormat. Missing bounds become "Nan", and missing digit counts default to 35 total and
     * 15 fraction digits.
     */
    private void setSchemaAmountFieldProperties(SchemaLocalElement element) {

	SchemaType sType = element.getType();
	String facetVal;
	facetVal = getFacetValueIfNotNullOrEmpty(SchemaType.FACET_MAX_EXCLUSIVE,
		sType);
	String maxExclusive = facetVal == null ? "Nan" : facetVal;
	facetVal = getFacetValueIfNotNullOrEmpty(SchemaType.FACET_MIN_EXCLUSIVE,
		sType);
	String minExclusive = facetVal == null ? "Nan" : facetVal;

	facetVal = getFacetValueIfNotNullOrEmpty(SchemaType.FACET_MIN_INCLUSIVE,
		sType);
	String minInclusive = facetVal == null ? "Nan" : facetVal;
	facetVal = getFacetValueIfNotNullOrEmpty(SchemaType.FACET_MAX_INCLUSIVE,
		sType);
	String maxInclusive = facetVal == null ? "Nan" : facetVal;
	facetVal = getFacetValueIfNotNullOrEmpty(SchemaType.FACET_TOTAL_DIGITS,
		sType);
	String totalDigits = facetVal == null ? "35" : facetVal;
	facetVal = getFacetValueIfNotNullOrEmpty(SchemaType.FACET_FRACTION_DIGITS,
		sType);
	String fractionDigits = facetVal == null ? "15" : facetVal;
	setInputRepairFormat("(ISOAMOUNT:" + maxExclusive + "%" + maxInclusive
		+ "%" + minExclusive + "%" + minInclusive + "%" + totalDigits
		+ "%" + fractionDigits + ")");
	// The braces carry the digit counts and bounds joined with underscores. Total digits 18 and
	// fraction digits 5 with no bounds give {18_5_Nan_Nan_Nan_Nan}.
	setValidationArguments("^-?\\d+[\\.]?\\d*{" + totalDigits + "_"
		+ fractionDigits + "_" + maxExclusive + "_" + maxInclusive
		+ "_" + minExclusive + "_" + minInclusive + "}$");
	// Facet strings are parsed as int, so a non-integer digit facet throws NumberFormatException.
	// The one extra character in maxLength leaves room for a decimal point, so 18 total digits
	// give 19.
	int totalDigitsInt = Integer.parseInt(totalDigits);
	maxLength = totalDigitsInt + 1;
	int fractionDigitsInt = Integer.parseInt(fractionDigits);
	// A decimal part appears only when there are fraction digits and fewer of them than total
	// digits. 18 and 5 give "[0-9]{1,18} . [0-9]{0,5}", while 18 and 0 give "[0-9]{1,18}".
	if (fractionDigitsInt > 0 && totalDigitsInt - fractionDigitsInt > 0) {
	    this.setSwiftFormat("[0-9]{1," + totalDigitsInt
		    + "} . [0-9]{0," + fractionDigits + "}");
	} else {
	    this.setSwiftFormat("[0-9]{1," + totalDigitsInt + "}");
	}

    }

    /**
     * Returns the trimmed facet text, or null when the facet is absent or blank, so callers can
     * apply their defaults with a null check.
     */
    private String getFacetValueIfNotNullOrEmpty(int facet, SchemaType sType) {
	String value = null;

	XmlAnySimpleType facetType = sType.getFacet(facet);
	if (facetType == null || facetType.getStringValue() == null
		|| "".equals(facetType.getStringValue().trim())) {
	    value = null;
	} else {
	    value = facetType.getStringValue().trim();
	}
	return value;
    }

    /**
     * A non-zero minOccurs makes the field mandatory: "MC" inside a choice, "M" elsewhere. An
     * optional choice child becomes "MC" only when its parent already holds a sequence, choice or
     * top-level node, and is "O" otherwise.
     */
    private void setMandatory(SchemaLocalElement element, Boolean childOfChoiceElem) {
	if (!element.getMinOccurs().equals(BigInteger.ZERO)) {
	    if (childOfChoiceElem) {
		this.setMandatory("MC");
	    } else {
		this.setMandatory("M");
	    }
	} else {
	    // Only siblings added before this node count. processSchemaSimpleType returns the node
	    // before it is added, so the parent's list holds only earlier siblings at this point.
	    if (childOfChoiceElem && hasComplexSiblings()) {
		this.setMandatory("MC");
	    } else {
		this.setMandatory("O");
	    }
	}
    }

    /**
     * Needs a parent. Plain element siblings do not count, only the three container types.
     */
    private boolean hasComplexSiblings() {
	MessageDefNode parent = getParentElement();
	String childType;
	boolean hasComplexSiblings = Boolean.FALSE;
	MessageDefNode child;

	for (Iterator<MessageDefNode> i = parent.getChildren().iterator(); i
		.hasNext();) {
	    child = (MessageDefNode) i.next();
	    childType = child.getType();
	    if (childType.equals(TYPE_TOPLEVEL)
		    || childType.equals(TYPE_SEQUENCE)
		    || childType.equals(TYPE_CHOICE)) {
		hasComplexSiblings = Boolean.TRUE;
		break;
	    }
	}

	return hasComplexSiblings;
    }

    /**
     * Schema date, date-time and boolean fields get a fixed swiftFormat string that describes the
     * expected input.
     */
    private void setSchemaFieldPropertiesDateTime(SchemaLocalElement element) {
	setSwiftFormat("YYYY-MM-DD HH:MM:SS");
    }

    private void setSchemaFieldPropertiesDate(SchemaLocalElement element) {
	setSwiftFormat("YYYY-MM-DD");
    }

    private void setSchemaFieldPropertiesBoolean(SchemaLocalElement element) {
	setSwiftFormat("Y/N");
    }

    /**
     * Without a real pattern, blank or the any-string pattern, the swiftFormat becomes
     * "<maxLength> text", for example "35 text", and the schema display type becomes FREETEXT. A
     * real pattern is used as the swiftFormat unless the values come from an enumeration.
     */
    private void setSchemaFieldPropertiesISO15022(SchemaLocalElement element) {
	if (this.getRegularExpression() == null
		|| "".equals(this.getRegularExpression().trim())
		|| DISPLAYTYPE_ANY_STRING.equals(this.getRegularExpression())) {
	    setSwiftFormat(this.maxLength + " text");
	    if (this.displayType.equals(MessageDefNode.DISPLAYTYPE_ISO15022)) {
		this.schemaDisplayType = MessageDefNode.DISPLAYTYPE_FREETEXT;
	    }

	} else {
	    // For enumeration fields the swiftFormat is left unset. The allowed values reach the
	    // client through schemaEnumerations instead.
	    if (!enumerationField) {
		setSwiftFormat(this.getRegularExpression());
	    }
	}
    }

    /**
     * @param node
     *            MessageDefNode of a message field, the displayControlType,
     *            inputRepairFormat or validationArguments will be parsed, and
     *            if successful the displayFormat property is set. If not able
     *            to set a format, an 'error format' is set in its place.
     */
    private void setSchemaDisplayFormat(MessageDefNode node) {
	logger.debug("-- " + node.getFullName());
	// Sources are tried in this order: displayControlType, inputRepairFormat, validationArguments,
	// fixedText, regularExpression. In the first three branches a parse failure is logged and
	// replaced by a placeholder format starting with "^:" rather than thrown.
	if (!Text.isBlank(node.getDisplayControlType())) {
	    logger.debug("-- [1]");

	    try {
		node.setDisplayFormat(new DisplayFormat(node
			.getDisplayControlType(), false, true));
	    } catch (IllegalStateException ise) {
		logger.debug("Warning: could not parse inputRepairFormat '"
			+ node.getDisplayControlType() + "' in field '"
			+ node.getFullName() + "': " + ise.getMessage());
		node.setDisplayFormat(new DisplayFormat(
			"^:Could not parse displayControlType:$", true));
	    }
	} else if (!Text.isBlank(node.getInputRepairFormat())) {
	    logger.debug("-- [2]");

	    try {
		node.setDisplayFormat(new DisplayFormat(node
			.getInputRepairFormat(), false, true));
	    } catch (IllegalStateException ise) {
		logger.debug("Warning: could not parse inputRepairFormat '"
			+ node.getInputRepairFormat() + "' in field '"
			+ node.getFullName() + "': " + ise.getMessage());
		node.setDisplayFormat(new DisplayFormat(
			"^:Could not parse inputRepairFormat:$", true));
	    }
	} else if (!Text.isBlank(node.getValidationArguments())) {
	    try {
		node.setDisplayFormat(new DisplayFormat(node
			.getValidationArguments(), true, true));
	    } catch (IllegalStateException ise) {
		logger.debug("Warning: could not parse validationArguments '"
			+ node.getValidationArguments() + "' in field '"
			+ node.getFullName() + "': " + ise.getMessage());
		node.setDisplayFormat(new DisplayFormat(
			"^:Could not parse validationArguments:$", true));
	    } catch (IllegalArgumentException iae) {
		logger.debug("Warning: could not parse validationArguments '"
			+ node.getValidationArguments() + "' in field '"
			+ node.getFullName() + "': " + iae.getMessage());
		node.setDisplayFormat(new DisplayFormat(
			"^:Could not parse validationArguments:$", true));
	    }
	} else if (!Text.isBlank(node.getFixedText())) {
	    logger.debug("Setting displayFormat to fixedText '"
		    + node.getFixedText() + "' for field '" + node.getFullName()
		    + "'");
	    node.setDisplayFormat(new DisplayFormat(node.getFixedText(), true,
		    true));
	} else if (!Text.isBlank(node.getRegularExpression())) {
	    logger.debug("Setting displayFormat to regular expression '"
		    + node.getRegularExpression() + "' for field '"
		    + node.getFullName() + "'");
	    node.setDisplayFormat(new DisplayFormat(node.getRegularExpression(),
		    true, true));
	} else {
	    logger
		    .warn("Warning: require inputRepairFormat, validationArguments or fixedText for field '"
			    + node.getFullName() + "'");

	    node
		    .setDisplayFormat(new DisplayFormat(
			    "^:missing inputRepairFormat, validationArguments or fixedText:$",
			    true));
	}
    }

    /**
     * @param element
     *            - need to use SchemaProperty rather than SchemaLocalElement.
     */
    private void setSchemaAttributeEnumerationProperties(SchemaProperty element) {
	// Attributes need the SchemaProperty's type to read their enumeration values, because the
	// SchemaLocalElement passed for them belongs to the owning element.
	XmlAnySimpleType[] arr = element.getType().getEnumerationValues();
	setSchemaEnumerationProperties(arr);
    }

    private void setSchemaEnumerationProperties(SchemaLocalElement element) {
	XmlAnySimpleType[] arr = element.getType().getEnumerationValues();
	setSchemaEnumerationProperties(arr);
    }

    /**
     * A non-empty enumeration replaces the regular expression with an alternation and records the
     * comma-joined values. A null or empty array leaves every field as it was.
     */
    private void setSchemaEnumerationProperties(final XmlAnySimpleType[] arr) {
	/*
	 * An enumeration sets the regular expression of the field.
	 */

	List<String> possibleValues = null;
	XmlAnySimpleType enumElem = null;
	String value = null;

	if (arr != null) {
	    possibleValues = new ArrayList<String>();
	    for (int i = 0; i < arr.length; i++) {
		enumElem = arr[i];
		value = enumElem.getStringValue();
		possibleValues.add(value);
	    }
	}

	// The enumerationField flag set here later stops setSchemaFieldPropertiesISO15022 from copying
	// the alternation into the swiftFormat.
	if (possibleValues != null && !possibleValues.isEmpty()) {
	    enumerationField = true;
	    String regex = getRegexFromEnumerationList(possibleValues);
	    String enumerations = getEnumerationsFromEnumerationList(possibleValues);
	    setRegularExpression(regex);
	    setSchemaEnumerations(enumerations);
	}
    }

    /**
     * Takes the pattern facet if it is non-blank, otherwise the first of the type's patterns. Any
     * further patterns are ignored.
     */
    private void setSchemaPatternProperties(SchemaLocalElement element,
	    Boolean childOfChoiceElem, Boolean firstChoiceChild) {
	XmlAnySimpleType patternFacet = element.getType().getFacet(
		SchemaType.FACET_PATTERN);
	String pattern = null;

	if (patternFacet != null && patternFacet.getStringValue() != null
		&& !"".equals(patternFacet.getStringValue().trim())) {
	    pattern = patternFacet.getStringValue();
	} else {
	    String[] patterns = element.getType().getPatterns();
	    if (patterns != null && patterns.length > 0) {
		/* pick just the first pattern */
		pattern = patterns[0];
	    }
	}

	if (pattern != null) {
	    setRegularExpression(pattern);
	}
    }

    /**
     * Derives min and max length from the schema, then builds repair and validation formats from
     * them only when no real pattern is set. Multi-line input is sized in rows of 35 characters.
     */
    private void setSchemaFieldLengthProperties(SchemaLocalElement element) {

	XmlAnySimpleType lengthFacet = element.getType().getFacet(
		SchemaType.FACET_LENGTH);
	int height = -1;

	if (lengthFacet != null && lengthFacet.getStringValue() != null
		&& !"".equals(lengthFacet.getStringValue())) {

	    // A fixed length facet sets both bounds to the same value, so length 8 gives a range of 8
	    // to 8.
	    this.minLength = Integer.parseInt(lengthFacet.getStringValue());
	    this.maxLength = this.minLength;

	} else {

	    XmlAnySimpleType maxLengthFacet = element.getType().getFacet(
		    SchemaType.FACET_MAX_LENGTH);
	    XmlAnySimpleType minLengthFacet = element.getType().getFacet(
		    SchemaType.FACET_MIN_LENGTH);

	    /* Use the standard defaults when not supplied */
	    this.minLength = 1;
	    if (minLengthFacet != null && minLengthFacet.getStringValue() != null
		    && !"".equals(minLengthFacet.getStringValue())) {
		this.minLength = Integer.parseInt(minLengthFacet
			.getStringValue());
	    }

	    // A missing maxLength facet defaults to 16. The min length was reset to 1 just above,
	    // before its own facet is read.
	    this.maxLength = 16;
	    if (maxLengthFacet != null && maxLengthFacet.getStringValue() != null
		    && !"".equals(maxLengthFacet.getStringValue())) {
		this.maxLength = Integer
			.parseInt(maxLengthFacet.getStringValue());
	    }
	}

	// Rounds up to whole 35-character rows: 140 gives 4 rows and 36 gives 2. Up to 35 the height
	// stays -1, so the single-range format below is used.
	if (maxLength > 35) {
	    height = maxLength / 35;
	    if (maxLength % 35 > 0) {
		height++;
	    }
	}

	// Formats are derived only when no real pattern is set, so a schema pattern or enumeration
	// keeps precedence.
	if (this.getRegularExpression() == null
		|| "".equals(this.getRegularExpression().trim())
		|| this.getRegularExpression().equals(DISPLAYTYPE_ANY_STRING)) {

	    // Non-ISO15022 fields get an XCHARACTERSET format, for example "(XCHARACTERSET:4x35x140)"
	    // or "(XCHARACTERSET:1-20)", plus a validation pattern bounded by {min,max}.
	    if (!this.getDisplayType().equals(DISPLAYTYPE_ISO15022)) {
		if (height > 1) {
		    setInputRepairFormat("(XCHARACTERSET:"
			    + height + "x35x" + maxLength + ")");
		} else {
		    setInputRepairFormat("(XCHARACTERSET:"
			    + minLength + "-" + maxLength + ")");
		}
		setValidationArguments("^[ a-zA-Z0-9/?:().,'+-]{" + minLength
			+ "," + maxLength + "}$");
	    } else {
		// ISO15022 fields use the FREETEXT prefix instead, for example "(FREETEXT:1-20)", and keep
		// their validationArguments unchanged.
		if (height > 1) {
		    setInputRepairFormat("(" + DISPLAYTYPE_FREETEXT + ":"
			    + height + "x35x" + maxLength + ")");
		} else {
		    setInputRepairFormat("(" + DISPLAYTYPE_FREETEXT + ":"
			    + minLength + "-" + maxLength + ")");
		}
	    }
	}
    }

    /**
     * Builds "^(A|B|C)$" from A, B and C. Values are inserted as they are, so regex metacharacters
     * in them keep their special meaning. Deleting the last character assumes the list is
     * non-empty, which the caller guarantees.
     */
    private String getRegexFromEnumerationList(List<String> possibleValues) {
	StringBuilder regex = new StringBuilder("^(");
	for (String s : possibleValues) {
	    regex.append(s + "|");
	}
	// Removes the "|" after the last value. With an empty list this would remove the "(" instead.
	regex = regex.replace(regex.length() - 1, regex.length(), "");
	regex.append(")$");
	return regex.toString();
    }

    /**
     * Joins the values as "A,B,C". The list must be non-empty for the same reason as above.
     */
    private String getEnumerationsFromEnumerationList(List<String> possibleValues) {
	StringBuilder enumerations = new StringBuilder("");
	for (String s : possibleValues) {
	    enumerations.append(s + ",");
	}
	enumerations = enumerations.replace(enumerations.length() - 1,
		enumerations.length(), "");
	return enumerations.toString();
    }

    /**
     * createFieldNode calls this twice: first with the DFD field (isFromDFD true), then with the
     * message's own field. Each non-blank metadata value overwrites the previous one, so the
     * message field wins over the DFD. Lock parsing and display-type normalisation happen only in
     * the second pass.
     */
    private void setFieldProperties(Field field, boolean isFromDFD,
	    int lockProcessing) {
	String value = null;

	// An absent key yields "", so every block of this kind applies a value only when one is
	// present.
	value = getMetaDataWithoutExceptions(field, "DisplayType");

	if (!Text.isBlank(value)) {
	    setDisplayType(value);
	}

	value = getMetaDataWithoutExceptions(field, "DisplayPickerType");

	if (!Text.isBlank(value)) {
	    setDisplayPickerType(value);
	}

	value = getMetaDataWithoutExceptions(field, "MandatoryOptional");

	if (!Text.isBlank(value)) {
	    setMandatory(value);
	}

	value = getMetaDataWithoutExceptions(field, "ValidationArguments");

	if (!Text.isBlank(value)) {
	    setValidationArguments(value);
	}

	value = getMetaDataWithoutExceptions(field, "InputRepairFormat");

	if (!Text.isBlank(value)) {
	    setInputRepairFormat(value);
	}
	logger.debug("InputRepairFormat for '" + getFullName() + "' is '"
		+ value + "', isFromDFD=" + isFromDFD);

	value = getMetaDataWithoutExceptions(field, "RegularExpression");

	if (!Text.isBlank(value)) {
	    setRegularExpression(value);
	    // For SwiftCode fields the regular expression also becomes the validation arguments. An
	    // ExtendedRegularExpression read next overrides them.
	    if (this.getDisplayType().equals(DISPLAYTYPE_SWIFTCODE)) {
		setValidationArguments(regularExpression);
	    }
	}

	value = getMetaDataWithoutExceptions(field, "ExtendedRegularExpression");

	if (!Text.isBlank(value)) {
	    setValidationArguments(value);
	}

	// fixedText from the field attributes is applied here, but a FixedText metadata entry read
	// near the end of the method overrides it.
	if (!Text.isBlank(field.getFieldAttributes().fixedText)) {
	    fixedText = field.getFieldAttributes().fixedText;
	}

	// A non-numeric lockType attribute throws NumberFormatException, and a value outside 0 to 3
	// throws IllegalArgumentException. Only the MessageException from reading the attribute is
	// ignored.
	if (!isFromDFD) {
	    try {
		value = field.getAttribute("lockType");

		if (!Text.isBlank(value)) {
		    int lockType = Integer.parseInt(value);
		    setLockType(lockType);
		    if (lockType == LOCKTYPE_MUST
			    || lockType == LOCKTYPE_LOCKEDVALUE) {
			setMandatory("M");
		    }
		}
	    } catch (MessageException e) {
		// ignore
	    }
	}

	// Collapses several display types into ISO15022, with special repair formats for some. The "@"
	// tag test runs only when none of the display-type branches matched.
	if (!isFromDFD) {
	    if (getDisplayType().equals(DISPLAYTYPE_SWIFTCODE)) {
		setDisplayType(DISPLAYTYPE_ISO15022);
	    } else if (getDisplayType().equals(DISPLAYTYPE_DEALPRICE)) {
		setDisplayType(DISPLAYTYPE_DEALPRICE);
	    } else if (getDisplayType().equals(DISPLAYTYPE_SWIFTTIME)) {
		setDisplayType(DISPLAYTYPE_ISO15022);
		inputRepairFormat = "/(DROPDOWN:CLSTIME,RNCTIME,SNDTIME)/(XCHARACTERSET:9-9)";
	    } else if (getDisplayType().equals(DISPLAYTYPE_SWIFTINDICATOR)) {
		setDisplayType(DISPLAYTYPE_ISO15022);
	    } else if (getDisplayType().equals(DISPLAYTYPE_SWIFTDATE)) {
		setDisplayType(DISPLAYTYPE_ISO15022);
		// Wraps the validation arguments as a repair format, so "X" becomes "(X)".
		setInputRepairFormat("(" + validationArguments + ")");
	    } else if (getDisplayType().equals(DISPLAYTYPE_SWIFTRATE)) {
		setDisplayType(DISPLAYTYPE_ISO15022);
	    } else if (getTag().equals("@")) {
		setDisplayType(DISPLAYTYPE_FREEFORMTEXT);
	    }

	    // Builds the display format from inputRepairFormat, then validationArguments, then
	    // fixedText, with placeholder formats on parse failures. This uses the two-argument
	    // DisplayFormat constructors, unlike the schema path.
	    if (getDisplayType().equals(DISPLAYTYPE_ISO15022)
		    || getDisplayType().equals(DISPLAYTYPE_DEALPRICE)) {
		logger.debug("-- " + getFullName());
		if (!Text.isBlank(inputRepairFormat)) {
		    logger.debug("-- [1]");

		    try {
			this.setDisplayFormat(new DisplayFormat(
				inputRepairFormat, false));
		    } catch (IllegalStateException ise) {
			logger
				.debug("Warning: could not parse inputRepairFormat '"
					+ inputRepairFormat
					+ "' in field '"
					+ getFullName()
					+ "': "
					+ ise.getMessage());
			displayFormat = new DisplayFormat(
				"^:Could not parse inputRepairFormat:$", true);
		    }
		}

		else if (!Text.isBlank(validationArguments)) {
		    try {
			this.setDisplayFormat(new DisplayFormat(
				validationArguments, true));
		    } catch (IllegalStateException ise) {
			logger
				.debug("Warning: could not parse validationArguments '"
					+ validationArguments
					+ "' in field '"
					+ getFullName()
					+ "': "
					+ ise.getMessage());
			displayFormat = new DisplayFormat(
				"^:Could not parse validationArguments:$", true);
		    } catch (IllegalArgumentException iae) {
			logger
				.debug("Warning: could not parse validationArguments '"
					+ validationArguments
					+ "' in field '"
					+ getFullName()
					+ "': "
					+ iae.getMessage());
			displayFormat = new DisplayFormat(
				"^:Could not parse validationArguments:$", true);
		    }
		} else if (!Text.isBlank(fixedText)) {

		    logger
			    .debug("Setting displayFormat to fixedText '"
				    + fixedText + "' for field '" + getFullName()
				    + "'");
		    setDisplayFormat(new DisplayFormat(fixedText, true));
		}

		else {
		    logger
			    .warn("Warning: require inputRepairFormat, validationArguments or fixedText for field '"
				    + getFullName() + "'");

		    displayFormat = new DisplayFormat(
			    "^:missing inputRepairFormat, validationArguments or fixedText:$",
			    true);
		}
	    }
	}

	// The metadata below is read after the display format has been built, so Qualifiers, Sequence
	// and a later FixedText do not change displayFormat in this pass.
	value = getMetaDataWithoutExceptions(field, "ValidationArguments2");

	if (!Text.isBlank(value)) {
	    setValidationArguments2(value);
	}

	value = getMetaDataWithoutExceptions(field, "MultiChoiceGroupId");

	if (!Text.isBlank(value)) {
	    setExclusiveId(value);
	}

	value = getMetaDataWithoutExceptions(field, "Qualifiers");

	if (!Text.isBlank(value)) {
	    setQualifiers(value);
	}

	value = getMetaDataWithoutExceptions(field, "Sequence");

	if (!Text.isBlank(value)) {
	    setSequence(value);
	}

	value = getMetaDataWithoutExceptions(field, "Qualifiers2");

	if (!Text.isBlank(value)) {
	    // A filename= value makes setQualifiers2 read and cache the qualifier resource at this
	    // point, during population.
	    setQualifiers2(value);
	}

	value = getMetaDataWithoutExceptions(field, "Qualifiers3");

	if (!Text.isBlank(value)) {
	    setQualifiers3(value);
	}

	value = getMetaDataWithoutExceptions(field, "ValidationClassName");

	if (!Text.isBlank(value)) {
	    setValidationClassName(value);
	}

	value = getMetaDataWithoutExceptions(field, "FixedText");

	if (!Text.isBlank(value)) {
	    setFixedText(value);
	}

	value = getMetaDataWithoutExceptions(field, "SWIFTFieldFormat");

	if (!Text.isBlank(value)) {
	    setSwiftFormat(value);
	}

	value = getMetaDataWithoutExceptions(field, "Description");

	if (!Text.isBlank(value)) {
	    setFieldDescription(value);
	}
    }

    /**
     * The root is the first ancestor with no parent. The loop is linear in the depth and runs on
     * every shared-state access.
     */
    public MessageDefNode getTopLevel() {
	MessageDefNode element = this;
	while (element.getParentElement() != null) {
	    element = element.getParentElement();
	}

	return element;
    }

    /**
     * Returns null both when the root's map has not been created and when the key is missing.
     */
    public Object getTopLevelAttribute(String attributeName) {
	Map<String, Object> attributeMap = getTopLevel().attributeMap;
	if (attributeMap == null) {
	    return null;
	} else {
	    return attributeMap.get(attributeName);
	}
    }

    /**
     * Only two keys are accepted, and a null name throws NullPointerException. The map is created
     * on the root on first write, so any node can set a value that every other node then sees.
     */
    public void setTopLevelAttribute(String attributeName, Object attributeValue) {
	if (attributeName == null) {
	    throw new NullPointerException("null attributeName");
	} else if (attributeName.equals("dynamicQualifiers")
		|| attributeName.equals("lockProcessing")) {
	    ;
	} else {
	    throw new IllegalArgumentException("Unknown top level attributeName '"
		    + attributeName + "'");
	}

	Map<String, Object> attributeMap = getTopLevel().attributeMap;
	if (attributeMap == null) {
	    attributeMap = new HashMap<String, Object>();
	    getTopLevel().attributeMap = attributeMap;
	}

	attributeMap.put(attributeName, attributeValue);
    }

    /**
     * Joins names from the root down with dots, so a field "Ref" in sequence "A" of root "Msg"
     * gives "Msg.A.Ref". It is used in error messages and as the key for duplicate checks.
     */
    public String getFullName() {
	MessageDefNode element = this;
	String fullName = element.getName();

	while (element.getParentElement() != null) {
	    element = element.getParentElement();
	    fullName = element.getName() + "." + fullName;
	}

	return fullName;
    }

    /**
     * recurses through the parent nodes (up to TOP)
     */
    public String getXPath() {
	// The stack holds this node first and its ancestors after it, and getXPath iterates it in that
	// same order. The resulting path therefore reads from the leaf up to the top.
	Stack<QName> qnames = buildXPath(this);

	return getXPath(qnames);
    }

    /**
     * Builds "$this" followed by one step per QName, with namespace declarations in front. For
     * each namespace URI the first prefix seen is the one declared, and declarations appear in
     * HashMap order.
     */
    String getXPath(final List<QName> qnames) {
	final StringBuilder pathBuilder = new StringBuilder("$this");

	// map from namespace URI to localized prefix for the document
	final Map<String, String> localNamespaces = Maps.newHashMap();

	// Iterating a Stack goes from the first pushed element to the last, so the steps come out leaf
	// first: field "Amt" under "Trade" gives "$this/Amt/Trade".
	for (final QName qn : qnames) {
	    if (!localNamespaces.containsKey(qn.getNamespaceURI())) {
		localNamespaces.put(qn.getNamespaceURI(), qn.getPrefix());
	    }

	    pathBuilder.append("/");
	    // A step gets its prefix only when it has both a URI and a non-blank prefix. Otherwise it
	    // stays unqualified.
	    if (qn.getNamespaceURI() != null
		    && !Text.isBlank(qn.getPrefix())) {
		pathBuilder.append(qn.getPrefix()).append(":");
	    }
	    pathBuilder.append(qn.getLocalPart());
	}

	// A URI "urn:x" with prefix "p" produces "declare namespace p='urn:x' ". One ";" is appended
	// after all declarations, before the path.
	final StringBuilder nsDeclarations = new StringBuilder();

	for (final Map.Entry<String, String> namespace : localNamespaces
		.entrySet()) {
	    if (!Text.isBlank(namespace.getKey())) {
		nsDeclarations.append(XPATH_DECLARE_NAMESPACE);
	    }
	    if (!Text.isBlank(namespace.getValue())) {
		nsDeclarations.append(namespace.getValue()).append("=");
	    }
	    if (!Text.isBlank(namespace.getKey())) {
		nsDeclarations.append("'").append(namespace.getKey()).append(
			"' ");
	    }
	}
	// The ";" is added only when something was declared, so a path without namespaces starts
	// directly with "$this".
	if (nsDeclarations.length() > 0) {
	    nsDeclarations.append(";");
	}
	final String path = nsDeclarations.toString() + pathBuilder.toString();
	debug("XPath is " + path);
	return path;
    }

    /**
     * Requires the node to have a parent, because the first debug line dereferences it. The
     * starting node gets an "@" when it is an attribute. Ancestors are then added up to, but not
     * including, the root, and unnamed choice nodes are skipped.
     */
    private Stack<QName> buildXPath(MessageDefNode node) {
	Stack<QName> stack = new Stack<QName>();
	QName qn;

	debug("Building QName stack; current node is " + node.getName()
		+ " whose parent is " + node.getParentElement().getName());

	/* HANDLE FIRST NODE */
	String nodeName;
	// Only the starting node can be an attribute, so only its step is marked with "@".
	if (node.getType().equals(TYPE_ATTRIBUTE)) {
	    nodeName = "@" + node.getName();
	} else {
	    nodeName = node.getName();
	}
	qn =
		QNameUtils.createQName(nodeName, node.getNamespaceURI(), node
			.getNamespacePrefix());
	stack.push(qn);
	node = node.getParentElement();

	/* HANDLE THIS AND ALL OTHER NODES */
	debug("Building QName stack; current node is " + node.getName()
		+ " whose parent is "
		+ (node.getParentElement() == null ? null : node
			.getParentElement().getName()));
	// Stops at the root, whose parent is null, so the top-level message name never appears in the
	// path.
	while ((node != null) && (node.getParentElement() != null)) {

	    // Unnamed choice nodes exist only in the definition tree, not in the document, so they add
	    // no step.
	    if (!node.getName().equals(DEFAULT_CHOICE_ELEM_NAME)) {
		debug("Creating QName for name " + node.getName()
			+ ", URI " + node.getNamespaceURI() + " and prefix "
			+ namespacePrefix);
		qn =
			QNameUtils.createQName(node.getName(), node
				.getNamespaceURI(), node.getNamespacePrefix());
		stack.push(qn);
	    }

	    node = node.getParentElement();

	    debug("Node now set to " + node.getName());
	}

	return stack;
    }

    /**
     * Entry point: creates the root with its display name equal to its name and populates it. A
     * null fieldList is passed, so population skips its duplicate-name checks on this path.
     */
    public static MessageDefNode newMessage(String name, AppConfig appConfig,
	    Message messageObj, int lockProcessing, User user) {

	// The display-name cache is created only once, with the first caller's user, and later calls
	// reuse it whatever user they pass.
	if (xmlFieldDisplayNames == null) {
	    xmlFieldDisplayNames = new XmlFieldDisplayNames(user);
	}

	// The tree counts as schema-based when the message's DisplayType metadata equals XMLSCHEMA,
	// ignoring case. That flag is then copied to every node built from here.
	boolean isSchemaBased = Boolean.FALSE;
	try {
	    if (messageObj != null
		    && messageObj.containsMetaData("DisplayType")
		    && "XMLSCHEMA"
			    .equalsIgnoreCase(messageObj
				    .getMetaData("DisplayType"))) {
		isSchemaBased = Boolean.TRUE;
	    }
	} catch (MetaDataException mde) {
	    throw new RuntimeException(
		    "MessageDefNode.newMessage() - unable to access message meta data.");
	}
	MessageDefNode messageDef = new MessageDefNode(name, name,
		TYPE_TOPLEVEL, null, isSchemaBased);
	messageDef.populateStructure(appConfig, messageObj, null, lockProcessing);
	return messageDef;
    }

    /**
     * Picks the global element whose local name and namespace both match the document element,
     * records that namespace on this node, and walks the content model of its type. Nodes are
     * attached under the node this is called on.
     */
    private void populateSchemaStructure(AppConfig appConfig,
	    Message messageObj, Set fieldList, int lockProcessing) {

	SchemaType sType = ((XmlMessage) messageObj).getXmlDocument()
		.schemaType();
	SchemaGlobalElement[] globalElements = sType.getTypeSystem()
		.globalElements();
	SchemaGlobalElement globalElement = null;
	SchemaType globalType = null;

	// A schema with no global elements fails here with its own message before any walking starts.
	if (globalElements.length > 0) {

	    /* We don't load if the root element is not the schemas root element */
	    for (int i = 0; i < globalElements.length; i++) {
		if (!globalElements[i].getName().getLocalPart().equals(
			sType.getDocumentElementName().getLocalPart())
			|| !globalElements[i].getName().getNamespaceURI()
				.equals(
					sType.getDocumentElementName()
						.getNamespaceURI())) {
		    continue;
		}

		globalElement = globalElements[i];

		this.namespaceURI = sType.getDocumentElementName()
			.getNamespaceURI();
		this.namespacePrefix = sType.getDocumentElementName()
			.getPrefix();
		debug("populateSchemaStructure; namespaceURI is "
			+ this.namespaceURI + " and prefix is "
			+ this.namespacePrefix);
		break;
	    }
	} else {
	    throw new IllegalStateException(
		    "Schema must have at least one root element");
	}

	/* Getting the type from the global element */
	if (globalElement.getType() != null) {
	    logger.debug("Loading " + globalElement.getName());
	    globalType = globalElement.getType();
	} else {
	    throw new IllegalStateException(
		    "Unable to find the type associated with the root element");
	}

	// Starts the walk with no parent or grandparent particle and outside any choice.
	navigateParticle(indentUnit, appConfig, messageObj, fieldList,
		lockProcessing, globalType.getContentModel(), null, null, Boolean.FALSE, Boolean.FALSE);

    }

    /**
     * Recursive walk over one schema particle. Containers, meaning choices and complex or repeated
     * elements, become child nodes of this node. ALL and SEQUENCE particles create no node and
     * attach their children directly here. The choice flags tell simple elements how to set
     * mandatory and exclusiveId.
     */
    public void navigateParticle(String indent, AppConfig appConfig,
	    Message messageObj, Set fieldList, int lockProcessing,
	    SchemaParticle p, SchemaParticle parentP, SchemaParticle grandParentP, Boolean childOfChoiceElem, Boolean firstChoiceChild) {

	int i;
	SchemaParticle[] children = null;
	MessageDefNode parent = null;
	MessageDefNode childElement = null;
	String extMsgType = "";
	String displayName = "";
	String displayControlType = "";
	String helpText = "";
	String choiceName;
	
	// A simple element falls through into the WILDCARD case, whose break ends the switch.
	// Wildcards themselves add nothing.
	switch (p.getParticleType()) {
	// Children of an ALL group are walked with the choice flags reset, so they are treated as
	// ordinary fields.
	case SchemaParticle.ALL:
	    /* no need to create composite node. so walk the children */
	    logger.debug(indent + "All Element:");
	    children = p.getParticleChildren();
	    for (i = 0; i < children.length; i++) {
		navigateParticle(indent + indentUnit, appConfig, messageObj,
			fieldList, lockProcessing, children[i],p, parentP, Boolean.FALSE, Boolean.FALSE);
	    }
	    break;

	// A choice becomes a choice node. Its children are navigated onto that node with
	// childOfChoiceElem true, so they take mandatory "MC" and exclusiveIds from its counter.
	case SchemaParticle.CHOICE:

	    logger.debug(indent + "Choice Element:");

	    /* Defining the choice node */
	    choiceName = DEFAULT_CHOICE_ELEM_NAME;
	    if ((p.getName() != null) && (p.getName().getLocalPart() != null)
		    && !p.getName().getLocalPart().equals("")) {
		choiceName = p.getName().getLocalPart();
	    }

	    // An unnamed choice takes its display name from the parent (or
	    // grandparent) particle
    String parentName = choiceName;
	    // An unnamed choice borrows its display name and help text from the parent particle, or
	    // from the grandparent when the parent is also unnamed. That lookup dereferences parentP,
	    // so it must not be null here.
	    if ((parentName.equals(DEFAULT_CHOICE_ELEM_NAME))
		    && (parentP.getName() != null)) {
		parentName = parentP.getName().getLocalPart();
	    } else if ((parentName.equals(DEFAULT_CHOICE_ELEM_NAME))
		    && (parentP.getName() == null) && (grandParentP != null) && (grandParentP.getName()!=null)) {
		parentName = grandParentP.getName().getLocalPart();
	    }
	    extMsgType = getExternalMessageType(messageObj);

	    displayName = this.xmlFieldDisplayNames.getXmlDisplayName(
		    parentName, extMsgType);

	    helpText = this.xmlFieldDisplayNames.getXmlFieldDescription(
		    parentName, extMsgType);

	    // The choice node gets this node as its parent at construction, so getFullName and
	    // getTopLevel work for its children before it is added below.
	    childElement = new MessageDefNode(choiceName, displayName,
		    TYPE_CHOICE, this, schemaBased);

	    childElement.setExclusiveChoiceId(-1);
	    childElement.setFieldHelpText(helpText);
	    // The choice node copies this node's mandatory flag as it stands at this moment.
	    childElement.setMandatory(getMandatory());

	    /* Statement which passes the control over the children of the choice */
	    children = p.getParticleChildren();
	    // The choice particle itself becomes the children's parentP, and this node's parent
	    // particle becomes their grandparent.
	    for (i = 0; i < children.length; i++) {
		childElement.navigateParticle(indent + indentUnit, appConfig,
			messageObj,
			fieldList, lockProcessing, children[i],p, parentP,
			Boolean.TRUE, (i == 1));
	    }

	    // The node is added only after all of its children are built, so it takes its place in
	    // this node's list after them in time but keeps its position among siblings.
	    childElement.setLockType(LOCKTYPE_MAY);
	    addChild(childElement);
	    break;

	// A sequence adds no node. Its children land on this node, and the choice flag passes through
	// so a sequence inside a choice still marks its elements.
	case SchemaParticle.SEQUENCE:
	    logger.debug(indent + "Sequence Element:");
	    /*
	     * For a sequence, walk the children
	     */
	    children = p.getParticleChildren();
	    // The first-child flag reaches only the child at index 0, and only when both incoming
	    // flags are true. The non-short-circuit & unboxes both Booleans.
	    for (i = 0; i < children.length; i++) {
		navigateParticle(indent + indentUnit, appConfig, messageObj,
			fieldList, lockProcessing, children[i],p, parentP, childOfChoiceElem,((i==0) & firstChoiceChild & childOfChoiceElem) );
	    }
	    break;

	// An element that is complex or may repeat becomes a sequence node with complexType set. Other
	// elements become a single element node from processSchemaSimpleType, added to this node.
	case SchemaParticle.ELEMENT:
	    /* The elements are the terminal node of the particles */

	    if (!p.getType().isSimpleType() || p.getIntMaxOccurs() > 1) {
		// Create a complex label node
		extMsgType = getExternalMessageType(messageObj);

		displayName = this.xmlFieldDisplayNames.getXmlDisplayName(
			p.getName().getLocalPart(), extMsgType);

		logger.debug("Processing as complex type for name "
			+ p.getName() + " (" + displayName + ")");

		helpText = this.xmlFieldDisplayNames.getXmlFieldDescription(
			p.getName().getLocalPart(), extMsgType);

		// The container's display name, help text and display control type come from the shared
		// display-name lookup, keyed by local name and external message type.
		parent = new MessageDefNode(p.getName().getLocalPart(),
			displayName, TYPE_SEQUENCE,
			this, schemaBased);

		// Inside a choice the counter is incremented first, so starting from -1 the first complex
		// alternative gets exclusiveId "0".
		if (childOfChoiceElem) {
		    this.exclusiveChoiceId = this.exclusiveChoiceId + 1;
		    parent.setExclusiveId(String
			    .valueOf(this.exclusiveChoiceId));
		}
		parent.setFieldDescription(displayName);
		parent.setFieldHelpText(helpText);

		displayControlType = this.xmlFieldDisplayNames
			.getXmlDisplayType(p.getName().getLocalPart(),
				extMsgType, true);
		parent.setDisplayControlType(displayControlType);

		parent.setComplexType(true);

		// The container is mandatory when the schema's minOccurs is not zero. Unlike simple
		// fields, it never gets "MC".
		if (!p.getMinOccurs().equals(BigInteger.ZERO)) {
		    parent.setMandatory("M");
		} else {
		    parent.setMandatory("O");
		}

		if (p.getMaxOccurs() != null) {
		    parent.setMaxOccurs(p.getMaxOccurs());
		}

		if (p.getMinOccurs() != null) {
		    parent.setMinOccurs(p.getMinOccurs());
		}

		logger.debug("Content type is " + p.getType().getContentType());

		// Handle complex types with simple contents, and smallish
		// simple types with maxOccurs >1
		if (p.getType().getContentType() == SchemaType.SIMPLE_CONTENT
			|| (p.getType().isSimpleType() && p.getIntMaxOccurs() > 1)) {
		    // Simple content, or a repeated simple type, needs one value-holding element under the
		    // container. It is created under this node and then moved by addChild, and the choice
		    // flag is reset for it.
		    parent.addChild(processSchemaSimpleType(p, parentP, messageObj,
			    lockProcessing, Boolean.FALSE, firstChoiceChild));
		}

		/* Add a child node for each attribute */
		if (p.getType().getAttributeModel() != null) {
		    for (int j = 0; j < p.getType().getAttributeModel()
			    .getAttributes().length; j++) {

			boolean isFirst = (j == 0);
			boolean isLast = (j == p.getType().getAttributeModel()
				.getAttributes().length - 1);

			displayName = this.xmlFieldDisplayNames
				.getXmlDisplayName(p.getType()
					.getAttributeProperties()[j]
					.getName().getLocalPart(), extMsgType);

			helpText = this.xmlFieldDisplayNames
				.getXmlFieldDescription(p.getType()
					.getAttributeProperties()[j]
					.getName().getLocalPart(), extMsgType);

			// One attribute node per schema attribute, named by local name, with "Attribute " in
			// front of its display name.
			childElement = new MessageDefNode(p.getType()
				.getAttributeProperties()[j].getName()
				.getLocalPart(), "Attribute " + displayName,
				TYPE_ATTRIBUTE, parent, schemaBased);

			logger.debug(indent + indentUnit + "Has attribute "
				+ p.getType().getAttributeModel()
					.getAttributes()[j].getName()
				+ " of type "
				+ p.getType().getAttributeModel()
					.getAttributes()[j].getType().getName());

			displayControlType = this.xmlFieldDisplayNames
				.getXmlDisplayType(p.getType()
					.getAttributeProperties()[j]
					.getName().getLocalPart(), extMsgType,
					true);
			childElement.setDisplayControlType(displayControlType);
			// Field properties come from the owning element's particle, cast to
			// SchemaLocalElement. The steps that follow then replace the enumeration, tag,
			// mandatory flag and display type with the attribute's own values.
			childElement.setSchemaFieldProperties(
				(SchemaLocalElement) p, parentP, lockProcessing, Boolean.FALSE, firstChoiceChild);
			// Values from the attribute's own enumeration replace any taken from the element
			// above.
			childElement
				.setSchemaAttributeEnumerationProperties(p
					.getType().getAttributeProperties()[j]);
			// An empty tag would make toXml drop an element node. Attribute nodes are rendered
			// anyway because their type is attribute.
			childElement.setTag("");

			boolean mandatoryAttribute = p.getType()
				.getAttributeModel().getAttributes()[j]
				.getUse() == SchemaLocalAttribute.REQUIRED;
			// Required attributes are "M". Others get an empty flag rather than "O".
			childElement.setMandatory(mandatoryAttribute ? "M" : "");

			// The display type is recomputed from the attribute's type, replacing the one derived
			// from the element's type.
			childElement.setDisplayType(convertSchemaToSwift(p
				.getType().getAttributeModel()
				.getAttributes()[j].getType()));
			childElement.setFieldDescription(displayName);
			childElement.setFieldHelpText(helpText);
			childElement.setLockType(LOCKTYPE_MAY);
			childElement.setAbleToStoreValue(true);
			childElement.setFirstAttribute(isFirst);
			childElement.setLastAttribute(isLast);

			parent.addChild(childElement);

		    }
		}

		/* log each attribute and whether it is optional */
		if (p.getType().getAttributeModel() != null) {
		    for (int j = 0; j < p.getType().getAttributeModel()
			    .getAttributes().length; j++) {
			if (p.getType().getAttributeModel().getAttributes()[j]
				.getUse() == SchemaLocalAttribute.OPTIONAL) {
			    logger.debug(indent + indentUnit
				    + "Has an optional attribute "
				    + p.getType().getAttributeProperties()[j]
					    .getName() + " of type "
				    + p.getType().getAttributeProperties()[j]
					    .getType().getName());
			} else {
			    logger.debug(indent + indentUnit
				    + "Has attribute "
				    + p.getType().getAttributeProperties()[j]
					    .getName() + " of type "
				    + p.getType().getAttributeProperties()[j]
					    .getType().getName());
			}
		    }
		}

		/* get children of complex type */
		if (p.getType().getContentModel() != null) {
		    // Recurses into the complex type's content with this element as the new parent
		    // particle, so nested fields attach under the container node.
		    parent.navigateParticle(indent + indentUnit, appConfig,
			    messageObj, fieldList, lockProcessing, p.getType()
				    .getContentModel(), p, parentP, Boolean.FALSE, Boolean.FALSE);
		}
		parent.setLockType(LOCKTYPE_MAY);
		addChild(parent);
		break;
	    } else {
		// A simple element inherits the choice flags from its caller, so it becomes an "M"/"MC" or
		// "O" alternative with an exclusiveId when it sits inside a choice.
		addChild(processSchemaSimpleType(p,
			parentP, messageObj, lockProcessing, childOfChoiceElem, firstChoiceChild));
	    }

	case SchemaParticle.WILDCARD:
	    break;
	}
    }

    /**
     * Creates one value-holding element node under this node from a schema element particle. The
     * particle must be a SchemaLocalElement, because it is cast twice.
     */
    private MessageDefNode processSchemaSimpleType(SchemaParticle p,
	    SchemaParticle parent, Message messageObj, int lockProcessing,
	    Boolean childOfChoiceElem, Boolean firstChoiceChild) {

	MessageDefNode childElement;
	String name = ((SchemaLocalElement) p).getName().getLocalPart();
	String extMsgType = getExternalMessageType(messageObj);

	String displayName = this.xmlFieldDisplayNames.getXmlDisplayName(
		name, extMsgType);

	String helpText = this.xmlFieldDisplayNames.getXmlFieldDescription(
		name, extMsgType);

	childElement = new MessageDefNode(name, displayName, TYPE_ELEMENT, this,
		schemaBased);

	childElement.setFieldDescription(displayName);
	childElement.setFieldHelpText(helpText);
	// Uses this node's counter and then increments it, so from -1 the first simple alternative
	// gets "-1" and the next gets "0".
	if (childOfChoiceElem) {
	    childElement.setExclusiveId(String.valueOf(exclusiveChoiceId++));
	}

	String displayControlType = this.xmlFieldDisplayNames
		.getXmlDisplayType(name, extMsgType, true);
	childElement.setDisplayControlType(displayControlType);
	childElement.setSchemaFieldProperties((SchemaLocalElement) p,
		parent, lockProcessing, childOfChoiceElem, firstChoiceChild);
	childElement.setLockType(LOCKTYPE_MAY);
	childElement.setAbleToStoreValue(true);
	return childElement;

    }

    /**
     * Chooses the key for display-name lookups: the ExternalMessageType metadata, otherwise the
     * field of that name, otherwise the message name. XML messages use their root message. Lookup
     * errors are logged and give "".
     */
    private String getExternalMessageType(Message messageObj) {
	Message msg = null;
	try {
	    if (messageObj instanceof XmlMessage) {
		msg = messageObj.getRootMessage();
	    } else {
		msg = messageObj;
	    }
	    String extMsgType = "";
	    if (msg.containsMetaData(Fields.EXTERNALMESSAGETYPE.getName())) {
		extMsgType = msg.getMetaData(Fields.EXTERNALMESSAGETYPE
			.getName());
	    } else {
		extMsgType = msg.getString(Fields.EXTERNALMESSAGETYPE
			.getName());
	    }
	    // A blank external type falls back to the message name, so lookups always get a key when
	    // the message can be read.
	    if (Text.isBlank(extMsgType)) {
		extMsgType = msg.getMessageName();
	    }
	    return extMsgType;
	} catch (DataTypeException e) {
	    logger
		    .error("Unable to get the 'ExternalMessageType' for current message");
	} catch (MessageException e) {
	    logger
		    .error("Unable to get the 'ExternalMessageType' for current message");
	}
	return "";
    }

    /**
     * Turns "a.b.c" into "a_b_c". Distinct names can therefore share one JavaScript name, for
     * example "a.b" and "a_b".
     */
    public static String replaceDots(String string) {
	// Change all '.' to '_' so the name can be used as a javascript
	// identifier
	string = Text.replaceString(string, ".", "_");

	return string;
    }

    /**
     * Writes to standard output rather than the logger. A missing maxOccurs is printed as "1".
     */
    public void printPropertyInfo(String indent, AppConfig appConfig,
	    Message messageObj, Set fieldList, int lockProcessing,
	    SchemaProperty p) {
	System.out
		.println("Property name=\""
			+ p.getName()
			+ "\", type=\""
			+ (p.getType().getName())
			+ "\", maxOccurs=\""
			+ (p.getMaxOccurs() != null ? p.getMaxOccurs().toString()
				: "1") + "\"");
    }

    /**
     * Besides printing, for a simple element it builds a schema field node and adds it as a child
     * of this node.
     */
    public void printElementInfo(String indent, AppConfig appConfig,
	    Message messageObj, Set fieldList, int lockProcessing,
	    SchemaLocalElement e) {

	if (e.getType().isSimpleType()) {

	    System.out.print(indent + "Simple ");
	    MessageDefNode childElement = createSchemaFieldNode(appConfig, e,
		    lockProcessing, this);

	    addChild(childElement);
	} else {
	    System.out.print(indent + "Complex ");
	}

	System.out.println("element name=\"" + e.getName() + "\", type=\""
		+ e.getType().getName() + "\", maxOccurs=\""
		+ (e.getMaxOccurs() != null ? e.getMaxOccurs().toString() : "1")
		+ "\"");
	SchemaAnnotation annotation = e.getAnnotation();
	if (annotation != null) {
	    SchemaAnnotation.Attribute[] att = annotation.getAttributes();
	    if (att != null && att.length > 0) {

		System.out.println(indent + "  Annotation: " + att[0].getName()
			+ "=\"" + att[0].getValue() + "\"");
	    }
	}
    }

    /**
     * Builds children from the message's fields in order. Repeat blocks become sequence nodes,
     * filled recursively from their first row or their prototype. XML messages hand over to the
     * schema walk. Tagged fields become element nodes. Afterwards, adjacent fields with the same
     * exclusiveId are grouped into choice nodes.
     */
    private void populateStructure(AppConfig appConfig, Message messageObj,
	    Set fieldList, int lockProcessing) {

	Iterator i;
	Message subMessage = null;
	Field field;
	boolean foundTaggedField = false;

	for (i = messageObj.iterator(); i.hasNext();) {
	    field = (Field) i.next();

	    // create a new message definition node

	    if (field instanceof RepeatBlock) {

		// When a fieldList is given, each full name may appear only once across the whole walk. A
		// repeat name seen twice aborts population.
		RepeatBlock repeatBlock = (RepeatBlock) field;

		if (fieldList != null) {
		    if (fieldList.contains(getFullName() + "."
			    + repeatBlock.getRepeatBlockName())) {
			throw new RuntimeException("Duplicate element '"
				+ getFullName() + "."
				+ repeatBlock.getRepeatBlockName()
				+ "' found in message '" + getTopLevel().getFullName()
				+ "'");
		    }

		    fieldList.add(getFullName() + "."
			    + repeatBlock.getRepeatBlockName());
		}

		// Need a prototype to be able to get the sequence of the repeat
		// block

		String seqRb = "";
		String rbDisplayName;

		// The prototype must come from RepeatBlockImpl, because the cast fails for other
		// RepeatBlock types. It supplies the sequence code and the display-name default.
		Message rbMsg = ((RepeatBlockImpl) repeatBlock).getPrototype();
		seqRb = getRbSeq(rbMsg, repeatBlock.getRepeatBlockName());

		String rbDefaultValue = rbMsg.getFieldAttributes().defaultValue;
		if (Text.isBlank(rbDefaultValue)) {
		    rbDisplayName = repeatBlock.getRepeatBlockName();
		} else {
		    rbDisplayName = rbDefaultValue;
		}

		// With sequence "B" and name "Party" the display name is "Seq B Party". When the sequence
		// equals the block name only "Seq " is added, and a blank sequence adds nothing.
		MessageDefNode childElement = new MessageDefNode(repeatBlock
			.getRepeatBlockName(), (Text.isBlank(seqRb) ? ""
			: seqRb.equals(repeatBlock.getRepeatBlockName()) ? "Seq "
				: "Seq " + seqRb + " ")
			+ rbDisplayName, TYPE_SEQUENCE, this, schemaBased);

		// Set RepeatBlock specific parameters to the message definition
		// node
		childElement.setRepeatBlockProperties(repeatBlock);

		// Get a sub message for one row of the repeat block

		subMessage = null;

		// A block with rows takes its structure from row 0. An empty block falls back to the
		// prototype so the definition is still complete.
		if (repeatBlock.iterator().hasNext()) {
		    try {
			subMessage = repeatBlock.getElement(0);
		    } catch (MessageException me) {
			throw new RuntimeException("Cannot get first element of '"
				+ getFullName() + "."
				+ repeatBlock.getRepeatBlockName() + "'; size="
				+ repeatBlock.getSize());
		    }
		} else {
		    subMessage = ((RepeatBlockImpl) repeatBlock).getPrototype();
		}

		// Recursing before addChild is fine because the constructor already linked the parent, so
		// full names include this node.
		childElement.populateStructure(appConfig, subMessage, fieldList,
			lockProcessing);

		addChild(childElement);
	    } else if (field instanceof XmlMessage) {
		// The schema walk attaches its nodes under this node, not under a new one.
		XmlMessage xmlMessage = (XmlMessage) field;
		populateSchemaStructure(appConfig, xmlMessage, fieldList,
			lockProcessing);

	    } else if (field instanceof Message) {
		throw new IllegalStateException(
			"Cannot insert messages directly into other messages (must go via a RepeatBlock)");
	    } else if (field instanceof Message) {
		throw new IllegalStateException(
			"Cannot insert messages directly into other messages (must go via a RepeatBlock)");
	    } else {
		// Plain fields share the duplicate check with repeat blocks, keyed by full name.
		if (fieldList != null) {
		    if (fieldList.contains(getFullName() + "."
			    + field.getFieldName())) {
			throw new RuntimeException("Duplicate element '"
				+ getFullName() + "." + field.getFieldName()
				+ "' found in message '" + getTopLevel().getFullName()
				+ "'");
		    }

		    fieldList.add(getFullName() + "." + field.getFieldName());
		}

		// If there is no tag in the field attribute list, it can't
		// really be a swift field.
		if (!Text.isBlank(field.getFieldAttributes().tag)) {
		    // Once one field has a tag, every later field must have one. Untagged fields before
		    // the first tagged field are skipped without an error.
		    foundTaggedField = true;

		    MessageDefNode childElement = createFieldNode(appConfig,
			    field, lockProcessing, this);
		    addChild(childElement);

		    // The lock might alter field types
		    if (lockProcessing == LOCKPROCESSING_CREATE
			    || lockProcessing == LOCKPROCESSING_MODIFY) {
			try {
			    String lockType = field.getAttribute("lockType");

			    // CREATE mode only turns a MUSTNOT lock into the MustNot display type. Other locks
			    // leave the display type as it is.
			    if (lockProcessing == LOCKPROCESSING_CREATE) {
				// Only "mustNot" changes the display type
				// when creating
				if (LOCKTYPE_MUSTNOT_S.equals(lockType)) {
				    childElement
					    .setDisplayType(DISPLAYTYPE_MUSTNOT);
				}
			    } else if (lockProcessing == LOCKPROCESSING_MODIFY) {
				// MODIFY mode freezes locked and MUSTNOT fields as Immutable and makes MUST fields
				// mandatory.
				if (LOCKTYPE_LOCKEDVALUE_S.equals(lockType)
					|| LOCKTYPE_MUSTNOT_S.equals(lockType)) {
				    childElement
					    .setDisplayType(DISPLAYTYPE_IMMUTABLE);
				} else if (LOCKTYPE_MUST_S.equals(lockType)) {
				    childElement.setMandatory("M");
				}
			    }
			} catch (MessageException me) {
			    throw (IllegalStateException) new IllegalStateException(
				    "Could not retrieve 'lockType' attribute"
					    + " from within lock message")
				    .initCause(me);
			}
		    }
		} else if (foundTaggedField) {
		    // If the message has been structured with tagged fields,
		    // the presumption is that every field is tagged (excepting
		    // things like the tag="@"/freeFormText field)
		    throw new IllegalStateException("Field '" + getFullName()
			    + "." + field.getFieldName() + "' found in "
			    + "message without required tag attribute");
		}
	    }
	}

	// Now add in individual choice blocks based on common exclusiveId
	// For each exclusiveId we need at least two children

	String lastExclusiveId = null;
	// Single pass that replaces each run of adjacent children sharing an exclusiveId with one
	// choice node. The same id reappearing after an interruption starts a new group.
	MessageDefNode parent = null;
	for (int i1 = 0; i1 < children.size(); i1++) {
	    MessageDefNode child = children.get(i1);

	    // A child without an id closes the open group, so checkChildren validates it before
	    // grouping resets.
	    if (Text.isBlank(child.getExclusiveId())) {
		if (parent != null) {
		    checkChildren(parent);
		}

		// No current parent
		parent = null;
		lastExclusiveId = null;
	    } else {
		logger.debug("Checking exclusiveId for " + child.getName()
			+ " with mandatory set to " + child.getMandatory());

		// The first member of a run is replaced in place by a new choice node, named from its
		// sequence and name, that holds it as its first child.
		if (!child.getExclusiveId().equals(lastExclusiveId)) {
		    if (parent != null) {
			checkChildren(parent);
		    }

		    String fieldLabel = Text.isBlank(child
			    .getFieldDescription()) ? child.getName()
			    : child.getFieldDescription();
		    // Sequence "A" and name "F22F" give the choice name "AF22F" and the display name "Seq
		    // A" plus the field's label.
		    parent = new MessageDefNode((Text.isBlank(child.getSequence()) ? "" : child.getSequence()) + child.getName(),
			    (Text.isBlank(child.getSequence()) ? "" : "Seq " + child.getSequence() + " ") + fieldLabel,
			    TYPE_CHOICE, this, schemaBased);
		    parent.addChild(child);
		    // A mandatory member makes the whole choice mandatory. The member itself becomes "MC",
		    // meaning it is mandatory only within the choice.
		    if (child.getMandatory().equals("M")) {
			parent.setMandatory("M");
			child.setMandatory("MC");
		    }
		    children.set(i1, parent);
		    lastExclusiveId = child.getExclusiveId();
		} else {
		    // Later members join the open choice, and the choice is renamed to the common prefix
		    // of its name and the member's name.
		    parent.addChild(child);
		    if (child.getMandatory().equals("M")) {
			parent.setMandatory("M");
			child.setMandatory("MC");
		    }
		    // Merging "AF22F" and "AF22H" gives "AF22_Block". The result always ends in "_Block",
		    // so it is never empty.
		    String commonPrefix = getCommonPrefix(parent.getName(), (Text.isBlank(child.getSequence()) ? "" : child.getSequence()) + child.getName());
		    if (commonPrefix.equals("")) {
		        commonPrefix = parent.getName();
		    }
		    parent.setName(commonPrefix);
		    parent.setFieldDescription(commonPrefix);
		    // The member now sits inside the choice, so it is removed here. Decrementing the index
		    // makes the next iteration look at the child that shifted into this slot.
		    children.remove(i1);
		    i1--;
		}
	    }
	}

	// If there was a parent, need to check it too
	if (parent != null) {
	    // The last open group is validated after the loop, because no later child closes it.
	    checkChildren(parent);
	}
    }

    /**
     * Enforces the group rules after grouping. A group with one member aborts population, and one
     * Immutable member makes every member Immutable.
     */
    private void checkChildren(MessageDefNode parent) {
	// A choice group needs more than one element
	if (parent.getChildren().size() == 1) {
	    // The error names the member's exclusiveId and full name so the wrong MultiChoiceGroupId
	    // can be found.
	    MessageDefNode child = (MessageDefNode) parent.getChildren()
		    .get(0);

	    throw new RuntimeException("MultiChoiceGroupId '"
		    + child.getExclusiveId()
		    + "' set for field '" + child.getFullName()
		    + "' with only one element");
	}

	// If one is immutable, make all of them so.
	boolean hasImmutable = false;
	// Any single Immutable member is enough to lock the whole group, because a choice cannot be
	// partly editable.
	for (Iterator<MessageDefNode> i = parent.getChildren().iterator(); i.hasNext();) {
	    MessageDefNode child = (MessageDefNode) i.next();

	    if (child.getDisplayType().equals(DISPLAYTYPE_IMMUTABLE)) {
		hasImmutable = true;
		break;
	    }
	}

	if (hasImmutable) {
	    for (Iterator<MessageDefNode> i = parent.getChildren().iterator(); i
		    .hasNext();) {
		MessageDefNode child = (MessageDefNode) i.next();
		child.setDisplayType(DISPLAYTYPE_IMMUTABLE);
	    }
	}
    }

    /**
     * Builds a schema-based element node for a standalone schema element. There is no parent
     * particle and no choice context, so mandatory is "M" or "O" from minOccurs alone.
     */
    public static MessageDefNode createSchemaFieldNode(AppConfig appConfig,
	    SchemaLocalElement element, int lockProcessing,
	    MessageDefNode parent) {
	String type = TYPE_ELEMENT;

	MessageDefNode childElement = new MessageDefNode(element.getName()
		.getLocalPart(), element.getName().getLocalPart(), type,
		parent, true);

	childElement.setTag("&lt;" + element.getName().getLocalPart()
		+ "&gt;");

	String realTag = null;
	// The setter sets the escaped tag again and derives all the schema properties.
	childElement.setSchemaFieldProperties(element, null,
		lockProcessing, Boolean.FALSE, Boolean.FALSE);

	return childElement;
    }

    /**
     * Builds an element node for a tagged field. A ":xxx:" tag first pulls properties from the
     * matching "F"-prefixed DFD field, and then the field's own metadata and attributes override
     * them.
     */
    public static MessageDefNode createFieldNode(AppConfig appConfig,
	    Field field, int lockProcessing, MessageDefNode parent) {
	String type;
	FieldAttributes attributes = field.getFieldAttributes();

	// field types: 0 string, 1 double, 2 big decimal
	switch (attributes.type) {
	// Attribute types 0 and 2 both become element nodes. Type 1 and unknown types abort.
	case 0:
	    type = TYPE_ELEMENT;
	    break;
	case 1:
	    throw new IllegalStateException("DOUBLE types not implemented");
	case 2:
	    type = TYPE_ELEMENT;
	    break;
	default:
	    throw new IllegalStateException("Unknown field type '"
		    + attributes.type + "'");
	}

	MessageDefNode childElement = new MessageDefNode(field.getFieldName(),
		field.getFieldName(), type, parent, false);

	childElement.setTag(attributes.tag);

	String realTag = null;
	// "@" skips tag validation and DFD lookup. Such fields are handled later by the free-form-text
	// rule in setFieldProperties.
	if (!attributes.tag.equals("@")) {
	    // Colon-delimited tags must be 4 or 5 characters long, so ":20:" gives "20" and ":16R:"
	    // gives "16R".
	    if (attributes.tag.startsWith(":") && attributes.tag.endsWith(":")) {
		if ((attributes.tag.length() == 4)
			|| (attributes.tag.length() == 5)) {
		    realTag = attributes.tag.substring(1,
			    attributes.tag.length() - 1);
		} else {
		    throw new RuntimeException(
			    "SWIFT tag must be between 4 or 5 characters "
				    + "long (e.g. ':16R:'), (found illegal tag '"
				    + attributes.tag + "' in '"
				    + childElement.getFullName() + "')");
		}
	    } else if (!Text.isNumeric(attributes.tag)) {
		// Numeric tags are accepted but leave realTag null, so they get no DFD properties.
		throw new RuntimeException(
			"SWIFT tag must be '@', numeric or of the form ':xxx:', "
				+ "(found illegal tag '" + attributes.tag
				+ "' in '" + childElement.getFullName() + "')");
	    }
	}

	// A missing DFD definition only logs a warning. The node then relies entirely on the field's
	// own metadata.
	if (realTag != null) {
	    Message message = appConfig.getDFDMessage();

	    Field dfdField = null;
	    try {
		dfdField = getFieldFromMessage(message, appConfig, "F"
			+ realTag);
		childElement.setFieldProperties(dfdField, true, lockProcessing);
	    } catch (MessageException me) {
		if (parent != null) {
		    logger.warn("Warning: " + parent.getFullName()
			    + " contains 'F" + realTag + "', not in DFD");
		} else {
		    logger.warn("Warning: Field '" + field.getFieldName()
			    + "' contains 'F" + realTag + "', not in DFD");
		}
	    }
	}

	// The second pass, with isFromDFD false, also parses lock attributes and builds the display
	// format.
	childElement.setFieldProperties(field, false, lockProcessing);

	return childElement;
    }

    /**
     * Looks in the primary DFD first, then in the SCORE DFD if one is configured. Otherwise it
     * repeats the lookup on the primary DFD, and createFieldNode treats a MessageException from
     * here as a field missing from the DFD.
     */
    private static Field getFieldFromMessage(Message dfd, AppConfig appConfig,
	    String fieldName) throws MessageException {
	if (dfd.fieldExists(fieldName)) {
	    return dfd.getField(fieldName);
	} else {
	    Message scoreDFD = appConfig.getDFDMessageSCORE();

	    if ((scoreDFD != null) && scoreDFD.fieldExists(fieldName)) {
		return scoreDFD.getField(fieldName);
	    } else {
		return dfd.getField(fieldName);
	    }
	}
    }

    /**
     * Longest shared leading run plus "_Block": "AF22F" and "AF22H" give "AF22_Block", and names
     * with no common start give "_Block".
     */
    private String getCommonPrefix(String a, String b) {
	int i = 0;
	int maxlen = Math.min(a.length(), b.length());
	for (i = 0; (i < maxlen) && (a.charAt(i) == b.charAt(i)); i++) {
	}
	return a.substring(0, i) + "_Block";
    }

    /**
     * Depth-first search. Each child's name is checked before its subtree, and the first match in
     * that order is returned. The result is null when nothing matches.
     */
    public MessageDefNode getChildMessageDef(String fieldName) {
	MessageDefNode result = null;
	for (Iterator<MessageDefNode> i = children.iterator(); i
		.hasNext();) {
	    MessageDefNode mdf = i.next();

	    if (mdf.getName().equals(fieldName)) {
		return mdf;
	    }

	    result = mdf.getChildMessageDef(fieldName);

	    if (result != null) {
		return result;
	    }
	}

	return null;
    }

    /**
     * Multi-line dump of this node's own settings for logs. It does not cover the children.
     */
    public String getDescription() {
	return "displayName:          '" + name + "'\n"
		+ "type:                 '" + type + "'\n"
		+ "children.size():      '" + children.size() + "'\n"
		+ "tag:                  '" + tag + "'\n"
		+ "fixedText:            '" + fixedText + "'\n"
		+ "displayType:          '" + displayType + "'\n"
		+ "validationArguments:  '" + validationArguments + "'\n"
		+ "validationArguments2: '" + validationArguments2 + "'\n"
		+ "validationClassName:  '" + validationClassName + "'\n"
		+ "exclusiveId:          '" + exclusiveId + "'\n"
		+ "mandatory:            '" + mandatory + "'\n"
		+ "qualifiers:           '" + qualifiers + "'\n"
		+ "qualifiers2:          '" + qualifiers2 + "'\n"
		+ "qualifiers3:          '" + qualifiers3 + "'\n"
		+ "regularExpression:    '" + regularExpression + "'\n"
		+ "extendedRegularExpression: '" + extendedRegularExpression
		+ "'\n" + "displayFormat:        '" + displayFormat + "'\n";
    }

    /**
     * Index of the first format component the user must fill in. Fixed text is skipped, and so is
     * a Q1, Q2 or Q3 whose list holds a single value. The result is -1 when every component is
     * fixed. displayFormat must already be set.
     */
    public int getFirstIsoInputField() {
	if (this.type.equals(DISPLAYTYPE_ISO15022)) {
	    throw new IllegalArgumentException(
		    "Cannot get first ISO input field for non-ISO field '"
			    + getFullName() + "'");
	}

	DisplayFormat.Component component = null;
	for (int i = 0; i < displayFormat.components.size(); i++) {
	    component = (DisplayFormat.Component) displayFormat.components.get(i);
	    String type = component.type;

	    // With components fixedText, Q1 and text, qualifiers "ABCD" give index 2 because the Q1 is
	    // fixed, while "ABCD,EFGH" give index 1.
	    if ((!type.equals("fixedText"))
		    && (!type.equals("Q1") || getQualifiers().indexOf(",") != -1)
		    && (!type.equals("Q2") || getQualifiers2().indexOf(",") != -1)
		    && (!type.equals("Q3") || getQualifiers3().indexOf(",") != -1)) {
		return i;
	    }
	}

	return -1;
    }

    /**
     * Reads the sequence code from the Sequence metadata of the repeat block message's first
     * field. An empty message gives "".
     */
    public String getRbSeq(Message rbMsg, String rbName) {

	String seqRb = "";
	if (rbMsg.iterator().hasNext()) {
	    
	    //Look at the first element in the repeat block
	    
	    try {
		// Only the first field is inspected. A metadata error aborts with a RuntimeException
		// naming the message.
		Field rbField = (Field) rbMsg.iterator().next();
		
		if (rbField instanceof RepeatBlock) {
		    /*If that element is a sub-repeat block, look at the first element in that repeat block*/
		    RepeatBlock rb = (RepeatBlock) rbField;
		    
		    if (rb.iterator().hasNext()) {
			Field field = (Field) rb.iterator().next();
			if (!field.getFieldAttributes().tag.equals(":16R:")) {
			    //If the repeat block is not a subsequence, it must be a mandatory sequence within a mandatory sequence 
			    //so need to look another level deep
			    getRbSeq((Message) rbField, rbName);
			}
		    }
		    
		} else {
		    /*If this message is a top level sequence, get the first fields sequence and treat this as the repeat block
		    sequence*/
	    seqRb =
		    ((Field) rbMsg.iterator().next())
			    .getMetaData("Sequence");
		}
	    } catch (MetaDataException e) {
		throw new RuntimeException("Cannot get sequence of " + rbMsg);
	    }
	}
	return seqRb;
    }

    /**
     * Checks the debug level before concatenating and prefixes each line with the class name.
     */
    private void debug(String s) {
	if (logger.isDebugEnabled())
	    logger.debug(this.getClass().getName() + ": " + s);
    }

    /**
     * Sets Lock Types and Display Types based on lock information passed in
     */
    public void updateLockType(String lockInfoString, int lockProcessing) {

	// Parses text like "{a=1, b=2}" into a map and applies it. Braces are optional, and a null
	// string does nothing.
	if (lockInfoString != null) {
	    lockInfoString = lockInfoString.trim();
	    if (lockInfoString.startsWith("{")) {
		lockInfoString = lockInfoString.substring(1);
	    }
	    if (lockInfoString.endsWith("}")) {
		lockInfoString = lockInfoString.substring(0, lockInfoString
			.length() - 1);
	    }
	    HashMap<String, String> lockInfo = new HashMap<String, String>();
	    // Splitting on commas means keys and values cannot contain commas.
	    String[] lockInfoDetails = lockInfoString.split(",");
	    for (int i = 0; i < lockInfoDetails.length; i++) {
		String lockData = lockInfoDetails[i];
		int sepPos = lockData.indexOf("=");
		// An entry without "=", or with "=" in first position, is dropped. The value is everything
		// after the first "=", trimmed.
		if (sepPos > 0) {
		    String lockKey = lockData.substring(0, sepPos).trim();
		    String lockValue = lockData.substring(sepPos + 1).trim();
		    lockInfo.put(lockKey, lockValue);
		    logger.debug("updateLockType(): lockKey = " + lockKey
			    + ", lockValue = " + lockValue);
		}
	    }

	    updateLockType(lockInfo, lockProcessing);
	}

    } // end of updateLockType

    /**
     * Sets Lock Types and Display Types based on lock information
     */
    public void updateLockType(HashMap<String, String> lockInfo,
	    int lockProcessing) {

	// The equality test reads this node's lockInformation, which only the root stores. Calling
	// this on the root therefore skips reapplying an unchanged map.
	if (lockInfo != null && !lockInfo.equals(lockInformation)) {
	    updateLockTypeRecursive(lockInfo, lockProcessing);
	}

    } // end of updateLockType

    public boolean isValidForRestrictions() {

	boolean isValidForRestrictions = false;

	return isValidForRestrictions;
    }

    /**
     * Sets Lock Types and Display Types based on lock information
     */
    private void updateLockTypeRecursive(HashMap<String, String> lockInfo,
	    int lockProcessing) {

	String path;
	String lockKey;
	String lockType;

	// Only value-holding nodes are looked up. Their XPath becomes a lock key, and a matching entry
	// sets the lock and the mode-specific display changes. Container nodes pass the map on to
	// their children.
	if (isAbleToStoreValue() || isValidForRestrictions()) {
	    path = getXPath();
	    lockKey = convertPathToLockKey(path);
	    lockType = (String) lockInfo.get(lockKey);
	    logger.debug("Setting Lock Type for = " + getName() + " to "
		    + lockType);
	    // A non-numeric lock value throws NumberFormatException, and one outside 0 to 3 throws
	    // from setLockType.
	    if (lockType != null) {
		setLockType(Integer.parseInt(lockType));
		if (lockProcessing == LOCKPROCESSING_CREATE
			|| lockProcessing == LOCKPROCESSING_MODIFY) {
		    if (lockProcessing == LOCKPROCESSING_CREATE) {
			if (LOCKTYPE_MUSTNOT_S.equals(lockType)) {
			    setDisplayType(DISPLAYTYPE_MUSTNOT);
			}
		    } else if (lockProcessing == LOCKPROCESSING_MODIFY) {
			// Unlike populateStructure, MODIFY here also records MustNot in displayTypeExtended,
			// so an Immutable field can still be told apart as a MUSTNOT field.
			if (LOCKTYPE_LOCKEDVALUE_S.equals(lockType)) {
			    setDisplayType(DISPLAYTYPE_IMMUTABLE);
			} else if (LOCKTYPE_MUSTNOT_S.equals(lockType)) {
			    setDisplayType(DISPLAYTYPE_IMMUTABLE);
			    setDisplayTypeExtended(DISPLAYTYPE_MUSTNOT);
			} else if (LOCKTYPE_MUST_S.equals(lockType)) {
			    setMandatory("M");
			}
		    }
		}
	    }
	} else {
	    logger.debug("NOT able to set Lock Type for = " + getName());
	}

	// Recurses into topLevel, sequence and choice containers. Element and attribute nodes are
	// leaves, so the walk stops there.
	if (getType().equals(TYPE_TOPLEVEL) || (getType() == TYPE_SEQUENCE)
		|| (getType() == TYPE_CHOICE)) {
	    List<MessageDefNode> children = getChildren();
	    if (children != null) {
		for (int i = 0; i < children.size(); i++) {
		    MessageDefNode child = children.get(i);
		    child.updateLockTypeRecursive(lockInfo, lockProcessing);
		}
	    }
	    // The map is stored on the root only after the whole tree has been updated, which is what
	    // updateLockType later compares against.
	    if (getType().equals(TYPE_TOPLEVEL)) {
		lockInformation = lockInfo;
	    }
	}

    } // end of updateLockTypeRecursive

    /**
     * Turns the leaf-first XPath into a top-down key. "$this/Amt/Trade" drops its first six
     * characters, "$this/", is reversed to "Trade/Amt" and is prefixed again. Dots become
     * underscores and every "@" is removed, so the key has the form "$this/Trade/Amt".
     */
    private String convertPathToLockKey(String path) {

	String lockKey = path;
	lockKey = Text.replaceString(lockKey, ".", "_");
	// Cutting six characters assumes the path starts with "$this/", which holds when getXPath
	// emitted no namespace declarations.
	lockKey = lockKey.substring(6);
	lockKey = "$this/"
		+ reversePathOrder(lockKey, "/");
	lockKey = Text.replaceString(lockKey, "@",
		"");
	return lockKey;
    } // end of convertPathToLockKey

    /**
     * Reverses the segment order, so "a/b/c" becomes "c/b/a". The separator is used as a regex in
     * split.
     */
    private String reversePathOrder(String originalName, String separator) {

	StringBuffer modifiedName = new StringBuffer();
	String[] path = originalName.split(separator);
	for (int i = path.length - 1; i >= 0; i--) {
	    if (modifiedName.length() > 0) {
		modifiedName.append(separator + path[i]);
	    } else {
		modifiedName.append(path[i]);
	    }
	}
	return modifiedName.toString();

    }

    /**
     * Walks up to the root and returns the map last applied there, or null before any
     * updateLockType call.
     */
    public HashMap<String, String> getLockInfo() {

	if (getType().equals(TYPE_TOPLEVEL)) {
	    return lockInformation;
	} else {
	    return getParentElement().getLockInfo();
	}

    }

    /**
     * Adds one error for each value-holding node that holds a value but is locked MUSTNOT.
     * containsValue must be set by the caller before this runs.
     */
    public void validateMustNotErrors(ErrorList errors) {
	// A field with a MUST NOT lock must not contain a value
	if (isAbleToStoreValue() && getContainsValue()
		&& getLockType() == LOCKTYPE_MUSTNOT) {
	    errors.addError("", "Inconsistent data", "The field '"
		    + getName()
		    + "' has a 'MUST NOT' lock on the 'Restrictions' "
		    + "tab, yet contains a value on the 'Default' tab");
	}

	// Descends the same container types as updateLockTypeRecursive, so it checks every leaf those
	// walks reach.
	if (getType().equals(TYPE_TOPLEVEL) || (getType() == TYPE_SEQUENCE)
		|| (getType() == TYPE_CHOICE)) {
	    List<MessageDefNode> children = getChildren();
	    if (children != null) {
		for (int i = 0; i < children.size(); i++) {
		    MessageDefNode child = children.get(i);
		    child.validateMustNotErrors(errors);
		}
	    }
	}
    }

    /**
     * Falls back to the field name until newMessage has created the shared lookup. This overload
     * uses this node's name as the message-type key, not the external message type.
     */
    protected String getDisplayName(final String fieldName) {
	if (null == xmlFieldDisplayNames) {
	    return fieldName;
	}
	return xmlFieldDisplayNames.getXmlDisplayName(fieldName, this.name);
    }
}
