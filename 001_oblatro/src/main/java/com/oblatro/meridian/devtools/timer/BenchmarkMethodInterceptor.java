package com.oblatro.meridian.devtools.timer;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.aop.framework.ProxyFactory;

/**
 * A method interceptor that wraps an object in benchmark functionality.
 * 
 * This class is used to capture all the method calls on an object and
 * bracket them with checkpoints.
 * 
 * The object is captured via the <code>wrapObject</code> method.  This
 * creates an object of the appropriate subclass of the original object's
 * class.  All the methods are identical, but all method calls are
 * bracketed by checkpoint calls.
 * 
 * If a wrapped method calls another method on the same object, then only
 * the outer call is recorded.
 * 
 *
 * @see Benchmark
 */
public class BenchmarkMethodInterceptor
    implements MethodInterceptor {
        
        public static final String _revision="$Id: BenchmarkMethodInterceptor.java,v 1.1.4.1 2010-03-10 06:09:27 jdoe Exp $";
        
        /**
         * Creates a wrapper for an object that bracket each method with
         * checkpoint calls.
         */
        public static Object wrapObject(Object object, Benchmark benchmark) {
            ProxyFactory factory = new ProxyFactory(object);
            factory.addAdvice(new BenchmarkMethodInterceptor(benchmark));
            factory.setOptimize(true);
            factory.setProxyTargetClass(true);
            return factory.getProxy();
        }
        
        /**
         * Creates a new BenchmarkMethodInterceptor.
         * 
         * @param benchmark the Benchmark recording all the checkpoints.
         */
        public BenchmarkMethodInterceptor(Benchmark benchmark) {
            this.benchmark = benchmark;            
            this.running = false;
        }
        
        /**
         * Invokes the call for a particular method.
         * 
         * @param invocation the invocation.
         * 
         * @return the result of the method call.
         * 
         * @throws Throwable if the method throws an exception.
         */
        public Object invoke(MethodInvocation invocation) throws Throwable {
            //
            // If we are recursively called, forget it.
            //
            if (this.running) {
                return invocation.proceed();
            }
            //
            // Count the actual calls (but not the recursive calls)
            //        
            if (benchmark != null) {
                // The checkpoint is named after the target's runtime class and method, e.g.
                // "Foo.bar".
                this.benchmark.checkpoint(invocation.getThis().getClass().getName() 
                                       + "." + invocation.getMethod().getName());
            }
            this.running = true;
            Object result;
            try {
                result = invocation.proceed();
            } catch (Throwable throwable) {
                this.running = false;
                if (benchmark != null) {
                    this.benchmark.checkpoint("(exception)");
                }
                throw throwable;
            }            
            // The running flag is shared by all threads using the same interceptor instance.
            this.running = false;
            if (benchmark != null) {
                this.benchmark.checkpoint("(returned)");
            }
            return result;
        }
        
        private Benchmark benchmark;
        private boolean running;
}
