/*
 * Buyer contact details that a purchase event sends as plain fields.
 */
package co.ixleza.sdk;

public record Customer(String email, String phone) {
}
