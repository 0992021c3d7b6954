/*
 * Wraps an incoming HTTP request so that single parameters, parameter arrays, the remote user name
 * and headers are all passed through encodeXSS before any caller sees them. encodeXSS runs its
 * checks in a fixed order. It strips NUL characters, then drops values that end in a servlet-style
 * suffix. It then drops relative-path values unless their canonical path lands in an allowed
 * folder. Last, it HTML-encodes whatever still matches one of the script patterns.
 */
package com.oblatro.meridian.messagemanager.webapp;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.util.io.FileUtils;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.owasp.esapi.ESAPI;

public class SecurityControlledRequestWrapper extends HttpServletRequestWrapper
{
   /**
    * Each pattern is tested with find(), so a match anywhere in the value counts; the bare
    * "script" and "html" patterns also hit ordinary words, so "description" matches and gets
    * encoded.
    */
   private static Pattern[] xssScriptPatterns = {Pattern.compile("<script>(.*?)</script>", Pattern.CASE_INSENSITIVE),
      Pattern.compile("src[\r\n]*=[\r\n]*\\\'(.*?)\\\'", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL),
      Pattern.compile("src[\r\n]*=[\r\n]*\\\"(.*?)\\\"", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL),
      Pattern.compile("</script>", Pattern.CASE_INSENSITIVE),
      Pattern.compile("<script(.*?)>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL),
      Pattern.compile("eval\\((.*?)\\)", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL),
      Pattern.compile("expression\\((.*?)\\)", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL),
      Pattern.compile("javascript:", Pattern.CASE_INSENSITIVE), Pattern.compile("html", Pattern.CASE_INSENSITIVE),
      Pattern.compile("vbscript:", Pattern.CASE_INSENSITIVE), Pattern.compile("script", Pattern.CASE_INSENSITIVE),
      Pattern.compile("\";alert(.*?);//", Pattern.CASE_INSENSITIVE),
      Pattern.compile("onload(.*?)=", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL),
      Pattern.compile("echo(.*?)", Pattern.CASE_INSENSITIVE), Pattern.compile("<input.*?", Pattern.CASE_INSENSITIVE),
      Pattern.compile("<strong.*?", Pattern.CASE_INSENSITIVE), Pattern.compile("<select.*?", Pattern.CASE_INSENSITIVE),
      Pattern.compile("<em.*?", Pattern.CASE_INSENSITIVE)};

   public SecurityControlledRequestWrapper(final HttpServletRequest servletRequest)
   {
      super(servletRequest);
   }

   @Override
   public String[] getParameterValues(final String parameter)
   {
      final String[] xssValues = super.getParameterValues(parameter);

      // An absent parameter comes back as null, not as an empty array.
      if (xssValues == null) { return xssValues; }
      final int xssLength = xssValues.length;

      // Results go into a new array, so the wrapped request's own array is left untouched.
      final String[] xssInputValues = new String[xssLength];
      for (int i = 0; i < xssLength; i++)
      {
         // Each element is checked on its own, so one element may become null while the others
         // survive.
         xssInputValues[i] = this.encodeXSS(xssValues[i]);
      }

      return xssInputValues;
   }

   @Override
   public String getParameter(final String parameter)
   {
      // A missing parameter stays null, because encodeXSS returns null input unchanged.
      return this.encodeXSS(super.getParameter(parameter));
   }

   @Override
   public String getRemoteUser()
   {
      return this.encodeXSS(super.getRemoteUser());
   }

   @Override
   public String getHeader(final String name)
   {
      return this.encodeXSS(super.getHeader(name));
   }

   private String encodeXSS(String value)
   {
      if (value != null)
      {
         // Removes every NUL character before the suffix and path checks run, so a NUL cannot
         // split a suffix such as ".jsp?".
         value = value.replaceAll("\0", "");
         // A value ending in one of these becomes null; for example, "page.do?" is dropped.
         final List<String> invalidPathList = Arrays.asList(new String[] {".jsp?", ".jsp/", ".jsp,", ".do?", ".do/", ".do,"});
         for (int i = 0; i < invalidPathList.size(); i++)
         {
            // The null check is needed because an earlier suffix in this loop may already have
            // nulled the value.
            if (value != null && value.endsWith(invalidPathList.get(i)))
            {
               value = null;
            }
         }
         final List<String> invalidValues = Arrays.asList(new String[] {"../", "./", ".\\", "..\\"});
         // Set when any traversal marker occurs anywhere in the value; "../" also contains "./",
         // so both entries can match.
         boolean isInvalidPath = false;
         for (int i = 0; i < invalidValues.size(); i++)
         {
            if (value != null && value.contains(invalidValues.get(i)))
            {
               isInvalidPath = true;
            }
         }
         // Relative paths are only allowed when they resolve into one of these locations
         final List<String> validValues = Arrays.asList(new String[] {"\\layout", "\\images", "\\theme", "\\mc", "\\message", "\\misc",
            "\\audit", "\\js", "\\query", "\\batchFile", "\\fileAct", "\\customer", "\\css", "\\user", "\\jquery", "\\mandate",
            "\\requestResponse", "\\ClasspathServlet", "\\mpm", "\\report", "\\repository", "/message", "/user"});
         if (isInvalidPath)
         {
            boolean isValidValue = false;
            // The value is still non-null here, because the flag can only be set while the value
            // was non-null.
            final String canonicalPath = FileUtils.getCanonicalPath(value);
            for (int i = 0; i < validValues.size(); i++)
            {
               // This is a substring test on the canonical path, so an allowed folder name
               // anywhere in the path is enough.
               if (value != null && canonicalPath.contains(validValues.get(i)))
               {
                  isValidValue = true;
               }
            }
            if (!isValidValue)
            {
               // A relative path whose canonical form contains none of the allowed folders is
               // dropped entirely.
               value = null;
            }
         }
         // The loop stops early once Text.isBlank reports the value blank. Later patterns are
         // tested against the value as already changed.
         for (int i = 0; i < xssScriptPatterns.length && !Text.isBlank(value); i++)
         {
            final Matcher xssMatch = xssScriptPatterns[i].matcher(value);
            if (value != null && xssMatch.find())
            {
               // Only the exact lower-case text "script>" is removed, so "<script>x</script>"
               // becomes "<x</" before encoding.
               value = value.replaceAll("script>", "");
               value = ESAPI.encoder().encodeForHTML(value);
            }
         }
      }

      return value;
   }
}
