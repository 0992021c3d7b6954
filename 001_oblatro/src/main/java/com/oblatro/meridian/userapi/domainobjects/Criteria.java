/*
 * Holds a criteria record (an int id, a name, a description, details and a class name, all set
 * through setters) and forwards persistence to the CriteriaDA bean fetched from AppContextManager
 * on every call. The instance methods add, delete, update and selectAll use that bean, as do the
 * static read and find.
 */
package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.CriteriaDA;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;

import java.util.Collection;

/**
 *         Entity Bean for Criteria
 * 
 */
public class Criteria extends AbstractDomainObject {

	/**
	 * An int key of its own, separate from the long id inherited from AbstractDomainObject; when
	 * unset it reads 0.
	 */
	private int criteriaId;
	private String criteriaName;
	private String criteriaDescription;
	private String criteriaDetails;
	private String criteriaClass;

	/**
	 * @return the criteriaId
	 */
	public int getCriteriaId() {
		return criteriaId;
	}

	/**
	 * @param criteriaId
	 *            the criteriaId to set
	 */
	public void setCriteriaId(int criteriaId) {
		this.criteriaId = criteriaId;
	}

	/**
	 * @return the criteriaName
	 */
	public String getCriteriaName() {
		return criteriaName;
	}

	/**
	 * @param criteriaName
	 *            the criteriaName to set
	 */
	public void setCriteriaName(String criteriaName) {
		this.criteriaName = criteriaName;
	}

	/**
	 * @return the criteriaDescription
	 */
	public String getCriteriaDescription() {
		return criteriaDescription;
	}

	/**
	 * @param criteriaDescription
	 *            the criteriaDescription to set
	 */
	public void setCriteriaDescription(String criteriaDescription) {
		this.criteriaDescription = criteriaDescription;
	}

	/**
	 * @return the criteriaDetails
	 */
	public String getCriteriaDetails() {
		return criteriaDetails;
	}

	/**
	 * @param criteriaDetails
	 *            the criteriaDetails to set
	 */
	public void setCriteriaDetails(String criteriaDetails) {
		this.criteriaDetails = criteriaDetails;
	}

	/**
	 * @return the criteriaClass
	 */
	public String getCriteriaClass() {
		return criteriaClass;
	}

	/**
	 * @param criteriaClass
	 *            the criteriaClass to set
	 */
	public void setCriteriaClass(String criteriaClass) {
		this.criteriaClass = criteriaClass;
	}

	/**
	 * String.hashCode of the fully qualified class name, widened to long, so it is the same for
	 * every Criteria.
	 */
	@Override
	public long getDomainObjectIdentifier() {
		return Criteria.class.getName().hashCode();
	}

	/**
	 * Overrides the inherited default of 0 with the key returned by the data-access insert.
	 */
	@Override
	public long add() {
		return AppContextManager.getBean(CriteriaDA.class).add(this);
	}

	@Override
	public boolean delete() {
		return AppContextManager.getBean(CriteriaDA.class).delete(this);
	}

	@Override
	public int update() {
		return AppContextManager.getBean(CriteriaDA.class).update(this);
	}

	/**
	 * Passes nothing from this instance to the data-access bean, so any Criteria, even an empty
	 * one, can make this call.
	 */
	public Collection<Criteria> selectAll() {
		return AppContextManager.getBean(CriteriaDA.class).selectAll();
	}

	/**
	 * The result is cast to Criteria; null passes through, and any other type raises
	 * ClassCastException.
	 */
	public static Criteria read(QueryByExample qbe) {
		return (Criteria) AppContextManager.getBean(CriteriaDA.class).read(qbe);
	}

	public static Collection<? extends DomainObject> find(QueryByExample qbe) {
		return AppContextManager.getBean(CriteriaDA.class).find(qbe);
	}
}
