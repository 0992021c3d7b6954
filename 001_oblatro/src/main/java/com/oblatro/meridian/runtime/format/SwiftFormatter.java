/*
 * Writes a message as SWIFT FIN text, block by block, into the inherited buffer. beginMessage
 * writes blocks 1 to 3 and opens block 4. It picks the input or output header layout from the
 * Direction field. formatString then writes each tagged block 4 field, and endMessage closes block
 * 4 and adds blocks 5 and S. The three calls must run in that order for each top-level message,
 * because beginMessage sets isSystemMessage, which decides both the per-field layout and how block
 * 4 is closed.
 */
package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.FieldImpl;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.MetaDataException;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.userapi.format.Formatter;
import com.oblatro.meridian.util.BooleanAdaptatron;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.util.Properties;

import org.apache.log4j.Logger;

public class SwiftFormatter extends Formatter {

	private Logger logger = Logger.getLogger(SwiftFormatter.class.getName());
	/**
	 * Set from configuration text through setIsCensored; when true, fields whose
	 * VerificationRequired metadata is true are written as CENSORED_FIELD_MARKER instead of their
	 * value.
	 */
	private boolean isCensored = false;
	/**
	 * Recomputed by each top-level beginMessage and read by formatString and endMessage, so one
	 * instance formats one message at a time.
	 */
	private boolean isSystemMessage; 
	public static final String CENSORED_FIELD_MARKER = "\uf0000";
	/**
	 * Loaded once per class by the static block; stays null if the repository profile or the
	 * properties file can't be read, and endMessage then treats block 5 retention as off.
	 */
	private static Properties applicationProps = null;
	
	static {
		String PROPERTIES_FILE = "application.properties";		
		
		try {
			String profile = RepositoryCache.getInstance().getProfile();			
			applicationProps = MeridianInstallationProperties.getInstanceFromClasspath(PROPERTIES_FILE,profile).getProperties();
		} catch (RepositoryCacheException e) {
			e.printStackTrace();
		} catch (PropertiesException e) {			
			e.printStackTrace();
		}

	}

	public SwiftFormatter() throws MessageFormatException {

	}

	public void setIsCensored(String isCensored) {
		this.isCensored = BooleanAdaptatron.parseBoolean(isCensored);
	}

	/* Get the string value of a field, without padding */
	private String fieldToString(Field field) throws MessageException {
		// A length of -1 skips trimming and padding, so the value comes back as stored, with null
		// turned into empty or censoring applied.
		return fieldToString(field, -1);
	}

	/*
	 * Get the string value of a field (empty if null), censored if required,
	 * otherwise trimmed and right-padded with spaces to lengthOfField when
	 * lengthOfField is positive
	 */
	private String fieldToString(Field field, int lengthOfField) throws MessageException {
		FieldImpl fieldImpl = (FieldImpl)field;
		fieldImpl.getFieldAttributes();
		String result = "";
		if (!fieldImpl.isNull()) {
			result = fieldImpl.getString();
		}

		// Censoring wins over padding: a censored field returns the marker at its own length even
		// when lengthOfField is set.
		if (isCensored
				&& fieldImpl
						.containsMetaData("VerificationRequired")
				&& fieldImpl.getMetaData("VerificationRequired").equalsIgnoreCase(
						"true")) {
			result = CENSORED_FIELD_MARKER;
		} else {
			if (lengthOfField > 0) {
				result = result.trim();
				// Only non-empty values shorter than the width are padded; empty stays empty and
				// longer values are kept whole, e.g. width 4 turns ' AB ' into 'AB  ' and leaves
				// 'ABCDE' as is.
				if(result.length()>0&&result.length()<lengthOfField){
					while(result.length()<lengthOfField)
						result+= " ";
				}
				return result;
			}

		}
		return result;
	}

	/**
	 * Builds a 12-character logical terminal address from a BIC for lengths 1 to 9 and 11.
	 * Characters 1-8 are the BIC padded with '?', the 9th is the terminal ID and the last 3 are
	 * the branch, defaulting to XXX. The sender uses the configured default terminal ID, any other
	 * party 'X'.
	 */
	private String formatTID(String BIC, boolean sender) {
		String bic = BIC.trim(); // Remove leading and trailing spaces

		if (logger.isDebugEnabled()) {
			logger.debug("formatTID() called with bic='" + BIC + "', sender="
					+ sender);
		}

		char terminalId;

		if (sender) {
			terminalId = getDefaultTID();
		} else {
			terminalId = 'X';
		}

		String result = "";

		// Now to test for lengths
		switch (bic.length()) {
		case 1:
			result = bic + "???????" + terminalId + "XXX";
			break; // Will pad out with '?'
		case 2:
			result = bic + "??????" + terminalId + "XXX";
			break;
		case 3:
			result = bic + "?????" + terminalId + "XXX";
			break;
		// E.g. sender 'ABCD' becomes 'ABCD????AXXX' when the default terminal ID is 'A'.
		case 4:
			result = bic + "????" + terminalId + "XXX";
			break;
		case 5:
			result = bic + "???" + terminalId + "XXX";
			break;
		case 6:
			// A numeric value is padded with spaces
			if (Text.isNumeric(bic)) {
				// A six-digit value gets six trailing spaces instead of terminal and branch codes,
				// still giving 12 characters.
				result = bic + "      ";
			}

			// Else logical terminal code and branch code are not supplied
			else {
				result = bic + "??" + terminalId + "XXX";
			}
			break;
		case 7:
			result = bic + "?" + terminalId + "XXX";
			break;
		case 8:
			result = bic + terminalId + "XXX";
			break;
		// Nine characters are taken as BIC plus terminal ID, so only the branch XXX is added.
		case 9:
			result = bic + "XXX";
			break;
		// Lengths 10, 12 and above are passed through trimmed, unchanged.
		case 10:
			result = bic;
			break;
		// E.g. 'ABCDEFGHXYZ' with terminal ID 'A' becomes 'ABCDEFGHAXYZ': the terminal ID is
		// inserted between the 8-character BIC and the branch code.
		case 11:
			result = bic.substring(0, 8) + terminalId + bic.substring(8);
			break;
		case 12:
			result = bic;
			break;
		default:
			result = bic;
			break;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("formatTID() returning '" + result + "'");
		}

		return result;
	}

	/**
	 * Reads defaultTerminalID from the installation properties and returns its first character; a
	 * missing or empty value, or a failed property load, yields 'A'.
	 */
	private char getDefaultTID() {
		String terminalID = "";

		try {
			terminalID = MeridianInstallationProperties.getInstance()
					.getProperty("defaultTerminalID");
		} catch (PropertiesException e) {
			// ignored; the default terminal ID below is used
		}

		if (terminalID == null || terminalID.length() <= 0) {
			terminalID = "A";
		}

		logger.debug("getDefaultTID() returning '" + terminalID.charAt(0) +"'");
		
		return terminalID.charAt(0);
	}

	// Called for every object not just top-level objects
	public void beginMessage(Message message, boolean isTopLevel)
			throws MessageException {
		// ignore nested objects
		if (!isTopLevel)
			return;
		
		String meridianMessageType = this.fieldToString(message.getField("MeridianMessageType"));
		logger.debug("SwiftFormatter: beginMessage: meridianMessageType: " + meridianMessageType);
		
		// Explicit IsSystemMessage metadata decides first; otherwise any type starting SWIFT_MT0
		// counts as a system message. If reading the metadata fails, the flag stays false.
		this.isSystemMessage = false;
		try {
			this.isSystemMessage = message.containsMetaData("IsSystemMessage") 
				? "true".equalsIgnoreCase(message.getMetaData("IsSystemMessage")) 
				: meridianMessageType.startsWith("SWIFT_MT0");

		} catch (MetaDataException e) {
			logger.error("Unable to determine if system message.", e);
		}
		logger.debug("SwiftFormatter: beginMessage: isSystemMessage: " + this.isSystemMessage);
		
		String temp = null;
		try {
			// Direction O writes block 2 in input form ('I') with a fixed '9999999999' session and
			// sequence in block 1. Any other Direction writes block 2 in output form ('O') from
			// the stored B1 and B2O fields.
			if (this.fieldToString(message.getField("Direction")).equals("O")) {
			    // MT Output
			    buffer.append("{1:F01"); // Block 1
			    buffer.append(formatTID(this.fieldToString(message
			            .getField("SenderAddress")), true));
			    buffer.append("9999999999}");
			    
			    buffer.append("{2:I"); // Block 2
			    try {
			        temp = this.fieldToString(message
			                .getField("ExternalMessageType"));
			        if ("".equals(temp)) {
			            buffer.append("[Missing ExternalMessageType]");
			        } else {
			            // Only the last three characters are used, e.g. 'MT103' gives '103'; a
			            // value shorter than three throws, and the catch turns that into a
			            // MessageFormatException naming the value.
			            buffer.append(temp.substring(temp.length() - 3));
			        }
			    } catch (Exception e) {
			        String str = "The message field ExternalMessageType has a value of  '"
			                + temp
			                + "' which is not long enough. The message cannot be formatted as a"
			                + " SwiftFormat message.";
			        throw new MessageFormatException(str, e, message);
			    }
			    buffer.append(formatTID(this.fieldToString(message
			            .getField("DestinationAddress")), false));
			    buffer.append(this.fieldToString(message.getField("Priority")));
			    String sdelc = fieldToString(message
                        .getField("B2IDeliveryMonitoring"));
                // The delivery monitoring code and obsolescence period are only written when the
                // first character is 1, 2 or 3; any other value drops both.
                if (sdelc.length() > 0) {
                    char delc = sdelc.charAt(0);
                    if (delc >= '1' && delc <= '3') {
                        buffer.append(delc);
                        String obsolescencePeriod = fieldToString(message
                                .getField("B2IObsolescencePeriod"));
                        if (obsolescencePeriod != null)
                            buffer.append(obsolescencePeriod);
                    }
                }
			    buffer.append('}'); // Block 2 Closing Curly Brace
			} else {
			    // MT Input
			    buffer.append("{1:"); // Block 1
			    buffer.append(fieldToString(message.getField("B1AppID")));
			    buffer.append(fieldToString(message.getField("B1ServiceID")));
			    // In this layout the DestinationAddress fills block 1's address and gets the
			    // default terminal ID, since sender=true is passed.
			    buffer.append(formatTID(fieldToString(message
			            .getField("DestinationAddress")), true));
			    buffer.append(fieldToString(message.getField("B1Session")));
			    buffer.append(fieldToString(message.getField("B1Sequence")));
			    buffer.append('}');

			    // A SWIFT_AckNak gets only block 1 before blocks 3 and 4; block 2 is left out.
			    if (!(fieldToString(message.getField("MeridianMessageType"))
			            .equals("SWIFT_AckNak"))) {
			        if (logger.isDebugEnabled()) {
			            logger.debug("Adding Block 2");
			        }
			        buffer.append("{2:O"); // Block 2
			        try {
			            temp = this.fieldToString(message
			                    .getField("ExternalMessageType"));
			            if ("".equals(temp)) {
			                buffer.append("[Missing ExternalMessageType]");
			            } else {
			                buffer.append(temp.substring(temp.length() - 3));
			            }
			        } catch (Exception e) {
			            String str = "The message field ExternalMessageType has a value of  '"
			                    + temp
			                    + "' which is not long enough. The message cannot be formatted as a"
			                    + " SwiftFormat message.";
			            throw new MessageFormatException(str, e, message);
			        }
			        buffer.append(fieldToString(message.getField("B2OInputTime")));
			        buffer.append(fieldToString(message.getField("B2OMIR")));
			        buffer.append(fieldToString(message.getField("B2OOutputDate")));
			        buffer.append(fieldToString(message.getField("B2OOutputTime")));
			        buffer.append(fieldToString(message.getField("Priority")));
			        buffer.append('}'); // Block 2 Closing Curly Brace
			    } else {
			        if (logger.isDebugEnabled()) {
			            logger.debug("Block 2 is not required for a SWIFT_AckNak");
			        }
			    }
			}
			
			// Service ID and banking priority are padded to 3 and 4 characters; the other block 3
			// values are only trimmed, and only when their field attributes ask for it.
			String b3ServiceId = fieldToString(message.getField("B3ServiceId"), 3);
			String b3BankingPriority = fieldToString(message.getField("B3BankingPriority"), 4);		
			String b3MUR = trimField(message.getField("B3MUR"));
			String b3Validation = trimField(message.getField("B3Validation"));
			String b3AddresseeInfo = trimField(message.getField("B3AddresseeInfo"));
			String b3BalanceCheckpoint = trimField(message.getField("B3BalanceCheckpoint"));
			String b3MessageInputReference = trimField(message.getField("B3MessageInputReference"));
			String b3RelatedReference = trimField(message.getField("B3RelatedReference"));
			String b3ServiceTypeId = trimField(message.getField("B3ServiceTypeId"));
			String b3End2EndTxnRef = trimField(message.getField("B3End2EndTxnRef"));
			String b3PaymentReleaseInfoRcvr = trimField(message.getField("B3PaymentReleaseInfoRcvr"));
			String b3SanctionsScreeningInfo = trimField(message.getField("B3SanctionsScreeningInfo"));
			
						
			// Block 3 is written only if at least one value is non-empty, and then only the
			// non-empty values get a tag.
			if(b3ServiceId.length() > 0 || 
					b3BankingPriority.length() > 0 ||
					b3MUR.length() > 0 ||
					b3Validation.length() > 0 ||
					b3AddresseeInfo.length()>0 ||
					b3BalanceCheckpoint.length()>0 ||
					b3MessageInputReference.length()>0 ||
					b3RelatedReference.length()>0 ||
					b3ServiceTypeId.length()>0 ||
					b3End2EndTxnRef.length()>0 ||
					b3PaymentReleaseInfoRcvr.length()>0 ||
					b3SanctionsScreeningInfo.length()>0)
			{
				 // Tags are written in this fixed order, which differs from the order the values
				 // are read (115 comes after 121); reordering the ifs changes the output.
				 buffer.append("{3:"); 	// Block 3
				 if(b3ServiceId.length() > 0) {
					 buffer.append("{103:");
					 buffer.append(b3ServiceId);
					 buffer.append('}');
				 }
				 if(b3BankingPriority.length() > 0){
					 buffer.append("{113:");
					 buffer.append(b3BankingPriority);
					 buffer.append('}');
				 }
				 if(b3MUR.length() > 0) {
					 buffer.append("{108:");
					 buffer.append(b3MUR);
					 buffer.append('}');
				 }
				 if(b3Validation.length() > 0) {
					 buffer.append("{119:");
					 buffer.append(b3Validation);
					 buffer.append('}');
				 }
				 
				 if(b3BalanceCheckpoint.length()>0) {
					 buffer.append("{423:");
					 buffer.append(b3BalanceCheckpoint);
					 buffer.append('}');
				 }
				 if(b3MessageInputReference.length()>0) {
					 buffer.append("{106:");
					 buffer.append(b3MessageInputReference);
					 buffer.append('}');
				 }
				 if(b3RelatedReference.length()>0) {
					 buffer.append("{424:");
					 buffer.append(b3RelatedReference);
					 buffer.append('}');
				 }
				 if(b3ServiceTypeId.length()>0) {
					 buffer.append("{111:");
					 buffer.append(b3ServiceTypeId);
					 buffer.append('}');
				 }
				 if(b3End2EndTxnRef.length()>0) {
					 buffer.append("{121:");
					 buffer.append(b3End2EndTxnRef);
					 buffer.append('}');
				 }
				 if(b3AddresseeInfo.length()>0) {
					 buffer.append("{115:");
					 buffer.append(b3AddresseeInfo);
					 buffer.append('}');
				 }
				 if(b3PaymentReleaseInfoRcvr.length()>0) {
					 buffer.append("{165:");
					 buffer.append(b3PaymentReleaseInfoRcvr);
					 buffer.append('}');
				 }
				 if(b3SanctionsScreeningInfo.length()>0) {
					 buffer.append("{433:");
					 buffer.append(b3SanctionsScreeningInfo);
					 buffer.append('}');
				 }
				        
				 buffer.append('}'); // Block 3 Closing Curly Brace
			}

			
			buffer.append("{4:"); // Block 4
			// Non-system messages start block 4 on a new line because each field is then written
			// as tag, value and CRLF; system messages use {tag:value} groups on the same line.
			if (!isSystemMessage) {
				buffer.append("\r\n"); 
			}
			
		}catch(MessageFormatException me)
    	{
    		// A MessageFormatException is rethrown as is so its specific text survives; anything
    		// else is wrapped with a generic message.
    		throw me;	    	
			
		} catch(Exception e) {
			throw new MessageFormatException("Unable to format message.", e, message);
		}

	}

	/**
	 * Closes block 4 with '}' for system messages or '-}' otherwise, matching how beginMessage
	 * opened it, then adds blocks 5 and S depending on Direction.
	 */
	public void endMessage(Message message, boolean isTopLevel)
			throws MessageException {

		// ignore nested objects
		if (!isTopLevel)
			return;

		if (isSystemMessage) {
			buffer.append('}');
		} else {
			buffer.append("-}");
		}
		String pde = fieldToString(message.getField("PossibleDuplicate"));
		// Trace for Direction O: '{1:F01' fills buffer indexes 0-5 and the sender BIC 6-13, so
		// index 13 is the BIC's eighth character. A '0' there marks a test and training address
		// and adds TNG to block 5. This holds when the buffer began with this message.
		char tnt = buffer.charAt(13);
		if (this.fieldToString(message.getField("Direction")).equals("O")) {
			boolean canRetainBlock5 = false;//default to false
			try{
				// Any value other than 'false' (case-insensitive) enables retention; a missing,
				// empty or unreadable value, or a null applicationProps, leaves it off.
				String retainBlock5 = applicationProps.getProperty("meridian.retainBlock5");
				if(retainBlock5 == null || retainBlock5.equals("")){
					retainBlock5 = "false";// default to not copying the block 5 content
				}	
				
				if(retainBlock5.equalsIgnoreCase("false")){
					canRetainBlock5 = false;
				}else{
					canRetainBlock5 = true;
				}
			}catch(Exception ex){
				//Just in case if there is an error in getting properties					
				canRetainBlock5 = false;
			}
			
			// Without retention, block 5 is generated from the training and
			// possible duplicate flags only
			if(!canRetainBlock5){ 
				
				// Without retention, block 5 appears only when a TNG or PDE tag is needed and is
				// otherwise omitted entirely.
				if (pde.equals("Y") || tnt=='0') {
					
					buffer.append("{5:"); // Block 5
					if (tnt == '0') {					
						buffer.append("{TNG:}");
					}
					if (pde.equals("Y"))
						buffer.append("{PDE:}");
					buffer.append('}'); // Block 5 Closing Curly Brace
				}					
			}else{					
			
				String b5Content = this.fieldToString(message.getField("B5content"));				

				if (tnt == '0' || pde.equals("Y") || (b5Content!=null && b5Content.trim().length()>0) ) {
					buffer.append("{5:"); // Block 5
					// When retaining, TNG and PDE are only added if B5content doesn't already
					// contain them, so copied content isn't tagged twice.
					if (tnt == '0' && (b5Content==null || b5Content.indexOf("TNG:")<0)) {					
						buffer.append("{TNG:}");
					}
					if (pde.equals("Y") && (b5Content==null || b5Content.indexOf("PDE:")<0)){
						buffer.append("{PDE:}");
					}					
					// Retained content is appended after the generated tags, e.g. a training
					// address plus content '{CHK:ABC}' gives '{5:{TNG:}{CHK:ABC}}'.
					if(b5Content!=null && b5Content.trim().length()>0) {
						buffer.append(this.fieldToString(message.getField("B5content")));
					}
					buffer.append('}'); // Block 5 Closing Curly Brace
				}
			}
			
			/**
			 * Adding Block S
			 */
			if (message.fieldExists("SBlock")) {
				// The S block is written only when SBlock exists and has non-blank content.
				String bSContent = this.fieldToString(message
						.getField("SBlock"));
				if (bSContent != null && bSContent.trim().length() > 0) {
					if (logger.isDebugEnabled()) {
						logger.debug("Adding the block S");
					}
					buffer.append("{S:"); // Block S
					buffer.append(fieldToString(message.getField("SBlock")));
					buffer.append("}}");					
				}
			}
		} else {				
			// In case this is a system message then the message will contain all the parts of
			// Block 4 in the "EmbeddedMessage" field
			if (isSystemMessage && message.fieldExists("EmbeddedMessage")) {
				if (logger.isDebugEnabled()) {
					logger.debug("Adding the Embedded Message");
				}
				// '{1:' is written before the embedded text; if the text contains '{5:' after its
				// first character it is closed with '}}', otherwise with CRLF and '-}'.
				String embeddedMessage = this.fieldToString(message.getField("EmbeddedMessage")); 
				if (embeddedMessage!= null && embeddedMessage.trim().length() > 0) {
					buffer.append("{1:");							
					buffer.append(embeddedMessage);
					if (embeddedMessage.indexOf("{5:")>0) {
						buffer.append("}}");
					} else {
						buffer.append("\r\n-}");
					}
				}
			}
			String b5Content = this.fieldToString(message.getField("B5content"));
			// Unlike the Direction O branch, B5content is copied verbatim and no TNG or PDE tags
			// are generated; PossibleDuplicate Y still opens the block.
			if (pde.equals("Y") || (b5Content!=null && b5Content.trim().length()>0)) {
				if (logger.isDebugEnabled()) {
					logger.debug("Adding the block 5");
				}
				buffer.append("{5:"); // Block 5
				buffer.append(this.fieldToString(message.getField("B5content")));
				buffer.append('}'); // Block 5 Closing Curly Brace
			}

			/**
			 * Now copy the block S if it is present
			 */
			if (message.fieldExists("SBlock")) {
				// Same S block rule as the Direction O branch.
				String bSContent = this.fieldToString(message
						.getField("SBlock"));
				if (bSContent != null && bSContent.trim().length() > 0) {
					if (logger.isDebugEnabled()) {
						logger.debug("Adding the block S");
					}
					buffer.append("{S:"); // Block S
					buffer.append(fieldToString(message.getField("SBlock")));
					buffer.append("}}");
				}
			}
		}		
		
	}
	
	/**
	 * Replaces each literal backslash followed by n with CRLF, e.g. the text A, backslash, n, B
	 * becomes A, CRLF, B; a string with no such pair is returned unchanged.
	 */
	private String expandEol(String s) {
		int offsetEol = s.indexOf("\\n");
		if (offsetEol < 0)
			return s;
		StringBuffer b = new StringBuffer();

		while (offsetEol >= 0) {
			b.append(s.substring(0, offsetEol));
			b.append("\r\n");
			// Skip past the two matched characters before searching the remainder.
			s = s.substring(offsetEol + 2);
			offsetEol = s.indexOf("\\n");
		}
		b.append(s);
		return b.toString();
	}

	/**
	 * Writes one block 4 field. Nothing is written when the value or tag is null, when the trimmed
	 * tag or value is empty, or when the field allows IsDeleted and it is 'true'.
	 */
	public void formatString(Field field, String value)
			throws MessageFormatException {

		FieldAttributes attributes = field.getFieldAttributes();
		if (value == null || attributes.tag == null)
			return;
		String tag = attributes.tag.trim();
		value = attributes.trim ? value
				.trim() : value;
		if (tag.length() == 0 || value.length() == 0)
			return;

		try {
			// IsDeleted is only checked if the field's attribute map allows it, so fields without
			// that attribute are not skipped by this check.
			if (((FieldImpl) field).getAttributeMapImpl().isAttributeAllowed(
					"IsDeleted")) {
				if ("true".equals(field
						.getAttribute("IsDeleted"))) {
					return;
				}
			}
		} catch (MessageException me) {
			throw new MessageFormatException("Illegal attribute state", me);
		}

		// Tag '@' suppresses the tag, so only the value is written; system messages wrap the tag
		// as '{tag:' and close with '}' after the value.
		if (!tag.equals("@")) {
			if(this.isSystemMessage){
				buffer.append('{');
			}	
			buffer.append(tag);
			
			if(this.isSystemMessage){
				buffer.append(":");				
			}	
		}			

		try {
			String result = "";

			if (isCensored
					&& field
							.containsMetaData("VerificationRequired")
					&& field.getMetaData("VerificationRequired")
							.equalsIgnoreCase("true")) {
				result = CENSORED_FIELD_MARKER;
			} else {
				// Precedence: censor marker first, then fixedText from the mapping, then the value
				// with its line breaks expanded; a value of '@' writes nothing between tag and
				// terminator.
				if (attributes.fixedText != null
						&& attributes.fixedText.length() > 0) {
					result = attributes.fixedText;
				} else if (!value.equals("@")) {					
					result = expandEol(value);
				}
			}
			buffer.append(result);
			
			if(this.isSystemMessage){
				buffer.append('}');				
			}else{
				buffer.append("\r\n");				
			}
			

		} catch (MessageException me) {
			throw new MessageFormatException(
					"MessageException thrown retrieving VerificationRequired attribute",
					me);
		}

	}
	
	/**
	 * Unlike fieldToString with a width, this trims only when the field's trim attribute is set
	 * and never pads.
	 */
	private String trimField(Field field) throws MessageException{
		FieldAttributes fa = field.getFieldAttributes();
		String fieldStr = fieldToString(field);
		if (fa.trim) {
			fieldStr = fieldStr.trim();
		}
		return fieldStr;
	}

}
