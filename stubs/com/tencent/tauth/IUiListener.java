/** Stand-in for the Tencent QQ Connect open SDK (proprietary, not served by any registry): receives the outcome of a QQ call. */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
