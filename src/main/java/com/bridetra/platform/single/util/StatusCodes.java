/*
 * Holds three integer status constants for idle, running and done, plus an AppConstants reference
 * given at construction.
 */
package com.bridetra.platform.single.util;

public final class StatusCodes {
	final AppConstants config;

	public StatusCodes(final AppConstants config) {
		this.config = config;
	}

	public final static int STATUS_IDLE = 0;
	public final static int STATUS_RUNNING = 1;
	public final static int STATUS_DONE = 2;
}
