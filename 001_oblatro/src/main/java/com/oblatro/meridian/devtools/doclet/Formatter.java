/*
 * Rewrites every '<attributes>…</attributes>' block in a text into an HTML table with one row per
 * 'name - description' line, working from the innermost block outward until no closing tag
 * remains.
 */
package com.oblatro.meridian.devtools.doclet;

public class Formatter
{


    public static final String _revision =
        "$Id: Formatter.java,v 1.1.6.1 2010-03-10 06:09:27 dev2 Exp $";

    public static String process(String text)
    {

        int attrClose = text.indexOf("</attributes>");

        while (attrClose != -1)
        {

            // find the last '<attributes>' tag preceding the close tag
            int pos = text.indexOf("<attributes>");
            // Text that has a closing tag but no opening tag is returned unchanged.
            if (pos == -1) return text;
            int attrOpen = pos;
            pos = text.indexOf("<attributes>");
            // Keeps the last opening tag before the first closing tag, so nested blocks are
            // replaced innermost first.
            while (pos < attrClose && pos != -1)
            {
                attrOpen = pos;
                pos = text.indexOf("<attributes>", pos + 1);
            }
            // 12 and 13 are the lengths of '<attributes>' and '</attributes>', so only the inner
            // text reaches formatAttrib.
            text = text.substring(0, attrOpen) + "<table class=\"attribTable\">" +
                formatAttrib(text.substring(attrOpen + 12, attrClose)) +
                "</table>" +
                text.substring(attrClose + 13);

            // Rescans from the start, because the replacement shifted every later position.
            attrClose = text.indexOf("</attributes>");
        }

        return text;

    }

    private static String formatAttrib(String text)
    {
        String[] lines = text.split("\n");
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < lines.length; i++)
        {
            // Example: 'size - item count' becomes '<tr><th>size<td>item count'. A line without '
            // - ' is copied as is, and lines are joined without newlines.
            int pos = lines[i].indexOf(" - ");
            if (pos == -1) sb.append(lines[i]);
            else sb.append("<tr><th>" + lines[i].substring(0, pos) +
                "<td>" + lines[i].substring(pos + 3));
        }

        return sb.toString();
    }


}
