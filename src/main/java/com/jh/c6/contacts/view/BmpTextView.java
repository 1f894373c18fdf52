/*
 * Turns one contact's fields into a text token and a label bitmap, and removes that token from an
 * editable text view when clicked. getText builds the token from the stored fields, and onClick
 * deletes that many characters at the position where this object is attached as a span.
 * getDrawable draws a shortened user name over a background resource stretched to fit. setPaint
 * must be called before getDrawable, because the paint is only created there.
 */
package com.jh.c6.contacts.view;

import android.content.Context;
import android.graphics.Bitmap;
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

public class BmpTextView {

	public String getText() {
		String text = "";
		if(this.userTel != null){
			text = "@"+userId+"-"+userName+"-"+userCall+"-"+userTel+"-"+userType+"-"+detpId+",";
		}
		else{
			text = "@"+userCall+",";
		}
		return text;
	}

	public void setText(String mUserId, String mUserName, String mUserCall, String mUserTel, String mUserType, String mDetpId) {
		this.userId = mUserId;
		this.userName = mUserName;
		this.userCall = mUserCall;
		this.userTel = mUserTel;
		this.userType = mUserType;
		this.detpId = mDetpId;
	}
	
	private Context context;
	TextPaint paint;
	private int drawable;
	private String userId;
	private String userName;
	private String userCall;
	private String userTel;
	private String userType;
	private String detpId;

	public BmpTextView(int bId, String uId, String uName, String uCall, String uTel, String uType, String sDetpId,
			Context ctx) {
		super();
		this.drawable = bId;
		this.userId = uId;
		this.userName = uName;
		this.userCall = uCall;
		this.userTel = uTel;
		this.context = ctx;
		this.userType = uType;
		this.detpId = sDetpId;
	}
	
	/**
	 * Copies the given paint so the caller's paint is left unchanged, then scales its text size by
	 * flag, cut to an int: 20 × 0.9 gives 18.
	 */
	public void setPaint(TextPaint tpaint, Float flag) {
		this.paint = new TextPaint(tpaint);
		this.paint.setTextSize((int) (tpaint.getTextSize() * flag));
	}

	public Bitmap getDrawable() {
		paint.setColor(Color.BLACK);
		String newUserName = userName;
		// Names longer than four characters keep three plus an ellipsis: "ABCDE" becomes "ABC...",
		// while "ABCD" stays as it is.
		if (newUserName.length() > 4) {
			newUserName = newUserName.substring(0, 3) + "...";
		}
		// 建立绘图缓存
		int widTextTvW = 10;
		int heightTextTvH = 5;
		// 根据文本宽高建立缓存
		int widTextTv = (int) paint.measureText(newUserName);
		int heightTextTv = (int) (paint.descent() - paint.ascent());
		// 建立总的缓存
		int widBitmap = widTextTv + widTextTvW * 2;
		int heightBitmap = heightTextTv + heightTextTvH * 2;
		Bitmap bitmap = Bitmap.createBitmap(widBitmap, heightBitmap,Bitmap.Config.ARGB_8888);
		// 背景图拉伸到与文字缓存一致的大小
		Bitmap icon = BitmapFactory.decodeResource(context.getResources(), drawable);
		Canvas canvasTemp = new Canvas(bitmap);
		Rect rectSrc = new Rect();
		rectSrc.left = 0;
		rectSrc.top = 0;
		rectSrc.right = icon.getWidth();
		rectSrc.bottom = icon.getHeight();
		Rect reftDst = new Rect();
		reftDst.left = 0;
		reftDst.top = 0;
		reftDst.right = widBitmap;
		reftDst.bottom = heightBitmap;
		// Stretches the whole source image over the whole bitmap, whatever its own size.
		canvasTemp.drawBitmap(icon, rectSrc, reftDst, paint);
		canvasTemp.drawText(newUserName, widTextTvW,
				(-paint.ascent()) + heightTextTvH, paint);// 记得加上去，不然没有居中
		return bitmap;
	}

	/**
	 * Expects the widget to be a TextView holding Editable text; a negative span start means this
	 * object is not attached, and nothing changes.
	 */
	public void onClick(View widget) {
		Editable s = ((Editable) ((TextView) widget).getText());
		int start = s.getSpanStart(this);
		Log.i("start",start+"");
		if (start >= 0) {
			s.setSpan(null, start, start + getText().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Deletes as many characters as getText now returns, so the text under the span must
			// match that token.
			s.delete(start, start + getText().length());
		}
	}
}
