package any.legacy;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.JACException;
import com.ibm.jac.Message;

/**
 * Contains the 'execute' method that should implement collector logic.
 * A LegacyCollectorV2 delegates its start, stop and execute calls to an
 * implementation of this class.
 */
public abstract class CollectorExecutor 
{
  /**
   * The execute() method is akin to the execute() in Collector and CollectorV2
   * @param collector A CollectorV2 collector object
   * @return Message[]
   */
  public abstract Message[] execute(CollectorV2 collector);
  /**
   * Perform any additional actions before the data collection starts.
   *
   * @param collector A collector object.
   *
   * @throws JACException If a general error condition occurs.
   *
   * @see com.ibm.jac.Collector#execute()
   */
  public void start(CollectorV2 collector) throws JACException
  {

  }

  /**
   * Perform any additional actions after the data collection is finished.
   *
   * @param collector A collector object.
   *
   * @throws JACException If a general error condition occurs.
   *
   * @see com.ibm.jac.Collector#execute()
   */
  public void stop(CollectorV2 collector) throws JACException
  {
    // The default stop does nothing, so executors only override it when there is cleanup to do
    // after collection.
    return;
  }
}
