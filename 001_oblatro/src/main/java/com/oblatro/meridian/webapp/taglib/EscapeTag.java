package com.oblatro.meridian.webapp.taglib;

import com.oblatro.meridian.devtools.Text;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class EscapeTag extends BodyTagSupport{
	
	public static final String _revision = "$Id: EscapeTag.java,v 1.1 2012-04-24 13:07:41 jdoe Exp $";
	
	private String tags = null;
	private String type = null;
	
	public void setTags(String tags) {
		this.tags = tags;
	}
	public String getTags() {
		return tags;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return type;
	}


	private String escapeHtmlExceptFor (String string, List tags, boolean replaceNewlines) {
		if (string.length() == 0) return "";
		// this almost looks like a state machine. Yeah, it is.
		// state 0 (initial): escaping applied to < > & \n
        final int state_in_tag_name  = 1; // reading tag name only, preceded by '<' [we might throw this away]
        final int state_in_tag_attrs = 2; // reading attributes only - no escaping, reached following whitespace after a valid tag name
        final int state_in_invalid   = 3; // processing of this is disallowed - escaping needed: "..." <mytag fred>
        
        int parseState = 0; // state_initial
        String currentTagName =null; // only set when parseState==state_in_tag_name 

		int len = string.length();
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < len; i++) {
			char ch = string.charAt(i);
            switch(parseState) {
				case 0: {
					if (ch == '<') { // start of some kind of tag
						parseState = state_in_tag_name;
						currentTagName = ""; // allow us to store a tag name [note that "<" by itself is grouped in with the next part]
					}
					else if (ch == '&') {
						buf.append("&amp;");
					}
					else if (ch == '>') {
						buf.append("&gt;");
					}
					else if (ch == '\n') {
					    buf.append(replaceNewlines ? "<br/>" : "\n");
					}
                    else {
					    buf.append(ch); // anything else OK
                    }
					break;
                }
				
				case 1: { // have had "<", might even have some chars of tagname
                    if ( Character.isWhitespace(ch) || ch == '>') { // just read tag name (minus <)
                    	if (currentTagName.equals("")) { // could just be '< ', for example
                    		buf.append("&lt;"); // output lt for this
                    		buf.append(ch);
                    		parseState = state_in_invalid;
                    	} else {
	                        if ((currentTagName.startsWith("/") && tags.contains(currentTagName.toLowerCase().substring(1))) ||
	                            (tags.contains(currentTagName.toLowerCase()))) {
	
	                            buf.append('<');
	                            buf.append(currentTagName);
	                            buf.append(ch);		                                   
	                            parseState = state_in_tag_attrs;
	                        } else {
	                            // tag name was invalid. append nicely and go to "invalid state"
	                            // && replace all tag-name chars with nice versions                            
	                            buf.append("&lt;");
	                            buf.append(currentTagName.replace("&", "&amp;").replace("<", "&lt;"));
	                            buf.append(ch);
	                            parseState = state_in_invalid;
	                        }
	                    }
                    } else {
                        currentTagName += ch;
                    }
                    break;
				}
					
				case 2: { // copy attributes unchanged until the closing '>'
	                if (ch == '>') {
	                    buf.append('>');
	                    parseState = 0;   // initial state
	                } else {
	                	buf.append(ch);
	                }
	                break;
	            }
				
				case 3: { // discard everything up to and including the next '>'
	                if (ch == '>') {
	                    parseState = 0;   // initial state
	                }
	                break;
	            }
                
                
                default: throw new IllegalStateException("Illegal parseState '"+parseState+"'");
            }
		}
		return(buf.toString());
	}
	
	private String unescape(String string) {
  	  	string = string.replaceAll("&amp;", "&");
		string = string.replaceAll("&lt;", "<");
		string = string.replaceAll("&gt;", ">");
		
		return string;
	}
	
	private String unQueryString(String string) {
		String parsedString = "";
		byte[] string_bytes = string.getBytes();
		for (int char_p = 0; char_p < string_bytes.length; char_p++) {
			if (string_bytes[char_p] == '%' && char_p < string_bytes.length - 2) {
				String encodedChar = string.substring(char_p + 1, char_p + 3);
				parsedString = parsedString + (char) Integer.parseInt(encodedChar, 16);
				char_p += 2;
			}
			else {
				parsedString = parsedString + (char) string_bytes[char_p];
			}
		}
		return parsedString;
	}
	
	public int doStartTag() throws JspException {
		return EVAL_BODY_BUFFERED;
	}
	
	public int doAfterBody() throws JspException {
		return SKIP_BODY;
	}
	
	public int doEndTag() throws JspException {
		try {
			if (type == null) throw new JspException("'type' attribute missing from UnescapeTag");
			
			List allowedTags = new ArrayList();
			if (tags != null) {
				try {
					allowedTags = Text.parseCsv(tags);
				}
				catch (ParseException pe) {
					throw new JspException("Invalid 'allowedTags' value '" + tags + "' in UnescapeTag");
				}
			}
			
			BodyContent body = getBodyContent();
			String content = body.getString();
			
			if (type.equals("unescapeHtml")) content = unescape(content);
			else if (type.equals("escapeHtml")) content = escapeHtmlExceptFor(content, allowedTags, false);
            else if (type.equals("escapeHtmlNewlines")) { // convert newlines to <br/> _after_ html-escaping
                if (allowedTags.size() > 0) throw new IllegalArgumentException("allowedTags attribute not implemented for escape type 'escapeHtmlNewlines'");
                content = Text.replaceString(Text.escapeHtml(content), "\n", "<br/>");
            }
			else if (type.equals("unQueryString")) content = unQueryString(content);
			else throw new JspException("Invalid 'type' value '" + type + "' in EscapeTag, expected 'unescapeHtml', 'escapeHtml', 'escapeHtmlNewlines' or 'unQueryString'");
			
			JspWriter out = pageContext.getOut();
			out.print(content);
			
			type = null;
			tags = null;
			
			return EVAL_PAGE;
		}
		catch (Throwable t) {
			t.printStackTrace();
			throw (JspException) new JspException("Exception occurred in EscapeTag").initCause(t);
		}
	}
}
