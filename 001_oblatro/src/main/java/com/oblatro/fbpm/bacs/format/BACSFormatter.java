package com.oblatro.fbpm.bacs.format;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.format.FixedFormatter;
import com.oblatro.meridian.runtime.format.ParserProperties;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.format.BlockInfo;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.util.io.CharacterSet;

import org.apache.commons.lang.SystemUtils;
import org.apache.xmlbeans.XmlOptions;

/**
 * Fixed-width BACS writer: no block end text, and a line separator after each nested message.
 */
public class BACSFormatter extends FixedFormatter
{
	/**
	 * Indicates whether the formatter is in an internal context or not. 
	 */
	private boolean internal;

	public BACSFormatter() throws MessageFormatException
	{
		super();

	}

	public boolean isInternal()
	{
		return internal;
	}

	public void setInternal(boolean internal)
	{
		this.internal = internal;
	}
	
	@Override
	public void writeEndText(BlockInfo blockInfo) {
		// Don't write end text of blocks of BACS
	}
	
	@Override
	public void endMessage(Message message, boolean isTopLevel)
	{
		super.endMessage(message, isTopLevel);
		
		// Only nested messages get a trailing line separator, so the top-level message ends
		// without one.
		if (isTopLevel) { 
			return; 
		}
		
		buffer.append(SystemUtils.LINE_SEPARATOR);
	}

	@Override
	public void formatString( Field field, String value ) throws MessageFormatException
	{
		boolean isGenericHeader = Boolean.valueOf(field.getOptionalMetaData(ParserProperties.IS_GENERIC_HEADER.getName()));  
		// Generic header fields are written only in the internal context; externally they are left
		// out entirely.
		if ( (!internal) && (isGenericHeader) )
    	{
			return;
		}
		
		FieldAttributes fieldAttrs = field.getFieldAttributes();
		String formattedValue = value;	// use value as default which is just used if no formatting is specified
		
		// Fixed text takes priority over the value, then null becomes empty, and trimming happens
		// only when the value is not null.
		if(!Text.isBlank(fieldAttrs.fixedText))
		{
			formattedValue = fieldAttrs.fixedText;
		}
		else if (value == null)
		{
			formattedValue = "";
		}
		else if (fieldAttrs.trim)
		{
			formattedValue = value.trim();
		}
		
		buffer.append(formattedValue);
	}

	/**
	 * Write schema based message.
	 * 
	 * @param message of type XmlMessage.
	 * @param isTopLevel message is root of message tree or not
	 * @throws MessageException if any exception occurs.
	 */
	@Override
    public void writeSchemaBasedMessage( XmlMessage message, boolean isTopLevel ) throws MessageException
	{
		XmlOptions marshalOpts = null;
		if (message.getXmlOptions() != null) {
			marshalOpts = message.getXmlOptions();
		} else {
			marshalOpts = new XmlOptions();
			marshalOpts.setSavePrettyPrint();
			marshalOpts.setSavePrettyPrintIndent(4);
			marshalOpts.setUseDefaultNamespace();
			marshalOpts.setSaveAggressiveNamespaces();
		}
		
		// Whenever the charset or its IANA name is unknown, this method sets the formatter's
		// charset to UTF-8, so the XML declaration written after it and any later call both use
		// UTF-8.
		if (this.charset != null && this.charset.getIANAName() != null) {
			marshalOpts.setCharacterEncoding(this.charset.getIANAName());
		}else{
			// By default we assign UTF-8 if the charset is not known
			marshalOpts.setCharacterEncoding("UTF-8");
			this.charset = new CharacterSet("UTF8", "UTF-8", new Integer(1208), "Eight-bit Unicode Transformation Format");
		}
		
		// The declaration is written before the null check fails, so the buffer may already hold
		// it when the exception is thrown.
		if (message.getXmlDocument() != null) {
			writeXMLDecl();
			buffer.append(message.getXmlDocument().xmlText(marshalOpts));
		} else {
			throw new MessageFormatException("Unable to marshal schema based message as XML document is null");
		}
    }
	
	/**
	 * Write the XML declaration
	 */
	protected void writeXMLDecl() {
		buffer.append("<?xml version=\"1.0\" encoding=\"");
		buffer.append(this.charset.getIANAName());
		buffer.append("\"?>");
		buffer.append(SystemUtils.LINE_SEPARATOR);
	}
}
