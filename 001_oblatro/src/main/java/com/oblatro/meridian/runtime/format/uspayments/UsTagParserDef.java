package com.oblatro.meridian.runtime.format.uspayments;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Defines the format for a parser of tagged US Payments format.
 */
public final class UsTagParserDef {

	/**
	 * A tag definition is an optional name and a dot, a 1 to 4 digit tag ID, then element data;
	 * for example "ABC.3600(x,2)" gives name ABC, ID 3600 and data "(x,2)".
	 */
	private static final String TAG_FORMAT = "(?:([A-Za-z0-9]*)\\.)?(\\d{1,4})([A-Za-z0-9\\[\\]\\*(),\\-.<>]*)";
	
	private static final int TAG_NAME_GROUP = 1;
	private static final int TAG_ID_GROUP = 2;
	private static final int TAG_DATA_GROUP = 3;

	/**
	 * Three alternatives: "(name.tags,max)" is a repeating range, "[name.size type*mult]" is a
	 * single element and "<name.index>" is a block whose size comes from an earlier element; the
	 * group constants below must follow this group order.
	 */
	private static final String ELEMENT_FORMAT = "(?:\\((?:([A-Za-z0-9]*)\\.)?([A-Za-z0-9\\[\\]\\*(),\\-.]*),(\\d*)\\))|(\\[(?:([A-Za-z0-9]*)\\.)?((?:\\d*(?:-\\d*)?,?)*)([A-Za-z ]+)?(\\*)?(\\d*)\\])|(<(?:([A-Za-z0-9]*)\\.)?(\\d*)>)";
	private static final int REPEATING_ELEMENT_NAME = 1;
	private static final int REPEATING_ELEMENT_TAGS = 2;
	private static final int REPEATING_ELEMENT_MAX_REPEAT = 3;
	private static final int SINGLE_ELEMENT_GROUP = 4;
	private static final int ELEMENT_NAME_GROUP = 5;
	private static final int ELEMENT_SIZE_GROUP = 6;
	private static final int ELEMENT_TYPE_GROUP = 7;
	private static final int ELEMENT_TYPE_DELIMITER = 8;
	private static final int ELEMENT_MULTIPLIER = 9;
	private static final int BLOCK_ELEMENT = 10;
	private static final int BLOCK_ELEMENT_NAME = 11;
	private static final int BLOCK_ELEMENT_COUNTER_INDEX = 12;
	
	/**
	 * Matches one size entry such as "5", "5-15" or "0-3,"; several entries in one size string
	 * become alternatives.
	 */
	private static final String ELEMENT_SIZE_FORMAT = "(\\d+)(?:-(\\d+))?,?";
	private static final int ELEMENT_SIZE_MIN = 1;
	private static final int ELEMENT_SIZE_MAX = 2;
	
	private final String notRetrictedSpecialCharacters;
	private final String delimiter;
	private final Map<String, String> elementTypePattern;
	private final Map<Integer, UsTag> tags;
	
	private final String tagIdFormat;
	private final String elementIdFormat;
	
	
	/**
	 * The third argument is stored as notRetrictedSpecialCharacters and is used as the regex
	 * fragment for element types that have not been defined.
	 */
	public UsTagParserDef(String tagIdFormat ,
			              String elementIdFormat ,
			              String retrictedSpecialCharacters ,
			              String delimiter) {
		this.notRetrictedSpecialCharacters = retrictedSpecialCharacters;
		this.delimiter = delimiter;
		this.tags = new HashMap<Integer, UsTag>();
		this.tagIdFormat = tagIdFormat;
		this.elementIdFormat = elementIdFormat;
		
		this.elementTypePattern = new HashMap<String, String>();
		this.elementTypePattern.put("BLANK" ,
				                    "");
		this.elementTypePattern.put("SPACE",
				                    " ");
		this.elementTypePattern.put("ANY" ,
				                    ".");
	}

	
	public Map<Integer, UsTag> getTags() { return this.tags; }
	
	/**
	 * Parses a tag and defines the corresponding pattern and data structure.
	 * 
	 * @param format    Formatted tag definition
	 */
	public void defineTagPattern(String format) {
		UsTag tag = new UsTag();
		StringBuilder tagPattern = new StringBuilder();
		
		Matcher tagMatcher = Pattern.compile(UsTagParserDef.TAG_FORMAT).matcher(format);
		// The result of find() is not checked, so a format that does not match makes the group
		// calls below throw IllegalStateException.
		tagMatcher.find();

		// Get the tag ID
		int tagId = Integer.parseInt(tagMatcher.group(TAG_ID_GROUP));
		// The tag ID prefix is optional, so the pattern also matches data that comes after the tag
		// prefix.
		tagPattern.append("^").append(tagIdPattern(tagId)).append("?");

		// Get the element definition
		Matcher elementMatcher = Pattern.compile(UsTagParserDef.ELEMENT_FORMAT).matcher(tagMatcher.group(TAG_DATA_GROUP));
		List<String> elementNameList = new LinkedList<String>();
		int elementId = 1;
		
		while(elementMatcher.find()) {
			// If repeating element define element
			if(null != elementMatcher.group(REPEATING_ELEMENT_TAGS) && 0 != elementMatcher.group(REPEATING_ELEMENT_TAGS).length()) {
				RepeatRange repeatRange = new RepeatRange();
				if(null != elementMatcher.group(REPEATING_ELEMENT_NAME) && 0 != elementMatcher.group(REPEATING_ELEMENT_NAME).length()) {
					repeatRange.setName(elementMatcher.group(REPEATING_ELEMENT_NAME));
				}

				// Element lists are zero-based while elementId starts at 1, which is why one is
				// subtracted here.
				repeatRange.setFirstElement(elementId-1);
				
				// Parse repeating pattern
				StringBuilder repeatedElementsPattern = new StringBuilder();
				Matcher repeatedElementMatcher = Pattern.compile(UsTagParserDef.ELEMENT_FORMAT).matcher(elementMatcher.group(REPEATING_ELEMENT_TAGS));
				List<String> repeatRangeElementNameList = new LinkedList<String>();
				
				while(repeatedElementMatcher.find()) {					
					String elementPattern = defineElement(repeatedElementMatcher, elementId);
					int maximumElementId = tagMultiplier(repeatedElementMatcher);
					// Each element gets one name for each repetition, so "*3" adds three names and
					// moves elementId forward by three.
					for(int index = 0; index < maximumElementId; repeatRangeElementNameList.add(elementName(repeatedElementMatcher, elementId++)), ++index);
					
					repeatedElementsPattern.append(elementPattern);
				}
				
				// The repeated range is captured as one group in the tag pattern and split up
				// later with the range's own pattern.
				tagPattern.append("(")
				          .append(notRetrictedSpecialCharacters)
				          .append("*")
				          .append(")");
				repeatRange.setPattern(Pattern.compile(repeatedElementsPattern.toString()));
				// elementId has already moved past the last element, so subtracting 2 gives the
				// zero-based index of the last element in the range.
				repeatRange.setLastElement(elementId-2);
				repeatRange.setElementNames(repeatRangeElementNameList);

				tag.setRepeatRange(repeatRange);
				continue;
			}
			
			// If a fixed block, define fixed length pattern
			if(null != elementMatcher.group(BLOCK_ELEMENT) && 0 != elementMatcher.group(BLOCK_ELEMENT).length()) {
				ElementBlock block = new ElementBlock();
				// The counter index is shifted by 2 so it refers to the group in the block
				// pattern: the outer group and the tag ID group come first.
				block.setSizeElementIndex(Integer.parseInt(elementMatcher.group(BLOCK_ELEMENT_COUNTER_INDEX)) + 2);
				block.setDataElementIndex(elementId-1);
				// The tag pattern built so far becomes the prefix of the block pattern, and "%d"
				// stays as a placeholder for the length, which is filled in once the size element
				// has been read.
				block.setBlockPatternFormat(String.format("(%s(.{0,%s}))", tagPattern.toString() ,
						                                  "%d"));
		
				elementNameList.add(elementMatcher.group(BLOCK_ELEMENT_NAME));
				// A block takes one element name and one group but does not increase elementId.
				tagPattern.append("(.*)");
				tag.setBlock(block);
				continue;
			}
			
			// Else, define element
			String elementPattern = defineElement(elementMatcher, elementId);
			int maximumElementId = tagMultiplier(elementMatcher);
			for(int index = 0; index < maximumElementId; elementNameList.add(elementName(elementMatcher, elementId++)), ++index);
			
			tagPattern.append(elementPattern);
		}
		
		// DOTALL lets "." patterns match across line breaks inside tag data.
		tag.setPattern(Pattern.compile(tagPattern.toString(), Pattern.DOTALL));
		if(null != tagMatcher.group(TAG_NAME_GROUP) && 0 != tagMatcher.group(TAG_NAME_GROUP).length()) {
			tag.setName(tagMatcher.group(TAG_NAME_GROUP));
		} else {
			tag.setName(tagMatcher.group(TAG_ID_GROUP));
		}
		tag.setId(tagMatcher.group(TAG_ID_GROUP));
		tag.setElementNames(elementNameList);
		// A definition with the same tag ID replaces the earlier one.
		tags.put(tagId, tag);
	}

	/**
	 * Defines a type of element in format text. Such definition can then be used in {@link #defineTagPattern(String)}.  
	 * 
	 * @param name  Name of the element type.
	 * @param pattern   Regular expression defining the pattern of the element.
	 */
	public void defineElementType(String name, String pattern) {
		this.elementTypePattern.put(name, pattern);
	}

	/**
	 * Returns the representation of an element type.
	 * 
	 * @param elementType   The element type name.
	 * @return The element type representation (a regular expression).
	 * 
	 * @see #defineElementType(String, String)
	 */
	private String elementDef(String elementType) {
		String elementDef = this.elementTypePattern.get(elementType);
		if(null == elementDef) {
			// An element type that has not been defined falls back to the unrestricted character
			// class.
			return this.notRetrictedSpecialCharacters;
		}
		
		return elementDef;
	}
	
	private String tagIdPattern(int tagId) {
		StringBuilder element = new StringBuilder();
		element.append("(");
		element.append(String.format(this.tagIdFormat, tagId));
		element.append(")");

		return element.toString();
	}
	
	/**
	 * Retrieves the maximum number of instances of the
	 * specified element.
	 * 
	 * @param matcher Matcher for the tag format.
	 * 
	 * @return The maximum number of instances for the
	 * element.
	 */
	private int tagMultiplier(Matcher matcher) {
		int multiplier = 1;
		if(null != matcher.group(ELEMENT_MULTIPLIER) && 0 != matcher.group(ELEMENT_MULTIPLIER).length()) {
			multiplier = Integer.parseInt(matcher.group(ELEMENT_MULTIPLIER));
		}
		
		return multiplier;
	}
	
	/**
	 * Based on the specified matches, defines (builds the representation
	 * of ) the element.
	 * 
	 * @param matcher Matcher for the tag format.
	 * @param elementId The element's identifier.
	 * 
	 * @return The element's representation.
	 */
	private String defineElement(Matcher matcher, int elementId) {
		boolean hasDelimiter = null != matcher.group(ELEMENT_TYPE_DELIMITER) && 0 != matcher.group(ELEMENT_TYPE_DELIMITER).length();
		String elementPattern = elementPattern(matcher.group(ELEMENT_SIZE_GROUP), matcher.group(ELEMENT_TYPE_GROUP) , tagMultiplier(matcher), hasDelimiter);
		
		return elementPattern;
	}
	
	/**
	 * Returns the element's name. If no name has been assigned to the
	 * element, the generated element name is returned.
	 * 
	 * @param matcher Matcher for the tag format.
	 * @param elementId The element's identifier.
	 * 
	 * @return The element's name.
	 */
	private String elementName(Matcher matcher, int elementId) {
		// elementIdFormat is a format string that takes the numeric element ID, for example
		// "%02d".
		String elementName = String.format(this.elementIdFormat, elementId);
		if(null != matcher.group(ELEMENT_NAME_GROUP) && 0 != matcher.group(ELEMENT_NAME_GROUP).length()) {
			elementName = matcher.group(ELEMENT_NAME_GROUP);
		}
		
		return elementName;
	}

	
	/**
	 * Returns the pattern for an element based on an element size format
	 * (e.g. <code>5-15</code>) and a data type.
	 * 
	 * @param size  Format of the number of characters of the element.
	 * @param type  Type of the element's data.
	 * @param multiplier  Number of times the element is repeated.
	 * @param hasDelimiter  Whether the element is terminated by the delimiter.
	 * 
	 * @return  The element's pattern (regular expression)
	 */
	private String elementPattern(String size, String type, int multiplier, boolean hasDelimiter) {
		StringBuilder element = new StringBuilder();
		// A delimited element ignores its size and captures everything up to the delimiter. The
		// whole group is optional, so a missing element does not break the match.
		if(hasDelimiter) {
			element.append("(?:");
			element.append("([^").append(this.delimiter).append("]*").
			        append(")");
			element.append(this.delimiter);
			element.append(")").append("?");
		} else {
			element.append("(?:").append("(");
			boolean isOptional = false;
			boolean hasElementDef = false;
			Matcher matcher = Pattern.compile(UsTagParserDef.ELEMENT_SIZE_FORMAT).matcher(size);
			while(matcher.find()) {
				// A size of "0" or "0-0" marks the element as optional and adds no length
				// alternative.
				int minimum = (null == matcher.group(ELEMENT_SIZE_MIN)) ? 0 : Integer.parseInt(matcher.group(ELEMENT_SIZE_MIN));
				int maximum = (null == matcher.group(ELEMENT_SIZE_MAX)) ? 0 : Integer.parseInt(matcher.group(ELEMENT_SIZE_MAX));
				
				if(0 == minimum && 0 == maximum) {
					isOptional = true;
					continue;
				}
				
				if(hasElementDef) {
					element.append("|");
				}
				
				// With no upper bound the element has exactly minimum characters; for example "5"
				// gives "{5}" and "5-15" gives "{5,15}".
				if(0 == maximum) {
					element.append(elementDef(type)).append("{").
					        append(minimum).append("}");
				} else {
					element.append(elementDef(type)).append("{").
					        append(minimum).append(",").append(maximum).append("}");
				}
				hasElementDef = true;
				
				if(0 == minimum) {
					isOptional = true;
				}
			}
			
			// An empty size string gives a single instance of the type pattern.
			if(!hasElementDef) {
				element.append(elementDef(type));
			}
			
			element.append(")").append(")");
			
			if(isOptional) {
				element.append("?");
			}
		}
		
		// Apply the multiplier
		if(multiplier > 1) {
			String elementPattern = element.toString();
			element = new StringBuilder();
			
			for(int index = 0; index < multiplier; ++index) {
				element.append(elementPattern);
			}
		}
		
		return element.toString();
	}
}
