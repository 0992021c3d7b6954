/*
 * Rebuilds the shared currency data from the database's currencies code table by writing each row
 * as indexed isoCode, description and numDecimal property lines and passing them to CurrencyEx as
 * a stream. Any exception is logged rather than thrown, so callers of refreshCurrencies never see
 * a failure.
 */
package com.oblatro.meridian.messagemanager.webapp;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.security.User;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * CurrencyRetrievalCallback for AppConfig
 */
public class AppConfigCurrencyRetrievalCallback implements CurrencyEx.CurrencyRetrievalCallback {

	/** AppConfig reference */
	AppConfig appConfig;

	/** Logger */
	Logger logger = Logger.getLogger(AppConfigCurrencyRetrievalCallback.class);

	/**
	 * Constructor
	 * @param appConfig
	 */
	public AppConfigCurrencyRetrievalCallback(final AppConfig appConfig) {

		this.appConfig = appConfig;
	}

	/**
	 * Refresh background currency data using currency data
	 * retrieved from database as the 'source-of-truth'.
	 */
	@Override
	public void refreshCurrencies() {

		try {

			MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
			User appUser = appConfig.getSystemUser();

			// The null third argument goes straight to the facade, and each returned row is read
			// as a Map of column values.
			List currencies = mmFacade.getCodeTableValues(appUser, "currencies", null);
			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < currencies.size(); i++) {

				Map currency = (Map) currencies.get(i);

				// Keys are indexed by list position, so the first row gives lines such as
				// currencies[0].isoCode=..., and the query's row order sets the index.
				sb.append("currencies[" + i + "].isoCode="
						+ currency.get("isoCode") + "\n");
				sb.append("currencies[" + i + "].description="
						+ currency.get("description") + "\n");
				sb.append("currencies[" + i + "].numDecimal="
						+ currency.get("numDecimal") + "\n");
			}

			// getBytes() uses the platform default charset to encode the property text.
			InputStream is = new ByteArrayInputStream(sb.toString().getBytes());

			CurrencyEx.initialiseFromInputStream(is);

			// The stream is closed only when initialisation succeeds, since an exception jumps
			// straight to the catch block.
			is.close();

		} catch (Exception e) {

			logger.error("Could not refresh currency data; using defaults", e);
		}
	}
}
