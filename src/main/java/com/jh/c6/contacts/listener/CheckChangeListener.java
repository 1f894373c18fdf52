/*
 * Flips the checked state of the CheckBox held in the clicked view's tag, so any view can toggle
 * it.
 */
package com.jh.c6.contacts.listener;

import android.view.View;
import android.widget.CheckBox;

public class CheckChangeListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		((CheckBox) v.getTag()).setChecked(!((CheckBox) v.getTag()).isChecked());
	}

}
