/*
 * Unchecked exception with no message, so callers need not declare it.
 */
package ru.tinkoff.tisdk.scan;

public class NeedScansException extends RuntimeException {
  public NeedScansException() {
    super();
  }
}
