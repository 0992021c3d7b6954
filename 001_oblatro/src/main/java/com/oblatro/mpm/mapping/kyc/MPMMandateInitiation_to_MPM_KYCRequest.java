/*
 * Builds a KYC request from a mandate initiation message. The source's mandate reference id is
 * written to the target as its message id, and the same id selects the stored mandate. The
 * target's MeridianMessage field receives that mandate's data fields from the "<MeridianMessage"
 * tag onward.
 */
package com.oblatro.mpm.mapping.kyc;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.MandateFields;

public class MPMMandateInitiation_to_MPM_KYCRequest implements Mapping {

  /**
   * {@inheritDoc}
   * 
   * @see com.oblatro.meridian.mapping.Mapping#doMapping(com.oblatro.meridian.userapi.Message,
   *      com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.ScriptContext)
   */
  @Override
  public void doMapping(final Message sourceMsg, final Message targetMsg, final ScriptContext context)
      throws MeridianException {

    final Double mandateRefId = sourceMsg.getDouble(MandateFields.MANDATE_REF_ID.getName());

    targetMsg.setField(Fields.MESSAGEID.getName(), sourceMsg.getDouble(MandateFields.MANDATE_REF_ID
        .getName()));

    final QBEMandate qbe = new QBEMandate();

    // Rounding the Double id gives the long key the query-by-example lookup uses, e.g. 1025.0
    // gives 1025.
    qbe.setMandateRefId(Math.round(mandateRefId));

    final Mandate mandate = Mandate.read(qbe);

    String newdatafields = mandate.getDatafields();
    // Keeps the data fields from the first "<MeridianMessage" onward and discards the prefix,
    // which requires the tag to appear in them.
    newdatafields = newdatafields.substring(newdatafields.indexOf("<MeridianMessage"));
    targetMsg.setField("MeridianMessage", newdatafields);

  }
}
