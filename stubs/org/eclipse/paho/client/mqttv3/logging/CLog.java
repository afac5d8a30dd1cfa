// Stand-in for the Paho logging switch the push SDK calls (not in any Paho release), not the real library.
package org.eclipse.paho.client.mqttv3.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Turns the java.util.logging output of the Paho client (all its loggers are below
 * "org.eclipse.paho.client.mqttv3") fully on or down to severe errors.
 */
public class CLog {
	private static final Logger PAHO = Logger.getLogger("org.eclipse.paho.client.mqttv3");

	public static void setDebugMode(boolean debug) {
		PAHO.setLevel(debug ? Level.ALL : Level.SEVERE);
	}
}
