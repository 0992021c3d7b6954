package com.oblatro.meridian.runtime.message.pacs.adapter.message;

import com.oblatro.meridian.userapi.XmlMessage;

import java.util.Calendar;
import java.util.Map;

import x01.x001.x004.isoStdIso20022TechXsdPacs.DocumentDocument;

/***
 * 
 * This class is used as the basic wrapper class for the Return pacs.004.001.01 XML message document. This adapter
 * wraps the pacs XML document and provides the functionality required to obtain/set individual
 * data elements within a specific pacs message.
 * 
 * Refer to {@link AbstractPacsMessageAdapter AbstractPacsMessageAdapter} for
 * more details on intent for this Class.
 */
public class Return01PacsMessageAdapter extends AbstractPacsMessageAdapter {


    public Return01PacsMessageAdapter(XmlMessage pacsMessage) {
        super(pacsMessage);
    }
	
    /**
     * Most setters are accepted and ignored on a return message; only setGroupReversal rejects the
     * call.
     */
    public void setTransactionId(String transactionId){}
    public void setGroupCancellation(Boolean groupCancellation){}
    public void setGroupReversal(Boolean groupReversal){throw new UnsupportedOperationException("This operation is not valid on a Return Message ");}
    public void setTransactionStatus(String[] txStatusArray){}
    public void setOriginalMessageNameId(String originalMessageNameId){}
    public void setOriginalMessageCreationDateTime(Calendar originalMessageCreDateTime){}
    public void setCancellationId(String cancellationId){}
    public void setStatusId(String statusId){}
    public void setOriginalTransactionIds(String[] originalTxIds){}
    public void setReasonCodes(Map<String, String> cancellationReasonCodes){}
    public void setReasonCodesNested(Map<String, Map<String, String>> cancellationReasonCodes){}
    public void setOriginalEndToEndIds(String[] originalEndToEndIds){}
    
	/**
	 * Reads transaction 0 without a length check; a return message with no TxInf entries fails
	 * here.
	 */
	public String getOriginalTransactionId() {
		DocumentDocument document = (DocumentDocument) pacsDocumentAdapter.getPacsDocument();
		return document.getDocument().getPacs00400101().getTxInfArray(0).getOrgnlTxId();
	}
}
