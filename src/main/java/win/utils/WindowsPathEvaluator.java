package win.utils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resolves a Windows path: expands each %NAME% from the environment and gives the path with this
 * platform's separator. A name not in the environment is left as it stands.
 */
public class WindowsPathEvaluator
{
  private static final Pattern VARIABLE = Pattern.compile("%([^%]+)%");

  private String path;

  public WindowsPathEvaluator(String path)
  {
    this.path = path;
  }

  public String evaluatePath()
  {
    Matcher matcher = VARIABLE.matcher(path);
    StringBuffer result = new StringBuffer();
    while (matcher.find()) {
      String value = System.getenv(matcher.group(1));
      // Quoted so a $ or \ in a value is copied as is.
      matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value : matcher.group()));
    }
    matcher.appendTail(result);
    // Expanded values are turned too: with SYSTEMROOT C:\Windows and separator /, "%SYSTEMROOT%\x"
    // gives "C:/Windows/x".
    return result.toString().replace('\\', File.separatorChar);
  }
}
