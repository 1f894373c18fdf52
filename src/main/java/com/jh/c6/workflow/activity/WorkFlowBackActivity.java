/*
 * An Android screen that sends a workflow item back to an earlier step, after loading that item's
 * step choices from the workflow web service. onCreate binds the views, and init reads the intent
 * extras. loading then fetches the step list in the background and fills a step picker and a
 * recipient list. Tapping save runs a chain of async tasks in order: the office document upload if
 * officeLocalPath is set, then the voice opinion upload if voiceLocalPath is set, then
 * workFlowDeal, which submits the chosen step and one recipient. The picker listener and
 * workFlowDeal share curStep, stepList, backUserList and backUserAdapter, so the recipient that is
 * submitted always belongs to the step currently selected.
 */
package com.jh.c6.workflow.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.services.UploadService;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.Configure;
import com.jh.c6.workflow.adapter.WorkFlowNSSAdapter;
import com.jh.c6.workflow.adapter.WorkFlowNextStepAdapter;
import com.jh.c6.workflow.db.WorkFlowDBService;
import com.jh.c6.workflow.entity.WFNextStepListResult;
import com.jh.c6.workflow.entity.WorkFlowButton;
import com.jh.c6.workflow.entity.WorkFlowFieldInfo;
import com.jh.c6.workflow.entity.WorkFlowNextStep;
import com.jh.c6.workflow.webservices.WorkFlowService;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the views, the intent data and the loaded step list across the load, select and submit
 * phases. Each network call runs in its own BaseActivityTask, and the next phase is started from
 * the previous task's success callback.
 */
public class WorkFlowBackActivity extends BaseActivity{
  
        private Button backButton;
        private Button saveButton;
        private TextView titleTextView; 
        private ListView stepListView;
        private Button stepSelectButton;
        private EditText promptText;
        private WorkFlowNextStepAdapter adapter;
        /**
         * Index into stepList of the chosen step. It starts at 0 to match the first step that
         * loading displays, and workFlowDeal reads it when building the request.
         */
        private int curStep=0;
        private WorkFlowDBService dbService;
        private CheckBox smsBox;
        private CheckBox callBox;
        private TextView smsView;
        private TextView callView;
        private TextView stepNameText;
        private boolean isStepSelect=false;//下一步选择是否弹出
        /**
         * Reset in onDestroy; the load result itself is kept in stepInfoResult.
         */
        private WFNextStepListResult result;
        private ListView backUserListView;
        /**
         * Copy of the current step's accept-user list. It is rebuilt on every step change, and
         * workFlowDeal picks one entry from it using backUserAdapter.state as the index.
         */
        private List<WorkFlowFieldInfo> backUserList;
        private WorkFlowNSSAdapter backUserAdapter;
        /**
         * The three paths come from the intent in init. officeHttpPath keeps "" unless
         * officeLocalPath is non-blank.
         */
        private String officeLocalPath  = "";
        private String officeHttpPath   = "";
        private String voiceLocalPath   = "";

        /**
         * Written by whichever upload task ran last. Only a value that trims to "ok" lets the
         * chain continue.
         */
        private String uploadResult;
  @Override
  public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.workflow_back_layout);
          // Without an account id, MainActivity is brought back with the stack above it cleared.
          if(Configure.getACCOUNTID()==null||Configure.getACCOUNTID().trim().length()==0)
          {
              Intent intent = new Intent(this,MainActivity.class);
              intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              startActivity(intent);
              finish();
              return;
          }
          // All views must be bound before init, because init and loading write to them.
          backButton= (Button) findViewById(R.id.back);
          saveButton= (Button) findViewById(R.id.save);
          titleTextView = (TextView) findViewById(R.id.title);
          stepListView = (ListView)findViewById(R.id.wf_back_listview);
          stepNameText = (TextView)findViewById(R.id.back_num_nsvalue);
          stepSelectButton = (Button)findViewById(R.id.back_num_signUser);
          promptText = (EditText)findViewById(R.id.wf_back_idea);
          smsView = (TextView) findViewById(R.id.wf_back_smstitle);
          smsBox = (CheckBox) findViewById(R.id.wf_back_sms);
          callView = (TextView) findViewById(R.id.wf_back_calltitle);
          callBox = (CheckBox) findViewById(R.id.wf_back_call);
          backUserListView = (ListView)findViewById(R.id.wf_backuserName_listview);
          this.init();
  }
  
  //data
        private WFNextStepListResult stepInfoResult;
        private List<WorkFlowNextStep> stepList;
        private WorkFlowButton flowButton;
        private WorkFlowService service;
        private String appCondition;
        
        @Override
        public void init() {
                // The extras must be present: btnInfo supplies the app id, the button id and the
                // object later sent to the server.
                Bundle bundle= this.getIntent().getExtras();
                flowButton = (WorkFlowButton) bundle.getSerializable("btnInfo");
                voiceLocalPath = bundle.getString("voiceLocalPath");
                officeLocalPath = bundle.getString("officeLocalPath");
                // The remote document path is read only when there is a local document to upload.
                // Otherwise officeHttpPath stays "", and officeUpload would treat that as nothing
                // to send.
                if(!officeLocalPath.trim().equals(""))
                {
                    officeHttpPath = bundle.getString("officeHttpPath");
                }
                appCondition = bundle.getString("condition");//获取条件
                titleTextView.setText(R.string.wf_back);
                // Click handlers are attached right after the load starts, before its result
                // arrives. The save and picker handlers therefore check stepList for null or
                // emptiness before using it.
                loading();
                handledClickListener();
        }

        private void loading() {
                if (true) {
                        // The task shows the wf_loading message while it runs. doTask executes off
                        // the UI thread, and success or fail then update the views.
                        BaseTask workTask = new BaseActivityTask(this,
                                        getString(R.string.wf_loading)) {
                                @Override
                                public void prepareTask(Void... params) {
                                        super.prepareTask(params);
                                }

                                @Override
                                public void doTask() throws POAException {
                                        // The service is created here and kept in the field, so
                                        // workFlowDeal reuses it and creates its own only if this
                                        // load never set it.
                                        service = new WorkFlowService();
                                        // Requests the step info for this app and button, passing
                                        // the condition taken from the intent. The two nulls and
                                        // the "1" are fixed arguments of this call.
                                        stepInfoResult = service.GetWFStepInfo(
                                            Configure.getSIGN(), flowButton.getAppID(), null, null, 
                                            flowButton.getButtonId(),appCondition, "1");
                                }

                                @Override
                                public void success() {
                                        super.success();
                                        // A null result shows the no-step-info toast and closes
                                        // the screen. A non-null result with an empty list leaves
                                        // the screen open with nothing filled in, and save then
                                        // only shows the failure toast.
                                        if (stepInfoResult != null) {
                                                stepList = stepInfoResult.getWfNextStepList();
                                                if(stepList!=null&&stepList.size()>0)
                                                {
                                                    // The first step's flags decide whether the SMS and
                                                    // call options are offered. A null or empty flag
                                                    // hides both the checkbox and its label, and the
                                                    // boxes stay hidden even if another step is picked
                                                    // later.
                                                    if (stepList.get(0).getSmsFlag() == null
                                                            || stepList.get(0).getSmsFlag().equals("")) {
                                                            smsBox.setVisibility(View.GONE);
                                                            smsView.setVisibility(View.GONE);
                                                    }
                                                    if (stepList.get(0).getCallFlag() == null
                                                            || stepList.get(0).getCallFlag().equals("")) {
                                                            callBox.setVisibility(View.GONE);
                                                            callView.setVisibility(View.GONE);
                                                    }
                                                    // The first step's recipients are copied into a
                                                    // fresh list, so later rebuilds of backUserList
                                                    // replace the list rather than change the step's own
                                                    // data.
                                                    backUserList = new ArrayList<WorkFlowFieldInfo>();
                                                    List<WorkFlowFieldInfo> backUserInfoList = new ArrayList<WorkFlowFieldInfo>();
                                                    List<WorkFlowFieldInfo> winfoList = stepList.get(0).getAcceptUserInfo();
                                                    
                                                    for (int j = 0; j < winfoList.size(); j++) {
                                                      backUserList.add(winfoList.get(j));
                                                    }
                                                    backUserAdapter = new WorkFlowNSSAdapter(backUserList, 
                                                            WorkFlowBackActivity.this);
                                                    backUserListView.setAdapter(backUserAdapter);
                                                    
                                                    // The step adapter is given curStep, which is 0
                                                    // here, so the list marks the same step whose name
                                                    // is shown below.
                                                    adapter = new WorkFlowNextStepAdapter(stepList,
                                                        WorkFlowBackActivity.this, curStep);
                                                    stepListView.setAdapter(adapter);
                                                    stepNameText.setText(stepList.get(0).getNextStepName());
                                                }
                                        } else {
                                                showToast(getString(R.string.wf_no_stepInfo));
                                                finish();
                                        }
                                }

                                // A load failure closes the screen after the toast, because
                                // without steps there is nothing to submit.
                                @Override
                                public void fail(String errorMessage) {
                                        super.fail(errorMessage);
                                        showToast(getString(R.string.wf_no_stepInfo));
                                        finish();
                                }
                        };
                        BaseExcutor excutor = new BaseExcutor(workTask);
                        // On Honeycomb and later, the task runs on AsyncTask's shared thread pool
                        // instead of the default executor; older versions use plain execute. The
                        // same pattern starts every task in this class.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                           excutor.executeOnExecutor(
                                           AsyncTask.THREAD_POOL_EXECUTOR,
                                           new Void[0]);
                        } else {
                           excutor.execute(new Void[0]);
                        } 
                }
        }

        private void handledClickListener() {
                android.view.View.OnClickListener nssOnClick = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                // Back closes the screen without setting a result.
                                finish();
                        }
                };
                backButton.setOnClickListener(nssOnClick);
                
                android.view.View.OnClickListener backSaveOnClick = new View.OnClickListener() {

                      @Override
                      public void onClick(View v) {
                              // Save runs the chain in a fixed order: document upload, then voice
                              // upload, then the submit. For example, an empty officeLocalPath and
                              // a voiceLocalPath of "a.amr" go through voiceIdeaUpload, whose
                              // success then calls workFlowDeal.
                              if (stepList != null && stepList.size() > 0) {
                                  // A null or blank officeLocalPath skips the document upload.
                                  if(officeLocalPath==null||officeLocalPath.trim().equals(""))//不存在正文
                                  {
                                      //查询是否存在语音审批意见 判断是否上传
                                      if(voiceLocalPath==null||voiceLocalPath.equals(""))
                                      {
                                        workFlowDeal();
                                      }else{
                                        voiceIdeaUpload();
                                      }
                                  }
                                  else{
                                      officeUpload();
                                  }
                              } else {
                                      showToast(getString(R.string.wf_dealt_fail));
                              }
                        }
                };
                saveButton.setOnClickListener(backSaveOnClick);

                android.view.View.OnClickListener stepSelectOnClick = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // With fewer than two steps there is nothing to choose, so the picker
                        // stays hidden and the button does nothing else.
                        if(stepList==null||stepList.size()<2)
                        {
                            stepListView.setVisibility(View.GONE);
                        }
                        else{
                            // isStepSelect tracks whether the list is open, so each tap toggles
                            // its visibility.
                            if (isStepSelect) {
                                    isStepSelect = false;
                                    stepListView.setVisibility(View.GONE);
                            } else {
                                    isStepSelect = true;
                                    stepListView.setVisibility(View.VISIBLE);
                                    // Brought to the front so the open list draws above the views
                                    // that share its layout position.
                                    findViewById(R.id.wf_back_listview).bringToFront();
                            }
                        }
                    }
                  };
                  stepSelectButton.setOnClickListener(stepSelectOnClick);
                  
                  stepListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
                      
                      @Override  
                      public void onItemClick(AdapterView<?> parent, View view,  
                              int position, long id) { 
                          // The step that was tapped becomes the one workFlowDeal will submit. Its
                          // name replaces the displayed name only when it is non-null; otherwise
                          // the old name stays on screen.
                          curStep = position;
                          if(stepList.get(position).getNextStepName()!=null)
                          {
                              stepNameText.setText(stepList.get(position).getNextStepName());
                          }
                          isStepSelect = false;
                          stepListView.setVisibility(View.GONE);
                          // The step adapter is rebuilt with the new curStep so the list reflects
                          // the new selection. The list is also closed and the toggle flag reset.
                          adapter = new WorkFlowNextStepAdapter(stepList,WorkFlowBackActivity.this, curStep);
                          stepListView.setAdapter(adapter);
                          
                          List<WorkFlowFieldInfo> winfoList = new ArrayList<WorkFlowFieldInfo>();
                          winfoList = stepList.get(position).getAcceptUserInfo();
                          
                          System.out.println("--stepChangeReceiver--position=" + position);
                          // The recipient list and its adapter are replaced with the new step's
                          // users, so the index in backUserAdapter.state that is read at submit
                          // time points into this list and not the previous step's list.
                          backUserList = new ArrayList<WorkFlowFieldInfo>();
                          for (int j = 0; j < winfoList.size(); j++) 
                          {
                              backUserList.add(winfoList.get(j));
                          }
                          backUserAdapter = new WorkFlowNSSAdapter(backUserList, 
                                          WorkFlowBackActivity.this);
                          backUserListView.setAdapter(backUserAdapter);
                      }  
                  });  
        }

        /**
         * Uploads the office document and on success moves on to the voice upload or straight to
         * the submit. Either failure path shows a toast and stops the chain.
         */
        private void officeUpload() {
            if (true) {
                   BaseTask workTask = new BaseActivityTask(this,"正文上传中...") {
                           @Override
                           public void prepareTask(Void... params) {
                                   super.prepareTask(params);
                           }

                           @Override
                           public void doTask() throws POAException {
                               Configure.PrintLn("开始伤处了哟");
                               // A blank remote path skips the network call and counts as success,
                               // so the chain still reaches the submit.
                               if(!officeHttpPath.trim().equals("")){
                                    uploadResult = UploadService.officeContentUpload(
                                      officeHttpPath,officeLocalPath);
                               }
                               else{
                                   uploadResult = "ok";
                               }
                           }

                           @Override
                           public void success() {
                               super.success();
                               Configure.PrintLn("回来了哟");
                               Configure.PrintLn("uploadResult:"+uploadResult);
                               
                               // The result must trim to exactly "ok". A null or any other reply
                               // stops the chain before the approval is sent.
                               if(uploadResult!=null&&uploadResult.trim().equals("ok"))
                               {
                                   // A non-empty voiceLocalPath goes through the voice upload
                                   // before submitting.
                                   if(voiceLocalPath!=null&&!voiceLocalPath.equals(""))
                                   {
                                     voiceIdeaUpload();
                                   }
                                   else{
                                       //审批操作
                                       workFlowDeal();
                                   }
                               }
                               else{
                                    // Nothing is submitted in this branch, and the screen stays
                                    // open so save can be tapped again.
                                    showToast("对不起,正文上传失败");
                               }
                               
                           }

                           @Override
                           public void fail(String errorMessage) {
                               // A thrown error reports the same failure toast and also leaves the
                               // screen open.
                               super.fail(errorMessage);
                               Configure.PrintLn("正文上传失败");
                               showToast("对不起,正文上传失败");
                           }
                   };
                   BaseExcutor excutor = new BaseExcutor(workTask);
                   if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                      excutor.executeOnExecutor(
                                      AsyncTask.THREAD_POOL_EXECUTOR,
                                      new Void[0]);
                   } else {
                      excutor.execute(new Void[0]);
                   } 
           }
        }
        
        /**
         * Uploads the recorded voice opinion under the button's app id and app TID, then calls
         * workFlowDeal if the reply is "ok".
         */
        private void voiceIdeaUpload() {
            if (true) {
                   BaseTask workTask = new BaseActivityTask(this,"语音审批意见上传中...") {
                           @Override
                           public void prepareTask(Void... params) {
                                   super.prepareTask(params);
                           }

                           @Override
                           public void doTask() throws POAException {
                               // A blank voice path counts as success without a network call. The
                               // callers only reach this method when the path is non-empty, but
                               // the task still handles the blank case itself.
                               if(!voiceLocalPath.trim().equals("")){
                                    uploadResult = UploadService.voiceIdeaUpload(flowButton.getAppID(),flowButton.getAppTID(),
                                      voiceLocalPath);
                               }
                               else{
                                   uploadResult = "ok";
                               }
                           }

                           @Override
                           public void success() {
                               super.success();
                               Configure.PrintLn("回来了哟");
                               Configure.PrintLn("uploadResult:"+uploadResult);
                               
                               // Only an "ok" reply continues to the submit; anything else shows a
                               // toast and stops.
                               if(uploadResult!=null&&uploadResult.trim().equals("ok"))
                               {
                                   workFlowDeal(); 
                               }
                               else{
                                    showToast("对不起,语音审批意见上传失败");
                               }
                               
                           }

                           // On a thrown error the chain stops here with a toast and no submit.
                           @Override
                           public void fail(String errorMessage) {
                               super.fail(errorMessage);
                               Configure.PrintLn("正文上传失败");
                               showToast("对不起,正文上传失败");
                           }
                   };
                   BaseExcutor excutor = new BaseExcutor(workTask);
                   if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                      excutor.executeOnExecutor(
                                      AsyncTask.THREAD_POOL_EXECUTOR,
                                      new Void[0]);
                   } else {
                      excutor.execute(new Void[0]);
                   } 
           }
        }
        
        /**
         * Builds a request holding exactly one step and one recipient, sends it with the button
         * data, and on success removes the local copy and returns RESULT_OK to the caller.
         */
        private void workFlowDeal()
        {
            if (true) {
                BaseTask workTask = new BaseActivityTask(this,getString(R.string.wf_dealing)) {
                        // Set only when the server reports success. doTask can return normally
                        // after a server-side failure, so success() checks this flag before
                        // closing the screen.
                        private boolean dealt = false;

                        @Override
                        public void prepareTask(Void... params) {
                                super.prepareTask(params);
                        }

                        @Override
                        public void doTask() throws POAException {
                                // The chosen index is copied once, so every read of stepList in
                                // this task uses the same step.
                                int state = curStep;
                                if (service == null) {
                                        service = new WorkFlowService();
                                }
                                MessagesInfo resultInfo = new MessagesInfo();
                                // The typed opinion replaces the button's prompt content only when
                                // it is non-empty. An empty box leaves whatever prompt flowButton
                                // already carried.
                                if (promptText.getText().toString() != null
                                                && !promptText.getText().toString().equals("")) {
                                        flowButton.setPromptContent(promptText
                                                        .getText().toString());
                                }
                                // A new step object is built that keeps only the chosen step's id
                                // and name. The checkboxes become the strings "1" or "0", so a
                                // checked SMS box sends "1".
                                WorkFlowNextStep dealNextStep = new WorkFlowNextStep();
                                dealNextStep.setNextStepID(stepList.get(state)
                                                .getNextStepID());
                                dealNextStep.setNextStepName(stepList.get(state)
                                    .getNextStepName());
                                dealNextStep.setSmsFlag(String.valueOf(smsBox.isChecked()?1:0));
                                dealNextStep.setCallFlag(String.valueOf(callBox.isChecked()?1:0));
                                
                                WorkFlowFieldInfo dealUserInfo = new WorkFlowFieldInfo();
                                // Only the recipient that backUserAdapter marks is sent: a step
                                // with three users and state 1 submits only the second user.
                                dealUserInfo = backUserList.get(backUserAdapter.state);
                                List<WorkFlowFieldInfo> dealUserList = new ArrayList<WorkFlowFieldInfo>();
                                dealUserList.add(dealUserInfo);
                                dealNextStep.setAcceptUserInfo(dealUserList);
                                WFNextStepListResult dealNextStepListResult = new WFNextStepListResult();
                                List<WorkFlowNextStep> dealList = new ArrayList<WorkFlowNextStep>();
                                dealList.add(dealNextStep);
                                dealNextStepListResult.setWfNextStepList(dealList);
                                // The one-step list is attached to flowButton, so the submit call
                                // carries the step, the recipient and the opinion in a single
                                // object.
                                flowButton.setNextStepList(dealNextStepListResult);
                                
                                resultInfo = service.WorkFlowDeal(Configure.getSIGN(),
                                                flowButton);
                                
                                // Only a non-null reply with success equal to 1 counts as done.
                                // Anything else leaves dealt false, so the screen stays open.
                                if (resultInfo == null
                                                || resultInfo.getSuccess() != 1) {
                                        showToast(getString(R.string.wf_dealt_fail));
                                } else {
                                        if (dbService == null) {
                                                dbService = new WorkFlowDBService(
                                                                WorkFlowBackActivity.this);
                                        }
                                        // The locally stored record for this app id is deleted
                                        // once the server has accepted the action.
                                        dbService.deleteWorkFlow(flowButton
                                                        .getAppID());
                                        dealt = true;
                                        // Under the wfToDo template, the main screen's work view
                                        // is updated and a broadcast is sent on
                                        // MainActivity.updateNum.
                                        if (Configure.getTemplateIdPf(WorkFlowBackActivity.this).equals("wfToDo")) {
                                                MainActivity.setWorkLook();
                                                sendBroadcast(new Intent(MainActivity.updateNum));
                                        }

                                        // A non-empty message from the server is shown in place of
                                        // the generic success text.
                                        if (resultInfo.getMes() != null && !resultInfo.getMes().equals("")) {
                                                showToast(resultInfo.getMes());
                                        } else {
                                                showToast(getString(R.string.wf_dealt_succeed));
                                        }
                                }
                        }

                        @Override
                        public void success() {
                                super.success();
                                // Returning here keeps the screen open after a server-reported
                                // failure, so the user can retry.
                                if (!dealt) {
                                        return;
                                }
                                Intent intent = new Intent(WorkFlowBackActivity.this,WorkFlowDetailActivity.class);
                                // The caller receives RESULT_OK with isDelete set to true, which
                                // marks the item as handled by this screen.
                                intent.putExtra("isDelete", true);
                                setResult(RESULT_OK, intent);
                                finish();
                        }

                        @Override
                        public void fail(String errorMessage) {
                                super.fail(errorMessage);
                                // A thrown error leaves this screen and opens the workflow list
                                // with CLEAR_TOP, which removes the activities above an existing
                                // list instance.
                                Intent intent = new Intent(WorkFlowBackActivity.this,
                                    WorkFlowListActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                        }
                };
                BaseExcutor excutor = new BaseExcutor(workTask);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                        excutor.executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR,
                                        new Void[0]);
                } else {
                        excutor.execute(new Void[0]);
                }
}
        }
        
        @Override
        protected void onDestroy() {
            System.out.println(this.getClass().getName() + "    start destroy");
            super.onDestroy();
            if (adapter != null) {
                    adapter = null;
            }

            if (service != null) {
                    service = null;
            }

            if (result != null) {
                    result = null;
            }

            if (dbService != null) {
                    dbService = null;
            }

            if (flowButton != null) {
                    flowButton = null;
            }

            if (stepInfoResult != null) {
                    stepInfoResult = null;
            }
        }
}
