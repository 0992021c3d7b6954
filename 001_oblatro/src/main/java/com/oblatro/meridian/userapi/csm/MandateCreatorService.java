/*
 * Selects a MandateCreator for a pacs message adapter; MandateCreatorServiceImpl returns null when
 * none applies.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/*
 * Interface for mandate creator service
 */
public interface MandateCreatorService {
	
	public MandateCreator getMandateCreator(PacsMessageAdapter msgAdapter);
}
