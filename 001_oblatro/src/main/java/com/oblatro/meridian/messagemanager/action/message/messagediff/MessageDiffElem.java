package com.oblatro.meridian.messagemanager.action.message.messagediff;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.action.message.messagediff.MessageDiffCount.MessageDiffType;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.util.format.StringUtils;

/**
 * MessageDiffElem is a wrapper class to hold original and current element. The
 * content can be Field of a Message/RepeatBlock/MergedMessage.<br/>
 * <br/>
 *
 *
 */

public class MessageDiffElem {
	// wrapped object for Field/Message/Repeatblock in original message
	private Object originalElem;
	// wrapped object for Field/Message/Repeatblock in modified message
	private Object currentElem;

	/**
	 * Display values use this marker between lines, so lines are counted by splitting on it.
	 */
	private static final String LINE_SEP = "<br>";

	public MessageDiffElem() {
	}

	public MessageDiffElem(Object originalElem, Object currentElem) {
		this.originalElem = originalElem;
		this.currentElem = currentElem;
	}

	public Object getOriginalElem() {
		return originalElem;
	}

	public void setOriginalElem(Object originalElem) {
		this.originalElem = originalElem;
	}

	public Object getCurrentElem() {
		return currentElem;
	}

	public void setCurrentElem(Object currentElem) {
		this.currentElem = currentElem;
	}

	/**
	 * getDifference method returns the difference between original element and
	 * modified element
	 * 
	 * @return - MessageDiffCount object is returned. If Original/Modified is
	 *         MergedMessage/RepeatBlock, then null is returned.
	 */
	public MessageDiffCount getDifference() {
		MessageDiffCount msgDiffCount = new MessageDiffCount();
		// Returns null for nested messages and repeat blocks so the caller descends into them
		// instead of counting here.
		if (currentElem instanceof MergedMessage || currentElem instanceof RepeatBlockDiff
				|| originalElem instanceof MergedMessage || originalElem instanceof RepeatBlockDiff)
		{
			return null;
		} else if (originalElem == null) // inserted rows
		{
			// When original is null the current element is cast to Field; a null current also ends
			// with a blank display and no count.
			Field f = (Field) currentElem;
			String display = MessageDiffUtil.getDisplayValue(f, false);
			if (!Text.isBlank(display))
			{
				msgDiffCount.add(MessageDiffType.INSERTED, StringUtils.countNumberOfLines(display, LINE_SEP));
			}
			return msgDiffCount;
		} else {
			Field originalField = (Field) this.originalElem;
			Field currentField = (Field) this.currentElem;

			String originalTag = getTag(originalField);
			String currentTag = getTag(currentField);

			String displayOriginal = MessageDiffUtil.getDisplayValue(originalField, false);
			String displayCurrent = MessageDiffUtil.getDisplayValue(currentField, false);

			// Only a blank current counts as deleted; a blank original with a filled current goes
			// on to the line diff.
			if (!Text.isBlank(displayOriginal) && Text.isBlank(displayCurrent)) // deleted
			{
				msgDiffCount.add(MessageDiffType.DELETED, StringUtils
						.countNumberOfLines(displayOriginal, LINE_SEP));
			} else if (displayOriginal.equals(displayCurrent)) {
				// Same text under a different tag counts every line as changed.
				if (originalTag.equals(currentTag)) {
					msgDiffCount.add(MessageDiffType.SAME, StringUtils.countNumberOfLines(
							displayOriginal, LINE_SEP));
				} else {
					msgDiffCount.add(MessageDiffType.CHANGED, StringUtils.countNumberOfLines(
							displayOriginal, LINE_SEP));
				}
			} else {
				// Different text is compared line by line by position, not by alignment.
				MessageDiffCount lineDiffCount = MessageDiffUtil.getDifference(displayOriginal,
						displayCurrent, LINE_SEP);
				msgDiffCount.add(lineDiffCount);
			}
		}
		return msgDiffCount;
	}

	/**
	 * getTag method returns the tag of the field.
	 * 
	 * @param field
	 * 
	 * @return - String object, consisting tag of the field. If field is null OR
	 *         tag is null or "@" then blank is returned. Else the tag is
	 *           returned.
	 */
	private String getTag(Field field) {
		String tag = "";

		if (field != null) {
			FieldAttributes fa = field.getFieldAttributes();
			// A null tag or "@" both give "", so they compare as equal tags.
			tag = (fa.tag == null) ? "" : (fa.tag.equals("@") ? "" : fa.tag);
		}

		return tag;
	}
}
