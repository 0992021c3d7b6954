/*
 * Builds a MergedMessage tree that overlays a current Message on an original one, and classifies
 * how two display strings differ. merge() loads the field-order map from the message definition.
 * It then walks the original message with original=true and the current message with
 * original=false into the same tree, so nodes found by name on the second pass receive both sides.
 * getMergedMessage and getRepeatBlockDiff call each other recursively along a dotted breadcrumb
 * that keys the field-order map. Empty fields, and leading header fields in some messages, are
 * skipped. The static getDifference compares strings after stripping italic tags.
 */
package com.oblatro.meridian.messagemanager.action.message.messagediff;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianRuntimeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;

import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class MessageMerger {
	private static final Logger logger = Logger.getLogger(MessageMerger.class);

	private Message originalMessage;
	private Message currentMessage;
	/**
	 * Breadcrumb-keyed map of FieldOrder entries, filled by merge() before the recursive walk
	 * reads it, so the private walk methods rely on merge() having set it first.
	 */
	private Map messageFieldOrder;
	private Message messageDef;
	

	/**
	 * The setters can swap any input before merge() is called again; each merge() reloads the
	 * field order from the current definition.
	 */
	public MessageMerger(Message originalMessage, Message currentMessage, Message mDef) {
		this.originalMessage = originalMessage;
		this.currentMessage = currentMessage;
		this.messageDef = mDef;
	}
	
	
	public void setOriginalMessage(final Message originalMessage) {
		this.originalMessage = originalMessage;
	}
	
	public void setCurrentMessage(final Message currentMessage) {
		this.currentMessage = currentMessage;
	}
	
	public void setMessageDef(final Message messageDef) {
		this.messageDef = messageDef;
	}
	
	 
	/**
	 * Null inputs raise IllegalArgumentException before any work. The original message's name
	 * becomes the root breadcrumb for both passes, so both sides use the same field order.
	 * MessageException and UnsupportedOperationException are rethrown as MeridianRuntimeException
	 * with fixed text and no cause attached.
	 */
	public MergedMessage merge() {
		if ((originalMessage == null) || (currentMessage == null)) {
			throw new IllegalArgumentException("MessageMerger.merge : Cannot start comparison if the original/latest message has not been set");
		}
		
		if (messageDef == null) {
			throw new IllegalArgumentException("MessageMerger.merge : Cannot start comparison if the MessageDefinition has not been set");
		}
				
		logger.debug("MessageMerger.merge : instantiating FieldOrderLoader...");
		FieldOrderLoader foLoader = new FieldOrderLoader(messageDef);
		messageFieldOrder = foLoader.getFieldOrderOfMessage();
		
		logger.debug("MessageMerger.compare : got FieldOrder from cache...");
		
		String messageName = originalMessage.getMessageName();
		
		// create a MessageDiff object and populate it with the original message, then merge in the current one
		// original=true when transferring the original message records
		try {
			logger.debug("MessageMerger.compare : will get messagediff from original message...");
			// The first pass starts from null so a fresh root is created; the second pass is
			// handed that root so current values are added to the same nodes.
			MergedMessage messageDiff = getMergedMessage(null, originalMessage, true, messageName);

			logger.debug("MessageMerger.compare : will get messagediff from current message...");
			messageDiff = getMergedMessage(messageDiff, currentMessage, false, messageName);
	
			return messageDiff;
		}
		catch(MessageException me) {
			throw new MeridianRuntimeException("MessageMerger : There was an error processing message difference.");
		}
		catch(UnsupportedOperationException uoe) {
			throw new MeridianRuntimeException("MessageMerger : There was an error processing message difference.");
		}
	}

	/**
	 * Returns the text before the first dot, e.g. "A.B.C" gives "A". With no dot, or a dot in
	 * first place, the whole breadcrumb is returned, and null stays null.
	 */
	private String getMessageName(String breadcrumb) {
		String messageName = null;
		if (breadcrumb != null) 
			if (breadcrumb.indexOf(".") > 0) 
				messageName = breadcrumb.substring(0, breadcrumb.indexOf("."));
			else 
				messageName = breadcrumb;
		return messageName;
	}
	
	/**
	 * Adds each non-empty element of message to mergedMessage, creating mergedMessage when null
	 * with the FieldOrder stored under breadcrumb; a missing entry gives a null order. Nested
	 * messages and repeat blocks are looked up by name in the existing node and passed down, so
	 * the second pass fills the node the first pass built. Child breadcrumbs append a dot and the
	 * child name, so "A" becomes "A.B".
	 */
	private MergedMessage getMergedMessage(MergedMessage mergedMessage, Message message, boolean original, String breadcrumb)
		throws MessageException, UnsupportedOperationException {
		logger.debug("MessageMerger.getMergedMessage : START : original = "+original+" : breadcrumb ='"+breadcrumb+"'");
		if (mergedMessage == null) {
			logger.debug("MessageMerger.getMergedMessage : messageDiff is NULL; creating new MessageDiff");
			// This name is only logged; the new node takes its name from message.getMessageName()
			// instead.
			String messageName = getMessageName(breadcrumb);
			logger.debug("MessageMerger.getMergedMessage : messageName = '"+messageName+"'");
			logger.debug("MessageMerger.getMergedMessage : getting fieldOrder using breadcrumb = '"+breadcrumb+"'");
			FieldOrder fieldOrder = (FieldOrder)messageFieldOrder.get(breadcrumb);
			logger.debug("MessageMerger.getMergedMessage : fieldOrder is "+((fieldOrder == null)?" ":" NOT ")+" NULL");
			
			mergedMessage = new MergedMessage(fieldOrder);
			mergedMessage.setMessageName(message.getMessageName());
		}
		final Iterator it = message.iterator();
		// The loop reads one element ahead: nextObject is fetched before the current element is
		// handled, and the walk stops when a fetch returns null, either at the end of the iterator
		// or on a null element. Only the first element goes through header skipping; later header
		// fields stay unless they are empty.
		for(Object object =  skipBlanksAndHeaders(message,it); object != null;) {
			logger.debug("MessageMerger.getMergedMessage : inspecting a new element...");
			final Object nextObject = skipBlanks(it);
			if(object instanceof RepeatBlock) {
				RepeatBlock rb = (RepeatBlock)object;
				logger.debug("MessageMerger.getMergedMessage : repeatblock : repeatblockname ='"+rb.getRepeatBlockName()+"'");
				// A repeat block with no entries adds nothing, so no node exists for it in the
				// merged tree.
				if (rb.size() > 0) {
					RepeatBlockDiff rbDiffOld = (RepeatBlockDiff)mergedMessage.getElement(rb.getRepeatBlockName(), true); 
					logger.debug("MessageMerger.getMergedMessage : rbDiffOld is "+((rbDiffOld == null)?" ":" NOT ")+" NULL");
					logger.debug("MessageMerger.getMergedMessage : repeatblock.size() > 0  : calling getRepeatBlockDiff...");
					// The block's breadcrumb is the parent's breadcrumb plus the block name; every
					// entry in the block shares it.
					RepeatBlockDiff rbDiff = getRepeatBlockDiff(rbDiffOld, rb, original, breadcrumb+"."+rb.getRepeatBlockName());
					
					logger.debug("MessageMerger.getMergedMessage : got rbDiff... : calling MergedMessage.addElement...");
					mergedMessage.addElement(rbDiff, original);
				}
			}
			else
			if(object instanceof Message) {
				Message msg = (Message)object;
				logger.debug("MessageMerger.getMergedMessage : message : messagename='"+msg.getMessageName()+"'");
				MergedMessage oldMessageDiff = (MergedMessage)mergedMessage.getElement(msg.getMessageName(), true);
				logger.debug("MessageMerger.getMergedMessage : oldMessageDiff is "+((oldMessageDiff == null)?" ":" NOT ")+" NULL");
				logger.debug("MessageMerger.getMergedMessage : calling getMergedMessage...");
				final MergedMessage newMessageDiff = getMergedMessage(oldMessageDiff, msg, original, breadcrumb+"."+msg.getMessageName());
				// The nested message's own string is recorded with the same original flag after
				// its contents are merged.
				newMessageDiff.setString(msg.getString(), original);
				mergedMessage.addElement(newMessageDiff, original);
				}
			else
			if(object instanceof Field) {
				Field f = (Field) object;
				logger.debug("MessageMerger.getMergedMessage : Field : fieldname='"+f.getFieldName()+"'");
				// An empty field is dropped only if its error code is blank, so an empty field
				// that carries an error code is still merged.
				if (!isEmptyField(object)){
					logger.debug("MessageMerger.getMergedMessage : field is not empty.");
					mergedMessage.addElement((Field)object, original);
				}
				else {
					logger.debug("MessageMerger.getMergedMessage : got an empty field.");
				}
			}
			object = nextObject;
		}
		logger.debug("MessageMerger.getMergedMessage : END... original = "+original+" : breadcrumb ='"+breadcrumb+"'");
		return mergedMessage;
	}


	/**
	 * Merges entries by position: entry i of this pass merges into the diff already at index i, so
	 * the i-th current entry pairs with the i-th original one. When the current block is longer,
	 * getElement returns null for the extra positions, so each starts a fresh node and is
	 * appended.
	 */
	private RepeatBlockDiff getRepeatBlockDiff(RepeatBlockDiff repeatBlockDiff, RepeatBlock rb, boolean original, String breadcrumb)
			throws MessageException, UnsupportedOperationException {
		logger.debug("MessageMerger.getRepeatBlockDiff : start...");
		
		if (repeatBlockDiff == null) {
			repeatBlockDiff = new RepeatBlockDiff();
			repeatBlockDiff.setRepeatBlockName(rb.getRepeatBlockName());
		}
		
		int len = rb.size();
		logger.debug("MessageMerger.getRepeatBlockDiff : rb.size() = "+len);
		
		for(int ind = 0; ind < len; ++ind) {
			final Message msg = rb.getElement(ind);
			logger.debug("MessageMerger.getRepeatBlockDiff : elem "+ind+" : calling getMergedMessage()...");
			final MergedMessage msgDiff = getMergedMessage((MergedMessage)repeatBlockDiff.getElement(ind), msg, original, breadcrumb);
			repeatBlockDiff.addElement(msgDiff, ind);
		}
		logger.debug("MessageMerger.getRepeatBlockDiff : Finised iterating through repeatblock elements...");

		return repeatBlockDiff;
	}


	/**
	 * A repeat block counts as empty only when all its items are empty, which includes a block
	 * with none. Otherwise only a Field that is empty and has a blank error code counts; null and
	 * Message objects give false.
	 */
	boolean isEmptyField(final Object object) {
		if(object instanceof RepeatBlock) {
			final RepeatBlock repeatBlock = (RepeatBlock)object;
			final Iterator it = repeatBlock.iterator();
			while(it.hasNext()) { if(!isEmptyField(it.next()))
				return false; }
			return true;
		}
		return (object != null) &&
		(!(object instanceof RepeatBlock)) &&
		(!(object instanceof Message)) &&
			(object instanceof Field) &&
				((Field)object).isEmpty() && Text.isBlank(((Field)object).getErrorCode());
	}

	/**
	 * Any Field whose attribute tag is blank is treated as a header field; null and non-Field
	 * objects give false.
	 */
	boolean isHeaderField(final Object object) {
		return (object != null) &&
		(!(object instanceof RepeatBlock)) &&
		(!(object instanceof Message)) &&
			(object instanceof Field) &&
				Text.isBlank(((Field)object).getFieldAttributes().tag);
	}

	/**
	 * Returns the next element that is not an empty field, or null once the iterator is exhausted.
	 */
	private Object skipBlanks(final Iterator it) {
		Object nextObject = it.hasNext() ? it.next() : null;
		while(isEmptyField(nextObject)) nextObject = it.hasNext() ? it.next() : null;
		return nextObject;
	}
	/**
	 * Returns the first element to process. For messages that skip headers, leading header and
	 * empty fields are passed over. Otherwise the first element is returned even when empty, and
	 * the field check in getMergedMessage then drops it.
	 */
	private Object skipBlanksAndHeaders(final Message message, final Iterator it) {
		Object object = it.hasNext() ? it.next() : null;
		// header fields are only skipped for messages whose name does not start with "MT"
		if((message != null) && (message.getMessageName() != null) && (!message.getMessageName().startsWith("MT")))
		{
			while(isHeaderField(object) || isEmptyField(object)) {
				object = it.hasNext() ? it.next() : null;
			}
		}
		return object;
	}
	
	/*-----------------------------------------------------------------------------------------------------
	   Name:getDifference
	   Purpose:   return whether a value has been Inserted, Deleted or Changed  
	-------------------------------------------------------------------------------------------------------*/
	public static MessageDiffCount.MessageDiffType getDifference(final String leftString, final String rightString) {
		// Both inputs are stripped of italic tags before comparison, so "<i>abc</i>" against "abc"
		// gives SAME. A null left side against "x" gives INSERTED. Two blank values give
		// NOTAPPLICABLE.
		MessageDiffCount.MessageDiffType diffType = MessageDiffCount.MessageDiffType.NOTAPPLICABLE;
		logger.debug("MessageMerger.getDifference : leftString ='"+leftString+"'");
		logger.debug("MessageMerger.getDifference : rightString ='"+rightString+"'");
		
		String strLeft = stripItalic(leftString);
		String strRight = stripItalic(rightString);
		
		logger.debug("MessageMerger.getDifference : strLeft ='"+strLeft+"'");
		logger.debug("MessageMerger.getDifference : strRight ='"+strRight+"'");

		// don't consider both blanks as difference 
		if ((Text.isBlank(strLeft)) && (Text.isBlank(strRight))) {
			return diffType;
		}
		else // left is blank and right is not => inserted
			if((Text.isBlank(strLeft)) && (!Text.isBlank(strRight))) {
				diffType = MessageDiffCount.MessageDiffType.INSERTED;
			} else { // right is empty and left is not => deleted
				if ((!Text.isBlank(strLeft)) && (Text.isBlank(strRight))) {
					diffType = MessageDiffCount.MessageDiffType.DELETED;
				} else { // none of them are blanks
					strLeft = (strLeft == null) ? "" : strLeft;
					strRight = (strRight == null) ? "" : strRight;

					if ((strLeft.equals(strRight))) {
						diffType = MessageDiffCount.MessageDiffType.SAME;
					} else {
						diffType = MessageDiffCount.MessageDiffType.CHANGED;
					} //strings are different 
				} //neither are blank
			}

		return diffType;
	}

	/*-----------------------------------------------------------------------------------------------------
	   Name:stripItalic
	   Purpose:   remove leading and trailing italic markup; returns null for blank input
	-------------------------------------------------------------------------------------------------------*/
	private static String stripItalic(final String inputString) {
		if (Text.isBlank(inputString) == true) {
			return null;
		}
		// Each tag is removed at most once at each end, in this order: opening tag at the start,
		// opening tag at the end, a lone closing tag, closing tag at the start, closing tag at the
		// end. For "<i>abc</i>", the first step gives "abc</i>", the trailing "<i>" test fails,
		// and the last step leaves "abc". For "<i></i>", the first step leaves "</i>", which the
		// lone-tag step turns into "".
		String stripped = inputString;
		//if starts with <i> remove it 
		if ( (stripped.length() >= 3) && (stripped.substring(0, 3).equals("<i>"))) {
			stripped = stripped.substring(3);
		}
		//if ends with <i> remove it
		int len = stripped.length();
		if (len >= 3) {
			if ( (stripped.substring(len - 3, len).equals("<i>"))) {
				stripped = stripped.substring(0, len - 3);
			}
		}
		//cater for italics blanking things 
		if (stripped.equals("</i>"))
			{
			stripped = "";
			}
		if ( (stripped.length() >= 4) && (stripped.substring(0, 4).equals("</i>"))) {
			stripped = stripped.substring(4);
		}
		//  if ends with </i> remove it
		len = stripped.length();
		if (len >= 4) {
			if ( (stripped.substring(len - 4, len).equals("</i>"))) {
				stripped = stripped.substring(0, len - 4);
			}
		}
		
		return stripped;
	}   	

}
