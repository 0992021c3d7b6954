package com.oblatro.meridian.messagemanager.ejb;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.tx.TxUseArchiveContext;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.dataaccess.DataAccess;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * This class is responsible of the creation of intances of the DomainObjectProxy.
 **/
public class DomainObjectProxyFactory
{
    /**
     * This method creates an instance of the DomainObjectProxy which is used like the
     * otherdata access instances.
     * 
     * @param domainClazz
     *            The domain object class.
     * @return An instance of the proxy of the DomainObjectProxy.
     */
    public static DomainObjectProxy getDomainObject(Class domainClazz)
    {
        return getDomainObject(domainClazz, false);
    }

    /**
     * This method creates an instance of the DomainObjectProxy which is used like the
     * otherdata access instances.
     * 
     * @param domainClazz
     *            The domain object class.
     * @param archive
     *            Identifies if it wants to use archive data access or not.
     * @return An instance of the proxy of the DomainObjectProxy.
     */
    public static DomainObjectProxy getDomainObject(Class domainClazz,
            boolean archive)
    {
        // The proxy implements only DomainObjectProxy; all calls go to a handler bound to this
        // domain class and archive flag.
        DomainObjectProxy domainObjectProxy = (DomainObjectProxy) Proxy.newProxyInstance(
                domainClazz.getClassLoader(), new Class[] { DomainObjectProxy.class },
                new DomainObjectInvocationHandler(domainClazz, archive));
        return domainObjectProxy;
    }

    /**
     * The InvocationHandler for the DomainObjectProxy class.
     * 
     **/
    static class DomainObjectInvocationHandler implements InvocationHandler
    {
        /** The domainClazz. */
        private Class domainClazz;

        /** Indicates if is archive or not. */
        private boolean archive;

        /**
         * Instantiates a new domain object invocation handler.
         * 
         * @param domainClazz
         *            The domainClazz.
         * @param archive
         *            Identifies if it wants to use archive data access or not.
         */
        public DomainObjectInvocationHandler(Class domainClazz, boolean archive)
        {
            this.domainClazz = domainClazz;
            this.archive = archive;
        }

        /**
         * {@inheritDoc}
         */
        public Object invoke(Object proxy, final Method method, final Object[] args)
                throws Throwable
        {
            // Calls without arguments, such as hashCode or toString, get null instead of reaching
            // any data access.
            if (args == null || args.length <= 0)
            {
                return null;
            }

            // The data access package is derived from the first argument's package; for a
            // DomainObject, "domainobjects" is replaced by "dataaccess". E.g. an argument in
            // x.domainobjects with domain class Foo resolves to x.dataaccess.FooDA.
            String packageName = args[0].getClass().getName().substring(0,
                    args[0].getClass().getName().lastIndexOf('.'));
            if (args[0] instanceof DomainObject)
            {
                packageName = packageName.replace("domainobjects", "dataaccess");
            }

            String className = domainClazz.getName().substring(
                    domainClazz.getName().lastIndexOf(".") + 1);
            // A class name with a '$' suffix from Spring is cut before it, so Foo$$Enhancer still
            // resolves to FooDA.
            String dataAccessClass = packageName + "." + clearSpringDetails(className) + "DA";
            // Throws ClassNotFoundException if no such DA class exists; the lookup happens on
            // every call.
            Class<? extends AbstractDataAccess> dataAccessClazz = (Class<? extends AbstractDataAccess>) Class
                    .forName(dataAccessClass);
            DataAccess dataAccess = AppContextManager.getBean(dataAccessClazz);

            if (archive)
            {
                // With archive set, the same dispatch runs inside the archive context.
                return TxUseArchiveContext.useArchive(() -> methodInvoke(proxy, method, args, dataAccess));
            }
            else
            {
                return methodInvoke(proxy, method, args, dataAccess);
            }
        }

        private Object methodInvoke(Object proxy,
                                    final Method method,
                                    final Object[] args,
                                    DataAccess dataAccess)
                throws IllegalAccessException, InvocationTargetException
        {
            // find and read are routed only when the single argument is a QueryByExample;
            // otherwise the call falls through to reflection.
            if (method.getName().equals("find") || method.getName().equals("read"))
            {
                if (args == null || args.length != 1 || !(args[0] instanceof QueryByExample))
                {
                    // In case of equals on the DomainObject instances.
                    return method.invoke(proxy, args);
                }
                else if (method.getName().equalsIgnoreCase("find"))
                {
                    QueryByExample qbe = (QueryByExample) args[0];
                    return dataAccess.find(qbe);
                }
                else if (method.getName().equalsIgnoreCase("read"))
                {
                    QueryByExample qbe = (QueryByExample) args[0];
                    return dataAccess.read(qbe);
                }
            }
            else if (method.getName().equals("add") || method.getName().equals("update"))
            {
                // add and update cast the first argument without a type check, so anything that is
                // not a DomainObject throws ClassCastException.
                if (method.getName().equalsIgnoreCase("add"))
                {
                    DomainObject domainObject = (DomainObject) args[0];
                    return dataAccess.add(domainObject);                    
                }
                else if (method.getName().equalsIgnoreCase("update"))
                {
                    DomainObject domainObject = (DomainObject) args[0];
                    return dataAccess.update(domainObject);                 
                }
            }
            // Other methods are invoked reflectively on the proxy itself, which calls back into
            // this handler.
            return method.invoke(proxy, args);
        }

        /**
         * Removes the extra details added to class name by Spring.
         * 
         * @param className
         * @return className
         */
        private String clearSpringDetails(String className)
        {
            if (className.contains("$"))
            {
                return className.substring(0, className.indexOf("$"));
            }
            return className;
        }
    }
}
