package com.oblatro.meridian.userapi.rma;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.rma.QBEFINRMAValidationCatalog;
import com.oblatro.meridian.userapi.domainobjects.rma.FINRMAValidationCatalogData;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.springframework.stereotype.Component;

/**
 * The Class FINRMAValidationCatalogCache. Holds the FINRMAValidationCatalogData in a cache
 * keyed by message type.
 */
@Component
public class FINRMAValidationCatalogCache {
	/** Instance Of FINRMAValidationCatalogCache. */
	private static FINRMAValidationCatalogCache instance;

	/** The cahce map. Holds the FINRMAValidationCatalogData */
	private static final Map cahceMap = Collections
			.synchronizedMap(new WeakHashMap());

	/**
	 * Gets an Instance of Spring managed FINRMAValidationCatalogCache.
	 * 
	 * @return the instance of the FINRMAValidationCatalogCache
	 */
	public static synchronized FINRMAValidationCatalogCache getInstance() {
		// The first caller resolves the instance from the application context; the method lock
		// stops two callers racing.
		if (instance == null) {
			instance = (FINRMAValidationCatalogCache) AppContextManager
					.getBean(FINRMAValidationCatalogCache.class);
		}
		return instance;
	}

	/**
	 * Gets the FINRMAValidationCatalogData for a message type.
	 * 
	 * @param messageType
	 *            the message type
	 * @return the FINRMAValidationCatalogData
	 */
	public FINRMAValidationCatalogData get(final String messageType) {
		// Null or blank message types return null without touching the cache or the store.
		FINRMAValidationCatalogData finRMAValidationCatalogData = null;

		if (messageType != null && messageType.trim().length() > 0) {
			finRMAValidationCatalogData = (FINRMAValidationCatalogData) cahceMap
					.get(messageType);
			// A miss reads the catalog from the store; a null result is not cached, so a later
			// call will read again.
			if (finRMAValidationCatalogData == null) {
				QBEFINRMAValidationCatalog qbe = new QBEFINRMAValidationCatalog();
				qbe.setMessageType(messageType);
				finRMAValidationCatalogData = (FINRMAValidationCatalogData) FINRMAValidationCatalogData
						.read(qbe);

				if (finRMAValidationCatalogData != null) {
					// Entries sit in a weak map, so an entry may vanish and be read again later.
					cahceMap.put(messageType, finRMAValidationCatalogData);
				}
			}
		}
		return finRMAValidationCatalogData;
	}
}
