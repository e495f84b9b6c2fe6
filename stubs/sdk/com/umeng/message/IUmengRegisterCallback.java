/* Stand-in for the Umeng push SDK's IUmengRegisterCallback: only the members this app calls. */
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onRegistered(String deviceToken);
}
