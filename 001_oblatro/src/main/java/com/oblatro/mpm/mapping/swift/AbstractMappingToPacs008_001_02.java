/*
 * Base class for mappings that produce a pacs.008.001.02 document; it adds nothing to
 * AbstractMapping02.
 */
package com.oblatro.mpm.mapping.swift;

public abstract class AbstractMappingToPacs008_001_02 extends AbstractMapping02
{

}
