/*
 * Declares an Internet Explorer Group Policy collector that only supplies metadata to
 * LegacyCollectorV2. LegacyCollectorV2 checks the Java version and then hands start, stop and
 * collection to the executor class named here. Result tables come from a table provider, and
 * REPORT_EXISTING_ONLY is the one parameter offered.
 */
package win.multi;

import any.legacy.LegacyCollectorV2;

import com.ibm.jac.CollectorV2;

import java.util.Arrays;
import java.util.Vector;

import win.multi.gp.admx.legacy.IESettingsTableProvider;

/**
 * 
 * V1 of IESettings collector
 * 
 *
 */
public class IESettingsV1 extends LegacyCollectorV2 {
    private static final String DESCRIPTION = "Returns the Group Policy settings for Internet Explorer.";

    private static final String[] COMPATIBLE_OS = { "Windows Vista" };
    
    /**
     * The version check matches by prefix, so a java.version of 1.5.0_22 passes and 1.6.0 fails;
     * on failure executeV2 returns one HCVAL0001E error message and the executor is never loaded.
     */
    private static final String[] COMPATIBLE_JAVA = { JAVA_5 };
    
    private static final String REPORT_EXISTING_ONLY_PARAM = "REPORT_EXISTING_ONLY";
    private static final String[] PARAMETERS = {REPORT_EXISTING_ONLY_PARAM};

    private static final int RELEASE = 1;
    
    private IESettingsTableProvider tableProvider = new IESettingsTableProvider();    



    @Override
    protected String getCollectorExecutorClassName() {
        // Loaded by reflection on first use; it must name a CollectorExecutor subclass with a
        // public no-argument constructor, or getCollectorExecutor throws IllegalStateException.
        return "win.multi.gp.admx.j5.IECollectorExecutor";
    }

    /* (non-Javadoc)
     * @see com.ibm.jac.CollectorV2#getCompatibleOS()
     */
    public String[] getCompatibleOS() {
      return COMPATIBLE_OS;
    }

        
    /*
       * (non-Javadoc)
       * 
       * @see com.ibm.jac.CollectorV2#getDescription()
       */
      public String getDescription() {
        return DESCRIPTION;
      }

      /*
       * (non-Javadoc)
       * 
       * @see com.ibm.jac.CollectorV2#getParameters()
       */
      public Vector getParameters() {        
        Vector parms = new Vector();
        parms.addAll(Arrays.asList(PARAMETERS));
        return parms;
      }
      
      /*
       * (non-Javadoc)
       * 
       * @see com.ibm.jac.CollectorV2#getReleaseNumber()
       */
      public int getReleaseNumber() {
        return RELEASE;
      }

      /*
       * (non-Javadoc)
       * 
       * @see com.ibm.jac.CollectorV2#getTables()
       */
      public CollectorTable[] getTables() {    
        return tableProvider.getTables();
      }

      /*
       * (non-Javadoc)
       * 
       * @see com.ibm.jac.CollectorV2#getCompatibleJavaVersion()
       */
      
      public String[] getCompatibleJavaVersion() {
        return COMPATIBLE_JAVA;
      }

}
