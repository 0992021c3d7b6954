/*
 * Holds one directory record as a set of nullable String properties and persists it through the
 * BankDirectoryPlusDA bean. Callers fill the record with setters, then call add, update or delete,
 * each of which passes the whole object to the bean. The static read and find methods run a
 * QueryByExample against the same bean and return records it builds. The bean is fetched from
 * AppContextManager on every call rather than kept in a field, so the application context must be
 * ready before any persistence method runs. toString renders the record as one "Name= value" line
 * per field for logging.
 */
package com.oblatro.meridian.userapi.domainobjects.swiftref;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.swiftref.BankDirectoryPlusDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * Extends AbstractDomainObject, which supplies getId; toString prints that id ahead of the
 * record's own fields.
 */
public class BankDirectoryPlus extends AbstractDomainObject {
    private static final Logger logger = Logger.getLogger(BankDirectoryPlus.class);

    /**
     * Every column is kept as a plain String, including the date-named ones, so this class does no
     * parsing, length checks or format checks; whatever a setter receives is what the data-access
     * bean sees.
     */
    private String flag;
    private String recordkey;
    private String officetype;
    private String parentofficekey;
    private String headofficekey;
    private String legaltype;
    private String legalparentkey;
    private String grouptype;
    private String groupparentkey;
    private String inststatus;
    private String coopgroupkey;
    private String isoleicode;
    private String bic8;
    private String branchbic;
    private String bic;
    private String chipsuid;
    private String nationalid;
    private String connectedbic;
    private String instname;
    private String branchinfo;
    private String pobnumber;
    private String streetaddr1;
    private String streetaddr2;
    private String streetaddr3;
    private String streetaddr4;
    private String city;
    private String cps;
    private String zipcode;
    private String countryname;
    private String isocountrycode;
    private String timezone;
    private String subtypeind;
    private String networkconn;
    private String branchqlf;
    private String servicecodes;
    private String ssigrpkey;
    private String ibankey;
    private String fielda;
    private String fieldb;
    /**
     * Held as text exactly as set; nothing here turns it into a date or compares it with the other
     * date fields.
     */
    private String updatedate;
    private String customerid;
    private String address;
    private String ibannatid;
    private String ibanbic;
    private String scheme;
    private String adherencebic;
    private String adherencestartdate;
    private String adherencestopdate;
    private String paymentchannelid;
    private String preferredchannelflag;
    private String reachability;
    private String intermediaryinstitutionbic;
    private String startdate;
    private String stopdate;
    private String aos;

    /**
     * The value comes from the class name's String.hashCode, an int widened to long, so it is the
     * same for every instance and identifies the record type rather than a row; it can be negative
     * because the int's sign is kept when widening.
     */
    public long getDomainObjectIdentifier() {
        return BankDirectoryPlus.class.getName().hashCode();
    }

    /**
     * Like every setter in this class, it stores the argument as given, null included, with no
     * trimming or validation; a null later shows as "null" in toString.
     */
    public void setFlag(final String flag) {
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }

    public void setRecordkey(final String recordkey) {
        this.recordkey = recordkey;
    }

    public String getRecordkey() {
        return recordkey;
    }

    public void setOfficetype(final String officetype) {
        this.officetype = officetype;
    }

    public String getOfficetype() {
        return officetype;
    }

    public void setParentofficekey(final String parentofficekey) {
        this.parentofficekey = parentofficekey;
    }

    public String getParentofficekey() {
        return parentofficekey;
    }

    public void setHeadofficekey(final String headofficekey) {
        this.headofficekey = headofficekey;
    }

    public String getHeadofficekey() {
        return headofficekey;
    }

    public void setLegaltype(final String legaltype) {
        this.legaltype = legaltype;
    }

    public String getLegaltype() {
        return legaltype;
    }

    public void setLegalparentkey(final String legalparentkey) {
        this.legalparentkey = legalparentkey;
    }

    public String getLegalparentkey() {
        return legalparentkey;
    }

    public void setGrouptype(final String grouptype) {
        this.grouptype = grouptype;
    }

    public String getGrouptype() {
        return grouptype;
    }

    public void setGroupparentkey(final String groupparentkey) {
        this.groupparentkey = groupparentkey;
    }

    public String getGroupparentkey() {
        return groupparentkey;
    }

    public void setInststatus(final String inststatus) {
        this.inststatus = inststatus;
    }

    public String getInststatus() {
        return inststatus;
    }

    public void setCoopgroupkey(final String coopgroupkey) {
        this.coopgroupkey = coopgroupkey;
    }

    public String getCoopgroupkey() {
        return coopgroupkey;
    }

    public void setIsoleicode(final String isoleicode) {
        this.isoleicode = isoleicode;
    }

    public String getIsoleicode() {
        return isoleicode;
    }

    public void setBic8(final String bic8) {
        this.bic8 = bic8;
    }

    public String getBic8() {
        return bic8;
    }

    public void setBranchbic(final String branchbic) {
        this.branchbic = branchbic;
    }

    public String getBranchbic() {
        return branchbic;
    }

    public void setBic(final String bic) {
        this.bic = bic;
    }

    public String getBic() {
        return bic;
    }

    public void setChipsuid(final String chipsuid) {
        this.chipsuid = chipsuid;
    }

    public String getChipsuid() {
        return chipsuid;
    }

    public void setNationalid(final String nationalid) {
        this.nationalid = nationalid;
    }

    public String getNationalid() {
        return nationalid;
    }

    public void setConnectedbic(final String connectedbic) {
        this.connectedbic = connectedbic;
    }

    public String getConnectedbic() {
        return connectedbic;
    }

    public void setInstname(final String instname) {
        this.instname = instname;
    }

    public String getInstname() {
        return instname;
    }

    public void setBranchinfo(final String branchinfo) {
        this.branchinfo = branchinfo;
    }

    public String getBranchinfo() {
        return branchinfo;
    }

    public void setPobnumber(final String pobnumber) {
        this.pobnumber = pobnumber;
    }

    public String getPobnumber() {
        return pobnumber;
    }

    public void setStreetaddr1(final String streetaddr1) {
        this.streetaddr1 = streetaddr1;
    }

    public String getStreetaddr1() {
        return streetaddr1;
    }

    public void setStreetaddr2(final String streetaddr2) {
        this.streetaddr2 = streetaddr2;
    }

    public String getStreetaddr2() {
        return streetaddr2;
    }

    public void setStreetaddr3(final String streetaddr3) {
        this.streetaddr3 = streetaddr3;
    }

    public String getStreetaddr3() {
        return streetaddr3;
    }

    public void setStreetaddr4(final String streetaddr4) {
        this.streetaddr4 = streetaddr4;
    }

    public String getStreetaddr4() {
        return streetaddr4;
    }

    public void setCity(final String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setCps(final String cps) {
        this.cps = cps;
    }

    public String getCps() {
        return cps;
    }

    public void setZipcode(final String zipcode) {
        this.zipcode = zipcode;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setCountryname(final String countryname) {
        this.countryname = countryname;
    }

    public String getCountryname() {
        return countryname;
    }

    public void setIsocountrycode(final String isocountrycode) {
        this.isocountrycode = isocountrycode;
    }

    public String getIsocountrycode() {
        return isocountrycode;
    }

    public void setTimezone(final String timezone) {
        this.timezone = timezone;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setSubtypeind(final String subtypeind) {
        this.subtypeind = subtypeind;
    }

    public String getSubtypeind() {
        return subtypeind;
    }

    public void setNetworkconn(final String networkconn) {
        this.networkconn = networkconn;
    }

    public String getNetworkconn() {
        return networkconn;
    }

    public void setBranchqlf(final String branchqlf) {
        this.branchqlf = branchqlf;
    }

    public String getBranchqlf() {
        return branchqlf;
    }

    public void setServicecodes(final String servicecodes) {
        this.servicecodes = servicecodes;
    }

    public String getServicecodes() {
        return servicecodes;
    }

    public void setSsigrpkey(final String ssigrpkey) {
        this.ssigrpkey = ssigrpkey;
    }

    public String getSsigrpkey() {
        return ssigrpkey;
    }

    public void setIbankey(final String ibankey) {
        this.ibankey = ibankey;
    }

    public String getIbankey() {
        return ibankey;
    }

    public void setFielda(final String fielda) {
        this.fielda = fielda;
    }

    public String getFielda() {
        return fielda;
    }

    public void setFieldb(final String fieldb) {
        this.fieldb = fieldb;
    }

    public String getFieldb() {
        return fieldb;
    }

    public void setUpdatedate(final String updatedate) {
        this.updatedate = updatedate;
    }

    public String getUpdatedate() {
        return updatedate;
    }

    /**
     * The bean's generic read result is cast to this class, so a record of another type would fail
     * with ClassCastException here; a null result passes through the cast unchanged.
     */
    public static BankDirectoryPlus read(final QueryByExample qbe) {
        return (BankDirectoryPlus) AppContextManager.getBean(BankDirectoryPlusDA.class).read(qbe);
    }

    /**
     * Unlike read, no cast is applied, so callers get the bean's collection typed only as
     * DomainObject subtypes and must cast each element themselves.
     */
    public static Collection<? extends DomainObject> find(final QueryByExample qbe) {
        return AppContextManager.getBean(BankDirectoryPlusDA.class).find(qbe);
    }

    /**
     * @see com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject#add()
     */
    public long add() {
        // The whole object is passed to the bean, so all fields should be set before this call;
        // the returned long comes straight from the bean and this method does not inspect it.
        return AppContextManager.getBean(BankDirectoryPlusDA.class).add(this);
    }

    /**
     * @see com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject#delete()
     */
    public boolean delete() {
        // The record to remove is chosen by the bean from this object's contents; the boolean
        // result is returned unchanged.
        return AppContextManager.getBean(BankDirectoryPlusDA.class).delete(this);
    }

    /**
     * @see com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject#update()
     */
    public int update() {
        // The int result from the bean is returned unchanged; this class keeps no dirty-field
        // tracking, so the bean receives every field.
        return AppContextManager.getBean(BankDirectoryPlusDA.class).update(this);
    }

    public String getDestinationTable() {
        // Fixed table name reported to the persistence layer; it is the same for every instance.
        return "BANKDIRECTORYPLUS";
    }

    public String getSecurityTable() {
        // Fixed companion table name, also the same for every instance, paired with the
        // destination table above.
        return "BANKDIRECTORYPLUSSEC";
    }

    /**
     * These accessors, from customerid through aos, follow the persistence methods in the file but
     * behave exactly like the earlier ones: plain field reads and writes with no checks.
     */
    public String getCustomerid() {
        return customerid;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIbannatid() {
        return ibannatid;
    }

    public void setIbannatid(String ibannatid) {
        this.ibannatid = ibannatid;
    }

    public String getIbanbic() {
        return ibanbic;
    }

    public void setIbanbic(String ibanbic) {
        this.ibanbic = ibanbic;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getAdherencebic() {
        return adherencebic;
    }

    public void setAdherencebic(String adherencebic) {
        this.adherencebic = adherencebic;
    }

    /**
     * The adherence start and stop values are separate Strings with no ordering check between
     * them, so a stop value earlier than the start is accepted here.
     */
    public String getAdherencestartdate() {
        return adherencestartdate;
    }

    public void setAdherencestartdate(String adherencestartdate) {
        this.adherencestartdate = adherencestartdate;
    }

    public String getAdherencestopdate() {
        return adherencestopdate;
    }

    public void setAdherencestopdate(String adherencestopdate) {
        this.adherencestopdate = adherencestopdate;
    }

    public String getPaymentchannelid() {
        return paymentchannelid;
    }

    public void setPaymentchannelid(String paymentchannelid) {
        this.paymentchannelid = paymentchannelid;
    }

    public String getPreferredchannelflag() {
        return preferredchannelflag;
    }

    public void setPreferredchannelflag(String preferredchannelflag) {
        this.preferredchannelflag = preferredchannelflag;
    }

    public String getReachability() {
        return reachability;
    }

    public void setReachability(String reachability) {
        this.reachability = reachability;
    }

    public String getIntermediaryinstitutionbic() {
        return intermediaryinstitutionbic;
    }

    public void setIntermediaryinstitutionbic(String intermediaryinstitutionbic) {
        this.intermediaryinstitutionbic = intermediaryinstitutionbic;
    }

    /**
     * startdate and stopdate are likewise independent text fields; no method in this class reads
     * them except their own getters.
     */
    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getStopdate() {
        return stopdate;
    }

    public void setStopdate(String stopdate) {
        this.stopdate = stopdate;
    }

    public String getAos() {
        return aos;
    }

    public void setAos(String aos) {
        this.aos = aos;
    }

    @Override
    public String toString() {
        // One line is appended per field in a fixed sequence, each ending in a newline, between a
        // "BankDirectoryPlus[" header and a closing "]". Fields from flag through ibanbic are
        // included in declaration order; the fields declared after ibanbic do not appear in the
        // output.
        final StringBuilder buffer = new StringBuilder();
        buffer.append("BankDirectoryPlus[ \n");
        // getId is printed by string concatenation, so a null id shows as "Id= null" without
        // needing a separate check.
        buffer.append("Id= " + getId() + "\n");

        // Both branches yield the same text, because concatenating a null String in Java already
        // produces "null"; for example, a null flag prints "Flag= null" either way.
        if (getFlag() != null) {
            buffer.append("Flag= " + getFlag() + "\n");
        } else {
            buffer.append("Flag= null\n");
        }

        if (getRecordkey() != null) {
            buffer.append("Recordkey= " + getRecordkey() + "\n");
        } else {
            buffer.append("Recordkey= null\n");
        }

        if (getOfficetype() != null) {
            buffer.append("Officetype= " + getOfficetype() + "\n");
        } else {
            buffer.append("Officetype= null\n");
        }

        if (getParentofficekey() != null) {
            buffer.append("Parentofficekey= " + getParentofficekey() + "\n");
        } else {
            buffer.append("Parentofficekey= null\n");
        }

        if (getHeadofficekey() != null) {
            buffer.append("Headofficekey= " + getHeadofficekey() + "\n");
        } else {
            buffer.append("Headofficekey= null\n");
        }

        if (getLegaltype() != null) {
            buffer.append("Legaltype= " + getLegaltype() + "\n");
        } else {
            buffer.append("Legaltype= null\n");
        }

        if (getLegalparentkey() != null) {
            buffer.append("Legalparentkey= " + getLegalparentkey() + "\n");
        } else {
            buffer.append("Legalparentkey= null\n");
        }

        if (getGrouptype() != null) {
            buffer.append("Grouptype= " + getGrouptype() + "\n");
        } else {
            buffer.append("Grouptype= null\n");
        }

        if (getGroupparentkey() != null) {
            buffer.append("Groupparentkey= " + getGroupparentkey() + "\n");
        } else {
            buffer.append("Groupparentkey= null\n");
        }

        if (getInststatus() != null) {
            buffer.append("Inststatus= " + getInststatus() + "\n");
        } else {
            buffer.append("Inststatus= null\n");
        }

        if (getCoopgroupkey() != null) {
            buffer.append("Coopgroupkey= " + getCoopgroupkey() + "\n");
        } else {
            buffer.append("Coopgroupkey= null\n");
        }

        if (getIsoleicode() != null) {
            buffer.append("Isoleicode= " + getIsoleicode() + "\n");
        } else {
            buffer.append("Isoleicode= null\n");
        }

        if (getBic8() != null) {
            buffer.append("Bic8= " + getBic8() + "\n");
        } else {
            buffer.append("Bic8= null\n");
        }

        if (getBranchbic() != null) {
            buffer.append("Branchbic= " + getBranchbic() + "\n");
        } else {
            buffer.append("Branchbic= null\n");
        }

        if (getBic() != null) {
            buffer.append("Bic= " + getBic() + "\n");
        } else {
            buffer.append("Bic= null\n");
        }

        if (getChipsuid() != null) {
            buffer.append("Chipsuid= " + getChipsuid() + "\n");
        } else {
            buffer.append("Chipsuid= null\n");
        }

        if (getNationalid() != null) {
            buffer.append("Nationalid= " + getNationalid() + "\n");
        } else {
            buffer.append("Nationalid= null\n");
        }

        if (getConnectedbic() != null) {
            buffer.append("Connectedbic= " + getConnectedbic() + "\n");
        } else {
            buffer.append("Connectedbic= null\n");
        }

        if (getInstname() != null) {
            buffer.append("Instname= " + getInstname() + "\n");
        } else {
            buffer.append("Instname= null\n");
        }

        if (getBranchinfo() != null) {
            buffer.append("Branchinfo= " + getBranchinfo() + "\n");
        } else {
            buffer.append("Branchinfo= null\n");
        }

        if (getPobnumber() != null) {
            buffer.append("Pobnumber= " + getPobnumber() + "\n");
        } else {
            buffer.append("Pobnumber= null\n");
        }

        if (getStreetaddr1() != null) {
            buffer.append("Streetaddr1= " + getStreetaddr1() + "\n");
        } else {
            buffer.append("Streetaddr1= null\n");
        }

        if (getStreetaddr2() != null) {
            buffer.append("Streetaddr2= " + getStreetaddr2() + "\n");
        } else {
            buffer.append("Streetaddr2= null\n");
        }

        if (getStreetaddr3() != null) {
            buffer.append("Streetaddr3= " + getStreetaddr3() + "\n");
        } else {
            buffer.append("Streetaddr3= null\n");
        }

        if (getStreetaddr4() != null) {
            buffer.append("Streetaddr4= " + getStreetaddr4() + "\n");
        } else {
            buffer.append("Streetaddr4= null\n");
        }

        if (getCity() != null) {
            buffer.append("City= " + getCity() + "\n");
        } else {
            buffer.append("City= null\n");
        }

        if (getCps() != null) {
            buffer.append("Cps= " + getCps() + "\n");
        } else {
            buffer.append("Cps= null\n");
        }

        if (getZipcode() != null) {
            buffer.append("Zipcode= " + getZipcode() + "\n");
        } else {
            buffer.append("Zipcode= null\n");
        }

        if (getCountryname() != null) {
            buffer.append("Countryname= " + getCountryname() + "\n");
        } else {
            buffer.append("Countryname= null\n");
        }

        if (getIsocountrycode() != null) {
            buffer.append("Isocountrycode= " + getIsocountrycode() + "\n");
        } else {
            buffer.append("Isocountrycode= null\n");
        }

        if (getTimezone() != null) {
            buffer.append("Timezone= " + getTimezone() + "\n");
        } else {
            buffer.append("Timezone= null\n");
        }

        if (getSubtypeind() != null) {
            buffer.append("Subtypeind= " + getSubtypeind() + "\n");
        } else {
            buffer.append("Subtypeind= null\n");
        }

        if (getNetworkconn() != null) {
            buffer.append("Networkconn= " + getNetworkconn() + "\n");
        } else {
            buffer.append("Networkconn= null\n");
        }

        if (getBranchqlf() != null) {
            buffer.append("Branchqlf= " + getBranchqlf() + "\n");
        } else {
            buffer.append("Branchqlf= null\n");
        }

        if (getServicecodes() != null) {
            buffer.append("Servicecodes= " + getServicecodes() + "\n");
        } else {
            buffer.append("Servicecodes= null\n");
        }

        if (getSsigrpkey() != null) {
            buffer.append("Ssigrpkey= " + getSsigrpkey() + "\n");
        } else {
            buffer.append("Ssigrpkey= null\n");
        }

        if (getIbankey() != null) {
            buffer.append("Ibankey= " + getIbankey() + "\n");
        } else {
            buffer.append("Ibankey= null\n");
        }

        if (getFielda() != null) {
            buffer.append("Fielda= " + getFielda() + "\n");
        } else {
            buffer.append("Fielda= null\n");
        }

        if (getFieldb() != null) {
            buffer.append("Fieldb= " + getFieldb() + "\n");
        } else {
            buffer.append("Fieldb= null\n");
        }

        if (getUpdatedate() != null) {
            buffer.append("Updatedate= " + getUpdatedate() + "\n");
        } else {
            buffer.append("Updatedate= null\n");
        }

        if (getCustomerid() != null) {
            buffer.append("Customerid= " + getCustomerid() + "\n");
        } else {
            buffer.append("Customerid= null\n");
        }

        // From Address onward the label has a space before the equals sign ("Address = ..."),
        // unlike the earlier "Flag= ..." lines, which matters to anything that parses this output.
        if (getAddress() != null) {
            buffer.append("Address = " + getAddress() + "\n");
        } else {
            buffer.append("Address = null\n");
        }

        if (getIbannatid() != null) {
            buffer.append("Ibannatid = " + getIbannatid() + "\n");
        } else {
            buffer.append("Ibannatid = null\n");
        }

        if (getIbanbic() != null) {
            buffer.append("Ibanbic = " + getIbanbic() + "\n");
        } else {
            buffer.append("Ibanbic = null\n");
        }

        // The closing bracket sits on its own line because every field line before it ends in a
        // newline.
        buffer.append("]");

        // The builder is local to each call, so concurrent toString calls share no buffer.
        return buffer.toString();
    }
}
