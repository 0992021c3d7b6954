package com.oblatro.meridian.userapi.csm.releasedate;

import com.oblatro.meridian.userapi.csm.ErrorResult;
import com.oblatro.meridian.util.TimeZoneUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The Class ReleaseWindowResult.
 */
public class ReleaseWindowResult {

	/**
	 * The Calendar instances are stored and returned as given, so a caller changing one changes
	 * the result held here.
	 */
	private Calendar releaseStartDate;
	private Calendar releaseEndDate;
	private Calendar valueDate;
	private Calendar forwardReleaseDate;

	/**
	 * The list starts empty rather than null, so addError works on a fresh result;
	 * setErrorResultList can still replace it with null, after which addError throws.
	 */
	private List<ErrorResult> errorResultList = new ArrayList<>();
	/**
	 * Returns the releaseStartDate.
	 *
	 * @return the releaseStartDate.
	 */
	public Calendar getReleaseStartDate() {
		return releaseStartDate;
	}
	/**
	 * Sets the releaseStartDate.
	 *
	 * @param releaseStartDate the releaseStartDate to set
	 */
	public void setReleaseStartDate(Calendar releaseStartDate) {
		this.releaseStartDate = releaseStartDate;
	}
	/**
	 * Returns the releaseEndDate.
	 *
	 * @return the releaseEndDate.
	 */
	public Calendar getReleaseEndDate() {
		return releaseEndDate;
	}
	/**
	 * Sets the releaseEndDate.
	 *
	 * @param releaseEndDate the releaseEndDate to set
	 */
	public void setReleaseEndDate(Calendar releaseEndDate) {
		this.releaseEndDate = releaseEndDate;
	}
	/**
	 * Returns the valueDate.
	 *
	 * @return the valueDate.
	 */
	public Calendar getValueDate() {
		return valueDate;
	}
	/**
	 * Sets the valueDate.
	 *
	 * @param valueDate the valueDate to set
	 */
	public void setValueDate(Calendar valueDate) {
		this.valueDate = valueDate;
	}



	/**
	 * @return the forwardReleaseDate
	 */
	public Calendar getForwardReleaseDate() {
		return forwardReleaseDate;
	}
	/**
	 * @param forwardReleaseDate the forwardReleaseDate to set
	 */
	public void setForwardReleaseDate(Calendar forwardReleaseDate) {
		this.forwardReleaseDate = forwardReleaseDate;
	}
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
	 * True only for a non-null, non-empty list, so a null list set through setErrorResultList
	 * counts as having no errors.
	 */
	public boolean hasErrors(){

		if(errorResultList != null && !errorResultList.isEmpty()){
			return true;
		}else{
			return false;
		}
	}


	/**
	 * Dates that are null print as empty text rather than "null"; the error list prints through
	 * its own toString.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		String releaseStartDateStr = new String();
		String releaseEndDateStr = new String();
		String valueDateStr = new String();
		String forwardReleaseDateStr = new String();

		if(releaseStartDate != null) {
			releaseStartDateStr = TimeZoneUtil.formatValueDateWithTime(this.releaseStartDate);
		}
		if(releaseEndDate != null) {
			releaseEndDateStr = TimeZoneUtil.formatValueDateWithTime(this.releaseEndDate);
		}
		if(valueDate != null) {
			valueDateStr = TimeZoneUtil.formatValueDateWithTime(this.valueDate);
		}
		if(forwardReleaseDate != null) {
			forwardReleaseDateStr = TimeZoneUtil.formatValueDateWithTime(this.forwardReleaseDate);
		}

		builder.append("ReleaseWindowResult [releaseStartDate=").append(releaseStartDateStr).append(", ")
				.append("releaseEndDate=").append(releaseEndDateStr).append(", valueDate=")
				.append(valueDateStr).append(", forwardReleaseDate=").append(forwardReleaseDateStr).append(", ")
				.append("errorResultList=").append(errorResultList).append("]");
		return builder.toString();
	}




}
