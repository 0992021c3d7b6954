/*
 * Picks and builds the validation chain for a message. getSEPAValidator first asks the OnUsService
 * whether the message is on-us and stores the answer in a static field. It then compares the
 * message name against the Meridian pacs types and constructs the matching inner validator. Each
 * inner validator's constructor builds commonChain starting with ValidateMessageTransformation and
 * appends further commands, most of them fetched from the application context. The transformation
 * and schema steps receive the negated on-us flag. Because the constructors read the static flag,
 * it must be set before a validator is created.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.sepa;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.csm.OnUsService;

/**
 * This is a factory class that creates SEPA validators based on the Meridian Message Type
 *
 */
class SEPAValidatorFactory {
    
    /**
     * Written by every getSEPAValidator call and read by the inner validator constructors. Being
     * static, the value is shared by all factory instances and holds whatever the most recent call
     * stored.
     */
    private static boolean isOnUs;
    
    BaseSEPAValidator getSEPAValidator(Message msg) {
        
        BaseSEPAValidator validator = null;
        
        OnUsService onUsService = (OnUsService) AppContextManager.getBean(OnUsService.class);
        // Determined before the type checks because the constructor of whichever validator is
        // chosen reads isOnUs.
        try {
            isOnUs = onUsService.isOnUs(msg);
        } catch (TransactionalException e) {
            // The message is treated as not on-us when this cannot be determined.
            isOnUs = false;
        }

        // This is a standalone check, not part of the else chain below. For a payment message the
        // later comparisons all fail, so the payment validator set here is kept. A name matching
        // none of the six types leaves validator null, and null is returned.
        if(msg != null && msg.getMessageName().equals(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType())) {
            validator = new MPMPaymentValidator();
        }

        if(msg != null && msg.getMessageName().equals(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType())) {
            validator = new SEPAMPMDebitValidator();
        } else {
            if(msg != null && msg.getMessageName().equals(PacsUtil.MeridianPacsType.ISO20022_MPMCANCELLATION.getType())) {
                validator = new MPMCancellationValidator();
            } else {
                if(msg != null && msg.getMessageName().equals(PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS.getType())) {
                    validator = new MPMStatusValidator();
                } else {
                    if(msg != null && msg.getMessageName().equals(PacsUtil.MeridianPacsType.ISO20022_MPMREVERSAL.getType())) {
                        validator = new MPMReversalValidator();
                    } else {
                        if(msg != null && msg.getMessageName().equals(PacsUtil.MeridianPacsType.ISO20022_MPMRESOLUTION.getType())) {
                            validator = new MPMResolutionValidator();
                        }
                    }
                }

            }
        }
      
        return validator;
    }
    
    /**
     * Payment chain order: transformation, schema, amount, BIC reachability, then the BIC/IBAN
     * combination check. The combination check is created with new rather than fetched as a bean.
     */
    private class MPMPaymentValidator extends BaseSEPAValidator {
        MPMPaymentValidator() {
            commonChain = new ValidateMessageTransformation(!isOnUs);
            commonChain.append(AppContextManager.getBean(SEPAValidateSchema.class, !isOnUs));
            commonChain.append(AppContextManager.getBean(SEPAAmountValidator.class));
            commonChain.append(AppContextManager.getBean(ValidateBICReachability.class));
            commonChain.append(new ValidateBICIBANCombo());
        }
    }
    
    /**
     * Cancellation messages get only the transformation and schema steps, with no amount or agent
     * checks.
     */
    private class MPMCancellationValidator extends BaseSEPAValidator {
        MPMCancellationValidator() {
            commonChain = new ValidateMessageTransformation(!isOnUs);
            commonChain.append(AppContextManager.getBean(SEPAValidateSchema.class, !isOnUs));
        }
    }
    
    /**
     * Status, reversal and resolution validators each build the same three-step chain:
     * transformation, schema and amount.
     */
    private class MPMStatusValidator extends BaseSEPAValidator {
        MPMStatusValidator() {
            commonChain = new ValidateMessageTransformation(!isOnUs);
            commonChain.append(AppContextManager.getBean(SEPAValidateSchema.class, !isOnUs));
            commonChain.append(AppContextManager.getBean(SEPAAmountValidator.class));
        }
    }
    
    private class MPMReversalValidator extends BaseSEPAValidator {
        MPMReversalValidator() {
            commonChain = new ValidateMessageTransformation(!isOnUs);
            commonChain.append(AppContextManager.getBean(SEPAValidateSchema.class, !isOnUs));
            commonChain.append(AppContextManager.getBean(SEPAAmountValidator.class));
        }
    }
    
    private class MPMResolutionValidator extends BaseSEPAValidator {
        MPMResolutionValidator() {
            commonChain = new ValidateMessageTransformation(!isOnUs);
            commonChain.append(AppContextManager.getBean(SEPAValidateSchema.class, !isOnUs));
            commonChain.append(AppContextManager.getBean(SEPAAmountValidator.class));
        }
    }
    
    /**
     * Direct debit has the longest chain. After transformation, schema, amount and BIC
     * reachability it checks the agents, the mandate, the IBAN and the BIC/IBAN combination. It
     * then checks creditor country and scheme id, settlement and requested collection dates, and
     * finally miscellaneous rules. ValidateIBAN and ValidateBICIBANCombo are instantiated with
     * new, while the rest come from the context.
     */
    private class SEPAMPMDebitValidator extends BaseSEPAValidator {
        SEPAMPMDebitValidator() {
            commonChain = new ValidateMessageTransformation(!isOnUs);
            commonChain.append(AppContextManager.getBean(SEPAValidateSchema.class, !isOnUs));
            commonChain.append(AppContextManager.getBean(SEPAAmountValidator.class));
            commonChain.append(AppContextManager.getBean(ValidateBICReachability.class));
            commonChain.append(AppContextManager.getBean(ValidateDebtorCreditorAgent.class));
            commonChain.append(AppContextManager.getBean(ValidateMandateDetails.class));
            commonChain.append(new ValidateIBAN());
            commonChain.append(new ValidateBICIBANCombo());
            commonChain.append(AppContextManager.getBean(ValidateCreditorCountry.class));
            commonChain.append(AppContextManager.getBean(ValidateCreditorSchemeId.class));
            commonChain.append(AppContextManager.getBean(ValidateSettlementDate.class));
            commonChain.append(AppContextManager.getBean(ValidateRequestedCollectionDate.class));
            commonChain.append(AppContextManager.getBean(MiscellaneousValidator.class));
        }
    }

}
