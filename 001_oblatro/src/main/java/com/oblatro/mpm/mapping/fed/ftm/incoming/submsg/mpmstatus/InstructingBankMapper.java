/*
 * Builds a single user-defined field for the instructing-bank sub-message and stores it under the
 * sub-message's own name. The field starts with the ID code, or one space when that code is blank,
 * followed by the identifier and a "*". After that, the non-blank name and three address lines are
 * appended in order through FedMessageUtil.buildUDF, which passes a counter from one call to the
 * next.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.format.FedMessageUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * FEDWIRE to ISO Message Mapping
 *
 */
public class InstructingBankMapper extends AbstractIncomingSubMsgMapper {
    /**
     * Creates a new instance of InstructingBankMapper.
     */
    public InstructingBankMapper(final PacsMessageAdapter targetMessageAdapter) {
        super(targetMessageAdapter);
    }

    @Override
    protected void doMapping() throws MessageException {

        // Blank values are normalised to an empty string here, so the appends further down never
        // receive a missing value.
        String idCode = "";
        if (!Text.isBlank(subMessage.getString(FedFields.ID_CODE.getName()))) {
            idCode = subMessage.getString(FedFields.ID_CODE.getName());
        }

        String identifier = "";
        if (!Text.isBlank(subMessage.getString(FedFields.IDENTIFIER.getName()))) {
            identifier = subMessage.getString(FedFields.IDENTIFIER.getName());
        }

        final List<String> nameAndAddresses = new ArrayList<String>();
        if (!Text.isBlank(subMessage.getString(FedFields.NAME.getName()))) {
            nameAndAddresses.add(subMessage.getString(FedFields.NAME.getName()));
        }

        if (!Text.isBlank(subMessage.getString(FedFields.ADDRESSLINE1.getName()))) {
            nameAndAddresses.add(subMessage.getString(FedFields.ADDRESSLINE1.getName()));
        }

        if (!Text.isBlank(subMessage.getString(FedFields.ADDRESSLINE2.getName()))) {
            nameAndAddresses.add(subMessage.getString(FedFields.ADDRESSLINE2.getName()));
        }

        if (!Text.isBlank(subMessage.getString(FedFields.ADDRESSLINE3.getName()))) {
            nameAndAddresses.add(subMessage.getString(FedFields.ADDRESSLINE3.getName()));
        }

        final StringBuffer instructingBank = new StringBuffer();
        // A single space takes the ID code's place when the code is blank, so the identifier never
        // moves into its position. For example, code "D" with identifier "123" gives "D123*",
        // while no code gives " 123*".
        if (!Text.isBlank(idCode)) {
            instructingBank.append(idCode);
        } else {
            instructingBank.append(" ");
        }
        if (!Text.isBlank(identifier)) {
            instructingBank.append(identifier);
        }
        instructingBank.append("*");
        // Fill in the Name and Address info
        int counter = 0;
        // Each buildUDF call starts from the counter returned by the previous call, beginning at
        // 0. Reordering or filtering the list therefore changes what is appended.
        for (final String item : nameAndAddresses) {
            counter = FedMessageUtil.buildUDF(instructingBank, item, counter);
        }
        // The field is written under getSubMessageName(), so it shares its key with the
        // sub-message this mapper handles.
        if (!Text.isBlank(instructingBank.toString())) {
            targetMessageAdapter.setUserDefinedFields(getSubMessageName(), instructingBank.toString());
        }

    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.INSTRUCTINGBANK.getName();
    }
}
