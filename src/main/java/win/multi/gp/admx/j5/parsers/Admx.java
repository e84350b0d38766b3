/*
 * Gathers everything read for one policy element. fillObjects saves the element name and its
 * attributes, which getKey, getSClass, getValueName, getDisplayName and getExplainText read back
 * on demand. While the rest of the policy is parsed, SaxHandlerAdmx adds to the same object the
 * enum value name, the enabled value, display item names, and their values with yes/no turned into
 * 1/0 (or inverted for a disabled list). It also adds typed Element records for the policy's input
 * controls.
 */
package win.multi.gp.admx.j5.parsers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;

public class Admx
{
    private final String CLASS_ATTR = "class";
    private final String DISPLAY_NAME_ATTR = "displayName";
    private final String EXPLAIN_TEXT_ATTR = "explainText";
    private final String KEY_ATTR = "key";
    private final String VALUE_NAME_ATTR = "valueName";
    
	private String name = null;
    private String value = null;
    
    private String displayValueName = null;
    private String enabledValue = null;
    /**
     * Both display lists stay null until the first add, so their getters return null, not an empty
     * list, for a policy without items.
     */
    private List<String> displayItemList = null;
    private List<String> displayItemValueList = null;
   
    /**
     * Filled only by fillObjects; the attribute getters read from this map and return null for an
     * attribute that was never stored.
     */
    HashMap<String, String> hashAttributes = new HashMap<String, String>();
    
    /**
     * Created up front, unlike the display lists, so getElementsList never returns null; it hands
     * out this live list, not a copy.
     */
    List<Element> elements = new ArrayList<Admx.Element>();
    
    public Admx()
    {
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
    
    public String getKey()
    {
        String result = null;
        if(null != hashAttributes && hashAttributes.containsKey(KEY_ATTR))
        {
        	result = hashAttributes.get(KEY_ATTR);
        }
        	
        return result;
    }
    
    public String getExplainText()
    {
        String result = null;
        if(null != hashAttributes && hashAttributes.containsKey(EXPLAIN_TEXT_ATTR))
        {
        	// Strips the "$(string." prefix and every ")" anywhere in the text, so
        	// "$(string.Policy_Help)" becomes "Policy_Help".
        	Object oExplainText = hashAttributes.get(EXPLAIN_TEXT_ATTR);
        	if(null != oExplainText)
        		result = oExplainText.toString().replace("$(string.","").replace(")","");
        }
        
        return result;
    }
    
    public String getDisplayName()
    {
        String result = null;
        if(null != hashAttributes && hashAttributes.containsKey(DISPLAY_NAME_ATTR))
        {
        	result = hashAttributes.get(DISPLAY_NAME_ATTR);
        	// Same reduction as getExplainText; the handler filters policies by this reduced form.
        	if(null != result)
        		result = result.replace("$(string.","").replace(")","");
        }
        
        return result;
    }
    
    public String getSClass()
    {
    	String result = null;
        if(null != hashAttributes && hashAttributes.containsKey(CLASS_ATTR))
        {
        	result = hashAttributes.get(CLASS_ATTR);
        }
        
        return result;
    }
    
    public String getValueName()
    {
    	String result = null;
    	if(null != hashAttributes && hashAttributes.containsKey(VALUE_NAME_ATTR)) {
    		result = hashAttributes.get(VALUE_NAME_ATTR);
    	}
    	
    	return result;
    }
    
    public void fillObjects(String name, String uri, Attributes attributes)
    {
        setName(name);
        
        for(int index = 0; index < attributes.getLength(); index++)
        {
            hashAttributes.put(attributes.getQName(index), attributes.getValue(index));
        }
    }  
    
    public void setDisplayValueName(String displayValueName)
    {
    	// A null argument leaves any earlier name in place, so a later enum without valueName does
    	// not erase it.
    	if(null != displayValueName)
    		this.displayValueName = displayValueName;
    }
    
    public String getDisplayValueName()
    {
    	return this.displayValueName;
    }
    
    public void setEnabledValue(String enabledValue)
    {
    	this.enabledValue = enabledValue;
    	// Only "yes" and "no", in any case, are mapped, to "1" and "0"; any other text, such as
    	// "5", is kept as given.
    	if(null != this.enabledValue) {
    		if(this.enabledValue.equalsIgnoreCase("no"))
    			this.enabledValue = "0";
    		else if(this.enabledValue.equalsIgnoreCase("yes"))
    			this.enabledValue = "1";
    	}
    }
    
    public String getEnabledValue()
    {
    	return this.enabledValue;
    }
    
    public void addDisplayItem(String displayItem)
    {
    	if(null == displayItemList)
    		displayItemList = new ArrayList<String>();
    	
    	// displayItem must not be null: the copy through new String throws NullPointerException on
    	// null.
    	displayItemList.add(new String(displayItem));
    }
    
    public void addDisplayItemValue(String displayItemValue)
    {
    	if(null == displayItemValueList)
    		displayItemValueList = new ArrayList<String>();
    	
    	// Same yes/no mapping as setEnabledValue, without the inversion done by
    	// addNegatedDisplayItemValue.
    	if(null != displayItemValue) {
    		if(displayItemValue.equalsIgnoreCase("no"))
    			displayItemValue = "0";
    		else if(displayItemValue.equalsIgnoreCase("yes"))
    			displayItemValue = "1";
    	}
    	
    	displayItemValueList.add(new String(displayItemValue));
    }
    
    /**
     * Inverts the value for the disabled list: "yes" and "1" are stored as "0", "no" and "0" as
     * "1".
     */
    public void addNegatedDisplayItemValue(String displayItemValue)
    {
    	if(null == displayItemValueList)
    		displayItemValueList = new ArrayList<String>();
    	
    	if(null != displayItemValue) {
    		if(displayItemValue.equalsIgnoreCase("no") || displayItemValue.equals("0"))
    			displayItemValue = "1";
    		else if(displayItemValue.equalsIgnoreCase("yes") || displayItemValue.equals("1"))
    			displayItemValue = "0";
    	}
    	
    	displayItemValueList.add(new String(displayItemValue));
    }
    
    public List<String> getDisplayItemList() {
    	return displayItemList;
    }
    
    public List<String> getDisplayItemValueList() {
    	return displayItemValueList;
    }
    
    public void addElement(Element element) {
    	elements.add(element);
    }
    
    public List<Element> getElementsList() {
    	return this.elements;
    }
    
    /**
     * One constant for each control kind the handler turns into an Element: boolean, text, decimal
     * and list.
     */
    public enum ElementType
    {
    	TEXT_TYPE, DECIMAL_TYPE, BOOLEAN_TYPE, LIST_TYPE;
    }
    
    /**
     * Non-static inner class, so each instance is made through a policy object, as in policy.new
     * Element(), and keeps a reference to it.
     */
    public class Element
    {
    	private String valueName;
    	private String descriptionId;
    	private ElementType type;
    	
    	public String getValueName() {
    		return valueName;
    	}
    	
    	public void setValueName(String valueName) {
    		this.valueName = valueName;
    	}
    	
    	public String getDescriptionId() {
    		return descriptionId;
    	}
    	
    	public void setDescriptionId(String descriptionId) {
    		this.descriptionId = descriptionId;
    	}
    	
    	public ElementType getType() {
    		return type;
    	}
    	
    	public void setType(ElementType type) {
    		this.type = type;
    	}
    	
    	/**
    	 * For example ValueName=Enabled;DescriptioId=Ctl1;Type=BOOLEAN_TYPE, with "null" for unset
    	 * fields.
    	 */
    	public String toString() {
    		return "ValueName="+valueName+";DescriptioId="+descriptionId+";Type="+type;
    	}
    }
}
