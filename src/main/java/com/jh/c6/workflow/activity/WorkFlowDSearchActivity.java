/*
 * Collects filter criteria for a search of already-handled workflows and hands them back to the
 * calling activity as a result Intent. The criteria are a title, an applicant name, two date
 * ranges (application and completion) and a workflow category. onCreate checks that an account is
 * set, binds the views and seeds the four date-picker start values with today, then calls init.
 * init restores earlier criteria from the launching Intent's extras, builds the category dialog
 * and wires every click listener. The search button writes each criterion back under the same
 * extra keys it reads, so reopening the screen shows the previous search.
 */
package com.jh.c6.workflow.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.Configure;
import com.jh.c6.workflow.entity.AppTypes;
import com.jh.c6.workflow.entity.WFAppType;

import java.util.Calendar;
import java.util.List;

public class WorkFlowDSearchActivity extends BaseActivity {
    
    private Button backButton;
    private Button saveButton;
    private TextView titleTextView;
    
    private EditText wfTitleText; //流程标题
    private EditText wfBeginNameText;//申请人
    private TextView wfbTimeFromView;//开始时间
    private TextView wfbTimeToView;
    private TextView wfeTimeFromView;//完成时间
    private TextView wfeTimeToView;
    
    private TextView wfTypeView;//流程类别
    private Button searchButton;
    private List<WFAppType> appTypeList;
	/**
	 * Id of the chosen category, set together with wfTypeView's label; the search button only
	 * sends it when that label is not the placeholder "请选择".
	 */
	private String appTypeId; //存储显示流程的id
	private LinearLayout wfTypeLayout;
	
	/**
	 * Built by createTypeDialog only when the category list is non-empty; otherwise it stays null
	 * and tapping the category row does nothing.
	 */
	private AlertDialog alert;
	
	/**
	 * Each date field has its own year, zero-based month and day triple (bf for wfbTimeFromView,
	 * bt for wfbTimeToView, ef for wfeTimeFromView, et for wfeTimeToView), used to open its
	 * DatePickerDialog on that date.
	 */
	private int bfyears;
	private int bfmonths; 
	private int bfdates; 
	
	private int btyears;
	private int btmonths; 
	private int btdates; 
	
	private int efyears;
	private int efmonths; 
	private int efdates; 
	
	private int etyears;
	private int etmonths; 
	private int etdates; 
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wf_dealt_search_layout);
        // Without an account id, this jumps back to MainActivity with CLEAR_TOP and returns before
        // any view is bound, so init never runs.
        if(Configure.getACCOUNTID() == null ||Configure.getACCOUNTID().trim().length()==0 ){
    		Intent intent = new Intent(this,MainActivity.class);
    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(intent);
    		finish();
    		return;
    	}
        backButton=(Button) findViewById(R.id.back);
        saveButton=(Button) findViewById(R.id.save);
        titleTextView=(TextView)findViewById(R.id.title);
        
        wfTypeLayout=(LinearLayout)findViewById(R.id.wf_seach_spinner);
        wfTypeView=(TextView)findViewById(R.id.wf_search_typevalue);
        wfTitleText=(EditText)findViewById(R.id.wf_search_titleValue);
        wfBeginNameText=(EditText)findViewById(R.id.wf_search_bnameValue);
        wfbTimeFromView=(TextView)findViewById(R.id.wf_search_begintime_fromvalue);
        wfbTimeToView=(TextView)findViewById(R.id.wf_search_begintime_tovalue);
        wfeTimeFromView=(TextView)findViewById(R.id.wf_search_dealttime_fromvalue);
        wfeTimeToView=(TextView)findViewById(R.id.wf_search_dealttime_tovalue);
        searchButton=(Button)findViewById(R.id.wf_search_button);
        // Calendar months are zero-based, as DatePickerDialog expects, so March seeds the month
        // fields with 2.
        final Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
        etyears = mYear;
    	efyears = mYear;
    	btyears = mYear;
    	bfyears = mYear;
    	etmonths = mMonth;
    	efmonths = mMonth;
    	btmonths = mMonth;
    	bfmonths = mMonth;
    	etdates = mDay;
    	efdates = mDay;
    	btdates = mDay;
    	bfdates = mDay;
        init();
    }

    @Override
    public void init() {
    	saveButton.setVisibility(View.GONE);
    	titleTextView.setText("已办流程查询");
    	// These extras use the same keys the search button writes, which lets a new search screen
    	// start from the previous criteria.
    	Bundle bundle = getIntent().getExtras();
    	String appType = bundle.getString("appType");
    	String appTitle = bundle.getString("appTitle");
    	String appBUser = bundle.getString("appBUser");
    	String appBTimeL = bundle.getString("appBTimeL");
    	String appBTimeR = bundle.getString("appBTimeR");
    	String appDTimeL = bundle.getString("appDTimeL");
    	String appDTimeR = bundle.getString("appDTimeR");
    	
    	AppTypes appTypes=(AppTypes)bundle.getSerializable("apptypelist");
    	// A field is only overwritten when its extra is non-empty, so otherwise the layout's own
    	// text stays.
    	if(appTitle != null && !appTitle.equals("")){
    		wfTitleText.setText(appTitle);
    	}
    	if(appBUser != null && !appBUser.equals("")){
    		wfBeginNameText.setText(appBUser);
    	}
    	if(appBTimeL != null && !appBTimeL.equals("")){
    		wfbTimeFromView.setText(appBTimeL);
    	}
    	if(appBTimeR != null&& !appBTimeR.equals("")){
    		wfbTimeToView.setText(appBTimeR);
    	}
    	if(appDTimeL != null&& !appDTimeL.equals("")){
    		wfeTimeFromView.setText(appDTimeL);
    	}
    	if(appDTimeR != null&& !appDTimeR.equals("")){
    		wfeTimeToView.setText(appDTimeR);
    	}
        if (appTypes != null) {
			appTypeList = appTypes.getAppTypeList();
		}
		// The loop checks every entry; if two share the same id, the last one sets both the label
		// and appTypeId.
		if (appTypeList != null && appTypeList.size() > 0) {
			if(appType != null && !appType.equals("")){
				for(WFAppType appTypeItem :appTypeList){
					if(appTypeItem.getAppTypeId().equals(appType)){
						wfTypeView.setText(appTypeItem.getAppTypeName());
						appTypeId = appTypeItem.getAppTypeId();
					}
				}
			}
			// No matching id leaves the label empty, so the placeholder is shown, and the search
			// button then treats the category as not chosen.
			if(wfTypeView.getText().equals("")){
				wfTypeView.setText("请选择");
			}
			createTypeDialog();
		}
		// 申请时间起始日期
		wfbTimeFromView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the current "yyyy-MM-dd" text back into the triple so the picker opens on
				// the shown date; text ending "-03-09" gives bfmonths 2 and bfdates 9.
				if(wfbTimeFromView.getText()!=null)
				{	
					if(wfbTimeFromView.getText().toString().indexOf("-")>-1){
						// Values are assigned one by one, so a bad month part leaves the new year
						// but the old month and day; text with fewer than three parts fails the
						// same way.
						try {
							bfyears = Integer.parseInt(wfbTimeFromView.getText().toString().split("-")[0]);
							bfmonths = Integer.parseInt(wfbTimeFromView.getText().toString().split("-")[1])-1;
							bfdates = Integer.parseInt(wfbTimeFromView.getText().toString().split("-")[2]);
						}catch (Exception e) {
							// 日期格式不正确时保留原值
						}
					}
				}
				new DatePickerDialog(WorkFlowDSearchActivity.this, 
						new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker dp, int year, 
							int monthOfYear, int dayOfMonth) {
						// Month and day are padded to two digits so the text matches the format
						// the click handler parses next time; monthOfYear 2 and day 9 give "03"
						// and "09".
						String strMon = (monthOfYear + 1) + "";
						if(strMon.length()==1)
							strMon = "0" + strMon;
						String strDay = dayOfMonth + "";
						if(strDay.length()==1)
							strDay = "0" + strDay;
						wfbTimeFromView.setText(year + "-" 
								+ strMon + "-" + strDay);
					}
				}
				, bfyears
				, bfmonths 
				, bfdates).show();
			}

		});
		// 申请时间截至日期
		wfbTimeToView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same parse-then-pick steps as the field above, using and updating the bt triple.
				if(wfbTimeToView.getText()!=null)
				{	
					if(wfbTimeToView.getText().toString().indexOf("-")>-1){
						try {
							btyears = Integer.parseInt(wfbTimeToView.getText().toString().split("-")[0]);
							btmonths = Integer.parseInt(wfbTimeToView.getText().toString().split("-")[1])-1;
							btdates = Integer.parseInt(wfbTimeToView.getText().toString().split("-")[2]);
						}catch (Exception e) {
							// 日期格式不正确时保留原值
						}
						
					}
				}
				new DatePickerDialog(WorkFlowDSearchActivity.this, 
						new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, 
							int monthOfYear, int dayOfMonth) {
						String strMon = (monthOfYear + 1) + "";
						if(strMon.length()==1)
							strMon = "0" + strMon;
						String strDay = dayOfMonth + "";
						if(strDay.length()==1)
							strDay = "0" + strDay;
						wfbTimeToView.setText(year + "-" 
								+ strMon + "-" + strDay);
					}
				}
				, btyears
				, btmonths 
				, btdates).show();
			}

		});	
		// 完成时间起始日期
		wfeTimeFromView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same parse-then-pick steps, for the completion-time start field and the ef
				// triple.
				if(wfeTimeFromView.getText()!=null)
				{	
					if(wfeTimeFromView.getText().toString().indexOf("-")>-1){
						try {
							efyears = Integer.parseInt(wfeTimeFromView.getText().toString().split("-")[0]);
							efmonths = Integer.parseInt(wfeTimeFromView.getText().toString().split("-")[1])-1;
							efdates = Integer.parseInt(wfeTimeFromView.getText().toString().split("-")[2]);
						}catch (Exception e) {
							// 日期格式不正确时保留原值
						}
					}
				}
				new DatePickerDialog(WorkFlowDSearchActivity.this, 
						new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker dp, int year, 
							int monthOfYear, int dayOfMonth) {
						String strMon = (monthOfYear + 1) + "";
						if(strMon.length()==1)
							strMon = "0" + strMon;
						String strDay = dayOfMonth + "";
						if(strDay.length()==1)
							strDay = "0" + strDay;
						wfeTimeFromView.setText(year + "-" 
								+ strMon + "-" + strDay);
					}
				}
				, efyears
				, efmonths 
				, efdates).show();
			}

		});		
		//  完成时间截至日期
		wfeTimeToView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same parse-then-pick steps, for the completion-time end field and the et triple.
				if(wfeTimeToView.getText()!=null)
				{	
					if(wfeTimeToView.getText().toString().indexOf("-")>-1){
						try {
							etyears = Integer.parseInt(wfeTimeToView.getText().toString().split("-")[0]);
							etmonths = Integer.parseInt(wfeTimeToView.getText().toString().split("-")[1])-1;
							etdates = Integer.parseInt(wfeTimeToView.getText().toString().split("-")[2]);
						}catch (Exception e) {
							// 日期格式不正确时保留原值
						}
						
					}
				}
				new DatePickerDialog(WorkFlowDSearchActivity.this, 
						new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker dp, int year, 
							int monthOfYear, int dayOfMonth) {
						String strMon = (monthOfYear + 1) + "";
						if(strMon.length()==1)
							strMon = "0" + strMon;
						String strDay = dayOfMonth + "";
						if(strDay.length()==1)
							strDay = "0" + strDay;
						wfeTimeToView.setText(year + "-" 
								+ strMon + "-" + strDay);
					}
				}
				, etyears
				, etmonths 
				, etdates).show();
			}

		});	
   	 // Back closes the screen without setting a result, so the caller gets no new criteria.
   	 backButton.setOnClickListener(new OnClickListener() {
      	public void onClick(View arg0) {
      		 finish();
      	}
      });
      searchButton.setOnClickListener(new OnClickListener() {
      	public void onClick(View arg0) {
      		        	 // This Intent is passed to setResult, not started; the caller receives
      		        	 // these extras in its result.
      		        	 Intent intent=new Intent(WorkFlowDSearchActivity.this,WorkFlowDealtListActivity.class);
      		        	 // The placeholder label means no category, sent as an empty string.
      		        	 if(wfTypeView.getText()!=null&&!wfTypeView.getText().toString().trim().equals("请选择")){
      		        		 intent.putExtra("appType",appTypeId);
      		        	 }else{
      		        		 intent.putExtra("appType","");
      		        	 }
      		        	 // Each criterion is trimmed, and a blank one is sent as an empty string,
      		        	 // so the result always carries all seven keys.
      		        	 if(wfTitleText.getText()!=null&&!wfTitleText.getText().toString().trim().equals("")){
      		        		 intent.putExtra("appTitle", wfTitleText.getText().toString().trim());
      		        	 }else{
      		        		 intent.putExtra("appTitle","");
      		        	 }
      		        	 if(wfBeginNameText.getText()!=null&&!wfBeginNameText.getText().toString().trim().equals("")){
      		        		 intent.putExtra("appBUser", wfBeginNameText.getText().toString().trim());
      		        	 }else{
      		        		 intent.putExtra("appBUser","");
      		        	 }
      		        	 if(wfbTimeFromView.getText()!=null&&!wfbTimeFromView.getText().toString().trim().equals("")){
      		        		 intent.putExtra("appBTimeL", wfbTimeFromView.getText().toString().trim());
      		        	 }else{
      		        		 intent.putExtra("appBTimeL","");
      		        	 }
      		        	 if(wfbTimeToView.getText()!=null&&!wfbTimeToView.getText().toString().trim().equals("")){
      		        		 intent.putExtra("appBTimeR", wfbTimeToView.getText().toString().trim());
      		        	 }else{
      		        		 intent.putExtra("appBTimeR","");
      		        	 }
      		        	 if(wfeTimeFromView.getText()!=null&&!wfeTimeFromView.getText().toString().trim().equals("")){
      		        		 intent.putExtra("appDTimeL", wfeTimeFromView.getText().toString().trim());
      		        	 }else{
      		        		 intent.putExtra("appDTimeL","");
      		        	 }
      		        	 if(wfeTimeToView.getText()!=null&&!wfeTimeToView.getText().toString().trim().equals("")){
      		        		 intent.putExtra("appDTimeR", wfeTimeToView.getText().toString().trim());
      		        	 }else{
      		        		 intent.putExtra("appDTimeR","");
      		        	 }
      		        	 // RESULT_OK must be set before finish so that the caller gets the result.
      		        	 WorkFlowDSearchActivity.this.setResult(RESULT_OK,intent);
			        	 finish();
      	}
      });
      wfTypeLayout.setOnClickListener(new OnClickListener() {
        	public void onClick(View arg0) {
        		if (alert != null) {
        			alert.show();
        		}
        	}
        });
	}
	
    /**
	 * 创建流程分类弹出框
	 */
	private void createTypeDialog() {

		// One slot longer than the list: index 0 is the placeholder, and index i maps to
		// appTypeList entry i - 1.
		CharSequence[] items = new CharSequence[appTypeList.size() + 1];

		items[0] = "请选择";

		for (int i = 1; i <= appTypeList.size(); i++) {
			items[i] = appTypeList.get(i - 1).getAppTypeName();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("流程类别：");
		builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel closes the dialog without touching the label or appTypeId.
						alert.dismiss();
					}
				});
		// Passing -1 opens the list with no item pre-checked.
		builder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int item) {
						// Choosing the placeholder resets only the label; appTypeId keeps its old
						// value, but the search button ignores it while the label is the
						// placeholder.
						if (item == 0) {
							wfTypeView.setText("请选择");
						} else {
							WFAppType wfType = appTypeList.get(item - 1);
							wfTypeView.setText(wfType.getAppTypeName());
							appTypeId = wfType.getAppTypeId();
						}
						alert.dismiss();
					}

				});
		// The dialog is built once per init and reused by the category row's click listener.
		alert = builder.create();
	}
}
