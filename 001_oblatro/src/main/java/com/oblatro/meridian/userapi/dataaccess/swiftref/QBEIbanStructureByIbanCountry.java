/*
 * Query-by-example holder with a single criterion, the IBAN country, stored as given with no
 * validation.
 */
package com.oblatro.meridian.userapi.dataaccess.swiftref;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

public class QBEIbanStructureByIbanCountry extends AbstractQueryByExample
{
	private String ibanCountry;

	public QBEIbanStructureByIbanCountry(){/*Empty Constructor*/}

	public String getIbanCountry(){return ibanCountry;}
	public void setIbanCountry(String ibanCountry){this.ibanCountry = ibanCountry;}
}
