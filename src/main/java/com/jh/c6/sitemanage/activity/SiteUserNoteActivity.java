/*
 * Shows one user's notes in a list. onCreate reads userId and userName from the launching intent,
 * binds an adapter to a list that the activity owns, and starts a single load. The load runs as a
 * BaseActivityTask inside a BaseExcutor. Its doTask fetches up to twenty entries for userName from
 * SiteNewService, and success() moves them into the shared list before notifying the adapter.
 */
package com.jh.c6.sitemanage.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.Configure;
import com.jh.c6.sitemanage.adapter.SiteManagerNoteGroupAdapter;
import com.jh.c6.sitemanage.db.SiteNewDBService;
import com.jh.c6.sitemanage.entity.ManageSiteNoteInfoNew;
import com.jh.c6.sitemanage.entity.ManageSiteNotesNew;
import com.jh.c6.sitemanage.webservices.SiteNewService;

import java.util.ArrayList;
import java.util.List;

public class SiteUserNoteActivity extends BaseActivity {

	private ListView listView;
	private SiteManagerNoteGroupAdapter userAdapter;
	private List<ManageSiteNoteInfoNew> userSiteNoteInfos;
	private SiteNewDBService siteNewDBService;
	private String userId;
	private String userName;

	@Override
	public void init() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Configure.init runs only when the activity is being recreated from saved state, not on a
		// fresh launch.
		if (savedInstanceState != null) {
			Configure.init(this);
		}

		setContentView(R.layout.sitenote_user_layout);
		userSiteNoteInfos = new ArrayList<ManageSiteNoteInfoNew>();
		siteNewDBService = new SiteNewDBService();

		Intent intent = getIntent();
		// The launching intent must carry extras, because a null result from getExtras() would
		// throw here before the layout is filled.
		userId = intent.getExtras().getString("userId");
		userName = intent.getExtras().getString("userName");

		TextView titleView = (TextView) findViewById(R.id.tv_userName);
		titleView.setText(userName);
		listView = (ListView) findViewById(R.id.listView);
		// The adapter holds the same list that success() fills, so notifyDataSetChanged there
		// is enough to show the new rows.
		userAdapter = new SiteManagerNoteGroupAdapter(SiteUserNoteActivity.this,
				userSiteNoteInfos, listView, false);
		listView.setAdapter(userAdapter);

		SiteManagerNoteMoreOrRefreshService(false);
	}

	/**
	 * 返回按钮
	 * 
	 * @param view
	 */
	public void back(View view) {
		finish();
	}

	/**
	 * 加载该用户的随手记列表
	 * 
	 * @param isFist
	 */
	public void SiteManagerNoteMoreOrRefreshService(final boolean isFist) {
		BaseActivityTask Task = new BaseActivityTask(this, "加载中...") {

			ManageSiteNotesNew manageSiteNote;
			boolean isNew;

			@Override
			public void doTask() throws POAException {
				final String size = "20";
				String time = null;
				String type = "init";
				String chatId = null;
				String memo = null;
				String taskTypeName = null;
				String isSign = null;
				String isRemark = null;
				SiteNewService service = new SiteNewService();
				// The request asks for 20 items of type "init" for userName and leaves the time,
				// chat, memo, task type, sign and remark filters null.
				manageSiteNote = service.getManageSiteNoteListNew(
						Configure.getSIGN(), size, type, time, chatId,
						userName, memo, taskTypeName, isSign, isRemark);
			}

			public void success() {
				// A null or empty result keeps the rows the list already holds and only shows a
				// toast. A non-empty result replaces the list contents in place instead of
				// appending to them.
				if (null == manageSiteNote
						|| manageSiteNote.getManageSiteNoteInfos().size() <= 0) {
					SiteUserNoteActivity.this.showToast("没有最新信息");
				} else {
					userSiteNoteInfos.clear();
					userSiteNoteInfos.addAll(manageSiteNote
							.getManageSiteNoteInfos());
				}
				super.success();
				isNew = false;
				userAdapter.notifyDataSetChanged();
			}

			public void fail(String errorMessage) {
				super.fail(errorMessage);
				SiteUserNoteActivity.this.showToast(errorMessage);
				isNew = false;
			}

		};
		// 使用多线程异步加载
		BaseExcutor excutor = new BaseExcutor(Task);
		// From Honeycomb on, plain execute() runs AsyncTasks one at a time on a serial thread. The
		// pool executor is named here so this load does not wait behind other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}
}
