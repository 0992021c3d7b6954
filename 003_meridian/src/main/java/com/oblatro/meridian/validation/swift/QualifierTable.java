package com.oblatro.meridian.validation.swift;

import java.util.List;

/**Class holds qualifier  details
 */
public class QualifierTable {
	/**
	 * Plain holder: all fields start null and the setters store values as given, with no checks.
	 */
	public QualifierTable() {
		
	}
	
	//"Order", "Repetitive", "Mandatory", "Options","Qualifier"
	private String order;
	private String repetitive;
	private String mandatory;
	private List options;
	private String qualifier;
	/**
	 * @return the order
	 */
	public String getOrder() {
		return order;
	}
	/**
	 * @param order the order to set
	 */
	public void setOrder(String order) {
		this.order = order;
	}
	/**
	 * @return the repetitive
	 */
	public String getRepetitive() {
		return repetitive;
	}
	/**
	 * @param repetitive the repetitive to set
	 */
	public void setRepetitive(String repetitive) {
		this.repetitive = repetitive;
	}
	/**
	 * @return the mandatory
	 */
	public String getMandatory() {
		return mandatory;
	}
	/**
	 * @param mandatory the mandatory to set
	 */
	public void setMandatory(String mandatory) {
		this.mandatory = mandatory;
	}
	/**
	 * @return the options
	 */
	public List getOptions() {
		return options;
	}
	/**
	 * @param options the options to set
	 */
	public void setOptions(List options) {
		this.options = options;
	}
	/**
	 * @return the qualifier
	 */
	public String getQualifier() {
		return qualifier;
	}
	/**
	 * @param qualifier the qualifier to set
	 */
	public void setQualifier(String qualifier) {
		this.qualifier = qualifier;
	}

}
