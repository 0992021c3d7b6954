/*
 * Wraps a node-name list string passed to its single constructor.
 */
package com.oblatro.meridian.management.bfi;

public class NameList {

    public NameList (String inputNodeNameList) {



    }
}
