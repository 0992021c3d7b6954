/*
 * Carries one record key as a query-by-example object; the key stays 0 until set.
 */
package com.oblatro.meridian.userapi.dataaccess.eiscd;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

public class QBEEiscdBacs extends AbstractQueryByExample
{
	private long recordkey;

	public void setRecordkey(long recordkey)
	{
		this.recordkey = recordkey;
	}

	public long getRecordkey()
	{
		return this.recordkey;
	}
}
