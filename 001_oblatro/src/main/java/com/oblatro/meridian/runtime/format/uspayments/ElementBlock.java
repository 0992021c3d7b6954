/*
 * Holds three settings for a block: an index for its size element, an index for its data element,
 * and a pattern format string. Each is read and written through plain accessors with no checks.
 */
package com.oblatro.meridian.runtime.format.uspayments;

public class ElementBlock {

	int sizeElementIndex;
	int dataElementIndex;
	String blockPatternFormat;

	
	public String getBlockPatternFormat() {
		return blockPatternFormat;
	}
	public void setBlockPatternFormat(String blockPatternFormat) {
		this.blockPatternFormat = blockPatternFormat;
	}
	public int getDataElementIndex() {
		return dataElementIndex;
	}
	public void setDataElementIndex(int dataElementIndex) {
		this.dataElementIndex = dataElementIndex;
	}
	public int getSizeElementIndex() {
		return sizeElementIndex;
	}
	public void setSizeElementIndex(int sizeElementIndex) {
		this.sizeElementIndex = sizeElementIndex;
	}

	

}
