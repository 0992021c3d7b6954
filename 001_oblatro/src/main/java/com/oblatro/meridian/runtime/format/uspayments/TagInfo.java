/*
 * Holds one tag definition: its name, numeric id and elements keyed by name. Instances come only
 * from newTag, because the constructor is private.
 */
package com.oblatro.meridian.runtime.format.uspayments;

import java.util.Map;

import org.apache.log4j.Logger;

public class TagInfo {

  String name;
  int id;
  Map<String, ElementInfo> elements;

  private static Logger logger = Logger.getLogger(TagInfo.class.getName());

  private TagInfo() {
  }

  public static TagInfo newTag(String name, int id, Map<String, ElementInfo> elements) {
    TagInfo newTag = new TagInfo();
    newTag.name = name;
    newTag.id = id;
    newTag.elements = elements;

    return newTag;
  }

  /**
   * Looks up the map given to newTag or setElements. For tags built by TagFormatDef, keys are
   * "TagTypes:" plus the element name.
   */
  public ElementInfo getElement(String elementName) {
    return elements.get(elementName);
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public Map<String, ElementInfo> getElements() {
    return elements;
  }

  public void setElements(Map<String, ElementInfo> elements) {
    this.elements = elements;
  }
}
