package com.oblatro.meridian.userapi.csm.releasedate;

import com.oblatro.meridian.userapi.csm.ErrorResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class ReleaseWindowValidationResult.
 */
public class ReleaseWindowValidationResult {

	/**
	 * Defaults to false until set.
	 */
	private boolean validationResult;

	private ReleaseWindowResult releaseWindowResult;

	/**
	 * Starts empty so addError works at once; it is kept apart from any errors inside
	 * releaseWindowResult.
	 */
	private List<ErrorResult> errorResultList = new ArrayList<>();

	/**
	 * Adds an error result to the errorResultList.
	 *
	 * @param errorResult the error result to add
	 */
	public void addError(ErrorResult errorResult) {
		this.errorResultList.add(errorResult);
	}
	/**
	 * @return the errorResultList
	 */
	public List<ErrorResult> getErrorResultList() {
		return errorResultList;
	}
	/**
	 * @param errorResultList the errorResultList to set
	 */
	public void setErrorResultList(List<ErrorResult> errorResultList) {
		this.errorResultList = errorResultList;
	}
	/**
	 * A null list, which only setErrorResultList can produce, counts as having no errors.
	 */
	public boolean hasErrors(){

		if(errorResultList != null && !errorResultList.isEmpty()){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Returns the validationResult.
	 *
	 * @return the validationResult.
	 */
	public boolean isValidationResult() {
		return validationResult;
	}
	/**
	 * Sets the validationResult.
	 *
	 * @param validationResult the validationResult to set
	 */
	public void setValidationResult(boolean validationResult) {
		this.validationResult = validationResult;
	}


	public ReleaseWindowResult getReleaseWindowResult() {
		return releaseWindowResult;
	}


	public void setReleaseWindowResult(ReleaseWindowResult releaseWindowResult) {
		this.releaseWindowResult = releaseWindowResult;
	}
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ReleaseWindowValidationResult [validationResult=").append(validationResult).append(", releaseWindowResult=").append(releaseWindowResult)
				.append(", errorResultList=").append(errorResultList).append("]");
		return builder.toString();
	}

}
