// Stand-in for the platform's logger: writes through java.util.logging under the category's name.
package com.intellij.openapi.diagnostic;

public class Logger {
  private final java.util.logging.Logger logger;

  private Logger(String category) {
    logger = java.util.logging.Logger.getLogger(category);
  }

  public static Logger getInstance(Class<?> cls) {
    return new Logger(cls.getName());
  }

  public void error(String message) {
    logger.severe(message);
  }

  public void info(String message) {
    logger.info(message);
  }
}
