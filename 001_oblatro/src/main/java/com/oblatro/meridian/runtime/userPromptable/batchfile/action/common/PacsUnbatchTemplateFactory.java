/*
 * Chooses the PACS unbatching template for a service profile, drawing it from the supplied
 * UnbatchTemplateFactory and throwing BatchFileActionException when none fits.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.action.common;

import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userapi.unbatch.pacs.template.PacsUnbatchTemplate;
import com.oblatro.meridian.runtime.userapi.unbatch.pacs.template.UnbatchTemplateFactory;

public interface PacsUnbatchTemplateFactory {

    PacsUnbatchTemplate getPacsUnbatchTemplate(UnbatchTemplateFactory templateFactory,
            ServiceProfileMap.ServiceProfile objServiceProfile)
            throws BatchFileActionException;

}
