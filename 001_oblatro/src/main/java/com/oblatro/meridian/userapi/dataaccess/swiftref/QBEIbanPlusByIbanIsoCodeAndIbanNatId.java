package com.oblatro.meridian.userapi.dataaccess.swiftref;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 *<em>Purpose:</em> This Class is the use as the the search object
 *               for the IBANPLUS table
 */
@SuppressWarnings("unused")
public class QBEIbanPlusByIbanIsoCodeAndIbanNatId extends AbstractQueryByExample{
	/**
	 * Both fields start null; each is set only through its setter.
	 */
	private String ibanIsoCountryCode;
	private String IbanNatId;

	/**
	 * A no-argument constructor; values are filled in afterwards through the setters.
	 */
	public QBEIbanPlusByIbanIsoCodeAndIbanNatId(){/** Empty Constructor */}

	public String getIbanIsoCountryCode(){return ibanIsoCountryCode;}
	public void setIbanIsoCountryCode(String ibanIsoCountryCode){this.ibanIsoCountryCode = ibanIsoCountryCode;}
	public String getIbanNatId(){return IbanNatId;}
	public void setIbanNatId(String ibanNatId){IbanNatId = ibanNatId;}
}
