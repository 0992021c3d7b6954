package com.oblatro.meridian.runtime.format;

/**
 * Class to hold constants defining the names of the standard formats which
 * come as part of the engine.
 *
 */
public class StandardFormatNames {

    /**
     * Revision History
     */
    public static final String _revision = "$Id: StandardFormatNames.java,v 1.5.42.2 2011-03-30 14:03:46 rroe Exp $";

    /**
     * The <code>core</code> format is used for
     * system messages which directly affect the
     * internal workings of Meridian.
     */
    public static final String CORE = "core";

    /**
     * The StandardXML format.
     */
    public static final String STANDARD_XML = "StandardXML";

    /**
     * The <code>XMLMessageDefinition</code> format is used for
     * Message Definition XML.
     */
    public static final String XML_MESSAGE_DEFINITION = "XMLMessageDefinition";

    /**
     * The <code>XMLFixedTag</code> format is used for
     * all typical XML messages with fixed tags.
     */
    public static final String XML_FIXED_TAG = "XMLFixedTag";

    /**
     * The <code>StandardKeyFieldList</code> format is used for carrying Key Field List
     * Metadata
     */
    public static final String STANDARD_KEY_FIELD_LIST = "StandardKeyFieldList";

    /**
     * The <code>StandardSWIFT</code> format is used for SWIFT
     * messages.
     */
    public static final String STANDARD_SWIFT = "StandardSWIFT";

    /**
     * The <code>CensoredSWIFT</code> format is used for SWIFT
     * messages.
     */
    public static final String CENSORED_SWIFT = "CensoredSWIFT";

    /**
     * The <code>StandardSIC</code> format is used for SIC
     * messages.
     */
    public static final String STANDARD_SIC = "StandardSIC";

    /**
     * The <code>StandardDelimited</code> format is used for BACS messages.
     */
    public static final String STANDARD_DELIMITED = "StandardDelimited";

    /**
     * The <code>BACS XML</code> format is used for BACS XML messages.
     */
    public static final String BACS_XML_FORMAT = "BacsXmlFormat";

    /**
     * The <code>BACS External</code> format is used for the BACS external
     * formats.
     */
    public static final String BACS_EXTERNAL_FORMAT = "BacsExternalFormat";


}
