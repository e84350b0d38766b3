package win.multi.gp.admx.j5;

import any.common.CollectorException;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class AdmUtils 
{
  /**
   * Hashtable rejects null keys and values; every entry below is a non-null literal.
   */
  private static final Map<String, String> messages = new Hashtable<String, String>(7);

  public static final String HCVHC0000E = "HCVHC0000E";
  public static final String HCVHC0004E = "HCVHC0004E";
  public static final String HCVHC0006E = "HCVHC0006E";
  public static final String HCVHC0007E = "HCVHC0007E";
  public static final String HCVHC0010E = "HCVHC0010E";
  public static final String HCVHC0030E = "HCVHC0030E";
  public static final String HCVHC0016E = "HCVHC0016E";
  public static final String HCVHC0011W = "HCVHC0011W";
  public static final String HCVHC0019W = "HCVHC0019W";
  public static final String HCVHC0020W = "HCVHC0020W";
  public static final String HCVHC0021W = "HCVHC0021W";

  static 
  {
    // Build the messages map
    messages.put("HCVHC0000E", "The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}");
    messages.put("HCVHC0004E", "The {0} command returned the following error message: {1}.");
    messages.put("HCVHC0006E", "An error occurred running the {0} command.");
    messages.put("HCVHC0007E", "An error occurred while reading the output from the {0} command.");
    messages.put("HCVHC0030E", "An incorrect value {0} for parameter {1} was specified.");
    messages.put("HCVHC0010E", "Parameter {0} cannot have more than one value");
    messages.put("HCVHC0016E", "An error occurred while setting the stream to binary mode in the following executable file: {0}");
    messages.put("HCVHC0011W", "File {0} does not exist.");
    messages.put("HCVHC0019W", "The registry key: {0} was not found in the Windows registry.");
    // This text has no {0} or {1} placeholders, so arguments passed with this ID are not inserted.
    messages.put("HCVHC0020W", "The value [registry value] does not exist for the key [registry key]");
    messages.put("HCVHC0021W", "An error occurred when attempting to read value {0} for the key {1} in the Windows registry.");

  }
  
  /**
   * Looks up the message text for the specified <i>messageID</i> in the 
   * <code>messages</code> variable. If the message is not found, then a 
   * zero-length string is returned.<br>
   * <br>
   * @param messageID The key used for looking up the message
   * @return String The text for the message
   */
  public static String getMessageText(String messageID)
  {
    // Unknown IDs give "" rather than null, so callers can format the result without a null check.
    String messageText = "";
      
    // Check the internal messages variable
    if(messages.containsKey(messageID))
      messageText = messages.get(messageID);

    return messageText;
  }


    /**
  * @param tableNames - String[] containing names of the table elements
  * @param collector - CollectorV2 
  * @return Message[] object array
  * @throws CollectorException
  */
  public static Message[] prepareReturnMessages(String[] tableNames, CollectorV2 collector) throws CollectorException {
    
    String[] colNameArray = null;
    Vector selectedColumnsV[] = null;
    Message[] ret = null;
    CollectorV2.CollectorTable[] tables = collector.getTables();
    
    // tableNames must be no longer than collector.getTables(), since tables[i] is read for each
    // name; a longer array throws ArrayIndexOutOfBoundsException.
    int tableMsgLen = tableNames.length;
    
    ret = new Message[tableMsgLen];
    
    selectedColumnsV = new Vector[tableMsgLen];
    for(int i=0; i < tableMsgLen; i++) 
    {
      // Message i is paired with table i by position; the order of tableNames must match the order
      // of getTables().
      ret[i] = new Message(tableNames[i]);
      selectedColumnsV[i] = tables[i].getColumns();
      // A fresh array per table, so each message keeps its own header row.
      colNameArray = new String[selectedColumnsV[i].size()];
      for (int k = 0; k < selectedColumnsV[i].size(); k++) {
          colNameArray[k] = ((CollectorV2.CollectorTable.Column)selectedColumnsV[i].elementAt(k)).getName();
      }
      // the first data row holds the column names
      ret[i].getDataVector().addElement(colNameArray);   
    }   
    return ret;
  }
  
  
  
  /**
   * Method updateIfEmptyRunContext.   
   *  Adds an empty data row to every message that holds only the
   *  column name row.  
   * @param messages
   * @param collector
   * @return
   * @throws CollectorException
   */
  public static Message[] updateIfEmptyRunContext(Message[] messages, CollectorV2 collector) throws CollectorException {
    
    // messages and the tables are matched by index, as in prepareReturnMessages.
    CollectorV2.CollectorTable[] tables = collector.getTables();

    for (int i = 0;i < messages.length; i++) {
      // check if the initial data row has been added
      if (messages[i].getDataVector().size() == 1) { // only initial row is present, so no data was added
        // An all-null row as wide as the table, e.g. 4 columns give new Object[4], so consumers
        // see one empty data row.
        Object[] dataRow = new Object[tables[i].getColumns().size()];
        messages[i].getDataVector().add(dataRow);
      }
    }
    return messages;
  }

}
