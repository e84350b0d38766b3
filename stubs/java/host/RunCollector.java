package host;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

/**
 * Stand-in for the compliance client (the host, which can't be had here): does what the client
 * does to run a collector and no more. Usage: RunCollector CLASS_NAME [NAME=VALUE ...]; a name
 * given twice gives two values. It loads the collector by class name, hands it the parameters,
 * calls start, executeV2 and stop, and prints each returned message: its name, then each data
 * row, cells separated by " | ".
 */
public class RunCollector
{
  /**
   * The client runs collectors in its own Java 1.5 runtime; the runner stands for that runtime.
   */
  private static final String CLIENT_JAVA_VERSION = "1.5.0";

  public static void main(String[] args) throws Exception
  {
    if (args.length == 0) {
      System.err.println("Usage: RunCollector CLASS_NAME [NAME=VALUE ...]");
      System.exit(2);
    }
    System.setProperty("java.version", CLIENT_JAVA_VERSION);
    CollectorV2 collector = (CollectorV2) Class.forName(args[0]).getConstructor().newInstance();
    for (int i = 1; i < args.length; i++) {
      int equals = args[i].indexOf('=');
      if (equals < 0) {
        System.err.println("Not a NAME=VALUE parameter: " + args[i]);
        System.exit(2);
      }
      collector.addParameterValue(args[i].substring(0, equals), args[i].substring(equals + 1));
    }
    collector.start();
    Message[] messages = collector.executeV2();
    collector.stop();
    for (int i = 0; i < messages.length; i++) {
      System.out.println(messages[i].getTableName());
      for (int j = 0; j < messages[i].getDataVector().size(); j++) {
        Object[] row = (Object[]) messages[i].getDataVector().elementAt(j);
        StringBuilder line = new StringBuilder();
        for (int k = 0; k < row.length; k++) {
          line.append(k == 0 ? "" : " | ").append(row[k]);
        }
        System.out.println(line);
      }
    }
  }
}
