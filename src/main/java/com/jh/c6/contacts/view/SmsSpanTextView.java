/*
 * Turns a marker token into a bitmap image and removes that token from editable text when the view
 * is clicked. The constructor fixes a background drawable id, a type string and a context. getText
 * maps the type to the token, and onClick uses the token's length to delete it. getDrawable reads
 * the paint field that only setPaint assigns, so setPaint must run first.
 */
package com.jh.c6.contacts.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class SmsSpanTextView {
	private Context context;
	private String type;
	private int drawable;
	
	public SmsSpanTextView(int drawable, String type,Context context){
		this.drawable = drawable;
		this.type = type;
		this.context = context;
	}
	
	/**
	 * Only "call" and "sign" produce a token; any other type gives an empty string, and onClick
	 * then deletes nothing.
	 */
	public String getText(){
		String newUserName = "";
		if (type.equals("call")) {
			newUserName = "@call";
		}else if(type.equals("sign")){
			newUserName = "@sign";
		}
		return newUserName;
	}

	public void setText(String userId, String userName, String userCall,
			String userTel, String userType, String deptId) {

	}

	/**
	 * The given paint is copied, so scaling never changes the caller's instance; the size is
	 * truncated to int: 24 × 1.5 gives 36, and 15 × 1.1 gives 16.
	 */
	public void setPaint(TextPaint paint,Float number) {
		this.paint = new TextPaint(paint);
		this.paint.setTextSize((int)(paint.getTextSize()*number));
	}

	TextPaint paint;
    public Bitmap getDrawable() {
        paint.setColor(Color.BLACK);
        // the label is drawn as blank space over the background image
        String newUserName = "  ";
        // Width is the measured text plus 20 px, which leaves 10 px on each side of the text that
        // drawText places at x = 10.
        int textLength = ((int)paint.measureText(newUserName))+20;  
        // Height is the font's line height plus 10 px; with ascent -22 and descent 6 it is 38.
        int textHeight = (int) (paint.descent() - paint.ascent()+10);
        Bitmap b = Bitmap.createBitmap(textLength, textHeight,
                Config.ARGB_8888);

        Bitmap background = BitmapFactory.decodeResource(context.getResources(),
    			drawable);
        
        Canvas canvas = new Canvas(b);

        // The whole decoded image is the source and the whole bitmap is the destination, so the
        // background is stretched to the text-sized bitmap whatever its own aspect ratio.
        Rect src = new Rect();
        src.left = 0;
        src.top = 0;
        src.right = background.getWidth();
        src.bottom = background.getHeight();
        Rect dst = new Rect();
        dst.left = 0;
        dst.top = 0;
        dst.right = textLength;
        dst.bottom = textHeight;
        canvas.drawBitmap(background, src, dst, paint);

        // A baseline of -ascent + 5 puts the top of the glyphs 5 px below the top edge, half of
        // the 10 px of extra height.
        canvas.drawText(newUserName, 10, -paint.ascent()+5, paint);

        return b;
    }

	public void onClick(View widget) {
        Editable edit = (Editable) ((TextView) widget).getText();
        // The span is looked up by this object, so it must have been attached as the span itself;
        // a negative start means it is absent, and the text is left unchanged.
        int start = edit.getSpanStart(this);// \u83b7\u5f97@\uff20\u5728\u5f53\u524dEditText\u4e2d\u7684\u8d77\u59cb\u4f4d\u7f6e  
        Log.i("start", start+"");
        if (start >= 0) {
        	edit.setSpan(null, start, start + this.getText().length(),
        			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// \u6e05\u9664span  
        	edit.delete(start, start + this.getText().length());
        }
    }
}
