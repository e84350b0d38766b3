package any.common;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.util.Vector;

/**
 * The collector log, written to standard error and copied to standard output when asked.
 */
public class Logger
{
  private static Logger instance = null;

  private CollectorV2 collector;

  private boolean appendToStdout = false;

  public Logger(CollectorV2 collector)
  {
    this.collector = collector;
  }

  /**
   * The log shared by code that has no collector at hand.
   */
  public static synchronized Logger getInstance()
  {
    // This shared log has no collector, so logCollectorEntryInformation can't be called on it.
    if (instance == null) {
      instance = new Logger(null);
    }
    return instance;
  }

  public void setAppendToStdout(boolean appendToStdout)
  {
    this.appendToStdout = appendToStdout;
  }

  public void debug(String text)
  {
    write("DEBUG " + text);
  }

  /**
   * Logs which collector runs: its class, release and the parameter values it was handed.
   */
  public void logCollectorEntryInformation()
  {
    StringBuilder line = new StringBuilder("Collector " + collector.getClass().getName() + " release " +
                                           collector.getReleaseNumber() + ", parameters:");
    Vector parameters = collector.getParameters();
    for (int i = 0; i < parameters.size(); i++) {
      String name = (String) parameters.elementAt(i);
      // Values print as the Vector's text, e.g. REPORT_EXISTING_ONLY=[true]; each parameter name
      // must be a String.
      line.append(' ').append(name).append('=').append(collector.getParameterValues(name));
    }
    write("INFO " + line);
  }

  /**
   * Logs each returned message's name and its number of rows.
   */
  public void logResultMessages(Message[] messages)
  {
    for (int i = 0; i < messages.length; i++) {
      // An error message counts as one row, its text.
      write("INFO " + messages[i].getTableName() + ": " + messages[i].getDataVector().size() + " rows");
    }
  }

  private void write(String line)
  {
    // Standard error always gets the line; standard output gets a copy only when asked.
    System.err.println(line);
    if (appendToStdout) {
      System.out.println(line);
    }
  }
}
