/*
 * Holds one record of nineteen String fields, several of whose names end in pos or len. It renders
 * them as a multi-line text listing and loads a matching record through a static lookup. read
 * hands a QueryByExample to the IbanStructureDA instance taken from AppContextManager and casts
 * the result, so query behaviour lives in that class. toString walks every field in declaration
 * order through its getter, after the inherited getId. Position and length values stay as text, so
 * any code that does arithmetic with them must parse them first and handle null or non-numeric
 * content itself.
 */
package com.oblatro.meridian.userapi.domainobjects.swiftref;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.swiftref.IbanStructureDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;

import org.apache.log4j.Logger;

public class IbanStructure extends AbstractDomainObject {
	private static final Logger logger = Logger.getLogger(IbanStructure.class);
	private String tag;
	private String flag;
	private String ibancountry;
	/**
	 * Stored as text like every other field, and nothing here checks that it is numeric. A caller
	 * parsing it with Integer.parseInt must handle null and NumberFormatException.
	 */
	private String ibancountrypos;
	private String ibancountrylen;
	private String ibancheckpos;
	private String ibanchecklen;
	private String bankidpos;
	private String bankidlen;
	private String branchidpos;
	private String branchidlen;
	/**
	 * Unlike the bank, branch and account entries, this field has no matching pos field in the
	 * class.
	 */
	private String ibannatidlen;
	private String accountpos;
	private String accountlen;
	private String ibantotallen;
	/**
	 * Kept as a String rather than a boolean, and no set of allowed values is enforced, so callers
	 * must compare the text themselves.
	 */
	private String sepa;
	/**
	 * optcommencedate, mancommencedate and updatedate are plain strings; no date parsing, ordering
	 * or format check happens in this class.
	 */
	private String optcommencedate;
	private String mancommencedate;
	private String updatedate;

	/**
	 * Returns 0 for every instance regardless of field contents; the Id line in toString comes
	 * from getId instead.
	 */
	@Override
	public long getDomainObjectIdentifier() {
		return 0;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
	
	public String getIbancountry() {
		return ibancountry;
	}

	public void setIbancountry(String ibancountry) {
		this.ibancountry = ibancountry;
	}

	public String getIbancountrypos() {
		return ibancountrypos;
	}

	public void setIbancountrypos(String ibancountrypos) {
		this.ibancountrypos = ibancountrypos;
	}
	
	public String getIbancountrylen() {
		return ibancountrylen;
	}
	
	public void setIbancountrylen(String ibancountrylen) {
		this.ibancountrylen = ibancountrylen;
	}

	public String getIbancheckpos() {
		return ibancheckpos;
	}

	public void setIbancheckpos(String ibancheckpos) {
		this.ibancheckpos = ibancheckpos;
	}

	public String getIbanchecklen() {
		return ibanchecklen;
	}

	public void setIbanchecklen(String ibanchecklen) {
		this.ibanchecklen = ibanchecklen;
	}
	
	public String getBankidpos() {
		return bankidpos;
	}
	
	public void setBankidpos(String bankidpos) {
		this.bankidpos = bankidpos;
	}
	
	public String getBankidlen() {
		return bankidlen;
	}

	public void setBankidlen(String bankidlen) {
		this.bankidlen = bankidlen;
	}

	public String getBranchidpos() {
		return branchidpos;
	}
	
	public void setBranchidpos(String branchidpos) {
		this.branchidpos = branchidpos;
	}

	public String getBranchidlen() {
		return branchidlen;
	}

	public void setBranchidlen(String branchidlen) {
		this.branchidlen = branchidlen;
	}

	public String getIbannatidlen() {
		return ibannatidlen;
	}

	public void setIbannatidlen(String ibannatidlen) {
		this.ibannatidlen = ibannatidlen;
	}

	public String getAccountpos() {
		return accountpos;
	}
	
	public void setAccountpos(String accountpos) {
		this.accountpos = accountpos;
	}

	public String getAccountlen() {
		return accountlen;
	}
	
	public void setAccountlen(String accountlen) {
		this.accountlen = accountlen;
	}

	public String getIbantotallen() {
		return ibantotallen;
	}
	
	public void setIbantotallen(String ibantotallen) {
		this.ibantotallen = ibantotallen;
	}

	public String getSepa() {
		return sepa;
	}
	
	public void setSepa(String sepa) {
		this.sepa = sepa;
	}

	public String getOptcommencedate() {
		return optcommencedate;
	}

	public void setOptcommencedate(String optcommencedate) {
		this.optcommencedate = optcommencedate;
	}
	
	public String getMancommencedate() {
		return mancommencedate;
	}

	public void setMancommencedate(String mancommencedate) {
		this.mancommencedate = mancommencedate;
	}

	public String getUpdatedate() {
		return updatedate;
	}

	public void setUpdatedate(String updatedate) {
		this.updatedate = updatedate;
	}

	@Override
	public String toString() {
		// Produces one Label= value line per field, with null printed as the literal null.
		// Example: an instance with only tag set to T yields IbanStructure[, then the Id line,
		// then Tag= T, Flag= null and one line for each remaining field down to Updatedate= null,
		// then ].
		final StringBuilder builder = new StringBuilder();
		builder.append("IbanStructure[ \n");
		builder.append("Id= " + this.getId() + "\n");

		if (this.getTag() != null) {
			builder.append("Tag= " + this.getTag() + "\n");
		} else {
			builder.append("Tag= null" + "\n");
		}
		
		if (this.getFlag() != null) {
			builder.append("Flag= " + this.getFlag() + "\n");
		} else {
			builder.append("Flag= null" + "\n");
		}

		if (this.getIbancountry() != null) {
			builder.append("Ibancountry= " + this.getIbancountry() + "\n");
		} else {
			builder.append("Ibancountry= null" + "\n");
		}
		
		if (this.getIbancountrypos() != null) {
			builder.append("Ibancountrypos= " + this.getIbancountrypos() + "\n");
		} else {
			builder.append("Ibancountrypos= null" + "\n");
		}
		
		if (this.getIbancountrylen() != null) {
			builder.append("Ibancountrylen= " + this.getIbancountrylen() + "\n");
		} else {
			builder.append("Ibancountrylen= null" + "\n");
		}
		
		if (this.getIbancheckpos() != null) {
			builder.append("Ibancheckpos= " + this.getIbancheckpos() + "\n");
		} else {
			builder.append("Ibancheckpos= null" + "\n");
		}
		
		if (this.getIbanchecklen() != null) {
			builder.append("Ibanchecklen= " + this.getIbanchecklen() + "\n");
		} else {
			builder.append("Ibanchecklen= null" + "\n");
		}
		
		if (this.getBankidpos() != null) {
			builder.append("Bankidpos= " + this.getBankidpos() + "\n");
		} else {
			builder.append("Bankidpos= null" + "\n");
		}
		
		if (this.getBankidlen() != null) {
			builder.append("Bankidlen= " + this.getBankidlen() + "\n");
		} else {
			builder.append("Bankidlen= null" + "\n");
		}
		
		if (this.getBranchidpos() != null) {
			builder.append("Branchidpos= " + this.getBranchidpos()
					+ "\n");
		} else {
			builder.append("Branchidpos= null" + "\n");
		}
		
		if (this.getBranchidlen() != null) {
			builder.append("Branchidlen= " + this.getBranchidlen()
					+ "\n");
		} else {
			builder.append("Branchidlen= null" + "\n");
		}
		
		if (this.getIbannatidlen() != null) {
			builder.append("Ibannatidlen= " + this.getIbannatidlen() + "\n");
		} else {
			builder.append("Ibannatidlen= null" + "\n");
		}
		
		if (this.getAccountpos() != null) {
			builder.append("Accountpos= " + this.getAccountpos()
					+ "\n");
		} else {
			builder.append("Accountpos= null" + "\n");
		}
		
		if (this.getAccountlen() != null) {
			builder.append("Accountlen= " + this.getAccountlen()
					+ "\n");
		} else {
			builder.append("Accountlen= null" + "\n");
		}
		
		if (this.getIbantotallen() != null) {
			builder.append("Ibantotallen= " + this.getIbantotallen() + "\n");
		} else {
			builder.append("Ibantotallen= null" + "\n");
		}
		
		if (this.getSepa() != null) {
			builder.append("Sepa= " + this.getSepa() + "\n");
		} else {
			builder.append("Sepa= null" + "\n");
		}
		
		// optcommencedate is printed under the label Commencedate, and mancommencedate below it
		// under Manmencedate; those labels, not the field names, appear in the text.
		if (this.getOptcommencedate() != null) {
			builder.append("Commencedate= " + this.getOptcommencedate() + "\n");
		} else {
			builder.append("Commencedate= null" + "\n");
		}
		
		if (this.getMancommencedate() != null) {
			builder.append("Manmencedate= " + this.getMancommencedate() + "\n");
		} else {
			builder.append("Manmencedate= null" + "\n");
		}
		
		if (this.getUpdatedate() != null) {
			builder.append("Updatedate= " + this.getUpdatedate() + "\n");
		} else {
			builder.append("Updatedate= null" + "\n");
		}
		
		// The closing bracket follows the last field's newline, so the listing ends without a
		// trailing newline.
		builder.append("]");
		return builder.toString();
	}
	
	

	/**
	 * Read the domain object matching the exemplar
	 * 
	 * @param exemplar
	 *            QueryByExample containing details to match
	 * @return IbanStructure that matches
	 */
	public static IbanStructure read(final QueryByExample exemplar) {
		// IbanStructureDA is looked up on every call. The cast accepts an IbanStructure or null;
		// any other type returned by the data-access read raises ClassCastException here.
		return (IbanStructure) AppContextManager.getBean(
				IbanStructureDA.class).read(exemplar);
	}
}
