/*
 * Carries the criteria for an IbanPlus lookup as a query-by-example object. Callers set the fields
 * to match and query code reads them back, with no checks on the values stored.
 */
package com.oblatro.meridian.userapi.dataaccess.swiftref;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

public class QBEIbanPlus extends AbstractQueryByExample
{
	private long id;
	private String flag;
	private String updatedate;
	private String ibanbic;
	private String recordkey;
	private String routingbic;
	private String ibannatid;

	public QBEIbanPlus(){/*Empty Constructor*/}

	/**
	 * Named getid in lower case, so callers reach the id through this spelling; only setId is
	 * marked as overriding the base class.
	 */
	public long getid(){return id;}
	@Override
	public void setId(long id){this.id = id;}
	public String getFlag(){return flag;}
	public void setFlag(String flag){this.flag = flag;}
	public String getUpdatedate(){return updatedate;}
	public void setUpdatedate(String updatedate){this.updatedate = updatedate;}
	public String getIbanbic(){return ibanbic;}
	public void setIbanbic(String ibanbic){this.ibanbic = ibanbic;}
	public String getRecordkey(){return recordkey;}
	public void setRecordkey(String recordkey){this.recordkey = recordkey;}
	public String getRoutingbic(){return routingbic;}
	public void setRoutingbic(String routingbic){this.routingbic = routingbic;}
	public String getIbannatid(){return ibannatid;}
	public void setIbannatid(String ibannatid){this.ibannatid = ibannatid;}

}
