/*
 * Collects the MT103 charge amounts for the pacs message. Each field 71F in the Charges repeat
 * block adds one sender's charge, and the list is set only if it has entries. The single field 71G
 * receiver's charge is then set through its own call. Both lists have their decimal commas turned
 * into dots.
 */
package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.mt103;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class F71aSenderReceiverChargesMapper extends AbstractIncomingSwiftFieldsMapper
{
    @Override
    protected Message doMapping() throws MessageException
    {
        setTxChargesInfoChargesAmt();
        return targetMessage;
    }

    private void setTxChargesInfoChargesAmt() throws MessageException
    {
        /* Setting senders charges list */
        List<String> sndrChgList = new ArrayList<String>();
        RepeatBlock rb = sourceMessage.getRepeatBlock("Charges");
        Iterator rbIter = rb.iterator();
        while (rbIter.hasNext())
        {
            Message rbIterMsg = (Message) rbIter.next();
            String f71F = rbIterMsg.getString(SWIFTFields.F71F.getName());
            // Swaps the SWIFT decimal comma for a dot, so EUR10,50 becomes EUR10.50.
            f71F = f71F.replace(",", ".");
            sndrChgList.add(f71F);
            
        }
        if (!sndrChgList.isEmpty())
        {
            pacsMessageAdapter.setCharges(sndrChgList);
        }
        
        /* Setting receivers charge list*/
        List<String> rcvrChgList = new ArrayList<String>();
        // The receiver's charge goes in its own one-item list and a separate setCharges call, made
        // after the sender list.
        String rcvrChg = sourceMessage.getString(SWIFTFields.F71G.getName());
        if(!Text.isBlank(rcvrChg))
        {
            rcvrChg = rcvrChg.replace(",", ".");
            rcvrChgList.add(rcvrChg);
        }
        if (!rcvrChgList.isEmpty())
        {
            pacsMessageAdapter.setCharges(rcvrChgList);
        }
    }
}
