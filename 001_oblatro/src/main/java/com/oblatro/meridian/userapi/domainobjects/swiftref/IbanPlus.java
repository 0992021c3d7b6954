/*
 * Holds one record of fourteen String fields with getters and setters, renders it as a multi-line
 * text listing, and loads a matching record through a static lookup. read passes a QueryByExample
 * to the IbanPlusDA instance obtained from AppContextManager and casts what comes back, so all
 * query logic lives in that data-access class. toString reads every field through its getter, plus
 * the inherited getId, so it reflects whatever the setters last stored. As in the other record
 * classes here, getDomainObjectIdentifier returns a fixed 0.
 */
package com.oblatro.meridian.userapi.domainobjects.swiftref;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.swiftref.IbanPlusDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;

public class IbanPlus extends AbstractDomainObject {
	private String flag;
	private String recordkey;
	private String instname;
	private String countryname;
	private String isocountrycode;
	private String ibanisocntrycode;
	private String ibanbic;
	private String routingbic;
	private String ibannatid;
	private String servicecntxt;
	private String fielda;
	private String fieldb;
	/**
	 * Stored as text, so no date parsing or ordering check happens in this class.
	 */
	private String updatedate;
	private String customerid;

	/**
	 * Returns 0 for every instance, independent of the field values; the Id printed by toString
	 * comes from getId, not from this method.
	 */
	@Override
	public long getDomainObjectIdentifier() {
		return 0;
	}
	
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getRecordkey() {
		return recordkey;
	}
	public void setRecordkey(String recordkey) {
		this.recordkey = recordkey;
	}
	public String getInstname() {
		return instname;
	}
	public void setInstname(String instname) {
		this.instname = instname;
	}
	public String getCountryname() {
		return countryname;
	}
	public void setCountryname(String countryname) {
		this.countryname = countryname;
	}
	public String getIsocountrycode() {
		return isocountrycode;
	}
	public void setIsocountrycode(String isocountrycode) {
		this.isocountrycode = isocountrycode;
	}
	public String getIbanisocntrycode() {
		return ibanisocntrycode;
	}
	public void setIbanisocntrycode(String ibanisocntrycode) {
		this.ibanisocntrycode = ibanisocntrycode;
	}
	public String getIbanbic() {
		return ibanbic;
	}
	public void setIbanbic(String ibanbic) {
		this.ibanbic = ibanbic;
	}
	public String getRoutingbic() {
		return routingbic;
	}
	public void setRoutingbic(String routingbic) {
		this.routingbic = routingbic;
	}
	public String getIbannatid() {
		return ibannatid;
	}
	public void setIbannatid(String ibannatid) {
		this.ibannatid = ibannatid;
	}
	public String getServicecntxt() {
		return servicecntxt;
	}
	public void setServicecntxt(String servicecntxt) {
		this.servicecntxt = servicecntxt;
	}
	public String getFielda() {
		return fielda;
	}
	public void setFielda(String fielda) {
		this.fielda = fielda;
	}
	public String getFieldb() {
		return fieldb;
	}
	public void setFieldb(String fieldb) {
		this.fieldb = fieldb;
	}
	
	public String getUpdatedate() {
		return updatedate;
	}

	public void setUpdatedate(String updatedate) {
		this.updatedate = updatedate;
	}

	public String getCustomerid() {
		return customerid;
	}

	public void setCustomerid(String customerid) {
		this.customerid = customerid;
	}
	
	/**
	 * String representation listing every field
	 * 
	 * @return String
	 */
	@Override
	public String toString() {
		// Each field gets exactly one line of the form Label= value, and a null field is printed
		// as the literal null. Example: an instance whose flag is A and whose other fields are
		// unset yields IbanPlus[, then the Id line, then Flag= A, Recordkey= null and so on
		// through Customerid= null, closing with ].
		StringBuilder builder = new StringBuilder();
		builder.append("IbanPlus[ \n");
		// getId is inherited from AbstractDomainObject and is printed first, before any field of
		// this class.
		builder.append("Id= " + this.getId() + "\n");
		
		if (this.getFlag() != null) {
			builder.append("Flag= " + this.getFlag() + "\n");
		} else {
			builder.append("Flag= null" + "\n");
		}

		if (this.getRecordkey() != null) {
			builder.append("Recordkey= " + this.getRecordkey() + "\n");
		} else {
			builder.append("Recordkey= null" + "\n");
		}
		
		if (this.getInstname() != null) {
			builder.append("Instname= " + this.getInstname() + "\n");
		} else {
			builder.append("Instname= null" + "\n");
		}
		
		if (this.getCountryname() != null) {
			builder.append("Countryname= " + this.getCountryname() + "\n");
		} else {
			builder.append("Countryname= null" + "\n");
		}
		
		// The isocountrycode value is printed under the label Isocountryname, so searches of this
		// text must use that label rather than the field name.
		if (this.getIsocountrycode() != null) {
			builder.append("Isocountryname= " + this.getIsocountrycode()
					+ "\n");
		} else {
			builder.append("Isocountryname= null" + "\n");
		}
		
		if (this.getIbanisocntrycode() != null) {
			builder.append("Ibanisocntrycode= " + this.getIbanisocntrycode()
					+ "\n");
		} else {
			builder.append("Ibanisocntrycode= null" + "\n");
		}
		
		if (this.getIbanbic() != null) {
			builder.append("Ibanbic= " + this.getIbanbic() + "\n");
		} else {
			builder.append("Ibanbic= null" + "\n");
		}
		
		if (this.getRoutingbic() != null) {
			builder.append("Routingbic= " + this.getRoutingbic() + "\n");
		} else {
			builder.append("Routingbic= null" + "\n");
		}
		
		if (this.getIbannatid() != null) {
			builder.append("Ibannatid= " + this.getIbannatid() + "\n");
		} else {
			builder.append("Ibannatid= null" + "\n");
		}
		
		if (this.getServicecntxt() != null) {
			builder.append("Servicecntxt= " + this.getServicecntxt() + "\n");
		} else {
			builder.append("Servicecntxt= null" + "\n");
		}
		
		if (this.getFielda() != null) {
			builder.append("Fielda= " + this.getFielda() + "\n");
		} else {
			builder.append("Fielda= null" + "\n");
		}
		
		if (this.getFieldb() != null) {
			builder.append("Fieldb= " + this.getFieldb() + "\n");
		} else {
			builder.append("Fieldb= null" + "\n");
		}
		
		if (this.getUpdatedate() != null) {
			builder.append("Updatedate= " + this.getUpdatedate() + "\n");
		} else {
			builder.append("Updatedate= null" + "\n");
		}
		
		if (this.getCustomerid() != null) {
			builder.append("Customerid= " + this.getCustomerid() + "\n");
		} else {
			builder.append("Customerid= null" + "\n");
		}
		
		// The closing bracket follows the last field's newline, so the listing itself ends without
		// a trailing newline.
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Read the domain object matching the exemplar
	 *
	 * @param exemplar
	 *            QueryByExample containing details to match
	 * @return IbanPlus that matches
	 */
	public static IbanPlus read(final QueryByExample exemplar) {
		// IbanPlusDA is looked up again on every call. The cast succeeds for an IbanPlus or a null
		// result; any other type returned by the data-access read raises ClassCastException here.
		return (IbanPlus) AppContextManager.getBean(IbanPlusDA.class).read(exemplar);
	}
}
