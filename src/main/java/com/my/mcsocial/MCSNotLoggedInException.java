package com.my.mcsocial;

/**
 * The call needs a logged-in user.
 */
public class MCSNotLoggedInException extends MCSocialException {
    MCSNotLoggedInException() {
        super(-1, "Пользователь не авторизован");
    }
}
