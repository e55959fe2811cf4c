/*
 * The contract between a screen and Middle. setFuncID runs with the view id before init, and after
 * a rotation the screen does not handle itself, Middle calls getView again to rebuild it.
 */
package com.drateto.finance;

import android.view.MotionEvent;
import android.view.View;

/**
 * A screen that Middle shows by its view id. Middle calls init() when it opens the screen,
 * relays clicks, keys and touches through onEvent and calls exit() when it leaves.
 */
public interface IMyView {
	void init();

	void getView();

	void setFuncID(int funcID);

	/** Returns true when the view handled the new orientation itself. */
	boolean screenOrientationChanged(int orientation);

	/** Returns true when the event was handled. */
	boolean onEvent(int action, View view, MotionEvent motionEvent, String[] message);

	void exit();

	void setDialog_Showing(boolean showing);
}
