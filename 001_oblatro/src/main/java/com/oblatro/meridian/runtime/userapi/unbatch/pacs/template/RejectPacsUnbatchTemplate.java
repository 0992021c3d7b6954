/*
 * Reject variant of PACS unbatching that keeps the base parse and split steps and extends only the
 * header step. When the batch's group status is PART, compared case-insensitively, each split
 * record held by a Status02PacsDocumentAdapter or MPMStatusPacsDocumentAdapter is set to group
 * status RJCT. The batch adapter itself is then added to the end of the list. For any other group
 * status, the list comes back unchanged.
 */
package com.oblatro.meridian.runtime.userapi.unbatch.pacs.template;

import com.oblatro.meridian.runtime.message.pacs.ISOPacsMessageDocumentException;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMStatusPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.Status02PacsDocumentAdapter;

import java.util.List;

import org.apache.xmlbeans.XmlException;

/**
 * 
 * Unbatch template pattern for PACS Reject messages
 * 
 */
public class RejectPacsUnbatchTemplate extends BasePacsUnbatchTemplate {

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.oblatro.meridian.runtime.userapi.unbatch.pacs.template.BasePacsUnbatchTemplate#execute(java.lang.String)
     */
    @Override
    public List<PacsDocumentAdapter> execute(String pacsBatchMessage) throws ISOPacsMessageDocumentException,
            XmlException {
        return super.execute(pacsBatchMessage);
    }

    @Override
    public List<PacsDocumentAdapter> unbatch(PacsDocumentAdapter batchedPacsDocumentAdapter)
            throws ISOPacsMessageDocumentException {
        return super.unbatch(batchedPacsDocumentAdapter);
    }

    @Override
    public void setGroupHeader(PacsDocumentAdapter unbatchedPacsDocumentAdapter,
            List<PacsDocumentAdapter> unBatchedPacsDocumentAdapterList) {

        super.setGroupHeader(unbatchedPacsDocumentAdapter, unBatchedPacsDocumentAdapterList);

        // The null check comes first because getGroupStatus may return null. For example, "part"
        // or "PART" both enter this branch, while "RJCT" or null leaves the list as split.
        if ((unbatchedPacsDocumentAdapter.getGroupStatus()) != null
                && unbatchedPacsDocumentAdapter.getGroupStatus().equalsIgnoreCase("PART")) {

            // An empty list skips the loop, but the batch adapter is still appended below.
            if (unBatchedPacsDocumentAdapterList != null && !(unBatchedPacsDocumentAdapterList.isEmpty())) {

                for (PacsDocumentAdapter adapter : unBatchedPacsDocumentAdapterList) {
                    // Records of any other adapter type keep their own group status.
                    if (adapter instanceof Status02PacsDocumentAdapter) {
                        ((Status02PacsDocumentAdapter) adapter)
                                .setGroupStatus("RJCT");
                    } else if (adapter instanceof MPMStatusPacsDocumentAdapter) {
                        ((MPMStatusPacsDocumentAdapter) adapter)
                                .setGroupStatus("RJCT");
                    }
                }

            }

            // Add the group header adapter itself so its status is reported as well
            unBatchedPacsDocumentAdapterList.add(unbatchedPacsDocumentAdapter);
        }

    }



}
