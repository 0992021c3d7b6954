-- Web UI 1 (issue 17): the permission the alert list checks (view.alert), held by the role 'Security Administrator'
-- of the first administrator.
INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('view', 1701, 2, 1, 1);
INSERT INTO SECURITYTABLE_LIVE (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 1701);
INSERT INTO SECURITYTABLE_WORK (ROLEID, USERID, PERMISSIONID) VALUES (1, NULL, 1701);
-- The first administrator's option the query menu (listQuery.do) reads: no automatic refresh.
INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'queryRefreshInterval', '0', 'admin');
