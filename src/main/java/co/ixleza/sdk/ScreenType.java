/*
 * Kinds of screen that a screenView event reports, sent by name.
 */
package co.ixleza.sdk;

public enum ScreenType { HOME, CATEGORY, PRODUCT, SEARCH, CART, CHECKOUT, OTHER }
