package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link CSMAuditDA} to select CSM audit rows.
 */
public class QBECSMAudit extends AbstractQueryByExample {
}
