package com.my.mcsocial;

/**
 * The network knows no object of the kind with the id, e.g. ("user", "42").
 */
public class MCSNotFoundException extends MCSocialException {
    MCSNotFoundException(final String kind, final String id) {
        super(-1, String.format("Не найден объект %s с идентификатором %s", kind, id));
    }
}
