/*
 * Android service that, on each start, downloads contact data from a web service into the local
 * contacts database inside a DBExcutor transaction. onStart picks a full rebuild (getAllContacts)
 * or a customer-only refresh (getCustomerContacts) from the showFlag extra, the stored company
 * contact count and the last saved download status. Both paths page through
 * ContactService.getContactsNewEst and write rows through ContactDBService. Progress is saved
 * through Configure, and completion is reported through the Handler, which shows a toast and/or
 * broadcasts CONTACTDOWNLOAD. onDestroy sets immediatelyFinish, which both paging loops check
 * after each page so they can stop early.
 */
package com.jh.c6.contacts.services;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.BaseToast;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.DBExcutor;
import com.jh.c6.common.util.DBHelper_contacts;
import com.jh.c6.contacts.db.ContactDBService;
import com.jh.c6.contacts.webservices.ContactService;

import java.io.StringReader;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToGetContactService extends Service {
	
	/** 联系人下载广播 */
	public static final String CONTACTDOWNLOAD = "C6CONTACTDOWNLOAD";
	
	/** 联系人下载状态--下载中 */
	public static int DOWNLOAD = 0;
	
	/** 联系人下载状态--已下载 */
	public static int HASDONE = 1;
	
	/** 联系人下载状态--下载失败 */
	public static int DOWNFAIL = 2;
	
	private BaseExcutor excutor; // 数据执行器
	
	/** 庞大数据下载事务 */
	private DBExcutor.TranctionTask downLoadContactsTask;
	
	/** 客户数据下载事务 */
	private DBExcutor.TranctionTask downLoadCustomTask;

	private BaseTask task; // 多线程任务执行器
	
	/**
	 * Reset from the showFlag extra on every start. In the full download, 1 forces that path and
	 * enables the completion toast; in the customer path, any nonzero value enables the toast.
	 */
	private int show;//是否显示同步提示.0,不显示  1,显示
	
	/**
	 * Only onDestroy sets this, and nothing clears it, so once the service is destroyed the
	 * running task stops after its current page.
	 */
	private boolean immediatelyFinish = false;
	
	/**
	 * Created in onCreate and nulled in onDestroy. The full download recreates it when it is null
	 * before sending its final messages.
	 */
	private Handler handler;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding returns no interface, so the service can only be driven through start intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initHandler();
	}
	
	private void initHandler(){
		// Built on the thread that runs onCreate, so messages sent from the transaction task are
		// handled there. Message 1 shows the toast and saves HASDONE plus an update flag of 1;
		// message 3 only broadcasts CONTACTDOWNLOAD.
		this.handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					BaseToast.getInstance(ToGetContactService.this,
							"联系人同步完成！").show();
					Configure.setDownStatusPf(ToGetContactService.this,
							ToGetContactService.HASDONE);
					Configure.setUpdateContactPf(ToGetContactService.this, 1);
				}
				if (msg.what == 3) {
					sendBroadcast(new Intent(ToGetContactService.CONTACTDOWNLOAD));
				}
			}

		};
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Defaults to 0 so that a null intent counts as no prompt.
		show = 0;
		if(intent != null){
			show = intent.getIntExtra("showFlag", 0);
		}
		DBExcutor database = DBHelper_contacts.getExcutor(this);
		int count = ContactDBService.getCompanyContactCount(
				this, Configure.getACCOUNTID()); // 集团联系人数量
		Configure.PrintLn("数据库count" + count);
		Configure.PrintLn("更新show" + show);
		// 需要显示提示、集团联系人为0或上次下载失败时，下载全部
		if (show == 1 || count == 0 
				|| Configure.getDownStatusPf(this) == DOWNFAIL) {
			System.out.println("下载所有");
			getAllContacts(database);
		} else {
			System.out.println("下载客户");
			// Without CRM enabled, the incremental branch downloads nothing.
			if (Configure.getHasCRM() == 1) {
				getCustomerContacts(database);
			}
		}
	}

	private void getAllContacts(DBExcutor database) {
		// The task runs inside the executor's transaction on dbwriter. Exceptions are rethrown out
		// of excuteTranction rather than swallowed.
		downLoadContactsTask = database.new TranctionTask() {
			private boolean continueCondition;
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
				// The status is marked DOWNLOAD before anything is cleared.
				Configure.setDownStatusPf(ToGetContactService.this,
							ToGetContactService.DOWNLOAD);
				// Every table of the current account is emptied first, so the download replaces
				// the local data instead of merging into it.
				ContactDBService.deleteCompanyContactsByUserId(Configure.getACCOUNTID(), dbwriter);
				ContactDBService.deletePublicContactsByUserId(Configure.getACCOUNTID(), dbwriter);
				ContactDBService.deleteOwnContactsByUserId(Configure.getACCOUNTID(), dbwriter);
				ContactDBService.deleteCustomerContactsByUserId(Configure.getACCOUNTID(), dbwriter);
				ContactDBService.deleteGroups(Configure.getACCOUNTID(), dbwriter);
				ContactDBService.emptyStructure(dbwriter,Configure.getACCOUNTID());
				ContactDBService.deleteStation( Configure.getACCOUNTID(), dbwriter);
				ContactDBService.deletePosition( Configure.getACCOUNTID(), dbwriter);

				// Passed to every contact insert below, so the inserted rows can be checked
				// against this set.
				HashSet<String> collectSet = ContactDBService.getCollectContacts(ToGetContactService.this);
				
				ContactService contactService = new ContactService();

				HashMap<String, String> hashMap = new HashMap<String, String>();

			
				// Phases in the order the loop walks them: one COMPANY request, then DEPART
				// (paging while hasCompanyMore), OWN, PUBLIC and, when CRM is enabled, CUSTOMER.
				final int COMPANY = 0;
				final int DEPART = 1;
				final int OWN = 2;
				final int PUBLIC = 3;
				final int CUSTOMER = 4;

				int index = 0;
				int downMode = COMPANY;

				boolean hasCompanyMore = true;
				boolean hasDepartMore = false;
				boolean hasOwnMore = false;
				boolean hasPublicMore = false;
				boolean hasCustomerMore = false;

				try {
					int success = 1;
					String mes = "";
					boolean first = true;
					String json = "";
					String nodeName = "";
					HashMap<String, String> depMaps = null;
					// The real exit is the break taken once continueCondition turns false.
					while(first || hasCompanyMore || hasDepartMore || hasOwnMore || hasPublicMore
						|| hasCustomerMore){
						if(first){
							// The first request uses index 0 and page size 0, and its only nonzero
							// flag is the seventh argument. Later requests ask for 500 rows with
							// flags taken from the previous reply, and each one advances index.
							json = contactService.getContactsNewEst(Configure.getSIGN(),
								index, 0, 0,0,0,1,0);
						}else{
							json = contactService.getContactsNewEst(Configure.getSIGN(),
								index, 500, hasCompanyMore ? 1 : 0, hasOwnMore ? 1 : 0, 
								hasPublicMore ? 1 : 0,0,hasCustomerMore ? 1 : 0);
							index++;
						}
					
						// The reader walks the reply token by token. The last NAME read decides
						// what the next array or scalar means, and each array is handed to the
						// matching ContactDBService insert, which reads from the same reader.
						JsonReader reader = new JsonReader(new StringReader(json));
						reader.beginObject();
						while(reader.hasNext()){
							JsonToken token = reader.peek();
							if(token == JsonToken.BEGIN_OBJECT){
								reader.beginObject();
							}else if(token == JsonToken.NAME){
								nodeName = reader.nextName();
							}else if(token == JsonToken.BEGIN_ARRAY){
								if(nodeName.equalsIgnoreCase("companyContacts")){
									ContactDBService.insertCompanyContacts(
											dbwriter, reader, depMaps,collectSet);
								}else if(nodeName.equalsIgnoreCase("crmContacts")){
									ContactDBService.insertCRMContacts(
											dbwriter, reader, collectSet);
								}else if(nodeName.equalsIgnoreCase("departs")){
									// depMaps is kept across pages. It is only non-null for a
									// companyContacts array if a departs array came earlier, in
									// the same reply or in an earlier one.
									depMaps = ContactDBService.insertDepartments(
											dbwriter, reader);
								}else if(nodeName.equalsIgnoreCase("stations")){
									ContactDBService.insertStations(
											dbwriter, reader);
								}else if(nodeName.equalsIgnoreCase("positions")){
									ContactDBService.insertPositions(
											dbwriter, reader);
								}else if(nodeName.equalsIgnoreCase("addressListGroupInfos")){
									ContactDBService.insertGroups(
											dbwriter, reader);
								}else if(nodeName.equalsIgnoreCase("ownContacts")){
									ContactDBService.insertOwnContacts(
											dbwriter, reader, collectSet);
								}else if(nodeName.equalsIgnoreCase("publicContacts")){
									ContactDBService.insertPublicContacts(
											dbwriter, reader, collectSet);
								}
							}else if(token == JsonToken.END_ARRAY){
								reader.endArray();
							}else if(token == JsonToken.NULL){
								reader.nextNull();
							}else{
								// Scalar values update the paging flags, the error message or the
								// success code. Any other scalar is read and dropped. Because
								// names are matched ignoring case, "hasOWnMore" matches
								// hasOwnMore.
								if(nodeName.equalsIgnoreCase("hasCompanyMore")){
									hasCompanyMore = reader.nextBoolean();
								}else if(nodeName.equalsIgnoreCase("hasDepartMore")){
									hasDepartMore = reader.nextBoolean();
								}else if(nodeName.equalsIgnoreCase("hasOWnMore")){
									hasOwnMore = reader.nextBoolean();
								}else if(nodeName.equalsIgnoreCase("hasPublicMore")){
									hasPublicMore = reader.nextBoolean();
								}else if(nodeName.equalsIgnoreCase("hasCrmMore")){
									hasCustomerMore = reader.nextBoolean();
								}else if(nodeName.equalsIgnoreCase("mes")){
									mes = reader.nextString();
								}else if(nodeName.equalsIgnoreCase("success")){
									success = reader.nextInt();
								}else{
									reader.nextString();
								}
							}
						}
						
						// success starts at 1 and keeps the last value read. A reply with any
						// other code aborts the transaction with the server's mes text.
						if(success != 1){
							throw new POAException(mes);
						}

						// Trace: after the first reply, the mode moves to DEPART with
						// hasCompanyMore forced true and index 0. Company pages run until a reply
						// says hasCompanyMore false, then OWN starts at index 0, and PUBLIC
						// follows the same way. hasDepartMore is read from replies but never
						// causes a phase change.
						if(downMode == COMPANY){
							hasCompanyMore = true;
							downMode = DEPART;
							index = 0;
						}else if(downMode == DEPART && !hasCompanyMore){
							hasOwnMore = true;
							downMode = OWN;
							index = 0;
						}else if(downMode == OWN && !hasOwnMore){
							hasPublicMore = true;

							downMode = PUBLIC;
							index = 0;
						}else if (downMode == PUBLIC && !hasPublicMore) {
							if (Configure.getHasCRM() == 1) {
								hasCustomerMore = true;

								downMode = CUSTOMER;
								index = 0;
							}
						}
						
						// The first reply always continues. After that, the loop goes on only
						// while some flag is still set and the service has not been destroyed.
						if(first){
							first = false;
							continueCondition = true;
						}else{
							continueCondition = (hasCompanyMore || hasDepartMore || hasOwnMore || hasPublicMore
									|| hasCustomerMore) && !immediatelyFinish;
							first = false;
						}
						if(!continueCondition){
							// onDestroy nulls the handler, so it is rebuilt before any message is
							// sent.
							if(ToGetContactService.this.handler == null){
								ToGetContactService.this.initHandler();
							}
							if (immediatelyFinish) {
								Configure.PrintLn("立即结束");
								// DOWNFAIL makes the next onStart perform a full download again.
								Configure.setDownStatusPf(ToGetContactService.this,
										ToGetContactService.DOWNFAIL);
								break;
							} else {
								if(show == 1){
									Message mess = new Message();
									mess.what = 1;
									ToGetContactService.this.handler.sendMessage(mess);
								}
								// The broadcast is sent on every normal completion, whatever the
								// value of show.
								Message messs = new Message();
								messs.what = 3;
								ToGetContactService.this.handler.sendMessage(messs);
							}
							System.out.println("下载完成："
									+ System.currentTimeMillis());
							
							Configure.setDownStatusPf(ToGetContactService.this,
									ToGetContactService.HASDONE);
							break;
						}
					}
				
					
				} catch (Exception e) {
					// Any failure, including a server error code, records DOWNFAIL before
					// rethrowing, which forces a full download on the next start.
					Configure.setDownStatusPf(ToGetContactService.this,
							ToGetContactService.DOWNFAIL);
					Configure.PrintLn("下载异常");
					Configure.PrintLn("下载e常" + e.getMessage());
					e.printStackTrace();
					throw e;

				}
				hashMap.clear();
			}

		};
		database.excute(downLoadContactsTask);
	}
	
	/**
	 * Pages customer contacts 1000 at a time. The first request always sets the customer flag, and
	 * later requests take the flag from the previous reply. Exceptions are printed and undo the
	 * task's writes; they do not change the download status.
	 */
	private void getCustomerContacts(DBExcutor database) {
		downLoadCustomTask = database.new TranctionTask() {
			private boolean continueCondition;
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
				// Only customer rows are replaced; the other tables are left as they are.
				ContactDBService.deleteCustomerContactsByUserId(Configure.getACCOUNTID(), dbwriter);
				
				JSONObject rootObj = null;
				
				ContactService contactService = new ContactService();
				
				int index = 0;
				boolean hasCustomerMore = true;
				while (true) {
					try {
						// Before the first request there is no reply, so the flag keeps its
						// initial true value.
						if(rootObj != null ){
							hasCustomerMore = rootObj.getBoolean("hasCrmMore");
						}
						String result = contactService.getContactsNewEst(Configure.getSIGN(), index, 
								1000, 0, 0, 0, 0, hasCustomerMore ? 1 : 0);
						
						if(result != null){
							rootObj = new JSONObject(result);
							insertCustomers(dbwriter, rootObj);
						}
						index++;
						System.out.println("hasCustomerMore:"+ rootObj.getBoolean("hasCrmMore"));
						// The loop repeats while the reply reports more CRM rows and the service
						// is still alive. Otherwise it finishes this run and returns.
						continueCondition = rootObj.getBoolean("hasCrmMore")&& !immediatelyFinish;
						if (continueCondition) {
							continue;
						}
						
						// Unlike the full download, this path sends no message 3, so no
						// CONTACTDOWNLOAD broadcast follows.
						if (show != 0 && !immediatelyFinish) {
							Message mess = new Message();
							mess.what = 1;
							ToGetContactService.this.handler.sendMessage(mess);
						}

						System.out.println("下载客户完成：" + System.currentTimeMillis());
					} catch (JSONException e) {
						e.printStackTrace();
						throw e;
					} catch(Exception e){
						e.printStackTrace();
						throw e;
					}
					return;
				}
			}

			
		};
		database.excute(downLoadCustomTask);
	}

	/**
	 * Marks contacts as downloaded and stores the given time as the last login time.
	 */
	public void saveConctact(String accountId, String time) {
		Configure.setDownStatusPf(this, HASDONE);
		Configure.setLastLoginTimePf(this, time);
	}

	@Override
	public void onDestroy() {
		// The running task reads this flag after each page. The handler is dropped, and the full
		// download recreates it if needed.
		this.immediatelyFinish = true;
		if (this.handler != null){
			this.handler = null;
		}
		super.onDestroy();
	}

	/**
	 * 获取通讯录架构信息
	 * 
	 * @throws JSONException
	 */
	private void insertDeparts(SQLiteDatabase dbwriter, JSONObject json)
			throws JSONException {
		// The array is inserted only when the key is present and not JSON null.
		if (json.has("departs") && !json.isNull("departs")) {
			JSONArray list = json.getJSONArray("departs");
			if (list != null)
				ContactDBService.insertStruc(list, dbwriter);
		}
	}

	/**
	 * 获取公共通讯录信息
	 * 
	 * @throws JSONException
	 */
	private void insertPublicContacts(SQLiteDatabase dbwriter, JSONObject json)
			throws JSONException {
		if (json.has("publicContacts") && !json.isNull("publicContacts")) {
			JSONArray list = json.getJSONArray("publicContacts");
			if (list != null)
				ContactDBService.insertPublicContacts(list, dbwriter);
		}
	}

	/**
	 * 获取客户列表
	 * 
	 * @param json
	 *            json串
	 * @throws JSONException
	 */
	private void insertCustomers(SQLiteDatabase dbwriter, JSONObject json)
			throws JSONException {
		// The customer-only path uses this for each page of CRM rows.
		if (json.has("crmContacts") && !json.isNull("crmContacts")) {
			JSONArray list = json.getJSONArray("crmContacts");
			if (list != null)
				ContactDBService.insertCustomerContacts(list, dbwriter);

		}
	}

	/**
	 * 获取联系人群组
	 * 
	 * @param json
	 *            json串
	 * @throws JSONException
	 */
	private void insertGroups(SQLiteDatabase dbwriter, JSONObject json)
			throws JSONException {
		// The value is only read as a string, and the method then returns without writing to the
		// database.
		if (json.has("addressListGroupInfos")
				&& !json.isNull("addressListGroupInfos")) {
			String list = json.getString("addressListGroupInfos");
			if (list != null)
				return;
		}
	}

	/**
	 * 获取个人通讯录信息
	 * 
	 * @throws JSONException
	 */
	private void insertOwnContacts(SQLiteDatabase dbwriter, JSONObject json)
			throws JSONException {
		if (json.has("ownContacts") && !json.isNull("ownContacts")) {
			JSONArray list = json.getJSONArray("ownContacts");
			if (list != null)
				ContactDBService.insertOwnContacts(list, dbwriter);
			else
				return;
		}

	}

	/**
	 * 获取集团通讯录信息
	 * 
	 * @throws JSONException
	 */
	private void insertCompanyContacts(SQLiteDatabase dbwriter, JSONObject json, HashMap<String, String> hashMap) throws JSONException {
		// Maps each department to a top-level ancestor before inserting company contacts. A layer
		// of at most 15 characters maps to itself; a longer one takes its parent's entry. For
		// example, A maps to A, and B with parent A maps to A. A parent must therefore appear
		// before its children, or the child maps to null.
		if (json.has("companyContacts") && !json.isNull("companyContacts")) {
			JSONArray list = json.getJSONArray("companyContacts");
			if (list != null) {
				if (json.has("departs") && !json.isNull("departs")) {
					JSONArray departs = json.getJSONArray("departs");
					if (departs != null) {
						for (int i = 0; i < departs.length(); i++) {
							JSONObject depart;
							depart = departs.getJSONObject(i);
							String layer = depart.getString("layer");
							String deptId = depart.getString("deptId");
							String parentId = depart.getString("parentId");
							if (layer != null) {
								if (layer.length() <= 15) {
									hashMap.put(deptId, deptId);
								} else {
									hashMap
											.put(deptId, hashMap.get(parentId));

								}
							}
						}
					}
				}
				ContactDBService.insertCompanyContacts(list, dbwriter, hashMap,
						ContactDBService.getAllCollectContacts(this));
			}
		}

	}

}
