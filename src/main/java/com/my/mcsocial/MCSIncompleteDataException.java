package com.my.mcsocial;

/**
 * A field the operation needs is not filled in, e.g. ("MCSPost", "message").
 */
public class MCSIncompleteDataException extends MCSocialException {
    MCSIncompleteDataException(final String className, final String field) {
        super(-1, String.format("Не заполнено поле %s.%s", className, field));
    }
}
