/*
 * Exception for an operation the user cancelled; both constructors use code -1 and the same fixed
 * message.
 */
package com.my.mcsocial;

/**
 * The user cancelled the operation.
 */
public class MCSUserCancelException extends MCSocialException {
    static final String MESSAGE = "Операция отменена пользователем";

    MCSUserCancelException() {
        super(-1, MESSAGE);
    }

    MCSUserCancelException(final Exception reason) {
        super(-1, MESSAGE, reason);
    }
}
