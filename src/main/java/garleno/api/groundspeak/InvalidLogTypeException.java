package garleno.api.groundspeak;

import garleno.common.Messages;
import garleno.common.geocaching.GeocacheLogType;

/**
 * Exception thrown when trying to create log with incorrect log type.
 */
public class InvalidLogTypeException extends Exception {
  
  /**
   * A fixed serialVersionUID keeps serialized instances compatible across builds.
   */
  private static final long serialVersionUID = -6498480953516397062L;

  public InvalidLogTypeException(GeocacheLogType logType) {
    // The localized template receives the rejected log type as its single format argument.
    super(String.format(Messages.getString("InvalidLogTypeException.message"), logType));
  }

}
