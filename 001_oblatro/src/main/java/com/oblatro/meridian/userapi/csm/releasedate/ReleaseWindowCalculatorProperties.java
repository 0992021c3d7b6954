/*
 * Holds two flags that the factory hands to calculators; with noHolidayRollOver true, calculate
 * rejects a non-working value date instead of rolling it forward.
 */
package com.oblatro.meridian.userapi.csm.releasedate;

public class ReleaseWindowCalculatorProperties {
	
	private boolean noHolidayRollOver;
	private boolean optimize;
	
	public boolean isNoHolidayRollOver() {
		return noHolidayRollOver;
	}
	public void setNoHolidayRollOver(boolean noHolidayRollOver) {
		this.noHolidayRollOver = noHolidayRollOver;
	}
	public boolean isOptimize() {
		return optimize;
	}
	public void setOptimize(boolean optimize) {
		this.optimize = optimize;
	}

}
