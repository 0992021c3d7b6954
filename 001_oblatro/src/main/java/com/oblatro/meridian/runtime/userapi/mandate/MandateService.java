/*
 * Declares mandate operations for request-for-collection messages. These cover resolving the
 * request type and the mandate, first- and final-collection checks, successful collection history
 * for a debit id, collection-date calculations and fetching an amendment message. It holds no
 * state of its own; behaviour comes from the implementing class.
 */
package com.oblatro.meridian.runtime.userapi.mandate;

import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateCollectionHistory;

import java.util.Calendar;
import java.util.List;

public interface MandateService {

    RequestType getRequestType(Message message) throws DataTypeException, MessageException;

    Mandate getMandate(Message requestForCollectionMessage) throws DataTypeException, MessageException, CommandException;

    boolean isFirstCollection(Mandate getMandate);

    boolean isSuccessOrPendingFirstCollection(Mandate getMandate);

    List<MandateCollectionHistory> findSuccessfulCollectionHistory(long lDebitId);

    Calendar getCollectionDateWithLeniency(final Mandate domainObject, Calendar incomingDate);

    Calendar getNextCollectionDate(Mandate mandate);

    /**
     * Overload that takes an explicit number of months after the first collection, where the other
     * form takes only the mandate.
     */
    Calendar getNextCollectionDate(int numberOfmonththsAfterFirstCollection, Mandate mandate);

    Mandate getMandateMpmUs(Message requestForCollectionMessage) throws DataTypeException, MessageException, CommandException;

    boolean isFinalCollected(Mandate getMandate);

    boolean isFinalCollection(Message message) throws MessageException;

    Message getAmendmentMessage(Message message) throws RepositoryCacheException, MessageException;

}
