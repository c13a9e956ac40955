// Stand-in for the Odnoklassniki SDK's listener of sign-in and token refresh results.
package ru.a.a.a;

public interface h {
    void onSuccess(String accessToken);

    void onError();

    void onCancel();
}
