/*
 * Holds the location placeholder that JCAManifest swaps for the package-specific rar name.
 */
package com.oblatro.meridian.deployment.item.jca;

public interface JCARarFileModifier 
{
	String RARFILE_PATH = "$rarfile";
}
