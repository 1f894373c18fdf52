/*
 * Shows a floating window that displays one letter, or an image in its place, and hides itself
 * shortly after being shown. The constructor inflates the layout, starts it invisible and prepares
 * the window parameters; addView must then attach it to the window manager before any show call
 * has a visible effect. setLetter chooses between text and image, and showForWhile makes the
 * overlay visible and schedules a hide after 500 ms. Calls that arrive before the hide fires
 * cancel it and schedule a new one.
 */
package com.jh.c6.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;

public class LetterOverLay {

    private View overlay;
    private Context context;
    private WindowManager windowManager;
    WindowManager.LayoutParams   lp;  
    private TextView letterTextView;
    private ImageView imageView ;
    public LetterOverLay(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        overlay = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.letterdisplay, null);
        overlay.setVisibility(View.INVISIBLE);
        letterTextView = (TextView) overlay.findViewById(R.id.letterdisaplay_textview);
        imageView = (ImageView) overlay.findViewById(R.id.letterdisplay_imageview);
        
        // Both sizes wrap the inflated content, and the translucent format lets areas outside the
        // drawn views show through; addView reuses these params.
        lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,  WindowManager.LayoutParams.WRAP_CONTENT,2, 24,  PixelFormat.TRANSLUCENT);  
    }

    public void addView(){
    	windowManager.addView(overlay, lp);
    }
    
    public void removeView(){
    	if(overlay != null && windowManager != null){
    		windowManager.removeView(overlay);
    	}
    }
    
    public void setVisible() {
        overlay.setVisibility(View.VISIBLE);
    }
    
    /**
     * Created during construction, so it binds to the constructing thread's looper, and
     * dismissTask runs on that thread.
     */
    private Handler handler=new Handler();  
    private static final int DURATION=500;   
    /**  
     * 停留半秒钟 
     */  
    public void showForWhile(){  
        // Cancelling the pending hide first makes repeated calls extend the display, e.g. calls at
        // 0 ms and 300 ms hide at 800 ms, not 500 ms.
        handler.removeCallbacks(dismissTask);  
        setVisible();  
        handler.postDelayed(dismissTask, DURATION);    
    }  
      
    private Runnable dismissTask=new Runnable() {  
          
        public void run() {  
            setInvisible();  
        }  
    }; 
    
    /**
     * Uses GONE, while the constructor uses INVISIBLE; setVisible reverses either.
     */
    public void setInvisible() {
        overlay.setVisibility(View.GONE);
    }
    
    public void setLetter(String letter){
    	// Any string other than "?" is shown as text; null or "?" hides and empties the text and
    	// shows the image instead.
    	if(letter != null && !letter.equalsIgnoreCase("?")){
    		letterTextView.setVisibility(View.VISIBLE);
    		letterTextView.setText(letter);
    		imageView.setVisibility(View.GONE);
    	}else{
    		letterTextView.setVisibility(View.GONE);
    		letterTextView.setText("");
    		imageView.setVisibility(View.VISIBLE);
    	}
    }

}
