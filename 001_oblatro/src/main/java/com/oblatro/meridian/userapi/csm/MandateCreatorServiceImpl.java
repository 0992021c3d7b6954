/*
 * Spring component that exposes MandateCreatorFactory's static selection as an injectable service.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import org.springframework.stereotype.Component;

/*
 * Implementation class for  MandateCreatorService
 */
@Component
public class MandateCreatorServiceImpl implements MandateCreatorService {

	public MandateCreatorServiceImpl() {
    }
	
    @Override
    public MandateCreator getMandateCreator(PacsMessageAdapter msgAdapter) {

        // Yields a MandateAmendmentCreator when the document has an amendment indicator, otherwise
        // null.
        return MandateCreatorFactory.getMandateCreator(msgAdapter);
    }

}
