package com.ibm.jac;

/**
 * Stand-in for the compliance client's API (the host, which can't be had here): the exception a
 * collector's start and stop may throw.
 */
public class JACException extends Exception
{
  public JACException(String message)
  {
    super(message);
  }
}
