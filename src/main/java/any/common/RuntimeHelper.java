package any.common;

import com.ibm.jac.CollectorV2;

import java.io.IOException;

/**
 * Starts the commands a collector runs.
 */
public class RuntimeHelper
{
  /**
   * Starts <i>command</i>, found on the PATH, for <i>collector</i> and returns its process.
   *
   * @param mergeErrorStream whether the command's standard error is read with its standard output.
   */
  public static Process exec(String command, CollectorV2 collector, boolean mergeErrorStream) throws IOException
  {
    // The whole string is one program name; a command with spaces is not split into arguments.
    ProcessBuilder builder = new ProcessBuilder(command);
    builder.redirectErrorStream(mergeErrorStream);
    return builder.start();
  }
}
