/*
 * Marks the PostingService that handles bulk rejects; it adds no methods of its own.
 */
package com.oblatro.meridian.userapi.csm.accountposting.reject;

import com.oblatro.meridian.userapi.csm.accountposting.PostingService;

public interface BulkRejectionPosting extends PostingService {

}
