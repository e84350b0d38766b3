package win.multi.gp.admx.j5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import win.multi.gp.admx.legacy.IESettingsTableProvider;

/**
 * 
 *  GP collector for reading Internet Explorer ADMX Group Policy Files. 
 *
 */
public class IESettings extends GroupPolicySettings {

   
  static {
    // Runs once per class load, so the ADMX file list is shared by all IESettings instances.
    List admxFileList;

    admxFileList = new ArrayList();      
     // Name without extension; the map in the constructor uses the same key.
     admxFileList.add("InetRes");  //  Internet Explorer
     
     setAdmFilesList(admxFileList);
  }
  public IESettings() {
    // The second argument is passed on to GroupPolicySettings unchanged.
    super(IESettingsTableProvider.TABLENAME, IESettingsTableProvider.DESCRIPTION_LIMIT);
      
      Map fileKeysMap = new HashMap();
      
      // Null value with the "InetRes" key; what null means for the filter is decided in
      // GroupPolicySettings.
      fileKeysMap.put("InetRes", null);  // InetRes.admx = Internet Explorer ADMX Groups
      
      
      setFileKeysFilterMap(fileKeysMap);
      
      
  }

}
