-- Issue 19: for db/schema.sql (lead). The static-data audit rows take their time from the column's default:
-- StaticDataAuditDA inserts no OPERATIONDATETIME, and the audit screen formats it. In CREATE TABLE STATICDATAAUDIT:
--     OPERATIONDATETIME                TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
-- or, on an existing database:
ALTER TABLE STATICDATAAUDIT ALTER COLUMN OPERATIONDATETIME DEFAULT CURRENT_TIMESTAMP;
