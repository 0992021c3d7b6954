package com.oblatro.meridian.mpm.framework.constant.fed;

/**
 * FED specific extended properties
 * 
 */
public class FedExtendedProperty {

  // All possible property names
  public enum PropertyName {
    /**
     * These are compared by constant name, so renaming a constant changes the property it stands
     * for.
     */
    INQUIRYABA, LTERMID
  }

  // All possible property values
  public enum PropertyValue {
    DEFAULT, LTERM
  }

  // All possible property assignments
  public enum AssignedPropertyName {
    /**
     * These are the possible targets a property can be assigned to.
     */
    MASTER, SELF, ENDPOINTID
  }

}
