/*
 * Carries lookup criteria for a transformation mapping by storing every value in a private
 * TransformationMapping, with each getter and setter delegating to it. The predicate factories
 * come from the TransformationMappingCriteria defaults, and the class is Serializable.
 */
package com.oblatro.meridian.runtime.criteria;

import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;

import java.io.Serializable;
import java.math.BigDecimal;

public class TransformationMappingCriteriaImpl implements Serializable, TransformationMappingCriteria {

	/**
	 * Created with the instance, so setters never meet a null target; getters return whatever a
	 * setter stored, or TransformationMapping's own default when nothing was set.
	 */
	private TransformationMapping objTransformationMapping = new TransformationMapping();

	/**
	 * Unlike the String and BigDecimal criteria, the host group id is exposed as a primitive long
	 * and so can never be reported as absent.
	 */
	public void setHostgroupid(long hostgroupid) {
		objTransformationMapping.setHostgroupid(hostgroupid);
	}
	public long getHostgroupid(){
		return objTransformationMapping.getHostgroupid();
	}
	public void setHostid(String hostid){
		objTransformationMapping.setHostid(hostid);
	}
	public String getHostid(){
		return objTransformationMapping.getHostid();
	}
	public void setNetwork(String network){
		objTransformationMapping.setNetwork(network);
	}
	public String getNetwork(){
		return objTransformationMapping.getNetwork();
	}
	public void setCurrency(String currency){
		objTransformationMapping.setCurrency(currency);
	}
	public String getCurrency(){
		return objTransformationMapping.getCurrency();
	}
	public void setAmount(BigDecimal amount){
		objTransformationMapping.setAmount(amount);
	}
	public BigDecimal getAmount(){
		return objTransformationMapping.getAmount();
	}
	public void setDirection(String direction){
		objTransformationMapping.setDirection(direction);
	}
	public String getDirection(){
		return objTransformationMapping.getDirection();
	}
	public void setBusinessCategory(String businessCategory){
		objTransformationMapping.setBusinessCategory(businessCategory);
	}
	public String getBusinessCategory(){
		return objTransformationMapping.getBusinessCategory();
	}
	public void setSourceMessageType(String sourceMessageType){
		objTransformationMapping.setSourceMessageType(sourceMessageType);
	}
	public String getSourceMessageType(){
		return objTransformationMapping.getSourceMessageType();
	}
}
