/*
 * Shows one pull-to-refresh list that switches between the user's site notes and a list of nearby
 * workmates. Notes load 20 at a time through SiteNoteMoreOrRefreshService, which uses the
 * FirstTime and LastTime cursors to fetch newer rows (put at the top) or older rows (added at the
 * end). The workmate list appears only after a location broadcast reaches WorkMateGpsInfo, which
 * records the coordinates and calls siteWorkmate. The field position decides which of the two
 * lists the refresh and load-more listeners act on. A note signed in SiteWriteNoteActivity comes
 * back through onActivityResult and is merged into the top of the note list.
 */
package com.jh.c6.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.jh.c6.adapter.SiteNoteAdapter2;
import com.jh.c6.adapter.SiteWorkmateAdapter;
import com.jh.c6.entity.MyGpsInfo;
import com.jh.c6.entity.MySiteNote;
import com.jh.c6.entity.MyWorkmates;
import com.jh.c6.entity.SiteNote;
import com.jh.c6.entity.SiteNoteSign;
import com.jh.c6.entity.SiteParameter;
import com.jh.c6.entity.WorkMatesinfo;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.SiteService;
import com.jh.c6.service.MyLocationService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.Configure;
import com.jh.c6.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

public class SiteManageActivity extends BaseActivity {
	/**
	 * Broadcast action the receiver is registered for; onDestroy sets this static to null, so
	 * onCreate sets it again before it builds the filter.
	 */
	public static String gpsInfo = "com.jh.c6.workMate";
	/**
	 * Within this class it is only read by the receiver and cleared in onDestroy; the receiver
	 * treats it as the result of the latest location request.
	 */
	public static MyGpsInfo myGpsInfo;
	/**
	 * Only the receiver sets this to 2, after it has created matesinfos, so the listeners can read
	 * matesinfos safely whenever position is 2.
	 */
	private int position = 1;// 1：现场记录，2：现场同事
	private List<SiteNote> siteNote;
	private List<WorkMatesinfo> matesinfos;
	private SiteNoteAdapter2 noteAdapter;
	private SiteWorkmateAdapter workmateAdapter;
	private SiteService service;
	private Button bt_site_manger;
	private Button bt_site_workermate;
	private PublicListView siteListView;
	/**
	 * Copied from myGpsInfo by the receiver; siteWorkmate reads indices 0 and 1.
	 */
	private double[] gps;
	/**
	 * FirstTime and LastTime hold the note times of the first and last rows loaded into siteNote;
	 * they are the cursors sent for refresh and load more.
	 */
	private String FirstTime;
	private String LastTime;
	private BaseExcutor excutor;
	private SiteParameter parameter;
	private IntentFilter filter;
	private WorkMateGpsInfo mateGpsInfo;
	private TextView title;
	/**
	 * Counts location retries; the workmate button sets it back to 0, and the receiver stops
	 * retrying once it reaches 3.
	 */
	private int reqNumber = 0;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		System.out.println("开始存入sign");
		// onCreate calls Configure.init when it gets a saved state, so the account check there
		// sees restored values.
		outState.putString("sign", Configure.getSIGN());
		outState.putString("userid", Configure.getACCOUNTID());
	}

	@Override
	public void init() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			Configure.init(this);
		}
		// With no account id, the screen opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP and
		// returns before it sets up views or the receiver, so onDestroy finds mateGpsInfo null.
		if (Configure.getACCOUNTID() == null
				|| Configure.getACCOUNTID().trim().length() == 0) {
			Intent in = new Intent(SiteManageActivity.this, MainActivity.class);
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			finish();
			return;
		}
		setContentView(R.layout.sitemanger_list_layout);
		siteListView = (PublicListView) findViewById(R.id.site_listview);
		title = (TextView) findViewById(R.id.sitetitle);
		siteNote = new ArrayList<SiteNote>();
		noteAdapter = new SiteNoteAdapter2(this, siteNote, siteListView);
		siteListView.setAdapter(noteAdapter);
		service = new SiteService();
		bt_site_manger = (Button) findViewById(R.id.bt_site_manger);
		bt_site_workermate = (Button) findViewById(R.id.bt_site_workermate);
		// First request: 20 notes, type "1" (the direction whose rows are added at the end), with
		// the current time as cursor.
		parameter = new SiteParameter();
		parameter.setCount("20");
		parameter.setNoteTime(Configure.DateParse(System.currentTimeMillis()));
		parameter.setUserId(Configure.getACCOUNTID());
		parameter.setSign(Configure.getSIGN());
		parameter.setNoteType("1");
		// isFist is true, so the first page sets both time cursors.
		SiteNoteMoreOrRefreshService(parameter, true);
		filter = new IntentFilter();
		if (gpsInfo == null) {
			gpsInfo = "com.jh.c6.workMate";
		}
		filter.addAction(gpsInfo);
		this.mateGpsInfo = new WorkMateGpsInfo();
		registerReceiver(mateGpsInfo, filter);

		bt_site_manger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("===>");
				// Acts only when the workmate list is showing: it restores the title and button
				// backgrounds and puts the note adapter back.
				if (position != 1) {
					title.setText("现场记录");
					bt_site_manger
							.setBackgroundResource(R.drawable.unreadblue);
					bt_site_workermate
							.setBackgroundResource(R.drawable.allreceivebai);
					siteManager();
					position = 1;
				}
			}
		});
		bt_site_workermate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("==siteWorkmate==>");
				// The list is not switched here; the receiver switches it only once a location
				// result arrives.
				if (position != 2) {
					reqNumber = 0;
					getGpSinfo();
				}
			}
		});
		siteListView
				.setonRefreshListener(new PublicListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Workmate refresh sends the first row's submit time with getType 1; an
						// empty list sends null.
						if (position == 2) {
							if (matesinfos.size() > 0) {
								String time = matesinfos.get(0)
										.getWorkerSubTime();
								siteWorkmate(false, gps, time, 1);
							} else {
								siteWorkmate(false, gps, null, 1);
							}
						} else if (position == 1) {
							// Note refresh uses type "-1" with FirstTime as cursor, or a fixed
							// timestamp when no notes are loaded. parameter is shared, so every
							// request reads whatever type and time the last listener set.
							parameter.setNoteType("-1");
							if (siteNote.size() > 0) {
								parameter.setNoteTime(getFirstTime());
							} else {
								parameter
										.setNoteTime("2011-07-27 17:21:32");
							}
							SiteNoteMoreOrRefreshService(parameter, false);
						}
					}
				});
		siteListView
				.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {
					@Override
					public void onAddMoreRefresh() {
						// Workmate load-more sends the last row's submit time with getType 0, so
						// the results are added at the end.
						if (position == 2) {
							if (matesinfos.size() > 0) {
								String time = matesinfos.get(
										matesinfos.size() - 1)
										.getWorkerSubTime();
								siteWorkmate(false, gps, time, 0);
							} else {
								siteWorkmate(false, gps, null, 0);
							}
						} else if (position == 1) {
							// Sets the type back to "1", because a previous refresh may have left
							// it at "-1".
							parameter.setNoteType("1");
							parameter.setNoteTime(getLastTime());
							SiteNoteMoreOrRefreshService(parameter, false);
						}
					}
				});

		siteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	public void bankHome(View view) {
		finish();
	}

	public void WriteSiteNote(View view) {
		Intent in = new Intent(this, SiteWriteNoteActivity.class);
		startActivityForResult(in, 321);
	}

	/**
	 * Puts noteAdapter back in place of the workmate adapter that siteWorkmate may have set.
	 */
	public void siteManager() {
		if (noteAdapter != null) {
			siteListView.setAdapter(null);
			siteListView.setAdapter(noteAdapter);
		}
	}

	/**
	 * 获取GPS信息
	 */
	private void getGpSinfo() {
		// The loading dialog stays up until the receiver hides it, either on success or after the
		// retries run out.
		showLoading("GPS信息获取中..");
		Intent in = new Intent(SiteManageActivity.this, MyLocationService.class);
		in.putExtra("getGpsType", 101);
		startService(in);
	}

	/**
	 * 现场同事列表
	 * 
	 * @param isFirst 是否是第一次连接服务器
	 * @param gps
	 * @param time 最后一条数据时间
	 * @param getType
	 *            加载更多还是下拉刷新
	 */
	public void siteWorkmate(final boolean isFirst, final double[] gps,
			final String time, final int getType) {
		// success() adds the rows to matesinfos on the UI thread; the receiver must have
		// created it first. gps must hold at least two values, and at most 20 rows are requested.
		BaseActivityTask Task = new BaseActivityTask(this, "现场同事获取中..") {
			boolean isNew;
			MyWorkmates mySiteNote;

			@Override
			public void doTask() throws POAException {
				// Runs off the UI thread; isNew becomes true only if at least one workmate comes
				// back.
				mySiteNote = service.getSiteWorkermate(Configure
						.getSIGN(), gps[0], gps[1], time, 20, getType);
				if (mySiteNote != null
						&& mySiteNote.getWorkMatesinfos().size() > 0) {
					isNew = true;
				}
			}

			@Override
			public void success() {
				super.success();
				if (isNew) {
					// Type 0 adds rows at the end and type 1 inserts them at index 0, so the
					// matesinfos order matches the cursors the listeners read.
					if (getType == 0) {
						matesinfos.addAll(mySiteNote.getWorkMatesinfos());
					} else if (getType == 1) {
						matesinfos.addAll(0, mySiteNote.getWorkMatesinfos());
					}
				}
				// 加载结束后，结束列表的刷新状态
				if (getType == 0) {
					siteListView.onAddMoreRefreshComplete();
				} else {
					siteListView.onRefreshComplete();
				}
				// The first load wraps matesinfos in a new adapter and replaces whatever the list
				// showed; later loads only notify the existing adapter.
				if (isFirst) {
					workmateAdapter = new SiteWorkmateAdapter(
							SiteManageActivity.this, matesinfos);
					siteListView.setAdapter(null);
					siteListView.setAdapter(workmateAdapter);
					if (!isNew) {
						showToast("没有更多现场同事数据！");
					}
				} else {
					if (isNew) {
						if (workmateAdapter != null) {

							workmateAdapter.notifyDataSetChanged();

						}
					} else {
						showToast("没有更多现场同事数据！");
					}
				}
				isNew = false;
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				// Ends whichever refresh indicator started this request, so a failed request does
				// not leave the list stuck refreshing.
				if (getType == 0) {
					siteListView.onAddMoreRefreshComplete();
				} else {
					siteListView.onRefreshComplete();
				}
				showToast(errorMessage);
				isNew = false;
			}
		};
		excutor = new BaseExcutor(Task);
		// From API 11 the pool executor lets note and workmate loads run at the same time instead
		// of queuing on AsyncTask's serial default.
		if (Build.VERSION.SDK_INT >= 11) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	/**
	 * 现场记录加载更多和刷新
	 * 
	 * @param parameter
	 * @param isFist
	 *            是否是第一次加载
	 */
	public void SiteNoteMoreOrRefreshService(final SiteParameter parameter,
			final boolean isFist) {
		BaseActivityTask Task = new BaseActivityTask(this, "加载中...") {
			boolean isNew;
			MySiteNote mySiteNote;

			@Override
			public void doTask() throws POAException {
				// parameter is the shared field, so its type and time when the task runs decide
				// the direction.
				mySiteNote = service.getMoreOrNewSiteList(parameter);
				if (mySiteNote != null
						&& mySiteNote.getSiteNotes().size() > 0) {
					isNew = true;
				}
			}

			@Override
			public void success() {
				if (isNew) {
					try {
						// The first page sets both cursors: row 0 gives FirstTime and the last row
						// gives LastTime. For example, a page of 3 rows takes LastTime from row 2.
						if (isFist) {
							setLastTime(mySiteNote.getSiteNotes().get(
									mySiteNote.getSiteNotes().size() - 1)
									.getNoteTime());
							setFirstTime(mySiteNote.getSiteNotes().get(0)
									.getNoteTime());
						}
						// Type "1" adds the page at the end and moves LastTime to its last row;
						// any other type inserts it at the top and moves FirstTime to its row 0.
						if (parameter.getNoteType().equals("1")) {
							setLastTime(mySiteNote.getSiteNotes().get(
									mySiteNote.getSiteNotes().size() - 1)
									.getNoteTime());
							siteNote.addAll(mySiteNote.getSiteNotes());
						} else {
							setFirstTime(mySiteNote.getSiteNotes().get(0)
									.getNoteTime());
							siteNote.addAll(0, mySiteNote.getSiteNotes());
						}
						// A single-row page sets both cursors to that row's time, whichever
						// direction it came from.
						if (mySiteNote.getSiteNotes().size() == 1) {
							setFirstTime(mySiteNote.getSiteNotes().get(0)
									.getNoteTime());
							setLastTime(mySiteNote.getSiteNotes().get(0)
									.getNoteTime());
						}
					} catch (NullPointerException e) {
					}

				}
				// The type that was requested decides which indicator to end, the same way as in
				// fail below.
				if (parameter.getNoteType().equals("1")) {
					siteListView.onAddMoreRefreshComplete();
				} else {
					siteListView.onRefreshComplete();
				}
				if (isNew) {
					noteAdapter.notifyDataSetChanged();
				} else {
					showToast("暂时没有新的记录信息！");
				}
				super.success();
				isNew = false;
			}

			@Override
			public void fail(String errorMessage) {
				if (parameter.getNoteType().equals("1")) {
					siteListView.onAddMoreRefreshComplete();
				} else {
					siteListView.onRefreshComplete();
				}
				super.fail(errorMessage);
				showToast(errorMessage);
				isNew = false;
			}
		};
		excutor = new BaseExcutor(Task);
		if (Build.VERSION.SDK_INT >= 11) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	// 处理写现场记录页面返回的签到结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only result code 123 with a "success" extra holding SiteNoteSign JSON; the
		// request code is not checked.
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (resultCode == 123 && bundle != null) {
				if (bundle.getString("success") != null) {
					try {
						SiteNoteSign noteSign = JSONUtil.parse(bundle
								.getString("success"), SiteNoteSign.class);
						if (noteSign != null) {
							System.out.println(noteSign.toString());
							if (siteNote == null) {
								siteNote = new ArrayList<SiteNote>();
							}
							// If the top note has isVisited "false", the returned sign data fills
							// in its end fields and the note is marked visited in place.
							if (siteNote.size() > 0
									&& siteNote.get(0).getIsVisited().equals(
											"false")) {
								siteNote.get(0).setEndNoteAddress(
										noteSign.getNoteAddress());
								siteNote.get(0).setEndNoteNoteContent(
										noteSign.getNoteNoteContent());
								siteNote.get(0).setEndNotePicPath(
										noteSign.getNotePicPath());
								siteNote.get(0).setEndNoteThumbPic(
										noteSign.getNoteThumbPic());
								siteNote.get(0).setEndNoteTime(
										noteSign.getNoteTime());
								siteNote.get(0).setIsVisited("true");
							} else {
								// Otherwise a new note is built with its start fields from
								// "signSiteNote" and its end fields from "success", then inserted
								// at the top. Without "signSiteNote" no note is added, but the
								// adapter is still notified.
								if (bundle.getString("signSiteNote") != null) {
									SiteNote newSiteNote = new SiteNote();
									SiteNoteSign signNoteSign = JSONUtil.parse(
											bundle.getString("signSiteNote"),
											SiteNoteSign.class);
									newSiteNote.setVisitCompanyName(signNoteSign
											.getCompanyName());
									newSiteNote.setNoteAddress(signNoteSign
											.getNoteAddress());
									newSiteNote.setNoteNoteContent(signNoteSign
											.getNoteNoteContent());
									newSiteNote.setNotePicPath(signNoteSign
											.getNotePicPath());
									newSiteNote.setNoteThumbPic(signNoteSign
											.getNoteThumbPic());
									newSiteNote.setNoteTime(signNoteSign
											.getNoteTime());

									newSiteNote.setEndNoteAddress(noteSign
											.getNoteAddress());
									newSiteNote.setEndNoteNoteContent(noteSign
											.getNoteNoteContent());
									newSiteNote.setEndNotePicPath(noteSign
											.getNotePicPath());
									newSiteNote.setEndNoteThumbPic(noteSign
											.getNoteThumbPic());
									newSiteNote.setEndNoteTime(noteSign
											.getNoteTime());
									newSiteNote.setIsVisited("true");
									siteNote.add(0, newSiteNote);
								}
							}

							noteAdapter.notifyDataSetChanged();
						}
					} catch (POAException e) {
						e.printStackTrace();
					}
				}

			}
		}

	}

	public String getFirstTime() {
		// Returns the current time while LastTime is null; otherwise it returns FirstTime.
		return LastTime == null ? Configure.DateParse(System
				.currentTimeMillis()) : FirstTime;
	}

	public void setFirstTime(String firstTime) {
		FirstTime = firstTime;
	}

	public String getLastTime() {
		if (LastTime == null) {
		}
		// Stays null until a note page sets it; the load-more listener sends it as it is.
		return LastTime;
	}

	public void setLastTime(String lastTime) {
		LastTime = lastTime;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver exists only if onCreate got past the account check.
		if(this.mateGpsInfo!=null){
			unregisterReceiver(mateGpsInfo);
			mateGpsInfo = null;
		}
		if(excutor!=null){
			excutor = null;
		}
		if(siteNote!=null){
			siteNote.clear();
			siteNote = null;
		}
		if(matesinfos!=null){
			matesinfos.clear();
			matesinfos = null;
		}
		if(workmateAdapter!=null){
			workmateAdapter = null;
		}
		if(noteAdapter!=null){
			noteAdapter = null;
		}
		if(service!=null){
			service = null;
		}
		if(parameter!=null){
			parameter = null;
		}
		// These statics are shared with any other instance; onCreate sets gpsInfo again on the
		// next launch.
		if(gpsInfo!=null){
			gpsInfo = null;
		}
		if(myGpsInfo!=null){
			myGpsInfo = null;
		}
		if(mateGpsInfo!=null){
			mateGpsInfo = null;
		}
		if(filter!=null){
			filter = null;
		}
	}

	class WorkMateGpsInfo extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 定位服务返回了结果
			if (action.equals(gpsInfo)) {
				// On success: create or clear matesinfos, store the coordinates, switch to
				// workmate mode and run the first load with isFirst true.
				if (myGpsInfo != null && myGpsInfo.isSuccess()) {
					System.out.println("gps 获取到了....");
					System.out.println(gpsInfo.toString());
					if (matesinfos == null) {
						matesinfos = new ArrayList<WorkMatesinfo>();
					} else {
						matesinfos.clear();
					}
					gps = myGpsInfo.getGps();
					title.setText("现场同事");
					bt_site_workermate
							.setBackgroundResource(R.drawable.allreceiveblue);
					bt_site_manger.setBackgroundResource(R.drawable.unreadbai);
					position = 2;
					hideLoading();
					siteWorkmate(true, gps, null, 0);
				} else {
					// On failure: a new thread sleeps 20 s, restarts the location request and
					// increases reqNumber. Counting from 0, the initial request and three retries
					// must all fail before the toast is shown.
					if (reqNumber < 3) {
						new Thread() {
							public void run() {
								try {
									sleep(20000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								Intent in = new Intent(SiteManageActivity.this,
										MyLocationService.class);
								in.putExtra("getGpsType", 101);
								startService(in);
								reqNumber +=1;
							}
						}.start();
					}else{
						hideLoading();
						showToast("获取GPS信息失败");
					}
				}
			}
		};
	};
}
