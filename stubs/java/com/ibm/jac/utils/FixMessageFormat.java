package com.ibm.jac.utils;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * Stand-in for the compliance client's API (the host, which can't be had here): a MessageFormat
 * that keeps single quotes as plain text, so "collector's" prints as written.
 */
public class FixMessageFormat extends MessageFormat
{
  public FixMessageFormat(String pattern, Locale locale)
  {
    super(pattern.replace("'", "''"), locale);
  }
}
