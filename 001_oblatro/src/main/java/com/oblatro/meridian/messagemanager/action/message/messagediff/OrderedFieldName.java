/*
 * Pairs a field name with an integer position. Equality and hash codes both use name and position
 * together, so the same name at two positions forms two distinct keys.
 */
package com.oblatro.meridian.messagemanager.action.message.messagediff;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class OrderedFieldName {
	private String fieldName;
	private int order;

	public OrderedFieldName() {
	}

	public OrderedFieldName(final String fieldName, final int order) {
		this.fieldName = fieldName;
		this.order = order;
	}

	/**
	 * @return the fieldName
	 */
	public String getFieldName() {
		return fieldName;
	}

	/**
	 * @param fieldName
	 *            the fieldName to set
	 */
	public void setFieldName(final String fieldName) {
		this.fieldName = fieldName;
	}

	/**
	 * @return the order
	 */
	public int getOrder() {
		return order;
	}

	/**
	 * @param order
	 *            the order to set
	 */
	public void setOrder(final int order) {
		this.order = order;
	}

	/**
	 * Hashes the same two members that equals compares, keeping the hash code consistent with
	 * equality in hash-based collections.
	 */
	public int hashCode() {
		final HashCodeBuilder hcBuilder = new HashCodeBuilder(17, 31);
		hcBuilder.append(this.fieldName);
		hcBuilder.append(this.order);
		return hcBuilder.toHashCode();
	}

	/**
	 * A null argument fails the instanceof test first and returns false; names are compared
	 * null-safely, so two null names with equal positions are equal.
	 */
	public boolean equals(final Object obj) {
		if (!(obj instanceof OrderedFieldName))
			return false;

		if (obj == null)
			return false;

		final OrderedFieldName orderedFieldName = (OrderedFieldName) obj;
		return (this.fieldName == null ? orderedFieldName.getFieldName() == null
				: this.fieldName.equals(orderedFieldName.getFieldName()))
				&& this.order == orderedFieldName.getOrder();
	}

	public String toString() {
		return "OrderedFieldName : fieldName='" + this.fieldName + "' : order="
				+ this.order;
	}

}
