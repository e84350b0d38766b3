package win.multi.gp.admx.j5.parsers;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that gathers ADML string and presentation controls into a shared list, optionally
 * limited to ids found in the included keys list.
 */
public class SaxHandlerAdml extends DefaultHandler
{
	private final String STRING_NODE_NAME = "string";
	private final String TEXT_NODE_NAME = "textBox";
	private final String BOOLEAN_NODE_NAME = "checkBox";
	private final String DECIMAL_NODE_NAME = "decimalTextBox";
	private final String LIST_NODE_NAME = "listBox";
	private final String LABEL_NODE_NAME = "label";
	
    List<Adml> admList;
    /**
     * Count of entries this handler believes are in the list; index-1 is the entry that text is
     * written to, so the starting value must equal the list size at the start.
     */
    private int index = 0;
    /**
     * Set while character data belongs to the most recently added entry.
     */
    private boolean flagCharacterValue = false;
    private boolean flagTextNode = false;
    
    private StringBuffer bufferCharacters = new StringBuffer();
    
    private List<String> includedKeysList = null;
    
    public SaxHandlerAdml(List<Adml> admList, int index, List<String> includedKeysList)
    {
        this.admList = admList;
        this.index = index;
        this.includedKeysList = includedKeysList;
    }
    
    /**
     * Any closing tag ends text collection, so only the text up to the first nested end tag is
     * kept as the value.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
    	if(flagCharacterValue && index > 0 && admList.get(index-1) != null)
    	{
    		admList.get(index-1).setValue(bufferCharacters.toString().trim());
    		bufferCharacters.delete(0, bufferCharacters.length());
    		flagCharacterValue = false;
    	}
    	// A label after the text box no longer belongs to it.
    	if(null != qName && qName.equals(TEXT_NODE_NAME))
    		flagTextNode = false;
    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
    	// Cleared on every start tag so text from a nested child does not flow into the previous
    	// entry.
    	flagCharacterValue = false;
    	
    	//If the qName initialized matches, that means we need to get this node
        if(null != qName && (qName.equals(STRING_NODE_NAME) || qName.equals(BOOLEAN_NODE_NAME) || 
        		qName.equals(DECIMAL_NODE_NAME) || qName.equals(LIST_NODE_NAME)))
        {
            Adml adml = new Adml();
            adml.fillObjects(qName, uri, attributes);
            
            // Elements whose id is not in the list are skipped entirely, and index stays
            // unchanged.
            if(includedKeysList != null && !includedKeysList.contains(adml.getID()))
            	return;
            
            admList.add(adml);
            
            index++;
            
            flagCharacterValue = true;
        }
        
        //This is the value for the node.
        if(flagTextNode && null != qName && qName.equals(LABEL_NODE_NAME))
        {
        	flagCharacterValue = true;
        }
        
        //If the qName initialized matches, that means we need to get this node
        if(null != qName && qName.equals(TEXT_NODE_NAME))
        {
        	Adml adml = new Adml();
            adml.fillObjects(qName, uri, attributes);
            
            if(includedKeysList != null && !includedKeysList.contains(adml.getID()))
            	return;
            
            admList.add(adml);
           
            index++;
           
            flagTextNode = true;
        }
    }
    
    /**
     * Text may arrive in several chunks, split at entity references; the chunks are kept as they
     * come and the whole value is trimmed once, when it is set.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
    	if(flagCharacterValue && index > 0 && admList.get(index-1) != null)
    	{
    		bufferCharacters.append(new String(ch, start, length));
    	}
    }

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}
}
