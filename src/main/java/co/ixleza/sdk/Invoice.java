/*
 * Money figures of an order; a null totalDiscount is left out of the event.
 */
package co.ixleza.sdk;

public record Invoice(
    double amount, double tax, double shipping, Double totalDiscount, Currency currency) {
}
