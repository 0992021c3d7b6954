package com.oblatro.meridian.userapi;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.userapi.library.SimpleMessageTransformerProperties;
import com.oblatro.meridian.util.io.CharacterSet;
import com.oblatro.meridian.util.io.CharacterSets;
import com.oblatro.meridian.util.io.MeridianIOException;

import java.io.IOException;
import java.io.Serializable;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

/**
 * This object describes the properties used in MessageTransformer.
 * This allows modification of the properties used in a MessageTransformer,
 * and serves as a carrier of those properties.
 * There are processing types used internally for three different composite
 * scenarios, but they are not exposed to the end user. All that the end user need
 * do is use the standard constuctors and setters to build up what they want to do.
 * 
 * This decoupling from the deployment time for the MessageTransformer allows the end
 * user development to be decoupled from the deployment time logic defined in the Repository.
 */
@Component
public class MessageTransformerProperties implements Serializable {

    /**
     * CVS keyword string kept as a public constant. It has no effect on behaviour.
     */
    public static final String _revision = "$Id: MessageTransformerProperties.java,v 1.11 2009-03-24 14:37:05 userB Exp $";

    /**
     * Transient, so it is null after deserialization; a logging call on a deserialized copy would
     * throw a NullPointerException.
     */
    private transient Logger logger = Logger.getLogger(MessageTransformerProperties.class.getName());

    /** The name of the node to which this transformer is attached */
    private String nodeName;
    /**
     * projectName and namespace are not set by init and are not copied by getCopy.
     */
    private String projectName;
    /**
     * Set only through setNamespace.
     */
    private NamespaceBean namespace;
    /** The system name of the message, minus the namespace prefix. */
    private String systemName;

    // Compiled Header related
    private boolean useHeader;
    /**
     * The header settings take effect only when useHeader is true.
     */
    private String headerSystemName;
    /**
     * Copied from SimpleMessageTransformerProperties in init.
     */
    private String fullHeaderName;

    /**
     * Header format, kept separate from the message format.
     */
    private String headerFormatName;

    // Regular Message related
    private String messageName;

    // Schema related
    private String schemaName;

    /**
     * Besides being stored, the value "StandardXML" can set processType; see setMessageFormatName.
     */
    private String messageFormatName;

    // These are set by the runtime node processing supplied by the repository
    private CharacterSet charset; // character set for message formatter.
    /** Constant for flagging the MessageDefSet type */
    public static final String MESSAGEDEF_SET = "MessageDefSet";
    /** Constant for flagging the SchemaDefSet type */
    public static final String SCHEMADEF_SET = "SchemaDefSet";
    /**
     * Used when neither a message name nor a schema name is given: the message is either derived
     * or schema based.
     */
    public static final String MESSAGEDEF_AND_SCHEMABASED = "MessageDefAndSchemaBased";
    /**
     * Derived from the setters below and not set directly. It stays null until one of them assigns
     * it.
     */
    private String processType;

    /**
     * Empty constructor.
     */
    public MessageTransformerProperties() {

        // Leaves every field at its default, so processType and charset are null.
        super();
    }

    /**
     * Creates the properties from the given simple properties.
     * 
     * @param nodeName the name of the node to which this transformer is attached.
     * @param props the properties for this transformer.
     * @throws MeridianIOException any problem initialising the MessageFormatter.
     */
    public MessageTransformerProperties(final String nodeName,
                                        final SimpleMessageTransformerProperties props) throws MeridianIOException {

        // An IOException from init is logged and rethrown wrapped in a MeridianIOException.
        try {
            // A null props makes init throw a NullPointerException, which is not caught here.
            init(nodeName, props);
        }
        catch (final IOException e) {
            // Logged here as well as thrown, so the failure is recorded even if the caller
            // discards it.
            this.logger.error("Unable to initialise MessageTransformerProperties", e);
            // The IOException is kept as the cause.
            throw new MeridianIOException("Unable to initialise MessageTransformerProperties", e);
        }
    }

    /**
     * Initialisation code. Used to (re)initialise an emptied Formatter (possibly after cloning)
     * according to supplied properties.
     * 
     * @param nodeName the name of the node that this FormatSubsystem MessageTransformerProperties supports
     * @param props the properties to use for initialisation.
     * @throws IOException any problem initialising.
     */
    public void init(final String nodeName, final SimpleMessageTransformerProperties props)
                                                                                           throws IOException {

        // Save useful info for redeployment of this service

        setNodeName(nodeName);
        // Order matters: setMessageName runs before setSchemaName, so a non-empty schema name ends
        // with processType SCHEMADEF_SET.
        setUseHeader(props.getUseHeader());
        setHeaderSystemName(props.getHeaderSystemName());
        setFullHeaderName(props.getFullHeaderName());
        setHeaderFormatName(props.getHeaderFormatName());

        // With an empty name this may set MESSAGEDEF_AND_SCHEMABASED before the schema name is
        // known; setSchemaName then decides the final value.
        setMessageName(props.getMessageName());
        // setSchemaName always assigns processType, so it overrides what setMessageName set just
        // above.
        setSchemaName(props.getSchemaName());
        // Only reaches processType if it is still null, which cannot happen here because
        // setSchemaName has already assigned it.
        setMessageFormatName(props.getFormatName());
        // The system name is stored without its namespace prefix.
        setSystemName(props.getSystemName());

        // Set up parameters for this formatter

        final CharacterSets charSets = CharacterSets.getCharacterSets();
        // A null charset name falls back to the default character set.
        final String charSetName = props.getCharsetName();

        // Any non-null name, even an empty one, is looked up by its Java name.
        if (charSetName == null) {
            charset = charSets.getDefault();
        }
        else {
            // What happens with an unknown name depends on getByJavaName.
            charset = charSets.getByJavaName(charSetName);
        }
    }

    /**
     * Get the name of the node to which this transformer is attached.
     * 
     * @return the nodeName.
     */
    public String getNodeName() {

        // Set from init or from setNodeName.
        return this.nodeName;
    }

    /**
     * Set the name of the node to which this transformer is attached.
     * 
     * @param nodeName the nodeName to set.
     */
    public void setNodeName(final String nodeName) {

        // Only stored; nothing else depends on it here.
        this.nodeName = nodeName;
    }

    /**
     * Copy the props from one transformer to another.
     * 
     * @return a new MessageTransformerProperties with the same props as this.
     */
    public MessageTransformerProperties getCopy() {

        // Fields are set directly, bypassing the setters, so processType is not recomputed.
        final MessageTransformerProperties p = new MessageTransformerProperties();
        // The charset is shared by reference, not copied.
        p.charset = this.charset;
        p.fullHeaderName = this.fullHeaderName;
        p.headerFormatName = this.headerFormatName;
        p.headerSystemName = this.headerSystemName;
        p.messageFormatName = this.messageFormatName;
        p.messageName = this.messageName;
        p.schemaName = this.schemaName;
        p.nodeName = this.nodeName;
        p.systemName = this.systemName;
        // processType, projectName and namespace are not copied, so the copy's processType stays
        // null.
        p.useHeader = this.useHeader;

        // Callers that rely on getProcessType must set the names again through the setters.
        return p;
    }

    /** @return useHeader */
    public boolean getUseHeader() {

        // Taken from props in init.
        return this.useHeader;
    }

    /**
     * Set useHeader.
     * 
     * @param useHeader
     *            The useHeader to set.
     */
    public void setUseHeader(final boolean useHeader) {

        // Has no effect on the header names already stored.
        this.useHeader = useHeader;
    }

    /** @return headerSystemName */
    public String getHeaderSystemName() {

        // Header system name.
        return this.headerSystemName;
    }

    /**
     * Set headerSystemName.
     * 
     * @param headerSystemName
     *            The headerSystemName to set.
     */
    public void setHeaderSystemName(final String headerSystemName) {

        // Only stored.
        this.headerSystemName = headerSystemName;
    }

    /** @return fullHeaderName */
    public String getFullHeaderName() {

        // Full header name.
        return this.fullHeaderName;
    }

    /**
     * Set fullHeaderName.
     * 
     * @param fullHeaderName
     *            The fullHeaderName to set.
     */
    public void setFullHeaderName(final String fullHeaderName) {

        // Only stored.
        this.fullHeaderName = fullHeaderName;
    }

    /** @return headerFormatName */
    public String getHeaderFormatName() {

        // Header format name.
        return this.headerFormatName;
    }

    /**
     * Set headerFormatName.
     * 
     * @param headerFormatName
     *            The headerFormatName to set.
     */
    public void setHeaderFormatName(final String headerFormatName) {

        // Only stored.
        this.headerFormatName = headerFormatName;
    }

    /** @return messageName */
    public String getMessageName() {

        // Regular message name.
        return this.messageName;
    }

    /**
     * Set messageName.
     * 
     * @param messageName
     *            The messageName to set.
     */
    public void setMessageName(final String messageName) {

        // The name is stored first; the checks below then decide processType.
        this.messageName = messageName;

        // set the process type unless it already marks a schema definition.
        if ((messageName != null) && !messageName.equals("")) {
            // A schema setting takes precedence: a message name never overrides SCHEMADEF_SET.
            if ((this.processType == null) || !this.processType.equals(SCHEMADEF_SET)) {
                // Any earlier null or MESSAGEDEF_AND_SCHEMABASED value becomes MESSAGEDEF_SET.
                this.processType = MESSAGEDEF_SET;
            }

        }
        else {
            // With neither a message name nor a schema name, the type falls back to derived or
            // schema based. With a schema name, processType is left as it was.
            if ((this.schemaName == null) || this.schemaName.equals("")) {
                this.processType = MESSAGEDEF_AND_SCHEMABASED; // either derived or schemabased
            }
        }
    }

    /** @return schemaName */
    public String getSchemaName() {

        // Schema name.
        return this.schemaName;
    }

    /**
     * Set schemaName.
     * 
     * @param schemaName
     *            The schemaName to set.
     */
    public void setSchemaName(final String schemaName) {

        // Unlike setMessageName, this always assigns processType.
        this.schemaName = schemaName;

        if ((schemaName != null) && !schemaName.equals("")) {
            // A non-empty schema name always wins, whatever processType was before.
            this.processType = SCHEMADEF_SET;
        }
        else if ((this.messageName != null) && !this.messageName.equals("")) {
            // Falls back to the message name that is already stored.
            this.processType = MESSAGEDEF_SET;
        }
        else {
            // Neither name given, so the type falls back to derived or schema based.
            this.processType = MESSAGEDEF_AND_SCHEMABASED; // will be either derived or schemabased
        }
    }

    /** @return processType */
    public String getProcessType() {

        // Null until setMessageName, setSchemaName or setMessageFormatName assigns it.
        return this.processType;
    }

    /** @return messageFormatName */
    public String getMessageFormatName() {

        // Message format name.
        return this.messageFormatName;
    }

    /**
     * Set messageFormatName.
     * 
     * @param messageFormatName
     *            The messageFormatName to set.
     */
    public void setMessageFormatName(final String messageFormatName) {

        // The match is exact and case-sensitive on "StandardXML".
        this.messageFormatName = messageFormatName;

        // StandardXML with no process type yet set defaults to derived or schema based
        if ((messageFormatName != null) && messageFormatName.equals("StandardXML")
            && (this.processType == null)) {

            // Never overwrites a processType that has already been set.
            this.processType = MESSAGEDEF_AND_SCHEMABASED;
        }
    }

    /** @return charset */
    public CharacterSet getCharset() {

        // Set in init or through setCharset.
        return this.charset;
    }

    /**
     * Sets the character set to use.
     * 
     * @param charset the CharacterSet to use for the formatter.
     */
    public void setCharset(final CharacterSet charset) {

        // Replaces the value that init chose.
        this.charset = charset;
    }

    /** @return systemName */
    public String getSystemName() {

        // System name without its namespace prefix.
        return this.systemName;
    }

    /**
     * Set systemName.
     * 
     * @param systemName
     *            The systemName to set.
     */
    public void setSystemName(final String systemName) {

        // Only stored.
        this.systemName = systemName;
    }

    /**
     * Not set by init and not copied by getCopy.
     */
    public String getProjectName() {

        return this.projectName;
    }

    /**
     * Not set by init and not copied by getCopy.
     */
    public NamespaceBean getNamespace() {

        return this.namespace;
    }

    public void setNamespace(final NamespaceBean namespace) {

        // Only stored.
        this.namespace = namespace;
    }

    public void setProjectName(final String projectName) {

        // Only stored.
        this.projectName = projectName;
    }

}
