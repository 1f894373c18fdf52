/*
 * Records audio to a new mp3 file on external storage and shows the microphone level while
 * recording. onCreate picks the path from the current time, starts recording through CommonUtil
 * and begins a 50 ms poll; updateMicStatus reschedules itself and maps the recorder's sound size
 * to one of seven images. Confirm and cancel both stop recording and dismiss the dialog, but only
 * confirm passes the path to the callback. onStop removes the pending poll and stops recording if
 * neither button already has.
 */
package com.jh.c6.sitemanage.view;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.CommonUtil;

/**
 * 录音对话框.
 */
public
class RecordingDialog extends Dialog implements View.OnClickListener {

    private UpdateDataCallback updateDataCallback;
    private BaseActivity context;
    /**
     * Stays true until a button or onStop stops recording; each of those paths calls
     * stopRecorderMp3 only while it is still true.
     */
    private boolean running = true;
    int[] bitmapId;
    int currIndex = 0;
    private String filePath;
    private ImageView recordingImage;

    public
    interface UpdateDataCallback {

        /**
         * <更新数据的回调>
         */
        public
        void UpdateDataCallback(String filePath);
    }

    /**
     * Posts the microphone-level poll to the thread that built the dialog.
     */
    private final Handler handleforMicro = new Handler();
    private Runnable mUpdateMicStatusTimer = new Runnable() {
        public
        void run() {
            updateMicStatus();
        }
    };
    /**
     * Lets the frame thread in initView change the image on this handler's thread.
     */
    Handler handler = new Handler() {
        @Override
        public
        void handleMessage(Message msg) {
            currIndex = msg.what;
            recordingImage.setImageResource(bitmapId[currIndex]);
        }
    };

    public RecordingDialog(BaseActivity context) {
        super(context);
        this.context = context;

    }

    @Override
    protected
    void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recordingdialog);
        findViewById(R.id.btn_cancle).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        recordingImage = (ImageView) findViewById(R.id.recordingImage);
        // The name is <external storage>/upload<current millis>.mp3, so each recording normally
        // gets its own file.
        filePath = Environment.getExternalStorageDirectory()
                + "/upload"
                + System.currentTimeMillis()
                + ".mp3";
        CommonUtil.startRecorderMp3(filePath);
        // The first poll runs right away and then reschedules itself every 50 ms.
        updateMicStatus();
    }

    @Override
    protected
    void onStop() {
        super.onStop();
        // The pending poll is removed so it cannot change the image after the dialog stops.
        handleforMicro.removeCallbacks(mUpdateMicStatusTimer);
        if (running) {
            running = false;
            CommonUtil.stopRecorderMp3();
        }
    }

    private
    void initView() {
        // Cycles six frames every 200 ms until running is set false.
        bitmapId = new int[]{
                R.drawable.voicesendmikeone,
                R.drawable.voicesendmiketwo,
                R.drawable.voicesendmikethree,
                R.drawable.voicesendmikefour,
                R.drawable.voicesendmikefive,
                R.drawable.voicesendmikesix};
        new Thread() {
            @Override
            public
            void run() {
                while (running) {
                    currIndex = (currIndex + 1) % bitmapId.length;
                    handler.sendEmptyMessage(currIndex);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                    }

                }
            }

            ;
        }.

                start();
    }
    private
    void updateMicStatus()
    {
        // If the recorder is null, the poll neither updates the image nor reschedules itself,
        // which ends the loop.
        if (CommonUtil.recorderMp3 != null)
        {
            int vuSize = CommonUtil.recorderMp3.getMicSoundSize();
            // Example: a size of 120000 gives 120000 / 1024 = 117, which falls in the 100 to 149
            // band and shows the third frame. Below 1 shows the idle microphone, and 251 or more
            // shows the sixth.
            vuSize = vuSize / 1024;
            if (vuSize < 1)
            {
                recordingImage.setImageResource(R.drawable.voicesendmike);
            }
            else if (vuSize < 50)
            {
                recordingImage.setImageResource(R.drawable.voicesendmikeone);
            }
            else if (vuSize < 100)
            {
                recordingImage.setImageResource(R.drawable.voicesendmiketwo);
            }
            else if (vuSize < 150)
            {
                recordingImage.setImageResource(R.drawable.voicesendmikethree);
            }
            else if (vuSize < 200)
            {
                recordingImage.setImageResource(R.drawable.voicesendmikefour);
            }
            else if (vuSize < 251)
            {
                recordingImage.setImageResource(R.drawable.voicesendmikefive);
            }
            else
            {
                recordingImage.setImageResource(R.drawable.voicesendmikesix);
            }
            handleforMicro.postDelayed(mUpdateMicStatusTimer, 50);
        }

    }

    /* 点击确定 */

    private
    void ok(View v) {
        // The flag is cleared before stopping, so onStop, which runs when the dialog is dismissed,
        // does not stop the recorder a second time.
        running = false;
        CommonUtil.stopRecorderMp3();
        // The path reaches the callback only after recording has stopped; if no callback is set,
        // it is not passed on.
        if (updateDataCallback != null) {
            updateDataCallback.UpdateDataCallback(filePath);
        }
        dismiss();
    }


    /* 点击取消 */

    private
    void cancle(View v) {
        // Stops recording the same way as confirm but reports no path.
        running = false;
        CommonUtil.stopRecorderMp3();
        dismiss();
    }

    public
    void setUpdateDataCallback(UpdateDataCallback updateDataCallback) {
        this.updateDataCallback = updateDataCallback;
    }

    @Override
    public
    void onClick(View v) {
        // Routes the two buttons by view id; clicks on any other view are ignored.
        if (v.getId() == R.id.btn_cancle) {
            cancle(v);
        }
         else if (v.getId() == R.id.btn_ok) {
            ok(v);
        }
    }
}
