package com.oblatro.meridian.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class GUIDGenerator
{
	public static final String _revision = "$Id: GUIDGenerator.java,v 1.5 2005-06-03 15:40:59 devuser Exp $";

	/**
	 * Zero means the value has not been computed yet; it stays zero if the host address cannot be
	 * resolved.
	 */
	private static long uidHost = 0;

	private static int uidPseudoPid = 0;

	private static long uidTime = 0;

	private static int uidSequence = 0;

	/**
	 * Returns a UID string built from the local host address, a pseudo process
	 * id, a timestamp and a sequence number, each in base 36. The timestamp is
	 * refreshed on the first call and whenever the sequence reaches 1048575.
	 * 
	 * @return the unique identifier
	 */
	public synchronized static String getUID()
	{
		// Runs only on the first call, unless both the host value and the hash code turn out to be
		// zero.
		if ((uidHost == 0) && (uidPseudoPid == 0))
		{
			try
			{
				byte[] address = InetAddress.getLocalHost().getAddress();

				for (int i = 0; i < address.length; i++)
				{
					uidHost *= 256;
					// Math.abs maps a signed byte to 0..128, so 200 (stored as -56) contributes
					// 56, not 200.
					uidHost += Math.abs((int) address[i]);
				}
			}
			catch (UnknownHostException uhe)
			{
				uidHost = 0;
			}

			uidPseudoPid = (new Object()).hashCode();
		}

		// Once the sequence reaches 1048575 it restarts at 1 with a fresh time stamp, so
		// uniqueness depends on the clock having moved on since then.
		if ((uidSequence == 0) || (uidSequence == 1048575))
		{
			uidTime = System.currentTimeMillis();
			uidSequence = 1;
		}
		else
		{
			uidSequence++;
		}

		return Long.toString(uidHost, Character.MAX_RADIX) + "-" + Integer.toString(uidPseudoPid, Character.MAX_RADIX) + "-" + Long.toString(uidTime, Character.MAX_RADIX) + "-" + Integer.toString(uidSequence, Character.MAX_RADIX);
	}
}
