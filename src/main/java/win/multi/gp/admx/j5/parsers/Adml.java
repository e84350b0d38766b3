/*
 * Holds one entry read from a resource XML file: fillObjects records the element name and every
 * attribute under its qualified name, the parsing handler later stores the entry's trimmed text
 * through setValue, and getID reads the identifier back out of the saved attributes.
 */
package win.multi.gp.admx.j5.parsers;

import java.util.HashMap;

import org.xml.sax.Attributes;

public class Adml
{
    private final String ID = "id";
    private final String REFID = "refId";
    
    private String name = null;
    private String value = null;
    
    HashMap<String, String> hashAttributes = new HashMap<String, String>();
    
    public Adml()
    {
    }
    
    public String getID()
    {
    	// When both "id" and "refId" are present, "id" wins; with neither, null comes back.
    	if(null != hashAttributes && hashAttributes.containsKey(ID))
    		return hashAttributes.get(ID);
    	else if(null != hashAttributes && hashAttributes.containsKey(REFID))
    		return hashAttributes.get(REFID);
    	else 
    		return null;    	
    }
    
    public String getName()
    {
        return name;
    }
    
    public void setName(String sName)
    {
        this.name = sName;
    }
    
    public String getValue()
    {
        return value;
    }
    
    public void setValue(String sValue)
    {
        this.value = sValue;
    }
    
    public void fillObjects(String name, String uri, Attributes attributes)
    {
        setName(name);
        
        for(int index = 0; index < attributes.getLength(); index++)
        {
            hashAttributes.put(attributes.getQName(index), attributes.getValue(index));
        }
    }   
}
