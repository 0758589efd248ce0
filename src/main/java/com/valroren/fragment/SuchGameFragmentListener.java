/*
 * Serializable callback, stored in fragment arguments, through which dialogs ask for another
 * screen by flag and report their dismissal.
 */
package com.valroren.fragment;

import android.app.DialogFragment;

import java.io.Serializable;

public interface SuchGameFragmentListener extends Serializable {
	
	void onShowFragment(DialogFragment fragment, String flag, Object... objects);
	
	void onDismissFragment(DialogFragment fragment);
}
