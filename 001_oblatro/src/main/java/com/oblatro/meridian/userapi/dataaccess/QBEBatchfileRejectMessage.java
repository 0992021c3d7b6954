package com.oblatro.meridian.userapi.dataaccess;

/**
 * QBE for {@link com.oblatro.meridian.userapi.domainobjects.BatchfileRejectMessageVO}<br>
 * 
 * <br>
 * Returns error message raised while processing batch file processing.
 * 
 */
public class QBEBatchfileRejectMessage extends AbstractQueryByExample
{

}
