package com.oblatro.meridian.runtime.message.pacs.adapter.message;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMDirectDebitPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.CancellationCreator;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.ReturnCreator;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.ReversalCreator;
import com.oblatro.meridian.runtime.message.pain.adapter.ClearingSystemMemberId;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.AmendmentInformationDetails1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.CashAccount7;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.CashAccountType2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.DirectDebitTransaction1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.DirectDebitTransactionInformation2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.MandateRelatedInformation1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.NameAndAddress7;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.SimpleIdentificationInformation2;

/**
 * Reads a direct debit pacs document through MPMDirectDebitPacsDocumentAdapter. Every "original"
 * getter here takes its value from the amendment details of the mandate on the first transaction
 * only: DrctDbtTx, then MndtRltdInf, then AmdmntInfDtls. If any link in that chain is absent, the
 * getter returns its default, which is null except where noted.
 */
public class MPMDirectDebitPacsMessageAdapter extends AbstractPacsMessageAdapter {

   /**
    * Gets the original debtor agent clearing system member id. Original Debtor Agent is only used
    * in Amendment scenarios
    *
    * @return clearing system member id
    */
   @Override
   public ClearingSystemMemberId getOriginalDebtorAgentClearingSystemMemberId() {
      ClearingSystemMemberId memberId = null;
      // The cast assumes the inherited pacsDocumentAdapter is an
      // MPMDirectDebitPacsDocumentAdapter; any other document adapter throws ClassCastException
      // here. A null or empty transaction array gives null, and any transactions after index 0 are
      // never consulted.
      final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
            .getDirectDebitTransactionInformation();
      // Both checks are needed: a document with no direct debit transactions yields null, while an
      // empty array would otherwise fail on the index 0 read.
      if ((ddTxInfoArray != null) && (ddTxInfoArray.length > 0)) {
         final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
         final DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

         if (directDebitTx != null) {
            final MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();

            if (mandateRelatedInformation != null) {
               final AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();

               if (amendmentInfo != null) {
                  final BranchAndFinancialInstitutionIdentification3 originalDebtorAgent = amendmentInfo
                        .getOrgnlDbtrAgt();

                  if (originalDebtorAgent != null) {
                     final FinancialInstitutionIdentification5Choice finInstnId = originalDebtorAgent
                           .getFinInstnId();
                     // The institution id is passed on without a null check of its own, so any
                     // handling of a missing FinInstnId rests with getClearingSystemMemberId.
                     memberId = getClearingSystemMemberId(finInstnId);
                  }
               }
            }
         }
      }
      // Null when there are no transactions or when the amendment details carry no original debtor
      // agent.
      return memberId;
   }

   /**
    * Gets the original debtor agent other identification
    *
    * @return Other id
    */
   @Override
   public GenericId getOriginalDebtorAgentOthr() {
      GenericId orgId = null;
      final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
            .getDirectDebitTransactionInformation();
      if ((ddTxInfoArray != null) && (ddTxInfoArray.length > 0)) {
         final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
         final DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

         if (directDebitTx != null) {
            final MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();

            if (mandateRelatedInformation != null) {
               final AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();

               if (amendmentInfo != null) {
                  final BranchAndFinancialInstitutionIdentification3 originalDebtorAgent = amendmentInfo
                        .getOrgnlDbtrAgt();

                  if (originalDebtorAgent != null) {
                     final FinancialInstitutionIdentification5Choice finInstId = originalDebtorAgent
                           .getFinInstnId();
                     orgId = getGenericId(finInstId);
                  }
               }
            }
         }
      }
      return orgId;
   }

   /**
    * Get the original debtor account's currency. Original Debtor Account is only used
    * in Amendment scenarios
    *
    * @return account currency
    */
   @Override
   public String getOriginalDebtorAccountCurrency() {
      // Null unless the amendment details carry an original debtor account; the currency itself
      // may also be absent.
      String debtorAccountCcy = null;
      final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
            .getDirectDebitTransactionInformation();
      if ((ddTxInfoArray != null) && (ddTxInfoArray.length > 0)) {
         final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
         final DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

         if (directDebitTx != null) {
            final MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();

            if (mandateRelatedInformation != null) {
               final AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();

               if (amendmentInfo != null) {
                  final CashAccount7 originalDebtorAccount = amendmentInfo.getOrgnlDbtrAcct();

                  if (originalDebtorAccount != null) {
                     debtorAccountCcy = originalDebtorAccount.getCcy();
                  }
               }

            }
         }
      }
      return debtorAccountCcy;
   }

   /**
    * Gets the original debtor account number: the IBAN if present, otherwise the
    * proprietary account id, otherwise the BBAN, otherwise the UPIC.
    *
    * @return original debtor account
    */
   @Override
   public String getOriginalDebtorAccount() {
      // Returns the first identifier found, in fixed order: IBAN, then proprietary account id,
      // then BBAN, then UPIC. Reordering the checks changes which account number callers see when
      // the choice carries more than one.
      final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
            .getDirectDebitTransactionInformation();
      if ((ddTxInfoArray != null) && (ddTxInfoArray.length > 0)) {
         final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
         final DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

         if (directDebitTx != null) {
            final MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();

            if (mandateRelatedInformation != null) {
               final AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();

               if (amendmentInfo != null) {
                  final CashAccount7 originalDebtorAccount = amendmentInfo.getOrgnlDbtrAcct();

                  if ((originalDebtorAccount != null) && (originalDebtorAccount.getId() != null)) {
                     final AccountIdentification3Choice debtorAccountIdChoice = originalDebtorAccount.getId();
                     if (debtorAccountIdChoice != null) {
                        // get IBAN number
                        if (debtorAccountIdChoice.getIBAN() != null) {
                           return debtorAccountIdChoice.getIBAN();
                        }

                        // get proprietary (Other)
                        final SimpleIdentificationInformation2 prtryAccount =
                              debtorAccountIdChoice.getPrtryAcct();
                        // A proprietary account counts only when it has an id; otherwise the
                        // search falls through to BBAN.
                        if ((prtryAccount != null) && (prtryAccount.getId() != null)) {
                           return prtryAccount.getId();
                        }

                        if (debtorAccountIdChoice.getBBAN() != null) {
                           return debtorAccountIdChoice.getBBAN();
                        }

                        if (debtorAccountIdChoice.getUPIC() != null) {
                           return debtorAccountIdChoice.getUPIC();
                        }
                     }
                  }
               }
            }
         }
      }
      // Null when no identifier of any kind is present, or when the amendment path is missing.
      return null;
   }

   /**
    * Gets the IBAN number for the Original debtor account
    *
    * @return original debtor account (IBAN only)
    */
   @Override
   public String getOriginalDebtorAccountIBAN() {
      // Unlike getOriginalDebtorAccount, there is no fallback here. An account identified by
      // proprietary id, BBAN or UPIC gives null.
      final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
            .getDirectDebitTransactionInformation();
      if ((ddTxInfoArray != null) && (ddTxInfoArray.length > 0)) {
         final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
         final DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

         if (directDebitTx != null) {
            final MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();

            if (mandateRelatedInformation != null) {
               final AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();

               if (amendmentInfo != null) {
                  final CashAccount7 originalDebtorAccount = amendmentInfo.getOrgnlDbtrAcct();

                  if ((originalDebtorAccount != null) && (originalDebtorAccount.getId() != null)) {
                     final AccountIdentification3Choice debtorAccountIdChoice = originalDebtorAccount.getId();
                     if (debtorAccountIdChoice != null) {
                        return debtorAccountIdChoice.getIBAN();
                     }
                  }
               }
            }
         }
      }
      return null;
   }

   /**
    * Gets original debtor account type
    *
    * @return account type
    */
   @Override
   public String getOriginalDebtorAccountType() {
      // The account type is a choice. The coded value wins when it is set, and its toString() form
      // is returned. Otherwise the proprietary value is returned, which may itself be null.
      String code = null;
      final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
            .getDirectDebitTransactionInformation();
      if ((ddTxInfoArray != null) && (ddTxInfoArray.length > 0)) {
         final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
         final DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

         if (directDebitTx != null) {
            final MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();

            if (mandateRelatedInformation != null) {
               final AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();

               if (amendmentInfo != null) {
                  final CashAccount7 originalDebtorAccount = amendmentInfo.getOrgnlDbtrAcct();

                  if (originalDebtorAccount != null) {
                     final CashAccountType2 type = originalDebtorAccount.getTp();

                     if (type != null) {
                        if (type.isSetCd()) {
                           // getCd() is only read after isSetCd(), so toString() is not called on
                           // an unset code.
                           code = type.getCd().toString();
                        } else {
                           code = type.getPrtry();
                        }
                     }
                  }

               }
            }
         }
      }
      return code;
   }

   /**
    * Gets original debtor account type proprietary value
    *
    * @return account type
    */
   @Override
   public String getOriginalDebtorAccountTypePrtry() {
      // Returns only the proprietary form. When the type is given as a code, the result is null,
      // even though getOriginalDebtorAccountType would return the code.
      String code = null;
      final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
            .getDirectDebitTransactionInformation();
      if ((ddTxInfoArray != null) && (ddTxInfoArray.length > 0)) {
         final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
         final DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

         if (directDebitTx != null) {
            final MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();

            if (mandateRelatedInformation != null) {
               final AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();

               if (amendmentInfo != null) {
                  final CashAccount7 originalDebtorAccount = amendmentInfo.getOrgnlDbtrAcct();

                  if (originalDebtorAccount != null) {
                     final CashAccountType2 type = originalDebtorAccount.getTp();

                     // isSetPrtry() guards the read, so a type carrying only a code leaves the
                     // result null.
                     if ((type != null) && type.isSetPrtry()) {
                        code = type.getPrtry();
                     }
                  }

               }
            }
         }
      }
      return code;
   }

   /**
    * Gets original debtor account name
    *
    * @return original debtor account name
    */
   @Override
   public String getOriginalDebtorAccountName() {
      // Returns the account name as given, which may be null even when the account is present.
      final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
            .getDirectDebitTransactionInformation();
      if ((ddTxInfoArray != null) && (ddTxInfoArray.length > 0)) {
         final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
         final DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

         if (directDebitTx != null) {
            final MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();

            if (mandateRelatedInformation != null) {
               final AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();

               if (amendmentInfo != null) {
                  final CashAccount7 originalDebtorAccount = amendmentInfo.getOrgnlDbtrAcct();

                  if (originalDebtorAccount != null) {
                     return originalDebtorAccount.getNm();
                  }
               }
            }
         }
      }
      return null;
   }

   /**
    * Gets the original debtor agent Id Data. Original Debtor Agent is
    * only used in Amendment scenarios
    *
    * @return branch Id Data
    */
   @Override
   public com.oblatro.meridian.runtime.message.pain.adapter.BranchData getOriginalDebtorAgentBranchIdData() {
      // Branch data comes from the original debtor agent in the amendment details, not from the
      // current debtor agent of the transaction.
      com.oblatro.meridian.runtime.message.pain.adapter.BranchData branchData = null;
      final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
            .getDirectDebitTransactionInformation();
      if ((ddTxInfoArray != null) && (ddTxInfoArray.length > 0)) {
         final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
         final DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

         if (directDebitTx != null) {
            final MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();

            if (mandateRelatedInformation != null) {
               final AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();

               if (amendmentInfo != null) {
                  final BranchAndFinancialInstitutionIdentification3 debtorAgent =
                        amendmentInfo.getOrgnlDbtrAgt();

                  if (debtorAgent != null) {
                     branchData = this.getBranchData(debtorAgent);
                  }
               }
            }
         }
      }
      return branchData;
   }

   /**
    * Get the original creditor agent name
    *
    * @return String name
    */
   @Override
   public String getOriginalCreditorAgentName() {
      // Unlike the neighbouring getters, a missing path returns EMPTY_STRING rather than null. A
      // name-and-address block that is present but has no name still returns whatever getNm gives.
      final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
            .getDirectDebitTransactionInformation();
      if ((ddTxInfoArray != null) && (ddTxInfoArray.length > 0)) {
         final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
         final DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

         if (directDebitTx != null) {
            final MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();

            if (mandateRelatedInformation != null) {
               final AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();

               if (amendmentInfo != null) {
                  final BranchAndFinancialInstitutionIdentification3 originalCreditorAgent =
                        amendmentInfo.getOrgnlCdtrAgt();
                  if (originalCreditorAgent != null) {
                     final FinancialInstitutionIdentification5Choice finInstnId = originalCreditorAgent
                           .getFinInstnId();
                     if (finInstnId != null) {
                        final NameAndAddress7 nameAndAddress = finInstnId.getNmAndAdr();
                        if (nameAndAddress != null) {
                           return nameAndAddress.getNm();
                        }
                     }
                  }
               }
            }
         }
      }
      // Reached only when some step of the path to the name-and-address block is absent.
      return EMPTY_STRING;
   }

   /**
    * Gets original creditor agent clearing system member id
    *
    * @return clearing system member id
    */
   @Override
   public ClearingSystemMemberId getOriginalCreditorAgentClearingSystemMemberId() {
      // Same navigation as the debtor agent variant, but reads OrgnlCdtrAgt from the amendment
      // details.
      ClearingSystemMemberId memberId = null;
      final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
            .getDirectDebitTransactionInformation();
      if ((ddTxInfoArray != null) && (ddTxInfoArray.length > 0)) {
         final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
         final DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

         if (directDebitTx != null) {
            final MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();

            if (mandateRelatedInformation != null) {
               final AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();

               if (amendmentInfo != null) {
                  final BranchAndFinancialInstitutionIdentification3 originalCreditorAgent =
                        amendmentInfo.getOrgnlCdtrAgt();

                  if (originalCreditorAgent != null) {
                     final FinancialInstitutionIdentification5Choice finInstnId = originalCreditorAgent
                           .getFinInstnId();
                     memberId = getClearingSystemMemberId(finInstnId);
                  }
               }
            }
         }
      }
      return memberId;
   }

   /**
    * Gets the original creditor agent other identification
    *
    * @return Other id
    */
   @Override
   public GenericId getOriginalCreditorAgentOthr() {
      GenericId orgId = null;
      final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
            .getDirectDebitTransactionInformation();
      if ((ddTxInfoArray != null) && (ddTxInfoArray.length > 0)) {
         final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
         final DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

         if (directDebitTx != null) {
            final MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();

            if (mandateRelatedInformation != null) {
               final AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();

               if (amendmentInfo != null) {
                  final BranchAndFinancialInstitutionIdentification3 originalCreditorAgent =
                        amendmentInfo.getOrgnlCdtrAgt();

                  if (originalCreditorAgent != null) {
                     final FinancialInstitutionIdentification5Choice finInstnId = originalCreditorAgent
                           .getFinInstnId();

                     // getGenericId is only called when the institution id is present; otherwise
                     // the result stays null.
                     if (finInstnId != null) {
                        orgId = getGenericId(finInstnId);
                     }
                  }
               }
            }
         }
      }
      return orgId;
   }

   /**
    * Gets the original creditor agent Id Data. Original Creditor Agent is
    * only used in Amendment scenarios
    *
    * @return branch Id Data
    */
   @Override
   public com.oblatro.meridian.runtime.message.pain.adapter.BranchData getOriginalCreditorAgentBranchIdData() {
      // Branch data comes from the original creditor agent in the amendment details.
      com.oblatro.meridian.runtime.message.pain.adapter.BranchData branchData = null;
      final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
            .getDirectDebitTransactionInformation();
      if ((ddTxInfoArray != null) && (ddTxInfoArray.length > 0)) {
         final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
         final DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

         if (directDebitTx != null) {
            final MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();

            if (mandateRelatedInformation != null) {
               final AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();

               if (amendmentInfo != null) {
                  final BranchAndFinancialInstitutionIdentification3 originalCreditorAgent =
                        amendmentInfo.getOrgnlCdtrAgt();

                  if (originalCreditorAgent != null) {
                     branchData = this.getBranchData(originalCreditorAgent);
                  }
               }
            }
         }
      }
      return branchData;
   }

   /**
    * Gets original creditor's BIC
    *
    * @return original creditor BIC
    */
   @Override
   public String getOriginalCreditorBIC() {

      // Starts as EMPTY_STRING, so a missing path to the original creditor agent gives
      // EMPTY_STRING, not null.
      String creditorBIC = EMPTY_STRING;
      final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
            .getDirectDebitTransactionInformation();
      if ((ddTxInfoArray != null) && (ddTxInfoArray.length > 0)) {
         final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
         final DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

         if (directDebitTx != null) {
            final MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();

            if (mandateRelatedInformation != null) {
               final AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();

               if (amendmentInfo != null) {
                  final BranchAndFinancialInstitutionIdentification3 originalCreditorAgent =
                        amendmentInfo.getOrgnlCdtrAgt();

                  if ((originalCreditorAgent != null)
                        && (originalCreditorAgent.getFinInstnId() != null)) {
                     // Once the agent and its institution id are present, the value from getBIC
                     // replaces the default.
                     creditorBIC = originalCreditorAgent.getFinInstnId().getBIC();

                     // A blank or null BIC is not converted back to EMPTY_STRING. Both branches
                     // return the value getBIC produced.
                     if (!Text.isBlank(creditorBIC)) {
                        return creditorBIC;
                     }
                  }
               }
            }
         }
      }
      return creditorBIC;

   }

   /**
    * Create a response using the supplied parameters.
    *
    * @param creator the return creator
    * @return the response message adapter
    * @throws CommonTransactionalException if the creator fails
    */
   @Override
   public PacsMessageAdapter createResponse(final ReturnCreator creator)
         throws CommonTransactionalException {
      // The creator builds the response from this adapter and may throw
      // CommonTransactionalException. This takes the same ReturnCreator as createReturn and
      // delegates the same way.
      return creator.create(this);
   }

   /**
    * Create a cancellation using the supplied parameters.
    *
    * @param creator the cancellation creator
    * @return the cancellation message adapter
    * @throws CommonTransactionalException if the creator fails
    */
   @Override
   public PacsMessageAdapter createCancellation(final CancellationCreator creator)
         throws CommonTransactionalException {
      // All message construction is left to the creator; this adapter only supplies itself as the
      // source.
      return creator.create(this);
   }

   /**
    * Create a reversal using the supplied parameters.
    *
    * @param creator the reversal creator
    * @return the reversal message adapter
    * @throws CommonTransactionalException if the creator fails
    */
   @Override
   public PacsMessageAdapter createReversal(final ReversalCreator creator)
         throws CommonTransactionalException {
      // All message construction is left to the creator; this adapter only supplies itself as the
      // source.
      return creator.create(this);
   }

   /**
    * Create a return message using the supplied parameters.
    *
    * @param creator the return creator
    * @return the return message adapter
    * @throws CommonTransactionalException if the creator fails
    */
   @Override
   public PacsMessageAdapter createReturn(final ReturnCreator creator)
         throws CommonTransactionalException {
      // Delegates to the same ReturnCreator.create(this) call as createResponse.
      return creator.create(this);
   }

}
