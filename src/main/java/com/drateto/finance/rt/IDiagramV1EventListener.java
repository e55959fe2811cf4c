/*
 * Callback through which a diagram asks its host to change the screen orientation.
 */
package com.drateto.finance.rt;

/**
 * Takes a diagram's wish to turn the screen (ActivityInfo orientation).
 */
public interface IDiagramV1EventListener {
	void setRequestedOrientation(int mode);
}
