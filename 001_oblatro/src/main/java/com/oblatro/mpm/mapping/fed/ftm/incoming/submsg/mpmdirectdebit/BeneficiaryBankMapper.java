package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;

import java.util.List;

/**
 * Beneficiary Bank Mapper
 *
 *
 */
public class BeneficiaryBankMapper extends AbstractBankMapper
{

   public BeneficiaryBankMapper(final PacsMessageAdapter targetMessageAdapter)
   {
      super(targetMessageAdapter);
   }

   /**
    * Set Bic Code to the Beneficiary Agent Info
    * @param bic
    */
   @Override
   public void setCmbndIdBic(final String bic)
   {
      // Blank values are skipped, so an existing creditor agent BIC is never overwritten with an
      // empty one.
      if (!Text.isBlank(bic))
      {
         targetMessageAdapter.setCdtrAgtCmbndIdBic(bic);
      }
   }

   /**
    * Set Clearing System Member ID to the Beneficiary Agent Info
    * @param mmbId
    */
   @Override
   public void setCmbndIdClrsysMmbId(final String mmbId)
   {
      if (!Text.isBlank(mmbId))
      {
         targetMessageAdapter.setCdtrAgtCmbndIdClrsysMmbId(mmbId);
      }
   }

   /**
    * Set Beneficiary Agent Account Id
    * @param acctId
    */
   @Override
   public void setPrptyAcctId(final String acctId)
   {
      if (!Text.isBlank(acctId))
      {
         targetMessageAdapter.setCdtrAgtAcctIdPrptyAcctId(acctId);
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
         targetMessageAdapter.setCdtrAgtCmbndIdName(idName);
      }
   }

   /**
    * Set List of Address
    * @param pstlAdrAdrLine
    */
   @Override
   public void setCmbndIdPstlAdrAdrLine(final List<String> pstlAdrAdrLine)
   {
      // Only null is filtered here; an empty list is still passed to the adapter.
      if (pstlAdrAdrLine != null)
      {
         targetMessageAdapter.setCdtrAgtCmbndIdPstlAdrAdrLine(pstlAdrAdrLine);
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
         targetMessageAdapter.setCdtrAgtCmbndIdPstlAdrCtry(country);
      }

   }

   /**
    * Check to see whether the Beneficiary Agent block is present
    *
    * @return true - if the Beneficiary Agent block is present
    */
   @Override
   public boolean hasBlock()
   {
      return targetMessageAdapter.hasCdtrAgt();
   }

   @Override
   protected String getSubMessageName()
   {
      return FtmSubMessages.BENEFICIARYBANK.getName();
   }

   /**
    * The related sub-message is the sender DI, the source of the fallback ABA number.
    */
   @Override
   protected String getRelatedSubMessageName()
   {
      return FtmSubMessages.SENDER_DI.getName();
   }

   /**
    * Used when the beneficiary bank carries no ID code, so the clearing member ID falls back to
    * the sender DI's ABA number.
    */
   @Override
   protected void handleEmptyCodeIdentifier() throws MessageException
   {
      // The ABA value is read as a double, so it is truncated to an int and zero-padded to nine
      // digits, e.g. 21000021.0 becomes "021000021".
      final double aba = relatedSubMessage.getDouble(FedFields.ABA.getName());

      final String abaStr = String.format("%09d", new Double(aba).intValue());

      targetMessageAdapter.setCdtrAgtCmbndIdClrsysMmbId(abaStr);

   }
}
