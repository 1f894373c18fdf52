/*
 * Animates a recording microphone by cycling six drawables every 200 ms while setAnimRun(true) is
 * in effect. A background thread advances the index and posts it to a handler, which sets the
 * image on the handler's thread. setAnimRun(false) stops the advance and shows the still
 * microphone. Detaching ends the thread, and attaching again starts a new one through initView.
 */
package com.jh.c6.sitemanage.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jh.c6.activity.R;

/**
 * Description:描述 录制 声音动画
 */
public
class RecorderingView extends ImageView
{
    /**
     * Cleared on detach to end the frame thread, and set again on the next attach.
     */
    private volatile boolean running = true;
    /**
     * The frame thread started last; an earlier one ends once this no longer names it.
     */
    private volatile Thread animThread;
    /**
     * Read by the frame thread; while false the thread keeps sleeping but posts no frames.
     */
    private boolean startAnim;
    int[] bitmapId;
    int currIndex = 0;
    Handler handler = new Handler()
    {
        @Override
        public
        void handleMessage(Message msg)
        {
            // The posted index is stored so the next frame continues from the one shown.
            currIndex = msg.what;
            setImageResource(bitmapId[currIndex]);
        }
    };


    public RecorderingView(Context context)
    {
        super(context);
        initView();
    }

    public RecorderingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public RecorderingView(Context context, AttributeSet attrs,int defStyle)
    {
        super(context, attrs, defStyle);
        initView();
    }
    public
    void setAnimRun(boolean isRun)
    {
       startAnim = isRun;
        if (!isRun)
        {
            setImageResource(R.drawable.voicesendmike);
        }
    }
    /**
     * Unlike setAnimRun(false), this leaves the last frame on screen.
     */
    public
    void colseAnim()
    {
        startAnim = false;
    }

    @Override
    protected
    void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // running is false only after a detach, so the first attach does not start a second thread
        // beside the constructor's.
        if (!running)
        {
            running = true;
            initView();
        }
    }

    @Override
    protected
    void onDetachedFromWindow()
    {
        running = false;
        super.onDetachedFromWindow();
    }

    private
    void initView()
    {
        bitmapId = new int[]{
                R.drawable.voicesendmikeone,
                R.drawable.voicesendmiketwo,
                R.drawable.voicesendmikethree,
                R.drawable.voicesendmikefour,
                R.drawable.voicesendmikefive,
                R.drawable.voicesendmikesix};
        animThread = new Thread()
        {
            @Override
            public
            void run()
            {
                // The loop runs while running is true and this is the current thread; detaching the
                // view clears running, and attaching it again starts a new thread.
                while (running && animThread == this)
                {
                    if (startAnim)
                    {
                        // Wraps at the array length: after index 5 of 6 comes 0.
                        currIndex = (currIndex + 1) % bitmapId.length;
                        handler.sendEmptyMessage(currIndex);
                    }
                    try
                    {
                        Thread.sleep(200);
                    }
                    catch (InterruptedException e)
                    {
                       e.printStackTrace();
                    }
                }
            };
        };
        animThread.start();
    }
}
