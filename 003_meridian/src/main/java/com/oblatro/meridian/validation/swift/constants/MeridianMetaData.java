/*
 * Maps each metadata kind to an attribute name string through a per-constant getName override,
 * which validators such as CodeValidator pass to getMetaData.
 */
package com.oblatro.meridian.validation.swift.constants;

/**
 * Names of the field metadata attributes.
 */
public enum MeridianMetaData {


    /**
     * CodeValidator reads this one and QUALIFIERS for its pattern and its code list.
     */
    REGULAR_EXPRESSION {
        @Override
        public String getName() {
            return "RegularExpression";
        }},

    MANDATORY_OPTIONAL {
    	@Override
    	public String getName(){
    		return "MandatoryOptional";
    	}
    },

    MULTI_CHOICE_GROUPID {
        @Override
        public String getName() {
            return "MultiChoiceGroupId";
        }
    },

    QUALIFIERS {
        @Override
        public String getName() {
            return "Qualifiers";
        }
    };

    /**
     * @return the metadata attribute name
     */
    public abstract String getName();

}
