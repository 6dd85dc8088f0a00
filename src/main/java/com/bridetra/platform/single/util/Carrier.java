package com.bridetra.platform.single.util;

/**
 * Enumeration for the different carriers.
 * 
 */
public enum Carrier {
	ChinaMobile, ChinaUnicom, ChinaTelcom, UNKNOWN, OTHER
};
