/*
 * A fixed port suffix, colon included, ready to append directly after a host name.
 */
package com.tormevex.etool;

public class PortConfig {
	public static final String portSuffix = ":1180";
}
