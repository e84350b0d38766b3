package win.utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Windows registry access (the registry can't be had here): a key read from a
 * registry export file, the one named by the system property registry.file, read each time the
 * key is opened. The file holds [HKEY_...\...] sections with "Name"="text" and
 * "Name"=dword:0000000a lines. Key paths compare without regard to case or to \ against /, value
 * names without regard to case.
 */
public class RegistryKey
{
  /** The system property naming the registry export file. */
  public static final String REGISTRY_FILE_PROPERTY = "registry.file";

  private String fullName;

  /** Value names as the file gives them, to their data; null until the key is opened. */
  private Map<String, String> values = null;

  public RegistryKey(String fullName)
  {
    this.fullName = fullName;
  }

  public String getFullName()
  {
    return fullName;
  }

  public Enumeration valueElements() throws RegistryException
  {
    open();
    return Collections.enumeration(values.keySet());
  }

  public String getStringValue(String name) throws RegistryException
  {
    open();
    for (Map.Entry<String, String> value : values.entrySet()) {
      if (value.getKey().equalsIgnoreCase(name)) {
        return value.getValue();
      }
    }
    throw new RegistryException("The value " + name + " does not exist for the key " + fullName);
  }

  /**
   * Reads this key's values from the export file; throws NoSuchKeyException when it has no
   * section for the key.
   */
  private void open() throws RegistryException
  {
    if (values != null) {
      return;
    }
    String file = System.getProperty(REGISTRY_FILE_PROPERTY);
    if (file == null) {
      throw new RegistryException("The system property " + REGISTRY_FILE_PROPERTY + " is not set.");
    }
    String wanted = normalize(fullName);
    Map<String, String> found = null;
    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
      try {
        boolean inKey = false;
        String line;
        while ((line = reader.readLine()) != null) {
          line = line.trim();
          if (line.startsWith("[") && line.endsWith("]")) {
            inKey = normalize(line.substring(1, line.length() - 1)).equals(wanted);
            if (inKey && found == null) {
              found = new LinkedHashMap<String, String>();
            }
          } else if (inKey && line.startsWith("\"")) {
            int end = closingQuote(line, 1);
            String name = unescape(line.substring(1, end));
            String data = line.substring(end + 1).trim();
            if (!data.startsWith("=")) {
              continue;
            }
            data = data.substring(1).trim();
            if (data.startsWith("\"")) {
              data = unescape(data.substring(1, closingQuote(data, 1)));
            } else if (data.toLowerCase().startsWith("dword:")) {
              data = String.valueOf(Long.parseLong(data.substring(6).trim(), 16));
            } else {
              continue;
            }
            found.put(name, data);
          }
        }
      } finally {
        reader.close();
      }
    } catch (IOException e) {
      throw new RegistryException("Cannot read the registry file " + file + ": " + e.getMessage());
    }
    if (found == null) {
      throw new NoSuchKeyException("The key " + fullName + " does not exist.");
    }
    values = found;
  }

  private static String normalize(String keyName)
  {
    return keyName.replace('/', '\\').toLowerCase();
  }

  /** The index of the quote that closes the string starting at <i>from</i>. */
  private static int closingQuote(String text, int from)
  {
    int i = from;
    while (i < text.length() && text.charAt(i) != '"') {
      i += text.charAt(i) == '\\' ? 2 : 1;
    }
    return Math.min(i, text.length());
  }

  private static String unescape(String text)
  {
    return text.replace("\\\"", "\"").replace("\\\\", "\\");
  }
}
