/*
 * Runs the UKFPS validation chain that UkfpsValidatorFactory builds for a message and gathers its
 * findings in two forms. validateForGUI gathers ErrorList entries for display, and validate
 * gathers AlertType values. A new chain is requested on every call and run once. Results are read
 * only when the chain status is ERROR or STOP. Any other status gives an empty error list or an
 * empty alert list.
 */
package com.oblatro.fbpm.ukfps.validation;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.CSMGUIValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.CSMValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.ChainResultHolder;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.Command;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Validates UKFPS messages through the validation chain built by UkfpsValidatorFactory.
 */
@Component
@Scope("prototype")
public class UkfpsValidator implements CSMValidator, CSMGUIValidator {

    private UkfpsValidatorFactory ukfpsValidatorFactory = AppContextManager.getBean(UkfpsValidatorFactory.class);

    @Override
    public ErrorList validateForGUI(final Message message, final User user) throws TransactionalException {
        final ErrorList errorList = new ErrorList();
        final Command validator = ukfpsValidatorFactory.create(message);
        final ChainResult chainResult = validator.executeChain(message);
        // Only a failed or stopped chain has results worth reading. For any other status the new,
        // empty ErrorList is returned.
        if (chainResult.getChainStatus() == ChainResult.ChainStatus.ERROR || chainResult.getChainStatus() == ChainResult.ChainStatus.STOP) {
            final Map<String, Object> result = chainResult.getCompleteResult();
            // Each entry of the complete result map adds errors: from a ChainResultHolder its own
            // error list is added, and a bare ErrorList is added directly. Values of any other
            // type add nothing.
            result.forEach((key, value) -> {
                if (value instanceof ChainResultHolder) {
                    errorList.addErrorsWithObjectField(((ChainResultHolder) value).getErrorList());
                } else if (value instanceof ErrorList) {
                    errorList.addErrorsWithObjectField((ErrorList) value);
                }
            });
        }

        return errorList;
    }

    @Override
    public List<AlertType> validate(final Message message) throws TransactionalException {
        final Command command = ukfpsValidatorFactory.create(message);
        final ChainResult chainResult = command.executeChain(message);
        final ChainResult.ChainStatus chainStatus = chainResult.getChainStatus();
        final List<AlertType> alertTypeList = new ArrayList<>();

        // The same status rule applies here, so a chain that completes normally yields an empty
        // alert list.
        if (chainStatus == ChainResult.ChainStatus.ERROR || chainStatus == ChainResult.ChainStatus.STOP) {
            final Map<String, Object> result = chainResult.getCompleteResult();
            // A ChainResultHolder adds its alert type, and a bare AlertType value is added as is.
            // Other values are skipped, so the list can hold fewer entries than the map.
            result.forEach((key, value) -> {
                if (value instanceof ChainResultHolder) {
                    alertTypeList.add(((ChainResultHolder) value).getAlertType());
                } else if (value instanceof AlertType) {
                    alertTypeList.add(((AlertType) value));
                }
            });
        }

        return alertTypeList;
    }
}
