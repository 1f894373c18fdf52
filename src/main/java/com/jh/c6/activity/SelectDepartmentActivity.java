/*
 * Lets the user pick departments from a locally stored tree and returns the choice through
 * TmpRefer. init reads the previous selection under "selectDeptInfos" and loads departments from
 * ContactDBService. pareparDis then flattens them into ContactInfoNew rows with level, visibility,
 * fold and has-children flags, pre-checking rows whose IDs were selected before. The adapter
 * renders orgList, and the fold-all, select-all and child-link toggles rewrite its flags and
 * refresh the adapter. On OK the checked rows become WorkFlowFieldInfo entries, with the ID as
 * field name and the display name as field value. These are stored back under the same key and the
 * result is set to RESULT_OK.
 */
package com.jh.c6.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.c6.adapter.SelectDepartmentAdapter;
import com.jh.c6.entity.ContactInfoNew;
import com.jh.c6.entity.DepartInfo;
import com.jh.c6.entity.WorkFlowFieldInfo;
import com.jh.c6.impl.ContactDBService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.TmpRefer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectDepartmentActivity extends BaseActivity {
	private Button backButton;
	private Button okButton;
	private ImageView fordallView;
	private ImageView relatedView;
	private ImageView selectallView;
	private TextView foldTextView;
	private TextView relatedTextView;
	private TextView selectallTextView;
	private ListView listView;
	private SelectDepartmentAdapter adapter;
	/**
	 * One row per department, in the order returned from the database. The adapter holds this same
	 * list, so it must be filled in place rather than replaced.
	 */
	private List<ContactInfoNew> orgList;
	private List<DepartInfo> departInfoList;
	/**
	 * Earlier selection handed over by the caller; on OK it is cleared and refilled, or created if
	 * the caller stored nothing.
	 */
	private List<WorkFlowFieldInfo> selectDeptInfos;

	/**
	 * Toggle states, each flipped by one tap and then applied. isRelatedChild starts true and is
	 * passed to the adapter on each change. isFoldAll starts false, so the first fold tap expands
	 * everything.
	 */
	private boolean isSelectAll = false;
	private boolean isRelatedChild = true;
	private boolean isFoldAll = false;
	/**
	 * "multi" by default; any other non-empty selectType extra hides the select-all and child-link
	 * toggles.
	 */
	private String selectType = "multi";
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		setContentView(R.layout.selectdepartmentlayout);

		backButton = (Button) findViewById(R.id.selectdept_back);
		okButton = (Button) findViewById(R.id.selectdept_ok);
		fordallView = (ImageView) findViewById(R.id.selectdept_foldall);
		relatedView = (ImageView) findViewById(R.id.selectdept_related);
		selectallView = (ImageView) findViewById(R.id.selectdept_selectall);
		foldTextView = (TextView) findViewById(R.id.selectdept_foldall_text);
		relatedTextView = (TextView) findViewById(R.id.selectdept_related_text);
		selectallTextView = (TextView) findViewById(R.id.selectdept_selectall_text);
		listView = (ListView) findViewById(R.id.selectdept_listview);
		orgList = new ArrayList<ContactInfoNew>();
		adapter = new SelectDepartmentAdapter(this, orgList);
		listView.setAdapter(adapter);
	
		// init runs after the adapter is attached, because pareparDis fills orgList and then
		// notifies the adapter.
		init();
	}

	public void init() {

		String types = this.getIntent().getStringExtra("selectType");
		if (types != null && !types.equals(""))
			selectType = types;
		if (selectType.equals("multi")) {
			selectallView.setVisibility(View.VISIBLE);
			relatedView.setVisibility(View.VISIBLE);
			selectallTextView.setVisibility(View.VISIBLE);
			relatedTextView.setVisibility(View.VISIBLE);
		} else {
			selectallView.setVisibility(View.INVISIBLE);
			relatedView.setVisibility(View.INVISIBLE);
			selectallTextView.setVisibility(View.INVISIBLE);
			relatedTextView.setVisibility(View.INVISIBLE);

		}
		selectDeptInfos = (List<WorkFlowFieldInfo>) TmpRefer
				.getValue("selectDeptInfos");

		// Departments come from the local database. If none are stored, the screen shows a toast
		// and closes without setting a result, so the caller gets RESULT_CANCELED and keeps its
		// old selection.
		if (departInfoList == null || departInfoList.isEmpty()) {
				departInfoList = ContactDBService.getAllDeparts(this,100);
			if (departInfoList == null || departInfoList.size() == 0) {
				showToast("没有任何部门信息");
				finish();
				return;
			}
		}
		pareparDis(orgList, departInfoList, this);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				if(selectDeptInfos!=null)
				{
					selectDeptInfos.clear();
				}
				else
				{
					selectDeptInfos=new ArrayList<WorkFlowFieldInfo>();
				}
				// Only checked rows are kept, in tree order. Unchecking everything returns an
				// empty list with RESULT_OK, which clears the caller's fields.
				for (ContactInfoNew contactInfo : orgList) {
					if (contactInfo.isChecked()) {
						WorkFlowFieldInfo info = new WorkFlowFieldInfo();
						info.setAppFieldName(contactInfo.getID());
						info.setAppFieldValue(contactInfo.getDisplayName());
						selectDeptInfos.add(info);
					}
				}
				
				Intent intent = new Intent();
				TmpRefer.putValue("selectDeptInfos", selectDeptInfos);
				setResult(RESULT_OK);
				finish();
				
			}
		});

		fordallView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isFoldAll = !isFoldAll;
				foldAllOrNo(isFoldAll);

			}
		});

		relatedView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isRelatedChild = !isRelatedChild;
				if (isRelatedChild) {
					// The icon and label change with each tap; the adapter then receives the new
					// flag.
					relatedView.setImageResource(R.drawable.related_no);
					relatedTextView
							.setText(getString(R.string.relatedcancle));
				} else {
					relatedView.setImageResource(R.drawable.related_yes);
					relatedTextView.setText(getString(R.string.related));
				}
				adapter.setRelatedChild(isRelatedChild);
			}
		});
		selectallView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isSelectAll = !isSelectAll;
				selectAllOrNo(isSelectAll);

			}
		});

	}

	/**
	 * Turns the ordered department list into rows. Level is the layer string's length divided by
	 * 5, so a 10-character layer gives level 2. The first row is visible and unfolded; after it,
	 * only level-2 rows start visible. A row is marked collected when the next row's layer is
	 * longer, and the last row never is. For example, layers of length 5, 10, 10 mark only the
	 * first row as collected.
	 */
	private void pareparDis(List<ContactInfoNew> orglists,
			List<DepartInfo> departInfoList, Context context) {

		boolean first = true;

		// Set of previously selected IDs (the field name holds the ID), used to pre-check rows.
		HashMap<String, String> selectMap = new HashMap<String, String>();
		if (selectDeptInfos != null && selectDeptInfos.size() > 0) {
			for (WorkFlowFieldInfo departInfo : selectDeptInfos) {
				selectMap.put(departInfo.getAppFieldName(),
						departInfo.getAppFieldName());
			}

		}

		// Relies on the database order placing a department's children directly after it, because
		// the collected flag compares each layer only with the next row's layer.
		for (int i = 0; i < departInfoList.size(); i++) {
			ContactInfoNew contactInfoNew = new ContactInfoNew();
			contactInfoNew.setLeverStr(departInfoList.get(i).getLayer());
			String departName = departInfoList.get(i).getDeptName();
			contactInfoNew.setDisplayName(departName);
			contactInfoNew.setID(departInfoList.get(i).getDeptId());
			int currentDepartLever;

		    currentDepartLever = departInfoList.get(i).getLayer().length() / 5;


			contactInfoNew.setLever(currentDepartLever);

			if (first) {
				contactInfoNew.setIsShowing(1);
				contactInfoNew.setFold(false);
			} else {
				if (currentDepartLever == 2) {
					contactInfoNew.setIsShowing(1);
				}
			}
			if (selectMap.containsKey(departInfoList.get(i).getDeptId()) ) {
				contactInfoNew.setChecked(true);
			}

			if (i == departInfoList.size() - 1) {
				contactInfoNew.setCollected(false);
			} else {
				if (departInfoList.get(i).getLayer().length() >= departInfoList.get(i + 1)
						.getLayer().length()) {
					contactInfoNew.setCollected(false);
				} else {
					contactInfoNew.setCollected(true);
				}
			}
			orglists.add(contactInfoNew);
			first = false;

		}

		// Tells the adapter whether one or many rows may be checked before the redraw.
		adapter.setSigleOrMulti(selectType);
		adapter.notifyDataSetChanged();

	}

	/**
	 * Checks or unchecks every row, including hidden ones; the icon and label switch to offer the
	 * opposite action.
	 */
	private void selectAllOrNo(boolean isAll) {
		if (isAll) {
			selectallView.setImageResource(R.drawable.selectall_no);
			selectallTextView.setText(getString(R.string.selectallcancle));
		} else {
			selectallView.setImageResource(R.drawable.selectall_yes);
			selectallTextView.setText(getString(R.string.selectall));
		}
		if (orgList != null && orgList.size() > 0) {
			for (ContactInfoNew info : orgList) {
				if (isAll)
					info.setChecked(true);
				else
					info.setChecked(false);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * true unfolds and shows every row. false restores the opening layout: the first row open and
	 * visible, level-2 rows visible but folded, and all other rows hidden.
	 */
	private void foldAllOrNo(boolean isAll) {
		if (isAll) {
			fordallView.setImageResource(R.drawable.fold_yes);
			foldTextView.setText(getString(R.string.foldall));
		} else {
			fordallView.setImageResource(R.drawable.fold_no);
			foldTextView.setText(getString(R.string.foldallcancle));
		}
		if (orgList != null && orgList.size() > 0) {

			boolean first = true;
			for (ContactInfoNew info : orgList) {

				if (isAll) {
					info.setFold(false);
					info.setIsShowing(1);
				} else {
					if (first) {
						info.setFold(false);
						info.setIsShowing(1);
					} else {
						if (info.getLever() == 2) {
							info.setFold(true);
							info.setIsShowing(1);
						} else {
							info.setIsShowing(0);
							info.setFold(true);
						}
					}
				}
				first = false;
			}

			adapter.notifyDataSetChanged();
		}
	}



}
