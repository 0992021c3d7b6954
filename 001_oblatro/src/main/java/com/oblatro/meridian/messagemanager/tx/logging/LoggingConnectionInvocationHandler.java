/*
 * Wraps a JDBC Connection in a dynamic proxy so that the statements it creates are also proxied
 * for SQL logging. invoke answers equals, hashCode and toString from the proxy itself. It lets
 * unwrap and isWrapperFor answer directly when the proxy already has the requested type, and it
 * returns the raw connection for getTargetConnection. Every other call goes to the target. A
 * returned CallableStatement or PreparedStatement built from a SQL string, or a Statement from
 * createStatement, is wrapped in a LoggingStatementInvocationHandler proxy before it is returned.
 */
package com.oblatro.meridian.messagemanager.tx.logging;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;

public class LoggingConnectionInvocationHandler implements InvocationHandler {

    private Connection target;
    /**
     * Only read when building the toString text, to name the source when no target is set.
     */
    private DataSource dataSource;

    public LoggingConnectionInvocationHandler(DataSource dataSource, Connection target) {
        this.dataSource = dataSource;
        this.target = target;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Equality and hash use proxy identity, so two proxies over the same connection are not
        // equal.
        if (method.getName().equals("equals")) {
            return (proxy == args[0]);
        } else if (method.getName().equals("hashCode")) {
            return System.identityHashCode(proxy);
        } else if (method.getName().equals("toString")) {
            StringBuilder sb = new StringBuilder();
            sb.append("Transaction-aware proxy for target Connection ");
            if (this.target != null)
                sb.append("[").append(this.target.toString()).append("]");
            else
                sb.append(" from DataSource [").append(this.dataSource).append("]");
            return sb.toString();
        } else if (method.getName().equals("unwrap")) {
            // If the proxy does not implement the requested class, the call falls through and is
            // passed to the target connection.
            if (((Class) args[0]).isInstance(proxy)) {
                return proxy;
            }
        } else if (method.getName().equals("isWrapperFor")) {
            if (((Class) args[0]).isInstance(proxy)) {
                return true;
            }
        }

        Connection actualTarget = this.target;

        if (method.getName().equals("getTargetConnection")) {
            return actualTarget;
        }

        // Invoke method on target Connection.
        try {
            Object returnedValue = method.invoke(actualTarget, args);
            // CallableStatement is tested before PreparedStatement, and both before Statement,
            // because each extends the next. Otherwise a callable from prepareCall would be
            // proxied only as a PreparedStatement, and the caller would lose its callable methods.
            if (CallableStatement.class.isInstance(returnedValue)) {
                // The SQL is taken from the first argument, as in prepareStatement(String, ...);
                // if there is no String there, the statement is returned unwrapped.
                if (args != null
                        && args.length > 0
                        && String.class.isInstance(args[0])) {
                    return Proxy.newProxyInstance(
                            CallableStatement.class.getClassLoader(),
                            new Class[]{CallableStatement.class},
                            new LoggingStatementInvocationHandler<CallableStatement>((CallableStatement) returnedValue, (String) args[0]));
                }
                return returnedValue;
            } else if (PreparedStatement.class.isInstance(returnedValue)) {
                if (args != null
                        && args.length > 0
                        && String.class.isInstance(args[0])) {
                    return Proxy.newProxyInstance(
                            PreparedStatement.class.getClassLoader(),
                            new Class[]{PreparedStatement.class},
                            new LoggingStatementInvocationHandler<PreparedStatement>((PreparedStatement) returnedValue, (String) args[0]));
                }
                return returnedValue;
            } else if (Statement.class.isInstance(returnedValue)) {
                if (StringUtils.equals(method.getName(), "createStatement")) {
                    return Proxy.newProxyInstance(Statement.class.getClassLoader(),
                            new Class[]{Statement.class},
                            new LoggingStatementInvocationHandler<Statement>((Statement) returnedValue));
                }
                return returnedValue;
            } else {
                return returnedValue;
            }
        } catch (InvocationTargetException ex) {
            // Rethrows the target's own exception, such as an SQLException, instead of the
            // reflective wrapper.
            throw ex.getTargetException();
        }

    }

}
