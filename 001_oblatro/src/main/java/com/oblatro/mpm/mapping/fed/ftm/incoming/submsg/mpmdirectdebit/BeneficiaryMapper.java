/*
 * Maps the beneficiary sub-message of an incoming Fed message onto the creditor fields of the
 * target pacs adapter. doMapping reads six fields and writes nothing when all are blank; otherwise
 * it maps the name, resolves the ID code to an IdType once, and passes that type and the
 * identifier to the identifier step and then the address step.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.csm.fed.IdType;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Beneficiary Mapper
 *
 */
public class BeneficiaryMapper extends AbstractIncomingSubMsgMapper
{
   private static final String COUNTRY_US  = "US";
   /**
    * Prepended to a CHIPS identifier, so identifier 123456 becomes CH123456.
    */
   private static final String USCHU_PREFIX = "CH";

   public BeneficiaryMapper(final PacsMessageAdapter targetMessageAdapter)
   {
      super(targetMessageAdapter);
   }

   @Override
   protected String getSubMessageName()
   {
      return FtmSubMessages.BENEFICIARY.getName();
   }

   @Override
   protected void doMapping() throws MessageException
   {
      final String idCode = subMessage.getString(FedFields.ID_CODE.getName());
      final String identifier = subMessage.getString(FedFields.IDENTIFIER.getName());
      final String name = subMessage.getString(FedFields.NAME.getName());
      final String add1 = subMessage.getString(FedFields.ADDRESSLINE1.getName());
      final String add2 = subMessage.getString(FedFields.ADDRESSLINE2.getName());
      final String add3 = subMessage.getString(FedFields.ADDRESSLINE3.getName());

      // Only a fully blank sub-message is skipped; one non-blank field, even a lone address line,
      // runs the full mapping.
      if (Text.isBlank(idCode) &&
         Text.isBlank(identifier) &&
         Text.isBlank(name) &&
         Text.isBlank(add1) &&
         Text.isBlank(add2) &&
         Text.isBlank(add3))
      {
         return;
      }


      mapName();
      // Resolved once so that the identifier and address steps act on the same type.
      final IdType idType = IdType.forCode(idCode);
      mapIdentifier(idType, identifier);
      mapAddresses(idType, identifier);
   }

   private void mapIdentifier(final IdType idType, final String identifier)
      throws MessageException, UnsupportedOperationException
   {

      // UNKNOWN writes no identifier, and EMPTY_SPACE or any type without a case below falls to
      // default, so in both cases only name and address are mapped.
      if (idType == IdType.UNKNOWN)
      {
         return;
      }
      // Each ID type sends the raw identifier to one creditor setter; only the CHIPS identifier
      // case alters the value.
      switch (idType)
      {
         case B_SWIFT_BANK_IDENTIFIER:
         {
            targetMessageAdapter.setCdtrOrgIdBic(identifier);
            break;
         }
         case C_CHIPS_PARTICIPANT:
         {

            targetMessageAdapter.setCdtrPrtryIdId(identifier);
            break;
         }
         case F_FED_ROUTING_NUMBER:
         {
            targetMessageAdapter.setCdtrOrgIdDuns(identifier);
            break;
         }
         case U_CHIPS_IDENTIFIER:
         {
            targetMessageAdapter.setCdtrOrgIdUSCHU(USCHU_PREFIX + identifier);
            break;
         }
         case ONE_PASSPORT_NUMBER:
         {
            targetMessageAdapter.setCdtrPassptNb(identifier);
            break;
         }
         case TWO_TAXID_NUMBER:
         {
            targetMessageAdapter.setCdtrTaxIdNb(identifier);
            break;
         }
         case THREE_DRIVERS_LICENSE_NUMBER:
         {
            targetMessageAdapter.setCdtrDrvrsLicNb(identifier);
            break;
         }
         case FOUR_ALIEN_REGISTRATION_NUMBER:
         {
            targetMessageAdapter.setCdtrAlnRegnNb(identifier);
            break;
         }
         case FIVE_CORPORATE_ID_NUMBER:
         {
            targetMessageAdapter.setCdtrMplyrIdNb(identifier);
            break;
         }
         case NINE_OTHER_ID_NUMBER:
         {
            targetMessageAdapter.setCdtrOthrId(identifier);
            break;
         }
         case D_DDA_ACCOUNT_NUMBER:
         {
            targetMessageAdapter.setCdtrAcctIdPrtryAcctId(identifier);
            break;
         }
         default:
            break;
      }

   }

   private void mapName()
      throws MessageException, UnsupportedOperationException
   {
      if (!Text.isBlank(subMessage.getString(FedFields.NAME.getName())))
      {
         targetMessageAdapter.setCreditorName(subMessage.getString(FedFields.NAME.getName()));
      }
   }

   private void mapAddresses(final IdType idType, final String identifier)
      throws MessageException, UnsupportedOperationException
   {
      // Blank or null lines are collected too and are filtered in the loop below.
      final List<String> addressLineList = new ArrayList<>();
      addressLineList.add(subMessage.getString(FedFields.ADDRESSLINE1.getName()));
      addressLineList.add(subMessage.getString(FedFields.ADDRESSLINE2.getName()));
      addressLineList.add(subMessage.getString(FedFields.ADDRESSLINE3.getName()));

      if (!Text.isBlank(subMessage.getString(FedFields.ADDRESSLINE1.getName()))
         || !(IdType.EMPTY_SPACE.equals(idType) || IdType.UNKNOWN.equals(idType)))
      {
         // The country code of a BIC sits at positions 5-6
         if (idType == IdType.B_SWIFT_BANK_IDENTIFIER)
         {
            // Takes characters five and six of the identifier; an identifier shorter than six
            // characters makes substring throw StringIndexOutOfBoundsException.
            targetMessageAdapter.setCdtrPstlAdrCtry(identifier.substring(4, 6));
         }
         else
         {

            targetMessageAdapter.setCdtrPstlAdrCtry(COUNTRY_US);
         }
      }

      for (final String addressLine : addressLineList)
      {
         if (!Text.isBlank(addressLine))
         {

            targetMessageAdapter.setCdtrPstlAdrLine(addressLine);
         }
      }
   }
}
