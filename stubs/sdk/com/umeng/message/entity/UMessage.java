/* Stand-in for the Umeng push SDK's UMessage: only the members this app calls. */
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {

    /** The push's custom key/value pairs. */
    public Map<String, String> extra;
}
