/*
 * Fills the header-level fields of a PACS message built from an incoming Bacs record. The message
 * id comes from the shared Bacs service. Settlement method, clearing system and charge bearer are
 * fixed to CLRG, Bacs and SLEV, and the creation time is the current moment. Only a
 * MessageException from the id lookup or the setters is rethrown, wrapped as MappingException.
 */
package com.oblatro.fbpm.bacs.mapping.incoming.common;

import com.oblatro.fbpm.bacs.BacsService;
import com.oblatro.fbpm.bacs.BacsServiceImpl;
import com.oblatro.fbpm.bacs.mapping.incoming.IncomingBacsFieldMapperConfig;
import com.oblatro.fbpm.bacs.mapping.incoming.IncomingBacsFieldsMapper;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IncomingMandatoryFieldsMapper implements IncomingBacsFieldsMapper {

    private static Logger LOGGER = LoggerFactory.getLogger(IncomingMandatoryFieldsMapper.class);

    /**
     * Looked up from the application context when each instance is constructed, so the context
     * must be ready before this mapper is created.
     */
    private BacsService bacsService = AppContextManager.getBean(BacsServiceImpl.class);

    @Override
    public void map(IncomingBacsFieldMapperConfig incomingBacsFieldMapperConfig) throws MappingException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Mapping Mandatory fields");
        }

        PacsMessageAdapter pacsMessageAdapter = incomingBacsFieldMapperConfig.getPacsMessageAdapter();
        try {
            pacsMessageAdapter.setMessageId(bacsService.getMessageId(incomingBacsFieldMapperConfig.getSourceMessage()));
            pacsMessageAdapter.setSettlementMethod("CLRG");
            pacsMessageAdapter.setClearingSystemProprietary("Bacs");
            pacsMessageAdapter.setChargeBearer("SLEV");
            // The creation time is the moment of mapping in the JVM's default zone, not a time
            // carried by the source record.
            pacsMessageAdapter.setCreationDateTime(Calendar.getInstance());
        } catch (MessageException e) {
            throw new MappingException(e);
        }
    }
}
