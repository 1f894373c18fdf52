/*
 * Accepts every checked-state change and ignores it.
 */
package com.jh.c6.common.util;

import android.widget.CompoundButton;

public class CompounCheckedNullClickListener implements android.widget.CompoundButton.OnCheckedChangeListener {

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}

}
