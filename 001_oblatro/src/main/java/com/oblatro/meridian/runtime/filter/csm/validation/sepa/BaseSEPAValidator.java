/*
 * Runs a shared validation command chain over a SEPA message and gathers the AlertType values it
 * reports into a list. Unless the on-us service flags the message as on-us, it first transforms
 * the message into a STEP2-compliant copy through the transformation mapping service. It then
 * passes that copy to the chain alongside the original; on-us messages pass a null second argument
 * instead. The chain's complete result map is scanned and only values that are AlertType instances
 * are kept, so other result entries are ignored.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.sepa;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.csm.TransformationMappingService;
import com.oblatro.meridian.runtime.csm.TransformationMappingServiceImpl;
import com.oblatro.meridian.runtime.filter.csm.validation.CSMValidator;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.Command;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.csm.OnUsService;
import com.oblatro.meridian.util.csm.OnUsServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// CSMValidator implementation class for SEPA executing validations for SCT
// /SDD files
public class BaseSEPAValidator implements CSMValidator
{

    public enum LocalInstrumentType {
        B2B, CORE;

        /**
         * Matches the exact, case-sensitive constant name, so "CORE" passes but "core" does not; a
         * null value never equals a name and falls through to false.
         */
        public static boolean contains(String value) {
            for (LocalInstrumentType type : values()) {
                if (type.name().equals(value))
                    return true;
            }
            return false;
        }
    };

    private static final Logger LOGGER = LoggerFactory
            .getLogger(BaseSEPAValidator.class);

    private ErrorList errors;

    Command commonChain;

    public static final List sepaCodeData = Arrays.asList("AT", "BE", "BG", "CH", "CY", "CZ", "DE", "DK",
            "EE", "ES", "FI", "FR", "GB", "GI", "GR", "HR", "HU", "IE", "IS", "IT", "LI", "LT", "LU",
            "LV", "MC", "MT", "NL", "NO", "PL", "PT", "RO", "SE", "SI", "SK", "SM");

    @Override
    public List<AlertType> validate(Message message) throws TransactionalException {

        LOGGER.debug("BaseSEPAValidator.validate() : start");

        // A fresh ErrorList is created on each call, so getErrors reflects only the latest
        // validate call on this instance.
        errors = new ErrorList();
        ChainResult result;
        List<AlertType> alertTypeList = null;
        Message step2Message = null;

        // Do STEP 2 validation away from on-us messages
        OnUsService onUsServiceImpl = AppContextManager.getBean(OnUsServiceImpl.class);
        if (!onUsServiceImpl.isOnUs(message)) {
            step2Message = convertToSTEP2CompliantMessage(message);
        }
        // Chain commands receive the original message as the first argument and the STEP2 copy,
        // possibly null, as the second.
        result = commonChain.executeChain(message, step2Message);
        if (result != null) {
            Map<String, Object> resultMap = result.getCompleteResult();

            if (resultMap != null && !resultMap.isEmpty()) {
                alertTypeList = new ArrayList<>();

                Iterator<String> keysItr = resultMap.keySet().iterator();
                while (keysItr.hasNext()) {
                    String alertName = keysItr.next();
                    Object value = resultMap.get(alertName);

                    if (value instanceof AlertType) {
                        alertTypeList.add((AlertType) value);
                    }
                }
            }
        }
        // Callers get null, not an empty list, when the chain returned nothing, an empty map or no
        // AlertType values.
        return alertTypeList != null && !alertTypeList.isEmpty() ? alertTypeList : null;

    }

    private Message convertToSTEP2CompliantMessage(Message msg) throws TransactionalException {
        LOGGER.debug("About to convert to STEP2 message format...");
        TransformationMappingService transformationMappingService = AppContextManager
                .getBean(TransformationMappingServiceImpl.class);
        return transformationMappingService.execute(msg);

    }

    public ErrorList getErrors() {
        return errors;
    }

}
