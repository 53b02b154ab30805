package a.a.a.c;

import java.io.IOException;

/**
 * The checked failure of a task run by a.a.a.h.AbstractTask, with a Type telling a cancelled task
 * from any other failure.
 */
public class ZipException extends IOException {
  private final Type type;

  public ZipException(String message) {
    this(message, Type.UNKNOWN);
  }

  public ZipException(String message, Type type) {
    super(message);
    this.type = type;
  }

  public ZipException(Exception cause) {
    super(cause);
    this.type = Type.UNKNOWN;
  }

  public Type getType() {
    return type;
  }

  public enum Type {
    TASK_CANCELLED_EXCEPTION,
    UNKNOWN
  }
}
