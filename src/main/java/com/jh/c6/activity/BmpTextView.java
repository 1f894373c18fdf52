/*
 * Represents one contact that is inserted into editable text as an image, keeping the fields that
 * make up its text token. getText builds the token, getDrawable draws a shortened name over a
 * background drawable at the size given by setPaint, and onClick removes the token from the
 * TextView's text. setPaint must be called before getDrawable. onClick deletes exactly
 * getText().length() characters, so the fields must not change between inserting the token and
 * clicking it.
 */
package com.jh.c6.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class BmpTextView {
	private String userId;
	private String userName;
	private String userCall;
	private String userTel;
	private String userType;
	private String detpId;
	TextPaint paint;
	private int drawable;

	public String getText() {
		String textContent = "";

		// With a phone number the token is "@id-name-call-tel-type-dept,"; without one it is just
		// "@call,".
		if (userTel != null) {
			textContent = "@" + userId + "-" + userName + "-" + userCall + "-"
					+ userTel + "-" + userType + "-" + detpId + ",";
		} else {
			textContent = "@" + userCall + ",";
		}

		return textContent;
	}

	public void setText(String userId, String userName, String userCall,
			String userTel, String userType, String deptId) {
		this.userId = userId;
		this.userName = userName;
		this.userCall = userCall;
		this.userTel = userTel;
		this.userType = userType;
		this.detpId = deptId;
	}

	public BmpTextView(int drawable, String userId, String userName,
			String userCall, String userTel, String userType, String deptId,
			Context context) {
		this.drawable = drawable;
		this.userId = userId;
		this.userName = userName;
		this.userCall = userCall;
		this.userTel = userTel;
		this.context = context;
		this.userType = userType;
		this.detpId = deptId;
	}

	private Context context;

	/**
	 * 
	 * @param paint画笔
	 * @param flag显示文字的大小比例
	 */
	public void setPaint(TextPaint paint, Float flag) {
		// Works on a copy, so the caller's paint keeps its size; the scaled size is cut to an int,
		// e.g. 30 × 0.8 gives 24.
		this.paint = new TextPaint(paint);
		this.paint.setTextSize((int) (paint.getTextSize() * flag));
	}

	public Bitmap getDrawable() {

		int paddingX = 10, paddingY = 5;
		paint.setColor(Color.BLACK);
		String newUserName = userName;
		// Names longer than four characters keep their first three followed by "...", e.g.
		// "ABCDEF" becomes "ABC..."; a null name throws here.
		if (newUserName.length() > 4) {
			newUserName = newUserName.substring(0, 3) + "...";
		}
		// The bitmap is the text width plus 10 px on each side, and one line height (descent minus
		// ascent) plus 5 px above and below.
		int width = (int) paint.measureText(newUserName) + 2 * paddingX;
		int height = (int) (paint.descent() - paint.ascent() + 2 * paddingY);

		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Bitmap background = BitmapFactory.decodeResource(context.getResources(),
				drawable);// 加载底图
		Canvas canvas = new Canvas(b);

		Rect src = new Rect();
		src.left = 0;
		src.top = 0;
		src.right = background.getWidth();
		src.bottom = background.getHeight();

		Rect dst = new Rect();
		dst.left = 0;
		dst.top = 0;
		dst.right = width;
		dst.bottom = height;

		// The whole background is stretched onto the whole bitmap; the text baseline at -ascent +
		// 5 puts the top of the glyphs at the top padding.
		canvas.drawBitmap(background, src, dst, paint);// 四个参数：位图，源图像的大小，指定了将源图像绘制到什么位置，涂料
														// 或者采取何种策略绘图
		canvas.drawText(newUserName, paddingX, -paint.ascent() + paddingY,
				paint);

		return b;
	}

	public void onClick(View widget) {
		Editable edit = (Editable) ((TextView) widget).getText();
		// getSpanStart returns -1 when this object is not a span in the text, so nothing is
		// deleted in that case.
		int start = edit.getSpanStart(this);
		Log.i("start", "" + start);
		if (start >= 0) {
			// 先将旧的span去掉
			edit.setSpan(null, start, getText().length() + start,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			edit.delete(start, getText().length() + start);

		}
	}

}
