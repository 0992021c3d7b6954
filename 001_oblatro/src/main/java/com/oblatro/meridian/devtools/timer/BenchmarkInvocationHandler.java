/*
 * Forwards every call made through a reflection proxy to the wrapped object and brackets each
 * outer call with checkpoints on the given Benchmark. A running flag marks that an outer call is
 * in progress, so nested calls arriving through the same handler are forwarded without being
 * recorded. A null benchmark turns off all checkpoints but still forwards calls.
 */
package com.oblatro.meridian.devtools.timer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BenchmarkInvocationHandler implements InvocationHandler {
    
    public static final String _revision="$Id: BenchmarkInvocationHandler.java,v 1.1.6.1 2010-03-10 06:09:27 jdoe Exp $";
        
    public BenchmarkInvocationHandler(Object realObject, Benchmark benchmark) {
        this.benchmark = benchmark;
        this.realObject = realObject;
        this.running = false;
    }
    
    @Override
    public Object invoke(Object proxy,
        Method method,
        Object[] args)
    throws Throwable {
    
        Object result;
        
        //
        // If we are recursively called, forget it.
        //
        if (running) {
            // Nested call: forward only, unwrapping the reflective wrapper so the caller sees the
            // target's own exception.
            try {
                result = method.invoke(realObject, args);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
            return result;
        }

        //
        // Count the actual calls (but not the recursive calls)
        //        
        if (benchmark != null) {
            // Label is the target's class name plus the method, e.g. "com.x.Foo.save".
            benchmark.checkpoint(realObject.getClass().getName() 
                               + "." + method.getName());
        }
        running = true;
        
        try {
            result = method.invoke(realObject, args);
        } catch (InvocationTargetException ite) {
            // Cleared before rethrowing, or every later call would be treated as nested and never
            // checkpointed.
            running = false;
            if (benchmark != null) {
                benchmark.checkpoint("(exception)");
            }
            throw ite.getTargetException();
        }
        
        running = false;
        if (benchmark != null) {
            // Marks a normal return; "(exception)" above marks the failing path.
            benchmark.checkpoint("(returned)");
        }
        return result;
    }

    private Benchmark benchmark;
    private Object realObject;
    private boolean running;
}
