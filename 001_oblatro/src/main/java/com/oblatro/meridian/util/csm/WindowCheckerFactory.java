/*
 * Maps a network name, resolved case-insensitively through CSMNetwork, to a new WindowChecker on
 * every call, with DefaultWindowChecker for any name not listed.
 */
package com.oblatro.meridian.util.csm;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;

public class WindowCheckerFactory {
	public static final String _revision = "$Id: WindowCheckerFactory.java,v 1.4 2014-12-12 08:38:10 devuser Exp $"; //$NON-NLS-1$
	
	public static WindowChecker getInstance(String network) {
		switch (CSMNetwork.stringValueOfIgnoreCase(network)) {
		case "QATCH":
			return new QATCHWindowChecker();
		case "EGACH":
			return new EgACHWindowChecker();
		case "STEP2":
			return new STEP2WindowChecker();
		case "BACS":
			return new BACSWindowChecker();
		default:
			return new DefaultWindowChecker();
		}
	}

}
