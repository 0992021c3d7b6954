/*
 * Holds a fixed table of SWIFT trade-finance message types and answers lookups against it. Each
 * row names an index type, its detail and extension types, their maximum occurrences, and a
 * direction. The constructor splits every row into six parallel lists, so position i in each list
 * describes the same row. Lookups search these lists by position, trying the given text first and
 * then the same text with MTn replaced by MT7. Being prototype-scoped, each injected instance
 * builds its own lists.
 */
package com.oblatro.meridian.messagemanager.action.message.handler;

import com.oblatro.meridian.devtools.Text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class SWIFTScoreMessageTypes implements MessageTypeHandler {

	/**
	 * BOTH never comes from the table; it only means that getPossibleIndexTypes applies no
	 * direction filter.
	 */
	private enum Direction {B2C, C2B, BOTH};   
	// Columns: indexMsgType  detailMsgType  extensionMsgType  detailMaxOccurrence  extensionMaxOccurrence  direction
	private static final String[] SWIFTSCOREMESSAGES = {
		"MT770,MT700,MT701,1,7,C2B",
		"MT771,MT700,MT701,1,7,B2C",
		"MT774,MT700,MT701,1,7,B2C",
		"MT780,MT710,MT711,1,7,B2C",
		"MT782,MT720,MT721,1,7,B2C",
		"MT741,-----,-----,0,0,B2C",
		"MT743,MT767,-----,8,0,B2C",
		"MT744,MT767,-----,8,0,B2C",
		"MT745,MT760,-----,8,0,B2C",
		"MT746,MT760,-----,8,0,B2C",
		"MT761,MT760,-----,8,0,C2B",
		"MT762,MT760,-----,8,0,B2C",
		"MT763,MT767,-----,8,0,C2B",
		"MT764,MT767,-----,8,0,B2C",
		"MT784,MT760,-----,8,0,C2B",
		"MT785,MT760,-----,8,0,B2C",
		"MT786,MT767,-----,8,0,C2B",
		"MT787,MT767,-----,8,0,B2C",
		"MT788,MT799,-----,8,0,C2B",
		"MT789,MT799,-----,8,0,B2C",
		"MT731,MT732,-----,1,0,B2C",
		"MT733,MT734,-----,1,0,B2C",
		"MT748,MT750,-----,1,0,B2C",
		"MT751,-----,-----,0,0,B2C",
		"MT753,-----,-----,0,0,B2C",
		"MT755,-----,-----,0,0,B2C",
		"MT766,MT769,-----,1,0,B2C",		
		"MT772,MT707,MT708,1,7,C2B",		
		"MT773,MT707,MT708,1,7,B2C",
		"MT776,MT707,MT708,1,7,B2C",        
		"MT793,MT790,-----,1,0,B2C",
		"MT794,MT791,-----,1,0,B2C",
		"MT797,-----,-----,0,0,C2B",
		"MT712,-----,-----,0,0,C2B",		   
		"MT714,-----,-----,0,0,B2C",
		"MT722,-----,-----,0,0,C2B",
		"MT735,-----,-----,0,0,C2B",
		"MT736,-----,-----,0,0,B2C",
		"MT737,-----,-----,0,0,B2C",
		"MT738,-----,-----,0,0,C2B",
		"MT749,-----,-----,0,0,C2B",
		"MT757,-----,-----,0,0,B2C",
		"MT758,-----,-----,0,0,B2C",
		"MT777,-----,-----,0,0,B2C",
		"MT778,-----,-----,0,0,C2B",
		"MT779,-----,-----,0,0,B2C",
		"MT781,-----,-----,0,0,B2C",
		"MT783,-----,-----,0,0,C2B",
		"MT723,MT720,MT721,1,7,B2C",
		"MT725,MT759,-----,8,0,B2C",
		"MT719,-----,-----,0,0,C2B",
		"MT726,MT759,-----,8,0,C2B"};

	//Types returned to the user on selection (possible values meridianMsgType list)
	private List<String> indexMessageTypes;
	//DetailMessageTypes to find the maxOccurrence
	private List<String> detailMessageTypes;
	//extensionMessageTypes to find the min/maxOccurrence
	private List<String> extensionMessageTypes;
	//DetailMessagesMaxOccurences for fast navigation (a value of 0 means there is no detail message)
	private List<Integer> detailMaxOccurrence;
	//ExtensionMessagesMaxOccurences for fast navigation (a value of 0 means there is no extension message)
	private List<Integer> extensionMaxOccurrence;
	//Direction of the message (B2C or C2B)
	private List<Direction> direction;

	/**
	 * The lists must exist before buildMessageTypes fills them, and every public lookup depends on
	 * the filled lists.
	 */
	public SWIFTScoreMessageTypes() {
		//initialize lists
		indexMessageTypes    = new ArrayList<String>();
		detailMessageTypes   = new ArrayList<String>();
		extensionMessageTypes= new ArrayList<String>();
		detailMaxOccurrence  = new ArrayList<Integer>();
		extensionMaxOccurrence = new ArrayList<Integer>();
		direction = new ArrayList<Direction>();

		//Build types MUST be called
		buildMessageTypes();
	}

	private void buildMessageTypes() {
		List<String> tfList = Arrays.asList(SWIFTSCOREMESSAGES);

		for (String messageType : tfList) {
			String[] items = messageType.split(",");
			// The placeholder ----- becomes an empty string, so a row without a detail or
			// extension type still keeps its position; for example, row MT741 adds "" to both the
			// detail and the extension list.
			indexMessageTypes.add( items[0].equals("-----")? "" : items[0]);
			detailMessageTypes.add(items[1].equals("-----")? "" : items[1]);
			extensionMessageTypes.add( items[2].equals("-----")? "" : items[2]);
			// The occurrence columns are parsed as integers, and 0 marks an absent detail or
			// extension message.
			detailMaxOccurrence.add(new Integer(items[3]));
			extensionMaxOccurrence.add(new Integer(items[4]));
			// Any direction text other than B2C is stored as C2B.
			direction.add(items[5].equals("B2C")? Direction.B2C : Direction.C2B);		
		}
	}

	public List<String> getPossibleIndexTypes(String msgType, String dir) {

		// Returns null when either argument is blank; otherwise it returns a list, which is empty
		// when the type matches nothing or the direction filter removes every matching row.
		if (!Text.isBlank(msgType) && !Text.isBlank(dir)) {
			// A dir other than B2C or C2B leaves BOTH in place, which lets rows of either
			// direction through.
			Direction d = Direction.BOTH;
			if( dir.equals("B2C") ) {
				d = Direction.B2C;
			} else if(dir.equals("C2B")) {
				d = Direction.C2B;
			}

			List<String> indexTypes = new ArrayList<String>();
			// MTn messages are treated as MT7
			String altSubMessageType = msgType.replaceAll("MTn", "MT7");

			// Detail types are checked first, then extension types, then index types. For example,
			// MT700 with B2C matches rows MT770 (C2B, filtered out), MT771 and MT774, and returns
			// [MT771, MT774]. MT732 with C2B matches only the B2C row MT731 and returns an empty
			// list.
			if (isDetailMessageType(msgType)) {	

				for(int i=0; i < detailMessageTypes.size(); i++) {
					String item = detailMessageTypes.get(i);
					Direction itemDirection = direction.get(i);

					if( (item.equals(msgType) || item.equals(altSubMessageType)) 
							&& (d == Direction.BOTH || d == itemDirection) )
						indexTypes.add(indexMessageTypes.get(i));
				}
			} else if (isExtensionMessageType(msgType)) {
				for(int i=0; i< extensionMessageTypes.size(); i++) {
					String item = extensionMessageTypes.get(i);
					Direction itemDirection = direction.get(i);

					if( (item.equals(msgType) || item.equals(altSubMessageType)) 
							&& (d == Direction.BOTH || d == itemDirection) )
						indexTypes.add(indexMessageTypes.get(i));
				}
			} else if (isIndexMessageType(msgType)) {
				// An index type maps to itself and is added exactly as given, so MTn text is not
				// rewritten here.
				indexTypes.add(msgType);
			}
			return (indexTypes);
		}
		return null;
	}

	public int[] getDetailMinMaxOccurrences(String msgType) {

		if (!Text.isBlank(msgType) && isDetailMessageType(msgType)) {
			// indexOf finds the first row that uses this detail type, so the maximum comes from
			// that row; MT760 first appears in row MT745, giving {1, 8}.
			int i = getDetailIdx(msgType);
			int n = detailMaxOccurrence.get(i).intValue();

			if (n > 0) {
				return new int[] {1, n};  // Minimum is 1 (a max of 0 means none)
			}
		}
		return null;
	}

	public int[] getExtensionMinMaxOccurrences(String msgType) {

		if (!Text.isBlank(msgType) && isExtensionMessageType(msgType)) {
			// MT701 first appears in row MT770 with maximum 7, giving {0, 7}; the lower bound of 0
			// marks the extension as optional.
			int i = getExtensionIdx(msgType);
			int n = extensionMaxOccurrence.get(i).intValue();

			if (n > 0) {
				return new int[] {0, n};  // Minimum is 0, (i.e. is OPTIONAL)
			}

		}
		return null;
	}

	public String getDetailMessageType(String indexMsgType) {
		// getIndexIdx returns -1 for an unknown type, and get then throws
		// IndexOutOfBoundsException, so the argument must be an index type. MT743 gives MT767, and
		// MT741 gives an empty string.
		return detailMessageTypes.get(getIndexIdx(indexMsgType));
	}

	public String getExtensionMessageType(String indexMsgType) {
		// The same precondition applies here; MT772 gives MT708 and MT743 gives an empty string.
		return extensionMessageTypes.get(getIndexIdx(indexMsgType));
	}


	public boolean isIndexMessageType(String msgType) {
		if(Text.isBlank(msgType))
			return false;
		
		// Tries an exact match first, then retries with every MTn replaced by MT7, so MTn81 is
		// found as MT781; the detail and extension checks below work the same way.
		boolean found = indexMessageTypes.contains(msgType);
		if( found )
			return found;
		
		//alternative: MTn treated as MT7
		return indexMessageTypes.contains(msgType.replaceAll("MTn", "MT7"));
	}

	public boolean isDetailMessageType(String msgType) {
		if(Text.isBlank(msgType))
			return false;
		
		boolean found = detailMessageTypes.contains(msgType);
		if( found )
			return found;
		
		//alternative: MTn treated as MT7
		return detailMessageTypes.contains(msgType.replaceAll("MTn", "MT7"));
	}

	public boolean isExtensionMessageType(String msgType) {
		if(Text.isBlank(msgType))
			return false; 
		
		boolean found = extensionMessageTypes.contains(msgType);
		if( found )
			return found;
		
		//alternative: MTn treated as MT7
		return extensionMessageTypes.contains(msgType.replaceAll("MTn", "MT7"));
	}

	public int getIndexIdx(String msgType) {
		// Returns the first matching position, or -1 when neither the given text nor its MT7 form
		// is in the list; the detail and extension versions below behave the same way.
		int indexIdx = indexMessageTypes.indexOf(msgType);
		if( indexIdx>=0 )
			return indexIdx;
	  
		//alternative: MTn treated as MT7
		return indexMessageTypes.indexOf(msgType.replaceAll("MTn", "MT7"));
	}
	
	public int getDetailIdx(String msgType) {
		int detailIdx = detailMessageTypes.indexOf(msgType);
		if( detailIdx>=0 )
			return detailIdx;
	  
		//alternative: MTn treated as MT7
		return detailMessageTypes.indexOf(msgType.replaceAll("MTn", "MT7"));
	}
	
	public int getExtensionIdx(String msgType) {
		int extIdx = extensionMessageTypes.indexOf(msgType);
		if( extIdx>=0 )
			return extIdx;
	  
		//alternative: MTn treated as MT7
		return extensionMessageTypes.indexOf(msgType.replaceAll("MTn", "MT7"));
	}

	public List<String> getIndexMessageTypes() {
		// Returns the live list rather than a copy, so any change a caller makes alters later
		// lookups on this instance; the same holds for the two getters below.
		return indexMessageTypes;

	}

	public List<String> getDetailMessageTypes() {
		return detailMessageTypes;

	}

	public List<String> getExtensionMessageTypes() {
		return extensionMessageTypes;

	}
}
