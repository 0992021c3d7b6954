package com.oblatro.meridian.runtime.message.pain.adapter.message;
import com.oblatro.meridian.runtime.message.pain.adapter.BirthDateAndPlace;
import com.oblatro.meridian.runtime.message.pain.adapter.BranchData;
import com.oblatro.meridian.runtime.message.pain.adapter.ClearingSystemMemberId;
import com.oblatro.meridian.runtime.message.pain.adapter.ContactDetail;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;
import com.oblatro.meridian.runtime.message.pain.adapter.PostalAddress;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.AddressType2Code;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.BranchAndFinancialInstitutionIdentification5;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.ContactDetails2;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.DateAndPlaceOfBirth;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.FinancialInstitutionIdentification8;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.Mandate7;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.OrganisationIdentification8;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.Party11Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.PartyIdentification43;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.PersonIdentification5;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.PostalAddress6;

/**
 * Reads and writes the creditor agent, ultimate creditor and debtor of a mandate initiation
 * request. Every accessor works only on the first mandate of the request, index 0. Getters return
 * null when any element on the path is missing. Setters return at once on a null argument and
 * otherwise create each missing element on the path before setting the value.
 */
public class MandateInitiationMessageAdapterImpl extends AbstractMandateMessageAdapter implements
        MandateInitiationMessageAdapter {

    /**
     * Sets the name of the creditor agent's financial institution. A null name leaves the message
     * unchanged.
     */
    @Override
    public void setCreditorAgentName(final String name) {

        if(name == null) {
            return;
        }

        // Only the first mandate is changed; if it is null nothing is written.
        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if(firstMandate != null) {
            // The creditor agent and its institution id are created on demand so a name can be set
            // on an empty mandate.
            BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
            if(creditorAgent == null) {
              creditorAgent = firstMandate.addNewCdtrAgt();
            }

            FinancialInstitutionIdentification8 finInst = creditorAgent.getFinInstnId();
            if(finInst == null) {
                finInst = creditorAgent.addNewFinInstnId();
            }

            finInst.setNm(name);
        }
    }

    /**
     * Returns the creditor agent institution name, or null if the mandate, agent or institution id
     * is missing.
     */
    @Override
    public String getCreditorAgentName() {
        String name = null;

        final Mandate7 firstMandate = this.getMandateInitiationRequest().getMndtArray(0);

        if (firstMandate != null) {
            final BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
            if (creditorAgent != null) {
                final FinancialInstitutionIdentification8 finInst = creditorAgent.getFinInstnId();
                if (finInst != null) {
                    name = finInst.getNm();
                }
            }
        }
        return name;
    }

    /**
     * Sets the creditor agent institution postal address, creating the agent, institution id and
     * address as needed. Existing address fields not given in the argument are kept.
     */
    @Override
    public void setCreditorAgentPostalAddress(final PostalAddress address) {

        if(address == null) {
            return;
        }

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if(firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();

            if(creditorAgent == null) {
             creditorAgent = firstMandate.addNewCdtrAgt();
            }

            FinancialInstitutionIdentification8 finInst = creditorAgent.getFinInstnId();
            if(finInst == null) {
                finInst = creditorAgent.addNewFinInstnId();
            }

            PostalAddress6 schemaPostalAddress = finInst.getPstlAdr();
            if(schemaPostalAddress == null) {
                schemaPostalAddress = finInst.addNewPstlAdr();
            }

            setPostalAddress(address, schemaPostalAddress);
        }
    }

    /**
     * Returns a new address built from the creditor agent institution, or null when any element on
     * the path is missing.
     */
    @Override
    public PostalAddress getCreditorAgentPostalAddress() {
        PostalAddress postalAddress = null;

        final Mandate7 firstMandate = this.getMandateInitiationRequest().getMndtArray(0);

        if (firstMandate != null) {
            final BranchAndFinancialInstitutionIdentification5 agent = firstMandate.getCdtrAgt();

            if (agent != null) {

                final FinancialInstitutionIdentification8 finInstId = agent.getFinInstnId();

                if (finInstId != null) {
                    final PostalAddress6 schemaPostalAddress = finInstId.getPstlAdr();

                    if (schemaPostalAddress != null) {
                        postalAddress = getPostalAddress(schemaPostalAddress);
                    }
                }
            }
        }
        return postalAddress;
    }

    /**
     * Returns the generic id of the creditor agent institution, or null when the mandate, agent or
     * institution id is missing.
     */
    @Override
    public GenericId getCreditorAgentOthr() {
        GenericId orgId = null;

        final Mandate7 firstMandate = this.getMandateInitiationRequest().getMndtArray(0);

        if (firstMandate != null) {
            final BranchAndFinancialInstitutionIdentification5 agent = firstMandate.getCdtrAgt();

            if (agent != null) {
                final FinancialInstitutionIdentification8 finInstId = agent.getFinInstnId();

                if (finInstId != null) {
                    orgId = getGenericId(finInstId);
                }
            }
        }

        return orgId;
    }

    /**
     * Sets the generic id on the creditor agent institution, creating the agent and institution id
     * first if needed.
     */
    @Override
    public void setCreditorAgentOthr(final GenericId othr) {

        if(othr == null) {
            return;
        }

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if(firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();

            if(creditorAgent == null) {
                creditorAgent = firstMandate.addNewCdtrAgt();
            }

            FinancialInstitutionIdentification8 financialInst = creditorAgent.getFinInstnId();
            if(financialInst == null) {
                financialInst = creditorAgent.addNewFinInstnId();
            }

            setGenericId(othr, financialInst);
        }
    }

    /**
     * Sets the branch data of the creditor agent; the agent is created if missing, while the
     * branch element is left to the inherited helper.
     */
    @Override
    public void setCreditorAgentBranchId(final BranchData data) {

        if(data == null) {
            return;
        }

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if(firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
            if(creditorAgent == null) {
              creditorAgent = firstMandate.addNewCdtrAgt();
            }

            setBranchData(data, creditorAgent);
        }
    }

    /**
     * Returns the creditor agent's branch data, or null when there is no mandate or agent.
     */
    @Override
    public BranchData getCreditorAgentBranchId() {

        BranchData branchData = null;

        final Mandate7 firstMandate = this.getMandateInitiationRequest().getMndtArray(0);

        if (firstMandate != null) {
            final BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
            if (creditorAgent != null) {
                branchData = getBranchData(creditorAgent);
            }
        }

        return branchData;
    }

    @Override
    public String getCreditorAgentClearingSystemMemberIdMemberId() {
        // The member id is read straight from the clearing system member id with no null check on
        // that result.
        final ClearingSystemMemberId cdtrAgtFinInstnIdClrSysMmbId = this
                .getCreditorAgentClearingSystemMemberId();
        return cdtrAgtFinInstnIdClrSysMmbId.getMemberId();
    }

    /**
     * Returns the ultimate creditor name, or null when the mandate or creditor is missing.
     */
    @Override
    public String getUltimateCreditorName() {
        String name = null;

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if (firstMandate != null) {
            final PartyIdentification43 creditor = firstMandate.getUltmtCdtr();

            if (creditor != null) {
                name = creditor.getNm();
            }
        }
        return name;
    }

    /**
     * Sets the ultimate creditor name, creating the ultimate creditor if needed.
     */
    @Override
    public void setUltimateCreditorName(final String name) {
        if(name == null) {
            return;
        }

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if(firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if(creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }

            creditor.setNm(name);
        }
    }

    /**
     * Sets the ultimate creditor postal address, creating the creditor and its address if needed;
     * fields not given are kept.
     */
    @Override
    public void setUltimateCreditorPostalAddress(final PostalAddress postalAddress) {
        if(postalAddress == null) {
            return;
        }

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if(firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if(creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }

            PostalAddress6 schemaPostalAddress = creditor.getPstlAdr();

            if(schemaPostalAddress == null) {
              schemaPostalAddress = creditor.addNewPstlAdr();
            }

            setPostalAddress(postalAddress, schemaPostalAddress);
        }
    }

    /**
     * Returns a new address built from the ultimate creditor, or null when the path is incomplete.
     */
    @Override
    public PostalAddress getUltimateCreditorPostalAddress() {
        PostalAddress postalAddress = null;

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if(firstMandate != null) {
            final PartyIdentification43 creditor = firstMandate.getUltmtCdtr();

            if(creditor != null) {
                final PostalAddress6 schemaPostalAddress = creditor.getPstlAdr();

                if(schemaPostalAddress != null) {
                    postalAddress = getPostalAddress(schemaPostalAddress);
                }
            }
        }

        return postalAddress;
    }

    /**
     * Copies only the non-null fields of the address onto the schema element, so a partial address
     * updates those fields and leaves the others as they were.
     */
    private void setPostalAddress(final PostalAddress postalAddress,
            final PostalAddress6 schemaPostalAddress) {

        // The address type string must match an AddressType2Code value; forString gives no enum
        // for any other text.
        if (postalAddress.getAddressType() != null) {
            schemaPostalAddress.setAdrTp(AddressType2Code.Enum.forString(postalAddress
                    .getAddressType()));
        }

        if (postalAddress.getDepartment() != null) {
            schemaPostalAddress.setDept(postalAddress.getDepartment());
        }

        if (postalAddress.getSubDepartment() != null) {
            schemaPostalAddress.setSubDept(postalAddress.getSubDepartment());
        }

        if (postalAddress.getStreetName() != null) {
            schemaPostalAddress.setStrtNm(postalAddress.getStreetName());
        }

        if (postalAddress.getBuildingNumber() != null) {
            schemaPostalAddress.setBldgNb(postalAddress.getBuildingNumber());
        }

        if (postalAddress.getPostalCode() != null) {
            schemaPostalAddress.setPstCd(postalAddress.getPostalCode());
        }

        if (postalAddress.getTownName() != null) {
            schemaPostalAddress.setTwnNm(postalAddress.getTownName());
        }

        if (postalAddress.getCountrySubDivision() != null) {
            schemaPostalAddress.setCtrySubDvsn(postalAddress.getCountrySubDivision());
        }

        if (postalAddress.getCountry() != null) {
            schemaPostalAddress.setCtry(postalAddress.getCountry());
        }

        // The address lines are set as one array, so they replace every existing line rather than
        // adding to them.
        if (postalAddress.getAddressLineArray() != null) {
            schemaPostalAddress.setAdrLineArray(postalAddress.getAddressLineArray());
        }
    }

    /**
     * Builds a new PostalAddress from the schema element. Unlike the setter, every field is
     * copied, so fields missing in the message come back as null.
     */
    private PostalAddress getPostalAddress(final PostalAddress6 schemaPostalAddress) {

        final PostalAddress postalAddress = new PostalAddress();

        // Only the address type needs a guard, because its enum is turned into a string; toString
        // gives the code text.
        if (schemaPostalAddress.getAdrTp() != null) {
            postalAddress.setAddressType(schemaPostalAddress.getAdrTp().toString());
        }

        postalAddress.setDepartment(schemaPostalAddress.getDept());
        postalAddress.setSubDepartment(schemaPostalAddress.getSubDept());
        postalAddress.setStreetName(schemaPostalAddress.getStrtNm());
        postalAddress.setBuildingNumber(schemaPostalAddress.getBldgNb());
        postalAddress.setPostalCode(schemaPostalAddress.getPstCd());
        postalAddress.setTownName(schemaPostalAddress.getTwnNm());
        postalAddress.setCountrySubDivision(schemaPostalAddress.getCtrySubDvsn());
        postalAddress.setCountry(schemaPostalAddress.getCtry());
        postalAddress.setAddressLineArray(schemaPostalAddress.getAdrLineArray());

        return postalAddress;
    }

    /**
     * Returns the BIC from the ultimate creditor's organisation id, or null when any level is
     * missing, including when the Id holds a private id.
     */
    @Override
    public String getUltimateCreditorBIC() {
        String bic = null;

        final Mandate7 firstMandate = this.getMandateInitiationRequest().getMndtArray(0);

        if (firstMandate != null) {
            final PartyIdentification43 creditor = firstMandate.getUltmtCdtr();

            if (creditor != null) {
                final Party11Choice id = creditor.getId();

                if (id != null) {
                    final OrganisationIdentification8 orgId = id.getOrgId();

                    if (orgId != null) {
                        bic = orgId.getAnyBIC();
                    }
                }
            }
        }
        return bic;
    }

    /**
     * Sets the ultimate creditor's organisation BIC, creating the creditor, Id and OrgId as
     * needed.
     */
    @Override
    public void setUltimateCreditorBIC(final String anyBIC) {

        if(anyBIC == null) {
           return;
        }

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if(firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if(creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }

            Party11Choice id = creditor.getId();
            if(id == null) {
                id =  creditor.addNewId();
            }

            OrganisationIdentification8 orgId = id.getOrgId();
            if(orgId == null) {
                orgId =  id.addNewOrgId();
            }

            orgId.setAnyBIC(anyBIC);

            // the id is a choice, so an organisation id replaces any private id
            if(id.isSetPrvtId()) {
                id.unsetPrvtId();
            }
        }
    }

    @Override
    public GenericId[] getUltimateCreditorOrgIdOthrArray() {
        GenericId[] othrArray = null;

        final Mandate7 firstMandate = this.getMandateInitiationRequest().getMndtArray(0);

        if (firstMandate != null) {
            final PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            // The creditor may be null here; the inherited helper receives it as is, with no check
            // in this method.
            othrArray = getOrganisationIdOthrArray(creditor);
        }
        return othrArray;
    }

    /**
     * Writes the organisation id entries of the ultimate creditor through the inherited helper; a
     * null array leaves the message unchanged.
     */
    @Override
    public void setUltimateCreditorOrgIdOthrArray(final GenericId[] othr) {

        if(othr == null) {
            return;
        }

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if(firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if(creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }

            setGenericOrgIdArray(othr, creditor);

        }
    }

    /**
     * Returns the ultimate creditor's date and place of birth, or null when there is no mandate or
     * creditor.
     */
    @Override
    public BirthDateAndPlace getUltimateCreditorPrvtIdDtAndPlcOfBirth() {
        BirthDateAndPlace birth = null;

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if (firstMandate != null) {
            final PartyIdentification43 creditor = firstMandate.getUltmtCdtr();

            if (creditor != null) {
                birth = getPartyIdDtAndPlcOfBirth(creditor);
            }
        }
        return birth;
    }

    /**
     * Sets the ultimate creditor's date and place of birth, creating the creditor if needed.
     */
    @Override
    public void setUltimateCreditorPrvtIdDtAndPlcOfBirth(final BirthDateAndPlace birth) {

        if(birth == null) {
            return;
        }

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if(firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if(creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }

            setPartyIdDtAndPlcOfBirth(creditor, birth);
        }
    }

    @Override
    public GenericId[] getUltimateCreditorPrvtIdOthrArray() {
        GenericId[] othrArray = null;

        final Mandate7 firstMandate = this.getMandateInitiationRequest().getMndtArray(0);

        if (firstMandate != null) {
            final PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            // The creditor may be null here; the inherited helper receives it as is, as for the
            // organisation array.
            othrArray = getPrivateIdOthrArray(creditor);
        }
        return othrArray;
    }

    /**
     * Writes the private id entries of the ultimate creditor through the inherited helper; a null
     * array changes nothing.
     */
    @Override
    public void setUltimateCreditorPrvtIdOthrArray(final GenericId[] othr) {

        if(othr == null) {
            return;
        }

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if(firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if(creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }

            setGenericPrvtIdArray(othr, creditor);

        }
    }

  /**
   * Sets the ultimate creditor's country of residence, creating the creditor if needed.
   */
  @Override
  public void setUltimateCreditorCountryOfResidence(final String countryOfResidence) {

      if(countryOfResidence == null) {
          return;
      }

    final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if(firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if(creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }
            creditor.setCtryOfRes(countryOfResidence);
        }
    }

    /**
     * Returns the ultimate creditor's country of residence, or null when the path is incomplete.
     */
    @Override
    public String getUltimateCreditorCountryOfResidence() {
        String countryOfResidence = null;

        final Mandate7 firstMandate = this.getMandateInitiationRequest().getMndtArray(0);

        if (firstMandate != null) {
            final PartyIdentification43 creditor = firstMandate.getUltmtCdtr();

            if (creditor != null) {
                countryOfResidence = creditor.getCtryOfRes();
            }
        }
        return countryOfResidence;
    }

    /**
     * Sets the ultimate creditor's country of birth under its private id.
     */
    @Override
    public void setUltimateCreditorCountryOfBirth(final String birth) {

        if(birth == null) {
            return;
        }

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if(firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if(creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }

            // This builds the path Id, PrvtId, DtAndPlcOfBirth, creating each level that is
            // missing, and then sets only the country of birth on it.
            Party11Choice choice = creditor.getId();
            if(choice == null) {
                choice = creditor.addNewId();
            }

            PersonIdentification5 prvtId = choice.getPrvtId();

            if(prvtId == null) {
                prvtId = choice.addNewPrvtId();
            }

            DateAndPlaceOfBirth dateAndPlaceOfBirth = prvtId.getDtAndPlcOfBirth();
            if(dateAndPlaceOfBirth == null) {
                dateAndPlaceOfBirth = prvtId.addNewDtAndPlcOfBirth();
            }

            dateAndPlaceOfBirth.setCtryOfBirth(birth);
        }
    }

    @Override
    public String getUltimateCreditorCountryOfBirth() {
        String countryOfBirth = null;

        final Mandate7 firstMandate = this.getMandateInitiationRequest().getMndtArray(0);

        if (firstMandate != null) {
            final PartyIdentification43 creditor = firstMandate.getUltmtCdtr();

            if (creditor != null) {
                // The country of birth is read only when a country of residence is also present;
                // without one this returns null even if a birth country is stored.
                final String countryOfResidence = creditor.getCtryOfRes();

                if (countryOfResidence != null) {
                    final Party11Choice choice = creditor.getId();

                    if (choice != null) {
                        final PersonIdentification5 prvtId = choice.getPrvtId();

                        if (prvtId != null) {
                            final DateAndPlaceOfBirth dateAndPlaceOfBirth = prvtId
                                    .getDtAndPlcOfBirth();

                            if (dateAndPlaceOfBirth != null) {
                                countryOfBirth = dateAndPlaceOfBirth.getCtryOfBirth();
                            }
                        }
                    }
                }
            }
        }
        return countryOfBirth;
    }

    /**
     * Sets the ultimate creditor's contact details, creating the creditor and contact element if
     * needed.
     */
    @Override
    public void setUltimateCreditorContactDetails(final ContactDetail contactDetails) {
        if(contactDetails == null) {
            return;
        }

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if(firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if(creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }

            ContactDetails2 schemaContactDetails = creditor.getCtctDtls();

            if(schemaContactDetails == null) {
              schemaContactDetails = creditor.addNewCtctDtls();
            }

            setContactDetails(contactDetails, schemaContactDetails);
        }
    }

    /**
     * Returns a new ContactDetail filled from the message, or null when no contact details are
     * present.
     */
    @Override
    public ContactDetail getUltimateCreditorContactDetails() {
        ContactDetail contactDetails = null;

        final Mandate7 firstMandate = this.getMandateInitiationRequest().getMndtArray(0);

        if (firstMandate != null) {
            final PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if (creditor != null) {
                final ContactDetails2 schemaContactDetails = creditor.getCtctDtls();
                if (schemaContactDetails != null) {
                    contactDetails = new ContactDetail();
                    setContactDetails(schemaContactDetails, contactDetails);
                }
            }
        }

        return contactDetails;
    }

    /**
     * Returns the debtor name, or null when the mandate or debtor is missing.
     */
    @Override
    public String getDebtorName() {
        String name = null;

        final Mandate7 firstMandate = this.getMandateInitiationRequest().getMndtArray(0);

        if (firstMandate != null) {
            final PartyIdentification43 debtor = firstMandate.getDbtr();

            if (debtor != null) {
                name = debtor.getNm();
            }
        }
        return name;
    }

    /**
     * Sets the debtor name, creating the debtor if needed.
     */
    @Override
    public void setDebtorName(final String name) {

        if(name == null) {
            return;
        }

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if(firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();

            if(debtor == null) {
                debtor = firstMandate.addNewDbtr();
            }

            debtor.setNm(name);
        }
    }

    /**
     * Sets the debtor postal address, creating the debtor and address if needed; fields not given
     * are kept.
     */
    @Override
    public void setDebtorPostalAddress(final PostalAddress postalAddress) {

        if(postalAddress == null) {
            return;
        }

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);

        if(firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();

            if(debtor == null) {
                debtor = firstMandate.addNewDbtr();
            }

            PostalAddress6 schemaPostalAddress = debtor.getPstlAdr();
            if(schemaPostalAddress == null) {
                schemaPostalAddress = debtor.addNewPstlAdr();
            }

            setPostalAddress(postalAddress, schemaPostalAddress);
        }
    }

}
