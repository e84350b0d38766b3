package any.common;

import com.ibm.jac.CollectorV2;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Reads the values the host handed a collector for the parameters it declares.
 */
public class ParameterParser
{
  private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";

  private CollectorV2 collector;

  public ParameterParser(CollectorV2 collector)
  {
    this.collector = collector;
  }

  /**
   * Returns a Map of each parameter's name to the Vector of its values, read by the parameter's
   * type; a parameter given no value has its default.
   *
   * @throws CollectorException HCVHC0010E for more values than the parameter takes, HCVHC0030E
   * for a value its type can't read.
   */
  public Map parseParameters(CollectorParameter[] parameters) throws CollectorException
  {
    Map result = new HashMap();
    for (int i = 0; i < parameters.length; i++) {
      String name = parameters[i].getName();
      Vector given = collector.getParameterValues(name);
      // Checked before any value is read, so "true" and "false" together give HCVHC0010E rather
      // than a result per value.
      if (given.size() > parameters[i].getMaxValues()) {
        throw new CollectorException("HCVHC0010E", COMMON_MESSAGE_CATALOG,
                                     "Parameter {0} cannot have more than one value", new Object[] { name });
      }
      Vector values = new Vector();
      // Values keep the given order; the first one that can't be read ends the whole parse.
      for (int j = 0; j < given.size(); j++) {
        values.addElement(readValue(parameters[i], (String) given.elementAt(j)));
      }
      // A null default leaves an empty Vector, still stored, so every declared name is a key of
      // the result.
      if (values.isEmpty() && parameters[i].getDefaultValue() != null) {
        values.addElement(parameters[i].getDefaultValue());
      }
      result.put(name, values);
    }
    return result;
  }

  /**
   * A boolean reads true or false in any case, and 1 or 0; other types keep the text.
   */
  private Object readValue(CollectorParameter parameter, String value) throws CollectorException
  {
    if (parameter.getType() != CollectorParameter.BOOLEAN) {
      return value;
    }
    // Surrounding spaces are ignored: " TRUE " reads true, while "01", "yes" or "maybe" give
    // HCVHC0030E.
    String trimmed = value.trim();
    if (trimmed.equalsIgnoreCase("true") || trimmed.equals("1")) {
      return Boolean.TRUE;
    }
    if (trimmed.equalsIgnoreCase("false") || trimmed.equals("0")) {
      return Boolean.FALSE;
    }
    // The message shows the value as given, before trimming.
    throw new CollectorException("HCVHC0030E", COMMON_MESSAGE_CATALOG,
                                 "An incorrect value {0} for parameter {1} was specified.",
                                 new Object[] { value, parameter.getName() });
  }
}
