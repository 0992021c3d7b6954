/*
 * Builds the mapper list for an incoming FTM status or response mapping and supplies a
 * postProcessing step that sets the group status. getMappers returns 39 sub-message mappers, all
 * built on the inherited pacsMessageAdapter, with no conditional entries. postProcessing reads the
 * FED 1510 subtype from the adapter's user-defined fields. For each subtype it sets the group
 * status, and sometimes the original message name id, on that same adapter. For reversal subtypes
 * it looks up the original payment through CommonCSMUtil and chooses RJCT or RTRN depending on
 * whether that payment carries a cancellation transaction id.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedSubtypes;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.GroupStatus;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.util.csm.FedMessageExtractor;
import com.oblatro.mpm.mapping.fed.ftm.AbstractIncomingFedMapping;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.IncomingFtmSubMessageMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.common.FundsTransferAmountMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.common.MessageDispositionMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.common.PaymentNotificationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.common.ReceiptTimestampMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.AccountCreditedInDrawdownMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.AccountDebitedInDrawdownMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.BankToBankInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.BeneficiaryAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.BeneficiaryBankAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.BeneficiaryBankInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.BeneficiaryBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.BeneficiaryInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.BeneficiaryMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.BusinessFunctionMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.ChargesMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.DrawdownDebitAccountAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.ExchangeRateMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.IMADMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.InstructedAmountMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.InstructingBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.IntermediaryBankAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.IntermediaryBankInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.IntermediaryBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.LocalInstrumentMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.MethodOfPaymentMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.OMADMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.OriginatorBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.OriginatorMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.OriginatorOptionFMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.OriginatorToBeneficiaryInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.PreviousMessageIdentifierMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.ReceiverDIMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.ReceiverInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.ReferenceForBeneficiaryMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.SenderDIMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.SenderReferenceMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.SenderSuppliedInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.TypeMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.UnstructuredAddendaInfoMapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class FTR811_To_ISO20022_MPMResponse extends AbstractIncomingFedMapping {
    /**
     * The logger is named after the runtime class, so a subclass logs under its own name. It is
     * used only for a failed original-payment lookup.
     */
    private final Logger logger = org.apache.log4j.Logger.getLogger(this.getClass());

    @Override
    public List<IncomingFtmSubMessageMapper> getMappers() {
        // Unlike the payment mapping, there is no cover-payment branch and no DefaultValuesMapper.
        // The list is always these 39 mappers in this order, rebuilt on each call.
        List<IncomingFtmSubMessageMapper> mappers = new ArrayList<>();
        // MessageDispositionMapper and FundsTransferAmountMapper come from the common package
        // here, whereas the payment mapping imports its own mpmpayment versions.
        // ReceiptTimestampMapper and PaymentNotificationMapper are common classes that both
        // mappings use.
        mappers.add(new MessageDispositionMapper(pacsMessageAdapter));
        mappers.add(new ReceiptTimestampMapper(pacsMessageAdapter));
        mappers.add(new OMADMapper(pacsMessageAdapter));
        mappers.add(new SenderSuppliedInformationMapper(pacsMessageAdapter));
        mappers.add(new TypeMapper(pacsMessageAdapter));
        mappers.add(new IMADMapper(pacsMessageAdapter));
        mappers.add(new FundsTransferAmountMapper(pacsMessageAdapter));
        mappers.add(new SenderDIMapper(pacsMessageAdapter));
        mappers.add(new SenderReferenceMapper(pacsMessageAdapter));
        mappers.add(new ReceiverDIMapper(pacsMessageAdapter));
        // PreviousMessageIdentifierMapper, the two drawdown account mappers,
        // DrawdownDebitAccountAdviceInformationMapper and UnstructuredAddendaInfoMapper appear
        // only in this list, not in the payment mapping.
        mappers.add(new PreviousMessageIdentifierMapper(pacsMessageAdapter));
        mappers.add(new BusinessFunctionMapper(pacsMessageAdapter));
        mappers.add(new LocalInstrumentMapper(pacsMessageAdapter));
        mappers.add(new PaymentNotificationMapper(pacsMessageAdapter));
        mappers.add(new ChargesMapper(pacsMessageAdapter));
        mappers.add(new InstructedAmountMapper(pacsMessageAdapter));
        mappers.add(new ExchangeRateMapper(pacsMessageAdapter));
        mappers.add(new IntermediaryBankMapper(pacsMessageAdapter));
        mappers.add(new BeneficiaryBankMapper(pacsMessageAdapter));
        mappers.add(new BeneficiaryMapper(pacsMessageAdapter));
        mappers.add(new ReferenceForBeneficiaryMapper(pacsMessageAdapter));
        mappers.add(new AccountDebitedInDrawdownMapper(pacsMessageAdapter));
        mappers.add(new OriginatorMapper(pacsMessageAdapter));
        mappers.add(new OriginatorOptionFMapper(pacsMessageAdapter));
        mappers.add(new OriginatorBankMapper(pacsMessageAdapter));
        mappers.add(new InstructingBankMapper(pacsMessageAdapter));
        mappers.add(new AccountCreditedInDrawdownMapper(pacsMessageAdapter));
        mappers.add(new OriginatorToBeneficiaryInformationMapper(pacsMessageAdapter));
        mappers.add(new ReceiverInformationMapper(pacsMessageAdapter));
        mappers.add(new DrawdownDebitAccountAdviceInformationMapper(pacsMessageAdapter));
        mappers.add(new IntermediaryBankInformationMapper(pacsMessageAdapter));
        mappers.add(new IntermediaryBankAdviceInformationMapper(pacsMessageAdapter));
        mappers.add(new BeneficiaryBankInformationMapper(pacsMessageAdapter));
        mappers.add(new BeneficiaryBankAdviceInformationMapper(pacsMessageAdapter));
        mappers.add(new BeneficiaryInformationMapper(pacsMessageAdapter));
        mappers.add(new BeneficiaryAdviceInformationMapper(pacsMessageAdapter));
        mappers.add(new MethodOfPaymentMapper(pacsMessageAdapter));
        mappers.add(new BankToBankInformationMapper(pacsMessageAdapter));
        mappers.add(new UnstructuredAddendaInfoMapper(pacsMessageAdapter));
        return mappers;
    }

    @Override
    public Message postProcessing(Message targetMsg, Message sourceMsg) throws MessageException {
        // The subtype is read from the adapter, not from sourceMsg, so it reflects whatever the
        // adapter holds when postProcessing runs.
        String subtype = pacsMessageAdapter.getUserDefinedFields(UserDefinedFields.FED_1510_SUBTYPE.getName());
        // forSubtype converts the raw string to a FedSubtypes constant; any constant not listed
        // below reaches default and leaves the adapter unchanged.
        switch (FedSubtypes.forSubtype(subtype)) {
            // A funds transfer answering a request is marked accepted (ACSC), and the original
            // message name id is set to the PACS 003 MPM type.
            case FUNDS_TRANSFER_FOR_REQUEST:
                pacsMessageAdapter.setGroupStatus(GroupStatus.ACSC.getStatus());
                pacsMessageAdapter.setOriginalMessageNameId(PacsUtil.PacsType.PACS_003_001_01MPM.getType());
                break;
            // Differs from the case above only in the status: RJCT instead of ACSC, with the same
            // original message name id.
            case REFUSAL_FOR_REQUEST:
                pacsMessageAdapter.setGroupStatus(GroupStatus.RJCT.getStatus());
                pacsMessageAdapter.setOriginalMessageNameId(PacsUtil.PacsType.PACS_003_001_01MPM.getType());
                break;
            // Both reversal subtypes share this branch. They set only the group status, never the
            // original message name id.
            case REVERSAL_OF_TRANSFER:
            case REVERSAL_OF_TRANSFER_PRIOR:
                Message originalPayment = null;
                try {
                    // The lookup starts from targetMsg, not sourceMsg, and uses a
                    // FedMessageExtractor. Only CommonTransactionalException is caught, so other
                    // exceptions propagate out of postProcessing.
                    originalPayment = CommonCSMUtil.getOriginalPaymentOrDebit(targetMsg, new FedMessageExtractor());
                } catch (CommonTransactionalException e) {
                    // The exception is not rethrown; originalPayment stays null, and the null
                    // check below ends the case.
                    logger.warn("Problem retrieving original message");
                }

                // Without an original payment, the group status is left as it was before
                // postProcessing ran.
                if (originalPayment == null) {
                    break;
                }

                // Original payment carries a cancellation id: status is rejected, otherwise returned
                String cxlTrnsId = originalPayment.getString(Fields.CANCELLATIONTRANSACTIONID.getName());
                // Example: an original payment with a non-blank CANCELLATIONTRANSACTIONID gets
                // RJCT, and the break skips the RTRN line; one whose id is blank falls through to
                // RTRN.
                if (!Text.isBlank(cxlTrnsId)) {
                    pacsMessageAdapter.setGroupStatus(GroupStatus.RJCT.getStatus());
                    break;
                }
                pacsMessageAdapter.setGroupStatus(GroupStatus.RTRN.getStatus());
                break;
            default:
                break;
        }
        // Returns the same targetMsg instance it was given; every change in this method goes to
        // pacsMessageAdapter, not to targetMsg directly.
        return targetMsg;
    }
}
