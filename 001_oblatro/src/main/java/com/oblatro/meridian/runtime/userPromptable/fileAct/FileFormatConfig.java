package com.oblatro.meridian.runtime.userPromptable.fileAct;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds one file format's settings. Flags are kept as the strings "True" and "False", and the GUI
 * variants map these to and from the check-box value "on".
 */
public class FileFormatConfig
{
    private String formatType;
    private String delimiter;
    private String blkLength;
    private String delimiterOnLast;
    private String delimitedPadCharacter;
    private String includeDelimiter;
    private String fileSplitterClass;
    private String fileJoinerClass;
    /**
     * Starts as an empty list, so getParameterValue never returns null unless
     * setParameterValue(null) is called.
     */
    private List parameterValue = new LinkedList();
    private String messageLength;
    private String padCharacter;
    private String embeddedOffset;
    private String embeddedLength;
    private String embeddedRadix;

    private String sndgInst;
    private String rcvgInst;
    private String tstCode;

    /**
     * Format type names. They are public and not final, so code can reassign them; isStep2
     * compares against whatever FORMAT_STEP2 holds at that moment.
     */
    public static String FORMAT_DELIMITED = "delimited";
    public static String FORMAT_EXTERNAL = "external";
    public static String FORMAT_FIXEDLENGTH = "fixedLength";
    public static String FORMAT_EMBEDDEDLENGTH = "embeddedLength";
    public static String FORMAT_STEP2 = "step2";
    public static String FORMAT_QATCH = "QATCH";

    /**
     * Defaults to the string "False". The field name starts with a capital letter, unlike the
     * other fields.
     */
    private String FileAppend = "False";
    private String ResetSeqOnInit = "False";

    /**
     * Default used when no batch size is set.
     */
    private int batchSize = 500;

    /**
     * Default used when no character set is set.
     */
    private String characterSet = "UTF-8";
    /**
     * @return Returns the blkLength.
     */
    public String getBlkLength()
    {
        return blkLength;
    }
    /**
     * @return Returns the delimiter.
     */
    public String getDelimiter()
    {
        return delimiter;
    }
    /**
     * @return Returns the delimiterOnLast.
     */
    public String getDelimiterOnLast()
    {
        return delimiterOnLast;
    }
    /**
     * Gets the delimiterOnLast field as expected by GUI HTML check-boxes, i.e. 'on' is true
     * 
     * @return Returns the delimiterOnLast.
     */
    public String getDelimiterOnLastGUI()
    {
        // Only the exact string "True" shows as checked; "true" or null shows as unchecked.
        if( delimiterOnLast!=null && delimiterOnLast.equals("True") ){
            return "on";
        } else {
            return "";
        }
    }
    /**
     * @return Returns the fileJoinerClass.
     */
    public String getFileJoinerClass()
    {
        return fileJoinerClass;
    }
    /**
     * @return Returns the fileSplitterClass.
     */
    public String getFileSplitterClass()
    {
        return fileSplitterClass;
    }
    /**
     * @return Returns the formatType.
     */
    public String getFormatType()
    {
        return formatType;
    }
    /**
     * @return Returns the includeDelimiter.
     */
    public String getIncludeDelimiter()
    {
        return includeDelimiter;
    }
    /**
     * @return Returns the includeDelimiter as required by the GUI.
     */
    public String getIncludeDelimiterGUI()
    {
        if( includeDelimiter!=null && includeDelimiter.equals("True") ){
            return "on";
        } else {
            return "";
        }
    }
    /**
     * @return Returns the embeddedLength.
     */
    public String getEmbeddedLength()
    {
        return embeddedLength;
    }
    /**
     * @return Returns the messageLength.
     */
    public String getMessageLength()
    {
        return messageLength;
    }
    /**
     * @return Returns the embeddedOffset.
     */
    public String getEmbeddedOffset()
    {
        return embeddedOffset;
    }
    /**
     * @return Returns the padCharacter.
     */
    public String getPadCharacter()
    {
        return padCharacter;
    }
    /**
     * @return Returns the embeddedRadix.
     */
    public String getEmbeddedRadix()
    {
        return embeddedRadix;
    }
    /**
     * @param string The blkLength to set.
     */
    public void setBlkLength( String string )
    {
        blkLength = string;
    }
    /**
     * @param string The delimiter to set.
     */
    public void setDelimiter( String string )
    {
        delimiter = string;
    }
    /**
     * @param string The delimiterOnLast to set.
     */
    public void setDelimiterOnLast( String string )
    {
        delimiterOnLast = string;
    }
    /**
     * @param string The delimiterOnLast to set, where 'on' means true
     */
    public void setDelimiterOnLastGUI( String string )
    {
        // Anything but "on", including null, stores "False", so an unchecked box that sends
        // nothing still clears the flag.
        if( string!=null && string.equals("on") ){
            delimiterOnLast = "True";
        } else {
            delimiterOnLast = "False";
        }
    }
    /**
     * @param string The fileJoinerClass to set.
     */
    public void setFileJoinerClass( String string )
    {
        fileJoinerClass = string;
    }
    /**
     * @param string The fileSplitterClass to set.
     */
    public void setFileSplitterClass( String string )
    {
        fileSplitterClass = string;
    }
    /**
     * @param string The formatType to set.
     */
    public void setFormatType( String string )
    {
        formatType = string;
    }
    /**
     * @param string The includeDelimiter to set.
     */
    public void setIncludeDelimiter( String string )
    {
        includeDelimiter = string;
    }
    /**
     * @param string The includeDelimiter to set where 'on' means true
     */
    public void setIncludeDelimiterGUI( String string )
    {
        // Same mapping as setDelimiterOnLastGUI: "on" stores "True", and anything else stores
        // "False".
        if( string!=null && string.equals("on") ){
            includeDelimiter = "True";
        } else {
            includeDelimiter = "False";
        }
    }
    /**
     * @param string The embeddedLength to set.
     */
    public void setEmbeddedLength( String string )
    {
        embeddedLength = string;
    }
    /**
     * @param string The messageLength to set.
     */
    public void setMessageLength( String string )
    {
        messageLength = string;
    }
    /**
     * @param string The embeddedOffset to set.
     */
    public void setEmbeddedOffset( String string )
    {
        embeddedOffset = string;
    }
    /**
     * @param string The padCharacter to set.
     */
    public void setPadCharacter( String string )
    {
        padCharacter = string;
    }
    /**
     * @param string The embeddedRadix to set.
     */
    public void setEmbeddedRadix( String string )
    {
        embeddedRadix = string;
    }
    /**
     * @return Returns the delimitedPadCharacter.
     */
    public String getDelimitedPadCharacter()
    {
        return delimitedPadCharacter;
    }
    /**
     * @param string The delimitedPadCharacter to set.
     */
    public void setDelimitedPadCharacter( String string )
    {
        delimitedPadCharacter = string;
    }

    /**
     * @return Returns the parameterValue.
     */
    public List getParameterValue()
    {
        return parameterValue;
    }
    /**
     * @param list The parameterValue to set.
     */
    public void setParameterValue( List list )
    {
        // Replaces the list itself instead of copying it, so later changes to the caller's list
        // show up here.
        parameterValue = list;
    }
    /**
     * @return Returns the FileAppend.
     */
    public String getFileAppend()
    {
        return FileAppend;
    }
    /**
     * @return Returns the ResetSeqOnInit.
     */
    public String getResetSeqOnInit()
    {
        return ResetSeqOnInit;
    }
    /**
     * @param string The FileAppend to set.
     */
    public void setFileAppend( String string )
    {
        FileAppend = string;
    }
    /**
     * @param string The ResetSeqOnInit to set.
     */
    public void setResetSeqOnInit( String string )
    {
        ResetSeqOnInit = string;
    }

	/**
	 * @return Returns the batchSize.
	 */
	public int getBatchSize()
	{
		return batchSize;
	}

	/**
	 * @return Returns the characterSet.
	 */
	public String getCharacterSet()
	{
		return characterSet;
	}

	/**
	 * @param i The batchSize to set.
	 */
	public void setBatchSize( int i )
	{
		batchSize = i;
	}

	/**
	 * @param string The characterSet to set.
	 */
	public void setCharacterSet( String string )
	{
		characterSet = string;
	}

	public boolean isStep2(){
		// Case is ignored, so "STEP2" also counts; a null format type gives false.
		return FORMAT_STEP2.equalsIgnoreCase( getFormatType() );
	}
	

    /***************************************************
     * Fields for Step2.
     **/
    /**
     * @return SendingInstitution.
     */
    public String getSndgInst(){
    	return sndgInst;
    }

    public void setSndgInst( String sndgInst ){ 
    	this.sndgInst = sndgInst;
    }

    /**
     * @return ReceivingInstitution.
     */
    public String getRcvgInst(){
    	return rcvgInst;
    }

    public void setRcvgInst( String rcvgInst ){ 
    	this.rcvgInst = rcvgInst;
    }

    /**
     * @return TestCode.
     */
    public String getTstCode(){
    	return tstCode;
    }

    public void setTstCode( String tstCode ){ 
    	this.tstCode = tstCode;
    }


}
