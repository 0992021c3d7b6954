/*
 * Wraps an object behind a reflection proxy and records one trace entry per outer call. Each entry
 * is a new map, appended to the supplied list when that list is non-null. It holds the call's
 * arguments and then either its result or the exception the target threw. While an outer call is
 * running, nested calls through the same handler are forwarded without creating entries.
 */
package com.oblatro.meridian.devtools.timer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the InvocationHandler.
 * 
 */
public class TracingInvocationHandler implements InvocationHandler {
    
    public static final String _revision="$Id: TracingInvocationHandler.java,v 1.1.4.1 2010-03-10 06:09:27 jdoe Exp $";
        
    public TracingInvocationHandler(Object realObject, List traceList) {
        this.traceList = traceList;
        this.realObject = realObject;
        this.running = false;
    }
    
    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
        throws Throwable {
    
        Object result;
        
        //
        // trace all methods
        //
        
        //
        // If we are recursively called, forget it.
        //
        if (running) {
            try {
                result = method.invoke(realObject, args);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
            return result;
        }

        this.running = true;
        
        // one trace entry per outer call
        traceMap = new HashMap();
        // Appended before the call runs, so an entry exists even if the target throws.
        if (traceList != null) {
            traceList.add(traceMap);
        }
        traceMap.put("args", args);
        
        try {
            result = method.invoke(realObject, args);
        } catch (InvocationTargetException ite) {
            running = false;
            // Stores the unwrapped target exception, which is the same one rethrown to the caller.
            traceMap.put("resultException", ite.getTargetException());
            throw ite.getTargetException();
        }
        
        this.running = false;
        
        // A void method yields a null result here, so the entry still gets a "result" key.
        traceMap.put("result", result);
        
        return result;
    }

    private List traceList;
    /**
     * Replaced on each outer call, so it only refers to the latest entry.
     */
    private Map traceMap;
    
    private Object realObject;
    private boolean running;
}
