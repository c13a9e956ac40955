/*
 * Builds a URL from a fixed base address plus name/value pairs kept in the order they were added.
 * Each name and value is form-encoded as UTF-8 by URLEncoder, but the base address is appended as
 * given.
 */
package com.my.mcsocial;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

class MCSUrl {
    private final List<Parameter> mParams;
    private final String mBaseAddress;

    MCSUrl(String baseAddress) {
        mBaseAddress = baseAddress;
        mParams = new ArrayList<>();
    }

    /**
     * Duplicate names are kept and emitted in order. Returns this for chaining.
     */
    MCSUrl addParam(String name, String value) {
        mParams.add(new Parameter(name, value));
        return this;
    }

    String build() {
        StringBuilder result = new StringBuilder();
        result.append(mBaseAddress);
        String separator = "?";
        for (Parameter item : mParams) {
            result.append(separator);
            separator = "&";
            try {
                result.append(URLEncoder.encode(item.name, "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(item.value, "UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
        }
        return result.toString();
    }

    /**
     * Returns the live list, so changes made through it show up in later builds.
     */
    List<Parameter> getAllParams() {
        return mParams;
    }

    @Override
    public String toString() {
        return build();
    }

    static class Parameter {
        final String name;
        final String value;

        Parameter(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
