/*
 * Checks, through IESettingsV1, that a collection stops when the java.version system property
 * names another Java release and when the executor class is missing or of the wrong type. Each
 * test sets java.version first, and restore puts back the value captured when JUnit built that
 * test's instance.
 */
package any.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.jac.Message;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import win.multi.IESettingsV1;

/**
 * The checks LegacyCollectorV2 makes before it hands a call to the collector's executor.
 */
public class LegacyCollectorV2Test
{
  /**
   * JUnit builds a new instance for each test, so this holds the version from before that test
   * changed it.
   */
  private final String javaVersion = System.getProperty("java.version");

  @After
  public void restore()
  {
    System.setProperty("java.version", javaVersion);
  }

  @Test
  public void otherJavaVersionGivesAnErrorMessage() throws Exception
  {
    System.setProperty("java.version", "1.6.0_45");
    IESettingsV1 collector = new IESettingsV1();
    collector.start();
    Message[] messages = collector.executeV2();
    collector.stop();
    assertEquals(1, messages.length);
    assertEquals("HCVAL0001E", messages[0].getTableName());
    assertEquals(Arrays.asList("HCVAL0001E Current Java version - 1.6.0_45 - is not valid according to "
                               + "collector's requirements."), Arrays.asList((Object[]) messages[0].getDataVector().get(0)));
  }

  /**
   * A 1.5 version is set so that the failure the test expects is the executor's.
   */
  @Test
  public void executorMustBeACollectorExecutor()
  {
    System.setProperty("java.version", "1.5.0_22");
    assertExecutorFails("no.such.Executor", "CollectorExecutor class no.such.Executor is not accessible.");
    assertExecutorFails("java.lang.Object",
                        "CollectorExecutor class java.lang.Object has to inherit from any.legacy.CollectorExecutor.");
  }

  /**
   * The anonymous subclass changes only the executor class name; fail throws an AssertionError,
   * which the IllegalStateException catch lets through, and startsWith allows detail after the
   * expected text.
   */
  private static void assertExecutorFails(final String className, String message)
  {
    try {
      new IESettingsV1() {
        protected String getCollectorExecutorClassName()
        {
          return className;
        }
      }.executeV2();
      fail("no IllegalStateException for " + className);
    } catch (IllegalStateException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith(message));
    }
  }
}
