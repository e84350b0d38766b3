package win.utils;

/**
 * Stand-in for the Windows registry access (the registry can't be had here): a key or value that
 * can't be read.
 */
public class RegistryException extends Exception
{
  public RegistryException(String message)
  {
    super(message);
  }
}
