package any.legacy;

import java.util.ListResourceBundle;

/**
 * Contains the messages used by LegacyCollectorV2.
 */
public class LegacyCollectorV2Messages extends ListResourceBundle
{
  /**
   * The international copyright statement.
   */
  private static final String COPYRIGHT = "Example Corp Confidential OCO Source Materials 5724-F82 " +
    "(C) Copyright Example Corp. 2003, 2005 The source code for this program is not " +
    "published or otherwise divested of its trade secrets, irrespective of what has " +
    "been deposited with the U.S. Copyright Office.";

  /**
   * Matches COLLECTOR_MESSAGE_CATALOG in LegacyCollectorV2; renaming this class requires changing
   * both.
   */
  public static final String CLASS_NAME  = "any.legacy.LegacyCollectorV2Messages";
  
  /**
   * The message text starts with the ID itself, so the formatted message carries its own code.
   */
  public static final String HCVAL0001E = "HCVAL0001E";
  

  /**
   * The <code>LegacyCollectorV2</code> message table.
   */
  private static final Object[][] contents_ =
  {
    {HCVAL0001E, HCVAL0001E + " Current Java version - {0} - is not valid according to collector's requirements."}
  };

  /**
   * Returns the <code>LegacyCollectorV2</code> message table.
   *
   * @return The message table.
   */
  public Object[][] getContents()
  {
    return contents_;
  }
}
