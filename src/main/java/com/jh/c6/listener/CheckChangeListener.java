/*
 * Lets a click on any view flip the CheckBox stored as that view's tag.
 */
package com.jh.c6.listener;

import android.view.View;
import android.widget.CheckBox;

public class CheckChangeListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		// 切换标签中复选框的勾选状态
		((CheckBox) v.getTag()).setChecked(!((CheckBox) v.getTag()).isChecked());
		
	}

}
