/*
 * Holds a balance request's balance type, set directly or read from the map's "balanceType" entry,
 * which must then hold a String or null.
 */
package com.oblatro.meridian.messagemanager.data.fedReporting;

import java.io.Serializable;
import java.util.Map;

public class BalanceRequestDetails implements Serializable
{
	private String balanceType;
	
	public BalanceRequestDetails()
	{
		
	}
	
	public BalanceRequestDetails(Map balanceRequestDetails)
	{
		this.balanceType = (String)balanceRequestDetails.get("balanceType");
	}

	public String getBalanceType()
	{
		return balanceType;
	}

	public void setBalanceType(String balanceType)
	{
		this.balanceType = balanceType;
	}

}
