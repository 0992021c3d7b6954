-- Issue 19: for db/schema.sql (lead). The static-data audit rows take their time from the column's default:
-- StaticDataAuditDA inserts no OPERATIONDATETIME, and the audit screen formats it. In CREATE TABLE STATICDATAAUDIT:
--     OPERATIONDATETIME                TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
-- or, on an existing database:
ALTER TABLE STATICDATAAUDIT ALTER COLUMN OPERATIONDATETIME DEFAULT CURRENT_TIMESTAMP;

-- Saving a batch-file or FileAct transfer profile needs maintain.fileActTransferProfile (BatchFileAction,
-- TransferProfileAction); granted to the first administrator's role like the other set-up permissions (ids free in
-- db/schema.sql at the time of writing; renumber as needed).
INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (2010, 'fileActTransferProfile', 1, 1);
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('maintain', 2018, 2010, 1, 1);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2018);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 2018);
