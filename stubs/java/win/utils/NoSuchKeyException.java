package win.utils;

/**
 * Stand-in for the Windows registry access (the registry can't be had here): a key that is not
 * there.
 */
public class NoSuchKeyException extends RegistryException
{
  public NoSuchKeyException(String message)
  {
    super(message);
  }
}
