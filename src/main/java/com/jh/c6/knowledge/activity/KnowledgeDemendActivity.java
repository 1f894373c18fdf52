/*
 * Collects title, author and department search criteria, passes them to DemendResultActivity as
 * intent extras, and then closes itself. Tapping the department field opens
 * SelectDepartmentActivity in multi-select mode. The current selection travels through the
 * TmpRefer store under "selectDeptInfos" and is read back from that key in onActivityResult, which
 * builds a display string and an id string from it. The selectNodeId extra received at creation is
 * forwarded unchanged.
 */
package com.jh.c6.knowledge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.common.view.PublicListView;
import com.jh.c6.workflow.activity.SelectDepartmentActivity;
import com.jh.c6.workflow.entity.WorkFlowFieldInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识查询
 * 
 */
public class KnowledgeDemendActivity extends BaseActivity implements
		View.OnClickListener {

	private Button backButton;

	private Button saveButton;

	private Button demend;

	private EditText knowledge_title, department, author;

	/**
	 * Selected department ids joined by "','"; stays null until a department selection comes back
	 * with RESULT_OK.
	 */
	private String acceptDepts;

	private String authors;
	private String titles;
	private String selectNodeId;
	/**
	 * Kept between picker launches so the picker receives the previous selection; created empty on
	 * first use.
	 */
	private List<WorkFlowFieldInfo> acceptDeptList;

	private TextView titleTextView;
	private PublicListView listview;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Configure is re-initialised only when the activity is recreated from saved state, before
		// the layout and extras are used.
		if (savedInstanceState != null) {
			Configure.init(KnowledgeDemendActivity.this);
		}

		setContentView(R.layout.knowledge_demand);
		selectNodeId = getIntent().getStringExtra("selectNodeId");
		init();

	}

	@Override
	public void init() {

		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		saveButton = (Button) findViewById(R.id.save);
		saveButton.setVisibility(View.GONE);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("知识查询");

		listview = (PublicListView) findViewById(R.id.view);
		knowledge_title = (EditText) findViewById(R.id.knowledge_title_text);
		author = (EditText) findViewById(R.id.author_text);
		department = (EditText) findViewById(R.id.department_text);
		department.setOnClickListener(this);
		demend = (Button) findViewById(R.id.demend);
		demend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.back) {

			finish();

		} else if (v.getId() == R.id.demend) {
			authors = author.getText().toString();
			titles = knowledge_title.getText().toString();
			Intent intent = new Intent(KnowledgeDemendActivity.this,
					DemendResultActivity.class);
			intent.putExtra("titles",titles);
			intent.putExtra("authors",authors);
			// Null here if no department was ever picked.
			intent.putExtra("departments",acceptDepts);
			intent.putExtra("selectNodeId",selectNodeId);
			this.startActivity(intent);

			// Because this form finishes, pressing back on the results screen skips it.
			finish();
		}else if (v.getId()==R.id.department_text) {
			showDeptActivity();
		}
	}
	

	private void showDeptActivity() {
		Intent intent = new Intent();
		if (acceptDeptList == null) {
			acceptDeptList = new ArrayList<WorkFlowFieldInfo>();
		}
		// onActivityResult reads the same key, so the picker's selection is taken from there
		// rather than from the returned Intent.
		TmpRefer.putValue("selectDeptInfos", acceptDeptList);
		intent.setClass(this, SelectDepartmentActivity.class);
		intent.putExtra("selectType", "multi");// 多选
		// Request code 200 must match the check in onActivityResult.
		startActivityForResult(intent, 200);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 200 && resultCode == RESULT_OK) {
			acceptDeptList = (List<WorkFlowFieldInfo>) TmpRefer
					.getValue("selectDeptInfos");
			StringBuffer bufferValue = new StringBuffer();
			StringBuffer bufferId = new StringBuffer();
			if (acceptDeptList != null && acceptDeptList.size() > 0) {
				for (int i = 0; i < acceptDeptList.size(); i++) {
					bufferValue.append(acceptDeptList.get(i)
							.getAppFieldValue());
					bufferId.append(acceptDeptList.get(i)
							.getAppFieldName());
					// Example: entries with values A and B and names x and y give the display
					// "A,B" and acceptDepts "x','y". A single entry gets no separator, and an
					// empty or null list gives two empty strings.
					if (i != acceptDeptList.size() - 1) {
						bufferValue.append(",");
						bufferId.append("','");
					}
				}
			}
			department.setText(bufferValue.toString());
			acceptDepts = bufferId.toString();
		}

	}

}
