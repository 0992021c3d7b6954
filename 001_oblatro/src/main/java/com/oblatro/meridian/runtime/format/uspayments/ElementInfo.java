/*
 * Describes one element of a message layout: either a single element with a pad character, a
 * length and formatting flags, or a repeat block that holds named subelements. The constructor is
 * private, so instances come only from the two static factories. Each factory sets just its own
 * group of fields and leaves the rest at their defaults. hasSubelements tells the two kinds apart,
 * and any field can still be changed later through the setters.
 */
package com.oblatro.meridian.runtime.format.uspayments;

import java.util.Map;

import org.apache.log4j.Logger;

public class ElementInfo {

	String name;
	/**
	 * Null for single elements. In a repeat block it maps subelement names to their descriptions,
	 * which getSubelement looks up.
	 */
	Map<String, ElementInfo> subelements;
	Character padCharacter;
	int length;
	boolean delimited;
	boolean trimmed;
	boolean rightJustified;

	private ElementInfo(){
		
	}
	
	private static Logger logger = Logger.getLogger(ElementInfo.class.getName());
	
	public static ElementInfo newSingleElement(String name, Character padCharacter, int length, boolean delimited, boolean trimmed, boolean rightJustified){
		
		ElementInfo newElement = new ElementInfo();
		newElement.name = name;
		newElement.padCharacter = padCharacter;
		newElement.length = length;
		newElement.delimited = delimited;
		newElement.trimmed = trimmed;
		newElement.rightJustified = rightJustified;
		return newElement;
		
	}
	
	public static ElementInfo newRepeatBlock(String name, Map<String, ElementInfo> subelements){
		
		ElementInfo newElement = new ElementInfo();
		newElement.name = name;
		newElement.subelements = subelements;
		
		return newElement;
		
	}
	
	/**
	 * Assumes a repeat block. On a single element the map is null, so this lookup throws
	 * NullPointerException.
	 */
	public ElementInfo getSubelement(String elementName){
		
		return subelements.get(elementName);
	}
	
	/**
	 * True whenever the subelement map is non-null, even if that map is empty.
	 */
	public boolean hasSubelements(){
		
		return (subelements != null);
		
	}
	
	@Override
	public String toString(){
		String formatString = "ElementInfo(name = '%s'; padCharacter = '%c'; length = %d; delimited = %b; trimmed = %b; rightJustified = %b)";
		// padCharacter is null on a repeat block, and %c then prints null rather than throwing.
		return String.format(formatString, this.name, this.padCharacter, this.length, this.delimited, this.trimmed, this.rightJustified);
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Map<String, ElementInfo> getSubelements() {
		return subelements;
	}
	public void setSubelements(Map<String, ElementInfo> subelements) {
		this.subelements = subelements;
	}
	public Character getPadCharacter() {
		return padCharacter;
	}
	public void setPadCharacter(Character padCharacter) {
		this.padCharacter = padCharacter;
	}
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public boolean isDelimited() {
		return delimited;
	}
	public void setDelimited(boolean delimited) {
		this.delimited = delimited;
	}
	public boolean isTrimmed() {
		return trimmed;
	}
	public void setTrimmed(boolean trimmed) {
		this.trimmed = trimmed;
	}
	public boolean isRightJustified() {
		return rightJustified;
	}
	public void setRightJustified(boolean rightJustified) {
		this.rightJustified = rightJustified;
	}

	
}
