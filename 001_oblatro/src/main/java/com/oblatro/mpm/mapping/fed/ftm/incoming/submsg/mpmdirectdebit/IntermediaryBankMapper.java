package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import java.util.List;

/**
 * Intermediary Bank Mapper
 *
 */

public class IntermediaryBankMapper extends AbstractIntermediaryMapper
{

   /**
    * Sets the target message adapter
    *
    * @param targetMessageAdapter the target message adapter
    */
   public IntermediaryBankMapper(final PacsMessageAdapter targetMessageAdapter)
   {
      super(targetMessageAdapter);

   }

   /**
    * Set Bic Code to the Intermediary Agent Info
    * @param bic
    */
   @Override
   public void setCmbndIdBic(final String bic)
   {
      // Blank values are skipped, so an existing intermediary agent BIC is never overwritten.
      if (!Text.isBlank(bic))
      {
         targetMessageAdapter.setIntermediaryAgent1CmbndIdBic(bic);
      }
   }

   /**
    * Set Clearing System Member ID to the Intermediary Agent Info
    * @param mmbId
    */
   @Override
   public void setCmbndIdClrsysMmbId(final String mmbId)
   {
      if (!Text.isBlank(mmbId))
      {
         targetMessageAdapter.setIntermediaryAgent1CmbndIdClrsysMmbId(mmbId);
      }
   }

   /**
    * Set Intermediary Agent Account Id
    * @param acctId
    */
   @Override
   public void setPrptyAcctId(final String acctId)
   {
      if (!Text.isBlank(acctId))
      {
         targetMessageAdapter.setIntermediaryAgent1AcctIdPrptyAcctId(acctId);
      }
   }

   /**
    * Set Name
    * @param idName
    */
   @Override
   public void setCmbndIdName(final String idName)
   {
      if (!Text.isBlank(idName))
      {
         targetMessageAdapter.setIntermediaryAgent1CmbndIdName(idName);
      }
   }

   /**
    * Set List of Address
    * @param pstlAdrAdrLine
    */
   @Override
   public void setCmbndIdPstlAdrAdrLine(final List<String> pstlAdrAdrLine)
   {
      // Only null is filtered here; an empty list is still passed on.
      if (pstlAdrAdrLine != null)
      {
         targetMessageAdapter.setIntermediaryAgent1CmbndIdPstlAdrAdrLine(pstlAdrAdrLine);
      }
   }

   /**
    * Set Country
    * @param country
    */
   @Override
   public void setCmbndIdPstlAdrCtry(final String country)
   {
      if (!Text.isBlank(country))
      {
         targetMessageAdapter.setIntermediaryAgent1CmbndIdPstlAdrCtry(country);
      }

   }

   /**
    * Check to see whether the Intermediary Agent block is present
    *
    * @return true - if the Intermediary Agent block is present
    */
   @Override
   public boolean hasBlock()
   {
      // Only the first intermediary agent is checked, since this mapper fills just that one.
      return targetMessageAdapter.hasIntrmyAgt1();
   }

   @Override
   protected String getSubMessageName()
   {
      return FtmSubMessages.INTERMEDIARYBANK.getName();
   }

}
