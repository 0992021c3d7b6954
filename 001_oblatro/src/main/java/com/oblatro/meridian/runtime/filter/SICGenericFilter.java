package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The SICGenericFilter rewrites the network dependent format of a SIC_Generic
 * message before it goes out to SIC.
 */
public class SICGenericFilter
        extends Filter
{
    /** The version string. */
    public static final String _revision = "$Id: SICGenericFilter.java,v 1.1 2012-04-24 13:07:31 jdoe Exp $";

    private static final Logger LOGGER = LoggerFactory.getLogger(SICGenericFilter.class);

    /** An instance of <code>MessageTransformer</code> to convert messages. */
    private MessageTransformer messageTransformer;

    /**
     * For a SIC_Generic message, rebuilds the network dependent format from the
     * direction and message type in block 2, the text of block 4 and a PDE/PDM
     * marker when block 5 contains PDE. Other messages pass through unchanged.
     * 
     * @param msg
     *        <code>Message</code> The message to be filtered
     * @param context
     *        <code>FilterContext</code> The current filter context
     * @param sessionContext
     *        <code>SessionContext</code> The current session context
     * @return <code>FilterResult</code> the filter result
     * @throws TransactionalException
     *             If the message cannot be filtered
     */
    @Override
    public FilterResult execute(Message msg,
                                FilterContext context,
                                SessionContext sessionContext)
            throws TransactionalException
    {
        FilterResult fr = new FilterResult();
        fr.setResult(0);
        LOGGER.debug("Entered SICGenericFilter");

        if (msg != null && msg.getMessageName().startsWith("SIC_Generic"))
        {
            LOGGER.debug("In SICGenericFilter with SIC_Generic message");

            String ndf = msg.getString("NetworkDependentFormat");
            LOGGER.debug("Before reading, message ndf = " + ndf);

            // Block 2 is assumed to begin "{2:" followed by one direction character and a
            // three-character type. For example, "{2:O103..." gives direction O and type 103. A
            // shorter tail throws StringIndexOutOfBoundsException.
            int begin = ndf.indexOf("{2:");
            if (begin >= 0)
            {
                String msgType = ndf.substring(begin + 4, begin + 7);
                String direction = ndf.substring(begin + 3, begin + 4);
                // Output messages map to "#" and every other direction maps to ">".
                direction = direction.equals("O") ? "#" : ">";
                LOGGER.debug("In SICGenericFilter with message type '" + msgType + "'");
                begin = ndf.indexOf("{4:");
                if (begin >= 0)
                {
                    // If "\n-}" is missing, end is -1 and substring throws.
                    int end = ndf.indexOf("\n-}", begin + 3);
                    LOGGER.debug("block 4 found with begin = " + begin + " and end = " + end);

                    String block4 = ndf.substring(begin + 3, end);
                    LOGGER.debug("In SICGenericFilter with block4 = '" + block4 + "'");

                    String pde = "";
                    begin = ndf.indexOf("{5:");
                    if (begin >= 0)
                    {
                        // end + 1 keeps the first closing brace of "}}". With no "}}" found, the
                        // block runs to the last character.
                        end = ndf.indexOf("}}", begin + 3);
                        if (end < 0)
                        {
                            end = ndf.length() - 1;
                        }

                        String block5 = ndf.substring(begin + 3, end + 1);
                        LOGGER.debug("In SICGenericFilter with block5 = '" + block5 + "'");

                        if (block5.indexOf("PDE") > -1)
                        {
                            // A PDE trailer becomes #PDM on output messages and #PDE otherwise.
                            pde = !direction.equals("#") ? "#PDE" : "#PDM";
                        }
                    }

                    // The new NDF is direction, type, optional marker, then block 4 text ending in
                    // "\n$". For example, ">103" + block4 + "\n$".
                    ndf = direction + msgType + pde + block4 + "\n$";
                }
            }

            // The field is written back even when no block 2 or block 4 was found, in which case
            // the value is unchanged.
            msg.setField("NetworkDependentFormat", ndf);
            fr.setMessage(msg);

        }
        else
        {
            fr.setMessage(msg);
        }

        return fr;
    }
}
