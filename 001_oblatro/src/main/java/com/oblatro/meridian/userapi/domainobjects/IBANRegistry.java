package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.IBANRegistryDA;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;

/**
 * The IBAN registry entry of a country (table IBANREGISTRY): the country code and name, the IBAN
 * structure and the regular expression an IBAN of that country must match.
 */
public class IBANRegistry extends AbstractDomainObject {

	private String code;
	private String name;
	private String ibanstruct;
	private String ibanregexp;

	@Override
	public long getDomainObjectIdentifier() {
		return IBANRegistry.class.getName().hashCode();
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIbanstruct() {
		return ibanstruct;
	}

	public void setIbanstruct(String ibanstruct) {
		this.ibanstruct = ibanstruct;
	}

	public String getIbanregexp() {
		return ibanregexp;
	}

	public void setIbanregexp(String ibanregexp) {
		this.ibanregexp = ibanregexp;
	}

	/**
	 * Returns null when no entry has the code.
	 */
	public static IBANRegistry read(QueryByExample qbe) {
		return (IBANRegistry) AppContextManager.getBean(IBANRegistryDA.class).read(qbe);
	}

	@Override
	public String toString() {
		return "IBANRegistry [code=" + code + ", name=" + name + ", ibanstruct=" + ibanstruct + ", ibanregexp="
				+ ibanregexp + "]";
	}
}
