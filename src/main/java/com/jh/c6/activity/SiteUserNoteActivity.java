/*
 * Shows the site notes of one user whose name and id arrive in the launching intent's extras.
 * onCreate sets the name as the title, binds a SiteManagerNoteGroupAdapter to a list the activity
 * owns, and starts one background load. SiteManagerNoteMoreOrRefreshService fetches the notes
 * through SiteNewService inside a BaseActivityTask and, on success, copies them into that same
 * list before telling the adapter to redraw.
 */
package com.jh.c6.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.c6.adapter.SiteManagerNoteGroupAdapter;
import com.jh.c6.entity.ManageSiteNoteInfoNew;
import com.jh.c6.entity.ManageSiteNotesNew;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.SiteNewDBService;
import com.jh.c6.impl.SiteNewService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.Configure;

import java.util.ArrayList;
import java.util.List;

public class SiteUserNoteActivity extends BaseActivity{
	
	private List<ManageSiteNoteInfoNew> userSiteNoteInfos;
	
	private ListView listView;
	
	private SiteManagerNoteGroupAdapter userAdapter;
	
	private String userId;
	
	private String userName;

	private SiteNewDBService siteNewDBService;
	
	/**
	 * 初始化函数
	 */
	public void init() {
		
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Configure.init runs only when the activity is rebuilt from saved state; on a fresh start
		// it is not called here.
		if (savedInstanceState != null) {
			Configure.init(this);
		}
		setContentView(R.layout.sitenote_user_layout);
		userSiteNoteInfos = new ArrayList<ManageSiteNoteInfoNew>();
		siteNewDBService = new SiteNewDBService();
		Intent intent = getIntent();
		// getExtras() is dereferenced directly, so the launching intent must carry extras or this
		// throws.
		userId = intent.getExtras().getString("userId");
		
		userName = intent.getExtras().getString("userName");
		
		TextView titleView = (TextView)findViewById(R.id.tv_userName);
		titleView.setText(userName);
		
		if (userId != null) {
		}
		listView = (ListView) findViewById(R.id.listView);
		// The adapter keeps a reference to userSiteNoteInfos, and success() edits that list in
		// place, so the field must not be reassigned after this.
		userAdapter = new SiteManagerNoteGroupAdapter(this,
				userSiteNoteInfos, listView , false);
		listView.setAdapter(userAdapter);
	
		SiteManagerNoteMoreOrRefreshService(false);
	}

	
	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void back(View v) {
		this.finish();
	}

	public void SiteManagerNoteMoreOrRefreshService(final boolean isFist) {

		final String showText = "加载中...";
		BaseActivityTask Task = new BaseActivityTask(this,
				showText) {
			private ManageSiteNotesNew manageSiteNote;
			private boolean isNew;

			@Override
			public void doTask() throws POAException {
				String noteTime = null;
				String noteType = "init";
				// Requests type "init" with no note time, matching on userName rather than userId.
				SiteNewService service = new SiteNewService();
				manageSiteNote = service.getManageSiteNoteListNew(Configure.getSIGN(),
						"20", noteType, noteTime, null,
						userName, null, null, null, null);
			}

			@Override
			public void success() {
				// A null or empty result shows a notice and keeps the notes already on screen, but
				// the adapter is still refreshed. The shown list is replaced only when at least
				// one note comes back.
				if (manageSiteNote == null
						|| manageSiteNote.getManageSiteNoteInfos().size() <= 0) {
					showToast("没有最新信息");
				} else {
					userSiteNoteInfos.clear();
					userSiteNoteInfos.addAll(manageSiteNote.getManageSiteNoteInfos());
				}
				super.success();
				isNew = false;
				userAdapter.notifyDataSetChanged();
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				showToast(errorMessage);
				isNew = false;
			}
		};
		BaseExcutor excutor = new BaseExcutor(Task);
		// From Honeycomb on, execute() runs tasks one at a time on a single shared thread, so the
		// thread pool lets this load run alongside other tasks; older versions already run
		// execute() in parallel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			excutor.execute();
		}
	}


	
}
