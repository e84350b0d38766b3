/*
 * Parses one policy definition XML file during construction, with external entity and external DTD
 * loading disabled, letting SaxHandlerAdmx append an Admx per accepted policy to the caller's
 * list; getIndex then returns the handler's index.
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
 * Class is used for parsing ADMX node of GPO.
 */
public class SaxParserAdmx
{
	private SaxHandlerAdmx handler;
    /**
     * Constructor assigns admx file and List<Admx> and index. It initializes SaxFactory.
     * 
     * @param file
     * @param admNodeList
     * @param index
     * @param includedKeysList
     * @throws CollectorException
     */
    public SaxParserAdmx(File file, List<Admx> admNodeList, int index, List<String> includedKeysList) throws CollectorException
    {
        try
        {
        	SAXParserFactory spf = SAXParserFactory.newInstance();
            // Do not resolve external entities or DTDs
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // An unsupported feature name makes setFeature throw, which ends up as a
            // CollectorException.
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXParser parser = spf.newSAXParser();
            handler = new SaxHandlerAdmx(admNodeList, index, includedKeysList);
            // The index passed in has to equal the list's size, since the handler writes to the
            // entry at index-1; the list keeps any policies added before a parse error.
            parser.parse(file, handler);
        }
        catch(ParserConfigurationException e)
        {
            throw new CollectorException("Problem occured while parsing admx file.", e);
        }
        catch(SAXException e)
        {
            throw new CollectorException("Problem occured while parsing admx.", e);
        }
        catch(IOException e)
        {
            throw new CollectorException("Problem occured while parsing admx.", e);
        }
        catch(Exception e)
        {
            // Any other Exception, including a runtime failure inside the handler, is wrapped too,
            // so callers only need to handle CollectorException.
            throw new CollectorException("Problem occured while parsing admx.", e);
        }
    }
    
    public int getIndex()
    {
    	return this.handler.getIndex();
    }
}
