/*
 * Parses one resource XML file in its constructor. It configures a SAX parser that skips external
 * entities and external DTDs, then runs SaxHandlerAdml over the file so accepted entries are
 * appended to the caller's list. It keeps the handler so getIndex can report where the list ends
 * afterwards.
 */
package win.multi.gp.admx.j5.parsers;

import any.common.CollectorException;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Class is used for parsing ADML node of GPO.
 */
public class SaxParserAdml
{
	private SaxHandlerAdml handler;
    
    /**
     * Constructor assigns adml file and List<Adml> and index. It initializes SaxFactory.
     * 
     * @param file
     * @param admNodeList
     * @param index
     * @param includedKeysList
     * @throws CollectorException
     */
    public SaxParserAdml(File file, List<Adml> admNodeList, int index, List<String> includedKeysList) throws CollectorException
    {
        try
        {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Do not resolve external entities or DTDs
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // A parser that does not recognise one of these feature names fails in setFeature, and
            // that is wrapped in a CollectorException below like a parse error.
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXParser parser = spf.newSAXParser();
            handler = new SaxHandlerAdml(admNodeList, index, includedKeysList);
            // Parsing is synchronous and the handler appends as it goes, so after a failure the
            // list may already hold entries read before the error.
            parser.parse(file, handler);
        }
        catch(ParserConfigurationException e)
        {
            throw new CollectorException("Problem occured while parsing adml file.", e);
        }
        catch(SAXException e)
        {
            throw new CollectorException("Problem occured while parsing adml.", e);
        }
        catch(IOException e)
        {
            throw new CollectorException("Problem occured while parsing adml.", e);
        }
        catch(Exception e)
        {
            throw new CollectorException("Problem occured while parsing adml.", e);
        }
    }
    
    public int getIndex()
    {
    	return this.handler.getIndex();
    }
}
