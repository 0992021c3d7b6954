/*
 * Names the beneficiary information sub-message for the mapping inherited from
 * AbstractUserInformationMapper; this class adds no other behaviour.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * Beneficiary Information Mapper
 * Beneficiary Information User Information Mapper
 *
 */
public class BeneficiaryInformationMapper extends AbstractUserInformationMapper
{

   public BeneficiaryInformationMapper(final PacsMessageAdapter targetMessageAdapter)
   {
      super(targetMessageAdapter);
   }

   /**
    * Returns the BENEFICIARY_INFORMATION name, the only value this subclass supplies to its
    * parent.
    */
   @Override
   public String getUserDefinedFields()
   {
      return FtmSubMessages.BENEFICIARY_INFORMATION.getName();
   }


}
