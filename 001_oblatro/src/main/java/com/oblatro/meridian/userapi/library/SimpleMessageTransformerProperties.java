package com.oblatro.meridian.userapi.library;

/**
 * This class is used as a parameter object for the transform methods in MessageTransformer
 * It holds various properties relating to the
 * parsing and serialising of a Meridian Message
*/
public class SimpleMessageTransformerProperties {
	/**
	 * Every property defaults to null or false. Nothing here checks that the header fields are set
	 * when useHeader is true.
	 */
	public  static final String _revision = "$Id: SimpleMessageTransformerProperties.java,v 1.6 2009-03-24 14:33:41 devuser1 Exp $";

    //~ Instance variables ---------------------------------------------------------------------------------------------
	
    /**
     * Name of Message Schema From Repository used to transform Incoming Whole Message.
     */
    private String messageName;
    
    /**
     * Name of Schema From Repository used to transform Incoming Whole Message.
     */
    private String schemaName;
    

    /**
     * Format of Whole Message (Usually null).
     */
    private String formatName;

    /**
     * Charset Of Whole Message.
     */
    private String charsetName;
    
    /**
     * System Name to be used.
     */
    private String systemName;
    
    /**
     * Set to true if a header is to be applied. If this is set there
     * is an expectation that some other information has been set.
     * Header Format Name
     * Header System Name
     * If a header is not supposed to be used, then no extra information is
     * required. 
     */
    private boolean useHeader;
    
    /**
     * Format of Header from Repository.
     */
    private String headerFormatName;
    
    /**
     * System from Repository used Header.
     */
    private String headerSystemName;
    
    /**
     * SWIFT Based Header..(eg {1:F01ACMEGB2L...}{0:}.
     */
    private String fullHeaderName;
    
    //~ Methods --------------------------------------------------------------------------------------------------------

    /**
     * Sets the name of the message to be transformed, only set when using a full message file with
     * a definition in repository
     * @param messageName -
     */
    public void setMessageName(String messageName) {
        // Set only when a full message file has a definition in the repository; otherwise it stays
        // null.
        this.messageName = messageName;
    }
    
    /**
     * Sets the name of the Format of Whole Message.
     * @param formatName --
     */
    public void setFormatName(String formatName) {
		// Usually left null.
		this.formatName = formatName;
    }
    
    /**
     * Sets the name of the Schema of Whole Message.
     * @param schemaName --
     */
    public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
    }

    /**
     * Get the name of the Schema of the Whole Message.
     * @return schemaname - The name of the schema of the source message
     */
    public String getSchemaName() {
        return schemaName;
    }
    
    /**
     * Sets the name of the Character Encoding.
     * Acceptable charset names are listed in the Charset documentation.
     * @param charsetName -
     */
    public void setCharsetName(String charsetName) {
		// Must be a name that the Charset class accepts. It is stored without any check, so a bad
		// name only fails later, when it is used.
		this.charsetName = charsetName;
    }

    /**
     * Sets the boolean to be used with the transformer. If set to <code>true</code>,
     * the parser will expect additional header parameters to be set,
     * @param useHeader
     */
    public void setUseHeader(boolean useHeader) {
    	// Setting this to true makes the parser expect headerFormatName and headerSystemName as
    	// well; this class does not enforce that.
    	this.useHeader = useHeader;
    }
    
    
    /**
     * Set the name of the header format from the repository 
     * @param headerFormatName   name of format (from the repository)
     */
    public void setHeaderFormatName(String headerFormatName) {
    	this.headerFormatName = headerFormatName;
    }
    
    /**
     * Set the name of the header system from the repository 
     * @param headerSystemName name of header system (from the repository)
     */
    public void setHeaderSystemName(String headerSystemName) {
    	this.headerSystemName = headerSystemName;
    }
    
    /**
     * Set the name of the header in String format 
     * @param fullHeaderName name of header to be applied as a String (eg SWIFT)
     */
    public void setFullHeaderName(String fullHeaderName) {
    	// Holds the literal header text, such as a SWIFT header, rather than a repository name.
    	this.fullHeaderName = fullHeaderName;
    }
    
    
    /**
     * Returns the name of the Character Encoding.
     * @return the name of the Character Encoding.
     */
    public String getCharsetName() {
        return charsetName;
    }

    /**
     * Returns the name of the Format that all messages will be parsed as.
     * @return the name of the Format that all messages will be parsed as.
     */
    public String getFormatName() {
        return formatName;
    }

    /**
     * Returns the name of the Message that all messages will be parsed as.
     * @return the name of the Message that all messages will be parsed as.
     */
    public String getMessageName() {
        return messageName;
    }
    
    /**
     * Returns the boolean set to know if the parser should try to apply/check the message against a header.
     * @return the boolean set to know if the parser should try to apply/check the message against a header.
     */
    public boolean getUseHeader() {
    	return useHeader;
    }

    /**
     * Returns the name of the format from the repository to be used for the header 
     * @return the name of the format from the repository to be used for the header 
     */
    public String getHeaderFormatName() {
    	return headerFormatName;
    }

    /**
     * Returns the name of the system from the repository to be used for the header 
     * @return the name of the system from the repository to be used for the header 
     */
    public String getHeaderSystemName() {
    	return headerSystemName;
    }

    /**
     * Returns the name of the header as a string (eg could be a SWIFT header) 
     * @return the name of the Fullheader value to be used when checking against the full header 
     */
    public String getFullHeaderName() {
    	return fullHeaderName;
    }
    
    /**
     * Sets the systemName for the parser
     * @param systemName value to be set (name of system)
     */
    public void setSystemName(String systemName) {
    	// This is independent of the systemName the MeridianSystem was built with; neither value
    	// overrides the other here.
    	this.systemName = systemName;
    }

    /**
     * Returns the name of the system to be used for the parser 
     * @return the name of the system to be used for the parser 
     */
    public String getSystemName() {
    	return systemName;
    }

}
