/*
 * Base class for mappings from MT messages to pacs.008.001.02; it adds nothing to its superclass.
 */
package com.oblatro.mpm.mapping.swift;

public abstract class MTToMX02AbstractMapping extends
        AbstractMappingToPacs008_001_02
{

}
