-- Database schema of the payments server, for Apache Derby standing in for DB2 LUW.
-- Derby's ij runs it as is once connected, e.g.
--   java -cp derby.jar:derbytools.jar -Dij.database='jdbc:derby:DBDIR;create=true' org.apache.derby.tools.ij schema.sql
-- It creates the tables, columns and sequences listed in tables.txt beside this file, then the tables, views and
-- sequences that SQL outside the data-access layer names (also appended to tables.txt). Column types follow the
-- result-set reads, statement parameters and domain-object fields of the code that uses each column.
-- HOUR, MINUTE and YEAR are reserved words in Derby, so those columns are created quoted.

CREATE TABLE ALERTDETAILS (
    ACKNOWLEDGEDDATETIME             TIMESTAMP,
    ALERTEXPIRY                      TIMESTAMP,
    ALERTMETHOD                      VARCHAR(255),
    ALERTRAISED                      VARCHAR(255),
    ALERTTYPE                        VARCHAR(255),
    DATETIMERAISED                   TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    USERID                           VARCHAR(255),
    ALERTTEXT                        VARCHAR(4000),
    ALERTTITLE                       VARCHAR(255),
    MESSAGEID                        BIGINT,
    QUERYID                          BIGINT
);

CREATE TABLE ALERTTYPES_LIVE (
    ALERTTYPE                        VARCHAR(255),
    ROLEID                           BIGINT
);

CREATE TABLE ALERTTYPES_WORK (
    ALERTTYPE                        VARCHAR(255),
    ROLEID                           BIGINT
);

CREATE TABLE APP_PROPERTY_CONFIG (
    HOSTID                           VARCHAR(255),
    ID                               BIGINT,
    PROPERTYNAME                     VARCHAR(255),
    PROPERTYVALUE                    VARCHAR(255)
);

CREATE TABLE AUDITS (
    ACTIONDATETIME                   TIMESTAMP,
    AUDITKEY                         BIGINT,
    AUDITNARRATIVE                   VARCHAR(1000),
    AUTHENTICATIONKEY                VARCHAR(255),
    CUSTOMERID                       BIGINT,
    MERIDIANMESSAGETYPE              VARCHAR(255),
    MESSAGEID                        BIGINT,
    MESSAGEIMAGE                     CLOB,
    QUEUE                            VARCHAR(255),
    USERID                           VARCHAR(255)
);

CREATE TABLE AUTHORISATION_CONFIG (
    AUTHORISATIONQUEUE               VARCHAR(255),
    BUSINESSENTITY                   VARCHAR(255),
    CUSTOMERID                       BIGINT,
    DESTINATIONADDRESS               VARCHAR(255),
    HOSTGROUPID                      BIGINT,
    HOSTID                           VARCHAR(255),
    ID                               BIGINT,
    LOCAL_INSTRUMENT_CODE            VARCHAR(255),
    MESSAGETYPE                      VARCHAR(255),
    NETWORK                          VARCHAR(255),
    THRESHOLDAMOUNT                  DECIMAL(25,5),
    CURRENCY                         VARCHAR(3)
);

CREATE TABLE AUTO_REJECT_RETURN (
    DIRECTION                        VARCHAR(255),
    GENERATE_REJECT                  VARCHAR(255),
    HOSTID                           VARCHAR(255),
    ID                               BIGINT,
    MESSAGETYPE                      VARCHAR(255),
    MPMERRORCODE                     VARCHAR(255),
    NETWORK                          VARCHAR(255)
);

CREATE TABLE BANKDIRECTORYPLUS (
    ADDRESS                          VARCHAR(255),
    BIC                              VARCHAR(11),
    BIC8                             VARCHAR(11),
    BRANCHBIC                        VARCHAR(11),
    BRANCHINFO                       VARCHAR(255),
    BRANCHQLF                        VARCHAR(255),
    CHIPSUID                         VARCHAR(255),
    CITY                             VARCHAR(255),
    CONNECTEDBIC                     VARCHAR(11),
    COOPGROUPKEY                     VARCHAR(255),
    COUNTRYNAME                      VARCHAR(255),
    CPS                              VARCHAR(255),
    CUSTOMERID                       VARCHAR(255),
    FIELDA                           VARCHAR(255),
    FIELDB                           VARCHAR(255),
    FLAG                             VARCHAR(255),
    GROUPPARENTKEY                   VARCHAR(255),
    GROUPTYPE                        VARCHAR(255),
    HEADOFFICEKEY                    VARCHAR(255),
    IBANBIC                          VARCHAR(11),
    IBANKEY                          VARCHAR(255),
    IBANNATID                        VARCHAR(255),
    ID                               BIGINT,
    INSTNAME                         VARCHAR(255),
    INSTSTATUS                       VARCHAR(255),
    ISOCOUNTRYCODE                   VARCHAR(255),
    ISOLEICODE                       VARCHAR(255),
    LEGALPARENTKEY                   VARCHAR(255),
    LEGALTYPE                        VARCHAR(255),
    NATIONALID                       VARCHAR(255),
    NETWORKCONN                      VARCHAR(255),
    OFFICETYPE                       VARCHAR(255),
    PARENTOFFICEKEY                  VARCHAR(255),
    POBNUMBER                        VARCHAR(255),
    RECORDKEY                        VARCHAR(255),
    SERVICECODES                     VARCHAR(255),
    SSIGRPKEY                        VARCHAR(255),
    STREETADDR1                      VARCHAR(255),
    STREETADDR2                      VARCHAR(255),
    STREETADDR3                      VARCHAR(255),
    STREETADDR4                      VARCHAR(255),
    SUBTYPEIND                       VARCHAR(255),
    TIMEZONE                         VARCHAR(255),
    UPDATEDATE                       VARCHAR(255),
    ZIPCODE                          VARCHAR(255)
);

CREATE TABLE BANKDIRECTORYPLUSSEC (
    ADDRESS                          VARCHAR(255),
    BIC                              VARCHAR(11),
    BIC8                             VARCHAR(11),
    BRANCHBIC                        VARCHAR(11),
    BRANCHINFO                       VARCHAR(255),
    BRANCHQLF                        VARCHAR(255),
    CHIPSUID                         VARCHAR(255),
    CITY                             VARCHAR(255),
    CONNECTEDBIC                     VARCHAR(11),
    COOPGROUPKEY                     VARCHAR(255),
    COUNTRYNAME                      VARCHAR(255),
    CPS                              VARCHAR(255),
    CUSTOMERID                       VARCHAR(255),
    FIELDA                           VARCHAR(255),
    FIELDB                           VARCHAR(255),
    FLAG                             VARCHAR(255),
    GROUPPARENTKEY                   VARCHAR(255),
    GROUPTYPE                        VARCHAR(255),
    HEADOFFICEKEY                    VARCHAR(255),
    IBANBIC                          VARCHAR(11),
    IBANKEY                          VARCHAR(255),
    IBANNATID                        VARCHAR(255),
    ID                               BIGINT,
    INSTNAME                         VARCHAR(255),
    INSTSTATUS                       VARCHAR(255),
    ISOCOUNTRYCODE                   VARCHAR(255),
    ISOLEICODE                       VARCHAR(255),
    LEGALPARENTKEY                   VARCHAR(255),
    LEGALTYPE                        VARCHAR(255),
    NATIONALID                       VARCHAR(255),
    NETWORKCONN                      VARCHAR(255),
    OFFICETYPE                       VARCHAR(255),
    PARENTOFFICEKEY                  VARCHAR(255),
    POBNUMBER                        VARCHAR(255),
    RECORDKEY                        VARCHAR(255),
    SERVICECODES                     VARCHAR(255),
    SSIGRPKEY                        VARCHAR(255),
    STREETADDR1                      VARCHAR(255),
    STREETADDR2                      VARCHAR(255),
    STREETADDR3                      VARCHAR(255),
    STREETADDR4                      VARCHAR(255),
    SUBTYPEIND                       VARCHAR(255),
    TIMEZONE                         VARCHAR(255),
    UPDATEDATE                       VARCHAR(255),
    ZIPCODE                          VARCHAR(255)
);

CREATE TABLE BANK_DIRECTORY_PLUS (
    BIC                              VARCHAR(11),
    BIC8                             VARCHAR(11),
    BRANCHBIC                        VARCHAR(11),
    BRANCHINFO                       VARCHAR(255),
    BRANCHQLF                        VARCHAR(255),
    CHIPSUID                         VARCHAR(255),
    CITY                             VARCHAR(255),
    CONNECTEDBIC                     VARCHAR(11),
    COOPGROUPKEY                     VARCHAR(255),
    COUNTRYNAME                      VARCHAR(255),
    CPS                              VARCHAR(255),
    CUSTOMERID                       VARCHAR(255),
    FIELDA                           VARCHAR(255),
    FIELDB                           VARCHAR(255),
    FLAG                             VARCHAR(255),
    GROUPPARENTKEY                   VARCHAR(255),
    GROUPTYPE                        VARCHAR(255),
    HEADOFFICEKEY                    VARCHAR(255),
    IBANKEY                          VARCHAR(255),
    ID                               BIGINT,
    INSTNAME                         VARCHAR(255),
    INSTSTATUS                       VARCHAR(255),
    ISOCOUNTRYCODE                   VARCHAR(255),
    ISOLEICODE                       VARCHAR(255),
    LEGALPARENTKEY                   VARCHAR(255),
    LEGALTYPE                        VARCHAR(255),
    NATIONALID                       VARCHAR(255),
    NETWORKCONN                      VARCHAR(255),
    OFFICETYPE                       VARCHAR(255),
    PARENTOFFICEKEY                  VARCHAR(255),
    POBNUMBER                        VARCHAR(255),
    RECORDKEY                        VARCHAR(255),
    SERVICECODES                     VARCHAR(255),
    SSIGRPKEY                        VARCHAR(255),
    STREETADDR1                      VARCHAR(255),
    STREETADDR2                      VARCHAR(255),
    STREETADDR3                      VARCHAR(255),
    STREETADDR4                      VARCHAR(255),
    SUBTYPEIND                       VARCHAR(255),
    TIMEZONE                         VARCHAR(255),
    UPDATEDATE                       VARCHAR(255),
    ZIPCODE                          VARCHAR(255)
);

CREATE TABLE BASECURRENCY (
    CUSTOMERID                       BIGINT,
    ISOCODE                          VARCHAR(3)
);

CREATE TABLE BATCHFILECHUNKS (
    BATCHFILEID                      BIGINT,
    BULKFILE                         VARCHAR(1000),
    CHUNKID                          BIGINT,
    INPUTFILE                        VARCHAR(1000),
    MESSAGECOUNT                     INTEGER,
    MESSAGETYPE                      VARCHAR(255),
    PHASE                            VARCHAR(255),
    STATUS                           VARCHAR(255) DEFAULT 'PENDING'
);

CREATE TABLE BATCHFILE_REJECT_MESSAGE (
    BANK_REFERENCE                   VARCHAR(255),
    CLIENT_REFERENCE                 VARCHAR(255),
    DATE_TIME_SENT                   TIMESTAMP,
    ERROR_CODE                       VARCHAR(255),
    ERROR_REASON                     VARCHAR(1000),
    FILE_ID                          BIGINT,
    FILE_NAME                        VARCHAR(255),
    HEADER_TRAILER_INFO              VARCHAR(255),
    ID                               BIGINT,
    LOCATION                         VARCHAR(1000),
    PREVIOUS_BANK_REFERENCE          VARCHAR(255),
    PREVIOUS_CLIENT_REFERENCE        VARCHAR(255),
    PREVIOUS_DATE_TIME_SENT          TIMESTAMP,
    PREVIOUS_FILE_NAME               VARCHAR(255)
);

CREATE TABLE BOERRORCODE_MAPPING (
    BACKOFFICEERRORCODE              VARCHAR(255),
    HOSTGROUPID                      BIGINT,
    HOSTID                           VARCHAR(255),
    MPMERRORCODE                     VARCHAR(255),
    NETWORK                          VARCHAR(255)
);

CREATE TABLE CHARACTERCONVERSION (
    FROMCHARACTER                    VARCHAR(255),
    HOSTID                           VARCHAR(255),
    NETWORK                          VARCHAR(255),
    TOCHARACTER                      VARCHAR(255)
);

CREATE TABLE CLEARINGANDSETTLEMENTMECHANISM (
    AC_NUMBER_PATTERN_MATCH_MODE     VARCHAR(255),
    BANK_DIRECTORY_SEARCH_CLASS      VARCHAR(255),
    CUSTOM_JAVA_AC_NO_VALIDATOR      VARCHAR(255),
    DESCRIPTION                      VARCHAR(1000),
    ENABLED                          SMALLINT,
    ENABLE_BANK_DIR_VALIDATION       SMALLINT,
    MARKETCENTREID                   BIGINT,
    NAME                             VARCHAR(255),
    SETTLEMENTCHANNEL                VARCHAR(255),
    SUPPORTSBATCHING                 SMALLINT
);

CREATE TABLE COMPONENTDETAILS (
    MESSAGEID                        BIGINT,
    CUSTOMERID                       BIGINT,
    HOSTID                           VARCHAR(255),
    COMPONENTTRN                     VARCHAR(255),
    HOSTREFERENCE                    VARCHAR(255)
);

CREATE TABLE CORRESPONDENTS (
    CENTREID                         BIGINT,
    CORRESPONDENTID                  VARCHAR(255),
    FULLNAME                         VARCHAR(255),
    HOSTGROUPID                      BIGINT,
    NOSTROACCOUNT                    VARCHAR(255),
    SHORTNAME                        VARCHAR(255)
);

CREATE TABLE COUNTERPARTYSSI (
    ACCOUNTWITHINSTITUTION           BIGINT,
    ACCOUNTWITHINSTITUTIONACCOUNT    VARCHAR(255),
    BENEFICIARY                      BIGINT,
    BENEFICIARYACCOUNT               VARCHAR(255),
    COUNTERPARTYID                   BIGINT,
    COVERREQUIRED                    VARCHAR(255),
    DETAILSOFCHARGES                 VARCHAR(255),
    INTERMEDIARY                     BIGINT,
    INTERMEDIARYACCOUNT              VARCHAR(255),
    METHOD                           VARCHAR(255),
    ORDERINGCUSTOMER                 BIGINT,
    ORDERINGCUSTOMERACCOUNT          VARCHAR(255),
    ORDERINGINSTITUTION              BIGINT,
    ORDERINGINSTITUTIONACCOUNT       VARCHAR(255),
    RECEIVERCORRESPONDENT            BIGINT,
    RECEIVERCORRESPONDENTACCOUNT     VARCHAR(255),
    RECEIVEREQUIRED                  VARCHAR(255),
    REMITTANCEINFO1                  VARCHAR(255),
    REMITTANCEINFO2                  VARCHAR(255),
    REMITTANCEINFO3                  VARCHAR(255),
    REMITTANCEINFO4                  VARCHAR(255),
    SENDERCORRESPONDENT              BIGINT,
    SENDERCORRESPONDENTACCOUNT       VARCHAR(255),
    SENDERTORECEIVERINFO1            VARCHAR(255),
    SENDERTORECEIVERINFO2            VARCHAR(255),
    SENDERTORECEIVERINFO3            VARCHAR(255),
    SENDERTORECEIVERINFO4            VARCHAR(255),
    SENDERTORECEIVERINFO5            VARCHAR(255),
    SENDERTORECEIVERINFO6            VARCHAR(255),
    SSIREF                           BIGINT,
    THIRDPARTY                       BIGINT,
    THIRDPARTYACCOUNT                VARCHAR(255),
    ISOCURRENCYCODE                  VARCHAR(3),
    SSITYPE                          VARCHAR(255),
    PRODUCTTYPE                      VARCHAR(255),
    DIRECTION                        VARCHAR(255),
    SSIEFFECTIVEDATE                 VARCHAR(255),
    SSIEXPIRYDATE                    VARCHAR(255),
    DEFAULTSSI                       SMALLINT,
    HOSTGROUPID                      BIGINT,
    NETTING                          VARCHAR(255)
);

CREATE TABLE COUNTRY (
    CENTREID                         BIGINT,
    COUNTRYNAME                      VARCHAR(255),
    ISO3CODE                         VARCHAR(255),
    ISOCODE                          VARCHAR(3),
    NUMCODE                          BIGINT,
    PRINTABLENAME                    VARCHAR(255)
);

CREATE TABLE CRITERIA (
    CRITERIACLASS                    VARCHAR(255),
    CRITERIADESCRIPTION              VARCHAR(1000),
    CRITERIADETAILS                  VARCHAR(1000),
    CRITERIAID                       INTEGER,
    CRITERIANAME                     VARCHAR(255)
);

CREATE TABLE CSMERRORCODE_MAPPING (
    CSMERRORCODE                     VARCHAR(255),
    HOSTID                           VARCHAR(255),
    MPMERRORCODE                     VARCHAR(255),
    NETWORK                          VARCHAR(255)
);

CREATE TABLE CSMFEEDBACK (
    CLASSNAME                        VARCHAR(255),
    CSM                              VARCHAR(255),
    CSMSTATUS                        VARCHAR(255)
);

CREATE TABLE CSMIDENTIFIER (
    CUSTOM_VALIDATION_CLASS          VARCHAR(255),
    ENABLED                          VARCHAR(255),
    NETWORK                          VARCHAR(255),
    VALIDATION_CLASS                 VARCHAR(255)
);

CREATE TABLE CSM_AC_NUMBER_REG_EX (
    CSM_AC_NUMBER_REG_EX_ID          BIGINT,
    CSM_NAME                         VARCHAR(255),
    REG_EX                           VARCHAR(1000)
);

CREATE TABLE CSM_AUDITS (
    AUDITKEY                         BIGINT,
    CSM_AUDITKEY                     BIGINT,
    MESSAGEID                        BIGINT,
    MESSAGEIMAGE                     CLOB
);

CREATE TABLE CSM_CANCELLATION_NODES (
    CSM_NAME                         VARCHAR(255),
    NODE_NAME                        VARCHAR(255)
);

CREATE TABLE CSM_CHARGEABLE_EVENTS (
    CSM_NAME                         VARCHAR(255),
    EVENT_CODE                       VARCHAR(255),
    ID                               BIGINT,
    EVENT_ID                         VARCHAR(255)
);

CREATE TABLE CSM_COUNTRY (
    COUNTRY_ISOCODE                  VARCHAR(255),
    CSM_COUNTRY_ID                   BIGINT,
    CSM_NAME                         VARCHAR(255)
);

CREATE TABLE CSM_CURRENCY (
    CSM_CURRENCY_ID                  BIGINT,
    CSM_NAME                         VARCHAR(255),
    CURRENCY_ISOCODE                 VARCHAR(3)
);

CREATE TABLE CSM_EXTENDED_PROPERTIES (
    ASSIGN_PROPERTY_NAME             VARCHAR(255),
    ASSIGN_PROPERTY_VALUE            VARCHAR(255),
    CLEARING_SYSTEM                  VARCHAR(255),
    CSM_EXT_PROP_ID                  BIGINT,
    PROPERTY_NAME                    VARCHAR(255),
    PROPERTY_VALUE                   VARCHAR(255)
);

CREATE TABLE CSM_ORIGINAL_MESSAGES (
    DATAFIELDS                       CLOB,
    HOSTID                           VARCHAR(255),
    ID                               BIGINT,
    MESSAGE_NAME                     VARCHAR(255),
    NETWORK                          VARCHAR(255),
    TRANSACTION_ID                   VARCHAR(255)
);

CREATE TABLE CSM_STUB_ROUTING_TABLE (
    FLOWNAME                         VARCHAR(255),
    ID                               BIGINT,
    NETWORK                          VARCHAR(255),
    NODE                             VARCHAR(255)
);

CREATE TABLE CSM_SUPPORTED_MESSAGE_TYPES (
    CSM_NAME                         VARCHAR(255),
    ID                               BIGINT,
    MESSAGETYPE                      VARCHAR(255)
);

CREATE TABLE CSM_SUPPORTED_SCHEMES (
    CSM_NAME                         VARCHAR(255),
    ID                               BIGINT,
    LOCAL_INSTRUMENT                 VARCHAR(255),
    MESSAGE_TYPE                     VARCHAR(255)
);

CREATE TABLE CURRENCY (
    ARITHINDICATOR                   VARCHAR(255),
    CUSTOMERID                       BIGINT,
    CUTOFFAMOUNT                     DECIMAL(25,5),
    CUTOFFTIME                       VARCHAR(255),
    DESCRIPTION                      VARCHAR(1000),
    ISOCODE                          VARCHAR(3),
    MARKETCENTREID                   BIGINT,
    NEXTRUNDATE                      VARCHAR(255),
    NUMDECIMAL                       INTEGER,
    SPOTRATE                         DECIMAL(25,5),
    SWIFTDAYS                        INTEGER
);

CREATE TABLE CUSTOMACTIONFILTER (
    CUSTOMACTIONFUNCTION             VARCHAR(255),
    CUSTOMACTIONRESULTTYPE           VARCHAR(255)
);

CREATE TABLE CUSTOMER (
    CUSTOMERID                       BIGINT,
    RUNDATEOVERRIDE                  VARCHAR(255)
);

CREATE TABLE DAY_SEQUENCE (
    SEQ_DATE                         DATE NOT NULL,
    SEQ_NAME                         VARCHAR(255) NOT NULL,
    VALUE                            INTEGER,
    VERSION                          INTEGER,
    PRIMARY KEY (SEQ_NAME, SEQ_DATE)
);

CREATE TABLE DEFAULT_SETTLEMENT_ACCOUNT (
    BUSINESS_CATEGORY                VARCHAR(255),
    CORRESPONDENT_ID                 VARCHAR(255),
    DIRECTION                        VARCHAR(255),
    HOSTID                           VARCHAR(255),
    ID                               BIGINT,
    MESSAGE_TYPE                     VARCHAR(255),
    NETWORK                          VARCHAR(255),
    PAYMENT_SUBTYPE                  VARCHAR(255),
    SETTLEMENTACCOUNTID              VARCHAR(255),
    CURRENCY                         VARCHAR(3)
);

CREATE TABLE DELAYED_POSTING_CONFIG (
    CANONICAL_MESSAGE_TYPE           VARCHAR(255),
    DIRECTION                        VARCHAR(255),
    ID                               BIGINT,
    NETWORK                          VARCHAR(255),
    TRIGGER_CLASS                    VARCHAR(255)
);

CREATE TABLE DELIVERYMSGDETAIL (
    DELIVERYMSGID                    VARCHAR(255),
    DELIVERYSTATUS                   VARCHAR(255),
    ERRORCODE                        VARCHAR(255),
    ERRORREASON                      VARCHAR(1000)
);

CREATE TABLE DUPLICATECHECK (
    MESSAGEID                        BIGINT,
    MSGDIGEST                        VARCHAR(255) NOT NULL,
    PRIMARY KEY (MSGDIGEST)
);

CREATE TABLE EISCD_BACS (
    ACCOUNTSNUMBEREDFLAG             VARCHAR(255),
    BACSCLEARINGCLOSEDDATE           TIMESTAMP,
    DDIVOUCHERFLAG                   VARCHAR(255),
    HANDLINGBANK                     VARCHAR(255),
    HANDLINGBANKSTREAM               VARCHAR(255),
    LASTCHANGEDATE                   TIMESTAMP,
    RECORDKEY                        BIGINT,
    REDIRECTIONFROMFLAG              VARCHAR(255),
    REDIRECTTOSORTCODE               VARCHAR(255),
    SETTLEMENTBANK                   VARCHAR(255),
    SETTLEMENTSECTION                VARCHAR(255),
    SETTLEMENTSUBSECTION             VARCHAR(255),
    STATUS                           VARCHAR(255),
    TRANSACTIONSDISALLOWEDAU         VARCHAR(255),
    TRANSACTIONSDISALLOWEDBS         VARCHAR(255),
    TRANSACTIONSDISALLOWEDCR         VARCHAR(255),
    TRANSACTIONSDISALLOWEDCU         VARCHAR(255),
    TRANSACTIONSDISALLOWEDDR         VARCHAR(255),
    TRANSACTIONSDISALLOWEDDV         VARCHAR(255),
    TRANSACTIONSDISALLOWEDPR         VARCHAR(255)
);

CREATE TABLE EISCD_CHAPS_STERLING (
    DATECLOSED                       TIMESTAMP,
    EFFECTIVEDATEOFLASTCHANGE        TIMESTAMP,
    RECORDKEY                        BIGINT,
    RETURNINDICATOR                  VARCHAR(255),
    ROUTINGBIC                       VARCHAR(11),
    ROUTINGBICBRANCH                 VARCHAR(11),
    SETTLEMENTMEMBER                 VARCHAR(255),
    STATUS                           VARCHAR(255)
);

CREATE TABLE EISCD_CHEQUE_AND_CREDIT (
    DATECLOSED                       TIMESTAMP,
    DEBITANGENCYSORTINGCODE          VARCHAR(255),
    EFFECTIVEDATEOFLASTCHANGE        TIMESTAMP,
    GBNIINDICATOR                    VARCHAR(255),
    RECORDKEY                        BIGINT,
    RETURNINDICATOR                  VARCHAR(255),
    SETTLEMENTBANK                   VARCHAR(255),
    STATUS                           VARCHAR(255)
);

CREATE TABLE EISCD_FASTER_PAYMENTS (
    ACCOUNTSNUMBEREDFLAG             VARCHAR(255),
    AGENCYTYPE                       VARCHAR(255),
    DATECLOSED                       TIMESTAMP,
    EFFECTIVEDATEOFLASTCHANGE        TIMESTAMP,
    HANDLINGBANKCODE                 VARCHAR(255),
    HANDLINGBANKCONNTYPE             VARCHAR(255),
    HANDLINGBANKPADDING              VARCHAR(255),
    RECORDKEY                        BIGINT,
    REDIRECTIONFROMFLAG              VARCHAR(255),
    REDIRECTTOSORTCODE               VARCHAR(255),
    SETTLEMENTBANKCODE               VARCHAR(255),
    SETTLEMENTBANKCONNTYPE           VARCHAR(255),
    SETTLEMENTBANKPADDING            VARCHAR(255),
    STATUS                           VARCHAR(255)
);

CREATE TABLE EISCD_GENERAL (
    BIC                              VARCHAR(11),
    BICBRANCH                        VARCHAR(11),
    DELETEDDATE                      TIMESTAMP,
    LASTCHANGEDATE                   TIMESTAMP,
    NCBCOUNTRYCODE                   VARCHAR(255),
    OWNINGBANKCODE                   VARCHAR(255),
    OWNINGBANKFULLNAME1              VARCHAR(255),
    OWNINGBANKFULLNAME2              VARCHAR(255),
    OWNINGBANKSHORTNAME              VARCHAR(255),
    PRINTINDICATOR                   VARCHAR(255),
    RECORDKEY                        BIGINT,
    SHORTBRANCHTITLE                 VARCHAR(255),
    SORTINGCODE                      VARCHAR(255),
    SUBBRANCHSUFFIX                  VARCHAR(255),
    SUPERVISORYBODY                  VARCHAR(255)
);

CREATE TABLE EISCD_OTHER_INFO (
    ADDRESS1                         VARCHAR(255),
    ADDRESS2                         VARCHAR(255),
    ADDRESS3                         VARCHAR(255),
    ADDRESS4                         VARCHAR(255),
    BRANCHNAME                       VARCHAR(255),
    BRANCHTYPEINDICATOR              VARCHAR(255),
    COUNTY                           VARCHAR(255),
    FULLBRANCHTITLE1                 VARCHAR(255),
    FULLBRANCHTITLE2                 VARCHAR(255),
    FULLBRANCHTITLE3                 VARCHAR(255),
    MAINBRANCHSORTCODE               VARCHAR(255),
    MAJORLOCATIONNAME                VARCHAR(1000),
    MINORLOCATIONNAME                VARCHAR(1000),
    POSTCODE1                        VARCHAR(255),
    POSTCODE2                        VARCHAR(255),
    RECORDKEY                        BIGINT,
    SECONDARYENTRYINDICATOR          VARCHAR(255),
    TELEPHONEAREA1                   VARCHAR(255),
    TELEPHONEAREA2                   VARCHAR(255),
    TELEPHONENUMBER1                 VARCHAR(255),
    TELEPHONENUMBER2                 VARCHAR(255),
    TOWN                             VARCHAR(255)
);

CREATE TABLE ERRORCODES (
    ERRORCODE                        VARCHAR(255),
    ERRORNARRATIVE                   VARCHAR(1000),
    HOSTGROUPID                      BIGINT,
    ID                               BIGINT,
    LOCALINSTRUMENTTYPE              VARCHAR(255),
    MESSAGETYPE                      VARCHAR(255),
    NETWORK                          VARCHAR(255),
    SHORTNAME                        VARCHAR(255),
    TRANSACTIONTYPE                  VARCHAR(255)
);

CREATE TABLE EVENT_CONFIG (
    CODE                             VARCHAR(255),
    EVENT_ID                         VARCHAR(255),
    NARRATIVE                        VARCHAR(1000)
);

CREATE TABLE EXTENDED_PROPERTIES (
    PROPERTY_NAME                    VARCHAR(255),
    PROPERTY_VALUE                   VARCHAR(255),
    RETURN_NAME                      VARCHAR(255),
    RETURN_VALUE                     VARCHAR(255)
);

CREATE TABLE EXTERNALBALANCE (
    BALANCEAMOUNT                    DECIMAL(25,5),
    BALANCEID                        VARCHAR(255),
    DESCRIPTION                      VARCHAR(1000)
);

CREATE TABLE EXTERNALREFERENCEKEYS (
    MESSAGEID                        BIGINT,
    REFERENCEKEY                     VARCHAR(255),
    REFERENCETYPE                    VARCHAR(255)
);

CREATE TABLE FED_BANK_DIRECTORY (
    BOOKENTRYSECURITIESTS            VARCHAR(1000),
    CITY                             VARCHAR(255),
    CUSTOMERNAME                     VARCHAR(255),
    DATEOFLASTREVISION               VARCHAR(255),
    FUNDSSETTLEMENTONLYSTATUS        VARCHAR(255),
    FUNDSTRANSFERSTATUS              VARCHAR(255),
    ROUTINGNUMBER                    VARCHAR(255),
    STATEORTERRITORYABBR             VARCHAR(255),
    TELEGRAPHICNAME                  VARCHAR(255)
);

CREATE TABLE FILEACTMESSAGE (
    ANSWER                           VARCHAR(255),
    DESCRIPTION                      VARCHAR(1000),
    FILEID                           BIGINT,
    MESSAGEID                        BIGINT,
    NDF                              CLOB,
    SWIFTTIME                        VARCHAR(255),
    SYSTEMARRIVALTIME                TIMESTAMP,
    TRANSFERID                       BIGINT
);

CREATE TABLE FILEACTSERVICE (
    DELIVERYNOTIFICATION             VARCHAR(255),
    DIRECTION                        VARCHAR(255),
    REQUESTTYPE                      VARCHAR(255),
    SERVICEID                        BIGINT,
    SERVICEMODE                      VARCHAR(255),
    SERVICENAME                      VARCHAR(255)
);

CREATE TABLE FILEACTTRANSFER (
    TRANSFERID                       BIGINT,
    TRANSFERPROFILEID                BIGINT,
    CUSTOMERID                       BIGINT,
    HOSTGROUPID                      BIGINT,
    DIRECTION                        VARCHAR(255),
    SERVICEID                        BIGINT,
    TRANSFERTIME                     TIMESTAMP,
    CURRENTINSTANCEID                BIGINT,
    SENDERDN                         VARCHAR(255),
    DESTINATIONDN                    VARCHAR(255),
    LOGICALFILENAME                  VARCHAR(1000),
    FILESIZE                         BIGINT,
    FILEDATE                         TIMESTAMP,
    RETRYCOUNT                       INTEGER,
    TRANSACTIONCOUNT                 INTEGER,
    LICENSESTATUS                    VARCHAR(255),
    LICENSEINFO                      VARCHAR(1000)
);

CREATE TABLE FILEACTTRANSFERINSTANCE (
    TRANSFERID                       BIGINT,
    TRANSFERINSTANCEID               BIGINT,
    FILEACTTRANSFERREFERENCE         VARCHAR(255),
    STATUS                           INTEGER,
    PERCENTCOMPLETE                  INTEGER,
    STARTTRANSFERTIME                TIMESTAMP,
    ENDTRANSFERTIME                  TIMESTAMP
);

CREATE TABLE FILEACTTRANSFERPROFILE (
    ACKDESCRIPTION                   VARCHAR(1000),
    ACKINFO                          VARCHAR(255),
    ARCHIVELOCATION                  VARCHAR(1000),
    AUTHENTICATIONDN                 VARCHAR(255),
    BACKOFFICEBULKHOLDNODE           VARCHAR(255),
    BACKOFFICEBULKHOSTID             VARCHAR(255),
    BACKOFFICEBULKING                VARCHAR(255),
    BACKOFFICEBULKPROCESSEDFOLDER    VARCHAR(1000),
    BACKOFFICEBULKTEMPFOLDER         VARCHAR(1000),
    BATCHEDMESSAGEQUEUE              VARCHAR(255),
    CHECKFORRESPONSE                 VARCHAR(255),
    CLIENTRESPONSEQUEUE              VARCHAR(255),
    DESTINATIONDN                    VARCHAR(255),
    DESTINATIONLOCATION              VARCHAR(1000),
    ENABLED                          VARCHAR(255),
    ENABLEDFROMDATE                  VARCHAR(255),
    FILEAPPLICATION                  VARCHAR(255),
    FILECOMPRESSION                  VARCHAR(255),
    FILEFORMATCONFIG                 VARCHAR(4000),
    FILELOCATION                     VARCHAR(1000),
    FORCEACQUIRE                     VARCHAR(255),
    GETFILE                          VARCHAR(255),
    HOSTGROUPID                      BIGINT,
    INFERDNFROMPATH                  VARCHAR(255),
    INITIATIONTYPE                   VARCHAR(255),
    INTERVALSTEP                     BIGINT,
    INTERVALTYPE                     VARCHAR(255),
    LOGICALFILENAME                  VARCHAR(255),
    MAXFILESIZE                      BIGINT,
    MAXIMUMRETRIES                   BIGINT,
    MAXNOMESSAGES                    BIGINT,
    MESSAGEFORMAT                    VARCHAR(255),
    MESSAGEPARTNERID                 BIGINT,
    MESSAGESOURCENODE                VARCHAR(255),
    MESSAGETARGETNODE                VARCHAR(255),
    MESSAGETYPE                      VARCHAR(255),
    ORDERBY                          VARCHAR(255),
    PHYSICALFILENAME                 VARCHAR(255),
    PRINCIPALDN                      VARCHAR(255),
    PROCESSEDFILESLOCATION           VARCHAR(1000),
    PSEUDOMESSAGETYPE                VARCHAR(255),
    PURGEFILES                       SMALLINT,
    PUTORTRANSMIT                    VARCHAR(255),
    RCVGINST                         VARCHAR(255),
    RECOVERYMODE                     VARCHAR(255),
    REJECTIONMESSAGEALERTQUEUE       VARCHAR(255),
    REJECTIONMESSAGEFOLDER           VARCHAR(1000),
    REJECTIONQUEUE                   VARCHAR(255),
    RESPONSEQUEUE                    VARCHAR(255),
    RETRYAFTER                       VARCHAR(255),
    SAGID                            BIGINT,
    SENDREMAININGMSGS                VARCHAR(255),
    SERVERREQUESTQUEUE               VARCHAR(255),
    SERVICEID                        BIGINT,
    SERVICETYPE                      VARCHAR(255),
    SNDGINST                         VARCHAR(255),
    SNFQUEUE                         VARCHAR(255),
    SNLUSERID                        BIGINT,
    TEMPFILELOCATION                 VARCHAR(1000),
    TRANSFERPROFILEID                BIGINT,
    TRANSFERPROFILENAME              VARCHAR(255),
    TSTCODE                          VARCHAR(255),
    USEORIGINALFILENAME              VARCHAR(255),
    USERREFERENCE                    VARCHAR(255)
);

CREATE TABLE FINRMAVALIDATIONCATALOG (
    CATEGORY                         BIGINT,
    MESSAGETYPE                      VARCHAR(255),
    REQUIRESAUTHENTICATION           VARCHAR(255),
    SWIFTRMAVALIDATIONCATALOGID      BIGINT
);

CREATE TABLE FORCE_POSTING_CONFIG (
    DIRECTION                        VARCHAR(255),
    ENABLED                          SMALLINT,
    ERRORCODE                        VARCHAR(255),
    FORCE_POSTING_ID                 BIGINT,
    HOSTGROUPID                      BIGINT,
    HOSTID                           VARCHAR(255),
    MESSAGETYPE                      VARCHAR(255)
);

CREATE TABLE HOSTGROUP (
    ARCHIVE                          SMALLINT,
    ARCHIVECONTROL                   INTEGER,
    ARCHIVEOFFSET                    INTEGER,
    ARCHIVETIME                      VARCHAR(255),
    CENTREID                         BIGINT,
    CONTROLLINGHOSTID                VARCHAR(255),
    EODREPORTTYPE                    VARCHAR(255),
    GROUPDESCRIPTION                 VARCHAR(255),
    HOSTGROUPID                      BIGINT,
    PRINTEODREPORTS                  SMALLINT
);

CREATE TABLE HOSTGROUPARCHIVE (
    ARCHIVECONTROLID                 BIGINT,
    ARCHIVERUNTIME                   TIMESTAMP,
    ARCHIVESUCCESS                   BIGINT,
    COMMENTS                         VARCHAR(1000),
    HOSTGROUPID                      BIGINT
);

CREATE TABLE HOSTSYSTEM (
    HOSTGROUPID                      BIGINT,
    HOSTID                           VARCHAR(255),
    HOSTTYPE                         VARCHAR(255)
);

CREATE TABLE HOSTSYSTEMROUTING (
    BIC                              VARCHAR(11),
    CANRECEIVE                       SMALLINT,
    CANSEND                          SMALLINT,
    HOSTID                           VARCHAR(255),
    RECEIVINGDEVICE                  VARCHAR(255),
    SENDINGDEVICE                    VARCHAR(255)
);

CREATE TABLE IBANPLUS (
    COUNTRYNAME                      VARCHAR(255),
    CUSTOMERID                       BIGINT,
    FIELDA                           VARCHAR(255),
    FIELDB                           VARCHAR(255),
    FLAG                             VARCHAR(255),
    IBANBIC                          VARCHAR(11),
    IBANISOCNTRYCODE                 VARCHAR(255),
    IBANNATID                        VARCHAR(255),
    ID                               BIGINT,
    INSTNAME                         VARCHAR(255),
    ISOCOUNTRYCODE                   VARCHAR(255),
    RECORDKEY                        VARCHAR(255),
    ROUTINGBIC                       VARCHAR(11),
    SERVICECNTXT                     VARCHAR(255),
    UPDATEDATE                       VARCHAR(255),
    BIC                              VARCHAR(11)
);

CREATE TABLE IBANPLUSSEC (
    COUNTRYNAME                      VARCHAR(255),
    CUSTOMERID                       BIGINT,
    FIELDA                           VARCHAR(255),
    FIELDB                           VARCHAR(255),
    FLAG                             VARCHAR(255),
    IBANBIC                          VARCHAR(11),
    IBANISOCNTRYCODE                 VARCHAR(255),
    IBANNATID                        VARCHAR(255),
    ID                               BIGINT,
    INSTNAME                         VARCHAR(255),
    ISOCOUNTRYCODE                   VARCHAR(255),
    RECORDKEY                        VARCHAR(255),
    ROUTINGBIC                       VARCHAR(11),
    SERVICECNTXT                     VARCHAR(255),
    UPDATEDATE                       VARCHAR(255),
    BIC                              VARCHAR(11)
);

CREATE TABLE IBANREGISTRY (
    CODE                             VARCHAR(255),
    IBANREGEXP                       VARCHAR(1000),
    IBANSTRUCT                       VARCHAR(255),
    NAME                             VARCHAR(255)
);

CREATE TABLE IBANSTRUCTURE (
    ACCOUNTLEN                       VARCHAR(255),
    ACCOUNTPOS                       VARCHAR(255),
    BANKIDLEN                        VARCHAR(255),
    BANKIDPOS                        VARCHAR(255),
    BRANCHIDLEN                      VARCHAR(255),
    BRANCHIDPOS                      VARCHAR(255),
    FLAG                             VARCHAR(255),
    IBANCHECKLEN                     VARCHAR(255),
    IBANCHECKPOS                     VARCHAR(255),
    IBANCOUNTRY                      VARCHAR(255),
    IBANCOUNTRYLEN                   VARCHAR(255),
    IBANCOUNTRYPOS                   VARCHAR(255),
    IBANNATIDLEN                     VARCHAR(255),
    IBANTOTALLEN                     VARCHAR(255),
    ID                               BIGINT,
    MANCOMMENCEDATE                  VARCHAR(255),
    OPTCOMMENCEDATE                  VARCHAR(255),
    SEPA                             VARCHAR(255),
    TAG                              VARCHAR(255)
);

CREATE TABLE IBANSTRUCTURESEC (
    ACCOUNTLEN                       VARCHAR(255),
    ACCOUNTPOS                       VARCHAR(255),
    BANKIDLEN                        VARCHAR(255),
    BANKIDPOS                        VARCHAR(255),
    BRANCHIDLEN                      VARCHAR(255),
    BRANCHIDPOS                      VARCHAR(255),
    FLAG                             VARCHAR(255),
    IBANCHECKLEN                     VARCHAR(255),
    IBANCHECKPOS                     VARCHAR(255),
    IBANCOUNTRY                      VARCHAR(255),
    IBANCOUNTRYLEN                   VARCHAR(255),
    IBANCOUNTRYPOS                   VARCHAR(255),
    IBANNATIDLEN                     VARCHAR(255),
    IBANTOTALLEN                     VARCHAR(255),
    ID                               BIGINT,
    MANCOMMENCEDATE                  VARCHAR(255),
    OPTCOMMENCEDATE                  VARCHAR(255),
    SEPA                             VARCHAR(255),
    TAG                              VARCHAR(255)
);

CREATE TABLE INCOMINGCOVERMESSAGES (
    MESSAGEID                        BIGINT,
    RELATEDREFERENCE                 VARCHAR(255)
);

CREATE TABLE ISNOSNTRACKER (
    DISPATCHDATE                     TIMESTAMP,
    ID                               BIGINT,
    ISN                              BIGINT,
    LOGICALTERMINAL                  VARCHAR(255),
    OSN                              BIGINT,
    RECEIVERLT                       VARCHAR(255),
    RECEIVERLTSESSION                INTEGER,
    SESSIONNUMBER                    INTEGER
);

-- The DB2 stored procedures FedDatabaseUtil calls on the FED's start-up broadcast: in Derby the Java procedures of the
-- stand-in stubs/db2standin/procedures/FedProcedures (built into target/lib, Derby's classpath)
CREATE PROCEDURE ResetFedSequenceNumbers (IN LOGICALTERMINAL VARCHAR(255), IN ISN INTEGER, IN OSN INTEGER) LANGUAGE JAVA
    PARAMETER STYLE JAVA MODIFIES SQL DATA EXTERNAL NAME 'db2standin.procedures.FedProcedures.resetFedSequenceNumbers';
CREATE PROCEDURE UpdateFedVDate (IN LOGICALTERMINAL VARCHAR(255), IN VDATE TIMESTAMP) LANGUAGE JAVA
    PARAMETER STYLE JAVA MODIFIES SQL DATA EXTERNAL NAME 'db2standin.procedures.FedProcedures.updateFedVDate';

CREATE TABLE JOB_OWNER (
    EXPIRETIME                       TIMESTAMP,
    JOB_TYPE                         VARCHAR(255) NOT NULL,
    OWNER                            VARCHAR(255),
    STATUS                           VARCHAR(255),
    TARGET                           VARCHAR(255) NOT NULL,
    PRIMARY KEY (JOB_TYPE, TARGET)
);

CREATE TABLE JOB_OWNER_STATE (
    HEARTBEATTIME                    TIMESTAMP,
    OWNER                            VARCHAR(255),
    STATUS                           VARCHAR(255)
);

CREATE TABLE LAUKEYS (
    BUSINESSENTITY                   VARCHAR(255),
    DESTINATIONADDRESS               VARCHAR(255),
    DIRECTION                        VARCHAR(255),
    EXTERNALMESSAGETYPE              VARCHAR(255),
    HOSTID                           VARCHAR(255),
    LAUKEY1                          VARCHAR(255),
    LAUKEY2                          VARCHAR(255),
    LAUREFERENCE                     VARCHAR(255),
    NETWORK                          VARCHAR(255),
    SENDERADDRESS                    VARCHAR(255)
);

CREATE TABLE LIMITS_LIVE (
    ROLEID                           BIGINT,
    USERID                           VARCHAR(255),
    ACTIONNAME                       VARCHAR(255),
    QUEUENAME                        VARCHAR(255),
    AUTHORISATIONLIMIT               DECIMAL(25,5),
    AUTHORISATIONCURRENCY            VARCHAR(3),
    UNLIMITED                        VARCHAR(255)
);

CREATE TABLE LIMITS_WORK (
    ROLEID                           BIGINT,
    USERID                           VARCHAR(255),
    ACTIONNAME                       VARCHAR(255),
    QUEUENAME                        VARCHAR(255),
    AUTHORISATIONLIMIT               DECIMAL(25,5),
    AUTHORISATIONCURRENCY            VARCHAR(3),
    UNLIMITED                        VARCHAR(255)
);

CREATE TABLE LOCALBANKCODE (
    BANKCODE                         VARCHAR(255),
    BIC                              VARCHAR(11),
    CUSTOMERID                       BIGINT,
    SCHEMECODE                       VARCHAR(255),
    LBCID                            BIGINT,
    COUNTRYCODE                      VARCHAR(255),
    HOSTID                           VARCHAR(255),
    BRANCHNAME                       VARCHAR(255),
    NETWORK                          VARCHAR(255),
    BANKNAME                         VARCHAR(255),
    ADDRESS1                         VARCHAR(255),
    ADDRESS2                         VARCHAR(255),
    ADDRESS3                         VARCHAR(255),
    STATUSINDICATOR                  VARCHAR(255),
    CLEARINGINDICATOR                VARCHAR(255),
    REGIONALINDICATOR                VARCHAR(255)
);

CREATE TABLE LOCALBANKCODETEMP (
    ADDRESS1                         VARCHAR(255),
    ADDRESS2                         VARCHAR(255),
    ADDRESS3                         VARCHAR(255),
    BANKCODE                         VARCHAR(255),
    BANKNAME                         VARCHAR(255),
    BIC                              VARCHAR(11),
    BRANCHNAME                       VARCHAR(255),
    CLEARINGINDICATOR                VARCHAR(255),
    COUNTRYCODE                      VARCHAR(255),
    HOSTID                           VARCHAR(255),
    NETWORK                          VARCHAR(255),
    REGIONALINDICATOR                VARCHAR(255),
    SCHEMECODE                       VARCHAR(255),
    STATUSINDICATOR                  VARCHAR(255),
    LBCID                            BIGINT
);

CREATE TABLE LOCAL_INSTRUMENT_TYPE (
    CODE                             VARCHAR(255),
    CSM_NAME                         VARCHAR(255),
    DESCRIPTION                      VARCHAR(1000),
    ID                               BIGINT,
    MESSAGE_TYPE                     VARCHAR(255)
);

CREATE TABLE LOWHIGHPAYMENTAMOUNTS (
    BUSINESSENTITY                   VARCHAR(255),
    HOSTID                           VARCHAR(255),
    ID                               BIGINT,
    LIMITAMOUNT                      DECIMAL(25,5),
    LIMITTYPE                        VARCHAR(255),
    LOCALINSTRUMENTTYPE              VARCHAR(255),
    MESSAGETYPE                      VARCHAR(255),
    NETWORK                          VARCHAR(255),
    CURRENCY                         VARCHAR(3)
);

CREATE TABLE MANDATE (
    AUTHORISER_ID                    VARCHAR(255),
    BATCHFILEID                      BIGINT,
    BATCHMESSAGESTATUS               VARCHAR(255),
    BATCHMSGID                       VARCHAR(255),
    COLLECTION_AMOUNT                DECIMAL(25,5),
    COLLECTION_AMOUNT_INDICATOR      VARCHAR(255),
    COLLECTION_FREQUENCY             VARCHAR(255),
    COLLECTION_FREQUENCY_INDICATOR   VARCHAR(255),
    COLLECTION_LENIENCY              INTEGER,
    CREDITOR_ACCOUNT                 VARCHAR(255),
    CREDITOR_ACCOUNT_NAME            VARCHAR(255),
    CREDITOR_BANK_IDENTIFIER         VARCHAR(255),
    CREDITOR_BANK_NAME               VARCHAR(255),
    CREDITOR_NAME                    VARCHAR(255),
    DATAFIELDS                       CLOB,
    DEBTOR_ACCOUNT                   VARCHAR(255),
    DEBTOR_ACCOUNT_NAME              VARCHAR(255),
    DEBTOR_BANK_IDENTIFIER           VARCHAR(255),
    DEBTOR_BANK_NAME                 VARCHAR(255),
    DEBTOR_NAME                      VARCHAR(255),
    DIRECT_DEBIT_SCHEME              VARCHAR(255),
    EXTERNAL_MESSAGE_TYPE            VARCHAR(255),
    FINAL_COLLECTION_DATE            TIMESTAMP,
    FINAL_PAYMENT_AMOUNT             DECIMAL(25,5),
    FIRST_COLLECTION_DATE            TIMESTAMP,
    FIRST_PAYMENT_AMOUNT             DECIMAL(25,5),
    HOSTGROUPID                      BIGINT,
    HOST_ID                          VARCHAR(255),
    LAST_COLLECTION_DATE             TIMESTAMP,
    MANDATE_GROUP_ID                 BIGINT,
    MANDATE_ID                       VARCHAR(255),
    MANDATE_NAME                     VARCHAR(255),
    MANDATE_REF_ID                   BIGINT,
    MANDATE_STATUS                   VARCHAR(255),
    MANDATE_TYPE                     VARCHAR(255),
    MAXIMUM_AMOUNT                   DECIMAL(25,5),
    MERIDIAN_MESSAGE_TYPE            VARCHAR(255),
    MIGRATION_STATUS                 VARCHAR(255),
    NEXT_COLLECTION_DATE             TIMESTAMP,
    NWDOFFSET                        INTEGER,
    PARENT_MANDATE_REF_ID            BIGINT,
    QUEUE                            VARCHAR(255),
    REASON_FOR_STATUS                VARCHAR(1000),
    RELATED_DATE                     TIMESTAMP,
    REQUEST_TYPE                     VARCHAR(255),
    SYSTEM_ARRIVAL_TIME              TIMESTAMP,
    VALID_FROM                       TIMESTAMP,
    VALID_TO                         TIMESTAMP,
    CURRENCY                         VARCHAR(3),
    LOCAL_INSTRUMENT_TYPE            VARCHAR(255)
);

CREATE TABLE MANDATEGROUP (
    DESCRIPTION                      VARCHAR(1000),
    HOSTGROUPID                      BIGINT,
    MANDATEGROUPID                   BIGINT,
    MANDATEGROUPNAME                 VARCHAR(255)
);

CREATE TABLE MANDATE_AUDITS (
    ACTION_DATE_TIME                 TIMESTAMP,
    AUDIT_NARRATIVE                  VARCHAR(1000),
    AUTHENTICATION_KEY               VARCHAR(255),
    ID                               BIGINT,
    MANDATE_REF_ID                   BIGINT,
    MERIDIAN_MESSAGE_TYPE            VARCHAR(255),
    MESSAGE_IMAGE                    CLOB,
    QUEUE                            VARCHAR(255),
    USER_ID                          VARCHAR(255)
);

CREATE TABLE MANDATE_COLLECTION_HISTORY (
    AMOUNT                           DECIMAL(25,5),
    ARCHIVED                         SMALLINT,
    COLLECTION_DATE                  VARCHAR(255),
    ID                               BIGINT,
    MANDATE_REF_ID                   BIGINT,
    MESSAGE_ID                       BIGINT,
    REQUEST_FOR_COLLECTION           VARCHAR(32672),
    STATUS                           VARCHAR(255),
    SYSTEM_ARRIVAL_TIME              TIMESTAMP,
    CURRENCY                         VARCHAR(3)
);

CREATE TABLE MANDATE_ENRICHMENT_CONFIG (
    AMENDMENT_CLASS                  VARCHAR(255),
    CANCELLATION_CLASS               VARCHAR(255),
    CSM_NAME                         VARCHAR(255),
    CUSTOM_CLASS                     VARCHAR(255),
    ID                               BIGINT,
    INITIATION_CLASS                 VARCHAR(255)
);

CREATE TABLE MANDATE_EXCHANGE (
    CSM_NAME                         VARCHAR(255),
    DATAFIELDS                       CLOB,
    EXCHANGESTATUS                   VARCHAR(255),
    HOSTGROUPID                      BIGINT,
    HOSTID                           VARCHAR(255),
    ID                               BIGINT,
    MANDATE_ID                       VARCHAR(255),
    MANDATE_REF_ID                   BIGINT,
    MERIDIANMESSAGETYPE              VARCHAR(255)
);

CREATE TABLE MARKETCENTRE (
    CENTREID                         BIGINT,
    CENTRENAME                       VARCHAR(255),
    CUSTOMERID                       BIGINT,
    ISOCURRENCYCODE                  VARCHAR(3),
    TIMEZONE                         VARCHAR(255),
    WORKINGDAYS                      VARCHAR(255)
);

CREATE TABLE MARKETCENTRENONWORKINGDAY (
    CENTREID                         BIGINT,
    NONWORKINGDAY                    VARCHAR(255)
);

CREATE TABLE MERIDIANERRORS (
    ACKNOWLEDGEDBY                   VARCHAR(255),
    ACKNOWLEDGEDDATETIME             TIMESTAMP,
    CUSTOMERID                       BIGINT DEFAULT 1,
    ERRORKEY                         VARCHAR(255),
    EVENTDATE                        VARCHAR(255),
    EVENTTIME                        VARCHAR(255),
    MESSAGETEXT                      VARCHAR(4000),
    MESSAGETYPE                      VARCHAR(255),
    REASON                           VARCHAR(1000)
);

CREATE TABLE MESSAGELOCK (
    LOCKDATETIME                     TIMESTAMP,
    MESSAGEID                        BIGINT,
    SESSIONID                        VARCHAR(255),
    USERID                           VARCHAR(255)
);

CREATE TABLE MESSAGENOTES (
    AUTHENTICATIONKEY                VARCHAR(255),
    CUSTOMERID                       BIGINT,
    MESSAGEID                        BIGINT,
    NOTEDATETIME                     TIMESTAMP,
    NOTEKEY                          BIGINT,
    NOTENARRATIVE                    VARCHAR(4000),
    USERID                           VARCHAR(255)
);

CREATE TABLE MESSAGES (
    ACTIONDATETIME                   TIMESTAMP,
    AMOUNT                           DECIMAL(25,5),
    AUDITKEY                         BIGINT,
    AUTHORISERID                     VARCHAR(255),
    BATCHFILEID                      BIGINT,
    BATCHMESSAGESTATUS               VARCHAR(255),
    BATCHMSGID                       VARCHAR(255),
    BOOKINGINDICATOR                 VARCHAR(255),
    BUSINESSENTITY                   VARCHAR(255),
    CANCEL                           VARCHAR(255),
    COVERSTATUS                      VARCHAR(255),
    CURRENCYCODE                     VARCHAR(3),
    CUSTOMERID                       BIGINT,
    DATAFIELDS                       CLOB,
    DATETORELEASE                    TIMESTAMP,
    DENYAUTOUPDATEDATETORELEASE      VARCHAR(255),
    DESTINATIONADDRESS               VARCHAR(255),
    DIRECTION                        VARCHAR(255),
    EXTERNALMESSAGETYPE              VARCHAR(255),
    FEEDBACKTRANSACTIONID            VARCHAR(255),
    HOSTID                           VARCHAR(255),
    HOSTREFERENCE                    VARCHAR(255),
    HOSTTYPE                         VARCHAR(255),
    INTERNALREFERENCE                VARCHAR(255),
    INTRANSIT                        VARCHAR(255),
    LASTMODIFIED                     TIMESTAMP,
    LINEOFBUSINESS                   VARCHAR(255),
    LOCALINSTRUMENTTYPE              VARCHAR(255),
    MANDATEREFID                     BIGINT,
    MERIDIANMESSAGETYPE              VARCHAR(255),
    MESSAGEID                        BIGINT,
    MESSAGESEQUENCEID                BIGINT,
    MESSAGESTATUS                    VARCHAR(255),
    NETWORK                          VARCHAR(255),
    NETWORKDEPENDENTFORMAT           CLOB,
    NETWORKEXCHANGETIME              TIMESTAMP,
    NOSTROACCOUNT                    VARCHAR(255),
    NOTES                            VARCHAR(255),
    ORIGINALBATCHMSGID               VARCHAR(255),
    ORIGINALTRANSACTIONID            VARCHAR(255),
    QUEUE                            VARCHAR(255),
    RESENDCOUNT                      INTEGER,
    SENDERADDRESS                    VARCHAR(255),
    SEPAPAYMENTMESSAGEID             BIGINT,
    SEPARETURNMESSAGEID              BIGINT,
    SYSTEMARRIVALTIME                TIMESTAMP,
    TRANSACTIONID                    VARCHAR(255),
    TRANSACTIONREFERENCE             VARCHAR(255),
    TRANSFERID                       BIGINT,
    TRNO                             VARCHAR(255),
    UNDERLYINGMESSAGE                VARCHAR(255),
    VALUEDATE                        VARCHAR(255),
    ONUS                             VARCHAR(255),
    COUNTERPARTYSHORTNAME            VARCHAR(255),
    NETMESSAGEID                     BIGINT,
    INTERNALMESSAGETYPE              VARCHAR(255),
    FILEID                           VARCHAR(255),
    MULTIPLEMESSAGEMATCHKEY          VARCHAR(255),
    MULTIPLEMESSAGESTATUS            VARCHAR(255),
    BOOKINGACTION                    VARCHAR(255),
    DESTINATIONDN                    VARCHAR(255),
    PAYMENTSUBTYPE                   VARCHAR(255),
    PRIORITY                         VARCHAR(255),
    DEALREFERENCE                    VARCHAR(255),
    STATUS                           VARCHAR(255),
    CREATIONSERVERDATETIME           VARCHAR(255),
    BROKERSTATUS                     VARCHAR(255),
    COUNTERPARTYSTATUS               VARCHAR(255),
    ELECTRONICBROKERID               VARCHAR(255),
    SEPACANCELLATIONMESSAGEID        BIGINT,
    POSSIBLEDUPLICATE                VARCHAR(255),
    PAYMENTPRIORITY                  VARCHAR(255),
    MT362FIRSTINCHAIN                VARCHAR(255),
    MT362SUPERSEDING                 VARCHAR(255),
    EVENTDATE                        VARCHAR(255),
    SESSIONNUMBER                    VARCHAR(255),
    ISNOSNSEQUENCE                   VARCHAR(255),
    HOSTREFDATE                      VARCHAR(255),
    HOSTREFDESCRIPTION               VARCHAR(255),
    PAYMENTCUSTOMER                  VARCHAR(255),
    CANONICALPAYMENTID               BIGINT,
    ACCOUNTNUMBER                    VARCHAR(255),
    ACCOUNTBIC                       VARCHAR(11),
    MYKEY                            VARCHAR(255),
    LICENSESTATUS                    VARCHAR(255),
    LICENSEINFO                      VARCHAR(1000),
    SWIFTNETSERVICE                  VARCHAR(255)
);
CREATE INDEX MESSAGES_MESSAGEID ON MESSAGES (MESSAGEID);

CREATE TABLE MESSAGE_ENRICHMENT_CONFIG (
    CANCELLATION_CLASS               VARCHAR(255),
    CSM_NAME                         VARCHAR(255),
    DIRECT_DEBIT_CLASS               VARCHAR(255),
    NEGATIVE_RESOLUTION_CLASS        VARCHAR(255),
    PAYMENT_CLASS                    VARCHAR(255),
    POSITIVE_RESOLUTION_CLASS        VARCHAR(255),
    REJECT_CLASS                     VARCHAR(255),
    RETURN_CLASS                     VARCHAR(255),
    REVERSAL_CLASS                   VARCHAR(255)
);

CREATE TABLE NAME_SPACE_MAPPING (
    EXTERNAL_NAMESPACE               VARCHAR(255),
    ID                               BIGINT,
    INTERNAL_NAMESPACE               VARCHAR(255),
    MESSAGETYPE                      VARCHAR(255)
);

CREATE TABLE OUTCOME (
    OUTCOMEHEADER                    VARCHAR(255),
    OUTCOMEID                        INTEGER,
    OUTCOMENAME                      VARCHAR(255),
    OUTCOMEROUTING                   VARCHAR(255)
);

CREATE TABLE PARTIES (
    ADDRESSDETAILS1                  VARCHAR(255),
    ADDRESSDETAILS2                  VARCHAR(255),
    ADDRESSDETAILS3                  VARCHAR(255),
    ADDRESSDETAILS4                  VARCHAR(255),
    BIC                              VARCHAR(11),
    ISCOUNTERPARTY                   VARCHAR(255),
    ISFINANCIALINSTITUTION           VARCHAR(255),
    PARTYID                          BIGINT,
    PARTYSHORTNAME                   VARCHAR(255),
    PARTYEXTERNALREF                 VARCHAR(255)
);

CREATE TABLE PAYMENTPRIORITY (
    AMOUNT                           DECIMAL(25,5),
    CURRENCY                         VARCHAR(255),
    CUSTOMERID                       BIGINT,
    HOSTGROUPID                      BIGINT,
    HOSTID                           VARCHAR(255),
    ID                               BIGINT,
    MESSAGETYPE                      VARCHAR(255),
    ORDERINGCUSTOMER                 VARCHAR(255),
    PRIORITY                         VARCHAR(255),
    QUEUE                            VARCHAR(255),
    SETTLEMENTAGENT                  VARCHAR(255)
);

CREATE TABLE PAYMENTRELEASE (
    ALERTINTERVALTIME                INTEGER,
    AMOUNT                           DECIMAL(25,5),
    BUSINESSCATEGORY                 VARCHAR(255),
    COLLECTION_FREQUENCY_TYPE        VARCHAR(255),
    CUSTOMERID                       BIGINT,
    CUTOFFTIME                       VARCHAR(255),
    CUTOFFTIMEALERTOFFSET            BIGINT,
    DESTINATIONADDRESS               VARCHAR(255),
    DIRECTION                        VARCHAR(255),
    FORWARDDAYS                      INTEGER,
    HOSTGROUPID                      BIGINT,
    HOSTID                           VARCHAR(255),
    ID                               BIGINT,
    LOCAL_INSTRUMENT_CODE            VARCHAR(255),
    MESSAGETYPE                      VARCHAR(255),
    MIN_NOTICEDAYS                   INTEGER,
    NETWORK                          VARCHAR(255),
    NOTICEDAYS                       INTEGER,
    NUMBEROFALERTS                   INTEGER,
    OFFSETCUTOFFTIME                 SMALLINT,
    RELEASETIME                      VARCHAR(255),
    TRANSACTIONTYPE                  VARCHAR(255),
    CURRENCY                         VARCHAR(3)
);

CREATE TABLE PAYMENTSUBTYPE (
    DESCRIPTION                      VARCHAR(1000),
    PAYMENTSUBTYPECODE               VARCHAR(255),
    PAYMENTSUBTYPEID                 BIGINT
);

CREATE TABLE PERMISSION (
    ACTIVITYNAME                     VARCHAR(255),
    PERMISSIONID                     BIGINT,
    RESOURCEID                       BIGINT,
    CUSTOMERID                       BIGINT,
    APPLICATIONID                    BIGINT
);

CREATE TABLE POSTING_CONFIGURATION (
    CSM                              VARCHAR(255),
    DIRECTION                        VARCHAR(255),
    HOSTGROUPID                      BIGINT,
    HOSTID                           VARCHAR(255),
    MESSAGETYPE                      VARCHAR(255),
    POSTING_METHOD                   VARCHAR(255),
    POST_CONFIG_NAME                 VARCHAR(255)
);

CREATE TABLE PUBLISHHISTORY (
    LASTPUBLISHEDMESSAGEDATE         TIMESTAMP,
    LICENSETYPE                      VARCHAR(255),
    PUBLISHID                        BIGINT,
    VOLUMECOUNT                      BIGINT
);

CREATE TABLE QUERYDEFINITIONS (
    ALERTCOUNT                       INTEGER,
    ALERTMINTIME                     TIME,
    AUTOCOUNT                        SMALLINT,
    CATEGORY                         VARCHAR(255),
    CUSTOMERID                       BIGINT,
    GROUPID                          BIGINT,
    NAME                             VARCHAR(255),
    ORDERBY                          VARCHAR(255),
    QUERYCRITERIA                    VARCHAR(4000),
    QUERYID                          BIGINT,
    ROLEID                           BIGINT,
    USERNAME                         VARCHAR(255)
);

CREATE TABLE QUEUE_ACTION_RETRY_CONFIG (
    RETRY_NODE                       VARCHAR(255),
    SOURCE_NODE                      VARCHAR(255)
);

CREATE TABLE REPORT (
    ARCHIVEREPORT                    SMALLINT,
    CUSTOMERID                       BIGINT,
    DESCRIPTION                      VARCHAR(1000),
    FORMAT                           VARCHAR(255),
    HOSTGROUPID                      BIGINT,
    PATH                             VARCHAR(1000),
    REPORTGROUPID                    BIGINT,
    REPORTID                         BIGINT,
    REPORTNAME                       VARCHAR(255),
    RESOURCENAME                     VARCHAR(255),
    SAVEREPORT                       SMALLINT,
    USEDEFAULTS                      SMALLINT,
    USERNAME                         VARCHAR(255)
);

CREATE TABLE REPORTGROUP (
    DESCRIPTION                      VARCHAR(1000),
    HOSTGROUPID                      BIGINT,
    REPORTGROUPID                    BIGINT,
    REPORTGROUPNAME                  VARCHAR(255)
);

CREATE TABLE REPORTPARAM (
    PARAMNAME                        VARCHAR(255),
    PARAMTYPE                        VARCHAR(255),
    PARAMVALUE                       VARCHAR(255),
    REPORTID                         BIGINT
);

CREATE TABLE REPOSITORYACTION (
    ACTIONNAME                       VARCHAR(255),
    CUSTOMACTION                     SMALLINT,
    CUSTOMERID                       BIGINT,
    FILTERDESCRIPTION                VARCHAR(1000),
    MESSAGENOTE                      SMALLINT,
    NARRATIVETEXT                    VARCHAR(1000),
    REGULAREXPRESSION                VARCHAR(1000),
    CONFIRMACTION                    SMALLINT,
    DISABLEBULKRELEASE               SMALLINT
);

CREATE TABLE REPOSITORYCUSTOMQUEUEACTION (
    CUSTOMACTION                     VARCHAR(255),
    CUSTOMACTIONDESCRIPTION          VARCHAR(255),
    CUSTOMACTIONFUNCTION             VARCHAR(255),
    CUSTOMACTIONID                   BIGINT,
    CUSTOMACTIONOPERATOR             VARCHAR(255),
    CUSTOMACTIONVALUE                VARCHAR(255),
    NOACTIONNARRATIVE                VARCHAR(1000),
    SETNAME                          VARCHAR(255),
    SETNAMEDESCRIPTION               VARCHAR(255)
);

CREATE TABLE REPOSITORYQUEUEACTION (
    ACTIONCOUNT                      INTEGER,
    ACTIONNAME                       VARCHAR(255),
    APPLICATIONNAME                  VARCHAR(255),
    AUTHENTICATEACTION               SMALLINT,
    CUSTOMERID                       BIGINT,
    LIMITBASEDACTION                 VARCHAR(255),
    QUEUENAME                        VARCHAR(255)
);

CREATE TABLE RESOURCES (
    RESOURCEID                       BIGINT,
    RESOURCENAME                     VARCHAR(255),
    CUSTOMERID                       BIGINT,
    APPLICATIONID                    BIGINT
);

CREATE TABLE RMACATALOG (
    CREATIONDATETIME                 TIMESTAMP,
    CUSTOMERID                       BIGINT,
    FILEDESC                         VARCHAR(255),
    ID                               BIGINT,
    LOCALAUTHENTICATIONALGO          VARCHAR(255),
    LOCALAUTHENTICATIONVALUE         VARCHAR(255)
);

CREATE TABLE RMACATALOGRECORD (
    CORRESPONDENTBIC                 VARCHAR(11),
    CREATIONDATETIME                 TIMESTAMP,
    ID                               BIGINT,
    ISSUEDDATETIME                   TIMESTAMP,
    ISSUERBIC                        VARCHAR(11),
    RMACATALOGID                     BIGINT,
    RMASERVICEID                     BIGINT,
    RMASTATUS                        VARCHAR(255),
    TYPE                             VARCHAR(255),
    VALIDFROMDATE                    TIMESTAMP,
    VALIDTILLDATE                    TIMESTAMP
);

CREATE TABLE RMAFINSERVICEPERMISSION (
    CATEGORY                         VARCHAR(255),
    ID                               BIGINT,
    MESSAGETYPE                      VARCHAR(255),
    PERMISSIONTYPE                   VARCHAR(255),
    RMACATALOGRECORDID               BIGINT
);

CREATE TABLE RMASERVICE (
    ID                               BIGINT,
    RMACATALOGID                     BIGINT,
    SERVICENAME                      VARCHAR(255)
);

CREATE TABLE ROLETABLE_LIVE (
    CUSTOMERID                       BIGINT,
    ROLEID                           BIGINT,
    ROLENAME                         VARCHAR(255),
    APPLICATIONID                    BIGINT,
    SYSTEM                           SMALLINT,
    DESCRIPTION                      VARCHAR(1000),
    ALERTMETHOD                      VARCHAR(255),
    ACTION                           VARCHAR(255),
    ACTIONUSER                       VARCHAR(255)
);

CREATE TABLE ROLETABLE_WORK (
    CUSTOMERID                       BIGINT,
    ROLEID                           BIGINT,
    ROLENAME                         VARCHAR(255),
    APPLICATIONID                    BIGINT,
    SYSTEM                           SMALLINT,
    DESCRIPTION                      VARCHAR(1000),
    ALERTMETHOD                      VARCHAR(255),
    ACTION                           VARCHAR(255),
    ACTIONUSER                       VARCHAR(255)
);

CREATE TABLE ROUTINGRULE (
    AMOUNT                           DECIMAL(25,5),
    BUSINESSENTITY                   VARCHAR(255),
    CURRENCYCODE                     VARCHAR(3),
    DESTINATIONADDRESS               VARCHAR(255),
    DIRECTION                        VARCHAR(255),
    HOSTID                           VARCHAR(255),
    LINEOFBUSINESS                   VARCHAR(255),
    MESSAGEFORMAT                    VARCHAR(255),
    MESSAGETYPE                      VARCHAR(255),
    NETWORK                          VARCHAR(255),
    PRIORITY                         VARCHAR(255),
    QUEUE                            VARCHAR(255),
    REDBUTTONENTRY                   VARCHAR(255),
    RULECRITERIAID                   VARCHAR(255),
    RULECRITERIANAME                 VARCHAR(1000),
    RULEDESCRIPTION                  VARCHAR(1000),
    RULEID                           BIGINT,
    RULENAME                         VARCHAR(255),
    RULESTATUS                       VARCHAR(255),
    SENDERADDRESS                    VARCHAR(255),
    TRN                              VARCHAR(255)
);

CREATE TABLE ROUTINGRULECRITERIA (
    REDBUTTONENTRY                   VARCHAR(255),
    RULECRITERIAID                   VARCHAR(255),
    RULENAME                         VARCHAR(255)
);

CREATE TABLE RULECRITERIA (
    RULECRITERIAID                   VARCHAR(255),
    RULENAME                         VARCHAR(255)
);

CREATE TABLE RULES (
    CRITERIAID                       INTEGER,
    OUTCOMEID                        INTEGER,
    RULEDESCRIPTION                  VARCHAR(1000),
    RULEID                           INTEGER,
    RULEPRIORITY                     INTEGER,
    RULESTATUS                       VARCHAR(255),
    TYPEID                           INTEGER
);

CREATE TABLE SAGDEFINITION (
    CLIENTREQUESTCONNECTION          VARCHAR(255),
    CLIENTREQUESTQUEUE               VARCHAR(255),
    CUSTOMERID                       BIGINT,
    REMOTEFILEHANDLER                VARCHAR(255),
    SAGID                            BIGINT,
    SAGNAME                          VARCHAR(255),
    SERVERRESPONSECONNECTION         VARCHAR(255),
    SERVERRESPONSEQUEUE              VARCHAR(255)
);

CREATE TABLE SAGMESSAGEPARTNER (
    CLIENTREPLYTOQUEUENAME           VARCHAR(255),
    MESSAGEPARTNERID                 BIGINT,
    MESSAGEPARTNERNAME               VARCHAR(255),
    REPLYTOQUEUEMANAGER              VARCHAR(255),
    SAGID                            BIGINT,
    SERVERREPLYTOQUEUENAME           VARCHAR(255)
);

CREATE TABLE SAGMQCONFIGURATION (
    QUEUEALIAS                       VARCHAR(255),
    QUEUECONNECTION                  VARCHAR(255),
    QUEUENAME                        VARCHAR(255),
    SAGID                            BIGINT
);

CREATE TABLE SCHEDULE (
    CUSTOMERID                       BIGINT,
    DAYOFMONTH                       VARCHAR(255),
    DAYOFWEEK                        VARCHAR(255),
    EFFECTIVEFROMDATE                VARCHAR(255),
    EFFECTIVEFROMTIME                VARCHAR(255),
    "HOUR"                           VARCHAR(255),
    LASTRUNDATE                      TIMESTAMP,
    "MINUTE"                         VARCHAR(255),
    MONTH                            VARCHAR(255),
    PARAMETERS                       VARCHAR(1000),
    PERIODHOURS                      INTEGER,
    PERIODMINUTES                    INTEGER,
    SCHEDULEID                       BIGINT,
    TASKNAME                         VARCHAR(255),
    TRANSFERPROFILEID                BIGINT,
    WORKINGDAYSONLY                  SMALLINT,
    TASK                             VARCHAR(255),
    NEXTRUNDATE                      TIMESTAMP,
    PAUSE                            VARCHAR(255)
);

CREATE TABLE SECURITYAUDITS (
    AUTHORISED                       SMALLINT,
    AUTHORISERID                     VARCHAR(255),
    AUTHORISETIME                    TIMESTAMP,
    USERID                           VARCHAR(255),
    CUSTOMERID                       BIGINT,
    APPLICATIONID                    BIGINT,
    AUDITTIME                        TIMESTAMP,
    AUDITDESCRIPTION                 VARCHAR(4000),
    RESOURCECRITERIA                 VARCHAR(4000),
    TARG_USER                        VARCHAR(255)
);

-- The DB2 stored procedure SecurityDA calls when security changes are authorised or rejected: in Derby the Java procedure
-- of the stand-in stubs/db2standin/procedures/SecurityProcedures (built into target/lib, Derby's classpath)
CREATE PROCEDURE MIGRATESECURITYDATA (IN P_AUTHORISERID VARCHAR(255), IN P_MIGRATE NUMERIC(1), IN P_CUSTOMERID NUMERIC(19),
    OUT P_RESULT VARCHAR(4000)) LANGUAGE JAVA PARAMETER STYLE JAVA MODIFIES SQL DATA
    EXTERNAL NAME 'db2standin.procedures.SecurityProcedures.migrateSecurityData';

CREATE TABLE SECURITYTABLE_LIVE (
    ROLEID                           BIGINT,
    USERID                           VARCHAR(255),
    PERMISSIONID                     BIGINT,
    RESOURCECRITERIA                 VARCHAR(4000),
    ACTION                           VARCHAR(255),
    ACTIONUSER                       VARCHAR(255)
);

CREATE TABLE SECURITYTABLE_WORK (
    ROLEID                           BIGINT,
    USERID                           VARCHAR(255),
    PERMISSIONID                     BIGINT,
    RESOURCECRITERIA                 VARCHAR(4000),
    ACTION                           VARCHAR(255),
    ACTIONUSER                       VARCHAR(255)
);

CREATE TABLE SEPABULKIDS (
    BULKID                           VARCHAR(255),
    MESSAGETYPE                      VARCHAR(255),
    TRANSFERID                       BIGINT,
    VALUEDATE                        VARCHAR(255)
);

CREATE TABLE SEPA_BANK_DIRECTORY (
    ADHERENCE_BIC                    VARCHAR(11),
    ADHERENCE_START_DATE             VARCHAR(255),
    ADHERENCE_STOP_DATE              VARCHAR(255),
    AOS                              VARCHAR(255),
    BIC                              VARCHAR(11),
    CITY                             VARCHAR(255),
    CUSTOMERID                       VARCHAR(255),
    FIELD_A                          VARCHAR(255),
    FIELD_B                          VARCHAR(255),
    ID                               BIGINT,
    INSTITUTION_NAME                 VARCHAR(255),
    INTERMEDIARY_INSTITUTION_BIC     VARCHAR(11),
    ISO_COUNTRY_CODE                 VARCHAR(255),
    MODIFICATION_FLAG                VARCHAR(255),
    PAYMENT_CHANNEL_ID               VARCHAR(255),
    PREFERRED_CHANNEL_FLAG           VARCHAR(255),
    REACHABILITY                     VARCHAR(255),
    RECORD_KEY                       VARCHAR(255),
    SCHEME                           VARCHAR(255),
    START_DATE                       VARCHAR(255),
    STOP_DATE                        VARCHAR(255),
    BRANCHBIC                        VARCHAR(11),
    BRANCHINFO                       VARCHAR(255)
);

CREATE TABLE SEPA_BANK_DIRECTORY_SEC (
    ADHERENCE_BIC                    VARCHAR(11),
    ADHERENCE_START_DATE             VARCHAR(255),
    ADHERENCE_STOP_DATE              VARCHAR(255),
    AOS                              VARCHAR(255),
    BIC                              VARCHAR(11),
    CITY                             VARCHAR(255),
    CUSTOMERID                       VARCHAR(255),
    FIELD_A                          VARCHAR(255),
    FIELD_B                          VARCHAR(255),
    ID                               BIGINT,
    INSTITUTION_NAME                 VARCHAR(255),
    INTERMEDIARY_INSTITUTION_BIC     VARCHAR(11),
    ISO_COUNTRY_CODE                 VARCHAR(255),
    MODIFICATION_FLAG                VARCHAR(255),
    PAYMENT_CHANNEL_ID               VARCHAR(255),
    PREFERRED_CHANNEL_FLAG           VARCHAR(255),
    REACHABILITY                     VARCHAR(255),
    RECORD_KEY                       VARCHAR(255),
    SCHEME                           VARCHAR(255),
    START_DATE                       VARCHAR(255),
    STOP_DATE                        VARCHAR(255),
    BRANCHBIC                        VARCHAR(11),
    BRANCHINFO                       VARCHAR(255)
);

CREATE TABLE SERVICETYPE_COMMAND_MAPPING (
    INITIATOR_COMMAND                VARCHAR(255),
    SERVICE_TYPE                     VARCHAR(255)
);

CREATE TABLE SETTLEMENTACCOUNT (
    BALANCEAMOUNT                    DECIMAL(25,5),
    CREDITAMOUNT                     DECIMAL(25,5),
    DEBITAMOUNT                      DECIMAL(25,5),
    ID                               BIGINT,
    RESERVEAMOUNT                    DECIMAL(25,5),
    SETTLEMENTACCOUNTDESCRIPTION     VARCHAR(1000),
    SETTLEMENTACCOUNTID              VARCHAR(255),
    SETTLEMENTACCOUNTNUMBER          VARCHAR(255),
    CURRENCY                         VARCHAR(3)
);

CREATE TABLE SHADOWACCOUNTS (
    ACCOUNTNUMBER                    VARCHAR(255),
    ACTUALBALANCE                    DECIMAL(25,5),
    HOLDERNAME                       VARCHAR(255),
    HOLDINGBANKBIC                   VARCHAR(11),
    HOSTID                           VARCHAR(255),
    ID                               BIGINT,
    LOWERTHRESHOLD                   DECIMAL(25,5),
    QUERYID                          BIGINT,
    SHADOWBALANCE                    DECIMAL(25,5),
    UPDATEDATETIME                   TIMESTAMP,
    CURRENCY                         VARCHAR(3)
);

CREATE TABLE SINGLESIGNON (
    EXTERNALACCESS                   SMALLINT,
    ID                               BIGINT,
    PASSWORD                         VARCHAR(255),
    USERNAME                         VARCHAR(255),
    UUID                             VARCHAR(255)
);

CREATE TABLE SNLUSER (
    ENCRYPTIONREQUIRED               SMALLINT,
    NONREPUDIATIONREQUIRED           SMALLINT,
    PASSWORD                         VARCHAR(255),
    SAGID                            BIGINT,
    SAGUSER                          SMALLINT,
    SIGNREQUIRED                     SMALLINT,
    SNLUSERID                        BIGINT,
    USERNAME                         VARCHAR(255)
);

CREATE TABLE STATICDATAAUDIT (
    ID                               BIGINT,
    IMAGE                            CLOB,
    OPERATIONDATETIME                TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    STATICDATACOMPOSITEID            VARCHAR(255),
    STATICDATAID                     VARCHAR(255),
    TABLENAME                        VARCHAR(255),
    USERID                           VARCHAR(255),
    OPERATION                        VARCHAR(255)
);

CREATE TABLE STATICDATAAUDITDELTA (
    FIELD                            VARCHAR(255),
    ID                               BIGINT,
    NEWVALUE                         VARCHAR(4000),
    OLDVALUE                         VARCHAR(4000),
    STATICDATAAUDITID                BIGINT
);

CREATE TABLE STATICDATA_WORK (
    ACTION                           VARCHAR(255),
    ACTIONDATETIME                   TIMESTAMP,
    CODETABID                        VARCHAR(255),
    DATAFIELD                        CLOB,
    ID                               BIGINT,
    RECORDKEY                        VARCHAR(255),
    USERID                           VARCHAR(255)
);

CREATE TABLE STATICTABS (
    AUTHORISED                       VARCHAR(255),
    CODETABID                        VARCHAR(255),
    TABLENAME                        VARCHAR(255)
);

CREATE TABLE SWIFTNETDN (
    DNALIAS                          VARCHAR(255),
    DNUSAGE                          VARCHAR(255),
    HOSTGROUPID                      BIGINT,
    DNNAME                           VARCHAR(255)
);

CREATE TABLE SWIFTNETPRIMITIVE (
    TRANSFERINSTANCEID               BIGINT,
    PRIMITIVEID                      BIGINT,
    SYSTEMARRIVALTIME                TIMESTAMP,
    PRIMITIVETYPE                    VARCHAR(255),
    PRIMITIVENAME                    VARCHAR(255),
    PRIMITIVEXML                     CLOB
);

CREATE TABLE SWIFTREFDATAVERSION (
    DATADATE                         VARCHAR(255),
    ID                               BIGINT,
    SWIFTREFDATA                     VARCHAR(255),
    UPLOADDATE                       VARCHAR(255),
    USERNAME                         VARCHAR(255)
);

CREATE TABLE SWITCHABLEFEATURES (
    CURRENTLYON                      VARCHAR(255),
    CUSTOMERID                       BIGINT,
    DESCRIPTION                      VARCHAR(1000),
    FEATUREREFERENCE                 VARCHAR(255),
    HOSTID                           VARCHAR(255),
    OPTIONALPARAMETER1               VARCHAR(255),
    OPTIONALPARAMETER2               VARCHAR(255),
    OPTIONALPARAMETER3               VARCHAR(255),
    OPTIONALPARAMETER4               VARCHAR(255),
    OPTIONALPARAMETER5               VARCHAR(255),
    PARAMETER1DESCRIPTION            VARCHAR(1000),
    PARAMETER2DESCRIPTION            VARCHAR(1000),
    PARAMETER3DESCRIPTION            VARCHAR(1000),
    PARAMETER4DESCRIPTION            VARCHAR(1000),
    PARAMETER5DESCRIPTION            VARCHAR(1000)
);

CREATE TABLE SYSTEMCONTROL (
    CONTROLDESCRIPTION               VARCHAR(1000),
    CONTROLNAME                      VARCHAR(255),
    CONTROLVALUE                     VARCHAR(1000),
    GROUPID                          VARCHAR(255),
    RUNDATE                          VARCHAR(255),
    PREVIOUSWORKINGDAY               VARCHAR(255),
    DATENEXTWORKINGDAY               VARCHAR(255)
);

CREATE TABLE TECHNICALERROR (
    ACKNOWLEDGEDBY                   VARCHAR(255),
    ACKNOWLEDGEDDATETIME             TIMESTAMP,
    APP                              VARCHAR(255),
    CUSTOMERID                       BIGINT,
    ERRORACKNOWLEDGED                VARCHAR(255),
    ERRORKEY                         VARCHAR(255),
    EVENTDATE                        VARCHAR(255),
    EVENTTIME                        VARCHAR(255),
    GENERATORNODE                    VARCHAR(255),
    HOSTNAME                         VARCHAR(255),
    MESSAGECHECKSUM                  VARCHAR(255),
    MESSAGEKEY                       VARCHAR(255),
    MESSAGETEXT                      VARCHAR(4000),
    MESSAGETYPE                      VARCHAR(255),
    PREVIOUSNODE                     VARCHAR(255),
    REASON                           VARCHAR(1000),
    RETRYCOUNT                       INTEGER,
    SORTDATE                         TIMESTAMP,
    SYSTEMNAME                       VARCHAR(255),
    USERNAME                         VARCHAR(255)
);

CREATE TABLE TEMPLATE (
    CUSTOMERID                       BIGINT,
    DEFAULTMESSAGE                   CLOB,
    LOCKDATA                         VARCHAR(4000),
    MERIDIANMESSAGETYPE              VARCHAR(255),
    ROLENAME                         VARCHAR(255),
    SCHEMALOCKDATA                   VARCHAR(4000),
    SYSTEMNAME                       VARCHAR(255),
    TEMPLATEID                       BIGINT,
    TEMPLATENAME                     VARCHAR(255)
);

CREATE TABLE TRANSFORMATION_MAPPING (
    AMOUNT                           DECIMAL(25,5),
    BUSINESS_CATEGORY                VARCHAR(255),
    DIRECTION                        VARCHAR(255),
    DISCARD_ORIGINAL_MESSAGE         VARCHAR(255),
    ENABLED                          VARCHAR(255),
    HOSTGROUPID                      BIGINT,
    HOSTID                           VARCHAR(255),
    ID                               BIGINT,
    NETWORK                          VARCHAR(255),
    SOURCE_MESSAGE_TYPE              VARCHAR(255),
    TARGET_MESSAGE_SYSTEM            VARCHAR(255),
    TARGET_MESSAGE_TYPE              VARCHAR(255),
    TARGET_NODE                      VARCHAR(255),
    TRANSFORMATION_CLASS             VARCHAR(255),
    XSL_FILE_NAME                    VARCHAR(255),
    CURRENCY                         VARCHAR(3)
);

CREATE TABLE TYPES (
    TYPE                             VARCHAR(255),
    TYPEID                           INTEGER,
    VALUE                            VARCHAR(255)
);

CREATE TABLE USEROPTIONS (
    CUSTOMERID                       BIGINT,
    OPTIONPARAMETER                  VARCHAR(255),
    OPTIONVALUE                      VARCHAR(1000),
    USERNAME                         VARCHAR(255)
);

CREATE TABLE USERROLE_LIVE (
    USERID                           VARCHAR(255),
    ROLEID                           BIGINT,
    ACTION                           VARCHAR(255),
    ACTIONUSER                       VARCHAR(255)
);

CREATE TABLE USERROLE_WORK (
    USERID                           VARCHAR(255),
    ROLEID                           BIGINT,
    ACTION                           VARCHAR(255),
    ACTIONUSER                       VARCHAR(255)
);

CREATE TABLE USERS_LIVE (
    CUSTOMERID                       BIGINT,
    USERID                           VARCHAR(255),
    NAME                             VARCHAR(255),
    SYSTEM                           SMALLINT,
    EMAILADDRESS                     VARCHAR(255),
    ENABLE2FA                        VARCHAR(255),
    LANGUAGE                         VARCHAR(255),
    COUNTRY                          VARCHAR(255),
    VARIANT                          VARCHAR(255),
    ACTION                           VARCHAR(255),
    ACTIONUSER                       VARCHAR(255)
);

CREATE TABLE USERS_WORK (
    CUSTOMERID                       BIGINT,
    USERID                           VARCHAR(255),
    NAME                             VARCHAR(255),
    SYSTEM                           SMALLINT,
    EMAILADDRESS                     VARCHAR(255),
    ENABLE2FA                        VARCHAR(255),
    LANGUAGE                         VARCHAR(255),
    COUNTRY                          VARCHAR(255),
    VARIANT                          VARCHAR(255),
    ACTION                           VARCHAR(255),
    ACTIONUSER                       VARCHAR(255)
);

CREATE TABLE VALIDATE_MANDATE_CONFIG (
    AMENDMENT_CLASS                  VARCHAR(255),
    CANCELLATION_CLASS               VARCHAR(255),
    CSM_NAME                         VARCHAR(255),
    CUSTOM_CLASS                     VARCHAR(255),
    ID                               BIGINT,
    INITIATION_CLASS                 VARCHAR(255)
);

CREATE TABLE WEBSERVICES_CONFIG (
    WSAUTHPREFIX                     VARCHAR(255),
    WSCONNECTIONTIMEOUT              VARCHAR(255),
    WSENDPOINT                       VARCHAR(255),
    WSID                             BIGINT,
    WSNAME                           VARCHAR(255),
    WSOPERATION                      VARCHAR(255),
    WSPASSWORD                       VARCHAR(255),
    WSPORTLOCALPART                  VARCHAR(255),
    WSPORTNAME                       VARCHAR(255),
    WSPORTNAMESPACE                  VARCHAR(255),
    WSPORTPREFIX                     VARCHAR(255),
    WSREADTIMEOUT                    VARCHAR(255),
    WSRSAPREFIX                      VARCHAR(255),
    WSURI                            VARCHAR(1000),
    WSURL                            VARCHAR(1000),
    WSURLLOCALPART                   VARCHAR(1000),
    WSURLNAMESPACE                   VARCHAR(1000),
    WSURLPREFIX                      VARCHAR(1000),
    WSUSERNAME                       VARCHAR(255)
);

CREATE TABLE WEBSERVICE_CLIENT_MAPPING (
    HOSTGROUPID                      BIGINT,
    HOSTID                           VARCHAR(255),
    WEBSERVICE_ALIAS_NAME            VARCHAR(255),
    WEBSERVICE_CLIENT_CLASS          VARCHAR(255),
    WEBSERVICE_CLIENT_MAPPING_ID     BIGINT,
    WEBSERVICE_NAME                  VARCHAR(255)
);

-- Tables read or written by SQL outside the data-access layer (not in tables.txt).

CREATE TABLE ACCOUNTDETAILS (
    ACCOUNTID                        BIGINT,
    CUSTOMERID                       BIGINT,
    ACCOUNTNAME                      VARCHAR(255),
    ACCOUNTNUMBER                    VARCHAR(255),
    EMAILADDRESSLIST                 VARCHAR(1000),
    PHONENUMBER                      VARCHAR(255),
    ACCOUNTSTATUS                    VARCHAR(255),
    ALERTTYPE                        VARCHAR(255)
);

-- The accounts the account screen keeps (SHADOWACCOUNTS), read by the account's messages (ManageAccountAction).
CREATE VIEW ACCOUNTS AS
  SELECT ID, ACCOUNTNUMBER AS NUMBER, HOLDINGBANKBIC AS BANKNAME FROM SHADOWACCOUNTS;

-- the alerts the flows' nodes raise on an error (NodeDelegate.putAlertNonEJBCall through DBAlert)
CREATE TABLE ALERT (
    LAST_CHANGE_DATE                 TIMESTAMP,
    ALERT_DATE                       DATE,
    ALERT_TIME                       TIMESTAMP,
    SOURCE_TYPE                      VARCHAR(255),
    SOURCE_ID                        VARCHAR(255),
    REASON                           INTEGER,
    SEVERITY                         INTEGER,
    DETAILS                          VARCHAR(4000)
);

CREATE TABLE ALLOWEDCURRENCIES (
    HOSTID                           VARCHAR(255),
    BUSINESSENTITY                   VARCHAR(255),
    CURRENCY                         VARCHAR(3),
    CORRESPONDENT                    VARCHAR(255)
);

CREATE TABLE BATCHFILE (
    BATCHFILEID                      BIGINT,
    FILEPATHNAME                     VARCHAR(1000),
    HOSTGROUPID                      BIGINT,
    PROFILEID                        BIGINT,
    STATUS                           VARCHAR(255),
    DATETIMERECEIVED                 VARCHAR(255),
    DATETIMEREJECTED                 VARCHAR(255),
    DATETIMETRANSMITTED              TIMESTAMP,
    BANKREFERENCE                    VARCHAR(255),
    CLIENTREFERENCE                  VARCHAR(255),
    PREVIOUSBATCHFILEID              BIGINT,
    COMMENTS                         VARCHAR(1000),
    PROFILENAME                      VARCHAR(255),
    FILELOCATION                     VARCHAR(1000),
    REJECTIONMESSAGEID               VARCHAR(255),
    FILEACTREFERENCE                 VARCHAR(255),
    FILEACTSTATUS                    VARCHAR(255),
    BACKOFFICEFILEPATHNAME           VARCHAR(1000),
    RETRYPARAMS                      VARCHAR(1000),
    RETRYJMSPARAMS                   VARCHAR(1000)
);

CREATE TABLE BATCHFILEAUDITS (
    AUDITKEY                         BIGINT,
    BATCHFILEID                      BIGINT,
    AUDITDATETIME                    TIMESTAMP,
    NARRATIVE                        VARCHAR(1000),
    STATUS                           VARCHAR(255),
    USERNAME                         VARCHAR(255)
);

CREATE TABLE BATCHFILEERRORCODE (
    ERRORKEY                         VARCHAR(255),
    ERRORCODE                        VARCHAR(255),
    ERRORDESCRIPTION                 VARCHAR(1000)
);

CREATE TABLE BATCHFILEMESSAGE (
    BATCHFILEID                      BIGINT,
    TRANSFERID                       BIGINT,
    MESSAGEID                        BIGINT
);

CREATE TABLE BICPLUSIBAN (
    RECORDKEY                        VARCHAR(255),
    FLAG                             VARCHAR(255),
    UPDATEDATE                       VARCHAR(255),
    CUSTOMERID                       VARCHAR(255),
    TAG                              VARCHAR(255),
    INSTITUTION                      VARCHAR(255),
    CITY                             VARCHAR(255),
    BRANCH                           VARCHAR(255),
    BIC                              VARCHAR(255),
    UNIQUEBIC                        VARCHAR(255),
    IBANBIC                          VARCHAR(255),
    ROUTINGBIC                       VARCHAR(255),
    PARENTBANK                       VARCHAR(255),
    COUNTRY                          VARCHAR(255),
    NATID                            VARCHAR(255),
    NATUID                           VARCHAR(255),
    IBANCOUNTRY                      VARCHAR(255),
    IBANNATID                        VARCHAR(255),
    IBANUID                          VARCHAR(255),
    OTHERNATID1                      VARCHAR(255),
    OTHERNATID2                      VARCHAR(255),
    CHIPS                            VARCHAR(255),
    SUBTYPE                          VARCHAR(255),
    SERVICES                         VARCHAR(255),
    QUALIFIER                        VARCHAR(255),
    SPECCODE                         VARCHAR(255),
    ADDRESS                          VARCHAR(255),
    ZIPCODE                          VARCHAR(255),
    LOCATION                         VARCHAR(255),
    COUNTRYNAME                      VARCHAR(255),
    POBNUMBER                        VARCHAR(255),
    POBZIP                           VARCHAR(255),
    POBLOCATION                      VARCHAR(255),
    POBCOUNTRY                       VARCHAR(255),
    NATIDEXPDATE                     VARCHAR(255)
);

CREATE TABLE BICPLUSIBANSEC (
    RECORDKEY                        VARCHAR(255),
    FLAG                             VARCHAR(255),
    UPDATEDATE                       VARCHAR(255),
    CUSTOMERID                       VARCHAR(255),
    TAG                              VARCHAR(255),
    INSTITUTION                      VARCHAR(255),
    CITY                             VARCHAR(255),
    BRANCH                           VARCHAR(255),
    BIC                              VARCHAR(255),
    UNIQUEBIC                        VARCHAR(255),
    IBANBIC                          VARCHAR(255),
    ROUTINGBIC                       VARCHAR(255),
    PARENTBANK                       VARCHAR(255),
    COUNTRY                          VARCHAR(255),
    NATID                            VARCHAR(255),
    NATUID                           VARCHAR(255),
    IBANCOUNTRY                      VARCHAR(255),
    IBANNATID                        VARCHAR(255),
    IBANUID                          VARCHAR(255),
    OTHERNATID1                      VARCHAR(255),
    OTHERNATID2                      VARCHAR(255),
    CHIPS                            VARCHAR(255),
    SUBTYPE                          VARCHAR(255),
    SERVICES                         VARCHAR(255),
    QUALIFIER                        VARCHAR(255),
    SPECCODE                         VARCHAR(255),
    ADDRESS                          VARCHAR(255),
    ZIPCODE                          VARCHAR(255),
    LOCATION                         VARCHAR(255),
    COUNTRYNAME                      VARCHAR(255),
    POBNUMBER                        VARCHAR(255),
    POBZIP                           VARCHAR(255),
    POBLOCATION                      VARCHAR(255),
    POBCOUNTRY                       VARCHAR(255),
    NATIDEXPDATE                     VARCHAR(255)
);

-- the principals the data-source validator checks
CREATE TABLE PRINCIPAL (
    PRINCIPAL_ID                     BIGINT,
    NAME                             VARCHAR(255)
);

CREATE TABLE BICSWITCHABLEFEATURES (
    FEATUREREFERENCE                 VARCHAR(255),
    BIC                              VARCHAR(11),
    CUSTOMERID                       BIGINT,
    CURRENTLYON                      VARCHAR(255)
);

CREATE TABLE BWLIST (
    BWMTYP                           VARCHAR(255),
    BWFLAG                           VARCHAR(255),
    BWKEY1                           VARCHAR(255),
    BWKEY2                           VARCHAR(255),
    BWKEY3                           VARCHAR(255)
);

-- the code table businessEntities (the business entities a user may pick for a message being input or repaired)
CREATE TABLE BUSINESSENTITYINFO (
    BUSINESSENTITYID                 VARCHAR(255),
    DESCRIPTION                      VARCHAR(255)
);

CREATE TABLE CONNECTIVITYDEVICE (
    DEVICENAME                       VARCHAR(255),
    DEVICETYPE                       VARCHAR(255),
    NODEXML                          CLOB
);

CREATE TABLE ELECTRONICBROKER (
    BROKERID                         VARCHAR(255),
    HOSTID                           VARCHAR(255)
);

-- A transfer with its current attempt (instance), read by the FileAct screens and the FileAct queries.
CREATE VIEW FILEACTTRANSFERQUERY AS
  SELECT T.TRANSFERID, T.HOSTGROUPID, T.DIRECTION, T.FILESIZE, T.FILEDATE, I.TRANSFERINSTANCEID,
    CAST(I.STATUS AS INTEGER) AS STATUS, I.PERCENTCOMPLETE, I.STARTTRANSFERTIME, I.ENDTRANSFERTIME,
    I.ENDTRANSFERTIME AS LASTUPDATETIME
  FROM FILEACTTRANSFER T JOIN FILEACTTRANSFERINSTANCE I ON I.TRANSFERINSTANCEID = T.CURRENTINSTANCEID;

CREATE TABLE MC_GROUP (
    GROUPID                          BIGINT,
    GROUPNAME                        VARCHAR(255),
    REFRESHRATE                      INTEGER,
    ISCLUSTER                        CHAR(1)
);

CREATE TABLE MC_GROUPSERVERS (
    SERVERID                         BIGINT,
    GROUPID                          BIGINT,
    HOST                             VARCHAR(255),
    PORT                             INTEGER,
    USERNAME                         VARCHAR(255),
    PWORD                            VARCHAR(255)
);

CREATE TABLE PURPOSECODE (
    CODEID                           VARCHAR(255),
    CODE                             VARCHAR(255),
    AUTORELEASEATCUTOFF              VARCHAR(255),
    STPORMANUAL                      VARCHAR(255),
    HOLDAPPLIES                      VARCHAR(255)
);

CREATE TABLE QUEUECONFIGURATION (
    QUEUE                            VARCHAR(255),
    REPLYQUEUEMANAGER                VARCHAR(255),
    REPLYQUEUENAME                   VARCHAR(255)
);

CREATE TABLE ROUTINGRULEOUTCOME (
    RULEOUTCOMEID                    BIGINT,
    ENDPOINT                         VARCHAR(255),
    ENDPOINTACTION                   VARCHAR(255),
    ASSIGNFIELD                      VARCHAR(255),
    ASSIGNFIELDVALUE                 VARCHAR(255)
);

CREATE TABLE SEQUENCEHOLDER (
    IDENTIFIER                       VARCHAR(255),
    LASTSEQGENERATED                 BIGINT,
    INCREMENTFACTOR                  INTEGER
);

CREATE TABLE SHAREDNOSTRO (
    ID                               INTEGER,
    HOSTID                           VARCHAR(255),
    BUSINESSENTITY                   VARCHAR(255),
    CURRENCY                         VARCHAR(3),
    NETWORK                          VARCHAR(255),
    MESSAGETYPE                      VARCHAR(255),
    NOSTROAGENT                      VARCHAR(255),
    NOSTROACCOUNT                    VARCHAR(255),
    SETTLEACCOUNT                    VARCHAR(255),
    RECEIVEREQUIREDINDICATOR         VARCHAR(255),
    SHAREDNOSTROINDICATOR            VARCHAR(255),
    STPENABLED                       VARCHAR(255)
);

CREATE TABLE SPLITMESSAGEHOLDER (
    SPLITMESSAGEHOLDERID             BIGINT,
    BATCHFILEID                      BIGINT,
    MESSAGE                          CLOB
);

CREATE TABLE STPRULECONFIG (
    HOSTID                           VARCHAR(255),
    NETWORK                          VARCHAR(255),
    RULENAME                         VARCHAR(255),
    RULEENABLED                      VARCHAR(255),
    RULEORDER                        INTEGER,
    ALERTREQUIRED                    VARCHAR(255),
    ALERTTYPEREQUIRED                VARCHAR(255)
);

CREATE TABLE TARGET2 (
    TGTBIC                           VARCHAR(11),
    TGTACH                           VARCHAR(255),
    TGTADR                           VARCHAR(255),
    TGTCHG                           VARCHAR(255),
    TGTCTY                           VARCHAR(255),
    TGTINS                           VARCHAR(255),
    TGTPAR                           VARCHAR(255),
    TGTVLF                           VARCHAR(255),
    TGTVLT                           VARCHAR(255)
);

CREATE TABLE THIRDPARTYPAYMENT (
    HOSTID                           VARCHAR(255),
    ORDERINGPARTY                    VARCHAR(255),
    ORDERINGPARTYLINE2               VARCHAR(255),
    BENEFICIARYPARTY                 VARCHAR(255),
    BENEFICIARYPARTYLINE2            VARCHAR(255)
);

CREATE TABLE LICENSEDMESSAGEVOLUME (
    MONTH                            VARCHAR(255),
    "YEAR"                           VARCHAR(255),
    MESSAGECATEGORY                  VARCHAR(255),
    MESSAGECOUNT                     VARCHAR(255)
);

CREATE TABLE LICENSEDMESSAGEVOLUMESEC (
    MONTH                            VARCHAR(255),
    "YEAR"                           VARCHAR(255),
    MESSAGECATEGORY                  VARCHAR(255),
    MESSAGECOUNT                     VARCHAR(255)
);

-- Views the code reads by name (outside the data-access layer).

CREATE VIEW USERSBYALERTTYPE AS
  SELECT U.USERID, U.EMAILADDRESS, U.NAME, U.LANGUAGE, U.COUNTRY, U.VARIANT, R.ALERTMETHOD, A.ALERTTYPE
  FROM USERS_LIVE U JOIN USERROLE_LIVE UR ON UR.USERID = U.USERID
  JOIN ROLETABLE_LIVE R ON R.ROLEID = UR.ROLEID
  JOIN ALERTTYPES_LIVE A ON A.ROLEID = R.ROLEID;

CREATE VIEW V_SERVERLIST AS
  SELECT GROUPID, SERVERID, HOST, PORT FROM MC_GROUPSERVERS;

CREATE VIEW WAREHOUSEMESSAGES AS
  SELECT MESSAGEID, MESSAGESEQUENCEID, QUEUE, DATETORELEASE, DENYAUTOUPDATEDATETORELEASE FROM MESSAGES;

-- Sequences.

CREATE SEQUENCE PAYMENTSUBTYPE AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_APP_PROPERTY_CONFIG AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_ARCHIVECONTROL AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_AUDITS AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_AUTO_REJECT_RETURN AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_BANK_DIRECTORY_PLUS AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_BATCHFILECHUNKID AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_BATCHFILE_REJECT_MESSAGE AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_CRITERIA AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_CSM_AC_NUMBER_REG_EX AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_CSM_AUDITS AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_CSM_CHARGEABLE_EVENTS AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_CSM_COUNTRY AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_CSM_CURRENCY AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_CSM_EXTENDED_PROPERTIES AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_CSM_STUB_ROUTING_TABLE AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_CSM_SUPP_MSGTYPS AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_CSM_SUPP_SCHEMES AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_DEFAULT_SETTLEMENT_ACCOUNT AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_DELAYED_POSTING_CONFIG AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_FILEACTTRANSFERPROFILE AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_FORCE_POSTING_CONFIG AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_IBANREGISTRY AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_IBAN_PLUS AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_IBAN_STRUCTURE AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_LOCAL_INSTRUMENT_TYPE AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_MANDATE AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_MANDATEGROUP AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_MANDATE_AUDITS AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_MANDATE_COLLECTION_HISTORY AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_MANDATE_ENRICHMENT_CONFIG AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_MANDATE_EXCHANGE AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_MESSAGENOTES AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_MESSAGE_ENRICHMENT_CONFIG AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_NAME_SPACE_MAPPING AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_OUTCOME AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_PUBLISHHISTORY AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_QUERYDEFINITIONS AS BIGINT START WITH 1000;

CREATE SEQUENCE SEQ_REPORT AS BIGINT START WITH 1000;

CREATE SEQUENCE SEQ_REPORTGROUP AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_REPOSITORYCUSTOMQUEUEACTION AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_RMACATALOGRECORDS AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_RMACATALOGS AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_RMAFINSERVICEPERMISSIONS AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_RMASERVICES AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_SAGDEFINITION AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_SAGMESSAGEPARTNER AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_SCHEDULE AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_SNLUSERID AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_STATICDATAAUDIT AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_STATICDATA_WORK AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_SWIFTREF_DATA_VERSION AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_TEMPLATE AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_TRANSFORMATION_MAPPING AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_VALIDATE_MANDATE_CONFIG AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_WEBSERVICES_CONFIG AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_WEBSERVICE_CLIENT_MAPPING AS BIGINT START WITH 1;

CREATE SEQUENCE SERVICETYPE_COMMAND_MAPPING AS BIGINT START WITH 1;

-- Sequences named by SQL outside the data-access layer.

CREATE SEQUENCE SEQ_AUDITKEY AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_BATCHFILE AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_FILEACTTRANSFER AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_FILEACTTRANSFERINSTANCE AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_LOCALBANKCODE AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_MCGROUPS AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_MCGROUPSERVERS AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_MESSAGES AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_REPORT_FILENAME AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_ROLETABLE_LIVE AS BIGINT START WITH 2;

CREATE SEQUENCE SEQ_ROLETABLE_WORK AS BIGINT START WITH 2;

CREATE SEQUENCE SEQ_SHADOWACCOUNTS AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_SPLITMSGHOLDER AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_STATICDATAAUDITDELTA AS BIGINT START WITH 1;

CREATE SEQUENCE SEQ_SWIFTNETPRIMITIVE AS BIGINT START WITH 1;

-- Rows the server needs to start: the customer that webapp.customers names, and the test-mode switch that
-- AppConfig reads ('Test' turns test mode on)
INSERT INTO CUSTOMER (CUSTOMERID) VALUES (1);
INSERT INTO SYSTEMCONTROL (CONTROLNAME, CONTROLVALUE, CONTROLDESCRIPTION) VALUES ('Test Mode', 'Live', 'Test mode of the system');

-- Host MPM, the server itself, in a host group: the error and technical exception alerts go to the users of its group;
-- the group's market centre gives its hosts' time zone (the mandate activation reads today's date of every host by it)
INSERT INTO MARKETCENTRE (CENTREID, CENTRENAME, CUSTOMERID, TIMEZONE) VALUES (1, 'MPM', 1, 'UTC');
INSERT INTO HOSTGROUP (HOSTGROUPID, GROUPDESCRIPTION, CENTREID) VALUES (1, 'MPM', 1);
INSERT INTO HOSTSYSTEM (HOSTGROUPID, HOSTID) VALUES (1, 'MPM');
-- Host SWIFT24 of the SWIFT test flow (swift.mmm.fin) in that group too: the non-working-day checks of a message read the
-- host group of its host
INSERT INTO HOSTSYSTEM (HOSTGROUPID, HOSTID) VALUES (1, 'SWIFT24');

-- SWIFT's catalogue of the FIN message types that need the correspondent's RMA authorisation (read by the RMA check,
-- RMAMessageValidatorFilter and the RMA web service; no screen keeps it): MT103, category 1
INSERT INTO FINRMAVALIDATIONCATALOG (SWIFTRMAVALIDATIONCATALOGID, MESSAGETYPE, CATEGORY, REQUIRESAUTHENTICATION) VALUES (1, '103', 1, 'Y');

-- The ISO 3166-1 countries (read by the non-working-day check of a message's receiver, the CSM selection and screens,
-- the mandate and SEPA creditor country checks and the SEPA bank directory; no screen keeps them): alpha-2 code, short
-- name in capitals and as printed (both in ASCII, as countries.txt), alpha-3 code, numeric code; no market centre, so
-- a country's own non-working days are none
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('AD', 'ANDORRA', 'Andorra', 'AND', 20);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('AE', 'UNITED ARAB EMIRATES', 'United Arab Emirates', 'ARE', 784);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('AF', 'AFGHANISTAN', 'Afghanistan', 'AFG', 4);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('AG', 'ANTIGUA AND BARBUDA', 'Antigua and Barbuda', 'ATG', 28);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('AI', 'ANGUILLA', 'Anguilla', 'AIA', 660);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('AL', 'ALBANIA', 'Albania', 'ALB', 8);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('AM', 'ARMENIA', 'Armenia', 'ARM', 51);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('AO', 'ANGOLA', 'Angola', 'AGO', 24);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('AQ', 'ANTARCTICA', 'Antarctica', 'ATA', 10);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('AR', 'ARGENTINA', 'Argentina', 'ARG', 32);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('AS', 'AMERICAN SAMOA', 'American Samoa', 'ASM', 16);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('AT', 'AUSTRIA', 'Austria', 'AUT', 40);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('AU', 'AUSTRALIA', 'Australia', 'AUS', 36);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('AW', 'ARUBA', 'Aruba', 'ABW', 533);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('AX', 'ALAND ISLANDS', 'Aland Islands', 'ALA', 248);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('AZ', 'AZERBAIJAN', 'Azerbaijan', 'AZE', 31);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('BA', 'BOSNIA AND HERZEGOVINA', 'Bosnia and Herzegovina', 'BIH', 70);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('BB', 'BARBADOS', 'Barbados', 'BRB', 52);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('BD', 'BANGLADESH', 'Bangladesh', 'BGD', 50);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('BE', 'BELGIUM', 'Belgium', 'BEL', 56);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('BF', 'BURKINA FASO', 'Burkina Faso', 'BFA', 854);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('BG', 'BULGARIA', 'Bulgaria', 'BGR', 100);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('BH', 'BAHRAIN', 'Bahrain', 'BHR', 48);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('BI', 'BURUNDI', 'Burundi', 'BDI', 108);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('BJ', 'BENIN', 'Benin', 'BEN', 204);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('BL', 'SAINT BARTHELEMY', 'Saint Barthelemy', 'BLM', 652);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('BM', 'BERMUDA', 'Bermuda', 'BMU', 60);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('BN', 'BRUNEI DARUSSALAM', 'Brunei Darussalam', 'BRN', 96);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('BO', 'BOLIVIA, PLURINATIONAL STATE OF', 'Bolivia, Plurinational State of', 'BOL', 68);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('BQ', 'BONAIRE, SINT EUSTATIUS AND SABA', 'Bonaire, Sint Eustatius and Saba', 'BES', 535);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('BR', 'BRAZIL', 'Brazil', 'BRA', 76);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('BS', 'BAHAMAS', 'Bahamas', 'BHS', 44);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('BT', 'BHUTAN', 'Bhutan', 'BTN', 64);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('BV', 'BOUVET ISLAND', 'Bouvet Island', 'BVT', 74);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('BW', 'BOTSWANA', 'Botswana', 'BWA', 72);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('BY', 'BELARUS', 'Belarus', 'BLR', 112);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('BZ', 'BELIZE', 'Belize', 'BLZ', 84);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('CA', 'CANADA', 'Canada', 'CAN', 124);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('CC', 'COCOS (KEELING) ISLANDS', 'Cocos (Keeling) Islands', 'CCK', 166);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('CD', 'CONGO, THE DEMOCRATIC REPUBLIC OF THE', 'Congo, The Democratic Republic of the', 'COD', 180);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('CF', 'CENTRAL AFRICAN REPUBLIC', 'Central African Republic', 'CAF', 140);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('CG', 'CONGO', 'Congo', 'COG', 178);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('CH', 'SWITZERLAND', 'Switzerland', 'CHE', 756);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('CI', 'COTE D''IVOIRE', 'Cote d''Ivoire', 'CIV', 384);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('CK', 'COOK ISLANDS', 'Cook Islands', 'COK', 184);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('CL', 'CHILE', 'Chile', 'CHL', 152);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('CM', 'CAMEROON', 'Cameroon', 'CMR', 120);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('CN', 'CHINA', 'China', 'CHN', 156);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('CO', 'COLOMBIA', 'Colombia', 'COL', 170);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('CR', 'COSTA RICA', 'Costa Rica', 'CRI', 188);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('CU', 'CUBA', 'Cuba', 'CUB', 192);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('CV', 'CABO VERDE', 'Cabo Verde', 'CPV', 132);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('CW', 'CURACAO', 'Curacao', 'CUW', 531);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('CX', 'CHRISTMAS ISLAND', 'Christmas Island', 'CXR', 162);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('CY', 'CYPRUS', 'Cyprus', 'CYP', 196);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('CZ', 'CZECHIA', 'Czechia', 'CZE', 203);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('DE', 'GERMANY', 'Germany', 'DEU', 276);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('DJ', 'DJIBOUTI', 'Djibouti', 'DJI', 262);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('DK', 'DENMARK', 'Denmark', 'DNK', 208);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('DM', 'DOMINICA', 'Dominica', 'DMA', 212);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('DO', 'DOMINICAN REPUBLIC', 'Dominican Republic', 'DOM', 214);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('DZ', 'ALGERIA', 'Algeria', 'DZA', 12);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('EC', 'ECUADOR', 'Ecuador', 'ECU', 218);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('EE', 'ESTONIA', 'Estonia', 'EST', 233);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('EG', 'EGYPT', 'Egypt', 'EGY', 818);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('EH', 'WESTERN SAHARA', 'Western Sahara', 'ESH', 732);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('ER', 'ERITREA', 'Eritrea', 'ERI', 232);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('ES', 'SPAIN', 'Spain', 'ESP', 724);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('ET', 'ETHIOPIA', 'Ethiopia', 'ETH', 231);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('FI', 'FINLAND', 'Finland', 'FIN', 246);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('FJ', 'FIJI', 'Fiji', 'FJI', 242);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('FK', 'FALKLAND ISLANDS (MALVINAS)', 'Falkland Islands (Malvinas)', 'FLK', 238);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('FM', 'MICRONESIA, FEDERATED STATES OF', 'Micronesia, Federated States of', 'FSM', 583);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('FO', 'FAROE ISLANDS', 'Faroe Islands', 'FRO', 234);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('FR', 'FRANCE', 'France', 'FRA', 250);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('GA', 'GABON', 'Gabon', 'GAB', 266);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('GB', 'UNITED KINGDOM', 'United Kingdom', 'GBR', 826);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('GD', 'GRENADA', 'Grenada', 'GRD', 308);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('GE', 'GEORGIA', 'Georgia', 'GEO', 268);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('GF', 'FRENCH GUIANA', 'French Guiana', 'GUF', 254);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('GG', 'GUERNSEY', 'Guernsey', 'GGY', 831);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('GH', 'GHANA', 'Ghana', 'GHA', 288);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('GI', 'GIBRALTAR', 'Gibraltar', 'GIB', 292);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('GL', 'GREENLAND', 'Greenland', 'GRL', 304);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('GM', 'GAMBIA', 'Gambia', 'GMB', 270);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('GN', 'GUINEA', 'Guinea', 'GIN', 324);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('GP', 'GUADELOUPE', 'Guadeloupe', 'GLP', 312);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('GQ', 'EQUATORIAL GUINEA', 'Equatorial Guinea', 'GNQ', 226);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('GR', 'GREECE', 'Greece', 'GRC', 300);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('GS', 'SOUTH GEORGIA AND THE SOUTH SANDWICH ISLANDS', 'South Georgia and the South Sandwich Islands', 'SGS', 239);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('GT', 'GUATEMALA', 'Guatemala', 'GTM', 320);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('GU', 'GUAM', 'Guam', 'GUM', 316);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('GW', 'GUINEA-BISSAU', 'Guinea-Bissau', 'GNB', 624);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('GY', 'GUYANA', 'Guyana', 'GUY', 328);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('HK', 'HONG KONG', 'Hong Kong', 'HKG', 344);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('HM', 'HEARD ISLAND AND MCDONALD ISLANDS', 'Heard Island and McDonald Islands', 'HMD', 334);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('HN', 'HONDURAS', 'Honduras', 'HND', 340);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('HR', 'CROATIA', 'Croatia', 'HRV', 191);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('HT', 'HAITI', 'Haiti', 'HTI', 332);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('HU', 'HUNGARY', 'Hungary', 'HUN', 348);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('ID', 'INDONESIA', 'Indonesia', 'IDN', 360);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('IE', 'IRELAND', 'Ireland', 'IRL', 372);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('IL', 'ISRAEL', 'Israel', 'ISR', 376);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('IM', 'ISLE OF MAN', 'Isle of Man', 'IMN', 833);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('IN', 'INDIA', 'India', 'IND', 356);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('IO', 'BRITISH INDIAN OCEAN TERRITORY', 'British Indian Ocean Territory', 'IOT', 86);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('IQ', 'IRAQ', 'Iraq', 'IRQ', 368);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('IR', 'IRAN, ISLAMIC REPUBLIC OF', 'Iran, Islamic Republic of', 'IRN', 364);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('IS', 'ICELAND', 'Iceland', 'ISL', 352);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('IT', 'ITALY', 'Italy', 'ITA', 380);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('JE', 'JERSEY', 'Jersey', 'JEY', 832);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('JM', 'JAMAICA', 'Jamaica', 'JAM', 388);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('JO', 'JORDAN', 'Jordan', 'JOR', 400);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('JP', 'JAPAN', 'Japan', 'JPN', 392);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('KE', 'KENYA', 'Kenya', 'KEN', 404);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('KG', 'KYRGYZSTAN', 'Kyrgyzstan', 'KGZ', 417);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('KH', 'CAMBODIA', 'Cambodia', 'KHM', 116);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('KI', 'KIRIBATI', 'Kiribati', 'KIR', 296);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('KM', 'COMOROS', 'Comoros', 'COM', 174);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('KN', 'SAINT KITTS AND NEVIS', 'Saint Kitts and Nevis', 'KNA', 659);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('KP', 'KOREA, DEMOCRATIC PEOPLE''S REPUBLIC OF', 'Korea, Democratic People''s Republic of', 'PRK', 408);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('KR', 'KOREA, REPUBLIC OF', 'Korea, Republic of', 'KOR', 410);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('KW', 'KUWAIT', 'Kuwait', 'KWT', 414);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('KY', 'CAYMAN ISLANDS', 'Cayman Islands', 'CYM', 136);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('KZ', 'KAZAKHSTAN', 'Kazakhstan', 'KAZ', 398);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('LA', 'LAO PEOPLE''S DEMOCRATIC REPUBLIC', 'Lao People''s Democratic Republic', 'LAO', 418);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('LB', 'LEBANON', 'Lebanon', 'LBN', 422);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('LC', 'SAINT LUCIA', 'Saint Lucia', 'LCA', 662);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('LI', 'LIECHTENSTEIN', 'Liechtenstein', 'LIE', 438);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('LK', 'SRI LANKA', 'Sri Lanka', 'LKA', 144);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('LR', 'LIBERIA', 'Liberia', 'LBR', 430);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('LS', 'LESOTHO', 'Lesotho', 'LSO', 426);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('LT', 'LITHUANIA', 'Lithuania', 'LTU', 440);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('LU', 'LUXEMBOURG', 'Luxembourg', 'LUX', 442);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('LV', 'LATVIA', 'Latvia', 'LVA', 428);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('LY', 'LIBYA', 'Libya', 'LBY', 434);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('MA', 'MOROCCO', 'Morocco', 'MAR', 504);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('MC', 'MONACO', 'Monaco', 'MCO', 492);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('MD', 'MOLDOVA, REPUBLIC OF', 'Moldova, Republic of', 'MDA', 498);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('ME', 'MONTENEGRO', 'Montenegro', 'MNE', 499);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('MF', 'SAINT MARTIN (FRENCH PART)', 'Saint Martin (French part)', 'MAF', 663);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('MG', 'MADAGASCAR', 'Madagascar', 'MDG', 450);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('MH', 'MARSHALL ISLANDS', 'Marshall Islands', 'MHL', 584);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('MK', 'NORTH MACEDONIA', 'North Macedonia', 'MKD', 807);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('ML', 'MALI', 'Mali', 'MLI', 466);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('MM', 'MYANMAR', 'Myanmar', 'MMR', 104);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('MN', 'MONGOLIA', 'Mongolia', 'MNG', 496);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('MO', 'MACAO', 'Macao', 'MAC', 446);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('MP', 'NORTHERN MARIANA ISLANDS', 'Northern Mariana Islands', 'MNP', 580);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('MQ', 'MARTINIQUE', 'Martinique', 'MTQ', 474);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('MR', 'MAURITANIA', 'Mauritania', 'MRT', 478);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('MS', 'MONTSERRAT', 'Montserrat', 'MSR', 500);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('MT', 'MALTA', 'Malta', 'MLT', 470);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('MU', 'MAURITIUS', 'Mauritius', 'MUS', 480);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('MV', 'MALDIVES', 'Maldives', 'MDV', 462);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('MW', 'MALAWI', 'Malawi', 'MWI', 454);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('MX', 'MEXICO', 'Mexico', 'MEX', 484);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('MY', 'MALAYSIA', 'Malaysia', 'MYS', 458);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('MZ', 'MOZAMBIQUE', 'Mozambique', 'MOZ', 508);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('NA', 'NAMIBIA', 'Namibia', 'NAM', 516);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('NC', 'NEW CALEDONIA', 'New Caledonia', 'NCL', 540);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('NE', 'NIGER', 'Niger', 'NER', 562);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('NF', 'NORFOLK ISLAND', 'Norfolk Island', 'NFK', 574);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('NG', 'NIGERIA', 'Nigeria', 'NGA', 566);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('NI', 'NICARAGUA', 'Nicaragua', 'NIC', 558);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('NL', 'NETHERLANDS', 'Netherlands', 'NLD', 528);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('NO', 'NORWAY', 'Norway', 'NOR', 578);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('NP', 'NEPAL', 'Nepal', 'NPL', 524);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('NR', 'NAURU', 'Nauru', 'NRU', 520);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('NU', 'NIUE', 'Niue', 'NIU', 570);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('NZ', 'NEW ZEALAND', 'New Zealand', 'NZL', 554);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('OM', 'OMAN', 'Oman', 'OMN', 512);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('PA', 'PANAMA', 'Panama', 'PAN', 591);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('PE', 'PERU', 'Peru', 'PER', 604);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('PF', 'FRENCH POLYNESIA', 'French Polynesia', 'PYF', 258);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('PG', 'PAPUA NEW GUINEA', 'Papua New Guinea', 'PNG', 598);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('PH', 'PHILIPPINES', 'Philippines', 'PHL', 608);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('PK', 'PAKISTAN', 'Pakistan', 'PAK', 586);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('PL', 'POLAND', 'Poland', 'POL', 616);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('PM', 'SAINT PIERRE AND MIQUELON', 'Saint Pierre and Miquelon', 'SPM', 666);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('PN', 'PITCAIRN', 'Pitcairn', 'PCN', 612);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('PR', 'PUERTO RICO', 'Puerto Rico', 'PRI', 630);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('PS', 'PALESTINE, STATE OF', 'Palestine, State of', 'PSE', 275);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('PT', 'PORTUGAL', 'Portugal', 'PRT', 620);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('PW', 'PALAU', 'Palau', 'PLW', 585);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('PY', 'PARAGUAY', 'Paraguay', 'PRY', 600);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('QA', 'QATAR', 'Qatar', 'QAT', 634);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('RE', 'REUNION', 'Reunion', 'REU', 638);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('RO', 'ROMANIA', 'Romania', 'ROU', 642);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('RS', 'SERBIA', 'Serbia', 'SRB', 688);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('RU', 'RUSSIAN FEDERATION', 'Russian Federation', 'RUS', 643);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('RW', 'RWANDA', 'Rwanda', 'RWA', 646);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('SA', 'SAUDI ARABIA', 'Saudi Arabia', 'SAU', 682);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('SB', 'SOLOMON ISLANDS', 'Solomon Islands', 'SLB', 90);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('SC', 'SEYCHELLES', 'Seychelles', 'SYC', 690);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('SD', 'SUDAN', 'Sudan', 'SDN', 729);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('SE', 'SWEDEN', 'Sweden', 'SWE', 752);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('SG', 'SINGAPORE', 'Singapore', 'SGP', 702);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('SH', 'SAINT HELENA, ASCENSION AND TRISTAN DA CUNHA', 'Saint Helena, Ascension and Tristan da Cunha', 'SHN', 654);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('SI', 'SLOVENIA', 'Slovenia', 'SVN', 705);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('SJ', 'SVALBARD AND JAN MAYEN', 'Svalbard and Jan Mayen', 'SJM', 744);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('SK', 'SLOVAKIA', 'Slovakia', 'SVK', 703);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('SL', 'SIERRA LEONE', 'Sierra Leone', 'SLE', 694);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('SM', 'SAN MARINO', 'San Marino', 'SMR', 674);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('SN', 'SENEGAL', 'Senegal', 'SEN', 686);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('SO', 'SOMALIA', 'Somalia', 'SOM', 706);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('SR', 'SURINAME', 'Suriname', 'SUR', 740);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('SS', 'SOUTH SUDAN', 'South Sudan', 'SSD', 728);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('ST', 'SAO TOME AND PRINCIPE', 'Sao Tome and Principe', 'STP', 678);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('SV', 'EL SALVADOR', 'El Salvador', 'SLV', 222);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('SX', 'SINT MAARTEN (DUTCH PART)', 'Sint Maarten (Dutch part)', 'SXM', 534);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('SY', 'SYRIAN ARAB REPUBLIC', 'Syrian Arab Republic', 'SYR', 760);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('SZ', 'ESWATINI', 'Eswatini', 'SWZ', 748);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('TC', 'TURKS AND CAICOS ISLANDS', 'Turks and Caicos Islands', 'TCA', 796);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('TD', 'CHAD', 'Chad', 'TCD', 148);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('TF', 'FRENCH SOUTHERN TERRITORIES', 'French Southern Territories', 'ATF', 260);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('TG', 'TOGO', 'Togo', 'TGO', 768);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('TH', 'THAILAND', 'Thailand', 'THA', 764);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('TJ', 'TAJIKISTAN', 'Tajikistan', 'TJK', 762);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('TK', 'TOKELAU', 'Tokelau', 'TKL', 772);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('TL', 'TIMOR-LESTE', 'Timor-Leste', 'TLS', 626);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('TM', 'TURKMENISTAN', 'Turkmenistan', 'TKM', 795);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('TN', 'TUNISIA', 'Tunisia', 'TUN', 788);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('TO', 'TONGA', 'Tonga', 'TON', 776);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('TR', 'TURKIYE', 'Turkiye', 'TUR', 792);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('TT', 'TRINIDAD AND TOBAGO', 'Trinidad and Tobago', 'TTO', 780);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('TV', 'TUVALU', 'Tuvalu', 'TUV', 798);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('TW', 'TAIWAN, PROVINCE OF CHINA', 'Taiwan, Province of China', 'TWN', 158);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('TZ', 'TANZANIA, UNITED REPUBLIC OF', 'Tanzania, United Republic of', 'TZA', 834);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('UA', 'UKRAINE', 'Ukraine', 'UKR', 804);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('UG', 'UGANDA', 'Uganda', 'UGA', 800);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('UM', 'UNITED STATES MINOR OUTLYING ISLANDS', 'United States Minor Outlying Islands', 'UMI', 581);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('US', 'UNITED STATES', 'United States', 'USA', 840);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('UY', 'URUGUAY', 'Uruguay', 'URY', 858);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('UZ', 'UZBEKISTAN', 'Uzbekistan', 'UZB', 860);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('VA', 'HOLY SEE (VATICAN CITY STATE)', 'Holy See (Vatican City State)', 'VAT', 336);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('VC', 'SAINT VINCENT AND THE GRENADINES', 'Saint Vincent and the Grenadines', 'VCT', 670);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('VE', 'VENEZUELA, BOLIVARIAN REPUBLIC OF', 'Venezuela, Bolivarian Republic of', 'VEN', 862);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('VG', 'VIRGIN ISLANDS, BRITISH', 'Virgin Islands, British', 'VGB', 92);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('VI', 'VIRGIN ISLANDS, U.S.', 'Virgin Islands, U.S.', 'VIR', 850);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('VN', 'VIET NAM', 'Viet Nam', 'VNM', 704);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('VU', 'VANUATU', 'Vanuatu', 'VUT', 548);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('WF', 'WALLIS AND FUTUNA', 'Wallis and Futuna', 'WLF', 876);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('WS', 'SAMOA', 'Samoa', 'WSM', 882);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('YE', 'YEMEN', 'Yemen', 'YEM', 887);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('YT', 'MAYOTTE', 'Mayotte', 'MYT', 175);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('ZA', 'SOUTH AFRICA', 'South Africa', 'ZAF', 710);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('ZM', 'ZAMBIA', 'Zambia', 'ZMB', 894);
INSERT INTO COUNTRY (ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE) VALUES ('ZW', 'ZIMBABWE', 'Zimbabwe', 'ZWE', 716);

-- The system repository actions that legacy.properties names (repository.createAction, repairAction and deleteAction;
-- repository.verifyActions names none): the queue actions screen gives them to queues, the static data screen keeps them
INSERT INTO REPOSITORYACTION (ACTIONNAME, CUSTOMACTION, CUSTOMERID, FILTERDESCRIPTION, MESSAGENOTE, CONFIRMACTION, DISABLEBULKRELEASE) VALUES ('Create', 0, 1, 'Create', 0, 0, 0);
INSERT INTO REPOSITORYACTION (ACTIONNAME, CUSTOMACTION, CUSTOMERID, FILTERDESCRIPTION, MESSAGENOTE, CONFIRMACTION, DISABLEBULKRELEASE) VALUES ('Repair', 0, 1, 'Repair', 0, 0, 0);
INSERT INTO REPOSITORYACTION (ACTIONNAME, CUSTOMACTION, CUSTOMERID, FILTERDESCRIPTION, MESSAGENOTE, CONFIRMACTION, DISABLEBULKRELEASE) VALUES ('Delete', 0, 1, 'Delete', 0, 0, 0);

-- The first administrator (user admin, role Security Administrator): in the default authentication mode the user
-- must exist and hold login on appConfig; the security screens look the role up by name
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (1, 'appConfig', 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (2, 'alert', 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (3, 'administration', 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (4, 'audit', 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('login', 1, 1, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('receive', 2, 2, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('raiseAlerts', 3, 3, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('view', 4, 4, 1, 1);
INSERT INTO USERS_LIVE (CUSTOMERID, USERID, NAME, SYSTEM, EMAILADDRESS, ENABLE2FA) VALUES (1, 'admin', 'Administrator', 1, NULL, 'N');
INSERT INTO USERS_WORK (CUSTOMERID, USERID, NAME, SYSTEM, EMAILADDRESS, ENABLE2FA) VALUES (1, 'admin', 'Administrator', 1, NULL, 'N');
INSERT INTO ROLETABLE_LIVE (CUSTOMERID, ROLEID, ROLENAME, APPLICATIONID, SYSTEM, DESCRIPTION) VALUES (1, 1, 'Security Administrator', 1, 1, 'Administers users, roles and permissions');
INSERT INTO ROLETABLE_WORK (CUSTOMERID, ROLEID, ROLENAME, APPLICATIONID, SYSTEM, DESCRIPTION) VALUES (1, 1, 'Security Administrator', 1, 1, 'Administers users, roles and permissions');
INSERT INTO USERROLE_LIVE (USERID, ROLEID) VALUES ('admin', 1);
INSERT INTO USERROLE_WORK (USERID, ROLEID) VALUES ('admin', 1);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 1);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 3);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 4);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 1);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 3);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 4);

-- The alert types a role can be given on the role screen (rows without a role): those with a template under templates/alert
INSERT INTO ALERTTYPES_LIVE (ALERTTYPE, ROLEID) VALUES ('BatchFileChunkRejectAlert', NULL);
INSERT INTO ALERTTYPES_LIVE (ALERTTYPE, ROLEID) VALUES ('BatchFileRejectAlert', NULL);
INSERT INTO ALERTTYPES_LIVE (ALERTTYPE, ROLEID) VALUES ('Error', NULL);
INSERT INTO ALERTTYPES_LIVE (ALERTTYPE, ROLEID) VALUES ('MessageInPendingNodeAlert', NULL);
INSERT INTO ALERTTYPES_LIVE (ALERTTYPE, ROLEID) VALUES ('NodeSuspend', NULL);
INSERT INTO ALERTTYPES_LIVE (ALERTTYPE, ROLEID) VALUES ('QueryNotification', NULL);
INSERT INTO ALERTTYPES_LIVE (ALERTTYPE, ROLEID) VALUES ('RedButtonHold', NULL);
INSERT INTO ALERTTYPES_LIVE (ALERTTYPE, ROLEID) VALUES ('SWIFTACKNotReceived', NULL);
INSERT INTO ALERTTYPES_LIVE (ALERTTYPE, ROLEID) VALUES ('SettlementCutOffProximity', NULL);
INSERT INTO ALERTTYPES_LIVE (ALERTTYPE, ROLEID) VALUES ('StaticDataAuthorisationRequired', NULL);
INSERT INTO ALERTTYPES_LIVE (ALERTTYPE, ROLEID) VALUES ('UnpairedMessageAlert', NULL);
INSERT INTO ALERTTYPES_LIVE (ALERTTYPE, ROLEID) VALUES ('VolumePublishingFailure', NULL);
INSERT INTO ALERTTYPES_WORK (ALERTTYPE, ROLEID) VALUES ('BatchFileChunkRejectAlert', NULL);
INSERT INTO ALERTTYPES_WORK (ALERTTYPE, ROLEID) VALUES ('BatchFileRejectAlert', NULL);
INSERT INTO ALERTTYPES_WORK (ALERTTYPE, ROLEID) VALUES ('Error', NULL);
INSERT INTO ALERTTYPES_WORK (ALERTTYPE, ROLEID) VALUES ('MessageInPendingNodeAlert', NULL);
INSERT INTO ALERTTYPES_WORK (ALERTTYPE, ROLEID) VALUES ('NodeSuspend', NULL);
INSERT INTO ALERTTYPES_WORK (ALERTTYPE, ROLEID) VALUES ('QueryNotification', NULL);
INSERT INTO ALERTTYPES_WORK (ALERTTYPE, ROLEID) VALUES ('RedButtonHold', NULL);
INSERT INTO ALERTTYPES_WORK (ALERTTYPE, ROLEID) VALUES ('SWIFTACKNotReceived', NULL);
INSERT INTO ALERTTYPES_WORK (ALERTTYPE, ROLEID) VALUES ('SettlementCutOffProximity', NULL);
INSERT INTO ALERTTYPES_WORK (ALERTTYPE, ROLEID) VALUES ('StaticDataAuthorisationRequired', NULL);
INSERT INTO ALERTTYPES_WORK (ALERTTYPE, ROLEID) VALUES ('UnpairedMessageAlert', NULL);
INSERT INTO ALERTTYPES_WORK (ALERTTYPE, ROLEID) VALUES ('VolumePublishingFailure', NULL);

-- The permissions the message search, view and repair screens check (resources and activities)
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (1801, 'messageQueryDefinition', 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (1802, 'messageTemplate', 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (1803, 'commonMTn95', 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (1804, 'commonMTn96', 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (1805, 'technicalException', 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (1806, 'technicalExceptionQueryDefinition', 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (1807, 'messageLocks', 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('view', 1801, 1801, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('maintain', 1802, 1801, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('repair', 1803, 1904, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('modify', 1804, 1904, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('batchAndTransmit', 1805, 1904, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('maintain', 1806, 1802, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('readonly', 1807, 1802, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('create', 1808, 1803, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('create', 1809, 1804, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('createSepaReturn', 1810, 3, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('view', 1811, 1805, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('view', 1812, 1806, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('maintain', 1813, 1807, 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (1808, 'bicAddress', 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('sendFrom', 1814, 1808, 1, 1);
-- The permissions the new message screen checks: originate a message of a type, create one from a template
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (1814, 'messageType', 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('originate', 1824, 1814, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('createFrom', 1825, 1802, 1, 1);
-- The permissions the query editor and result lists check for the queries of the other kinds (audit, FileAct,
-- batch file, mandate): view and maintain their definitions
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (1810, 'auditQueryDefinition', 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (1811, 'fileActTransferQueryDef', 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (1812, 'batchFileQueryDefinition', 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (1813, 'mandateQueryDefinition', 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('view', 1816, 1810, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('maintain', 1817, 1810, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('view', 1818, 1811, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('maintain', 1819, 1811, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('view', 1820, 1812, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('maintain', 1821, 1812, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('view', 1822, 1813, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('maintain', 1823, 1813, 1, 1);
-- The other permissions the code checks by name (query menus and editor, templates, batch files, SAG, banner, credit
-- transfer and direct debit actions, code tables, message creation for a host), to be granted on the security screens
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (7401, 'batchFile', 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (7402, 'backOffice', 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (7403, 'archiveQueryDefinition', 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (7404, 'eodQueryDefinition', 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (7405, 'nettingQuery', 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (7406, 'archiveFileActTransferQueryDef', 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (7407, 'archiveBatchFileQueryDefinition', 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (7408, 'batchFilePauseScheduler', 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (7409, 'sag', 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (7410, 'OblatroDashboard', 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (7411, 'CTorDD', 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (7412, 'hostID', 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('authorise', 7401, 1802, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('maintain', 7402, 1806, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('toggleVisibility', 7403, 1801, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('maintainParties', 7404, 3, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('maintainSSI', 7405, 3, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('useTemplateToModify', 7406, 1904, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('delete', 7407, 7401, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('launch', 7408, 7402, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('view', 7409, 7403, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('maintain', 7410, 7403, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('view', 7411, 7404, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('maintain', 7412, 7404, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('view', 7413, 7405, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('maintain', 7414, 7405, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('view', 7415, 7406, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('maintain', 7416, 7406, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('view', 7417, 7407, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('maintain', 7418, 7407, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('maintain', 7419, 7408, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('maintain', 7420, 7409, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('view', 7421, 7410, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('respond', 7422, 7411, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('cancel', 7423, 7411, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('reject', 7424, 7411, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('return', 7425, 7411, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('createMessage', 7426, 7412, 1, 1);

-- The permissions the static data, upload and queue-action screens check, held by the first administrator's role,
-- and the code tables that four-eyes authorisation can be switched on for (STATICTABS)
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (1901, 'systemTables', 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (1902, 'systemControlData', 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (1903, 'rma', 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('configuration', 1901, 1901, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('readonly', 1902, 1901, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('authorise', 1903, 1901, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('maintain', 1904, 1902, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('readonly', 1905, 1902, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('maintainStaticDataAuth', 1906, 3, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('upload', 1907, 1903, 1, 1);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 1901);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 1902);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 1903);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 1904);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 1905);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 1906);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 1907);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 1901);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 1902);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 1903);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 1904);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 1905);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 1906);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 1907);
INSERT INTO STATICTABS (AUTHORISED, CODETABID, TABLENAME) VALUES ('0', 'systemControl', 'SYSTEMCONTROL');
INSERT INTO STATICTABS (AUTHORISED, CODETABID, TABLENAME) VALUES ('0', 'testMode', 'SYSTEMCONTROL');
INSERT INTO STATICTABS (AUTHORISED, CODETABID, TABLENAME) VALUES ('0', 'assignQueueAction', 'REPOSITORYQUEUEACTION');
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (1904, 'message', 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('view', 1908, 1904, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('authorise', 1909, 1902, 1, 1);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 1908);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 1909);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 1908);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 1909);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (1905, 'eiscd', 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('upload', 1910, 1905, 1, 1);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 1910);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 1910);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (1906, 'SWIFTRef', 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('upload', 1911, 1906, 1, 1);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 1911);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 1911);

-- The alerts permission of the first administrator's role, and his query refresh option
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('view', 1701, 2, 1, 1);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 1701);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 1701);
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'queryRefreshInterval', '0', 'admin');
-- The options the query, message and repair pages read (host group, time zone, date and amount formats, list sizes, and
-- the columns of the list and details of each query category the menus open),
-- of the first administrator and of newuser, the user whose options a user made on the user screen is given a copy of
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'defaultHostGroupId', '1', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'dateFormat', 'dd/MM/yyyy', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'dateSeparator', '/', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'dateEntryFormat', 'dd/MM/yyyy', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'dateEntrySeparator', '/', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'amountSeparator', 'decimalDot', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'selectTop', '100', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'rowsPerPage', '20', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'byteCountDisplay', '1', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'timezone', 'UTC', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnsG', 'messageId,transactionReference,amount,currencyCode,queue,hostId', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnWidthsG', '60,100,80,40,60,60', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'headersG', 'messageId,transactionReference,amount,currencyCode,queue,hostId', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnsO', 'messageId,transactionReference,amount,currencyCode,queue,hostId', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnWidthsO', '60,100,80,40,60,60', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'headersO', 'messageId,transactionReference,amount,currencyCode,queue,hostId', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnsI', 'messageId,transactionReference,amount,currencyCode,queue,hostId', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnWidthsI', '60,100,80,40,60,60', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'headersI', 'messageId,transactionReference,amount,currencyCode,queue,hostId', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnsN', 'messageId,transactionReference,amount,currencyCode,queue,hostId', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnWidthsN', '60,100,80,40,60,60', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'headersN', 'messageId,transactionReference,amount,currencyCode,queue,hostId', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnsA', 'messageId,auditKey,actionDateTime,auditNarrative,queue,userId', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnWidthsA', '60,60,100,200,60,60', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnsOF', 'transferId,transferInstanceId,direction,fileSize,fileDate,status', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnWidthsOF', '100,100,40,60,80,60', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnsIF', 'transferId,transferInstanceId,direction,fileSize,fileDate,status', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnWidthsIF', '100,100,40,60,80,60', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnsGF', 'transferId,transferInstanceId,direction,fileSize,fileDate,status', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnWidthsGF', '100,100,40,60,80,60', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnsGB', 'batchFileId,filePathName,hostGroupId,profileId,status,dateTimeReceived', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnWidthsGB', '60,200,60,60,60,100', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnsCM', 'mandate_ref_id,mandate_id,mandate_status,mandate_type,direct_debit_scheme,creditor_name', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnWidthsCM', '100,100,60,60,60,150', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'headersCM', 'mandate_ref_id,mandate_id,mandate_status,mandate_type,direct_debit_scheme,creditor_name', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnsDM', 'mandate_ref_id,mandate_id,mandate_status,mandate_type,direct_debit_scheme,creditor_name', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnWidthsDM', '100,100,60,60,60,150', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'headersDM', 'mandate_ref_id,mandate_id,mandate_status,mandate_type,direct_debit_scheme,creditor_name', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnsGM', 'mandate_ref_id,mandate_id,mandate_status,mandate_type,direct_debit_scheme,creditor_name', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnWidthsGM', '100,100,60,60,60,150', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'headersGM', 'mandate_ref_id,mandate_id,mandate_status,mandate_type,direct_debit_scheme,creditor_name', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnsGTE', 'errorKey,reason,generatorNode,previousNode,systemName,messageType', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnWidthsGTE', '100,200,80,80,60,80', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'headersGTE', 'errorKey,reason,generatorNode,previousNode,systemName,messageType,messageText', 'admin');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'defaultHostGroupId', '1', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'dateFormat', 'dd/MM/yyyy', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'dateSeparator', '/', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'dateEntryFormat', 'dd/MM/yyyy', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'dateEntrySeparator', '/', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'amountSeparator', 'decimalDot', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'selectTop', '100', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'rowsPerPage', '20', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'byteCountDisplay', '1', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'timezone', 'UTC', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnsG', 'messageId,transactionReference,amount,currencyCode,queue,hostId', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnWidthsG', '60,100,80,40,60,60', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'headersG', 'messageId,transactionReference,amount,currencyCode,queue,hostId', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnsO', 'messageId,transactionReference,amount,currencyCode,queue,hostId', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnWidthsO', '60,100,80,40,60,60', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'headersO', 'messageId,transactionReference,amount,currencyCode,queue,hostId', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnsI', 'messageId,transactionReference,amount,currencyCode,queue,hostId', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnWidthsI', '60,100,80,40,60,60', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'headersI', 'messageId,transactionReference,amount,currencyCode,queue,hostId', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnsN', 'messageId,transactionReference,amount,currencyCode,queue,hostId', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnWidthsN', '60,100,80,40,60,60', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'headersN', 'messageId,transactionReference,amount,currencyCode,queue,hostId', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnsA', 'messageId,auditKey,actionDateTime,auditNarrative,queue,userId', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnWidthsA', '60,60,100,200,60,60', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnsOF', 'transferId,transferInstanceId,direction,fileSize,fileDate,status', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnWidthsOF', '100,100,40,60,80,60', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnsIF', 'transferId,transferInstanceId,direction,fileSize,fileDate,status', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnWidthsIF', '100,100,40,60,80,60', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnsGF', 'transferId,transferInstanceId,direction,fileSize,fileDate,status', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnWidthsGF', '100,100,40,60,80,60', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnsGB', 'batchFileId,filePathName,hostGroupId,profileId,status,dateTimeReceived', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnWidthsGB', '60,200,60,60,60,100', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnsCM', 'mandate_ref_id,mandate_id,mandate_status,mandate_type,direct_debit_scheme,creditor_name', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnWidthsCM', '100,100,60,60,60,150', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'headersCM', 'mandate_ref_id,mandate_id,mandate_status,mandate_type,direct_debit_scheme,creditor_name', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnsDM', 'mandate_ref_id,mandate_id,mandate_status,mandate_type,direct_debit_scheme,creditor_name', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnWidthsDM', '100,100,60,60,60,150', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'headersDM', 'mandate_ref_id,mandate_id,mandate_status,mandate_type,direct_debit_scheme,creditor_name', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnsGM', 'mandate_ref_id,mandate_id,mandate_status,mandate_type,direct_debit_scheme,creditor_name', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnWidthsGM', '100,100,60,60,60,150', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'headersGM', 'mandate_ref_id,mandate_id,mandate_status,mandate_type,direct_debit_scheme,creditor_name', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnsGTE', 'errorKey,reason,generatorNode,previousNode,systemName,messageType', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'columnWidthsGTE', '100,200,80,80,60,80', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'headersGTE', 'errorKey,reason,generatorNode,previousNode,systemName,messageType,messageText', 'newuser');
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'queryRefreshInterval', '0', 'newuser');

-- The permissions the mandate, FED request, report, payment-system and content-management screens check, held by
-- the first administrator's role, and the base currency a new mandate takes
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (2001, 'FedReporting', 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (2002, 'messageVolume', 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (2003, 'customAction', 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (2004, 'hostGroup', 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('sendRequests', 2001, 2001, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('sendServiceMessages', 2002, 2001, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('supervisoryTasks', 2003, 2001, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('supervisoryTasksReadOnly', 2004, 2001, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('report', 2005, 2002, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('perform', 2006, 2003, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('view', 2007, 2004, 1, 1);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2001);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2002);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2003);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2005);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2006);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2007);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2001);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2002);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2003);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2005);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2006);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2007);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (2005, 'report', 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (2006, 'mandate', 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (2007, 'csm', 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (2008, 'CreditMandate', 1, 1);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (2009, 'management_console', 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('view', 2008, 2005, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('view', 2009, 2006, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('create', 2010, 2006, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('edit', 2011, 2006, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('modify', 2012, 2008, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('create', 2013, 2007, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('maintain', 2014, 2007, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('use', 2015, 2009, 1, 1);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2008);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2009);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2010);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2011);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2012);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2013);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2014);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2015);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2008);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2009);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2010);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2011);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2012);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2013);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2014);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2015);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('execute', 2016, 2005, 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('maintain', 2017, 2005, 1, 1);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2016);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2017);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2016);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2017);
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (2010, 'fileActTransferProfile', 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('maintain', 2018, 2010, 1, 1);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2018);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2018);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 7420);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 7420);
INSERT INTO BASECURRENCY (CUSTOMERID, ISOCODE) VALUES (1, 'EUR');
INSERT INTO BATCHFILEERRORCODE (ERRORKEY, ERRORCODE, ERRORDESCRIPTION) VALUES ('InvalidMessageInBatchFile', 'BF001', 'The batch file {0} (id {1}) holds a message of a type its profile does not take.');
INSERT INTO BATCHFILEERRORCODE (ERRORKEY, ERRORCODE, ERRORDESCRIPTION) VALUES ('UnParsableMessageInBatchFile', 'BF002', 'The batch file {0} (id {1}) holds a message that cannot be parsed.');
INSERT INTO BATCHFILEERRORCODE (ERRORKEY, ERRORCODE, ERRORDESCRIPTION) VALUES ('ApplicationError', 'BF003', 'The batch file {0} (id {1}) could not be processed because of an application error.');
INSERT INTO BATCHFILEERRORCODE (ERRORKEY, ERRORCODE, ERRORDESCRIPTION) VALUES ('DuplicateBatchFile', 'BF004', 'The batch file {0} (id {1}) has the name of a file received in the last {2} days.');
INSERT INTO BATCHFILEERRORCODE (ERRORKEY, ERRORCODE, ERRORDESCRIPTION) VALUES ('EmptyBatchFile', 'BF005', 'The batch file {0} (id {1}) holds no messages.');
INSERT INTO BATCHFILEERRORCODE (ERRORKEY, ERRORCODE, ERRORDESCRIPTION) VALUES ('ExceedsMaxMessages', 'BF006', 'The batch file {0} (id {3}) holds {1} messages, more than the maximum of {2}.');
INSERT INTO BATCHFILEERRORCODE (ERRORKEY, ERRORCODE, ERRORDESCRIPTION) VALUES ('ExceedsMaxFileSize', 'BF007', 'The batch file {0} (id {2}) is larger than the maximum of {1} KB.');
INSERT INTO BATCHFILEERRORCODE (ERRORKEY, ERRORCODE, ERRORDESCRIPTION) VALUES ('UserRejection', 'BF008', 'The batch file {0} (id {1}) was rejected by {2}.');
INSERT INTO BATCHFILEERRORCODE (ERRORKEY, ERRORCODE, ERRORDESCRIPTION) VALUES ('NoResponse', 'BF009', 'No response was received for the batch file {0}.');
INSERT INTO BATCHFILEERRORCODE (ERRORKEY, ERRORCODE, ERRORDESCRIPTION) VALUES ('FailedResponse', 'BF010', 'The destination refused the batch file {0}.');

-- The nodes where a network's outgoing payments wait unsent, so that the message view offers their manual cancellation
-- (CSM_CANCELLATION_NODES, no screen keeps it): the SEPA test flow's Step2Batchable; and the reasons the cancellation
-- screen offers for a STEP2 credit transfer (ERRORCODES, no screen keeps them), the recall reasons of sepa.recall.reason.codes
INSERT INTO CSM_CANCELLATION_NODES (CSM_NAME, NODE_NAME) VALUES ('STEP2', 'Step2Batchable');
INSERT INTO ERRORCODES (ID, ERRORCODE, SHORTNAME, ERRORNARRATIVE, NETWORK, MESSAGETYPE, TRANSACTIONTYPE) VALUES (9531, 'DUPL', 'Duplicate', 'Duplicate payment', 'STEP2', 'MPMCancellation', 'ISO20022_MPMPayment');
INSERT INTO ERRORCODES (ID, ERRORCODE, SHORTNAME, ERRORNARRATIVE, NETWORK, MESSAGETYPE, TRANSACTIONTYPE) VALUES (9532, 'TECH', 'Technical', 'Technical problems', 'STEP2', 'MPMCancellation', 'ISO20022_MPMPayment');
INSERT INTO ERRORCODES (ID, ERRORCODE, SHORTNAME, ERRORNARRATIVE, NETWORK, MESSAGETYPE, TRANSACTIONTYPE) VALUES (9533, 'FRAD', 'Fraud', 'Fraudulent origin', 'STEP2', 'MPMCancellation', 'ISO20022_MPMPayment');

-- The permission to create a free-format message (MT n99) of the common group from the message screens
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (1809, 'commonMTn99', 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('create', 1815, 1809, 1, 1);

-- The reasons the reject and return screens offer for an incoming EGACH direct debit (no screen keeps them): the EGACH
-- test flow keeps such a debit on the incoming manual intervention node, where the message view offers both
INSERT INTO ERRORCODES (ID, ERRORCODE, SHORTNAME, ERRORNARRATIVE, NETWORK, MESSAGETYPE, TRANSACTIONTYPE) VALUES (1, 'AC01', 'IncorrectAccountNumber', 'Account number is invalid or missing', 'EGACH', 'Reject', 'ISO20022_MPMDebit');
INSERT INTO ERRORCODES (ID, ERRORCODE, SHORTNAME, ERRORNARRATIVE, NETWORK, MESSAGETYPE, TRANSACTIONTYPE) VALUES (2, 'AC04', 'ClosedAccountNumber', 'Account number specified has been closed', 'EGACH', 'Reject', 'ISO20022_MPMDebit');
INSERT INTO ERRORCODES (ID, ERRORCODE, SHORTNAME, ERRORNARRATIVE, NETWORK, MESSAGETYPE, TRANSACTIONTYPE) VALUES (3, 'AC01', 'IncorrectAccountNumber', 'Account number is invalid or missing', 'EGACH', 'Return', 'ISO20022_MPMDebit');
INSERT INTO ERRORCODES (ID, ERRORCODE, SHORTNAME, ERRORNARRATIVE, NETWORK, MESSAGETYPE, TRANSACTIONTYPE) VALUES (4, 'AC04', 'ClosedAccountNumber', 'Account number specified has been closed', 'EGACH', 'Return', 'ISO20022_MPMDebit');

-- The system query (user SYSTEM, id below 1000: the Queries page does not list it) that message.possibleDuplicateQueryName
-- names: the message view links a possible duplicate to it, which lists the messages of its transaction reference (the
-- link's promptable0, the message's TRNO) in all the customer's host groups
INSERT INTO QUERYDEFINITIONS (QUERYID, CUSTOMERID, GROUPID, CATEGORY, NAME, QUERYCRITERIA, USERNAME) VALUES (1, 1, 0, 'G', 'System Query for Possible Duplicates', 'all(prompt(transactionReference == ""))', 'SYSTEM');
