/*
 * Collects a title, an author and a set of departments, then forwards them with selectNodeId to
 * DemendResultActivity and closes itself. Tapping the department field opens
 * SelectDepartmentActivity in multi-select mode. The selection list travels both ways through
 * TmpRefer under the key "selectDeptInfos", not through intent extras. onActivityResult reads the
 * list back, shows the department values in the field and keeps the matching names joined by
 * commas in acceptDepts.
 */
package com.jh.c6.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.c6.R;
import com.jh.c6.entity.WorkFlowFieldInfo;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.Configure;
import com.jh.c6.util.TmpRefer;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeDemendActivity extends BaseActivity implements View.OnClickListener{

	private EditText knowledge_title;//输入的知识标题
	private PublicListView listview;//查询结果列表
	private EditText author;//输入的作者
	private EditText department;//输入的部门
	private Button backButton;
	private Button saveButton;
	private Button demend;
	private TextView titleTextView;
	/**
	 * Comes from the launching intent and is passed on unchanged to the result screen. It is null
	 * when the caller sets no such extra.
	 */
	private String selectNodeId;
	
	
	private String acceptDepts;  //接收人部门的选值的id字符串  以","隔开
	/**
	 * Holds the current department selection. It stays null until the picker is first opened, and
	 * is replaced by whatever the picker leaves in TmpRefer.
	 */
	private List<WorkFlowFieldInfo> acceptDeptList;
	
	
	private String titles;//标题
	private String authors;//作者
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Configure.init runs only when the activity is being recreated from saved state, and it
		// runs before the layout is set.
		if (savedInstanceState!=null) {
			Configure.init(this);
		}
		setContentView(R.layout.knowledge_demand);
		selectNodeId=getIntent().getStringExtra("selectNodeId");
		init();
	}
	@Override
	public void init(){
		backButton=(Button)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		saveButton=(Button)findViewById(R.id.save);
		// The shared title bar's save button has no use on this form, so it is hidden.
		saveButton.setVisibility(View.GONE);
		titleTextView=(TextView)findViewById(R.id.title);
		titleTextView.setText("知识查询");
		listview=(PublicListView)findViewById(R.id.view);
		knowledge_title=(EditText)findViewById(R.id.knowledge_title_text);
		author=(EditText)findViewById(R.id.author_text);
		department=(EditText)findViewById(R.id.department_text);
		department.setOnClickListener(this);
		demend=(Button)findViewById(R.id.demend);
		demend.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.demend:
			authors=author.getText().toString();
			titles=knowledge_title.getText().toString();
			// If no department was ever picked, acceptDepts is still null, so the "departments"
			// extra is null. Because finish follows startActivity, pressing back on the results
			// screen does not return to this form.
			Intent intent = new Intent(KnowledgeDemendActivity.this,DemendResultActivity.class);
			intent.putExtra("titles", titles);
			intent.putExtra("authors", authors);
			intent.putExtra("departments", acceptDepts);
			intent.putExtra("selectNodeId", selectNodeId);
			
			this.startActivity(intent);
			this.finish();
			break;
		case R.id.department_text:
			showDeptActivity();
			
			break;
		default:
			break;
		}
		
	}
	
	private void showDeptActivity() {
		Intent intent = new Intent();
		// An empty list is created on first use, so the picker always receives a list: the earlier
		// selection when one exists, otherwise an empty one.
		if(acceptDeptList == null)
			acceptDeptList = new ArrayList<WorkFlowFieldInfo>();
		
		
		TmpRefer.putValue("selectDeptInfos", acceptDeptList);
		intent.setClass(KnowledgeDemendActivity.this, SelectDepartmentActivity.class);
		intent.putExtra("selectType", "multi"); //多选
		// Request code 200 must match the check in onActivityResult, or the returned selection is
		// ignored.
		startActivityForResult(intent, 200);

		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 200) {
			if(resultCode == RESULT_OK)
			{
				acceptDeptList = (List<WorkFlowFieldInfo>) TmpRefer.getValue("selectDeptInfos");
				
				StringBuffer bufferValue = new StringBuffer();
				StringBuffer bufferId = new StringBuffer();
				// An empty or null list leaves both buffers empty, which clears the field and sets
				// acceptDepts to "" rather than null. For example, two entries with values A and B
				// and names 1 and 2 give the text "A,B" and acceptDepts "1,2".
				if(acceptDeptList != null && acceptDeptList.size()>0){
					for (int i = 0; i < acceptDeptList.size(); i++) {
						bufferValue.append(acceptDeptList.get(i).getAppFieldValue());
						bufferId.append(acceptDeptList.get(i).getAppFieldName());
						// A comma is appended after every item except the last, so the strings
						// have no trailing separator.
						if(i != (acceptDeptList.size()-1)){
							bufferValue.append(",");
							bufferId.append(",");
						}
					}
				}
				department.setText(bufferValue.toString());
				acceptDepts = bufferId.toString();
			}
		}
		
		
	}
	

}
