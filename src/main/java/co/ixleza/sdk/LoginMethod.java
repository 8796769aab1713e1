/*
 * Sign-in channels for login events, sent by constant name.
 */
package co.ixleza.sdk;

public enum LoginMethod { EMAIL, FACEBOOK, GOOGLE, APPLE, OTHER }
