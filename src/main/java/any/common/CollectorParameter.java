package any.common;

import com.ibm.jac.CollectorV2;

/**
 * A parameter a collector understands: its name, the fewest and most values it takes, the type
 * of its values and the value it has when none is given. ParameterParser reads the values the
 * host handed <i>collector</i>; a parameter given none has its default.
 */
public class CollectorParameter
{
  /** The type of a parameter whose values are true or false. */
  public static final int BOOLEAN = 11;

  private String name;
  /**
   * The most values ParameterParser accepts; one more gives HCVHC0010E.
   */
  private int maxValues;
  private int type;
  /**
   * Used only when no value is given; a null default leaves the parameter an empty Vector.
   */
  private Object defaultValue;

  public CollectorParameter(String name, CollectorV2 collector, int minValues, int maxValues, int type,
                            Object defaultValue)
  {
    this.name = name;
    this.maxValues = maxValues;
    this.type = type;
    this.defaultValue = defaultValue;
  }

  public String getName()
  {
    return name;
  }

  public int getMaxValues()
  {
    return maxValues;
  }

  public int getType()
  {
    return type;
  }

  public Object getDefaultValue()
  {
    return defaultValue;
  }
}
