package any.legacy;

import com.ibm.jac.Collector;
import com.ibm.jac.CollectorV2;
import com.ibm.jac.JACException;
import com.ibm.jac.Message;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

/**
 * An extension to the jac.api.CollectorV2 class which facilitates
 * the use of a delegate class, called 'CollectorExecutor'. This CollectorExecutor
 * class can be used to seperate the logic in different components. 
 * LegacyCollectorV2 delegates the execution of its collector logic to a
 * CollectorExecutor of which it is composed.
 * To use, implement a LegacyCollectorV2 collector class with a CollectorExecutor
 * delegate instance that actually executes the collection work.
 * @see CollectorExecutor
 */
public abstract class LegacyCollectorV2 extends CollectorV2
{

  /**
   * System property read both to test compatibility and to report the running version in the error
   * message.
   */
  private static final String JAVA_VERSION = "java.version";

  /**
   * Prefixes, not full versions: isValidJavaVersion matches with startsWith, so "1.5" accepts
   * "1.5.0_22".
   */
  public static final String JAVA_3 = "1.3";
  public static final String JAVA_4 = "1.4";
  public static final String JAVA_5 = "1.5";
  public static final String JAVA_6 = "1.6";
  public static final String JAVA_7 = "1.7";

  
  /**
   * Must name the ListResourceBundle class LegacyCollectorV2Messages, whose table holds
   * HCVAL0001E.
   */
  private static final String COLLECTOR_MESSAGE_CATALOG = "any.legacy.LegacyCollectorV2Messages";

  // The delegate that can execute the collection logic.
  protected CollectorExecutor collectorExecutor = null;

  /**
   * Does a lazy creation of the CollectorExecutor instance.
   * The class to instantiate is named by the subclass through
   * getCollectorExecutorClassName.
   */
  protected CollectorExecutor getCollectorExecutor()
  {
    // The executor is created once and reused for start, execute and stop, so state kept in it
    // survives between those calls.
    if ( collectorExecutor != null) {
      return collectorExecutor;
    }
    String collectorExecutorClassName = getCollectorExecutorClassName();
    try {
      // Needs a public no-argument constructor; a class that is not a CollectorExecutor fails with
      // ClassCastException here.
      collectorExecutor = (CollectorExecutor) Class.forName(collectorExecutorClassName)
        .getConstructor().newInstance();
    } catch (ClassNotFoundException e) {
      // Every reflection failure becomes an unchecked IllegalStateException, so start, stop and
      // executeV2 do not declare it.
      throw new IllegalStateException("CollectorExecutor class " + collectorExecutorClassName +
                                      " is not accessible. " + e.getMessage());
    } catch (SecurityException e) {
      throw new IllegalStateException("Cannot instantiate CollectorExecutor class " +
                                      collectorExecutorClassName + ". " + e.getMessage());
    } catch (NoSuchMethodException e) {
      throw new IllegalStateException("Cannot instantiate CollectorExecutor class " +
                                      collectorExecutorClassName + ". " + e.getMessage());
    } catch (IllegalArgumentException e) {
      throw new IllegalStateException("Cannot instantiate CollectorExecutor class " +
                                      collectorExecutorClassName + ". " + e.getMessage());
    } catch (InstantiationException e) {
      throw new IllegalStateException("Cannot instantiate CollectorExecutor class " +
                                      collectorExecutorClassName + ". " + e.getMessage());
    } catch (IllegalAccessException e) {
      throw new IllegalStateException("Cannot instantiate CollectorExecutor class " +
                                      collectorExecutorClassName + ". " + e.getMessage());
    } catch (InvocationTargetException e) {
      throw new IllegalStateException("Cannot instantiate CollectorExecutor class " +
                                      collectorExecutorClassName + ". " + e.getMessage());
    } catch (ClassCastException e) {
      // loadClass throws NoClassDefFoundError rather than a checked exception if this name cannot
      // be resolved.
      throw new IllegalStateException("CollectorExecutor class " +
                                      collectorExecutorClassName + " has to inherit from " +
                                      loadClass("any.legacy.CollectorExecutor").getName() + ". " + e.getMessage());
    }
    return collectorExecutor;
  }
  
  /**
   * Validates java version against collector's list of compatible java versions.
   * @return boolean Returns 'true' if valid java version, 'false' otherwise.
   */
  protected boolean isValidJavaVersion() {
    String propJavaVersion = System.getProperty(JAVA_VERSION);
    // With no java.version property the runtime is treated as incompatible.
    if (propJavaVersion == null) {
      return false;
    }
    String[] compatibleJavaVersion = getCompatibleJavaVersion();
    // A null or empty compatibility list rejects every runtime, so all three delegating methods
    // take the error path.
    if (null != compatibleJavaVersion && compatibleJavaVersion.length != 0) {
      for (int i = 0; i < compatibleJavaVersion.length; i++) {
        // Prefix match: "1.5" also accepts "1.50" if such a version string ever appeared.
        if (propJavaVersion.startsWith(compatibleJavaVersion[i])) {
          return true;
        }
      }
    } 
    return false;
  }

  
  /**
   * Delegates to the CollectorExecutor.
   * @see com.ibm.jac.Collector#start()
   */
  public void start() throws JACException
  {
    // On an incompatible runtime start only logs; the executor is never created and no exception
    // reaches the caller.
    if ( isValidJavaVersion() ) {
      // Called for its side effect of filling collectorExecutor; the next line reads the field
      // directly.
      getCollectorExecutor();
      collectorExecutor.start(this);
    } else {
      logMessage("HCVAL0001E", COLLECTOR_MESSAGE_CATALOG,
                 "Current Java version - {0} - is not valid according to collector's requirements.",
                 new Object[] { System.getProperty(JAVA_VERSION) });
    }
    
  }
  
  /**
   * Delegates to the CollectorExecutor.
   * @see com.ibm.jac.Collector#stop()
   */
  public void stop() throws JACException
  {
    if ( isValidJavaVersion() ) {
      getCollectorExecutor();
      collectorExecutor.stop(this);
    } else {
      logMessage("HCVAL0001E", COLLECTOR_MESSAGE_CATALOG,
                 "Current Java version - {0} - is not valid according to collector's requirements.",
                 new Object[] { System.getProperty(JAVA_VERSION) });
    }
  }
  
  /**
   * Delegates to the CollectorExecutor.
   * @see com.ibm.jac.CollectorV2#executeV2()
   */
  public final Message[] executeV2()
  {
    // Unlike start and stop, an incompatible runtime here yields a one-element error Message array
    // instead of just a log entry.
    if ( isValidJavaVersion() ) {
      getCollectorExecutor();
      return collectorExecutor.execute(this);
    } else {
      return new Message[] { errorMessage("HCVAL0001E", COLLECTOR_MESSAGE_CATALOG,
                                          "Current Java version - {0} - is not valid according to collector's requirements.",
                                          new Object[] { System.getProperty(JAVA_VERSION) })};
    }
    
  }
  
  /**
   * Method getTables
   * @return CollectorTable[] The list of CollectorTable instances corresponding to the
   * tables reported by the Collector.
   * @see com.ibm.jac.CollectorV2#getTables()
   */
  public abstract CollectorTable[] getTables();

  /**
   * Method getCompatibleJavaVersion
   * @return String[] An array of the versions of the Java platform with which this Collector is compatible.
   * @see com.ibm.jac.CollectorV2#getCompatibleJavaVersion()
   */
  public abstract String[] getCompatibleJavaVersion();

  /**
   * Method getCompatibleOS
   * @return String[] An array of the operating systems with which this Collector is compatible.
   * @see com.ibm.jac.CollectorV2#getCompatibleOS()
   */
  public abstract String[] getCompatibleOS();

  /**
   * Method getDescription
   * @return String A brief description of this Collector.
   * @see com.ibm.jac.CollectorV2#getDescription()
   */
  public abstract String getDescription();

  /**
   * Method getParameters
   * @return Vector A list of the parameters understood by this collector.
   * @see com.ibm.jac.CollectorV2#getParameters()
   */
  public abstract Vector getParameters();
  
  /**
   * Method getCollectorExecutorClassName.
   * @return a String of the collectorExecutor implementation's class name.
   */
  protected abstract String getCollectorExecutorClassName();
  
  /**
   * Utility method to load a class using Class.forName
   * Converts any ClassNotFoundException to a NoClassDefFoundError.
   */
  static Class loadClass(String className) {
    // A missing class surfaces as an Error, not a checked exception, so callers need no throws
    // clause.
    try {
      return (Class.forName(className));
    } catch (ClassNotFoundException e) {
      throw (new NoClassDefFoundError(e.getMessage()));
    }
  }

}
