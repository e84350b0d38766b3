package com.ibm.jac;

/**
 * Stand-in for the compliance client's API (the host, which can't be had here): what the client
 * calls on every collector it loads.
 */
public interface Collector
{
  void start() throws JACException;

  void stop() throws JACException;

  String[] getCompatibleJavaVersion();

  String[] getCompatibleOS();

  String getDescription();

  int getReleaseNumber();
}
