/*
 * Lists the two batch file types ICF and IDF, with no further data.
 */
package com.oblatro.fbpm.step2.userPromptable.batchfile.action;

public enum BatchFileType {
    ICF, IDF;
}
