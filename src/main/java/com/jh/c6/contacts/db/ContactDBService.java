/*
 * Stores the signed-in account's contact data in a local SQLite store and reads it back for the
 * app. There are four contact tables: CompanyContacts, PublicContacts, OwnContacts and
 * CustomContacts. They are told apart by a numeric tag 0, 1, 2 and 3, and the same tag is used as
 * a "tag_ServerID" prefix in collect sets, frequency keys and id lookups. Bulk loaders parse
 * server JSON, either as whole JSONArray objects or through a streaming Gson JsonReader, map JSON
 * field names to column names and insert one row per record under the current account's BelongID.
 * Other methods maintain personal groups (OwnGroups plus the OwnContact_Group link table), the
 * Organization tree, positions, stations, collect flags and call frequencies, and getAllContacts
 * merges most of this into one display list. Writes either go straight through the DBExcutor from
 * DBHelper_contacts or run as the body of a DBExcutor TranctionTask handed to excute.
 */
package com.jh.c6.contacts.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.DBExcutor;
import com.jh.c6.common.util.DBHelper_contacts;
import com.jh.c6.common.util.DBUtil;
import com.jh.c6.common.util.PinYin;
import com.jh.c6.contacts.entity.AssociateInfo;
import com.jh.c6.contacts.entity.ContactCompany;
import com.jh.c6.contacts.entity.ContactInfoNew;
import com.jh.c6.contacts.entity.ContactMainInfo;
import com.jh.c6.contacts.entity.ContactMinInfo;
import com.jh.c6.contacts.entity.DepartInfo;
import com.jh.c6.contacts.entity.GroupInfo;
import com.jh.c6.workflow.entity.PositionsInfo;
import com.jh.c6.workflow.entity.StationInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helper over the contact tables. Apart from the static list filled by
 * getParentIdsByUserId, methods keep no state between calls; the account comes from
 * Configure.getACCOUNTID() or from an explicit belongId argument.
 */
public class ContactDBService {

	/**
	 * Values written to IsCollected. Readers treat only 1 as collected, so 2, the 0 written by
	 * getValues and a column left unset all read back as not collected.
	 */
	public static final int COLLECT = 1;
	public static final int UNCOLLECT = 2;

	// 用于存储数据的集合
	public static List<String> list = new ArrayList<String>();

	private ContactDBService() {
	}

	/**
	 * Returns the shared list itself, not a copy. Callers read the parent-id walk of
	 * getParentIdsByUserId from here; nothing in this class empties it, so ids from earlier walks
	 * stay in it unless a caller swaps in a new list with setList.
	 */
	public static List<String> getList() {
		return list;
	}

	/**
	 * Replaces the shared reference, so later appends from getParentIdsByUserId land in list1.
	 */
	public static void setList(List<String> list1) {
		list = list1;
	}

	/**
	 * Builds the full contact list for the current account. It reads all four tables in one UNION
	 * query and maps each row to a ContactInfoNew, turning most null text fields into empty
	 * strings. It then puts up to five "usual" copies at the front. Finally it adds every contact,
	 * splitting personal contacts that belong to several groups into one entry per group. The
	 * returned list is new; the clones are separate objects, but each original appears in the
	 * result as well.
	 */
	public static LinkedList<ContactInfoNew> getAllContacts(Context context) {
		LinkedList<ContactInfoNew> contactInfoList = new LinkedList<ContactInfoNew>();
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		// Each branch returns the same 21 columns in the same order, filling gaps with constants,
		// so UNION can merge them. Tag records the source table (0 company, 1 public, 2 own, 3
		// custom). DisplayName takes the department, the public group names or the company
		// depending on the branch. UNION also drops rows that are identical in every column. Rows
		// sort by the first character of FirstLetter_Name joined to the first character of Name,
		// then by Pinyin_Name.
		String sql = 
				"SELECT ServerID,Name,NickName,SIGNNAME,Mobile,Phone,Homephone,UserMail,Duty,Pinyin_Name,FirstLetter_Name,IsCollected,Tag,ThirdId,MainDepart,DisplayName,Birthday,headthumb,headPhoto,UserOrder,Company from "
						+ "(SELECT ServerID,Name,NickName,SIGNNAME,Mobile,Phone,Homephone,UserMail,Duty,Pinyin_Name,FirstLetter_Name,IsCollected,0 as Tag,ThirdId,MainDepart,Department as DisplayName,Birthday,headthumb,headPhoto,UserOrder,'' as Company "
						+ " FROM CompanyContacts WHERE BelongID = ?"
						+ " union "
						+ " SELECT ServerID,Name,NickName,SIGNNAME,Mobile,Phone,Homephone,UserMail,Duty,Pinyin_Name,FirstLetter_Name,IsCollected,1 as Tag,'' as ThirdId,1 as MainDepart,GroupNames as DisplayName,Birthday,headthumb,headPhoto,0 as UserOrder,Company"
						+ " FROM PublicContacts WHERE BelongID = ? "
						+ 
						" union "
						+ " SELECT ServerID,Name,NickName,SIGNNAME,Mobile,Phone,Homephone,UserMail,Duty,Pinyin_Name,FirstLetter_Name,IsCollected,2 as Tag,'' as ThirdId,1 as MainDepart,Company as DisplayName,Birthday,headthumb,headPhoto,0 as UserOrder,Company "
						+ " FROM OwnContacts WHERE BelongID = ? "
						+  
						" union "
						+ " SELECT ServerID,Name,NickName,SIGNNAME,Mobile,Phone,Homephone,UserMail,Duty,Pinyin_Name,FirstLetter_Name,IsCollected,3 as Tag,'' as ThirdId,1 as MainDepart,Company as DisplayName,Birthday,'' as headthumb,'' as headPhoto,0 as UserOrder,Company "
						+ " FROM CustomContacts WHERE BelongID = ?)"
						+ "ORDER BY substr(FirstLetter_Name,1,1)|| substr(Name,1,1),Pinyin_Name;";
		String accountId = Configure.getACCOUNTID();
		// The same account id fills all four placeholders, one per UNION branch.
		Cursor cursor = database.rawQuery(sql, new String[] { accountId, accountId, accountId, accountId });

		// Indexes are resolved once before the loop, because every branch exposes the same column
		// names.
		int serverIndex = cursor.getColumnIndex("ServerID");
		int displayIndex = cursor.getColumnIndex("DisplayName");
		int dutyIndex = cursor.getColumnIndex("Duty");
		int fletterIndex = cursor.getColumnIndex("FirstLetter_Name");
		int mailIndex = cursor.getColumnIndex("UserMail");
		int nameIndex = cursor.getColumnIndex("Name");
		int phoneIndex = cursor.getColumnIndex("Phone");
		int cellphoneIndex = cursor.getColumnIndex("Mobile");
		int pinyinIndex = cursor.getColumnIndex("Pinyin_Name");
		int collectIndex = cursor.getColumnIndex("IsCollected");
		int tagIndex = cursor.getColumnIndex("Tag");
		int thirdIdIndex = cursor.getColumnIndex("ThirdId");
		int birthdayIndex = cursor.getColumnIndex("Birthday");
		int mainDepIndex = cursor.getColumnIndex("MainDepart");
		int nickIndex =cursor.getColumnIndex("NickName");
		int signIndex = cursor.getColumnIndex("SIGNNAME");
		int homeIndex = cursor.getColumnIndex("Homephone");
		int thumbIndex = cursor.getColumnIndex("headthumb");
		int photoIndex = cursor.getColumnIndex("headPhoto");
		int userorderIndex = cursor.getColumnIndex("UserOrder");
		int companyIndex = cursor.getColumnIndex("Company");
		System.out.print(mainDepIndex);
		
		// Most text fields are replaced by "" when the cursor returns null, so later code can use
		// them without null checks. Company, Phone and Mobile are copied raw and may stay null.
		// ThirdId is only set when non-null, so otherwise it keeps ContactInfoNew's own initial
		// value.
		while (cursor.moveToNext()) {
			String tmpString;
			ContactInfoNew contactInfo = new ContactInfoNew();
			tmpString = cursor.getString(serverIndex);
			if(tmpString != null) {
				contactInfo.setID(tmpString);
			}else {
				contactInfo.setID("");
			}
			contactInfo.setCompany(cursor.getString(companyIndex));
			tmpString = cursor.getString(displayIndex);
			if(tmpString != null) {
				contactInfo.setDisplayName(tmpString);
			}else {
				contactInfo.setDisplayName("");
			}
			
			tmpString = cursor.getString(dutyIndex);
			if(tmpString != null) {
				contactInfo.setDuty(tmpString);
			}else {
				contactInfo.setDuty("");
			}
			
			tmpString = cursor.getString(birthdayIndex);
			if(tmpString != null) {
				contactInfo.setBirthday(tmpString);
			}else {
				contactInfo.setBirthday("");
			}
			
			// UserOrder is read as text and parsed. A non-numeric stored value throws
			// NumberFormatException and aborts the whole read. The non-company branches return the
			// constant 0.
			tmpString = cursor.getString(userorderIndex);
			if(tmpString != null) {
				contactInfo.setUserOrder(Integer.parseInt(tmpString));
			}else {
				contactInfo.setUserOrder(0);
			}		
			
			tmpString = cursor.getString(fletterIndex);
			if(tmpString != null) {
				contactInfo.setFirstLetter_Name(tmpString);
			}else{
				contactInfo.setFirstLetter_Name("");
			}
			tmpString = cursor.getString(mailIndex);
			if(tmpString != null) {
				contactInfo.setUserMail(tmpString);
			}else{
				contactInfo.setUserMail("");
			}
			tmpString = cursor.getString(nameIndex);
			if(tmpString != null) {
				contactInfo.setName(tmpString);
			}else {
				contactInfo.setName("");
			}
			tmpString = cursor.getString(thirdIdIndex);
			if(tmpString != null) {
				contactInfo.setThirdId(tmpString);
			}
			contactInfo.setPhone(cursor.getString(phoneIndex));

			contactInfo.setMobile(cursor.getString(cellphoneIndex));
			tmpString = cursor.getString(pinyinIndex);
			if(tmpString != null) {
				contactInfo.setPinYin_Name(tmpString);
			}else{
				contactInfo.setPinYin_Name("");
			}

			// Only the value 1 (COLLECT) marks a contact as collected; every other value means not
			// collected.
			if (cursor.getInt(collectIndex) == COLLECT) {
				contactInfo.setCollected(true);
			} else {
				contactInfo.setCollected(false);
			}
			contactInfo.setTag(cursor.getInt(tagIndex));
		
			// The public, own and custom branches return the constant 1 here; only company rows
			// carry their stored MainDepart.
			contactInfo.setMainDep(cursor.getInt(mainDepIndex));
			tmpString = cursor.getString(nickIndex);
			if(tmpString != null) {
				contactInfo.setNickName(tmpString);
			}else {
				contactInfo.setNickName("");
				}
			tmpString = cursor.getString(signIndex);
			if(tmpString != null) {
				contactInfo.setSignName(tmpString);
			}else {
				contactInfo.setSignName("");
			}
			tmpString = cursor.getString(homeIndex);
			if(tmpString !=null) {
				contactInfo.setHomePhone(tmpString);
			}else {
				contactInfo.setHomePhone("");
			}
			tmpString = cursor.getString(thumbIndex);
			if(tmpString != null) {
				contactInfo.setHeadthumb(tmpString);
			}else {
				contactInfo.setHeadthumb("");
			}
			tmpString = cursor.getString(photoIndex);
			if(tmpString != null) {
				contactInfo.setHeadpic(tmpString);
			}else {
				contactInfo.setHeadpic("");
			}

			contactInfoList.add(contactInfo);
		}
		cursor.close();
		
		// The result is built in two passes. First come up to five clones of frequently used
		// contacts, marked usual with MainDep 0 and IsShowing 1. Then every original contact is
		// added in query order.
		LinkedList<ContactInfoNew> contacts = new LinkedList<ContactInfoNew>();
		// The keys are FREQUENCE ContactId values, and they are tested against "Tag_ID" strings. A
		// company contact with ID 42 is looked up as "0_42", so only frequency rows stored in that
		// form can match.
		HashMap<String,String> usualContacts  = ContactDBService.getUsualContacts(Configure.getACCOUNTID(), context);
		int count = 0;
		StringBuffer buffer = new StringBuffer();
		ContactInfoNew newContact ;
		// 最多取5个常用联系人放在列表最前面
		for(ContactInfoNew contact : contactInfoList) {
			// The buffer is reused and rebuilt for every contact. The count check comes after
			// rebuilding and stops the scan once five clones exist. Picks therefore follow the
			// name order of contactInfoList, not call frequency.
			buffer.delete(0, buffer.length());		
			buffer.append(contact.getTag()).append("_").append(contact.getID());
			if(count>= 5) {
				break;
			}
			if(usualContacts.containsKey(buffer.toString())) {
				try {
					newContact = (ContactInfoNew) contact.clone();
					newContact.setUsual(true);
					newContact.setMainDep(0);
					newContact.setIsShowing(1);
					contacts.add(newContact);
				} catch (CloneNotSupportedException e){
					e.printStackTrace();
				}
				
				count ++ ;
				// Removing the matched key means that if the same tag and ID occur twice in
				// contactInfoList, only the first one is promoted.
				usualContacts.remove(buffer.toString());
			}
		}
		usualContacts.clear();
	
		// Maps each personal contact ID to its group rows, in the order OwnContact_Group returned
		// them.
		HashMap<String,List<GroupInfo>> ownGroups = ContactDBService.getContactGroups(context, Configure.getACCOUNTID());
		// The original is added before its extra copies. A personal contact in three groups
		// therefore appears as the original labelled with the first group, followed by two clones,
		// one for each remaining group.
		for(ContactInfoNew contact : contactInfoList) {
			contacts.add(contact);	
			if(contact.isOwn()) {
			List<GroupInfo> cgroups = ownGroups.get(contact.getID());
			if(cgroups != null && cgroups.size()>0) {
				contact.setDisplayName(cgroups.get(0).getName());
				contact.setDisplayDepartId(cgroups.get(0).getId());
				Iterator<GroupInfo> groupItetator = cgroups.iterator();
				// Skips the first group, which has already been applied to the original entry.
				groupItetator.next();
				GroupInfo group;
				// 属于多个分组的个人联系人，每个额外分组复制一条
				while(groupItetator.hasNext()) {
					try {
						newContact = (ContactInfoNew) contact.clone();
						// Extra copies get Tag 2, MainDep 0 and IsShowing 0; only the original
						// keeps its own MainDep.
						newContact.setTag(2);
						newContact.setMainDep(0);
						newContact.setIsShowing(0);
						group = groupItetator.next();
						newContact.setDisplayName(group.getName());
						newContact.setDisplayDepartId(group.getId());
						contacts.add(newContact);
					} catch (CloneNotSupportedException e){
						e.printStackTrace();
					}
				}
			}else {
				// Personal contacts without any link row get this fixed label and the department
				// id "-1".
				contact.setDisplayName("未分组");
				contact.setDisplayDepartId("-1");
			}
		}
		}
		return contacts;
	}

	// 清除公司通讯录
	public void emptyCompanyContacts(Context context) {
		// Passing null as the where clause deletes every row of the table, for all accounts, not
		// just the current one.
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		database.delete("CompanyContacts", null, null);
	}

	// 清除自己通讯录
	public void emptyOwnContacts(Context context) {
		// Deletes every OwnContacts row, for all accounts, because no where clause is given.
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		database.delete("OwnContacts", null, null);
	}

	// 清除公共通讯录
	public void emptyPublicContacts(Context context) {
		// Deletes every PublicContacts row, for all accounts, because no where clause is given.
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		database.delete("PublicContacts", null, null);

	}

	public static String getHeadPhotoByUserid(String userId, Context context) {
		String headPhoto = null;
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		// Matches on ServerID alone, without BelongID, and takes the first row. The result is null
		// when no company row has that id.
		String sql = "select headPhoto  from CompanyContacts where ServerID= ?";
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(userId) });
		if (cursor.moveToFirst()) {
			headPhoto = cursor.getString(cursor.getColumnIndex("headPhoto"));
		}
		cursor.close();
		return headPhoto;
	}

	public void insertCompanyContact(ContactCompany contactInfo,
			Context context, int tag) {
		// Writes one company row from a ContactCompany. Pinyin_Name and FirstLetter_Name are
		// elements 0 and 1 of PinYin.getPinYinWithTitle, upper-cased. The Tag column gets the
		// constant 1 whatever tag is passed.
		ContentValues values = new ContentValues();
		values.clear();
		values.put("ServerID", contactInfo.getId());
		values.put("BelongID", Configure.getACCOUNTID());
		values.put("Name", contactInfo.getName());
		values.put("Duty", contactInfo.getDuty());
		values.put("DepartmentID", contactInfo.getDepartId());
		values.put("Department", contactInfo.getDepartName());
		values.put("Phone", contactInfo.getPhone());
		String[] pinys = PinYin.getPinYinWithTitle(contactInfo.getName());
		values.put("Pinyin_Name", pinys[0].toUpperCase());
		values.put("FirstLetter_Name", pinys[1].toUpperCase());
		values.put("Tag", Integer.valueOf(1));
		DBHelper_contacts.getExcutor(context).insert("CompanyContacts", null,
				values);
	}

	public void insertPublicContact(ContactCompany contactInfo, Context context,
			int tag) {
		// Same column mapping as the company insert, but into PublicContacts and without a Tag
		// column.
		ContentValues values = new ContentValues();
		values.clear();
		values.put("ServerID", contactInfo.getId());
		values.put("BelongID", Configure.getACCOUNTID());
		values.put("Name", contactInfo.getName());
		values.put("Duty", contactInfo.getDuty());
		values.put("DepartmentID", contactInfo.getDepartId());
		values.put("Department", contactInfo.getDepartName());
		values.put("Phone", contactInfo.getPhone());
		String[] pinys = PinYin.getPinYinWithTitle(contactInfo.getName());
		values.put("Pinyin_Name", pinys[0].toUpperCase());
		values.put("FirstLetter_Name", pinys[1].toUpperCase());
		DBHelper_contacts.getExcutor(context).insert("PublicContacts", null,
				values);
	}
	/**
	 * Maps a ContactMainInfo to an OwnContacts row for belongId. IsCollected is reset to 0 here,
	 * so saving a contact through insertOwnContact or insertOwnContactSync leaves it not
	 * collected.
	 */
	private static ContentValues getValues(ContactMainInfo contact,String belongId) {
		ContentValues values = new ContentValues();
		values.put("ServerID", contact.getId());
		values.put("Name", contact.getName());
		values.put("headthumb", contact.getHeadThumb());
		values.put("headPhoto", contact.getHeadPhoto());
		values.put("Duty", contact.getDuty());
		values.put("Phone", contact.getPhone());
		values.put("Mobile", contact.getMobile());
		values.put("HomePhone", contact.getHomePhone());
		String[] pinys = PinYin.getPinYinWithTitle(contact.getName());
		values.put("Pinyin_Name", pinys[0].toUpperCase());
		values.put("FirstLetter_Name", pinys[1].toUpperCase());
		values.put("UserMail", contact.getUserMail());
		values.put("BelongID",belongId );
		values.put("NickName", contact.getNickName());
		values.put("SIGNNAME", contact.getSingName());
		values.put("IsCollected", Integer.valueOf(0));
		values.put("Birthday", contact.getBirthday());
		values.put("Company", contact.getCompany());
		return values;
	}

	public void updateOwnContact(ContactInfoNew contact,Context context ) {
	}

	public void insertOwnContact(ContactCompany contactInfo, Context context,
			int tag) {
		// Same column mapping as the company insert, written to OwnContacts with Tag 1.
		ContentValues values = new ContentValues();
		values.clear();
		values.put("ServerID", contactInfo.getId());
		values.put("BelongID", Configure.getACCOUNTID());
		values.put("Name", contactInfo.getName());
		values.put("Duty", contactInfo.getDuty());
		values.put("DepartmentID", contactInfo.getDepartId());
		values.put("Department", contactInfo.getDepartName());
		values.put("Phone", contactInfo.getPhone());
		String[] pinys = PinYin.getPinYinWithTitle(contactInfo.getName());
		values.put("Pinyin_Name", pinys[0].toUpperCase());
		values.put("FirstLetter_Name", pinys[1].toUpperCase());
		values.put("Tag", Integer.valueOf(1));
		DBHelper_contacts.getExcutor(context).insert("OwnContacts", null,
				values);
	}

	// 获取公共通讯录条数
	public static int getTotalNum(Context context) {
		// The count has no BelongID filter, so public rows of every account stored here are
		// counted. A count query always returns one row, so the result is 0 only when the table is
		// empty.
		int totalNum = 0;
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		String sql = "select count(*) as total " + " from PublicContacts";
		Cursor cursor = database.rawQuery(sql, null);

		if (cursor.moveToFirst()) {
			totalNum = cursor.getInt(cursor.getColumnIndex("total"));
		}
		cursor.close();
		return totalNum;

	}

	/**
	 * 获取公司通讯录用户id
	 * @param name
	 * @param context
	 * @return
	 */
	public static String getCompanyContactsServerIdByName(String name,
			Context context) {
		// Looks for an exact Name match among the current account's company rows and returns the
		// first ServerID, or null. When a row matches, it also calls close on the DBExcutor before
		// returning.
		String serverId = null;
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		Cursor cursor = database.query("CompanyContacts", new String[] {"ServerID"}, "Name =? and BelongID = ?",
				new String[] { name, Configure.getACCOUNTID() }, null, null,
				null);
		if (cursor.moveToFirst()) {
			serverId = cursor.getString(cursor.getColumnIndex("ServerID"));
			cursor.close();
			database.close();
		} else {
			cursor.close();
		}
		return serverId;
	}
	
	/**
	 * Normalises empty JSON text to SQL null. For example, null, "", "null" and "NULL" all give
	 * null, while " " and "0" are returned unchanged.
	 */
	public static String getValue(String value) {
		if(value !=null && !value.equalsIgnoreCase("null") && !value.equalsIgnoreCase(""))
		return value;
		else
		return null;
	}
	/**
	 * 插入公司通讯录数据
	 * 
	 * @param jsonArray
	 * @param dbwriter
	 * @param hashmap
	 * @param collectHashmap
	 *            :存放标记为Collect true 的Map
	 * @throws JSONException
	 */
	public static void insertCompanyContacts(JSONArray jsonArray,
			SQLiteDatabase dbwriter,HashMap<String,String> hashmap,HashMap<String,String> collectHashmap)
			throws JSONException {

		// Inserts one CompanyContacts row per element of jsonArray into an already open database.
		// The keys id, name, departName, departId, mainDep, birthday, userOrder, nickName,
		// headpic, headthumb, signName and homePhone are required, and a missing one throws
		// JSONException. The keys duty, mobile, phone and userMail are optional. hashmap maps a
		// department id to its thirdId value, and collectHashmap holds ids to be marked as
		// collected.
		ContentValues values = new ContentValues();
		values.clear();
		String idString = null, nameString = null, dutyString = null;
		String mobileString = null, phoneString = null, userMailString = null;
		String departNameString = null, departIdString = null;
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			values.clear();
			dutyString = null;
			mobileString = null;
			phoneString = null;
			userMailString = null;
			idString = jsonObject.getString("id");
			nameString = jsonObject.getString("name");
			departNameString = jsonObject.getString("departName");
			departIdString = jsonObject.getString("departId");
			int mainDep = jsonObject.getInt("mainDep");
			// Only ids in collectHashmap get IsCollected = COLLECT. Other rows leave the column
			// unset, which reads back as not collected.
			if(collectHashmap.containsKey(idString)) {
				values.put("IsCollected", COLLECT);
			}
			if (jsonObject.has("duty")) {
				dutyString = jsonObject.getString("duty");
			}
			if (jsonObject.has("mobile")) {
				mobileString = jsonObject.getString("mobile");
			}
			if (jsonObject.has("phone")) {
				phoneString = jsonObject.getString("phone");
			}
			if (jsonObject.has("userMail")) {
				userMailString = jsonObject.getString("userMail");
			}
			values.put("Birthday", getValue(jsonObject.getString("birthday")));
			// An unknown departId yields null from the map, so the row is stored with a null
			// thirdId.
			values.put("thirdId", hashmap.get(departIdString));
			values.put("ServerID", getValue(idString));
			values.put("Name", getValue(nameString));
			values.put("Duty", getValue(dutyString));
			values.put("UserOrder", getValue(jsonObject.getString("userOrder")));
			values.put("NickName", getValue(jsonObject.getString("nickName")));
			values.put("headPhoto", getValue(jsonObject.getString("headpic")));
			values.put("headthumb", getValue(jsonObject.getString("headthumb")));
			values.put("SIGNNAME",getValue(jsonObject.getString("signName")));
			values.put("Homephone", getValue(jsonObject.getString("homePhone")));
			// An absent mobile key stores "", but a key present with value "null" or "" goes
			// through getValue and stores null. The same rule applies to phone below.
			if (mobileString == null) {
				values.put("Mobile", "");
			} else {
				values.put("Mobile", getValue(mobileString));
			}
			if (phoneString == null) {
				values.put("Phone", "");
			} else {
				values.put("Phone", getValue(phoneString));
			}
			values.put("UserMail", getValue(userMailString));
			values.put("Department", getValue(departNameString));
			values.put("DepartmentID", getValue(departIdString));
			values.put("BelongID", getValue(Configure.getACCOUNTID()));
			// Pinyin is built from the raw name before getValue, so a name of "null" is converted
			// as the literal text.
			String[] pinys = PinYin.getPinYinWithTitle(nameString);
			values.put("Pinyin_Name", getValue(pinys[0].toUpperCase()));
			values.put("FirstLetter_Name", getValue(pinys[1].toUpperCase()));
			values.put("MainDepart", mainDep);
			dbwriter.insert("CompanyContacts", null, values);

		}
		// Writes a timestamp to standard output after the whole array is written.
		System.out.println("单次插入一千公司结束" + System.currentTimeMillis());
	}
	
	/**
	 * 插入公司通讯录数据
	 * @param jsonArray
	 * @param context
	 * @param hashMap
	 * @param collectHash
	 */
	public static void  insertCompanyContacts(final JSONArray jsonArray,
			Context context,final HashMap<String,String> hashMap,final HashMap<String,String> collectHash) {
		 // Runs the JSONArray company insert as a TranctionTask body. The SQLiteDatabase passed to
		 // excuteTranction is the one the rows go to; when and how the body runs is decided by
		 // DBExcutor.excute.
		 DBExcutor database = DBHelper_contacts.getExcutor(context);
		   database.excute(database.new TranctionTask()  {

			@Override
			public void excuteTranction(SQLiteDatabase database) throws Exception {
					insertCompanyContacts(jsonArray,database,hashMap,collectHash);
			}
			   
		   });
	}

	public static void insertOwnContacts(JSONArray jsonArray,
			SQLiteDatabase database) throws JSONException {
		// Inserts one OwnContacts row per element, plus one OwnContact_Group row per group of that
		// contact. The keys id, name, birthday, homePhone, nickName, signName, company, headthumb,
		// headpic, groupIds and groupNames are required. The keys duty, mobile, phone and userMail
		// are optional, and absent mobile or phone become "".
		ContentValues values = new ContentValues();
		String idString = null, nameString = null, dutyString = null;
		String mobileString = null, phoneString = null, userMailString = null;
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			values.clear();
			dutyString = null;
			mobileString = null;
			phoneString = null;
			userMailString = null;
			idString = jsonObject.getString("id");
			nameString = jsonObject.getString("name");
			if (jsonObject.has("duty")) {
				dutyString = jsonObject.getString("duty");
			}
			if (jsonObject.has("mobile")) {
				mobileString = jsonObject.getString("mobile");
			}
			if (jsonObject.has("phone")) {
				phoneString = jsonObject.getString("phone");
			}
			if (jsonObject.has("userMail")) {
				userMailString = jsonObject.getString("userMail");
			}

			values.put("Birthday", getValue(jsonObject.getString("birthday")));
			values.put("ServerID", getValue(idString));
			values.put("Name", getValue(nameString));
			values.put("Duty", getValue(dutyString));
			values.put("HomePhone", getValue(jsonObject.getString("homePhone")));
			values.put("NickName", getValue(jsonObject.getString("nickName")));
			values.put("SIGNNAME", getValue(jsonObject.getString("signName")));
			values.put("Company", getValue(jsonObject.getString("company")));
			String headValue = getValue(jsonObject.getString("headthumb"));
			values.put("headthumb", headValue);
			headValue = getValue(jsonObject.getString("headpic"));
			values.put("headPhoto", headValue);
			
			if (mobileString == null) {
				values.put("Mobile", "");
			} else {
				values.put("Mobile", getValue(mobileString));
			}
			if (phoneString == null) {
				values.put("Phone", "");
			} else {
				values.put("Phone", getValue(phoneString));
			}
			values.put("BelongID", Configure.getACCOUNTID());
			values.put("UserMail", getValue(userMailString));
			String[] pinys = PinYin.getPinYinWithTitle(nameString);
			values.put("Pinyin_Name", getValue(pinys[0].toUpperCase()));
			values.put("FirstLetter_Name", getValue(pinys[1].toUpperCase()));
			database.insert("OwnContacts", null, values);

			// The two arrays are paired by index: groupIds drives the loop, so groupNames needs at
			// least as many entries or getString throws JSONException.
			JSONArray idArray = jsonObject.getJSONArray("groupIds");
			JSONArray nameArray = jsonObject.getJSONArray("groupNames");

			// values is cleared once, and each link row then overwrites the same four keys, so no
			// contact column leaks into OwnContact_Group.
			values.clear();
			for (int j = 0; j < idArray.length(); j++) {
				values.put("GroupID", idArray.getString(j));
				values.put("GroupName", nameArray.getString(j));
				values.put("ContactID", idString);
				values.put("BelongID", Configure.getACCOUNTID());
				database.insert("OwnContact_Group", null, values);
			}
		}
	}
	
	/**
	 * Runs the JSONArray own-contact insert as a TranctionTask body on the SQLiteDatabase that
	 * excute supplies.
	 */
	public static void insertOwnContacts(final JSONArray jsonArray, Context context) {
		 DBExcutor database = DBHelper_contacts.getExcutor(context);
		 database.excute(database.new TranctionTask()  {

			@Override
			public void excuteTranction(SQLiteDatabase database) throws Exception {
				insertOwnContacts(jsonArray,database);
			}
			   
		   });
	}
	
	/**
	 * Builds an OwnGroups row. PINYIN holds the full spelling of the name, and getGroups and
	 * getGroupsWithMembers sort by it.
	 */
	public static ContentValues getGroupValues(String groupName,String groupId,String belongId) {
		 ContentValues values = new ContentValues();
		 values.put("GroupID", groupId);
		 values.put("GroupName", groupName);
		 values.put("BelongID", belongId);
		 values.put("PINYIN", PinYin.getFullSpell(groupName));
		 return values;
	}
	
	/**
	 * 插入用户组
	 * @param names
	 * @param ids
	 * @param belongId
	 * @param context
	 */
	public static void insertOwnGroups(final List<String> names,final List<String> ids,final String belongId, Context context) {
		 // Inserts the groups pairwise, as names.get(k) with ids.get(k). The loop is driven by
		 // names, so ids must have at least as many entries or the iterator throws
		 // NoSuchElementException.
		 DBExcutor database = DBHelper_contacts.getExcutor(context);
		 database.excute(database.new TranctionTask()  {
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
				Iterator<String> nameIterator = names.iterator();
				Iterator<String> idIterator = ids.iterator();
			 	String groupName;
				String groupId;
				 ContentValues values;
				 while(nameIterator.hasNext()) {
					 groupName = nameIterator.next();
					 groupId = idIterator.next();
					 values = getGroupValues(groupName, groupId, belongId);
					 dbwriter.insert("OwnGroups", null, values);
				 }
			}
			   
		   });		 
	}
	
	/**
	 * 插入用户组
	 * @param groupName
	 * @param groupId
	 * @param belongId
	 * @param context
	 */
	public static void insertOwnGroup(String groupName,String groupId,String belongId, Context context) {
		 // Inserts a single group directly through the DBExcutor, not as a TranctionTask.
		 DBExcutor database = DBHelper_contacts.getExcutor(context); 
		 database.insert("OwnGroups", null, getGroupValues(groupName, groupId, belongId));
	}
	
	/**
	 * Renames a group in both tables that hold its name: the membership links and the group row
	 * itself.
	 */
	public static void updateGroupName(final String groupName,final String groupId,final String belongId, Context context) {
		DBExcutor database = DBHelper_contacts.getExcutor(context); 
		database.excute(database.new TranctionTask()  {

			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
				 ContentValues values = new ContentValues();
				 values.put("GroupName", groupName);
				 dbwriter.update("OwnContact_Group", values, "GroupID=? and BelongID=?", new String[] {groupId,belongId});
				 // PINYIN is added only after the first update, so OwnContact_Group receives
				 // GroupName alone and only OwnGroups gets the new spelling.
				 values.put("PINYIN", PinYin.getFullSpell(groupName));
				 dbwriter.update("OwnGroups", values, "GroupID=? and BelongID=?", new String[] {groupId,belongId});

			}
		});
	
	}
	
	/**
	 * Removes the group and every membership link to it, for that account only.
	 */
	public static void deleteGroup(final String groupId, final String belongId, Context context) {
		DBExcutor database = DBHelper_contacts.getExcutor(context); 
		database.excute(database.new TranctionTask()  {

			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
				dbwriter.delete("OwnGroups", "GroupID=? and BelongID=?", new String[] {groupId,belongId});
				dbwriter.delete("OwnContact_Group", "GroupID=? and BelongID=?", new String[] {groupId,belongId});
			}
		});
	}
	
	/**
	 * Removes the given contacts from one group with one delete per id. An empty memberIds list
	 * leaves the tables unchanged. task is handed to the TranctionTask constructor.
	 */
	public static void deleteGroupMembers(final List<String> memberIds,final String groupId,final String belongId, 
			Context context,DBExcutor.FinishDBTask task) {
		DBExcutor database = DBHelper_contacts.getExcutor(context); 
		database.excute(database.new TranctionTask(task)  {

			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
				for(String memberId : memberIds) {
					dbwriter.delete("OwnContact_Group", "GroupID=? and BelongID=? and ContactID=?", new String[] {groupId,belongId,memberId});
				}
			}
		});
	}
	
	/**
	 * Deleting the link before inserting it keeps at most one row per (group, account, contact).
	 * Adding a member who is already in the group therefore does not create a duplicate row.
	 */
	public static void addGroupMembers(final List<String> listMembers,final String groupId,final String belongId, 
			Context context,DBExcutor.FinishDBTask task,final String groupName) {
		DBExcutor database = DBHelper_contacts.getExcutor(context); 
		database.excute(database.new TranctionTask(task)  {

			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
				 ContentValues values = new ContentValues();
				for(String memberId : listMembers) {
					values.clear();
					dbwriter.delete("OwnContact_Group", "GroupID=? and BelongID=? and ContactID=?", new String[] {groupId,belongId,memberId});
					values.put("GroupID", groupId);
					values.put("BelongID", belongId);
					values.put("ContactID", memberId);
					values.put("GroupName", groupName);
					dbwriter.insert("OwnContact_Group", null, values);	
				}
			}
		});
	}
	
	
	/**
	 * Lists groups of belongId except excludeId, each with the number of its link rows, ordered by
	 * PINYIN. Because of the inner join, a group with no link rows produces no result row and is
	 * left out.
	 */
	public static List<GroupInfo> getGroupsWithMembers(String belongId,String excludeId,Context context) {
		List<GroupInfo> groups = new LinkedList<GroupInfo>();
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		String sql = "SELECT OwnGroups.GroupID,OwnGroups.GroupName,count(*) as memcount"
				+ " FROM OwnContact_Group,OwnGroups where OwnGroups.GroupID !=? " +
						"and OwnGroups.GroupID = OwnContact_Group.GroupID and OwnGroups.BelongID =?"
		+ " group by OwnContact_Group.GroupID order by PINYIN asc;";
		// Writes the SQL text to standard output.
		System.out.println(sql);
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(excludeId), String.valueOf(belongId) });
		int countIndex = cursor.getColumnIndex("memcount");
		int idIndex = cursor.getColumnIndex("GroupID");
		int nameIndex = cursor.getColumnIndex("GroupName");
		GroupInfo group;
		while (cursor.moveToNext()) {
			if (cursor.getInt(countIndex) > 0) {
				group = new GroupInfo();
				group.setName(cursor.getString(nameIndex));
				group.setId(cursor.getString(idIndex));
				group.setCount(cursor.getInt(countIndex));
				groups.add(group);
			}
		}
		cursor.close();
		return groups;
	}
	
	
	/**
	 * Returns every OwnGroups row of belongId in PINYIN order, with member counts taken from
	 * OwnContact_Group. Counts are gathered first into a map keyed by "GroupID_GroupName", for
	 * example "g7_Friends". Groups are then read in order and matched against that map.
	 */
	public static List<GroupInfo> getGroups(String belongId,Context context) {
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		HashMap<String,GroupInfo> hashGroup = new HashMap<String, GroupInfo>();
		GroupInfo group;
		String sql = "SELECT *,count(*) as memcount FROM OwnContact_Group where BelongID =? group by GroupID;";
		Cursor memberCursor = database.rawQuery(sql, new String[] { String.valueOf(belongId) });
		int countIndex = memberCursor.getColumnIndex("memcount");
		int idIndex = memberCursor.getColumnIndex("GroupID");
		int nameIndex = memberCursor.getColumnIndex("GroupName");
		String groupId;
		String groupName;
		while(memberCursor.moveToNext()){
			group = new GroupInfo();
			groupId = memberCursor.getString(idIndex);
			groupName = memberCursor.getString(nameIndex);
			group.setName(groupName);
			group.setId(groupId);
			group.setCount(memberCursor.getInt(countIndex));
			hashGroup.put(groupId+"_"+groupName, group);
		}
		memberCursor.close();
		List<GroupInfo> groups = new LinkedList<GroupInfo>();
		Cursor groupCursor = database.query("OwnGroups", null, "BelongID =?",new String[] {belongId}, null, null, "PINYIN asc");
		idIndex = groupCursor.getColumnIndex("GroupID");
		nameIndex = groupCursor.getColumnIndex("GroupName");
		while(groupCursor.moveToNext()){
			groupId = groupCursor.getString(idIndex);
			groupName = groupCursor.getString(nameIndex);
			group = hashGroup.get(groupId+"_"+groupName);
			// A group with no link rows, or whose name in OwnGroups differs from the name stored
			// in its links, gets a fresh GroupInfo with no count set.
			if(group == null) {
				group = new GroupInfo();
				group.setId(groupCursor.getString(idIndex));
				group.setName(groupCursor.getString(nameIndex));
			}
			
			groups.add(group);
		}
		groupCursor.close();
		return groups;
	}
	
	/**
	 * Reads from the cursor's current position to its end and skips any id found in excludeIds
	 * (null means skip nothing). The cursor is not closed here; the caller closes it.
	 */
	private static List<ContactMinInfo> getContacts(Cursor cursor,HashSet<String> excludeIds) {
		List<ContactMinInfo> contacts = new LinkedList<ContactMinInfo>();
		 int idIndex = cursor.getColumnIndex("ServerID");
		 int nameIndex = cursor.getColumnIndex("Name");
		 int thumbIndex = cursor.getColumnIndex("headthumb");
		 int headIndex = cursor.getColumnIndex("headPhoto");
		 int pyIndex = cursor.getColumnIndex("Pinyin_Name");
		 int titleIndex = cursor.getColumnIndex("FirstLetter_Name");
		 ContactMinInfo minInfo;
		 String contactId;
		 while (cursor.moveToNext()) {
			    contactId = cursor.getString(idIndex);
			    if(excludeIds!=null&&excludeIds.contains(contactId)) {
			    	continue;
			    }
				minInfo = new ContactMinInfo();
				minInfo.setId(contactId);
				minInfo.setFirstLetter_Name(cursor.getString(titleIndex));
				minInfo.setHeadPhoto(cursor.getString(headIndex));
				minInfo.setHeadThumb(cursor.getString(thumbIndex));
				minInfo.setName(cursor.getString(nameIndex));
				minInfo.setPinYin_Name(cursor.getString(pyIndex));
				contacts.add(minInfo);
		}
		 return contacts;
	}

	/**
	 * Joins links to contact rows, filtering both sides by belongId, so only contacts of that
	 * account that are in groupId are returned, in database order.
	 */
	public static List<ContactMinInfo> getGroupMembers(String groupId,String belongId,Context context) {
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		String sql = "select * from OwnContact_Group,OwnContacts " +
					" where OwnContact_Group.ContactID = OwnContacts.ServerID and OwnContact_Group.GroupID=?"
					+" and OwnContact_Group.BelongID=? and OwnContacts.BelongID=?";
		System.out.println(sql);
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(groupId),
				String.valueOf(belongId), String.valueOf(belongId) });
		List<ContactMinInfo> contacts = ContactDBService.getContacts(cursor, null);
		cursor.close();
		return contacts ;
	}
	
	/**
	 * First collects every ContactID that has at least one link row. It then passes that set as
	 * the exclusion set while reading all OwnContacts, so the result is the account's personal
	 * contacts that are in no group.
	 */
	public static List<ContactMinInfo> getUnGroupMembers(String belongId,Context context) {
		HashSet<String> hasGroup = new HashSet<String>();
		Cursor cursor;
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		String sql = "select * from OwnContact_Group where BelongID = ?";
		cursor = database.rawQuery(sql, new String[] { String.valueOf(belongId) });
		int idIndex = cursor.getColumnIndex("ContactID");
		while (cursor.moveToNext()) {
			hasGroup.add(cursor.getString(idIndex));
		}
		cursor.close();		
		cursor = database.query("OwnContacts", null, "BelongID = ?", new String[] {belongId}, null, null, null);
	    List<ContactMinInfo> contacts = ContactDBService.getContacts(cursor, hasGroup);
		cursor.close();
		return contacts ;
	}

	/**
	 * True when at least one OwnGroups row of belongId has exactly this name.
	 */
	public static boolean hasGroupName(String groupName,String belongId,Context context) {
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		Cursor cursor = database.query("OwnGroups", null, "GroupName=? and BelongID=?", new String[] {groupName,belongId}, null, null, null);
		boolean hasMore = false;
		if(cursor.moveToFirst()) {
			hasMore  = true;
		}
		cursor.close();
		return hasMore;
	}
	
	/**
	 * Deletes the contact and all its group links through two separate direct calls, not inside a
	 * TranctionTask.
	 */
	public static void deleteOwnContact(String contactId,String belongId,Context context) {
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		database.delete("OwnContacts", "BelongID = ? and ServerID=?", new String[] {belongId,contactId});
		database.delete("OwnContact_Group", "BelongID = ? and ContactID=?", new String[] {belongId,contactId});
	}
	
	/**
	 * Updating and inserting are the same operation here, because insertOwnContact first deletes
	 * the old row and links.
	 */
	public static void updateOwnContact(ContactMainInfo contact,List<String> groupNames,String belongId,Context context,DBExcutor.FinishDBTask task) {
		insertOwnContact(contact,groupNames,belongId,context,task);
	}
	
	/**
	 * Replaces a personal contact and its group links directly on the DBExcutor. It deletes any
	 * existing row and links for that id, then inserts the new row and one link per group id.
	 */
	public static void insertOwnContactSync(ContactMainInfo contact,List<String> groupNames,String belongId,Context context) {
		DBExcutor database = DBHelper_contacts.getExcutor(context); 
		ContentValues values  = getValues(contact,belongId);
		database.delete("OwnContacts", "BelongID = ? and ServerID=?", new String[] {belongId,contact.getId()});
		database.delete("OwnContact_Group", "BelongID = ? and ContactID=?", new String[] {belongId,contact.getId()});
		database.insert("OwnContacts", null, values);
		// With null group ids only the contact row is written. Otherwise groupNames must be
		// non-null and at least as long as getGroupIds(), because names are taken by position.
		if (contact.getGroupIds() != null) {
			Iterator<String> iterator = groupNames.iterator();
			for (String groupId : contact.getGroupIds()) {
				values.clear();
				values.put("ContactID", contact.getId());
				values.put("GroupID", groupId);
				values.put("GroupName", iterator.next());
				values.put("BelongID", belongId);
				database.insert("OwnContact_Group", null, values);
			}
		}
	}
	
	/**
	 * Same replace-then-link sequence as insertOwnContactSync, but run as a TranctionTask body
	 * with task handed to its constructor.
	 */
	public static void insertOwnContact(final ContactMainInfo contact,final List<String> groupNames,final String belongId,Context context,DBExcutor.FinishDBTask task) {
		DBExcutor database = DBHelper_contacts.getExcutor(context); 
		database.excute(database.new TranctionTask(task)  {			
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
				ContentValues values  = getValues(contact,belongId);
				dbwriter.delete("OwnContacts", "BelongID = ? and ServerID=?", new String[] {belongId,contact.getId()});
				dbwriter.delete("OwnContact_Group", "BelongID = ? and ContactID=?", new String[] {belongId,contact.getId()});
				dbwriter.insert("OwnContacts", null, values);
				if (contact.getGroupIds() != null) {
					Iterator<String> iterator = groupNames.iterator();
					for (String groupId : contact.getGroupIds()) {
						values.clear();
						values.put("ContactID", contact.getId());
						values.put("GroupID", groupId);
						values.put("GroupName", iterator.next());
						values.put("BelongID", belongId);
						dbwriter.insert("OwnContact_Group", null, values);
					}
				}
			}
		});
	}

	/**
	 * Inserts one PublicContacts row per element. The keys birthday, company, homePhone, id,
	 * mobile, name, nickName, phone, signName, headthumb, headpic and groupNames are required,
	 * while duty and userMail are optional. ServerID is stored raw, without getValue.
	 */
	public static void insertPublicContacts(JSONArray array, SQLiteDatabase db)
			throws JSONException {
		ContentValues values = new ContentValues();
		
		JSONObject jsonObject;
		String nameString = null, dutyString = null, userMailString = null;
		for (int i = 0; i < array.length(); i++) {
			jsonObject = array.getJSONObject(i);
			values.clear();
			dutyString = null;
			userMailString = null;
			values.put("Birthday", getValue(jsonObject.getString("birthday")));
			values.put("Company", getValue(jsonObject.getString("company")));
			if (jsonObject.has("duty")) {
				dutyString = jsonObject.getString("duty");
			}
			values.put("Duty", getValue(dutyString));
			values.put("HomePhone", getValue(jsonObject.getString("homePhone")));
			values.put("ServerID", jsonObject.getString("id"));
			values.put("Mobile", getValue(jsonObject.getString("mobile")));
			nameString = jsonObject.getString("name");
			values.put("Name", getValue(nameString));
			values.put("NickName", getValue(jsonObject.getString("nickName")));
			values.put("Phone", getValue(jsonObject.getString("phone")));
			values.put("SIGNNAME", getValue(jsonObject.getString("signName")));
			String headValue = getValue(jsonObject.getString("headthumb"));
			values.put("headthumb", headValue);
			headValue = getValue(jsonObject.getString("headpic"));
			values.put("headPhoto", headValue);
			if (jsonObject.has("userMail")) {
				userMailString = jsonObject.getString("userMail");
			}
			// groupNames is stored as one string in GroupNames; getAllContacts shows it as the
			// DisplayName of public contacts.
			values.put("GroupNames", getValue(jsonObject.getString("groupNames")));
			values.put("BelongID", Configure.getACCOUNTID());
			values.put("UserMail", getValue(userMailString));
			String[] pinys = PinYin.getPinYinWithTitle(nameString);
			values.put("Pinyin_Name", getValue(pinys[0].toUpperCase()));
			values.put("FirstLetter_Name", getValue(pinys[1].toUpperCase()));

			db.insert("PublicContacts", null, values);
		}
	}

	/**
	 * Runs the JSONArray public insert as a TranctionTask body on the SQLiteDatabase that excute
	 * supplies.
	 */
	public static void insertPublicContacts(JSONArray array, Context context) {
		DBExcutor database = DBHelper_contacts.getExcutor(context); 
		database.excute(database.new TranctionTask()  {

			@Override
			public void excuteTranction(SQLiteDatabase database) throws Exception {
				insertPublicContacts(array,database);
			}
			   
		   });

	}

	/**
	 * 根据用户id删除公司通讯录里面的数据
	 * 
	 * @param strUserID
	 * @param context
	 */
	public static void deleteCompanyContactsByUserId(String strUserID,
			Context context) {
		// strUserID is matched against BelongID, so this removes all company rows of that account.
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		database.delete("CompanyContacts", "BelongID = ?", new String[] { strUserID });
	}
	/**
	 * Overload for use inside a running TranctionTask body. It deletes on the given SQLiteDatabase
	 * instead of fetching the DBExcutor.
	 */
	public static void deleteCompanyContactsByUserId(String strUserID,
			SQLiteDatabase db) {
		db.delete("CompanyContacts", "BelongID = ?", new String[] { strUserID });
	}
	
	/**
	 * Overload for use inside a running TranctionTask body; deletes the account's public rows on
	 * the given SQLiteDatabase.
	 */
	public static void deletePublicContactsByUserId(String strUserID,
			SQLiteDatabase db) {
		db.delete("PublicContacts", "BelongID = ?", new String[] { strUserID });
	}
	
	/**
	 * Overload for use inside a running TranctionTask body; deletes the account's personal contact
	 * rows on the given SQLiteDatabase.
	 */
	public static void deleteOwnContactsByUserId(String strUserID,
			SQLiteDatabase db) {
		db.delete("OwnContacts", "BelongID = ?", new String[] { strUserID });
	}

	/**
	 * 根据用户id删除公共通讯录里面的数据
	 * 
	 * @param strUserID
	 * @param context
	 */
	public static void deletePublicContactsByUserId(String strUserID,
			Context context) {
		// Removes all public rows whose BelongID equals strUserID.
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		database.delete("PublicContacts", "BelongID = ?", new String[] { strUserID });
	}
	
	/**
	 * 根据用户id删除个人通讯录里面的数据
	 * 
	 * @param strUserID
	 * @param context
	 */
	public static void deleteOwnContactsByUserId(String strUserID,
			Context context) {
		// Removes all personal contact rows whose BelongID equals strUserID.
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		database.delete("OwnContacts", "BelongID = ?", new String[] { strUserID });
	}

	public static String getCompanyContactsDepartIDByUserId(Context context,
			String userID) {
		// The same userID is bound to both ServerID and BelongID, so only a row where both columns
		// equal it matches. The first match gives StructureID; otherwise the result is null.
		String strucId = null;
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		Cursor cursor = database.query("CompanyContacts",
				new String[] { "StructureID" }, "ServerID = ? and BelongID = ? ",
				new String[] { userID, userID }, null, null, null);
		if (cursor.moveToFirst()) {
			strucId = cursor
					.getString(cursor.getColumnIndex("StructureID"));
		}
		cursor.close();
		return strucId;
	}


	/**
	 * Returns the ServerIDs of an organization and of everything under it. Layer works as a path
	 * code, so any descendant's Layer starts with the ancestor's Layer.
	 */
	public static List<String> getChildrenByOrgId(Context context, String strucId) {
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		List<String> childIdlist = new ArrayList<String>();
		String layer = null;
		Cursor cursor = database.query("Organization", new String[] { "Layer" }, "ServerID = ?", new String[]{ strucId}, null, null, null);
		if(cursor != null && cursor.moveToFirst()){
			layer = cursor.getString(cursor.getColumnIndex("Layer"));
		}
		if(cursor != null){
			cursor.close();
		}

		// 按层级前缀匹配所有下级机构
		String str = layer+"%";
		String s = "'"+Configure.getACCOUNTID()+"'";
		// The LIKE query has no BelongID filter, so organizations of all accounts stored here are
		// searched.
		String sql = " SELECT * FROM Organization WHERE Layer like (?)";

		System.out.println("sql?????"+sql);
		// With layer "0101" the pattern is "0101%", which matches the organization itself and
		// codes such as "010102". If strucId has no row, layer stays null and the pattern becomes
		// "null%".
		cursor = database.rawQuery(sql, new String[] { str });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				childIdlist.add(cursor.getString(cursor
						.getColumnIndex("ServerID")));
			}
			cursor.close();
		}
		return childIdlist;
	}

	/**
	 * Reads only the current account's company rows, ordered by Pinyin_Name. Unlike
	 * getAllContacts, it copies nulls as they are, fills DisplayDepartId from DepartmentID and
	 * sets Tag to 0 by hand.
	 */
	public static LinkedList<ContactInfoNew> getAllCompanyContacts(Context context) {
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		LinkedList<ContactInfoNew> contactInfoList = new LinkedList<ContactInfoNew>();
		Cursor cursor = database.query("CompanyContacts",null, "BelongID = ?",
				new String[] { Configure.getACCOUNTID() }, null, null, "Pinyin_Name");
		while (cursor.moveToNext()) {
			ContactInfoNew contactInfo = new ContactInfoNew();
			contactInfo.setID(cursor.getString(cursor.getColumnIndex("ServerID")));
			contactInfo.setDisplayName(cursor.getString(cursor.getColumnIndex("Department")));
			contactInfo.setDisplayDepartId(cursor.getString(cursor.getColumnIndex("DepartmentID")));
			contactInfo.setDuty(cursor.getString(cursor.getColumnIndex("Duty")));
			contactInfo.setFirstLetter_Name(cursor.getString(cursor
					.getColumnIndex("FirstLetter_Name")));
			contactInfo.setName(cursor.getString(cursor.getColumnIndex("Name")));
			contactInfo.setPhone(cursor.getString(cursor.getColumnIndex("Phone")));
			contactInfo.setPinYin_Name(cursor.getString(cursor
					.getColumnIndex("Pinyin_Name")));
			if (cursor.getInt(cursor.getColumnIndex("IsCollected")) == COLLECT) {
				contactInfo.setCollected(true);
			} else {
				contactInfo.setCollected(false);
			}
			contactInfo.setThirdId(cursor.getString(cursor
					.getColumnIndex("ThirdId")));
			contactInfo.setMainDep(cursor.getInt(cursor.getColumnIndex("MainDepart")));
			contactInfo.setTag(0);
			contactInfoList.add(contactInfo);
		}
		cursor.close();
		return contactInfoList;
	}

	/**
	 * 递归获取某一节点所有父节点的ID集合
	 * 
	 * @param context
	 * @param departId
	 * @return
	 */
	public static String getParentIdsByUserId(Context context,String departId) {
		// Walks up the Organization tree from departId and appends each ParentDepartID to the
		// static list. The walk stops at null or "root". For a chain D → C → root, the list gains
		// "C", then "root". A departId with no row appends null and stops. The return value is
		// always "", so callers read the result through getList.
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		String departmentId = null;
		Cursor cursor = database.query("Organization", new String[] {"ParentDepartID"}, "ServerID = ?",
				new String[] { departId }, null, null, null);
		if (cursor != null&& cursor.moveToFirst()) {
			departmentId = cursor.getString(cursor.getColumnIndex("ParentDepartID"));
		}	
		list.add(departmentId);
		if(departmentId != null&&!departmentId.equals("root")){
			getParentIdsByUserId(context,departmentId);
		}	
		// The cursor of each level is closed only after the deeper call returns, so one cursor per
		// level stays open during the walk.
		cursor.close();
		return "";
	}
	
	/**
	 * Writes COLLECT or UNCOLLECT to the row of the table picked by contact.getTag(), matched by
	 * ServerID and the current account.
	 */
	public static void setContactsCollected(Context context,boolean iscollect,ContactInfoNew contact) {
		ContentValues values = new ContentValues();
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		values.clear();
		if(iscollect) {
			values.put("IsCollected",COLLECT);
		}else{
			values.put("IsCollected",UNCOLLECT);
		}	
		database.update(getContactTable(contact.getTag()), values, "ServerID=? and BelongID = ?",
				 new String[] { contact.getID(), Configure.getACCOUNTID() });
	}
	
	/**
	 * Maps a tag to its table: 0 CompanyContacts, 1 PublicContacts, 2 OwnContacts, 3
	 * CustomContacts. Any other value, such as -1 or 4, falls back to CompanyContacts.
	 */
	public static String getContactTable(int tag) {
		return tag == 0 ? "CompanyContacts":
			tag == 1 ? "PublicContacts" :
			tag == 2 ? "OwnContacts" :
			tag == 3 ? "CustomContacts": "CompanyContacts";
	}

	/**
	 * 设置公司通讯录收藏状态
	 * @param i 1为收藏，2为未收藏
	 * @param context
	 * @param serverID
	 */
	public static void updateCompanyContactsToCollected(int i,Context context,String serverID){
		// Sets IsCollected to i on the current account's company row with serverID. Pass COLLECT
		// (1) or UNCOLLECT (2); other values read back as not collected. The two prints write the
		// id and the account to standard output.
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		ContentValues values = new ContentValues();
		values.clear();
		values.put("IsCollected",i);
		System.out.println(serverID);
		System.out.println(Configure.getACCOUNTID());
		database.update("CompanyContacts", values, "ServerID=? and BelongID = ?",
				 new String[] { serverID, Configure.getACCOUNTID() });
	}
	
	/**
	 * Same as the company variant but on OwnContacts.
	 */
	public static void updateOwnContactsToCollected(int i,Context context,String serverID){
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		ContentValues values = new ContentValues();
		values.clear();
		values.put("IsCollected",i);
		database.update("OwnContacts", values, "ServerID=? and BelongID = ?",
				 new String[] { serverID, Configure.getACCOUNTID() });
	}
	
	/**
	 * Same as the company variant but on PublicContacts.
	 */
	public static void updatePublicContactsToCollected(int i,Context context,String serverID){
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		ContentValues values = new ContentValues();
		values.clear();
		values.put("IsCollected",i);
		database.update("PublicContacts", values, "ServerID=? and BelongID = ?",
				 new String[] { serverID, Configure.getACCOUNTID() });
	}

	/**
	 * 删除组织机构数据
	 * @param context
	 */
	public static void emptyStructure(Context context) {
		// Deletes every Organization row, for all accounts.
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		database.delete("Organization", null, null);
	}
	
	
	/**
	 * Account-scoped variant for use inside a TranctionTask body; it leaves other accounts'
	 * organizations in place.
	 */
	public static void emptyStructure(final SQLiteDatabase dbwriter,String belongId){
		dbwriter.delete("Organization", "BelongID = ?", new String[] { belongId });
	}

	/**
	 * Inserts the given departments in list order as one TranctionTask body, each stamped with the
	 * current account.
	 */
	public static void insertStruc(final List<DepartInfo> structuresList, Context context) {
		DBExcutor database = DBHelper_contacts.getExcutor(context);
	    
		database.excute(database.new TranctionTask(){
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				ContentValues values = new ContentValues();
				DepartInfo structures;
				for (int i = 0; i < structuresList.size(); i++) {
					structures = structuresList.get(i);
					values.clear();
					values.put("Layer", structures.getLayer());
					values.put("ServerID", structures.getDeptId());
					values.put("DepartName", structures.getDeptName());
					values.put("ParentDepartID", structures.getParentId());
					values.put("BelongID", Configure.getACCOUNTID());
					dbwriter.insert("Organization", null, values);
				}
			}
		});
	}
		
	/**
	 * Inserts one Organization row per element. The keys layer, deptId, deptName and parentId are
	 * required. A JSONException is printed and ends the loop; rows already inserted stay in the
	 * database that was passed in.
	 */
	public static void insertStruc(JSONArray jsonArray,SQLiteDatabase db){
		try {
		ContentValues values = new ContentValues();
		JSONObject jsonObject;
		String layerString = null,deptIdString =null,departNameString =null;
		String parentDepartIdString = null;
		for(int i =0;i< jsonArray.length();i++) {
				jsonObject = jsonArray.getJSONObject(i);
				values.clear();
				layerString = jsonObject.getString("layer");
				deptIdString = jsonObject.getString("deptId");
				departNameString = jsonObject.getString("deptName");
				parentDepartIdString = jsonObject.getString("parentId");
				values.put("Layer", layerString);
				values.put("ServerID", deptIdString);
				values.put("DepartName", departNameString);
				values.put("ParentDepartID", parentDepartIdString);
				values.put("BelongID", Configure.getACCOUNTID());
				db.insert("Organization", null, values);		
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs the JSONArray organization insert as a TranctionTask body on the SQLiteDatabase that
	 * excute supplies.
	 */
	public static void insertStruc(JSONArray jsonArray,Context context){
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		database.excute(database.new TranctionTask()  {

			@Override
			public void excuteTranction(SQLiteDatabase database) throws Exception {
				insertStruc(jsonArray,database);
			}
			   
		   });

	}
	
	public static void insertOneStruc(JSONObject jsonObject, Context context) {
		
	}

	/**
	 * 联想词
	 * @param context
	 * @return
	 */
	public static List<AssociateInfo> getAssociate(Context context) {
		// Gathers id, name, nickname, mobile and a source type for the current account's company,
		// personal and public contacts, for matching against typed input. ntype uses 0 company, 2
		// own and 1 public, the same numbering as Tag elsewhere. Custom contacts are not included.
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		String sql;
		List<AssociateInfo> infos = new ArrayList<AssociateInfo>();
		AssociateInfo info;
		// A null NickName is replaced by -1, so the nname column is never NULL.
		sql = "select serverID,Name,(case when NickName is null then -1 else NickName end)as nname,Mobile"
				+ ",0 as ntype from " + "CompanyContacts"
				+ " where BelongID=? ";
		sql += " union select serverID, Name,(case when NickName is null then -1 else NickName end)as nname,Mobile,2 as ntype "
				+ " from " + "OwnContacts" + " where BelongID=? ";
		
		sql += " union select serverID, Name,(case when NickName is null then -1 else NickName end)as nname,Mobile,1 as ntype"
				+ " from " + "PublicContacts" + " where BelongID=? ";
		String accountId = Configure.getACCOUNTID();
		Cursor cursor = database.rawQuery(sql, new String[] { accountId, accountId, accountId });
		while (cursor.moveToNext()) {
			info = new AssociateInfo();
			info.setUserId(cursor.getString(cursor.getColumnIndex("serverID")));
			info.setUserName(cursor.getString(cursor.getColumnIndex("Name")));
			info.setUserCall(cursor.getString(cursor.getColumnIndex("nname")));
			info.setUserTel(cursor.getString(cursor.getColumnIndex("Mobile")));
			info.setUserType(cursor.getString(cursor.getColumnIndex("ntype")));
			infos.add(info);
		}
		cursor.close();
		return infos;
	}

	/**
	 * 得到公共通讯录分组
	 * @param context
	 * @return
	 */
	public static List<String> getPubicCotactsGroups(Context context){
		// Reads the distinct values of one column over all rows, with no BelongID filter. The
		// local list shadows the static field of the same name.
		List<String> list = new ArrayList<String>();
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		String sql = "SELECT DISTINCT  PublicContactsGroupName FROM  PublicContacts";
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		cursor.close();
		return list;
	}
	
	/**
	 * 得到个人通讯录分组
	 * @param context
	 * @return
	 */
	public static List<String> getOwnCotactsGroups(Context context){
		// Reads the distinct values of one column over all personal contact rows, with no BelongID
		// filter.
		List<String> list = new ArrayList<String>();
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		String sql = "SELECT DISTINCT  OwnContactsGroupName FROM  OwnContacts";
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		cursor.close();
		return list;
	}

	/**
	 * 得到层级编码长度不超过layer的组织机构
	 * @param context
	 * @param layer
	 * @return
	 */
	public static List<DepartInfo> getAllDeparts(Context context,int layer) {
		// The layer limit is appended to the SQL as an int, so no parameter is needed. With layer
		// 4, only organizations whose Layer code has at most 4 characters are returned, for the
		// current account.
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		List<DepartInfo> departInfoList = new ArrayList<DepartInfo>();
		String sql = "SELECT * from "
				+ "Organization"
				+" where length(Layer)<="+layer+" and BelongID = ?";
		Cursor cursor = database.rawQuery(sql, new String[] { Configure.getACCOUNTID() });
		while (cursor.moveToNext()) {
			DepartInfo structures = new DepartInfo();
			structures.setLayer(cursor.getString(cursor.getColumnIndex("Layer")));
			structures.setDeptId(cursor.getString(cursor.getColumnIndex("ServerID")));
			structures.setDeptName(cursor.getString(cursor.getColumnIndex("DepartName")));
			structures.setParentId(cursor.getString(cursor.getColumnIndex("ParentDepartID")));
			departInfoList.add(structures);
		}
		cursor.close();
		return departInfoList;
	}

	
	/**
	 * 根据手机号返回通讯录联系人名字
	 * @param phone
	 * @param context
	 * @return
	 */
	private static List<String> splitInList(String values) {
		// Splits a comma-separated list of SQL-style quoted values into plain strings for use as
		// bind arguments. Each item is trimmed; if it is wrapped in single quotes, the quotes are
		// removed and doubled quotes are unescaped. Empty items are dropped. For example, "'a',
		// 'O''Neil',,b" gives ["a", "O'Neil", "b"].
		List<String> items = new ArrayList<String>();
		for (String item : values.split(",")) {
			item = item.trim();
			if (item.length() >= 2 && item.startsWith("'") && item.endsWith("'")) {
				item = item.substring(1, item.length() - 1).replace("''", "'");
			}
			if (item.length() > 0) {
				items.add(item);
			}
		}
		return items;
	}

	/**
	 * Returns count comma-separated question marks, for example 3 gives "?,?,?" and 0 gives "".
	 */
	private static String placeholders(int count) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < count; i++) {
			builder.append(i == 0 ? "?" : ",?");
		}
		return builder.toString();
	}

	/**
	 * Returns the names of all contacts in any of the four tables whose Mobile matches any of the
	 * listed numbers, each followed by a comma, for example "Li,Wang,". The result is "" for null
	 * input or no match. UNION drops duplicate names.
	 */
	public static String getCompanyContctNameByPhone(String phone,
			Context context) {
		StringBuffer name = new StringBuffer();
		if (phone != null) {
			
			DBExcutor database = DBHelper_contacts.getExcutor(context);
			List<String> phones = splitInList(phone);
			String in = placeholders(phones.size());
			String strSql = "select Name from  "
					+ "CompanyContacts"
					+ " where Mobile in(" + in + ") union";
			strSql += " select Name from  "
					+ "CustomContacts"
					+ " where Mobile in(" + in + ") union";
			strSql += " select Name from  "
					+ "OwnContacts" + " where Mobile in("
					+ in + ") union";
			strSql += " select Name from  "
					+ "PublicContacts"
					+ " where Mobile in(" + in + ")";
			List<String> args = new ArrayList<String>();
			// The same placeholder list appears four times in the SQL, once per table, so the
			// phone list is bound four times in the same order.
			for (int i = 0; i < 4; i++) {
				args.addAll(phones);
			}
			Cursor cursor = database.rawQuery(strSql, args.toArray(new String[args.size()]));
			if (cursor.moveToFirst()) {
				do {
					name.append(cursor.getString(cursor.getColumnIndex("Name"))+",");
				} while (cursor.moveToNext());
			}

			cursor.close();
		}
		return name.toString();
	}

	
	/**
	 * Looks up names and mobiles for ids in "tag_id" form across the four tables and returns a
	 * two-element list: comma-joined names, then comma-joined mobiles in the same row order. For
	 * null input both elements are "".
	 */
	public static List<String> getCompanyContctNameByID(String smsUserID,
			Context context) {
		StringBuffer name = new StringBuffer();
		StringBuffer phone = new StringBuffer();
		List<String> info = new ArrayList<String>();
		if(smsUserID != null){
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		// Each list removes only its own prefix and keeps the other ids unchanged. With
		// "0_12,2_34", companyIds is ["12", "2_34"] and ownIds is ["0_12", "34"], so each table is
		// searched with its own stripped ids plus the untouched others.
		List<String> companyIds = splitInList(smsUserID.replaceAll("0_", ""));
		List<String> customIds = splitInList(smsUserID.replaceAll("3_", ""));
		List<String> ownIds = splitInList(smsUserID.replaceAll("2_", ""));
		List<String> publicIds = splitInList(smsUserID.replaceAll("1_", ""));
		String strSql = "select Name,Mobile from  "
				+ "CompanyContacts"
				+ " where ServerID in ("
				+ placeholders(companyIds.size()) + ") union";
		strSql += " select Name,Mobile from  "
				+ "CustomContacts"
				+ " where ServerID in (" + placeholders(customIds.size()) + ") union";
		strSql += " select Name,Mobile from  "
				+ "OwnContacts" + " where ServerID in ("
				+placeholders(ownIds.size()) + ") union";
		strSql += " select Name,Mobile from  "
				+ "PublicContacts"
				+ " where ServerID in (" + placeholders(publicIds.size()) + ")";
		List<String> args = new ArrayList<String>();
		args.addAll(companyIds);
		args.addAll(customIds);
		args.addAll(ownIds);
		args.addAll(publicIds);
		Cursor cursor = database.rawQuery(strSql, args.toArray(new String[args.size()]));
			while (cursor.moveToNext()) {
				name.append(cursor.getString(cursor.getColumnIndex("Name"))+",");
				phone.append(cursor.getString(cursor.getColumnIndex("Mobile"))+",");
				
			}
		cursor.close();
		}
		// The list always has exactly these two entries, even when nothing matched.
		info.add(name.toString());
		info.add(phone.toString());
		return info;
	}
	/**
	 * 获取所有收藏联系人
	 * @param context
	 */
	public static HashMap<String, String>  getAllCollectContacts(Context context) {
		// Reads collected ids of the current account from the collectContact table through DBUtil
		// rather than the DBExcutor. The map stores each id as both key and value, so it is used
		// like a set.
		DBUtil dbUtil = DBUtil.getInstance(context);
		HashMap<String,String> hashMap = new HashMap<String, String>();
		String id;
		Cursor cursor = dbUtil.query("collectContact", null, "BelongID=?", new String[] {Configure.getACCOUNTID()}, null, null, null);
		while (cursor.moveToNext()) {
			id = cursor.getString(cursor.getColumnIndex("ServerID"));
			hashMap.put(id,id);
		}
		cursor.close();
		return hashMap;
	}
	
	/**
	 * 获取所有收藏联系人
	 * @param context
	 */
	public static HashSet<String>  getCollectContacts(Context context) {
		// Same query as getAllCollectContacts, but returns the ids as a HashSet.
		DBUtil dbUtil = DBUtil.getInstance(context);
		HashSet<String> collectIds = new HashSet<String>();
		String id;
		Cursor cursor = dbUtil.query("collectContact", null, "BelongID=?", new String[] {Configure.getACCOUNTID()}, null, null, null);
		while (cursor.moveToNext()) {
			id = cursor.getString(cursor.getColumnIndex("ServerID"));
			collectIds.add(id);
		}
		cursor.close();
		return collectIds;
	}
	
	/**
	 * Routes to insert or delete so the collectContact table follows the given flag.
	 */
	public static void setCollectContact(Context context,String serverId,boolean iscollect) {
		if(iscollect) {
			insertCollectContact(context, serverId);
		}else {
			deleteCollectContact(context, serverId);
		}
	}
		
	/**
	 * 插入用户收藏联系人
	 * @param context
	 * @param servierId
	 */
	public static void insertCollectContact(Context context,String servierId){
		// Inserts without first looking for an existing row for this id and account.
		DBUtil dbUtil = DBUtil.getInstance(context);
		ContentValues values = new ContentValues();
		values.put("ServerID", servierId);
		values.put("BelongID", Configure.getACCOUNTID());
		dbUtil.insert("collectContact", null, values);
	}
	
	/**
	 * 删除用户收藏联系人
	 * @param context
	 * @param servierId
	 */
	public static void deleteCollectContact(Context context,String servierId){
		// Removes the current account's collect row for this id.
		DBUtil dbUtil = DBUtil.getInstance(context);
		dbUtil.delete("collectContact", "ServerID = ? and BelongID = ?", new String[]{ servierId ,Configure.getACCOUNTID()});
	}
	
	/**
	 * 通过用户id清空收藏联系人
	 * @param context
	 */
	public static void emptyCollectContactsByUserId(Context context) {
		// Removes every collect row of the current account.
		DBUtil dbUtil = DBUtil.getInstance(context);
		dbUtil.delete("collectContact", "BelongID = ?", new String[]{ Configure.getACCOUNTID()});
	}
	
	
	/**
	 * Returns the group ids linking this contact under belogId; each id is stored as both key and
	 * value.
	 */
	public static Map<String,String> getGroupsByContactId(Context context,String belogId ,String contactId) {
		Map<String,String> groupIds = new HashMap<String,String>();
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		Cursor cursor = database.query("OwnContact_Group", null, "BelongID = ? and ContactID=?", new String[] {belogId, contactId}, null, null, null);
		while (cursor.moveToNext()) {
			String groupId = cursor.getString(cursor.getColumnIndex("GroupID"));
			groupIds.put(groupId,groupId);
		}
		cursor.close();
		return groupIds;
	}

	/**
	 * Clears the account's custom contacts on the given database.
	 */
	public static void deleteCustomerContactsByUserId(String strUserID, SQLiteDatabase db) {
		db.delete("CustomContacts", "BelongID = ?", new String[] { strUserID });
	}

	/**
	 * Removes all the account's groups and all their membership links in one call.
	 */
	public static void deleteGroups(String strUserID, SQLiteDatabase db) {
		db.delete("OwnGroups", "BelongID = ?", new String[] { strUserID });
		db.delete("OwnContact_Group", "BelongID = ?", new String[] { strUserID });
	}

	/**
	 * Clears the account's positions on the given database.
	 */
	public static void deletePosition(String strUserID, SQLiteDatabase db) {
		db.delete("Positions", "BelongID = ?", new String[] { strUserID });
	}

	/**
	 * Clears the account's stations on the given database.
	 */
	public static void deleteStation(String strUserID, SQLiteDatabase db) {
		db.delete("Stations", "BelongID = ?", new String[] { strUserID });
	}

	/**
	 * Streams a JSON array of group objects. groupId and groupName are mapped to OwnGroups columns
	 * and one row is inserted per object. An IOException is printed and stops the read, leaving
	 * the reader wherever it failed.
	 */
	public static void insertGroups(SQLiteDatabase dbwriter,JsonReader reader) throws JSONException {
		ContentValues values = new ContentValues();
		HashMap<String,String> keyValues = new HashMap<String, String>();
		try {
			reader.beginArray();
			keyValues.put("groupId", "GroupID");
			keyValues.put("groupName", "GroupName");
			while (reader.hasNext()) {
				ContactDBService.insertGroup(dbwriter, reader, values, keyValues);
			}
			reader.endArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Consumes one group object token by token. It remembers the last field name and stores scalar
	 * values whose name is in keyValues. Nested array brackets are stepped through, so scalars
	 * inside an array are stored under the array's field name, with the last one winning. The loop
	 * ends when the object has no more tokens, then the row is written.
	 */
	private static void insertGroup(SQLiteDatabase dbwriter,JsonReader reader,
			ContentValues values,HashMap<String,String> keyValues) throws IOException {
		String nodeName = null;
		values.clear();
		JsonToken peek;
		while (reader.hasNext()) {
			peek = reader.peek();
			if (peek == JsonToken.BEGIN_OBJECT) {
				reader.beginObject();
				continue;
			} else if (peek == JsonToken.NAME) {
				nodeName = reader.nextName();
				continue;
			} else if (peek == JsonToken.BEGIN_ARRAY) {
				reader.beginArray();
				continue;
			} else if (peek == JsonToken.END_ARRAY) {
				reader.endArray();
				continue;
			} else if (peek == JsonToken.NULL) {
				reader.nextNull();
				continue;
			}
			// JsonReader.nextString also returns numbers as their text, so numeric ids are stored
			// as strings.
			if (keyValues.containsKey(nodeName)) {
				values.put(keyValues.get(nodeName), reader.nextString());
				continue;
			} else {
				reader.nextString();
				continue;
			}
		}
		String groupName = values.getAsString("GroupName");
		values.put("BelongID", Configure.getACCOUNTID());
		// PINYIN is filled from the parsed GroupName so the group sorts with the others.
		values.put("PINYIN", PinYin.getFullSpell(groupName));
		dbwriter.insert("OwnGroups", null, values);
		// The object is closed only after the insert, so the outer loop resumes at the next array
		// element.
		reader.endObject();
	}

	/**
	 * 插入自定义通讯录数据  
	 * @param jsonArray
	 * @param db
	 * @throws JSONException 
	 */
	public static void insertCustomerContacts(JSONArray jsonArray , SQLiteDatabase db) throws JSONException {
		// Inserts one CustomContacts row per element. The keys birthday, company, duty, homePhone,
		// id, mobile, name, nickName, phone, signName and userMail are all required.
		JSONObject jsonObject;
		String nameString = null;
		ContentValues values = new ContentValues();
		for(int i = 0 ; i < jsonArray.length() ; i++){
			jsonObject = jsonArray.getJSONObject(i);
			values.clear();
			
			values.put("Birthday", getValue(jsonObject.getString("birthday")));
			values.put("Company", getValue(jsonObject.getString("company")));
			values.put("Duty", getValue(jsonObject.getString("duty")));
			values.put("Homephone", getValue(jsonObject.getString("homePhone")));
			values.put("ServerID", getValue(jsonObject.getString("id")));
			values.put("Mobile", getValue(jsonObject.getString("mobile")));
			nameString = jsonObject.getString("name");
			values.put("NickName", getValue(jsonObject.getString("nickName")));
			values.put("Phone", getValue(jsonObject.getString("phone")));
			values.put("SIGNNAME", getValue(jsonObject.getString("signName")));
			values.put("UserMail", getValue(jsonObject.getString("userMail")));
			String[] pinys = PinYin.getPinYinWithTitle(nameString);
			values.put("Pinyin_Name", getValue(pinys[0].toUpperCase()));
			values.put("FirstLetter_Name", getValue(pinys[1].toUpperCase()));
			values.put("BelongID", Configure.getACCOUNTID());
			// A row is written only when the name is non-null, non-empty and not the exact text
			// "null"; otherwise the prepared values are discarded.
			if(nameString != null && !nameString.equals("null") && !nameString.equals("")){
				values.put("Name", getValue(nameString));
				db.insert("CustomContacts", null, values);
			}
		}
	}
	
	/**
	 * Returns the number of company rows for belogId via getCount; moveToFirst does not affect
	 * that number.
	 */
	public static int getCompanyContactCount(Context context,String belogId) {
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		Cursor cursor = database.query("CompanyContacts", new String[] {"_id"}, "BelongID =?",
				new String[] { belogId }, null, null, null);
		cursor.moveToFirst();
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	
	/**
	 * Accepts "tag_id" or a bare id. "2_abc" reads OwnContacts with id "abc", and "1_x" reads
	 * PublicContacts. A bare "abc" keeps the first CompanyContacts query. An unknown tag such as
	 * "7_x" also keeps the CompanyContacts query, with id "x". The result is null when userID is
	 * null or no row matches; only SIGNNAME, Name, NickName, ServerID and Mobile are filled.
	 */
	public static ContactInfoNew getCompanyContctByUserID(String userID,
			Context context) {
		ContactInfoNew contactInfo = null;
		if (userID != null) {

			String[] idInfs = userID.split("_");
			String id = idInfs[0];
			if (idInfs.length > 1) {
				id = idInfs[1];
			}
			DBExcutor database = DBHelper_contacts.getExcutor(context);
			Cursor cur = database.query("CompanyContacts", null, "ServerID = ? ",
					new String[] { id }, null, null, null);

			// Each branch closes the cursor it replaces, so only one cursor is open at a time.
			// None of these queries filter by BelongID.
			if (idInfs[0].equals("0")) {
				cur.close();
				cur = database.query("CompanyContacts", null, "ServerID = ? ", 
						new String[] { id }, null, null, null);
			} else if (idInfs[0].equals("1")) {
				cur.close();
				cur = database.query("PublicContacts", null, "ServerID = ? ", 
						new String[] { id }, null, null, null);
			} else if (idInfs[0].equals("2")) {
				cur.close();
				cur = database.query("OwnContacts", null, "ServerID = ? ",
						new String[] { id }, null, null, null);
			} else if (idInfs[0].equals("3")) {
				cur.close();
				cur = database.query("CustomContacts", null, "ServerID = ? ", 
						new String[] { id }, null, null, null);
			}
			if (cur.moveToFirst()) {
				contactInfo = new ContactInfoNew();
				contactInfo.setSignName(cur.getString(cur
						.getColumnIndex("SIGNNAME")));
				contactInfo.setName(cur.getString(cur.getColumnIndex("Name")));
				contactInfo.setNickName(cur.getString(cur
						.getColumnIndex("NickName")));
				contactInfo.setID(cur.getString(cur
						.getColumnIndex("ServerID")));
				contactInfo.setMobile(cur.getString(cur
						.getColumnIndex("Mobile")));
			}
			cur.close();
		}
		return contactInfo;
	}	
	
	/**
	 * Searches the tables in the fixed order Company, Custom, Own, Public and stops at the first
	 * one with any row for this exact Mobile. Unlike the lookup by id, it returns an empty
	 * ContactInfoNew rather than null when phone is null or nothing matches.
	 */
	public static ContactInfoNew getCompanyContctByPhone(String phone,
			Context context) {
		ContactInfoNew contactInfo = new ContactInfoNew();
		if (phone != null) {

			DBExcutor database = DBHelper_contacts.getExcutor(context);
			Cursor cur = database.query("CompanyContacts", null, "Mobile = ? ",
					new String[] { phone }, null, null, null);
			if(cur.getCount() < 1){
				cur.close();
				cur = database.query("CustomContacts", null, "Mobile = ? ", 
						new String[] { phone }, null, null, null);
				if(cur.getCount() < 1){
					cur.close();
					cur = database.query("OwnContacts", null, "Mobile = ? ", 
							new String[] { phone }, null, null, null);
					if(cur.getCount() < 1){
						cur.close();
						cur = database.query("PublicContacts", null, "Mobile = ? ", 
								new String[] { phone }, null, null, null);
					}
				}
			}
			if (cur.moveToFirst()) {
				
				contactInfo.setSignName(cur.getString(cur
						.getColumnIndex("SIGNNAME")));
				contactInfo.setName(cur.getString(cur.getColumnIndex("Name")));
				contactInfo.setNickName(cur.getString(cur
						.getColumnIndex("NickName")));
				contactInfo.setID(cur.getString(cur
						.getColumnIndex("ServerID")));
				contactInfo.setMobile(cur.getString(cur
						.getColumnIndex("Mobile")));
			}
			cur.close();
		}
		return contactInfo;
	}	
	
	/**
	 * Finds every contact whose Mobile is among the listed numbers and returns them as
	 * "tag_ServerID" strings, for example "0_42" or "2_17", using the same tag numbering as
	 * getContactTable. The result is empty for null input.
	 */
	public static HashSet<String> getCompanyContctByPhoneNew(String phone, Context context) {
		HashSet<String> serverIDSet = new HashSet<String>();
		
		if (phone != null) {

			DBExcutor database = DBHelper_contacts.getExcutor(context);
			List<String> phones = splitInList(phone);
			String in = placeholders(phones.size());
			String strSql = "select ServerID,0 as Tag from  "
					+ "CompanyContacts"
					+ " where Mobile in(" + in + ") union";
			strSql += " select ServerID,3 as Tag from  "
					+ "CustomContacts"
					+ " where Mobile in(" + in + ") union";
			strSql += " select ServerID,2 as Tag from  "
					+ "OwnContacts" + " where Mobile in("
					+ in + ") union";
			strSql += " select ServerID,1 as Tag from  "
					+ "PublicContacts"
					+ " where Mobile in(" + in + ")";
			List<String> args = new ArrayList<String>();
			for (int i = 0; i < 4; i++) {
				args.addAll(phones);
			}
			Cursor cursor = database.rawQuery(strSql, args.toArray(new String[args.size()]));
			if (cursor.moveToFirst()) {
				do {
					serverIDSet.add(cursor.getString(cursor.getColumnIndex("Tag"))
							+ "_" + cursor.getString(cursor.getColumnIndex("ServerID")));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return serverIDSet;
	}
	
	/**
	 * 获取个人联系人与分组的对应关系
	 * @param context
	 * @param belongId
	 * @return
	 */
	private static HashMap<String,List<GroupInfo>> getContactGroups(Context context,String belongId) {
		// Groups the account's OwnContact_Group rows by ContactID into lists of GroupInfo, in read
		// order. getAllContacts relies on the first element being the label for the original
		// entry.
		HashMap<String,List<GroupInfo>> contact_groups = new HashMap<String, List<GroupInfo>>();
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		Cursor cursor = database.query("OwnContact_Group", null, "BelongID=?",new String[] { belongId }, null, null, null);
		int contactIdIndex = cursor.getColumnIndex("ContactID");
		int groupIdIndex = cursor.getColumnIndex("GroupID");
		int groupNameIndex = cursor.getColumnIndex("GroupName");
		String contactId;
		List<GroupInfo> groups;
		GroupInfo group;
		while (cursor.moveToNext()) {
			contactId = cursor.getString(contactIdIndex);
			String groupId = cursor.getString(groupIdIndex);
			String groupName = cursor.getString(groupNameIndex);
			group = new GroupInfo();
			group.setName(groupName);
			group.setId(groupId);
			if(contact_groups.containsKey(contactId)) {
				groups = contact_groups.get(contactId);
			}else {
				groups = new LinkedList<GroupInfo>();
				contact_groups.put(contactId, groups);
			}
			groups.add(group);
		}
		cursor.close();
		return contact_groups;
	}
	
	/**
	 * 添加 联系人拨打频率
	 * @param contactIds 
	 * @param belongId
	 * @param context
	 */
	public static void addFreqsNew(final HashSet<String> contactIds,final String belongId,Context context) {
		// Adds one to the call frequency of every id in contactIds, as one TranctionTask body. Ids
		// with no row start at 1.
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		database.excute(database.new TranctionTask()  {

			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				// Existing counts are read once before the loop, so each id is updated from its
				// stored count. A HashSet gives every id only once.
				HashMap<String, Integer> freqs = ContactDBService.getFreqs(context, belongId, dbwriter);
				ContentValues values = new ContentValues();
				for(String contactId : contactIds) {
					values.clear();
					values.put("ContactId", contactId);
					values.put("BelongID", belongId);
					if (freqs.containsKey(contactId)) {
						values.put("frequency", freqs.get(contactId) + 1);
						dbwriter.update("FREQUENCE", values, "ContactId =? and BelongID=? ", new String[] { contactId, belongId });
					} else {
						// 从来没有拨打过
						values.put("frequency", 1);
						dbwriter.insert("FREQUENCE", null, values);
					}
				}

			}
		});	
	}

	/**
	 * 获取联系人拨打频率
	 * @param context
	 * @param belongId
	 * @param db
	 */
	public static HashMap<String,Integer> getFreqs(Context context, final String belongId, SQLiteDatabase db) {
		// Returns ContactId to frequency for belongId, read on the database passed in, so it can
		// run inside a TranctionTask body.
		HashMap<String,Integer> results = new HashMap<String, Integer>();
		Cursor cursor = db.query("FREQUENCE", null, "BelongID=? ", new String[] { belongId }, null, null, null);
		int freIndex = cursor.getColumnIndex("frequency");
		int contactIndex = cursor.getColumnIndex("ContactId");
		int count;
		while(cursor.moveToNext()) {
			count = cursor.getInt(freIndex);
			results.put(cursor.getString(contactIndex),count);
		}
		cursor.close();
		return results;
	}
	/**
	 * Increments one contact's frequency directly on the DBExcutor. A -1 from getFreq means no
	 * row, so a new row with frequency 1 is inserted; otherwise the stored count plus one is
	 * written back.
	 */
	public static void addFreq(String contactId,String belongId,Context context) {
		 DBExcutor database = DBHelper_contacts.getExcutor(context); 
		 ContentValues values = new ContentValues();
		 int frequence = ContactDBService.getFreq(contactId, belongId, context);
		 if(frequence == -1) {
			 values.put("ContactId",contactId);
			 values.put("BelongID",belongId);
			 values.put("frequency",1);
			 database.insert("FREQUENCE", null, values); 
		 }else {
			values.put("frequency",frequence+1);
			database.update("FREQUENCE", values, "ContactId =? and BelongID=? ",new String[] {contactId,belongId});
		}
	}

	// 返回-1表示没有拨打记录
	private static int getFreq(String contactId, String belongId, Context context) {
		// Also returns -1, without querying, when contactId or belongId is null or empty, so
		// addFreq then inserts a new row.
		DBExcutor database = DBHelper_contacts.getExcutor(context); 
		int count = -1;
		if (!TextUtils.isEmpty(contactId) && !TextUtils.isEmpty(belongId)) {
			Cursor cursor = database.query("FREQUENCE", null, "ContactId =? and BelongID=? ",
					new String[] { contactId, belongId }, null, null, null);
			if (cursor.moveToFirst()) {
				count = cursor.getInt(cursor.getColumnIndex("frequency"));
			}
			cursor.close();
		}
		return count;
	}
	
	
	/**
	 * Returns every ContactId with a FREQUENCE row for belongId, each as both key and value. The
	 * query sorts by frequency, but a HashMap keeps no order, so callers get membership only.
	 */
	public static HashMap<String,String> getUsualContacts(String belongId,Context context) {
		HashMap<String,String> contacts = new HashMap<String, String>();
		 DBExcutor database = DBHelper_contacts.getExcutor(context); 
		 String contactId; 
		 Cursor cursor = database.query("FREQUENCE", null, "BelongID=? ",new String[] { belongId }, null, null, "frequency desc");
		 int idIndex = cursor.getColumnIndex("ContactId");
		 while(cursor.moveToNext()) {
			 contactId = cursor.getString(idIndex);
			 contacts.put(contactId,contactId);
		 }
		 cursor.close();
		 return contacts;
	}
	
	
	/**
	 * Streams a JSON array of company contacts. Field names map to columns through keyValues, and
	 * insertCompanyContact writes one row per object. departmentMaps gives the thirdId for each
	 * DepartmentID, and collectSet holds "0_ServerID" keys of collected contacts.
	 */
	public static void insertCompanyContacts(SQLiteDatabase dbwriter,JsonReader reader,HashMap<String,String> departmentMaps,HashSet<String> collectSet) {
		ContentValues values = new ContentValues();
		HashMap<String,String> keyValues = new HashMap<String, String>();
		try {
			reader.beginArray();
			keyValues.put("id", "ServerID");
			keyValues.put("name", "Name");
			keyValues.put("departName", "Department");
			keyValues.put("departId", "DepartmentID");
			keyValues.put("mainDep", "MainDepart");
			keyValues.put("duty", "Duty");
			keyValues.put("mobile", "Mobile");
			keyValues.put("phone", "Phone");
			keyValues.put("userMail", "UserMail");
			keyValues.put("birthday", "Birthday");
			keyValues.put("userOrder", "UserOrder");
			keyValues.put("nickName", "NickName");
			keyValues.put("headthumb", "headthumb");
			keyValues.put("headpic", "headPhoto");
			keyValues.put("signName", "SIGNNAME");
			keyValues.put("homePhone", "HomePhone");
			while (reader.hasNext()) {
				ContactDBService.insertCompanyContact(dbwriter, reader, values, keyValues,departmentMaps,collectSet);
			}
			reader.endArray();
		} catch (IOException e) {
			e.printStackTrace();
			// Unlike the other stream readers here, a read failure is rethrown as
			// RuntimeException, so it reaches whoever runs this method.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Consumes one company object. It remembers the last field name, stores mapped scalar values,
	 * skips nulls and discards unmapped scalars. After the object it adds pinyin, the collect
	 * flag, thirdId and BelongID, then inserts.
	 */
	public static void insertCompanyContact(SQLiteDatabase dbwriter,JsonReader reader, ContentValues values,HashMap<String,String> keyValues,
			HashMap<String,String> departmentMaps,HashSet<String> collectSet) throws IOException {
		values.clear();
		String nodeName = null;
		JsonToken peek;
		while (reader.hasNext()) {
			peek = reader.peek();
			if (peek == JsonToken.BEGIN_OBJECT) {
				reader.beginObject();
				values.clear();
				continue;
			} else if (peek == JsonToken.NAME) {
				nodeName = reader.nextName();
				continue;
			} else if (peek == JsonToken.NULL) {
				reader.nextNull();
				continue;
			}
			if (keyValues.containsKey(nodeName)) {
				values.put(keyValues.get(nodeName), reader.nextString());
				continue;
			} else {
				reader.nextString();
				continue;
			}
		}
		reader.endObject();
		String[] pinys = PinYin.getPinYinWithTitle(values
				.getAsString("Name"));
		values.put("Pinyin_Name", getValue(pinys[0].toUpperCase()));
		values.put("FirstLetter_Name",
				getValue(pinys[1].toUpperCase()));
		// Collected ids are keyed with the company tag. ServerID "42" is looked up as "0_42", and
		// a hit stores COLLECT while anything else stores UNCOLLECT.
		if(collectSet.contains("0_"+values.getAsString("ServerID"))) {
			values.put("IsCollected",COLLECT);
		}else{
			values.put("IsCollected",UNCOLLECT);
		}	
		// Looks up the department's entry in the map built by insertDepartments; a missing
		// department yields a null thirdId.
		if(departmentMaps != null) {
			values.put("thirdId",departmentMaps.get(values.getAsString("DepartmentID")));		
		}
	
		values.put("BelongID", Configure.getACCOUNTID());
		dbwriter.insert("CompanyContacts", null, values);
	}
	
	/**
	 * Streams a JSON array of personal contacts and inserts each with its group links. IO errors
	 * are printed and end the read.
	 */
	public static void insertOwnContacts(SQLiteDatabase dbwriter,JsonReader reader,HashSet<String> collectSet) {
		ContentValues values = new ContentValues();
		HashMap<String,String> keyValues = new HashMap<String, String>();
		try {
			reader.beginArray();
			keyValues.put("id", "ServerID");
			keyValues.put("name", "Name");
			keyValues.put("duty", "Duty");
			keyValues.put("mobile", "Mobile");
			keyValues.put("phone", "Phone");
			keyValues.put("userMail", "UserMail");
			keyValues.put("birthday", "Birthday");
			keyValues.put("homePhone", "HomePhone");
			keyValues.put("nickName", "NickName");
			keyValues.put("signName", "SIGNNAME");
			keyValues.put("company", "Company");
			keyValues.put("headthumb", "headthumb");
			keyValues.put("headpic", "headPhoto");
			while (reader.hasNext()) {
				ContactDBService.insertOwnContact(dbwriter, reader, values, keyValues,collectSet);
			}
			reader.endArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Consumes one personal contact object, collecting the groupIds and groupNames arrays on the
	 * side. After inserting the contact row, it writes one OwnContact_Group row per group name.
	 */
	private static void insertOwnContact(SQLiteDatabase dbwriter,JsonReader reader,
			ContentValues values,HashMap<String,String> keyValues,HashSet<String> collectSet) throws IOException {
		values.clear();
		String nodeName = null;
		List<String> groupNames = new LinkedList<String>();
		List<String> groupIds = new LinkedList<String>();
		JsonToken peek;
		while (reader.hasNext()) {
			peek = reader.peek();
			if (peek == JsonToken.BEGIN_OBJECT) {
				reader.beginObject();
				values.clear();
				continue;
			} else if (peek == JsonToken.NAME) {
				nodeName = reader.nextName();
				continue;
			} else if (peek == JsonToken.NULL) {
				reader.nextNull();
				continue;
			}
			if (keyValues.containsKey(nodeName)) {
				values.put(keyValues.get(nodeName), reader.nextString());
				continue;
			} else if (nodeName.equalsIgnoreCase("groupIds")) {
				reader.beginArray();
				while (reader.hasNext()) {
					groupIds.add(reader.nextString());
				}
				reader.endArray();
				continue;
			} else if (nodeName.equalsIgnoreCase("groupNames")) {
				reader.beginArray();
				while (reader.hasNext()) {
					groupNames.add(reader.nextString());
				}
				reader.endArray();
				continue;
			} else {
				reader.nextString();
				continue;
			}
		}
		// Collected personal contacts are keyed with tag 2, for example "2_17".
		if(collectSet.contains("2_"+values.getAsString("ServerID"))) {
			values.put("IsCollected",COLLECT);
		}else{
			values.put("IsCollected",UNCOLLECT);
		}	
		String[] pinys = PinYin.getPinYinWithTitle(values.getAsString("Name"));
		values.put("Pinyin_Name", getValue(pinys[0].toUpperCase()));
		values.put("FirstLetter_Name",
				getValue(pinys[1].toUpperCase()));
		values.put("BelongID", Configure.getACCOUNTID());
		dbwriter.insert("OwnContacts", null, values);
		String contactId = values.getAsString("ServerID");
		values.clear();
		// Names drive the pairing, so groupIds needs at least as many entries as groupNames or the
		// iterator throws NoSuchElementException.
		Iterator<String> ids = groupIds.iterator();
		for(String name : groupNames) {
			values.put("GroupID",ids.next());
			values.put("GroupName",name);
			values.put("ContactID",contactId);
			values.put("BelongID", Configure.getACCOUNTID());
			dbwriter.insert("OwnContact_Group", null, values);
		}
		reader.endObject();
	}
	
	/**
	 * Streams a JSON array of public contacts, one row each; IO errors are printed and end the
	 * read.
	 */
	public static void insertPublicContacts(SQLiteDatabase dbwriter,JsonReader reader,HashSet<String> collectSet) {
		ContentValues values = new ContentValues();
		HashMap<String,String> keyValues = new HashMap<String, String>();
		try {
			reader.beginArray();
			keyValues.put("birthday", "Birthday");
			keyValues.put("company", "Company");
			keyValues.put("duty", "Duty");
			keyValues.put("homePhone", "HomePhone");
			keyValues.put("id", "ServerID");
			keyValues.put("mobile", "Mobile");
			keyValues.put("name", "Name");
			keyValues.put("nickName", "NickName");
			keyValues.put("phone", "Phone");
			keyValues.put("signName", "SIGNNAME");
			keyValues.put("headthumb", "headthumb");
			keyValues.put("headpic", "headPhoto");
		    keyValues.put("userMail","UserMail");
			while (reader.hasNext()) {
				ContactDBService.insertPublicContact(dbwriter, reader, values, keyValues,collectSet);
			}
			reader.endArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Consumes one public contact object. It joins the groupNames array into a comma-separated
	 * GroupNames value, then adds the collect flag, pinyin and BelongID and inserts.
	 */
	public static void insertPublicContact(SQLiteDatabase dbwriter,JsonReader reader,ContentValues values,
			HashMap<String,String> keyValues,HashSet<String> collectSet) throws IOException {
		String nodeName = null;
		values.clear();
		JsonToken peek;
		StringBuffer buffer = new StringBuffer();
		while (reader.hasNext()) {
			peek = reader.peek();
			if (peek == JsonToken.BEGIN_OBJECT) {
				reader.beginObject();
				values.clear();
				continue;
			} else if (peek == JsonToken.NAME) {  
				nodeName = reader.nextName();
				continue;
			} else if (peek == JsonToken.NULL) {
				reader.nextNull();
				continue;
			}
			if (keyValues.containsKey(nodeName)) {
				values.put(keyValues.get(nodeName),reader.nextString());
				continue;
			} else if (nodeName.equalsIgnoreCase("groupNames")) {
				reader.beginArray();
				while (reader.hasNext()) {
					buffer.append(reader.nextString()).append(",");
				}
				reader.endArray();
				continue;
			} else {
				reader.nextString();
				continue;
			}
		}
		// Drops the trailing comma added after each name, so ["A", "B"] becomes "A,B"; an empty or
		// absent array stores "".
		if(buffer.length()>0) {
			buffer.delete(buffer.length() - 1, buffer.length());
		}
		// Collected public contacts are keyed with tag 1, for example "1_5".
		if(collectSet.contains("1_"+values.getAsString("ServerID"))) {
			values.put("IsCollected",COLLECT);
		}else{
			values.put("IsCollected",UNCOLLECT);
		}	
		values.put("GroupNames", buffer.toString());
		String[] pinys = PinYin.getPinYinWithTitle(values
				.getAsString("Name"));
		values.put("Pinyin_Name", getValue(pinys[0].toUpperCase()));
		values.put("FirstLetter_Name",
				getValue(pinys[1].toUpperCase()));
		values.put("BelongID", Configure.getACCOUNTID());	
		dbwriter.insert("PublicContacts", null, values);
		reader.endObject();
	}
	/**
	 * Streams a JSON array of contacts into CustomContacts. Unlike the public mapping it carries
	 * no head images or groups. IO errors are printed and end the read.
	 */
	public static void insertCRMContacts(SQLiteDatabase dbwriter,JsonReader reader,HashSet<String> collectSet) {
		ContentValues values = new ContentValues();
		HashMap<String,String> keyValues = new HashMap<String, String>();
		try {
			reader.beginArray();
			keyValues.put("birthday", "Birthday");
			keyValues.put("company", "Company");
			keyValues.put("duty", "Duty");
			keyValues.put("homePhone", "HomePhone");
			keyValues.put("id", "ServerID");
			keyValues.put("mobile", "Mobile");
			keyValues.put("name", "Name");
			keyValues.put("nickName", "NickName");
			keyValues.put("phone", "Phone");
			keyValues.put("signName", "SIGNNAME");
		    keyValues.put("userMail","UserMail");
			while (reader.hasNext()) {
				ContactDBService.insertCRMContact(dbwriter, reader, values, keyValues,collectSet);
			}
			reader.endArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Consumes one custom contact object with the same token loop as the other readers, then adds
	 * the collect flag, pinyin and BelongID and inserts.
	 */
	public static void insertCRMContact(SQLiteDatabase dbwriter,JsonReader reader,ContentValues values,
			HashMap<String,String> keyValues,HashSet<String> collectSet) throws IOException {
		String nodeName = null;
		values.clear();
		JsonToken peek;
		while (reader.hasNext()) {
			peek = reader.peek();
			if (peek == JsonToken.BEGIN_OBJECT) {
				reader.beginObject();
				values.clear();
				continue;
			} else if (peek == JsonToken.NAME) {  
				nodeName = reader.nextName();
				continue;
			} else if (peek == JsonToken.NULL) {
				reader.nextNull();
				continue;
			}
			if (keyValues.containsKey(nodeName)) {
				values.put(keyValues.get(nodeName),reader.nextString());
				continue;
			} else {
				reader.nextString();
				continue;
			}
		}
		// Custom contacts use tag 3 in collect keys, matching getContactTable, for example "3_9".
		if(collectSet.contains("3_"+values.getAsString("ServerID"))) {
			values.put("IsCollected",COLLECT);
		}else{
			values.put("IsCollected",UNCOLLECT);
		}	
		String[] pinys = PinYin.getPinYinWithTitle(values
				.getAsString("Name"));
		values.put("Pinyin_Name", getValue(pinys[0].toUpperCase()));
		values.put("FirstLetter_Name",
				getValue(pinys[1].toUpperCase()));
		values.put("BelongID", Configure.getACCOUNTID());	
		dbwriter.insert("CustomContacts", null, values);
		reader.endObject();
	}
	
	/**
	 * Streams a JSON array of departments into Organization. It returns a map from each department
	 * id to the department id used as its thirdId by the company loaders.
	 */
	public static HashMap<String,String> insertDepartments(SQLiteDatabase dbwriter,JsonReader reader) {
		HashMap<String,String> departmentIds = new HashMap<String, String>();
		ContentValues values = new ContentValues();
		HashMap<String,String> keyValues = new HashMap<String, String>();
		try {
			keyValues.put("layer","Layer");
			keyValues.put("deptId","ServerID");
			keyValues.put("deptName","DepartName");
			keyValues.put("parentId","ParentDepartID");
			reader.beginArray();
			while (reader.hasNext()) {
				ContactDBService.insertDepartment(dbwriter, reader,departmentIds, values, keyValues);
			}
			reader.endArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return  departmentIds;
	}
	
	/**
	 * Consumes one department object, inserts it, then records its thirdId mapping.
	 */
	private static void insertDepartment(SQLiteDatabase dbwriter,JsonReader reader,
			HashMap<String,String> maps,ContentValues values,HashMap<String,String> keyValues) throws IOException {
		String nodeName = null;
		values.clear();
		JsonToken peek;
		while (reader.hasNext()) {
			peek = reader.peek();
			if (peek == JsonToken.BEGIN_OBJECT) {
				reader.beginObject();
				values.clear();
				continue;
			} else if (peek == JsonToken.NAME) {
				nodeName = reader.nextName();
				continue;
			} else if (peek == JsonToken.NULL) {
				reader.nextNull();
				continue;
			}
			if (keyValues.containsKey(nodeName)) {
				values.put(keyValues.get(nodeName), reader.nextString());
				continue;
			} else {
				reader.nextString();
				continue;
			}
		}
		values.put("BelongID", Configure.getACCOUNTID());			
		dbwriter.insert("Organization", null, values);
		String layerString = values.getAsString("Layer");
		String deptIdString = values.getAsString("ServerID");
		String parentDepartIdString = values.getAsString("ParentDepartID");
		// A Layer of up to 100 characters maps the department to itself. A longer one inherits its
		// parent's mapping, which exists only if the parent came earlier in the stream; otherwise
		// null is stored. A null Layer would throw here.
		if(layerString.length() <= 100){
			maps.put(deptIdString, deptIdString);
		}else{
			maps.put(deptIdString,maps.get(parentDepartIdString));
		}
		reader.endObject();
	}
	
	/**
	 * Streams a JSON array of positions into Positions; positionsId and positionsName keep their
	 * JSON names as column names.
	 */
	public static void insertPositions(SQLiteDatabase dbwriter,
			JsonReader reader) {
		ContentValues values = new ContentValues();
		HashMap<String,String> keyValues = new HashMap<String, String>();
		try {
			keyValues.put("positionsId", "positionsId");
			keyValues.put("positionsName", "positionsName");
			reader.beginArray();
			while(reader.hasNext()){
				ContactDBService.inserttPosition(dbwriter,reader,values,keyValues);
			}
			reader.endArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Consumes one position object with the same token loop, then inserts it under the current
	 * account.
	 */
	private static void inserttPosition(SQLiteDatabase dbwriter,
			JsonReader reader, ContentValues values, HashMap<String, String> keyValues) throws IOException {
		String nodeName = null;
		values.clear();
		JsonToken peek;
		while (reader.hasNext()) {
			peek = reader.peek();
			if (peek == JsonToken.BEGIN_OBJECT) {
				reader.beginObject();
				values.clear();
				continue;
			} else if (peek == JsonToken.NAME) {
				nodeName = reader.nextName();
				continue;
			} else if (peek == JsonToken.NULL) {
				reader.nextNull();
				continue;
			}
			if (keyValues.containsKey(nodeName)) {
				values.put(keyValues.get(nodeName), reader.nextString());
				continue;
			} else {
				reader.nextString();
				continue;
			}
		}
		values.put("BelongID", Configure.getACCOUNTID());			
		dbwriter.insert("Positions", null, values);
		reader.endObject();
		
	}
	/**
	 * 得到职位上的职位列表
	 * 
	 * @param belongId
	 * @param context
	 * @return
	 */
	public static List<PositionsInfo> getPositions(String belongId, Context context) {
		// Returns the account's positions sorted by positionsId read as an integer, so "10" comes
		// after "9". Each starts unchecked.
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		List<PositionsInfo> poList = new ArrayList<PositionsInfo>();
		PositionsInfo pos;
		String sql = "SELECT positionsId,positionsName FROM Positions where BelongID =? order by cast(positionsId as integer)";
		Cursor memberCursor = database.rawQuery(sql, new String[] { String.valueOf(belongId) });
		int idIndex = memberCursor.getColumnIndex("positionsId");
		int nameIndex = memberCursor.getColumnIndex("positionsName");
		while(memberCursor.moveToNext()){
			pos = new PositionsInfo();
			pos.setPositionsName(memberCursor.getString(nameIndex));
			pos.setPositionsId(memberCursor.getString(idIndex));
			pos.setChecked(false);
			poList.add(pos);
		}
		memberCursor.close();
		return poList;
	}
	
	/**
	 * Streams a JSON array of stations into Stations; stationId and stationName keep their JSON
	 * names as column names.
	 */
	public static void insertStations(SQLiteDatabase dbwriter,JsonReader reader) {
		ContentValues values = new ContentValues();
		HashMap<String,String> keyValues = new HashMap<String, String>();
		try {
			keyValues.put("stationId", "stationId");
			keyValues.put("stationName", "stationName");
			reader.beginArray();
			while(reader.hasNext()){
				ContactDBService.inserttStation(dbwriter,reader,values,keyValues);
			}
			reader.endArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Consumes one station object with the same token loop, then inserts it under the current
	 * account.
	 */
	private static void inserttStation(SQLiteDatabase dbwriter,
			JsonReader reader, ContentValues values, HashMap<String, String> keyValues) throws IOException {
		String nodeName = null;
		values.clear();
		JsonToken peek;
		while (reader.hasNext()) {
			peek = reader.peek();
			if (peek == JsonToken.BEGIN_OBJECT) {
				reader.beginObject();
				values.clear();
				continue;
			} else if (peek == JsonToken.NAME) {
				nodeName = reader.nextName();
				continue;
			} else if (peek == JsonToken.NULL) {
				reader.nextNull();
				continue;
			}
			if (keyValues.containsKey(nodeName)) {
				values.put(keyValues.get(nodeName), reader.nextString());
				continue;
			} else {
				reader.nextString();
				continue;
			}
		}
		values.put("BelongID", Configure.getACCOUNTID());			
		dbwriter.insert("Stations", null, values);
		reader.endObject();
	}
	
	/**
	 * 得到职位上的岗位列表
	 * 
	 * @param belongId
	 * @param context
	 * @return
	 */
	public static List<StationInfo> getStations(String belongId, Context context) {
		// Returns the account's stations sorted by stationId read as an integer. Each starts
		// unchecked.
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		List<StationInfo> staList = new ArrayList<StationInfo>();
		StationInfo sta;
		String sql = "SELECT stationId,stationName FROM Stations where BelongID =? order by cast(stationId as integer)";
		Cursor memberCursor = database.rawQuery(sql, new String[] { String.valueOf(belongId) });
		int idIndex = memberCursor.getColumnIndex("stationId");
		int nameIndex = memberCursor.getColumnIndex("stationName");
		if(memberCursor != null){
			while(memberCursor.moveToNext()){
				sta = new StationInfo();
				sta.setStationName(memberCursor.getString(nameIndex));
				sta.setStationId(memberCursor.getString(idIndex));
				sta.setChecked(false);
				staList.add(sta);
			}
			memberCursor.close();
		}
		return staList;
	}
	
	/**
	 * 得到员工排序方式
	 * @param belongId
	 * @param context
	 * @return
	 */
	public static List<Integer> getUserorders(String belongId ,Context context) {
		// Returns the distinct UserOrder values of the current account's company rows, in numeric
		// order. The belongId argument is not what gets bound; Configure.getACCOUNTID() is.
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		List<Integer> orderList = new ArrayList<Integer>();
		String sql = "SELECT DISTINCT UserOrder from CompanyContacts where  BelongID = ?"
				+ " Order by cast(UserOrder as integer) ";
		Cursor cursor = database.rawQuery(sql, new String[] { Configure.getACCOUNTID() });
		while (cursor.moveToNext()) {
			orderList.add(cursor.getInt(0));
		}
		cursor.close();
		return orderList;
	}
	
}
