package com.ibm.jac;

import java.util.Vector;

/**
 * Stand-in for the compliance client's API (the host, which can't be had here): what a collector
 * returns for one table, its rows in a Vector. An error message is named by its message id and
 * holds one row with its text.
 */
public class Message
{
  private String tableName;

  private Vector dataVector = new Vector();

  public Message(String tableName)
  {
    this.tableName = tableName;
  }

  public String getTableName()
  {
    return tableName;
  }

  public Vector getDataVector()
  {
    return dataVector;
  }
}
