/*
 * The callback for a client's connection state.
 */
package com.milara.http;

/**
 * Told when a client starts (true) and stops (false) being in a connection.
 */
public interface KukeHttpConnectionListener {
	void onHttpConnecting(boolean inConnecting);
}
