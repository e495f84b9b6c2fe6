/* Stand-in for the Tencent QQ open SDK's IUiListener: only the members this app implements. */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
