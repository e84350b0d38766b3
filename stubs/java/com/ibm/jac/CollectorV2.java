package com.ibm.jac;

import com.ibm.jac.utils.FixMessageFormat;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Stand-in for the compliance client's API (the host, which can't be had here): the base of a
 * collector that returns its tables from executeV2. It keeps the parameter values the client
 * hands the collector, and writes logged messages to the client's log, standard error here.
 */
public abstract class CollectorV2 implements Collector
{
  private Map<String, Vector<String>> parameterValues = new HashMap<String, Vector<String>>();

  public abstract Message[] executeV2();

  public abstract CollectorTable[] getTables();

  public abstract Vector getParameters();

  /**
   * Hands the collector one more value of the parameter <i>name</i>, as the client does.
   */
  public void addParameterValue(String name, String value)
  {
    getParameterValues(name).addElement(value);
  }

  /**
   * The values handed for the parameter <i>name</i>, in the order given; empty when none was.
   */
  public Vector<String> getParameterValues(String name)
  {
    if (!parameterValues.containsKey(name)) {
      parameterValues.put(name, new Vector<String>());
    }
    return parameterValues.get(name);
  }

  public void logMessage(String id, String catalog, String text, Object[] args)
  {
    System.err.println(formatMessage(id, catalog, text, args));
  }

  public void logMessage(String id, String catalog, String text)
  {
    logMessage(id, catalog, text, new Object[0]);
  }

  /**
   * An error message to return from executeV2: named by <i>id</i>, with one row holding the text.
   */
  public Message errorMessage(String id, String catalog, String text, Object[] args)
  {
    Message message = new Message(id);
    message.getDataVector().addElement(new Object[] { formatMessage(id, catalog, text, args) });
    return message;
  }

  /**
   * Takes the text for <i>id</i> from the ResourceBundle class <i>catalog</i> where it holds one,
   * else <i>text</i>, and fills in <i>args</i>.
   */
  private String formatMessage(String id, String catalog, String text, Object[] args)
  {
    String pattern = text;
    if (catalog != null) {
      try {
        pattern = ResourceBundle.getBundle(catalog).getString(id);
      } catch (MissingResourceException e) {
        pattern = text;
      }
    }
    return new FixMessageFormat(pattern, Locale.getDefault()).format(args);
  }

  /**
   * A table the collector returns: its name and its columns.
   */
  public static class CollectorTable
  {
    private String name;

    private Vector columns = new Vector();

    public CollectorTable(String name)
    {
      this.name = name;
    }

    public void addColumn(Column column)
    {
      columns.addElement(column);
    }

    public Vector getColumns()
    {
      return columns;
    }

    /**
     * One column: its name, its java.sql.Types type and its size.
     */
    public static class Column
    {
      private String name;

      private int type;

      private int size;

      public Column(String name, int type, int size)
      {
        this.name = name;
        this.type = type;
        this.size = size;
      }

      public String getName()
      {
        return name;
      }
    }
  }
}
