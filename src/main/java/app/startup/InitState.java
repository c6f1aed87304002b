package app.startup;

public final class InitState {

  /**
   * Parsed from a string at class load; the value is 5.
   */
  public static final int retryLimit = Integer.valueOf("5");

  /**
   * shared instance of the singleton class
   */
  public static InitState sharedInstance = null;
}
