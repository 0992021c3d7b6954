package com.oblatro.meridian.runtime.message.proxy;

import com.oblatro.meridian.userapi.Message;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Class for associating the Veneer's Message interface with
 * the ManageableMessage interface methods.
 */
public class MessageInvoker implements InvocationHandler
{
	private final Message message;

	/**
	 * Instantiates an instance of this class.
	 * 
	 * @param message
	 *            The Message.
	 */
	public MessageInvoker(final Message message)
	{
		this.message = message;
	}

	/**
	 * Invoke method used for making proxy method calls.
	 * 
	 * @param proxy
	 *            The generated proxy
	 * @param method
	 *            The method being invoked.
	 * @param args
	 *            The arguments for the invoked method.
	 */
	@Override
	public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable
	{
		// Only methods declared on MessageExtensions are redirected to ManagedMessage; every other
		// method, including those of Message, goes straight to the wrapped message.
		if (method.getDeclaringClass() == MessageExtensions.class) // If it involves the managed interface then adjust
		{
			final ManagedMessage mmsg = new ManagedMessage(this.message);
			Class<? extends Object>[] argTypes = null;
			if (args != null)
			{
				if (args.length > 0)
				{
					argTypes = new Class[args.length];
				}
				for (int i = 0; i < args.length; i++)
				{
					// A null argument has no runtime class, so use the declared parameter type
					argTypes[i] = args[i] == null ? method.getParameterTypes()[i] : args[i].getClass();
				}
			}
			// Lookup uses the runtime classes of the arguments, so an argument whose class is a
			// subtype of the declared parameter type finds no exact declared match and throws
			// NoSuchMethodException. With no arguments argTypes stays null, which matches a
			// no-argument method.
			final Method newMethod = (mmsg.getClass().getDeclaredMethod(method.getName(), argTypes)); // Swap the
			// method
			// implementation
			return newMethod.invoke(mmsg, args);
		}
		return method.invoke(this.message, args);
	}

}
