/*
 * Plays or stops a voice file when the view is clicked. A click while stopped switches to the
 * playing icon and asks CommonUtil to start the path from setMp3Path; a click while playing
 * switches back and asks CommonUtil to stop it. isPaly mirrors the icon. setMp3Path resets both
 * from CommonUtil.playUrl, and stopPaly lets other code reset them.
 */
package com.jh.c6.sitemanage.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.CommonUtil;

import java.io.IOException;

/**
 * Description:描述 播放 语音的view
 */
public
class RecorderPlayView extends ImageView
{
    /**
     * True while the playing icon is shown; nothing here ties it to an actual player.
     */
    private boolean isPaly = false;
    private String mp3FilePath;
    private Context context;

    public RecorderPlayView(Context context)
    {
        super(context);
        this.context = context;
        initView();
    }

    public RecorderPlayView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public RecorderPlayView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public
    void setMp3Path(String mp3FilePath)
    {
        this.mp3FilePath = mp3FilePath;
        // Shows the playing icon when this path matches what CommonUtil records as playing,
        // compared ignoring case. isPaly is kept in step with the icon.
        if (this.mp3FilePath != null
                && this.mp3FilePath.equalsIgnoreCase(CommonUtil.playUrl))
        {
            isPaly = true;
            setImagePlaying(true);
        }
        else
        {
            isPaly = false;
            setImagePlaying(false);
        }
    }

    /**
     * Changes only the flag and icon; stopping the audio is left to the caller, as onClick does
     * through CommonUtil.
     */
    public
    void stopPaly()
    {
        isPaly = false;
        setImagePlaying(false);
    }

    private
    void playMp3()
    {
        MediaPlayer mediaPlayer;
        try
        {
            mediaPlayer = new MediaPlayer();
            // Double slashes are collapsed first, so "/sdcard//a.mp3" plays as "/sdcard/a.mp3". An
            // IOException resets the icon and shows a toast.
            mediaPlayer.setDataSource(mp3FilePath.replaceAll("//", "/"));
            mediaPlayer.prepare();
            mediaPlayer.start();
        }
        catch (IOException e)
        {
            stopPaly();
            Toast.makeText(context, "播放音频文件失败!", Toast.LENGTH_SHORT).show();
            Log.e("CommonUtil", "prepare() failed");
        }
    }

    /**
     * true shows the playing (end) icon, false the start icon.
     */
    private
    void setImagePlaying(boolean paly)
    {
        System.out.println("setImagePlaying " + paly);
        if (paly)
        {
            setImageResource(R.drawable.broadcastendsite);
        }
        else
        {
            setImageResource(R.drawable.broadcaststartsite);
        }
    }

    private
    void initView()
    {
        setImagePlaying(false);
        setOnClickListener(new View.OnClickListener()
        {
            @Override
            public
            void onClick(View v)
            {
                // Clicks do nothing until setMp3Path has supplied a path.
                if (mp3FilePath != null)
                {
                    if (isPaly)
                    {
                        stopPaly();
                        CommonUtil.stopPlaying(RecorderPlayView.this, mp3FilePath);
                    }
                    else
                    {
                        isPaly = true;
                        setImagePlaying(true);
                        CommonUtil.startPlaying(context,RecorderPlayView.this, mp3FilePath);
                    }
                }
            }
        });
    }
}
