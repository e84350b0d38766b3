/*
 * Runs the Internet Explorer Group Policy collection for a LegacyCollectorV2 by passing the
 * collector to a new IESettings instance and returning its messages, turning any exception into
 * error messages instead of throwing.
 */
package win.multi.gp.admx.j5;

import any.common.CollectorException;
import any.common.Logger;
import any.legacy.CollectorExecutor;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

/**
 * 
 * Executor for the Internet Explorer ADMX Group Policy collection.
 */
public class IECollectorExecutor extends CollectorExecutor {
  
  
  private CollectorV2 context;
  private Logger logger;
  
  

    
  /* (non-Javadoc)
   * @see any.legacy.CollectorExecutor#execute(com.ibm.jac.CollectorV2)
   */
  @Override
  public Message[] execute(CollectorV2 collectorContext) {
    // Both fields are replaced on every call and keep the most recent collector.
    context = collectorContext;
    logger = new Logger(context);
    logger.setAppendToStdout(true);  // Also write to stdout.
    
    logger.logCollectorEntryInformation();
    
    Message[] output = null;
    try {
      //call generic ADM Collector
      IESettings gps = new IESettings();
      gps.setContext(context);      
      output =  gps.collectData();
      
    } catch (CollectorException e) {
      e.printStackTrace();
      // The catch blocks return at once, so logResultMessages runs only for output that
      // collectData returned without an exception.
      return e.getErrorMessages(context);
    }catch(Exception e){
        e.printStackTrace();
        return CollectorException.createErrorMessagesFromException(context, e);
    }
    
    logger.logResultMessages(output);
    
      return output;    
  }

}
