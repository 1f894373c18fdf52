/*
 * Lists the account's job positions from the local contact database with a check state and hands
 * the checked ones back through TmpRefer under "selectPositionInfos". init reads the selection
 * type and the previous picks, then loads the positions into the list already bound to the
 * adapter. Each row is marked checked only if its ID was among the previous picks. OK collects the
 * checked PositionsInfo objects themselves into the selection list and ends with RESULT_OK, while
 * back ends without a result.
 */
package com.jh.c6.workflow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.contacts.db.ContactDBService;
import com.jh.c6.workflow.adapter.SelectPositionsAdapter;
import com.jh.c6.workflow.entity.PositionsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择职务页面
 */
public class SelectPositionsActivity extends BaseActivity {
	private SelectPositionsAdapter adapter;
	private Button backButton, okButton;
	private ListView listView;
	private List<PositionsInfo> positionsInfos,selectInfos;
	private String selectType = "multi";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectpositionslayout);
		backButton = (Button) findViewById(R.id.selectposition_back);
		okButton = (Button)findViewById(R.id.selectposition_ok);
		listView = (ListView) findViewById(R.id.selectposition_listview);
		positionsInfos = new ArrayList<PositionsInfo>();
		adapter = new SelectPositionsAdapter(this, positionsInfos);
		listView.setAdapter(adapter);
		init();
	}

	@Override
	public void init() {
		String types = getIntent().getExtras().getString("selectType");
		if (types != null && !types.equals("")) {
			selectType = types;
		}
		selectInfos = (List<PositionsInfo>) TmpRefer.getValue("selectPositionInfos");
		if (positionsInfos == null || positionsInfos.isEmpty()) {
			// Loads into the bound list in place, so the adapter sees the rows without being
			// rebuilt.
			positionsInfos.addAll(ContactDBService.getPositions(Configure.getACCOUNTID(), this));
			if (positionsInfos == null || positionsInfos.isEmpty()) {
				showToast("没有任何职务信息");
				finish();
			}else{
				// Previous picks are matched by position ID. Every row's flag is set both ways, so
				// a row not in the previous selection always starts unchecked.
				HashMap<String, String> selectMap = new HashMap<String, String>();
				if(selectInfos!=null&&selectInfos.size()>0){
					for(PositionsInfo Info:selectInfos){
						selectMap.put(Info.getPositionsId(), Info.getPositionsId());
					}
				}
				for(PositionsInfo Info:positionsInfos){
					if(selectMap.containsKey(Info.getPositionsId())){
						Info.setChecked(true);
					}else{
						Info.setChecked(false);
					}
				}
				// The selection type reaches the adapter only here, after the rows are marked.
				adapter.setSigleOrMulti(selectType);
				adapter.notifyDataSetChanged();
			}

		}
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Emptied and refilled rather than appended to, so positions unchecked on this
				// screen drop out.
				if(selectInfos!=null){
					selectInfos.clear();
				}else{
					selectInfos = new ArrayList<PositionsInfo>();
				}
				for(PositionsInfo Info:positionsInfos){
					if(Info.isChecked()){
						selectInfos.add(Info);
					}
				}
				Intent intent = new Intent();
				TmpRefer.putValue("selectPositionInfos", selectInfos);
			
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
