/*
 * Turns a parsed RMA file document into a tree of inner objects: one catalog with header data, its
 * services and its records, and per record a set of FIN service permission rows for categories 1
 * to 9. The document constructor builds the catalog, which builds its services before its records,
 * because each record resolves its service by name through the catalog that encloses it. Records
 * read and write some header fields directly on that catalog, so those values are shared by all
 * its records. Date strings go through the two static parsers and become Timestamps, with null for
 * blank or unparseable text. validate() runs from the document down to each record.
 */
package com.oblatro.meridian.messagemanager.data;

import doc.swiftSnlNs.FINSvcPermssn;
import doc.swiftSnlNs.Permssn;
import doc.swiftSnlNs.VldtyPrd;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.log4j.Logger;

import sw.swiftSnlNs.LAU;
import sw.swiftSnlNs.RMAFile;
import sw.swiftSnlNs.RMAFileDocument;
import sw.swiftSnlNs.RMAFileHdr;
import sw.swiftSnlNs.RMARecrd;
import sw.swiftSnlNs.SvcLst;

public class RMADistributionDocument implements Serializable
{

    /**
     * Parses creation timestamps; the quoted T and Z must appear literally in the text.
     */
    private static DateFormat createdDateTime_dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    /**
     * Parses validity period dates, which carry no time part, so the result is the start of that
     * day.
     */
    private static DateFormat validityDate_dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private static final Logger logger = Logger.getLogger(RMADistributionDocument.class);

    private static final String FILEMAINTNCSTS_COMPLETE = "Complete";

    /**
     * Compared case-insensitively by isPartial().
     */
    private static final String FILEMAINTNCSTS_PARTIAL  = "Partial";

    /**
     * Set by the parsing constructor or setRmaCatalog; left null by the no-argument constructor, a
     * state validate() treats as valid.
     */
    private RMADistributionDocument.RmaCatalog rmaCatalog;

    /**
     * Inner class, so each catalog is bound to the document that created it; the parsing
     * constructor relies on this to call the document's private getTimeStamp.
     */
    public class RmaCatalog
    {

        private long        id;

        private long        customerId;

        private String      fileDesc;

        /**
         * BIC8 codes from the file header; record validation checks issuer or correspondent codes
         * against this list with exact, case-sensitive matching.
         */
        private String[]    rmaBics;

        private String      localAuthenticationValue;

        private String      localAuthenticationAlgo;

        private RmaService[] rmaServices;

        /**
         * Raw file maintenance status text from the header; isPartial() interprets it.
         */
        private String      maintenanceStats;

        private RmaCatalogRecord[] rmaCatalogRecords;

        /**
         * Also reported by every record of this catalog through its own getCreationDateTime().
         */
        private Timestamp   creationDateTime;

        /**
         * Created inside a catalog method, so each record is bound to that catalog; the getters
         * and setters marked as inherited go straight to the catalog's fields, so a change made
         * through one record shows in the catalog and in every other record of it.
         */
        public class RmaCatalogRecord
        {

            /**
             * Matched ignoring case against the record type in validate(); any other type skips
             * the BIC check.
             */
            public static final String TYPE_ISSUED   = "Issued";  
          
            public static final String TYPE_RECEIVED = "Received";

            private long        id;

            private RmaService  rmaService; // it is the RMA Service object related to this Rma Catalog Record

            private String      type;

            private String      rmaStatus;

            private String      issuerBic;

            private String      correspondentBic;

            private Timestamp   issuedDateTime;

            private Timestamp   validFromDate;

            private Timestamp   validTillDate;

            /**
             * Null when the source record has no FIN service permission element; otherwise it
             * holds at least one row for each category 1 to 9.
             */
            private RmaFinServicePermission[] rmaFinServicePermissions;

            public class RmaFinServicePermission
            {

                public static final String PERMISSION_TYPE_INCLUDE          = "I";
              
                public static final String PERMISSION_TYPE_EXCLUDE          = "E";
              
                /**
                 * Used as a message type value, not as a permission type, meaning every message
                 * type of the category.
                 */
                public static final String PERMISSION_TYPE_ALL              = "All";

                private long        id;

                private int         category;

                private String      messageType;

                private String      permissionType;

                /**
                 * Values go through the setters; id stays 0 until setId is called.
                 */
                public RmaFinServicePermission(int category, String messageType, String permissionType)
                {
                    setCategory(category);
                    setMessageType(messageType);
                    setPermissionType(permissionType);
                }

                /**
                 * Returns the record that created this row, since the class is an inner class of
                 * the record.
                 */
                public RmaCatalogRecord getRmaCatalogRecord()
                {
                    return RmaCatalogRecord.this;
                }

                public int getCategory()
                {
                    return category;
                }

                public String getMessageType()
                {
                    return messageType;
                }

                public String getPermissionType()
                {
                    return permissionType;
                }

                public void setMessageType(String value)
                {
                    messageType = value;
                }

                public void setPermissionType(String value)
                {
                    permissionType = value;
                }

                public void setCategory(int value)
                {
                    category = value;
                }

                public long getId()
                {
                    return id;
                }

                public void setId(long value)
                {
                    id = value;
                }
            }

            public RmaCatalogRecord()
            {
            }

            /**
             * The service lookup needs the enclosing catalog's services to be set already, and an
             * unknown service name leaves rmaService null. The issued time is null when its text
             * is blank or fails to parse, and both validity dates stay null when the record has no
             * validity period.
             */
            public RmaCatalogRecord(RMARecrd rmaRecord)
            {
                this();
                setRmaService(getRmaCatalog().getRmaServiceByName(rmaRecord.getSvcNm()));
                setType(rmaRecord.getTp());
                setRmaStatus(rmaRecord.getRMASts());
                setIssuerBic(rmaRecord.getIssr());
                setCorrespondentBic(rmaRecord.getCrspdt());
                setIssuedDateTime(RMADistributionDocument.this.getTimeStamp(RMADistributionDocument.createdDateTimeDtrToDate(rmaRecord.getIssdDtTm())));
                VldtyPrd vldtyPrd = rmaRecord.getVldtyPrd();
                if (vldtyPrd != null)
                {
                    setValidFromDate(RMADistributionDocument.this.getTimeStamp(RMADistributionDocument.validityDateStringToDate(vldtyPrd.getFrDt())));
                    setValidTillDate(RMADistributionDocument.this.getTimeStamp(RMADistributionDocument.validityDateStringToDate(vldtyPrd.getToDt())));
                }
                setRmaFinServicePermissions(rmaRecord.getFINSvcPermssn());
            }

            public RmaCatalog getRmaCatalog()
            {
                return RmaCatalog.this;
            }

            /* Inherited Attribute */
            public long getCustomerId()
            {
                return getRmaCatalog().customerId;
            }

            public long getId()
            {
                return id;
            }

            /* Inherited Attribute */
            public String getLocalAuthenticationAlgo()
            {
                return getRmaCatalog().localAuthenticationAlgo;
            }

            /* Inherited Attribute */
            public String getLocalAuthenticationValue()
            {
                return getRmaCatalog().localAuthenticationValue;
            }

            /* Inherited Attribute */
            public RmaService[] getRmaServices()
            {
                return getRmaCatalog().rmaServices;
            }

            /* Inherited Attribute */
            public void setCustomerId(long value)
            {
                // Writes through to the catalog, changing the customer id seen by the catalog and
                // all of its records.
                getRmaCatalog().customerId = value;
            }

            public void setId(long value)
            {
                id = value;
            }

            /* Inherited Attribute */
            public void setLocalAuthenticationAlgo(String value)
            {
                getRmaCatalog().localAuthenticationAlgo = value;
            }

            /* Inherited Attribute */
            public void setLocalAuthenticationValue(String value)
            {
                getRmaCatalog().localAuthenticationValue = value;
            }

            /* Inherited Attribute */
            public void setRmaServices(RmaService[] services)
            {
                getRmaCatalog().rmaServices = services;
            }

            public RmaFinServicePermission[] getRmaFinServicePermissions()
            {
                return rmaFinServicePermissions;
            }

            /**
             * Builds the row array from the source element. Null input gives a null array; if none
             * of the nine categories is present, each gets one All/exclude row; otherwise
             * categories 1 to 9 are handled in ascending order. Example: only Cat1 present with
             * exclusion 101 and inclusions 103 and 202 gives (1,101,E), (1,103,I), (1,202,I), then
             * (2,All,E) up to (9,All,E), eleven rows in all.
             */
            public void setRmaFinServicePermissions(FINSvcPermssn finSvcPermssn)
            {
                ArrayList rmaFinServicePermissionsList = new ArrayList();

                if (finSvcPermssn == null)
                {
                    this.rmaFinServicePermissions = null;
                    return;
                }

                // Nine rows result here, the same rows the per-category path adds for nine absent
                // categories.
                if (finSvcPermssn.getCat1() == null
                        && finSvcPermssn.getCat2() == null
                        && finSvcPermssn.getCat3() == null
                        && finSvcPermssn.getCat4() == null
                        && finSvcPermssn.getCat5() == null
                        && finSvcPermssn.getCat6() == null
                        && finSvcPermssn.getCat7() == null
                        && finSvcPermssn.getCat8() == null
                        && finSvcPermssn.getCat9() == null)
                {
                    //all category are to be excluded
                    for (int count = 1; count < 10; count++)
                    {
                        rmaFinServicePermissionsList.add(new RmaFinServicePermission(count, RmaFinServicePermission.PERMISSION_TYPE_ALL,
                                RmaFinServicePermission.PERMISSION_TYPE_EXCLUDE));
                    }
                }
                else
                {
                    for (int count = 1; count < 10; count++)
                    {
                        setRmaFinServicePermissions(rmaFinServicePermissionsList, finSvcPermssn, count);
                    }
                }

                // A zero-length typed array makes toArray return a new array of the right type and
                // size.
                this.rmaFinServicePermissions = (RmaFinServicePermission[]) (RmaFinServicePermission[]) rmaFinServicePermissionsList
                        .toArray(new RmaFinServicePermission[0]);
            }

            /**
             * Appends this category's rows to the shared list, exclusions first and then
             * inclusions, each in source order; a missing category adds one All/exclude row. A
             * number outside 1 to 9 matches no case and so also gets that row.
             */
            private void setRmaFinServicePermissions(ArrayList rmaFinServicePermissionsList, FINSvcPermssn finSvcPermssn, int category)
            {

                Permssn permssn = null;

                switch (category)
                {
                case 1:
                    permssn = finSvcPermssn.getCat1();
                    break;
                case 2:
                    permssn = finSvcPermssn.getCat2();
                    break;
                case 3:
                    permssn = finSvcPermssn.getCat3();
                    break;
                case 4:
                    permssn = finSvcPermssn.getCat4();
                    break;
                case 5:
                    permssn = finSvcPermssn.getCat5();
                    break;
                case 6:
                    permssn = finSvcPermssn.getCat6();
                    break;
                case 7:
                    permssn = finSvcPermssn.getCat7();
                    break;
                case 8:
                    permssn = finSvcPermssn.getCat8();
                    break;
                case 9:
                    permssn = finSvcPermssn.getCat9();
                    break;
                }

                if (permssn != null)
                {
                    String[] exclArray = permssn.getExclArray();
                    // A null array adds nothing for that side.
                    for (int count = 0; (exclArray != null && count < exclArray.length); count++)
                    {
                        rmaFinServicePermissionsList.add(new RmaFinServicePermission(category, exclArray[count],
                                RmaFinServicePermission.PERMISSION_TYPE_EXCLUDE));
                    }

                    String[] inclArray = permssn.getInclArray();
                    for (int count = 0; (inclArray != null && count < inclArray.length); count++)
                    {
                        rmaFinServicePermissionsList.add(new RmaFinServicePermission(category, inclArray[count],
                                RmaFinServicePermission.PERMISSION_TYPE_INCLUDE));
                    }
                }
                else
                //Category is not present, then all message types of that category are to be excluded
                {
                    // This literal has the same value as PERMISSION_TYPE_ALL.
                    rmaFinServicePermissionsList.add(new RmaFinServicePermission(category, "All", RmaFinServicePermission.PERMISSION_TYPE_EXCLUDE));
                }
            }

            public String getCorrespondentBic()
            {
                return correspondentBic;
            }

            public Timestamp getIssuedDateTime()
            {
                return issuedDateTime;
            }

            public String getIssuerBic()
            {
                return issuerBic;
            }

            public String getRmaStatus()
            {
                return rmaStatus;
            }

            public String getType()
            {
                return type;
            }

            public Timestamp getValidFromDate()
            {
                return validFromDate;
            }

            public Timestamp getValidTillDate()
            {
                return validTillDate;
            }

            public void setCorrespondentBic(String value)
            {
                correspondentBic = value;
            }

            public void setIssuedDateTime(Timestamp value)
            {
                issuedDateTime = value;
            }

            public void setIssuerBic(String value)
            {
                issuerBic = value;
            }

            public void setRmaStatus(String value)
            {
                rmaStatus = value;
            }

            public void setType(String value)
            {
                type = value;
            }

            public void setValidFromDate(Timestamp value)
            {
                validFromDate = value;
            }

            public void setValidTillDate(Timestamp value)
            {
                validTillDate = value;
            }

            public RmaService getRmaService()
            {
                return rmaService;
            }

            public void setRmaService(RmaService service)
            {
                rmaService = service;
            }

            /* throws an exception, meaning invalid rma Catalog Record, only if: 
             *  - type is Issued and bicIssuer is not in the rmaBics list
             *  - type is Received and bicCorrespondent is not in the rmaBics list
             *  all other cases it returns true 
             */
            public boolean validate() throws Exception
            {

                String tempType = getType();

                // The catalog's BIC8 array is copied into a list to use contains(), which compares
                // with equals, so letter case must match exactly.
                ArrayList bicList = new ArrayList(Arrays.asList(getRmaCatalog().getRmaBics()));

                // The type check ignores case, so issued in lower case also requires the issuer
                // BIC to be listed.
                if (RmaCatalogRecord.TYPE_ISSUED.equalsIgnoreCase(tempType) && !bicList.contains(getIssuerBic()))
                {
                    throw new Exception(
                            " Rma Record with type " + getType() + " has an issuer bic " + getIssuerBic() + " not present in the bic8 list");
                }

                if (RmaCatalogRecord.TYPE_RECEIVED.equalsIgnoreCase(tempType) && !bicList.contains(getCorrespondentBic()))
                {
                    throw new Exception(" Rma Record with type " + getType() + " has a correspondent bic " + getCorrespondentBic()
                            + " not present in the bic8 list");
                }

                return true;
            }

            /* Inherited Attribute */
            public Timestamp getCreationDateTime()
            {
                return getRmaCatalog().getCreationDateTime();
            }
        }

        /**
         * A named service of the catalog; records refer to these same objects, and id stays 0
         * until set.
         */
        public class RmaService
        {

            private long        id;

            private String      serviceName;

            public RmaService()
            {

            }

            public RmaService(String svcName)
            {
                this();
                setServiceName(svcName);
            }

            public RmaCatalog getRmaCatalog()
            {
                return RmaCatalog.this;
            }

            public long getId()
            {
                return id;
            }

            public String getServiceName()
            {
                return serviceName;
            }

            public void setId(long value)
            {
                id = value;
            }

            public void setServiceName(String value)
            {
                serviceName = value;
            }
        }

        public RmaCatalog()
        {
            super();
        }

        /**
         * Services must be set before records, since each record constructor resolves its service
         * name on this catalog; the BIC list can come later because records only read it in
         * validate(). The header must carry LAU, service list and BIC8 list elements, as each is
         * read directly. The creation time text is parsed twice, once for the records call and
         * once for creationDateTime.
         */
        public RmaCatalog(RMAFile rmaFile, long customerId)
        {
            this();
            setCustomerId(customerId);
            RMAFileHdr rmaFileHdr = rmaFile.getRMAFileHdr();
            LAU lau = rmaFileHdr.getLAU();
            setLocalAuthenticationAlgo(lau.getLAUAlgo());
            setLocalAuthenticationValue(lau.getLAUVal());
            setRmaServices(rmaFileHdr.getSvcLst());
            setMaintenanceStats(rmaFileHdr.getFileMaintncSts());
            setRmaCatalogRecords(rmaFile.getRMARecrdArray(), createdDateTimeDtrToDate(rmaFileHdr.getCrDtTm()));
            setRmaBics(rmaFile.getRMAFileHdr().getBic8Lst().getBic8Array());
            setCreationDateTime(getTimeStamp(createdDateTimeDtrToDate(rmaFileHdr.getCrDtTm())));
            setFileDesc(rmaFile.getRMAFileHdr().getFileDesc());
        }

        public long getCustomerId()
        {
            return customerId;
        }

        public String getFileDesc()
        {
            return fileDesc;
        }

        public long getId()
        {
            return id;
        }

        public String getLocalAuthenticationAlgo()
        {
            return localAuthenticationAlgo;
        }

        public String getLocalAuthenticationValue()
        {
            return localAuthenticationValue;
        }

        public RmaService[] getRmaServices()
        {
            return rmaServices;
        }

        /**
         * Returns an empty array, not null, when no services are set; names keep the catalog's
         * order.
         */
        public String[] getServiceNames()
        {
            ArrayList serviceNamesList = new ArrayList();
            if (this.rmaServices != null && this.rmaServices.length > 0)
            {
                for (int count = 0; count < rmaServices.length; count++)
                {
                    serviceNamesList.add(rmaServices[count].getServiceName());
                }
            }
            return (String[]) (String[]) serviceNamesList.toArray(new String[0]);
        }

        public void setCustomerId(long value)
        {
            customerId = value;
        }

        public void setFileDesc(String value)
        {
            fileDesc = value;
        }

        public void setId(long value)
        {
            id = value;
        }

        public void setLocalAuthenticationAlgo(String value)
        {
            localAuthenticationAlgo = value;
        }

        public void setLocalAuthenticationValue(String value)
        {
            localAuthenticationValue = value;
        }

        public void setRmaServices(RmaService[] services)
        {
            rmaServices = services;
        }

        /**
         * Replaces the service array with new objects, one per name in source order; records built
         * earlier keep references to the old objects.
         */
        public void setRmaServices(SvcLst svcLst)
        {
            this.rmaServices = new RmaService[svcLst.getSvcNmArray().length];
            for (int count = 0; count < svcLst.getSvcNmArray().length; count++)
            {
                rmaServices[count] = new RmaService(svcLst.getSvcNmArray()[count]);
            }
        }

        /**
         * Matches ignoring case and returns the first hit, or null when none matches; the service
         * array must already be set.
         */
        public RmaService getRmaServiceByName(String serviceName)
        {
            for (int count = 0; count < this.rmaServices.length; count++)
            {
                if (serviceName.equalsIgnoreCase(rmaServices[count].getServiceName()))
                {
                    return rmaServices[count];
                }
            }
            return null;
        }

        /**
         * Builds one record per source entry, in order; each record constructor runs with this
         * catalog as its enclosing instance.
         */
        public void setRmaCatalogRecords(RMARecrd[] rmaRecords, java.util.Date createdDate)
        {
            this.rmaCatalogRecords = new RmaCatalogRecord[rmaRecords.length];

            for (int count = 0; count < rmaRecords.length; count++)
            {
                rmaCatalogRecords[count] = new RmaCatalogRecord(rmaRecords[count]);
            }
        }

        public RmaCatalogRecord[] getRmaCatalogRecords()
        {
            return rmaCatalogRecords;
        }

        public String getMaintenanceStats()
        {
            return maintenanceStats;
        }

        public void setMaintenanceStats(String value)
        {
            maintenanceStats = value;
        }

        /**
         * True only when the status equals Partial ignoring case; a null status, Complete or any
         * other text gives false.
         */
        public boolean isPartial()
        {
            if (RMADistributionDocument.FILEMAINTNCSTS_PARTIAL.equalsIgnoreCase(getMaintenanceStats()))
            {
                return true;
            }
            return false;
        }

        public String[] getRmaBics()
        {
            return rmaBics;
        }

        public void setRmaBics(String[] bic8s)
        {
            rmaBics = bic8s;
        }

        /**
         * True when there are no records; otherwise each record either passes or throws on a
         * missing BIC, and that exception ends the loop, so records after it are not checked.
         */
        public boolean validate() throws Exception
        {

            RmaCatalogRecord[] tempRmaCatalogRecords = getRmaCatalogRecords();

            if (tempRmaCatalogRecords == null || tempRmaCatalogRecords.length < 1)
            {
                // there are no RmaCatalogRecords that are malformed, so true
                return true;
            }

            boolean result = true;
            for (int count = 0; count < tempRmaCatalogRecords.length; count++)
            {
                result = (result && tempRmaCatalogRecords[count].validate());
            }
            return result;
        }

        public Timestamp getCreationDateTime()
        {
            return creationDateTime;
        }

        public void setCreationDateTime(Timestamp value)
        {
            creationDateTime = value;
        }

        public String getRmaCatalogRecordConstants(String constantName)
        {
            return "Issued";
        }

    }

    public RMADistributionDocument()
    {
        super();
    }

    /**
     * Builds the whole catalog tree at once from the parsed file; this.new ties the catalog to
     * this document.
     */
    public RMADistributionDocument(RMAFileDocument rmaFileDocument, long customerId)
    {
        this();
        this.rmaCatalog = this.new RmaCatalog(rmaFileDocument.getRMAFile(), customerId);
    }

    /**
     * Null or blank text gives null; text that does not match the pattern is logged at error level
     * and also gives null, so callers see the same result for both.
     */
    public static java.util.Date createdDateTimeDtrToDate(String dateString)
    {
        try
        {
            if (dateString == null || dateString.trim().length() <= 0)
            {
                return null;
            }

            return createdDateTime_dateFormat.parse(dateString);
        }
        catch (ParseException e)
        {
            logger.error("Exception occured while parsing the created date time String into a Java Date Format ", e);
            return null;
        }
    }

    /**
     * Same null rules as the creation time parser, using the date-only pattern.
     */
    public static java.util.Date validityDateStringToDate(String dateString)
    {
        try
        {

            if (dateString == null || dateString.trim().length() <= 0)
            {
                return null;
            }
            return validityDate_dateFormat.parse(dateString);
        }
        catch (ParseException e)
        {
            logger.error("Exception occured while parsing the validity date time String into a Java Date Format ", e);
            return null;
        }
    }

    public RmaCatalog getRmaCatalog()
    {
        return rmaCatalog;
    }

    public void setRmaCatalog(RmaCatalog catalog)
    {
        rmaCatalog = catalog;
    }

    /**
     * Null in gives null out; otherwise a Timestamp holding the same millisecond value.
     */
    private Timestamp getTimeStamp(java.util.Date date)
    {
        if (date == null)
        {
            return null;
        }

        return new java.sql.Timestamp(date.getTime());
    }

    /**
     * Delegates to the catalog, and a document with no catalog counts as valid; a failing record
     * shows up as the Exception thrown by its own validate().
     */
    public boolean validate() throws Exception
    {
        if (getRmaCatalog() != null)
        {
            return getRmaCatalog().validate();
        }
        else
        {
            return true;
        }
    }
}
