/*
 * Base class for mappings from pacs.008.001.02 to MT messages; it adds nothing to
 * AbstractMapping02.
 */
package com.oblatro.mpm.mapping.swift;

public abstract class MX02ToMTAbstractMapping extends AbstractMapping02
{
    
}
