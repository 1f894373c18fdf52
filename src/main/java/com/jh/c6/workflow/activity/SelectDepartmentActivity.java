/*
 * Shows the department tree from the local contact database as a checkable list and returns the
 * picked departments through TmpRefer under the key "selectDeptInfos". onCreate binds an empty
 * orgList to the adapter, then init reads the selection type and the previous picks, loads the
 * departments and fills orgList through pareparDis. The fold, related and select-all buttons each
 * flip a flag and rewrite the row state the adapter draws. OK turns every checked row into a
 * WorkFlowFieldInfo, with the department ID as the field name and its display name as the value.
 */
package com.jh.c6.workflow.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.contacts.db.ContactDBService;
import com.jh.c6.contacts.entity.ContactInfoNew;
import com.jh.c6.contacts.entity.DepartInfo;
import com.jh.c6.workflow.adapter.SelectDepartmentAdapter;
import com.jh.c6.workflow.entity.WorkFlowFieldInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择部门页面
 */
public class SelectDepartmentActivity extends BaseActivity {
	/**
	 * Display rows built from departInfoList, one per department in the same order. The adapter
	 * holds this same list, so it is filled in place rather than replaced.
	 */
	private List<ContactInfoNew> orgList;
	private List<DepartInfo> departInfoList;
	private SelectDepartmentAdapter adapter;
	private Button backButton, okButton;
	private ImageView fordallView, relatedView, selectallView;
	private TextView foldTextView, relatedTextView, selectallTextView;
	private ListView listView;
	private List<WorkFlowFieldInfo> selectDeptInfos;
	/**
	 * Toggle states for the three header buttons. Each click inverts one flag and redraws the
	 * matching icon and label; isRelatedChild starts true and is handed to the adapter on every
	 * toggle.
	 */
	private boolean isSelectAll = false;
	private boolean isRelatedChild = true;
	private boolean isFoldAll = false;
	/**
	 * Any value other than "multi" hides the select-all and related controls in init and is passed
	 * to the adapter unchanged.
	 */
	private String selectType = "multi";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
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

		// The list is bound before init fills it, so pareparDis only needs notifyDataSetChanged to
		// show the rows.
		orgList = new ArrayList<ContactInfoNew>();
		adapter = new SelectDepartmentAdapter(this, orgList);
		listView.setAdapter(adapter);
		init();
	}

	@Override
	public void init() {
		// A missing or empty "selectType" keeps the "multi" default.
		String types = getIntent().getStringExtra("selectType");
		if (types != null && !types.equals("")) {
			selectType = types;
		}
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
		// Previous picks stored by the caller or by an earlier OK. When this is null, every row
		// starts unchecked.
		selectDeptInfos = (List<WorkFlowFieldInfo>) TmpRefer.getValue("selectDeptInfos");
		// With no departments, init shows a toast and finishes before any button listener is set.
		if (departInfoList == null || departInfoList.isEmpty()) {
			departInfoList = ContactDBService.getAllDeparts(SelectDepartmentActivity.this, 100);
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
				// The previous selection list is emptied and refilled rather than appended to, so
				// rows unchecked on this screen drop out.
				if (selectDeptInfos != null) {
					selectDeptInfos.clear();
				} else {
					selectDeptInfos = new ArrayList<WorkFlowFieldInfo>();
				}
				WorkFlowFieldInfo workFlowFieldInfo;
				for (ContactInfoNew contactInfoNew : orgList) {

					if (contactInfoNew.isChecked()) {
						workFlowFieldInfo = new WorkFlowFieldInfo();
						workFlowFieldInfo.setAppFieldName(contactInfoNew.getID());
						workFlowFieldInfo.setAppFieldValue(contactInfoNew.getDisplayName());
						selectDeptInfos.add(workFlowFieldInfo);
					}
				}
				Intent intent = new Intent();
				TmpRefer.putValue("selectDeptInfos", selectDeptInfos);

				// Back leaves the result unset, so the caller gets RESULT_CANCELED; only OK stores
				// a new selection.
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
				// This handler only flips the flag and swaps the icon and label. How child rows
				// are treated is left to the adapter.
				isRelatedChild = !isRelatedChild;
				if (isRelatedChild) {

					relatedView.setImageResource(R.drawable.related_no);
					relatedTextView.setText(getString(R.string.relatedcancle));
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
	 * 准备显示数据
	 * 
	 * @param List<DepartInfo> departInfoList 部门信息
	 * @param Context context 上下文数据
	 */
	private void pareparDis(List<ContactInfoNew> orglists, List<DepartInfo> departInfoList, Context context) {
		int currentDepartLever;
		ContactInfoNew contactInfoNew;
		boolean isFirst = true;
		// Keyed by department ID, because the OK handler stores the ID as the app field name.
		HashMap<String, String> selectMap = new HashMap<String, String>();
		if (selectDeptInfos != null && selectDeptInfos.size() > 0) {
			for (WorkFlowFieldInfo departInfo : selectDeptInfos) {
				selectMap.put(departInfo.getAppFieldName(), departInfo.getAppFieldName());
			}
		}
		for (int i = 0; i < departInfoList.size(); i++) {
			contactInfoNew = new ContactInfoNew();
			contactInfoNew.setLeverStr(departInfoList.get(i).getLayer());

			contactInfoNew.setDisplayName(departInfoList.get(i).getDeptName());
			contactInfoNew.setID(departInfoList.get(i).getDeptId());
			// Depth comes from the layer code length in five-character steps: a 10-character layer
			// gives level 2, and a 15-character layer gives level 3.
			currentDepartLever = departInfoList.get(i).getLayer().length() / 5;
			contactInfoNew.setLever(currentDepartLever);
			// Only the first row and level-2 rows start visible, and only the first row starts
			// unfolded. This matches the collapsed layout in foldAllOrNo.
			if (isFirst) {
				contactInfoNew.setIsShowing(1);
				contactInfoNew.setFold(false);
			} else {
				if (currentDepartLever == 2) {
					contactInfoNew.setIsShowing(1);
				}
			}
			if (selectMap.containsKey(departInfoList.get(i).getDeptId())) {
				contactInfoNew.setChecked(true);
			}
			// A row is marked as having children when the next entry's layer is longer. For layers
			// of 10 then 15 characters, the first row gets true. The last row, and any row
			// followed by an equal or shorter layer, gets false, so the result depends on list
			// order.
			if (i == departInfoList.size() - 1) {
				contactInfoNew.setCollected(false);
			} else {
				if (departInfoList.get(i).getLayer().length() >= departInfoList.get(i + 1).getLayer().length()) {
					contactInfoNew.setCollected(false);
				} else {
					contactInfoNew.setCollected(true);
				}
			}
			orglists.add(contactInfoNew);
			isFirst = false;
		}
		// Passes the selection type to the adapter before the refresh, so the rows draw with it.
		adapter.setSigleOrMulti(selectType);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 全选按执行完后的处理
	 * 
	 * @param boolean isSelectAll
	 */
	private void selectAllOrNo(boolean isSelectAll) {
		if (isSelectAll) {

			selectallView.setImageResource(R.drawable.selectall_no);
			selectallTextView.setText(getString(R.string.selectallcancle));

		} else {
			selectallView.setImageResource(R.drawable.selectall_yes);
			selectallTextView.setText(getString(R.string.selectall));
		}
		// Checks or unchecks every row, hidden ones included, so OK after select-all returns all
		// departments.
		if (orgList != null && orgList.size() > 0) {
			for (ContactInfoNew info : orgList) {
				if (isSelectAll) {

					info.setChecked(true);
				} else {

					info.setChecked(false);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 展开全部按执行完后的处理
	 * 
	 * @param boolean isDoFlod
	 */
	private void foldAllOrNo(boolean isDoFlod) {
		// True means expand: every row is unfolded and shown.
		if (isDoFlod) {
			fordallView.setImageResource(R.drawable.fold_yes);
			foldTextView.setText(getString(R.string.foldall));
		} else {

			fordallView.setImageResource(R.drawable.fold_no);
			foldTextView.setText(getString(R.string.foldallcancle));
		}

		if (orgList != null && orgList.size() > 0) {
			boolean isFirst = true;
			for (ContactInfoNew info : orgList) {
				if (isDoFlod) {

					info.setFold(false);
					info.setIsShowing(1);

				} else {
					// Collapsing restores the starting layout: the first row is open, level-2 rows
					// are shown folded, and deeper rows are hidden.
					if (isFirst) {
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
				isFirst = false;
			}
			adapter.notifyDataSetChanged();
		}
	}
}
