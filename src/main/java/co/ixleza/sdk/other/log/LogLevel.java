/*
 * Log thresholds from lowest to highest; setLogLevel picks one.
 */
package co.ixleza.sdk.other.log;

public enum LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR, NONE }
