package com.oblatro.meridian.messagemanager.ejb;

import com.oblatro.meridian.messagemanager.data.RMAAcceptStatus;
import com.oblatro.meridian.messagemanager.data.ReportGroup;
import com.oblatro.meridian.messagemanager.data.RepositoryQueueActionVO;
import com.oblatro.meridian.messagemanager.data.SingleSignOn;
import com.oblatro.meridian.messagemanager.data.UserReport;
import com.oblatro.meridian.security.LimitData;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.security.UserRoleData;
import com.oblatro.meridian.userapi.dataaccess.QBEErrorCodeDefinition;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateSearch;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEPaymentSubtype;
import com.oblatro.meridian.userapi.domainobjects.AppPropertyConfig;
import com.oblatro.meridian.userapi.domainobjects.BatchfileRejectMessage;
import com.oblatro.meridian.userapi.domainobjects.CurrencyData;
import com.oblatro.meridian.userapi.domainobjects.DefaultSettlementAccount;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.ErrorCodeDefinition;
import com.oblatro.meridian.userapi.domainobjects.HostSystem;
import com.oblatro.meridian.userapi.domainobjects.RepositoryQueueAction;
import com.oblatro.meridian.userapi.domainobjects.StaticDataAudit;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.userapi.domainobjects.csm.BOErrorCodeMapping;
import com.oblatro.meridian.userapi.domainobjects.csm.CSMErrorCodeMapping;
import com.oblatro.meridian.userapi.domainobjects.csm.ForcePostingConfig;
import com.oblatro.meridian.userapi.domainobjects.eiscd.EiscdEntry;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateAudits;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandategroup;
import com.oblatro.meridian.userapi.domainobjects.payment.AuthorisationConfig;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;
import com.oblatro.meridian.userapi.domainobjects.payment.Country;
import com.oblatro.meridian.userapi.domainobjects.payment.CsmSupportedMessageTypes;
import com.oblatro.meridian.userapi.domainobjects.payment.Currency;
import com.oblatro.meridian.userapi.domainobjects.payment.EventConfig;
import com.oblatro.meridian.userapi.domainobjects.payment.HostGroup;
import com.oblatro.meridian.userapi.domainobjects.payment.LimitAmount;
import com.oblatro.meridian.userapi.domainobjects.payment.LocalInstrumentType;
import com.oblatro.meridian.userapi.domainobjects.payment.MarketCentre;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentSubtype;
import com.oblatro.meridian.userapi.domainobjects.webservices.WebServicesConfig;
import com.oblatro.meridian.userapi.domainobjects.webservices.WebserviceClientMapping;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * User Interface to Message Manager
 */
public interface MessageManagerFacade
{
	/**
	 * Interface fields are implicitly public, static and final, so this string is a compile-time
	 * constant. Classes that read it may get the value built in at compile time, and they will not
	 * see a change here until they are recompiled.
	 */
	String _revision = "$Id: MessageManagerFacade.java,v 1.226 2014-11-14 16:51:00 devuser Exp $";

	/**
	 * This receives a raw Map rather than a User token, so no security context is passed in the
	 * signature.
	 */
	void pollForAlarm(Map parameters) throws RemoteException;

	/**
	 * The explicit public modifier is redundant, because interface methods are implicitly public
	 * and abstract.
	 */
	public boolean alertsAvailable(User securityToken, String format) throws RemoteException;

	List<Map<String, Object>> getAlertDetails(User securityToken, String format) throws RemoteException;

	/**
	 * dateTime is a java.sql.Timestamp. This type carries nanoseconds beyond what java.util.Date
	 * holds.
	 */
	void updateAlertDetails(User securityToken, String format, Timestamp dateTime) throws RemoteException;

	List getBenchmarks(User securityToken) throws RemoteException;

	void clearBenchmarks(User securityToken) throws RemoteException;

	List getAlarms(User securityToken, Date fromDate, Date toDate, boolean includeCleared) throws RemoteException;

	// testBean()
	// - this method is used in testing
	// - a parameter is provided for each data type
	Map testBean(User securityToken, Boolean b, Integer i, Long l, boolean b2, int i2, long l2, String s, Map m, List o) throws RemoteException;

	// testConnections()
	// - tests configuration of various connections
	List testConnections(User securityToken, boolean checkDatabase) throws RemoteException;

	/**
	 * The page number and page size are primitive ints and cannot be null. The sort column and the
	 * ids are nullable object types.
	 */
	Map getQueryResults(User securityToken, String format, String queryId, Long filterId, Long userId, String sortedColumn, int pageNumber, int pageSize, List parameters)
			throws RemoteException;

	/**
	 * columns is an array, while parameters is an untyped List.
	 */
	List getUserQueries(User securityToken, String format, Long userId, boolean defaultOnly, String[] columns, List parameters) throws RemoteException;

	long getUserQueryCount(User securityToken, String format, Map parameters) throws RemoteException;

	void insertUserQuery(User securityToken, Map parameters) throws ValidationException, RemoteException;

	String copyUserQuery(User securityToken, Long userId, String name) throws RemoteException;

	void updateUserQuery(User securityToken, Map parameters) throws ValidationException, RemoteException;

	void deleteUserQuery(User securityToken, Long queryId) throws RemoteException;

	/**
	 * The result is a boxed Long, so callers that unbox it must account for null.
	 */
	Long prepareQueryData(User securityToken, String format, String queryId, Long queryKey, Long filterId, Long userId, String sortedColumn, String sortOrder, String exportFormat, List parameters)
			throws RemoteException;

	Map getQuery(User securityToken, Long queryId) throws RemoteException;

	String getQueryIdByName(User securityToken, String queryName) throws RemoteException;

	Map getActionDescriptions(User securityToken) throws RemoteException;

	// getMessage()
	// - this method returns a map of the message
	Map<String, Object> getMessage(User securityToken, Long messageId, String messageTypeId) throws RemoteException;


    // getBatchingStatus()
	// - this method returns the status and sub status of the message passed in
	List   getBatchingStatus(User securityToken, Long messageId, String messageTypeId) throws RemoteException;

	// getMessageNdf()
	// - this method returns the current message NDF
	public String getMessageNdf(User securityToken, Long messageId, String messageType) throws RemoteException;

	// getMessageClob()
	// - this method returns the current message CLOB
	public String getMessageClob(User securityToken, Long messageId, String messageType) throws RemoteException;

	// Methods for message notes.
	List getMessageNotes(User securityToken, Long messageId, String messageType) throws RemoteException;

	void saveMessageNote(User securityToken, Long messageId, String note) throws RemoteException;

	String obtainMessageLock(User securityToken, String user, Long messageId) throws RemoteException;

	void releaseMessageLock(User securityToken, String lockName, Long messageId) throws RemoteException;

	void releaseLock(User securityToken, String user, Long messageId) throws RemoteException;

	List getMessageLocks(User securityToken) throws RemoteException;

	List getMessageAudit(User securityToken, Long messageId, String messageType) throws RemoteException;

	List getCsmMessageAudit(User securityToken, Long messageId, String messageType) throws RemoteException;

	Map getMessageAuditClobs(User securityToken, String format, String xxxId, String messageType) throws RemoteException;

	Map getCsmMessageAuditClobs(User securityToken, String format, String xxxId, String messageType) throws RemoteException;

	/**
	 * Like pollForAlarm, this takes only a raw Map of parameters.
	 */
	void printSecurityAudits(Map parameters) throws RemoteException;

	// used to cause a poll for EOD transactions.
	void pollEodAndArchive(Map parameters) throws RemoteException;

	/**
	 * This takes a raw parameter map and no User token, like pollEodAndArchive.
	 */
	void pollHostTriggeredEodAndArchive(Map parameters) throws RemoteException;

	boolean runArchive(User securityToken, String parmString) throws RemoteException;

	void setUserOption(User securityToken, String option, String value) throws RemoteException;

	List getUserOptions(User securityToken) throws RemoteException;

	String getUsername(User securityToken) throws RemoteException;

	/**
	 * The result is a String, not a boolean, so callers must compare text rather than test a flag.
	 */
	String get2FaEnabled(User securityToken, Long institutionId, boolean includeNonMeridianData) throws RemoteException;

	Map get2FaSwitchableFeature(User securityToken, Long institutionId, boolean includeNonMeridianData, String hostGroup, String userName, Long pageId) throws RemoteException;

	Map getWebServices(User securityToken, String userName, String hostGroup) throws RemoteException;

	String getUserOption(User securityToken, String option) throws RemoteException;

	void createUserOptions(User securityToken, String userToCredit) throws RemoteException;

	// getUserSecurity()
	// - returns a map containing details of the user and their security
	Map getUserSecurity(User securityToken, Long institutionId, boolean includeNonMeridianData) throws RemoteException;

	List getSecurityRoleDefinitions(User securityToken, Long userId, boolean defaultOnly) throws RemoteException;

	List getCustomerHostGroups(User securityToken) throws RemoteException;

    // returns Market centre system dates
    List getMarketCentreSystemDates(User securityToken, Date dateFilter);

	// Security - Roles center.
	List getAllRoleDetails(User securityToken, Long userId, boolean defaultOnly) throws RemoteException;

	List getAllUserDetails(User securityToken, Long userId, boolean defaultOnly) throws RemoteException;

	List getAllRoles(User securityToken, Long userId, boolean defaultOnly) throws RemoteException;

	List getAllPermissions(User securityToken, Long userId, boolean defaultOnly) throws RemoteException;

	List getRolesForUser(User securityToken, Long userId, String username, boolean defaultOnly) throws RemoteException;

	List getAllUsers(User securityToken, Long userId, boolean defaultOnly, boolean includeUserData) throws RemoteException;

	List getAllResources(User securityToken, Long userId, boolean defaultOnly) throws RemoteException;

	List getAllActivities(User securityToken, Long userId, boolean defaultOnly, String activityName) throws RemoteException;

	boolean authenticateUser(User securityToken, String username, String password, String stsServer, String stsUserId, String stsPassword) throws RemoteException;

	// authenticate2Fa()
	// - obtain user details for the user token provided by the 2FA server
	String authenticate2Fa(User securityToken, String hmsUser, String hmsToken) throws RemoteException;

	// addRole()
	// - these methods add Roles with and without private and public level
	void addRole(User securityToken, Long userId, String role, String visibility) throws RemoteException;
	/**
	 * This overload matches the one above plus a trailing origRole. The same pattern repeats for
	 * most role, user and permission mutators that follow. Keep each pair's leading arguments in
	 * the same order so that callers can switch between the two forms.
	 */
	void addRole(User securityToken, Long userId, String role, String visibility, String origRole) throws RemoteException;

	// addRoleAs()
	// - these methods add Roles with and without private and public level on behalf of another user
	void addRoleAs(User securityToken, Long userId, String role, String visibility, String userToCredit) throws RemoteException;
	/**
	 * This is the origRole form of addRoleAs. All arguments before origRole must stay in the same
	 * positions as in the shorter overload.
	 */
	void addRoleAs(User securityToken, Long userId, String role, String visibility, String userToCredit, String origRole) throws RemoteException;

	// removeRole()
	// - these methods remove a specific Role for a user
	void removeRole(User securityToken, Long userId, String role) throws RemoteException;
	/**
	 * This is the origRole variant of removeRole. The shared leading parameters keep their order.
	 */
	void removeRole(User securityToken, Long userId, String role, String origRole) throws RemoteException;

	// removeRoleUsers()
	// - these methods remove all users from a Role
	void removeRoleUsers(User securityToken, Long userId, String role) throws RemoteException;
	/**
	 * This is the origRole variant of removeRoleUsers.
	 */
	void removeRoleUsers(User securityToken, Long userId, String role, String origRole) throws RemoteException;

	// removeRolePermissions()
	// - these methods remove all permissions from a Role
	void removeRolePermissions(User securityToken, Long userId, String role) throws RemoteException;
	/**
	 * This is the origRole variant of removeRolePermissions.
	 */
	void removeRolePermissions(User securityToken, Long userId, String role, String origRole) throws RemoteException;

	// addUsersToRole()
	// - these methods add a list of users to a role
	void addUsersToRole(User securityToken, Long userId, String role, List users) throws RemoteException;
	/**
	 * This is the origRole variant of addUsersToRole. users stays an untyped List in both forms.
	 */
	void addUsersToRole(User securityToken, Long userId, String role, List users, String origRole) throws RemoteException;

	// removeUsersFromRole()
	// - these methods remove a list of users from a role
	void removeUsersFromRole(User securityToken, Long userId, String role, List users) throws RemoteException;
	/**
	 * This is the origRole variant of removeUsersFromRole.
	 */
	void removeUsersFromRole(User securityToken, Long userId, String role, List users, String origRole) throws RemoteException;

	// addRolesToUser()
	// - these methods add a list of Roles to a user
	void addRolesToUser(User securityToken, Long userId, String userName, List roles) throws RemoteException;
	/**
	 * This is the origRole variant of addRolesToUser. Here the target is identified by userName,
	 * not by role.
	 */
	void addRolesToUser(User securityToken, Long userId, String userName, List roles, String origRole) throws RemoteException;

	// removeRolesFromUser()
	// - these methods remove a list of Roles from a user
	void removeRolesFromUser(User securityToken, Long userId, String userName, List roles) throws RemoteException;
	/**
	 * This is the origRole variant of removeRolesFromUser.
	 */
	void removeRolesFromUser(User securityToken, Long userId, String userName, List roles, String origRole) throws RemoteException;

	// addUser()
	// - these methods add a user
	void addUser(User securityToken, Long userId, User userToAdd) throws RemoteException;
	/**
	 * This is the origRole variant of addUser.
	 */
	void addUser(User securityToken, Long userId, User userToAdd, String origRole) throws RemoteException;

	// addUserWith2Fa()
	// - add method for user that is enabled for two factor authentication
	void addUserWith2Fa(User securityToken, Long userId, String lookup, String group, String token) throws RemoteException;

	// addUserAs()
	// - these methods add a user on behalf of another user
	void addUserAs(User securityToken, Long userId, User userToAdd, String userToCredit) throws RemoteException;
	/**
	 * This is the origRole variant of addUserAs. userToCredit comes before origRole, and both are
	 * Strings, so swapping them will still compile.
	 */
	void addUserAs(User securityToken, Long userId, User userToAdd, String userToCredit, String origRole) throws RemoteException;

	// addUserAsWith2Fa()
	// - add method for user that is enabled for two factor authentication
	void addUserAsWith2Fa(User securityToken, Long userId, String lookup, String group, String token, String userToCredit) throws RemoteException;

	// updateUser()
	// - these methods update an existing user for a given user
	void updateUser(User securityToken, Long userId, User userToUpdate) throws RemoteException;
	/**
	 * This is the origRole variant of updateUser.
	 */
	void updateUser(User securityToken, Long userId, User userToUpdate, String origRole) throws RemoteException;

	// removeUserPermissions()
	// - these methods remove all permissions from a user
	void removeUserPermissions(User securityToken, Long userId, String userToDeletePermissionsFor) throws RemoteException;
	/**
	 * This is the origRole variant of removeUserPermissions.
	 */
	void removeUserPermissions(User securityToken, Long userId, String userToDeletePermissionsFor, String origRole) throws RemoteException;

	// removeUserRoles()
	// - these methods remove all roles from a user
	void removeUserRoles(User securityToken, Long userId, String userToDeleteRolesFor) throws RemoteException;
	/**
	 * This is the origRole variant of removeUserRoles.
	 */
	void removeUserRoles(User securityToken, Long userId, String userToDeleteRolesFor, String origRole) throws RemoteException;

	// removeUser()
	// - these methods remove a user
	void removeUser(User securityToken, Long userId, String userToDelete) throws RemoteException;
	/**
	 * This is the origRole variant of removeUser.
	 */
	void removeUser(User securityToken, Long userId, String userToDelete, String origRole) throws RemoteException;

	List getDistinctHeaderValues(User securityToken, String columnName) throws RemoteException;

	// addPermissionToRole()
	// - these methods add a permission to a role
	void addPermissionToRole(User securityToken, Long userId, String role, String resource, String activity, String permission) throws RemoteException;
	/**
	 * This is the origRole variant of addPermissionToRole. There are four String arguments before
	 * it, so their order is not checked by the compiler.
	 */
	void addPermissionToRole(User securityToken, Long userId, String role, String resource, String activity, String permission, String origRole) throws RemoteException;

	// removePermissionFromRole()
	// - these methods remove a permission from a role
	void removePermissionFromRole(User securityToken, Long userId, String role, String resource, String activity) throws RemoteException;
	/**
	 * Unlike most paired overloads in this interface, the longer form adds a permission argument
	 * rather than origRole. Callers who are used to the other pairs must not pass a role name in
	 * that last position.
	 */
	void removePermissionFromRole(User securityToken, Long userId, String role, String resource, String activity, String permission) throws RemoteException;

	// updatePermissionForRole()
	// - these methods update a permission for a role
	void updatePermissionForRole(User securityToken, Long userId, String role, String resource, String activity, String permission) throws RemoteException;
	/**
	 * This is the origRole variant of updatePermissionForRole.
	 */
	void updatePermissionForRole(User securityToken, Long userId, String role, String resource, String activity, String permission, String origRole) throws RemoteException;

	// addPermissionToUser()
	// - these methods add a permission to a user
	void addPermissionToUser(User securityToken, Long userId, String role, String resource, String activity, String permission) throws RemoteException;
	/**
	 * This is the origRole variant of addPermissionToUser.
	 */
	void addPermissionToUser(User securityToken, Long userId, String role, String resource, String activity, String permission, String origRole) throws RemoteException;

	// removePermissionFromUser()
	// - these methods remove a permission from a user
	void removePermissionFromUser(User securityToken, Long userId, String role, String resource, String activity) throws RemoteException;
	/**
	 * The longer overload adds permission, not origRole. This matches removePermissionFromRole and
	 * differs from the add and update groups, where the extra trailing argument is origRole.
	 */
	void removePermissionFromUser(User securityToken, Long userId, String role, String resource, String activity, String permission) throws RemoteException;

	// updatePermissionForUser()
	// - these methods update a permission for a user
	void updatePermissionForUser(User securityToken, Long userId, String role, String resource, String activity, String permission) throws RemoteException;
	/**
	 * This is the origRole variant of updatePermissionForUser.
	 */
	void updatePermissionForUser(User securityToken, Long userId, String role, String resource, String activity, String permission, String origRole) throws RemoteException;

	// resetSecurityContext()
	// - this method sets the security context back to the specified user (and role if one was set)
	void resetSecurityContext(User securityToken, Long userId) throws RemoteException;

	// Methods to retrieve queue actions
	List getQueueActions(User securityToken) throws RemoteException;

	List getActionsForQueue(User securityToken, String internalId) throws RemoteException;

	void updateQueueActions(User securityToken, RepositoryQueueActionVO repositoryQueueAction) throws RemoteException;

	// getDefinedActions()
	// - returns a list of all actions currently defined
	List getDefinedActions(User securityToken) throws RemoteException;

	// getActionCount()
	// - returns number of messages with the given action assigned in specified queue
	Number getActionCount(User securityToken, String queueId, String actionId) throws RemoteException;

	// getBicAddressWithCriteria()
	// - returns list of banks with criteria configured in the Manage Direct Connect Address Details
	List getBicAddressWithCriteria(User securityToken, String criteria, long categoryId) throws RemoteException;

	// getBicAddressWithCriteriaForBicPicker()
	// - returns list of banks with criteria configured in the Manage Direct Connect Address Details
	List getBicAddressWithCriteriaForBicPicker(User securityToken, String criteria, long categoryId) throws RemoteException;

	// getAuditDetails()
	// - retrieves audit entries for a message or batch
	List getAuditDetails(User securityToken, Long messageId, String messageType) throws RemoteException;

	// getAuditDetailsStrictAuthorization()
	// - retrieves audit entries for a message or batch with strict authorisation
	List getAuditDetailsStrictAuthorization(User securityToken, Long messageId, String messageType) throws RemoteException;

	/**
	 * Update users having old Square Bracket Password Policies to make them compliant with Square Bracket Password Change
	 * Policy.
	 *
	 * @param securityToken
	 * @param batchMode false to run migration or true for a dry run only
	 */
	void migrateSecurityData(User securityToken, boolean batchMode) throws RemoteException;

	// Used to get existing values for codedata maintenance from entity tables
	// getCodeTableValues()
	// - returns values for a codetable
	List<Map<String, Object>> getCodeTableValues(User securityToken, String entityName, String orderBy) throws RemoteException;

	// Used to get fields from a specified entity tables.
	// getFieldsByColumn()
	// - returns columns specified for a table
	List getFieldsByColumn(User securityToken, String entityName, String[] columnNames, String orderBy, String whereClause) throws RemoteException;

	// getLBCTableValues()
	// - returns values for reference in the LBC Definition tables
	List<Map<String, Object>> getLBCTableValues(User securityToken, String fieldDefinition, String visibility, int intervalStart, int increment) throws RemoteException;

	// getSettlementAccountValues()
	// - returns values for reference in 'Settlement Account Definition Table'
	List<Map<String, Object>> getSettlementAccountValues(User securityToken, String visibility, String filter, int intervalStart, int increment) throws RemoteException;

	// Used to get existing values for codedata maintenance from entity tables
	// getCodeTablePageByValues()
	// - returns values for a codetable
	List getCodeTablePageByValues(User securityToken, String entityName) throws RemoteException;

	/**
	 * booleanField is a boxed Boolean and may be null, unlike the primitive booleans used
	 * elsewhere.
	 */
	List getCodeTableSsi(User securityToken, String entityName, String entityColumn, String valueToFind, String additionalKey, Boolean booleanField, String orderBy) throws RemoteException;

    /**
     * The three trailing arguments are all Strings, so their order is not checked by the compiler.
     */
    List getCodeTableComboByName(User securityToken, String codeTableName, String domainObjectName, String comboBoxName) throws RemoteException;

	/**
	 * The result is a map from String to a list of String-to-String maps.
	 */
	Map<String, List<Map<String, String>>> getCodeTableComboValues(User securityToken, String domainObjectName) throws RemoteException;

	void updateCodeTableValue(User securityToken, String entityName, String entityColoumn, String columnValue, Map parameters) throws RemoteException, ValidationException;

	void insertCodeTableValue(User securityToken, String entityName, String entityColumn, Map parameters) throws ValidationException, RemoteException;

	void insertToPendingTable(User securityToken, String entityName, String additionalKey, Map parameters) throws ValidationException, RemoteException;

	/**
	 * UnsupportedEncodingException is an IOException subtype, just like RemoteException. A caller
	 * may catch IOException once, or handle each type separately if an encoding problem must be
	 * reported differently.
	 */
	void deleteCodeTableValue(User securityToken, String entityName, String entityColumn, String columnValue, Map parameters) throws ValidationException, RemoteException, UnsupportedEncodingException;

	// getTemplates() - returns list of templates
	List getTemplates(User securityToken) throws RemoteException;

	// getTemplate()
	// - returns a map containing a list of template attributes
	Map getTemplate(User securityToken, long paymentId) throws RemoteException;

	// insertTemplate()
	// - saves a new template in database
	void insertTemplate(User securityToken, Map attrList, StaticDataAudit.StaticDataMode mode) throws ValidationException, RemoteException;

	void insertTemplateToPendingTable(User securityToken, String id, Map parameters) throws ValidationException, RemoteException;
	// updateTemplate()
	// - updates existing template
	void updateTemplate(User securityToken, long templateKey, Map attrList, StaticDataAudit.StaticDataMode mode) throws RemoteException;

	// deleteTemplate()
	// - deletes existing templates
	void deleteTemplate(User securityToken, long templateKey, Map attrList, StaticDataAudit.StaticDataMode mode) throws RemoteException;

	// getAlerts()
	List getAlerts(User securityToken) throws RemoteException;

	void acknowledgeError(User securityToken, String alertId) throws RemoteException;

	void acknowledgeAlert(User securityToken, String alertId) throws RemoteException;

	Map getFileActTransfer(User securityToken, long transferId, String fileName) throws RemoteException;

	List getFileActMessages(User securityToken, long transferId, long messageId, boolean treeMode) throws RemoteException;

	List getAvailableBatchingProfiles(User securityToken, String hostgroup, String serviceName, String direction) throws RemoteException;

	Map getBatchFile(User securityToken, long batchFileId, String hostGroup) throws RemoteException;

	String getBatchFileStatus(User securityToken, long batchFileId) throws RemoteException;

	// getBatchFileStatusCount() - get count for both suspect and corrupted files
	int getBatchFileStatusCount(User securityToken, String hostGroup, String errorType) throws RemoteException;

	String getSchedulerStatus(User securityToken, long hostGroupId) throws RemoteException;

	List getBatchFileAudits(User securityToken, long batchFileId, String hostGroup) throws RemoteException;

	boolean getBatchFilesForProfile(User securityToken, long profileId) throws RemoteException;

	// getBatchFileMessages()
	// - returns list of fund transfers for a batch file
	List getBatchFileMessages(User securityToken, long batchFileId, long batchId, boolean treeMode, String hostGroup) throws RemoteException;

	List getSwiftNetPrimitives(User securityToken, long userId, String messageType) throws RemoteException;

	List getFileActTransferAttempts(User securityToken, long transferId, String hostGroup) throws RemoteException;

	void deleteExternalReferenceKeys(User securityToken, Long userId) throws RemoteException;

	void setApplicationUsers(User securityToken, List valuesToSet) throws RemoteException;

	boolean hasComponentDetails(User securityToken, Long msgId) throws RemoteException;

	Map databaseAudit(User securityToken, String format, String tableId, String logType, String LogFrequency) throws RemoteException;

	Map getConfigOverride(User securityToken) throws RemoteException;

	List auditUserSecurity(User securityToken, String userName) throws RemoteException;

	List getServiceList(User securityToken) throws RemoteException;

	List loadRolePermissions(User securityToken, Long userId, String rolename, boolean defaultOnly) throws RemoteException;

	List loadUserPermissions(User securityToken, Long userId, String username, boolean defaultOnly) throws RemoteException;

	List loadUserRolePermissions(User securityToken, Long userId, String username, boolean defaultOnly) throws RemoteException;

	void reloadConfig(User securityToken) throws RemoteException;

	Map getConfigProperties(User securityToken) throws RemoteException;

	List findMessageId(User securityToken, String direction, String messageType) throws RemoteException;

	boolean isFinancialInstitution(User securityToken, Long msgId) throws RemoteException;

	List obtainCounterparty(User securityToken, Long typeId) throws RemoteException;

	List obtainCounterpartySSI(User securityToken, Long typeId) throws RemoteException;

	void updateNetMessageID(User securityToken, Long messageId, Long messageType) throws RemoteException;

	// getNumDecimal()
	// - obtain the number of decimal places allowed for a currency
	int getNumDecimal(User securityToken, String currency) throws RemoteException;

	String getTRN(User securityToken, Long messageId) throws RemoteException;

	void updateDefaultsForSSIs(User securityToken, String hostgroup, String currency, String creditAgent, String creditAgentAccount, String beneficiary, String beneficiaryCountry, String beneficiaryAccount,
			String settlementInstructionType) throws RemoteException;

	List getPartiesList(User securityToken, String SSICode) throws RemoteException;

	boolean onNettingQueue(User securityToken, String sagName, String[] messagesToCheck) throws RemoteException;

	List getAllQueries(User securityToken) throws RemoteException;

	// saveSag()
	// - save a SAG
	void saveSag(User securityToken, Map service, boolean atInternal) throws RemoteException;

	// getSag()
	// - Returns a list of SAGs
	List getSag(Long userId, User securityToken) throws RemoteException;

	// deleteSag()
	// - Deletes a SAG
	boolean deleteSag(Long userId, User securityToken) throws RemoteException;

	// checkFileActServiceUsage()
	// - checks that a FileAct service is not being used by any profile
	boolean checkFileActServiceUsage(User securityToken, String longName, String shortName, String direction) throws RemoteException;

	// saveTransferProfile()
	// - save a Transfer Profile
	void saveTransferProfile(User securityToken, Map mandatetry, boolean atInternal) throws RemoteException;

	// getProfilesForAdHoc()
	List getProfilesForAdHoc(User securityToken) throws RemoteException;

	// getTransferProfile()
	// - Returns a list of Transfer Profiles
	List getTransferProfile(Long userId, User securityToken) throws RemoteException;

	// getRealtimeTransferProfiles()
	// - Returns a list of Immediate Transfer Profiles
	List getRealtimeTransferProfiles(User securityToken) throws RemoteException;

	// deleteTransferProfile()
	// - Deletes a Transfer Profile
	boolean deleteTransferProfile(Long userId, User securityToken) throws RemoteException;

	/**
	 * The parameter order is userId first, then securityToken. This is the reverse of most methods
	 * here, and the compiler will catch a swap only because the types differ.
	 */
	List getServiceInfo(Long userId, User securityToken) throws RemoteException;

	List getServices(User securityToken) throws RemoteException;

	/**
	 * As with getServiceInfo, userId precedes securityToken.
	 */
	List getClientServerResponseQueues(Long userId, User securityToken) throws RemoteException;

	/**
	 * userId precedes securityToken, which matches getServiceInfo and
	 * getClientServerResponseQueues.
	 */
	Map getSagInformation(Long userId, User securityToken) throws RemoteException;

	// checkProfileForDnUsage()
	// - check Transfer Profiles for any DNs that will be deleted
	String checkProfileForDnUsage(User securityToken, String reference, String shortName) throws RemoteException;

	void createAlert(User securityToken, String descriptor, String gmtTarget, String principal, String status) throws RemoteException;

	// getSnlUsersForSag()
	List getSnlUsersForSag(Long sagId, User securityToken) throws RemoteException;

	/**
	 * securityToken comes last here, after the host group id and the SAG name.
	 */
	List getDnsForHostGroup(Long hostGroupId, String sagName, User securityToken) throws RemoteException;

	String obtainAuthoriserID(User securityToken, Long messageId, String screenName) throws RemoteException;

	void updateAuthoriserID(User securityToken, Long messageId, String userName) throws RemoteException;

	/**
	 * The public modifier is implicit in an interface.
	 */
	public void updateQueueAction(User securityToken, String actionName, String existingAction, String screenName) throws RemoteException;

    /**
     * The public modifier is implicit in an interface.
     */
    public void insertQueueActionToPendingTable(User securityToken, RepositoryQueueActionVO repositoryQueueAction) throws RemoteException;
	// getActionNameWithActionCount()
	String getActionNameWithActionCount(User securityToken, String checkbox) throws RemoteException;

	/**
	 * securityToken sits between the dates and intValue. Both leading arguments are Dates, so
	 * swapping them still compiles.
	 */
	boolean hasMoreThanWorkingDaysNumber(Date jdbcDateTransformer, Date parseDate, User securityToken, int intValue) throws RemoteException;

	List getCustomAction(User securityToken) throws RemoteException;

	/**
	 * The result is a boxed Boolean rather than a primitive boolean.
	 */
	Boolean checkCustomAction(User securityToken, String actionId) throws RemoteException;

	// getRegularExpression()
	// - returns the regular expression of a repeating tag field
	String getRegularExpression(User securityToken, String fieldName) throws RemoteException;

	String getNarrativeText(User securityToken, String narrativeId) throws RemoteException;

	List getCustomActionList(User securityToken, String actionId) throws RemoteException;

	// getResultType()
	// - returns the result type of a query parameter
	String getResultType(User securityToken, String queryID, String criteria) throws RemoteException;

	void updateNarrative(User securityToken, String attribute, String narrativeId, Map narrativeText) throws RemoteException, ValidationException;

	/**
	 * securityToken comes last, after the field array and the version id.
	 */
	List getFieldValuesByTable(String[] fields, String versionID, User securityToken) throws RemoteException;

	// Delete query results data for inactive sessions.
	// Query id's and all query results data for inactive users will be deleted.
	void deleteInactiveSessionQueryResults(User securityToken, List sessionIds) throws RemoteException;

	/**
	 * This overload differs from the List version only in its second parameter type. Passing a
	 * bare null literal is ambiguous, so a cast to String or List is needed.
	 */
	void deleteInactiveSessionQueryResults(User securityToken, String tabName) throws RemoteException;

	void deleteQueryResults(User securityToken) throws RemoteException;

	Map getSepaBulkIdsDataByBulkId(User securityToken, String sepaBulkID) throws RemoteException;

	RMAAcceptStatus acceptRMAFile(User securityToken, String swiftAddress) throws RemoteException;

	/**
	 * The UserReport parameter is named hostGroup. Go by its type.
	 */
	void insertUserReport(User securityToken, UserReport hostGroup) throws RemoteException, ValidationException;

	/**
	 * The UserReport parameter is named hostGroup. Go by its type.
	 */
	void updateUserReport(User securityToken, UserReport hostGroup) throws RemoteException, ValidationException;

	/**
	 * reportID here is a boxed Long, unlike the UserReport objects passed to insert and update.
	 */
	void deleteUserReport(User securityToken, Long reportID) throws RemoteException;

	List getUserReports(User securityToken, Long daysBack) throws RemoteException;

	UserReport getUserReport(User securityToken, Long reportID) throws RemoteException;

	List getReportGroups(User securityToken, Long reportGroupId) throws RemoteException;

	ReportGroup getReportGroup(User securityToken, Long reportGroupId) throws RemoteException;

	/**
	 * The parameter is a UserReport object even though it is named reportID.
	 */
	boolean isDuplicatUserReport(User securityToken, UserReport reportID) throws RemoteException;

	boolean checkFieldExist(User securityToken) throws RemoteException;

	/**
	 * securityToken is the second argument here, not the first.
	 */
	void registerSignOn(String userName, User securityToken) throws RemoteException;

	/**
	 * The token is again passed second, after feedID.
	 */
	void deRegisterSignOn(String feedID, User securityToken) throws RemoteException;

	/**
	 * key comes first and the token second. The method name alone does not say what is read, so
	 * rely on the SingleSignOn return type.
	 */
	SingleSignOn read(String key, User securityToken) throws RemoteException;

    /**
     * The result is typed as a List of String, unlike the raw Lists returned elsewhere.
     */
    List<String> getAllAlertTypes(User securityToken, Long userId, boolean defaultOnly) throws RemoteException;

    /**
     * roleId is a primitive int. selectedAlertTypes is an untyped List.
     */
    void linkAlertTypesToRole(User securityToken, Long userId, List selectedAlertTypes, int roleId) throws RemoteException;

    /**
     * roleId is a primitive int, matching linkAlertTypesToRole.
     */
    void removeAlertTypesFromRole(User securityToken, Long userId, List alertTypes, int roleId) throws RemoteException;

    /**
     * roleId is a primitive int.
     */
    List<String> getAlertTypesForRole(User securityToken, Long userId, int roleId, boolean includeNonMeridianData) throws RemoteException;

    /**
     * roleId is an int here but a String in getRoleData, so callers must convert between the two.
     */
    void updateRoleData(User securityToken, Long userId, UserRoleData userRoleData, int roleId) throws RemoteException;

    /**
     * This is the origRole variant of updateRoleData. roleId is an int here, while getRoleData
     * takes the role id as a String.
     */
    void updateRoleData(User securityToken, Long userId, UserRoleData userRoleData, int roleId, String origRole) throws RemoteException;

    /**
     * This declares IOException rather than RemoteException. RemoteException is a subclass of
     * IOException, so remote failures are still covered, but callers must catch the broader type.
     */
    com.oblatro.meridian.security.UserRoleData getRoleData(User securityToken, Long userId, String roleId, boolean includeNonMeridianData) throws IOException;

    /**
     * roleId is an int here, while the user variant below identifies the user by a String.
     */
    void updateRoleLimitData(User securityToken, Long userId, LimitData oldLimit, LimitData newLimit, int roleId) throws RemoteException;

    /**
     * The target user is a String passed after both LimitData values.
     */
    void updateUserLimitData(User securityToken, Long userId, LimitData oldLimit, LimitData newLimit, String userId1) throws RemoteException;

    /**
     * Like getRoleData, this declares IOException, which also covers RemoteException. A catch
     * block for RemoteException alone will not compile against this signature.
     */
    List<LimitData> getRoleLimitData(User securityToken, Long userId, String role, boolean includeNonMeridianData) throws IOException;

    /**
     * This declares IOException instead of RemoteException. Callers must handle the wider checked
     * type even when the only failure is a remote one.
     */
    List<LimitData> getUserLimitData(User securityToken, Long userId, String userId1, boolean includeNonMeridianData) throws IOException;

    /**
     * RemoteException already extends IOException, so listing both adds no checked type beyond
     * IOException. Catching IOException covers both.
     */
    void deleteRoleLimitData(User securityToken, Long userId, LimitData limitData, int roleId) throws RemoteException, IOException;

    /**
     * This declares both RemoteException and IOException. Because the first is a subtype of the
     * second, one IOException handler is enough.
     */
    void deleteUserLimitData(User securityToken, Long userId, LimitData limitData, String userId1) throws RemoteException, IOException;

    /**
     * This takes no security token. The map is keyed by String to CurrencyData.
     */
    Map<String, CurrencyData> getCurrencyData() throws RemoteException;

    /**
     * This takes no security token and returns the base currency as a plain String.
     */
    String getBaseCurrency() throws RemoteException;

    /**
     * Provides all code table records with matching hostgroup
	 *
     * @param tableName
	 * @param entityColumn
	 */
    Map getCodeTableComboValues(User securityToken, String tableName, String entityColumn) throws RemoteException;

	/**
	 * The public modifier is implicit in an interface.
	 */
	public String getActionNameWithAuthentication(User securityToken, String actionName) throws RemoteException;

	List getAllAuthenticatedAction(User securityToken) throws RemoteException;

	/**
	 * This overload and the next one both take only Strings after messageId, differing by one
	 * argument. A call with the wrong count silently picks the other overload, and a wrong order
	 * still compiles.
	 */
	public void writeMessageAudits(User securityToken, Long messageId, String entityId, String tableName, String entity) throws RemoteException;

	/**
	 * This is the six-argument form, with user placed right after messageId. Keep it distinct from
	 * the five-argument form above when adding calls.
	 */
	public void writeMessageAudits(User securityToken, Long messageId, String user, String entityId, String tableName, String comment) throws RemoteException;

	/**
	 * The map is keyed by String. Each value is an ErrorCodeDefinition.
	 */
	Map<String, ErrorCodeDefinition> getErrorCodeDefinition(User user) throws RemoteException;

	boolean isLimitBased(User securityToken, String applicationID, String reference) throws RemoteException;

	List getHostIDsWithCriteria(User securityToken, String criteria, String[] shortNames) throws RemoteException;

	/**
	 * Returns the {@link StaticDataAudit} for the given query criteria.
	 * @param owner the query object providing the criteria.
	 * @return the audits for the given criteria.
	 * @throws RemoteException never.
	 */
	List<StaticDataAudit> findStaticDataAudit(QueryByExample owner) throws RemoteException;


	/**
	 * Returns the {@link StaticDataAudit} for the given query criteria.
	 * @param owner the query object providing the criteria.
	 * @return the audit for the given criteria.
	 * @throws RemoteException never.
	 */
	StaticDataAudit getStaticDataAudit(QueryByExample owner) throws RemoteException;

	/**
	 * Compares two {@link RepositoryQueueAction} lists and persists the differences in the static data audit table.
	 * @param securityToken security context.
	 * @param oldActions old repository actions
	 * @param newActions new repository actions
	 * @param mode static data audit mode
	 * @throws RemoteException never.
	 */
	void writeRepositoryQueueAudit(User securityToken, List<RepositoryQueueAction> oldActions, List<RepositoryQueueAction> newActions, StaticDataAudit.StaticDataMode mode) throws RemoteException;


	/**
	 * Compares two {@link RepositoryQueueAction} lists and persists the differences in the static data audit table, disabling the extra provided actions.
	 * @param securityToken the security context
	 * @param oldActions old repository actions
	 * @param newActions new repository actions
	 * @param mode static data audit mode
	 * @param actionsToDisable optional list of actions that will be disabled if they were enabled in the old repository actions.
	 * @throws RemoteException never.
	 */
	void writeRepositoryQueueAudit(User securityToken, List<RepositoryQueueAction> oldActions, List<RepositoryQueueAction> newActions, StaticDataAudit.StaticDataMode mode, List<RepositoryQueueAction> actionsToDisable)
			throws RemoteException;

	/**
	 * Returns all repository queue actions for a given query criteria.
	 * @param owner the query object providing the criteria.
	 * @return the repository queue actions for the given criteria.
	 * @throws RemoteException never.
	 */
	List<RepositoryQueueAction> findRepositoryQueueAction(QueryByExample owner) throws RemoteException;

	/**
	 * Validates and persists a static data audit object in the database.
	 * @param audit the object to persist.
	 * @throws RemoteException on persistence error
	 */
	void writeStaticDataAudit(StaticDataAudit audit) throws RemoteException;

	/**
	 * The message id is an int here, while most methods take Long. Ids above 2147483647 cannot be
	 * passed.
	 */
	boolean isCTReturned(User user, int messageId) throws RemoteException;

	/**
	 * messageId is an int, the same narrower range as in isCTReturned.
	 */
	boolean hasNoPositiveAnswer(User user, int messageId) throws RemoteException;

	List<CSM> findClearingAndSettlmentMechanism(User user) throws RemoteException;

	CSM readClearingAndSettlmentMechanism(User user, String csmId) throws RemoteException;

	List<Mandate> findMandate(User user, boolean readOnly) throws RemoteException;

	/**
	 * This is the String form of readMandate. See the Long overload for the null-literal ambiguity
	 * between them.
	 */
	Mandate readMandate(User user, String mandateId, boolean readOnly) throws RemoteException;

	/**
	 * This overload differs from the one above only by String versus Long for mandateId. A bare
	 * null literal there is ambiguous and will not compile, so callers must cast it to pick an
	 * overload.
	 */
	Mandate readMandate(User user, Long mandateId, boolean readOnly) throws RemoteException;

	List<MandateAudits> findMandateAudits(User user, QueryByExample queryByExample) throws RemoteException;

	MandateAudits readMandateAudit(User user, QueryByExample queryByExample) throws RemoteException;

	/**
	 * This returns a primitive long, so no null result can reach the caller.
	 */
	long writeMandateAudits(User user, MandateAudits mandateAudits) throws RemoteException;

	Map<String, String> readErrorCodesByNetwork(User user, String networkId) throws RemoteException;

	/**
	 * This takes a query object instead of a User, so the security context is not passed
	 * separately.
	 */
	Map<String, String> readErrorCodesForMessageType(QBEErrorCodeDefinition errorCodeDefinition) throws RemoteException;

	Map<String, String> readSTEP2RejectRefusalErrorCodesUsingShortName(User user, String value, String errorOptionid) throws RemoteException;

	Map<String, String> readErrorCodesByNetworkUsingShortName(User user, String errorOptionid) throws RemoteException;

	/**
	 * fundsMessageId is an int, so it is limited to 2147483647 like the other int message ids.
	 */
	String getSepaBulkId(User user, int fundsMessageId) throws RemoteException;

	List getStaticTables(User securityToken) throws RemoteException;

	List getStaticTablesPending(User securityToken) throws RemoteException;

	List getStaticTablesFiltered(User securityToken, String dynamicTable) throws RemoteException;

	/**
	 * The result is a primitive int.
	 */
	int updateStaticTabs(User securityToken, String tabName, String dynamicTab) throws RemoteException;

	List getStaticDataTables(User securityToken) throws RemoteException;

	List getPendingRecords(User securityToken, String referenceTable) throws RemoteException;

	List getExistingRecord(User securityToken, String referenceTable, Map parameters) throws RemoteException;

	List getStaticDataWorkList(User securityToken, List workId) throws RemoteException;

	List getStaticDataWorkForView(User securityToken, String messageStatus, DateFormat date) throws RemoteException;

	/**
	 * The result is a primitive int. Two untyped Lists are passed, and their element types are not
	 * fixed by the signature.
	 */
	int deleteStaticDataWork(User securityToken, String valueToFind, String dynamicTable, List referenceData, List messageStatus, boolean staticDataRequest) throws RemoteException;

	Map getPendingRecord(User securityToken, String referenceTable) throws RemoteException;

	List getSwitchableFeatures(User user, String paymentToken) throws RemoteException;

	List getLBCDetailsWithCriteria(User user, String criteria, long hostGroup) throws RemoteException;

	List getPendingRecordCount(User securityToken) throws RemoteException;

    // findMandateGroups() - find all mandate groups
    List<Mandategroup> findMandateGroups(User securityToken, Long userId) throws RemoteException;

    // readMandateGroups()
    // - returns a mandate group
    Mandategroup readMandateGroups(User securityToken, Long mandateId) throws RemoteException;

  //findHostSystem() - find all host systems
    List<HostSystem> findHostSystem(User securityToken, Long userId) throws RemoteException;

    // findCurrencies() - find all Currencies
    List<Currency> findCurrencies(User user) throws RemoteException;

    //createMandate() - create a mandate
    Long createMandate(User user, Mandate mandate) throws RemoteException;

    void updateMandate(User user, Mandate mandate) throws RemoteException;

    /**
     * There is no security token parameter, so the lookup is keyed only by eventId.
     */
    EventConfig findMPMEventIdDetails(String eventId) throws RemoteException;

    /**
     * There is no security token parameter, so the lookup is keyed only by hostId.
     */
    HostGroup findHostGroupByHostId(String hostId) throws RemoteException;

    /**
     * This method takes no User argument, like the other lookups just above and below it.
     */
    List<CSMErrorCodeMapping> findCSMErrorCodeMapping(String serviceName, String localCode, String phase) throws RemoteException;

    /**
     * errorId is a primitive int here, so the value cannot be null.
     */
    List<BOErrorCodeMapping> findBOErrorCodeMapping(int errorId, String choice, String phase) throws RemoteException;

    /**
     * There is no User argument. The trailing int i and forceId are both ints, so their order is
     * not checked by the compiler.
     */
    ForcePostingConfig readForcePostingConfig(int forceId, String messageType, String host, String value, String entityId, int i) throws RemoteException;

    List<ForcePostingConfig> findForcePostingConfig(User user, int id, String field, String entityId, String entityName, String validationMode) throws RemoteException;

    void updateLBCTable(User user, List lbcList, String choice) throws RemoteException;

    List getSelectableCriteriaForRule(User user, String selectedLBCId) throws RemoteException;

    void releaseCriteria(User securityToken, String adhocService, String country) throws RemoteException;

    /**
     * The result is a primitive long count.
     */
    long getCodeTableCheckDeletionCount(User user, String hostGroup, String actionName) throws RemoteException;

    List findTransferProfileForCSM(User user, String csmId) throws RemoteException;

    List findEnabledTransferProfileForCSM(User user, String csmId) throws RemoteException;

    List<Mandate> findMandatesByMandateIdAndType(User user, String rmCache, String comment, String rules) throws RemoteException;

    List<Mandate> findMandatesByMandateRefId(User user, Long record, String hostMessageId, String rules) throws RemoteException;

    List<Mandate> findMandatesByMandateGroupId(User user, Long record) throws RemoteException;

    /**
     * This takes no User token, so any caller holding the facade can invoke it with a bare
     * primitive id.
     */
    boolean hasSuccessfulCollections(long id) throws RemoteException;

    boolean hasMessageNotes(User securityToken, Long messageId, String messageType) throws RemoteException;

	String getTestMode(User user, String asString) throws RemoteException;

	String getOriginalMessageNode(User objData, long typeId) throws RemoteException;

	String getBatchFileServiceType(User user, Long batchFileID) throws RemoteException;

	BatchfileRejectMessage readBatchFileRejectionMessage(User user, Long id) throws RemoteException;

	List getFileActTransferProfileId(User user, long transfer, String fileAttribute) throws RemoteException;

	/**
	 * securityToken is last, after two Strings whose order the compiler cannot check.
	 */
	boolean isFeatureEnabled(String pageId, String user, User securityToken) throws RemoteException;

	List<TransformationMapping> findTranformationMappingByHostGroupId(User user, long hostGroupId) throws RemoteException;

	List<DefaultSettlementAccount> findDefaultSettlementAccounts(User user, String hostgroup) throws RemoteException;

	List getBICFromLBC(User securityToken, String valueToFind, String networkService) throws RemoteException;

	List<MarketCentre> findMarketCentre(User user) throws RemoteException;

	List<Country> findCountry(User user) throws RemoteException;

	void createCSM(User user, CSM csm) throws RemoteException;

	List<CSM> findAllClearingSystems(User user) throws RemoteException;

	void updateClearingSystem(User user, CSM csm) throws RemoteException;

	EventConfig readEventConfig(User user, String eventId) throws RemoteException;

	WebServicesConfig readWebServicesConfig(User user, String hostId) throws RemoteException;

	WebserviceClientMapping readWebServiceClientMapping(User user, String id, int hostId, String messageType) throws RemoteException;

	boolean isClearingSystemUsedByBatch(User user, String csmId) throws RemoteException;

	String getRecallSystemArrivalTime(User user, Long id) throws RemoteException;

	List<PaymentSubtype> getPaymentSubtypes(User securityToken, QBEPaymentSubtype qbeFilter) throws RemoteException;

	boolean isCancellationNode(User user, String requestString, String primaryAction) throws RemoteException;

	List<CsmSupportedMessageTypes> findCSMSupportedMessageTypes(User user, String csmId) throws RemoteException;

	LocalInstrumentType readLocalInstrumentType(User user, String instrumentCode, String hostGroup, String currencyCode) throws RemoteException;

	/**
	 * This looks up by a primitive long id, not by the instrument code, host group and currency
	 * triple of the other overload.
	 */
	LocalInstrumentType readLocalInstrumentType(User user, long id) throws RemoteException;

	List<LocalInstrumentType> findLocalInstrumentType(User user, String codeValue, String validationMode) throws RemoteException;

	List<PaymentRelease> findPaymentRelease(User user, String hostGroup, String holdUuid) throws RemoteException;

	List<ErrorCodeDefinition> findErrorCodeDefinition(User user, String errorId, String localCode, String choice) throws RemoteException;

	/**
	 * This overload takes nine arguments, mostly Strings. Order mistakes among them still compile.
	 */
	List<ErrorCodeDefinition> findErrorCodeDefinition(User user, long configId, String errorId, String networkName, String network, String serviceType, long hostID, String phase, String siteId) throws RemoteException;

	List<LimitAmount> findLimitAmountList(User user, String limitCode, String owner, String securityContext) throws RemoteException;

	/**
	 * This takes no security token, only the single String parameter.
	 */
	String getEventCode(String parameter) throws RemoteException;

	LimitAmount readLimitAmount(User user, LimitAmount valueAsKey) throws RemoteException;

	void changeStatusInDatabase(User user, String tabName, Long messageId, String switchStatus) throws RemoteException;

	String getQueue(User user, String queueNameAsString, Long queueId) throws RemoteException;

	List<AppPropertyConfig> getAppPropertyConfig(User user, AppPropertyConfig valueToFind) throws RemoteException;

	List<AuthorisationConfig> findAuthorisationConfig(User user, String messageType, String identifier, String errorCode) throws RemoteException;

	/**
	 * This is the two-String form, and it sits between the one- and three-String overloads.
	 */
	List<AuthorisationConfig> findAuthorisationConfig(User user, String messageType, String sourceCodePagesOptionId) throws RemoteException;

	/**
	 * This is the one-String overload. The two- and three-String overloads of
	 * findAuthorisationConfig differ only by arity.
	 */
	List<AuthorisationConfig> findAuthorisationConfig(User user, String prType) throws RemoteException;

	List<Mandate> findMandates(User securityToken, QBEMandateSearch searchParams) throws RemoteException;

	// Generic finder methods.
	DomainObject readQueryByExample(User securityToken, DomainObject domainObject, QueryByExample queryByExample) throws RemoteException;

	/**
	 * The wildcard return type lets implementations return a collection of any DomainObject
	 * subtype. Callers can read elements as DomainObject but cannot add to the collection without
	 * an unchecked cast.
	 */
	Collection<? extends DomainObject> findQueryByExample(User securityToken, DomainObject domainObject, QueryByExample queryByExample) throws RemoteException;

    /**
     * The result is a primitive int.
     */
    int updateDomainObject(User securityToken, DomainObject domainObject) throws RemoteException;

	/**
	 * Returns the queue name for a give action id.
	 * @param internalid the id of the action.
	 * @return the name of the queue.
	 * @throws RemoteException never.
	 */
	String getActionQueueName(String internalid) throws RemoteException;

	/**
	 * Determines whether a queue is holding only or not.
	 * @param owningQueueName the name of the queue.
	 * @param localCode the target host group
	 * @return true if the queue is holding only, false otherwise
	 * @throws RemoteException never.
	 */
	boolean isHoldingQueue(String owningQueueName, String localCode) throws RemoteException;

	/**
	 * Returns the customized repository name (if any) linked to a queue or null.
	 * @param queueName the name of the queue.
	 * @return the name of the linked repository or null
	 * @throws RemoteException never.
	 */
	String getLinkedRepositoryName(String queueName) throws RemoteException;

	/**
	 * public is implied for interface methods, and the return type is an untyped List.
	 */
	public List getAllUserRoles(User securityToken, Long userId, String userToReturn) throws RemoteException;

	/**
	 * Updates a list of EISCD records, further updating the sequence numbers.
	 * @param user the security context.
	 * @param dataList records.
	 * @throws RemoteException
	 */
	void updateEiscdRecords(User user, List<EiscdEntry> dataList) throws RemoteException;

	/**
	 * Cleans recorded IN_TRANSITs from stop flow requests for repositories.
	 * @param user the security context.
	 * @throws RemoteException
	 */
	void releaseMessageIntransit(User user) throws RemoteException;
}
