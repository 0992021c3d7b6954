/*
 * Renders a message read-only as HTML table rows from a JSP tag. The container first sets the
 * messageMap expression through setMessageMap. doStartTag then evaluates it to a Map, takes its
 * "message" entry and decides whether to censor fields: censoring is on when the message's Queue
 * field value is in the session user's cached verify-queue set. It writes a table whose rows come
 * from renderMessage, which walks the message's elements recursively and emits three cells per
 * field: display name, spaced-out tag and value. The fields msgMap, messageDetailsMap and message
 * hold per-invocation state.
 */
package com.oblatro.meridian.messagemanager.taglib;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.format.FieldAttributes;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;
import org.apache.taglibs.standard.tag.common.core.NullAttributeException;
import org.apache.taglibs.standard.tag.el.core.ExpressionUtil;

/**
 * This class displays a read-only view of the fields of a message as
 * HTML table rows.
 * 
 * The JSP tag accepts an EL expression attribute messageMap.  The expression 
 * should resolve to a Map holding the message under the key "message".
 * <p>
 * Fields of messages on verification queues that require verification
 * are shown censored.
 * <p>
 * 
 **/

public class ReportMessageTag extends TagSupport
{
    public static final String _revision="$Id: ReportMessageTag.java,v 1.17 2014-08-05 11:41:37 mccallim Exp $";

    private static final Logger logger = Logger.getLogger(ReportMessageTag.class);
   
    /**
     * Raw EL expression text from the messageMap attribute; it is only resolved later, in
     * evaluateExpressions.
     */
    private  String msgMap = null;

    
    /**
     * Result of evaluating msgMap; doStartTag reads the message from it under the key "message".
     */
    private Map messageDetailsMap = null;
    private Message message = null;
  
    /**
     * Escapes the five HTML-significant characters; for example, a<b & "c" becomes a&lt;b &amp;
     * &quot;c&quot;. Null passes through as null.
     */
    private static String escapeHtml( String s )
    {
      if (s == null) return null;
      StringBuffer sb = new StringBuffer( s.length() );
      for (int i = 0; i < s.length(); i++) {
        char c = s.charAt( i );
        switch (c) {
          case '&': sb.append( "&amp;" ); break;
          case '<': sb.append( "&lt;" ); break;
          case '>': sb.append( "&gt;" ); break;
          case '"': sb.append( "&quot;" ); break;
          case '\'': sb.append( "&#39;" ); break;
          default: sb.append( c );
        }
      }
      return sb.toString();
    }

    /**
     * A Field counts as empty only if it holds no value and its error code is blank, so a field
     * carrying an error code is still rendered. Null, repeat blocks and nested messages are never
     * empty, which is what stops the skip loops at those elements.
     */
    boolean isEmptyField( Object data )
    {
      if (data == null) return false;
      if (data instanceof RepeatBlock) return false;
      if (data instanceof Message) return false;
      if (data instanceof Field &&
          ((Field)data).isEmpty() &&
          Text.isBlank( ((Field)data).getErrorCode() ))
      {
        return true;
      }
      return false;
    }

    /**
     * A Field counts as a header when the tag in its format attributes is blank; renderMessage
     * uses this only to drop leading fields.
     */
    boolean isHeaderField( Object data )
    {
      if (data == null) return false;
      if (data instanceof RepeatBlock) return false;
      if (data instanceof Message) return false;
      if (data instanceof Field &&
          Text.isBlank( ((Field)data).getFieldAttributes().tag ) )
      {
        return true;
      }
      return false;
    }

    /**
     * Builds the row HTML for one message level, or returns the literal text "null" for a null
     * message. A RepeatBlock is passed back into this method as a Message, which is why the
     * RepeatBlock test below must come before the Message test.
     */
    String renderMessage( Message message, boolean censorVerifiableFields, int indent )
    {
      if (message == null) return "null";

      StringBuffer sb = new StringBuffer();
      Iterator iter = message.iterator();
      boolean isFirst = true;
      Object data = null;

      // For a message with no elements, data stays null, the main loop never runs and an empty
      // string is returned.
      if (iter.hasNext())
        data = iter.next();
      
      // skip past header and empty fields at the beginning
      
      while (isHeaderField(data) || isEmptyField(data) )
      {
        // Leading header and empty fields are dropped only here; header fields met later are
        // rendered. An exhausted iterator yields null, which ends the loop.
        data = iter.hasNext() ? iter.next() : null;
      }

      // The last* flags carry the previous field's state across iterations so that a run of
      // deleted or cancelled rows can be bordered as one block.
      boolean isDeleted = false;
      boolean lastDeleted = false;
      boolean nextDeleted = false;
      boolean isCancelled = false;
      boolean lastCancelled = false;
      boolean nextCancelled = false;

      while (data != null)
      {

        boolean isLast;
        
        // Look-ahead: the next non-empty element is fetched before the current one is rendered, so
        // the next* flags describe the row that will actually appear next.
        Object nextData = iter.hasNext() ? iter.next() : null;
        while (isEmptyField(nextData))
        {
          nextData = iter.hasNext() ? iter.next() : null;
        }
        isLast = (nextData == null);
        isFirst = false;

        // if the element is a repeat
        if (data instanceof RepeatBlock) {
          // A repeat block with entries gets one blank three-cell separator row, then its contents
          // rendered one level deeper; an empty block adds nothing.
          RepeatBlock rb = ((RepeatBlock)data);
          if (rb.size() > 0 ) {
            sb.append( "<tr>" ); // only once
            sb.append( "<td></td>" ); // col 1
            sb.append( "<td></td>" ); // col 2
            sb.append( "<td></td>" ); // col 3
            sb.append( "</tr>" );
            sb.append( renderMessage( rb, censorVerifiableFields, indent + 20 ) );
          }
        }
        else if (data instanceof Message) {
          // A nested message is rendered inline, with no separator row.
          sb.append( renderMessage( (Message)data,  censorVerifiableFields, indent + 20));
          isFirst = true;
        }
        else if (data instanceof Field) {
          Field field = (Field)data;
          String fieldName = "name";
          String displayName = field.getFieldName(); // programmatic name


          try {
              // get the display name of the field
              fieldName = field.containsMetaData("Description") ? field.getMetaData("Description") : null;
              if (!Text.isBlank( fieldName ))
                  displayName = fieldName;
              fieldName = (field.getAttribute( "LocalizedFieldName"  ) != null) ?  field.getAttribute( "LocalizedFieldName" ) : null;
              if (!Text.isBlank( fieldName ))
                  displayName = fieldName;
          
          }
          catch( MessageException me) {
            // do nothing;
          }

          FieldAttributes fieldAttributes = field.getFieldAttributes();

          // These flags are reset only for fields, so after a repeat block or nested message
          // lastDeleted still holds the value of the field before it.
          isDeleted = false;
          isCancelled = false;
          nextDeleted = false;
          nextCancelled = false;
          String fieldMarker = "";

          
          try {
            isDeleted = "true".equals(field.getAttribute("IsDeleted"));
            if (isDeleted) {
              fieldMarker = "[DELETED] ";
            }
          } catch( MessageException me) { }
          
          try {
            // Cancelled is checked after deleted, so a field flagged both is marked [CANCELLED].
            isCancelled = "true".equals(field.getAttribute("IsCancelled"));
            if (isCancelled) {
              fieldMarker = "[CANCELLED] ";
            }
          } catch( MessageException me) { }


          // When the next element is neither a repeat block nor a message it is cast to Field, and
          // its flags are read.
          if ( nextData != null &&
               !(nextData instanceof RepeatBlock) &&
               !(nextData instanceof Message)) {
            try {
              nextDeleted = "true".equals(((Field)nextData).getAttribute("IsDeleted"));
            } catch( MessageException me) { }
            
            try {
              nextCancelled = "true".equals(((Field)nextData).getAttribute("IsCancelled"));
            } catch( MessageException me) { }
            
          }          
          String colorAttribute = "";
          String rowAttribute = "";
          // Example: three consecutive deleted fields give the first row bordertop, the middle row
          // no border and the last row borderbottom. A lone deleted field gets both borders. Every
          // flagged row is also coloured red and given redbackground.
          if ( isDeleted || isCancelled )
          {
            colorAttribute = " color=\"#FF0000\"";
            if (!lastDeleted && !lastCancelled)
              rowAttribute = " bordertop=\"1\"";
            if (!nextDeleted && !nextCancelled)
              rowAttribute += " borderbottom=\"1\"";
          }
          if ( isDeleted || isCancelled )
          {
            rowAttribute += " redbackground=\"1\"";
          }

          
          sb.append( "<tr><td "+rowAttribute+"><font size=\"-3\""+colorAttribute+">" );
          sb.append( fieldMarker+escapeHtml(displayName) );
          sb.append( "</font></td>" );

          sb.append( "<td "+rowAttribute+"><font size=\"-3\""+colorAttribute+">" );
          // A null tag is treated as an empty string before its characters are spaced out.
          String spacedoutfieldattributestag = Text.insertSpacesBetweenCharacters( fieldAttributes.tag == null ? "" : fieldAttributes.tag );
          sb.append( escapeHtml(spacedoutfieldattributestag)+ "</font></td>" );

          sb.append( "<td "+rowAttribute+"><font size=\"-3\""+colorAttribute+">" );

          Object value = null;
          try {
             // The value is read according to the type code; a DataTypeException leaves value
             // null.
             switch (fieldAttributes.type) {
                case 0:
                    value = field.getString();
                    break;
                case 1:
                    value = new Double( field.getDouble() );
                    break;
                case 2:
                    value = field.getDate();
                    break;
                default:
                  String errorMessage = "Unknown data type '"+fieldAttributes.type+"'" ;
            }

          } catch (DataTypeException dte) {
            String errorMessage = "(Could not read value)";
          }


          String output;
          switch (fieldAttributes.type) {
          case 0:
              // For type 0, a non-blank LocalizedFieldValue replaces the stored string.
              output = (String)value;
              if (output == null)  output = "";
              String fieldValue = null;
              try { 
                  fieldValue = (field.getAttribute( "LocalizedFieldValue" ));
                  if (!Text.isBlank( fieldValue ))
                      output = fieldValue;
              } catch (MessageException e) {
                  // Maybe there is no localised field value
                  
              }
              // convert a solitary at sign to an empty string
              if (output.equals("@")) {
                output = "";
              }
              
              // Escaping is done before the substitution, so the inserted <br/> tags are not
              // escaped. The regex matches a literal backslash followed by n: a\nb becomes
              // a<br/>b.
              output = escapeHtml(output).replaceAll("\\\\n", "<br/>");
              break;
          case 1:
              // The cast selects String.valueOf(Object), so a null value prints as "null".
              output = String.valueOf((Double)value);
              break;
          case 2:
              // should really use the locale of the user, not the system default
              output = ((Date)value).toString();
              break;
          default:
            output = "Unknown data type '"+fieldAttributes.type+"'" ;
          }

          try {
            // Censoring replaces only the value cell. The name and tag cells still show, and the
            // value is censored only when VerificationRequired metadata equals "true" in any case.
            if(censorVerifiableFields
                && field.containsMetaData("VerificationRequired")
                && "true".equalsIgnoreCase(field.getMetaData("VerificationRequired"))) {
              output = "Field Censored";
            }      
          } catch( MessageException me) { }
          
          
          sb.append( output );
          sb.append( "</font></td></tr>" );
        }
        // work out what next data from stream should be
        data = nextData;
        lastDeleted = isDeleted;
        lastCancelled = isCancelled;
      }
      return sb.toString();
    }

    public void setMessageMap(String msgMap)  {
      this.msgMap = msgMap;
    }

    public String getMessageMap()  {

      return msgMap ;    
    }
   
    /**
     * 
     * Evaluate JSP expressions.
     * <p>
     * @throws JspException If an expression can't be evaluated or is null
     * 
     */
    private void evaluateExpressions() throws JspException {

      try {
        // evalNotNull resolves the expression as a Map. The tag and attribute names are used in
        // its error messages, and a null result is rethrown as a JspException.
        messageDetailsMap = (Map)ExpressionUtil.evalNotNull(
            "reportMessage",
            "msgMap",
            this.msgMap,
            Map.class,
            this,
            pageContext);
      } catch (NullAttributeException ex) {
        throw new JspException(ex);
      }
    }
    public int doStartTag() throws JspException
    {
       evaluateExpressions();

      message = (Message)messageDetailsMap.get("message");

      // The user is read from the session attribute "user" and selects the AppConfig that supplies
      // the verify-queue set.
      User user = (User)pageContext.getSession().getAttribute( "user" );
      AppConfig appConfig = AppConfig.getAppConfig( user );

      boolean censorVerifiableFields=false;
      
      try {
        String queue = message.getField("Queue").getString();
        if(((Set)appConfig.getCachedData("repository.verifyQueueSet")).contains(queue)) {
          censorVerifiableFields=true;
        } 
      } catch(MessageException me) {
        // If the queue can't be read, the error is logged and censoring stays off.
        logger.error( "Exception encountered. could not determine queue for message", me );
      }
      
      // print the message as a table
      try
      {
        JspWriter out = super.pageContext.getOut();
        // renderMessage emits only rows, so the table element is written around them here.
        out.print( "<table cols='200 50 200'>" );
        out.print(renderMessage( message,  censorVerifiableFields, 0));
        out.print( "</table>" );
      }
      catch (IOException e) { 

      }

      // The tag body is skipped; all output comes from the message itself.
      return SKIP_BODY;
    }

    public int doEndTag()
    {
      return SKIP_BODY;
    }
}
