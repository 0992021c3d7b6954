/*
 * Declares tag-table operations: build a tag map, build a parser table from block 4 fields, and
 * look up and iterate tags.
 */
package com.oblatro.meridian.runtime.format;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public interface TagParsingInterface
{
	public Map<String,String> buildSwiftTagTable();
	public void buildTaggedParserTable(Set block4fields);	
	public boolean containsTag(String s, String tagTable);	
	public Iterator getTagsIterator();
}
