package com.oblatro.meridian.runtime.userapi.unbatch.pain.template;

import com.oblatro.meridian.runtime.message.pain.ISOPainMessageDocumentException;
import com.oblatro.meridian.runtime.message.pain.ISOPainMessageDocumentFactory;
import com.oblatro.meridian.runtime.message.pain.adapter.MandateDocumentAdapter;

import java.util.List;

import org.apache.xmlbeans.XmlException;

/**
 *
 *         Unbatch template pattern to supersede the protected variation of batch unbatch capabilities. Base class to
 *         provide the skeleton for sub classes.
 */
public class BaseMandateUnbatchTemplate implements MandateUnbatchTemplate {

	/**
	 * Must stay public and take no arguments so the template can be created directly.
	 */
	public BaseMandateUnbatchTemplate() {
		// No specific logic
	}

	@Override
	public List<MandateDocumentAdapter> execute(final String mandateBatchMessage)
			throws ISOPainMessageDocumentException, XmlException {

		List<MandateDocumentAdapter> unBatchedMandateDocumentAdapterList = null;

		// A null, empty or whitespace-only message skips parsing entirely and returns null, not an
		// empty list, so callers must null-check.
		if (mandateBatchMessage != null && mandateBatchMessage.trim().length() > 0) {

			// Create a MandateDocumentAdapter using ISOPainMessageDocumentFactory
			final MandateDocumentAdapter mandateDocumentAdapter = ISOPainMessageDocumentFactory.getInstance()
					.getISOMandateDocumentAdapterFromPainXml(mandateBatchMessage);

			// Call the unbatch(mandateDocumentAdapter) method to get back the List of unbatched records
			unBatchedMandateDocumentAdapterList = unbatch(mandateDocumentAdapter);

			// Runs after unbatch so subclasses can adjust the split mandates using the original
			// batch document's group header.
			setGroupHeader(mandateDocumentAdapter, unBatchedMandateDocumentAdapterList);

		}

		return unBatchedMandateDocumentAdapterList;
	}

	/**
	 * Wraps the XmlException thrown by split so callers only deal with
	 * ISOPainMessageDocumentException from this step.
	 */
	@Override
	public List<MandateDocumentAdapter> unbatch(final MandateDocumentAdapter batchedMandateDocumentAdapter)
			throws ISOPainMessageDocumentException {
		try {
            return batchedMandateDocumentAdapter.split();
        } catch (XmlException e) {
            throw new ISOPainMessageDocumentException(e);
        }
	}

	/**
	 * A hook for subclasses; the base class leaves the split mandates unchanged.
	 */
	@Override
	public void setGroupHeader(final MandateDocumentAdapter unbatchedMandateDocumentAdapter,
			final List<MandateDocumentAdapter> unBatchedMandateDocumentAdapterList) {

		// Nothing to do here
	}

}
