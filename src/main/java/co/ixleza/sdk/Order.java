/*
 * Payload of a purchase event; Gson maps its nested records and lists into the body.
 */
package co.ixleza.sdk;

import java.util.List;

public record Order(String orderId, Invoice invoice, String paymentMethod, List<Product> products,
    Customer customer, List<String> coupons, String goal) {
}
