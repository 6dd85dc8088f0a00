package com.bridetra.platform.single.config;

import com.bridetra.platform.single.order2.PayChannel;

public class GameConfig {

	/** operator code of the SIM: "cm", "cu" or "ct" */
	public static String token = "";

	public static PayChannel payChannel;

	/** requested screen orientation of the screens, 999 leaves it */
	public static int screenOrientation = 999;
}
