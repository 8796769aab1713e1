/*
 * Currencies an Invoice can carry; Gson writes each by its name.
 */
package co.ixleza.sdk;

public enum Currency { EUR, USD, GBP, CZK, PLN, HUF }
