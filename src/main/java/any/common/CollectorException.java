package any.common;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

/**
 * An error that ends a collection. It carries the message id, catalog, text and arguments of the
 * error message the collector returns for it.
 */
public class CollectorException extends Exception
{
  /**
   * The message returned for an exception that has no message id of its own.
   */
  private static final String HCVHC0000E = "HCVHC0000E";

  private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";

  private static final String HCVHC0000E_TEXT = "The {0} collector encountered an exception in the {1} " +
    "method. The following exception was not handled: {2}";

  private String messageId = null;
  private String catalog = null;
  private String text = null;
  private Object[] args = null;

  public CollectorException(String message, Throwable cause)
  {
    // This constructor leaves the message id null, so getErrorMessages reports the exception as
    // HCVHC0000E.
    super(message, cause);
  }

  public CollectorException(String messageId, String text, Object[] args)
  {
    this(messageId, null, text, args);
  }

  public CollectorException(String messageId, String catalog, String text, Object[] args)
  {
    // The exception's own message joins the id and the unformatted text; the arguments are filled
    // in only by getErrorMessages.
    super(messageId + " " + text);
    this.messageId = messageId;
    this.catalog = catalog;
    this.text = text;
    this.args = args;
  }

  /**
   * The error message for this exception's id, text and arguments; without an id, the one that
   * names the exception.
   */
  public Message[] getErrorMessages(CollectorV2 collector)
  {
    if (messageId == null) {
      return createErrorMessagesFromException(collector, this);
    }
    return new Message[] { collector.errorMessage(messageId, catalog, text, args) };
  }

  /**
   * An HCVHC0000E error message that names the collector and the exception <i>e</i>.
   */
  public static Message[] createErrorMessagesFromException(CollectorV2 collector, Exception e)
  {
    // The method named is always executeV2, whichever method threw; e.toString() gives the
    // exception's class name and message.
    return new Message[] { collector.errorMessage(HCVHC0000E, COMMON_MESSAGE_CATALOG, HCVHC0000E_TEXT,
                                                  new Object[] { collector.getClass().getName(), "executeV2",
                                                                 e.toString() }) };
  }
}
