/*
 * Lists the account's stations from the local contact database with a check state and hands the
 * checked ones back through TmpRefer under "selectStationInfos". init reads the selection type and
 * the previous picks, then loads the stations into the list already bound to the adapter. Each row
 * is marked checked only if its ID was among the previous picks. OK collects the checked
 * StationInfo objects themselves into the selection list and ends with RESULT_OK, while back ends
 * without a result.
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
import com.jh.c6.workflow.adapter.SelectStationsAdapter;
import com.jh.c6.workflow.entity.StationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择岗位页面
 */
public class SelectStationsActivity extends BaseActivity {
	private SelectStationsAdapter adapter;
	private Button backButton, okButton;
	private ListView listView;
	private List<StationInfo> stationInfos,selectInfos;
	private String selectType = "multi";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectstationslayout);
		backButton = (Button) findViewById(R.id.selectstation_back);
		okButton = (Button)findViewById(R.id.selectstation_ok);
		listView = (ListView) findViewById(R.id.selectstation_listview);
		stationInfos = new ArrayList<StationInfo>();
		adapter = new SelectStationsAdapter(this, stationInfos);
		listView.setAdapter(adapter);
		init();
	}

	@Override
	public void init() {
		String types = getIntent().getExtras().getString("selectType");
		if (types != null && !types.equals("")) {
			selectType = types;
		}
		selectInfos = (List<StationInfo>) TmpRefer.getValue("selectStationInfos");
		if (stationInfos == null || stationInfos.isEmpty()) {
			// Loads into the bound list in place, so the adapter sees the rows without being
			// rebuilt.
			stationInfos.addAll(ContactDBService.getStations(Configure.getACCOUNTID(), this));
			if (stationInfos == null || stationInfos.isEmpty()) {
				showToast("没有任何岗位信息");
				finish();
			}else{
				// Previous picks are matched by station ID. Every row's flag is set both ways, so
				// a row not in the previous selection always starts unchecked.
				HashMap<String, String> selectMap = new HashMap<String, String>();
				if(selectInfos!=null&&selectInfos.size()>0){
					for(StationInfo Info:selectInfos){
						selectMap.put(Info.getStationId(), Info.getStationId());
					}
				}
				for(StationInfo Info:stationInfos){
					if(selectMap.containsKey(Info.getStationId())){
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
				// Emptied and refilled rather than appended to, so stations unchecked on this
				// screen drop out.
				if(selectInfos!=null){
					selectInfos.clear();
				}else{
					selectInfos = new ArrayList<StationInfo>();
				}
				for(StationInfo Info:stationInfos){
					if(Info.isChecked()){
						selectInfos.add(Info);
					}
				}
				Intent intent = new Intent();
				TmpRefer.putValue("selectStationInfos", selectInfos);
			
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
