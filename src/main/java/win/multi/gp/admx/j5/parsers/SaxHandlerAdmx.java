/*
 * Walks a policy definition XML file as SAX events and turns each accepted policy element into an
 * Admx appended to the shared list. Boolean flags record which region the parser is inside
 * (policy, enabledValue, enabledList, disabledList, elements). startElement sets them and
 * endElement clears them. characters buffers the text of the current value or list item until
 * endElement hands it to the newest Admx. All writes go to admList.get(index-1), so index has to
 * track the list's size.
 */
package win.multi.gp.admx.j5.parsers;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxHandlerAdmx extends DefaultHandler
{
	private final String POLICY_NODE_NAME = "policy";
	private final String ENUM_NODE_NAME = "enum";
	private final String VALUE_NAME_ATTR = "valueName";
	private final String ENABLED_VALUE = "enabledValue";
	private final String ENABLED_LIST_VALUES = "enabledList";
	private final String DISABLED_LIST_VALUES = "disabledList";
	private final String ITEM = "item";
	private final String DECIMAL_NODE = "decimal";
	private final String ELEMENTS_NODE = "elements";
	private final String BOOLEAN_NODE = "boolean";
	private final String TEXT_NODE = "text";
	private final String LIST_NODE = "list";
	private final String ID_ATTR = "id";

    /**
     * Caller-owned list that policies are appended to; index must start at its current size so
     * that index-1 names the newest policy, e.g. a list of 3 with index 3 gets its first new
     * policy at 3, and index becomes 4.
     */
    private List<Admx> admList;
    private int index = 0;
    private boolean flagPolicyNode = false;
    /**
     * Set by an enabledValue tag and consumed by the very next start tag, its child holding the
     * value.
     */
    private boolean flagEnabledValue = false;
    private boolean flagCharacterValue = false;
    private boolean flagEnabledListValues = false;
    private boolean flagDisabledListValues = false;
    /**
     * Set for every start tag inside an enabled list or an accepted disabled list; endElement then
     * adds any buffered text as an item value.
     */
    private boolean flagCharacterItemValue = false;
    private boolean flagElementsNode = false;
    /**
     * True once the current policy has an enabledValue or enabledList; from then on a disabled
     * list is skipped and item text is stored without inversion. Cleared at each policy end.
     */
    private boolean flagEnabledFound = false;
    
    private StringBuffer bufferEnabledValue = new StringBuffer();
    private StringBuffer bufferEnabledList = new StringBuffer();
    
    private List<String> includedKeysList = null;
    
    public SaxHandlerAdmx(List<Admx> admList, int index, List<String> includedKeysList)
    {
        this.admList = admList;
        this.index = index;
        this.includedKeysList = includedKeysList;
    }
    
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
    	if (null != qName && qName.equals(POLICY_NODE_NAME))
    	{
    		flagPolicyNode =false;
    		flagEnabledFound = false;
    	}
    	
    	if(flagPolicyNode && null != qName && qName.equals(ENABLED_LIST_VALUES))
    		flagEnabledListValues = false;
    	
    	if(flagPolicyNode && null != qName && qName.equals(DISABLED_LIST_VALUES))
    		flagDisabledListValues = false;
    	
    	// flagCharacterValue is set only while index > 0, so index-1 is valid here. Text gathered
    	// under the enabledValue child overrides any value taken from its first attribute.
    	if(flagCharacterValue && admList.get(index-1) != null)
    	{
    		if(bufferEnabledValue.length() > 0)
    		{
    			admList.get(index-1).setEnabledValue(bufferEnabledValue.toString());
    			bufferEnabledValue.delete(0, bufferEnabledValue.length());
    		}
    		flagCharacterValue = false;
    	}
    	
    	if(flagCharacterItemValue && admList.get(index-1) != null)
    	{
    		if(bufferEnabledList.length() > 0)
    		{
    			// Example: text "yes" under a disabled list with no enabled data found becomes
    			// "0"; once enabled data exists it becomes "1".
    			if(flagEnabledFound)
    				admList.get(index-1).addDisplayItemValue(bufferEnabledList.toString());
    			else
    				admList.get(index-1).addNegatedDisplayItemValue(bufferEnabledList.toString());
    			bufferEnabledList.delete(0, bufferEnabledList.length());
    		}
    		flagCharacterItemValue = false;
    	}
    	
    	if(flagPolicyNode && null != qName && qName.equals(ELEMENTS_NODE))
    		flagElementsNode = false;
    }

    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        //If the qName initialized matches, that means we need to get this node
        if(null != qName && qName.equals(POLICY_NODE_NAME))
        {
        	Admx admx = new Admx();
        	admx.fillObjects(qName, localName, attributes);
        	
        	// Filtering is by the reduced display name, not by the key. A rejected policy clears
        	// flagPolicyNode so that its children are ignored.
        	if(includedKeysList != null && !includedKeysList.contains(admx.getDisplayName()))
        	{
        		flagPolicyNode = false;
        		return;
        	}
            
            admList.add(admx);
           
            index++;
           
            flagPolicyNode = true;
        }
        
        //If the qName initialized matches, that means we need to get this node
        if(flagPolicyNode && null != qName && qName.equals(ENUM_NODE_NAME) && index > 0 && admList.get(index-1) != null)
        {
        	admList.get(index-1).setDisplayValueName(attributes.getValue(VALUE_NAME_ATTR));
        }
       
        //If the node is enabled value
        if(flagPolicyNode && flagEnabledValue && index > 0 && admList.get(index-1) != null)
        {
        	if(null != attributes.getValue(0))
        		admList.get(index-1).setEnabledValue(attributes.getValue(0));
        	flagEnabledValue = false;
        	flagCharacterValue = true;
        }
        
        //If the qName initializes enabled_value
        if(flagPolicyNode && null != qName && qName.equals(ENABLED_VALUE))
        {
        	flagEnabledValue = true;
        	flagEnabledFound = true;
        }
        
        //If the node is enabled list node
        if(flagPolicyNode && flagEnabledListValues && index > 0 && admList.get(index-1) != null) 
        {
        	// Tested before the enabledList tag itself sets the flag, so only its children count:
        	// an item contributes its valueName as a display name, and a decimal with attributes
        	// contributes its first attribute as a value.
        	if(qName.equals(ITEM)) 
        	{
        		admList.get(index-1).addDisplayItem(attributes.getValue(VALUE_NAME_ATTR));
        	}
        	else if(null != attributes.getValue(0) && qName.equals(DECIMAL_NODE))
        	{
        		admList.get(index-1).addDisplayItemValue(attributes.getValue(0));
        	}
        	flagCharacterItemValue = true;
        }
        
        //If the qName initializes enabled_list_node
        if(flagPolicyNode && null != qName && qName.equals(ENABLED_LIST_VALUES))
        {
        	flagEnabledListValues = true;
        	flagEnabledFound = true;
        }
        
      //If the node is disabled list node
        if(flagPolicyNode && !flagEnabledFound && flagDisabledListValues && index > 0 && admList.get(index-1) != null) 
        {
        	// Same as the enabled list, except decimal values are inverted and the whole block is
        	// skipped when enabled data was already seen.
        	if(qName.equals(ITEM)) 
        	{
        		admList.get(index-1).addDisplayItem(attributes.getValue(VALUE_NAME_ATTR));
        	}
        	else if(null != attributes.getValue(0) && qName.equals(DECIMAL_NODE))
        	{
        		admList.get(index-1).addNegatedDisplayItemValue(attributes.getValue(0));
        	}
        	flagCharacterItemValue = true;
        }
        
      //If the qName initializes disabled_list_node
        if(flagPolicyNode && null != qName && qName.equals(DISABLED_LIST_VALUES))
        {
        	flagDisabledListValues = true;
        }
        
        // The elements tag sets this flag only after this block, so the tag itself creates
        // nothing; each boolean, text, decimal or list child becomes one Element whose id is kept
        // as its description id.
        if(flagElementsNode) {
        	if(null != qName && qName.equals(BOOLEAN_NODE)) {
        		String id = attributes.getValue(ID_ATTR); //This value will be referenced in adml
        		String valueName = attributes.getValue(VALUE_NAME_ATTR);
        		Admx.Element element = admList.get(index-1).new Element();
        		element.setType(Admx.ElementType.BOOLEAN_TYPE);
        		element.setValueName(valueName);
        		element.setDescriptionId(id);
        		admList.get(index-1).addElement(element);
        	}
        	if(null != qName && qName.equals(TEXT_NODE)) {
        		String id = attributes.getValue(ID_ATTR); //This value will be referenced in adml
        		String valueName = attributes.getValue(VALUE_NAME_ATTR);
        		Admx.Element element = admList.get(index-1).new Element();
        		element.setType(Admx.ElementType.TEXT_TYPE);
        		element.setValueName(valueName);
        		element.setDescriptionId(id);
        		admList.get(index-1).addElement(element);
        	}
        	if(null != qName && qName.equals(DECIMAL_NODE)) {
        		// A decimal without an id attribute creates no Element.
        		if(null != attributes.getValue(ID_ATTR)) {
        			String id = attributes.getValue(ID_ATTR); //This value will be referenced in adml
            		String valueName = attributes.getValue(VALUE_NAME_ATTR);
            		Admx.Element element = admList.get(index-1).new Element();
            		element.setType(Admx.ElementType.DECIMAL_TYPE);
            		element.setValueName(valueName);
            		element.setDescriptionId(id);
            		admList.get(index-1).addElement(element);
        		}
        	}
        	if(null != qName && qName.equals(LIST_NODE)) {
        		String id = attributes.getValue(ID_ATTR); //This value will be referenced in adml
        		// A list element takes its value name from the key attribute instead of valueName.
        		String valueName = attributes.getValue("key");
        		Admx.Element element = admList.get(index-1).new Element();
        		element.setType(Admx.ElementType.LIST_TYPE);
        		element.setValueName(valueName);
        		element.setDescriptionId(id);
        		admList.get(index-1).addElement(element);
        	}
        }
        
        if(flagPolicyNode && null != qName && qName.equals(ELEMENTS_NODE)) {
        	flagElementsNode = true;
        }
    }
    
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
    	if(flagCharacterValue && index > 0 && admList.get(index-1) != null)
    	{
    		// Each chunk is trimmed and blank chunks dropped, so " 1 \n" adds "1", and spaces at
    		// chunk borders, e.g. around an entity reference, are lost.
    		String chars = new String(ch, start, length).trim();
    		if(!"".equals(chars))
    			bufferEnabledValue.append(chars);
    	}
    	if(flagCharacterItemValue && index > 0 && admList.get(index-1) != null)
    	{
    		String chars = new String(ch, start, length).trim();
    		if(!"".equals(chars))
    			bufferEnabledList.append(chars);
    	}
    }

	/**
	 * After parsing, the position just past the last accepted policy, which can be passed as the
	 * start index when the same list is filled from another file.
	 */
	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}
}
