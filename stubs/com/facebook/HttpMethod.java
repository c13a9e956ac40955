package com.facebook;

/**
 * Stand-in for the Facebook SDK's request methods.
 */
public enum HttpMethod {
    GET, POST
}
