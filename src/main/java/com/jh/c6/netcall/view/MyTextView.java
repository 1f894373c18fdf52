/*
 * Draws its text one character at a time, wrapping at the available width and stopping after
 * maxline lines; on the last line the text is cut with "..." once the next character would not
 * leave room for it. The constructor reads size, colour, padding, margins and maxLines from layout
 * attributes into a private TextPaint. onMeasure sets textShowWidth from the measured width,
 * initHeight counts wrapped lines with it to get the height, and onDraw recomputes it from the
 * laid-out width before painting.
 */
package com.jh.c6.netcall.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 自定义TextView，按最大行数逐字绘制文本，超出部分以省略号结尾
 */
public class MyTextView extends TextView {

	/**
	 * Every attribute below is looked up in this namespace; an attribute missing there falls back
	 * to its default, which is 15 for each padding and margin and 4 for maxLines.
	 */
	private final String namespace = "http://schemas.android.com/apk/res/android";
	private String text;
	private float textSize;
	private int textColor;
	private float paddingLeft;
	private float paddingBottom;
	private float paddingTop;
	private float paddingRight;
	
	private float marginLeft;
	private float marginRight;
	
	private int maxline;
	private float ellipseWidth;
	private float textShowWidth;
	private float lastLineWidth;
	private TextPaint mPaint = new TextPaint();
	private int m_iTextHeight = 0;
	private int m_iTextWidth;

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		text = attrs.getAttributeValue(namespace, "text");

		textSize = this.getTextSize();
		textColor = attrs.getAttributeIntValue(namespace, "textColor",
				android.graphics.Color.BLACK);

		paddingLeft = attrs.getAttributeIntValue(namespace, "paddingLeft", 15);
		paddingBottom = attrs.getAttributeIntValue(namespace, "paddingBottom",
				15);
		paddingTop = attrs.getAttributeIntValue(namespace, "paddingTop", 15);
		paddingRight = attrs.getAttributeIntValue(namespace, "paddingRight", 15);
		
		marginLeft = attrs.getAttributeIntValue(namespace, "layout_marginLeft", 15);
		marginRight = attrs.getAttributeIntValue(namespace, "layout_marginRight", 15);
		
		context.getTheme();
		
		maxline = attrs.getAttributeIntValue(namespace, "maxLines", 4);

		mPaint.setTextSize(textSize);
		mPaint.setColor(textColor);
		mPaint.setAntiAlias(true);

		// Width kept free at the end of the last line so the ellipsis still fits.
		ellipseWidth = mPaint.measureText("...");

		// First width estimate, taken from the screen width; the context must be an Activity for
		// this cast to work. onMeasure and onDraw overwrite it.
		textShowWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth() - paddingLeft
				- paddingRight - marginLeft - marginRight - 50;		
	}


	@Override
	protected void onDraw(Canvas canvas) {
		// Uses the real view width. Example: a width of 300 with paddings of 15 gives 270, and
		// with an ellipsis 20 wide the last line holds up to 250 before it is cut.
		textShowWidth = this.getWidth() - paddingLeft - paddingRight;
		lastLineWidth = textShowWidth - ellipseWidth;

		int curIndex = 0;
		float curWidth = 0;
		text = this.getText().toString();
		float measureWidth = 0;
		char[] chars = text.toCharArray();
		// curIndex is the zero-based line number, and each glyph's baseline is textSize *
		// (curIndex + 1).
		for (int i = 0; i < chars.length && curIndex < maxline;i++) {
			// 换行
			if(chars[i] == '\n'){
				curIndex++;
				curWidth = 0;
			} else{
				measureWidth = mPaint.measureText(chars, i, 1);
				// On the last line, a character that would pass lastLineWidth is replaced by "..."
				// and drawing ends, so the rest of the text is dropped.
				if (curIndex == maxline - 1
						&& lastLineWidth - curWidth < measureWidth) {
					canvas.drawText("...", 0, 3, paddingLeft + curWidth, textSize
							* (curIndex + 1), mPaint);
					// 超过最大行数则返回
					return;
				} if (textShowWidth - curWidth < measureWidth) {
					// A character that overflows the line moves to the start of the next line
					// before it is drawn.
					curIndex++;
					curWidth = 0;
				} 
				// 绘制文本
				canvas.drawText(chars, i, 1, paddingLeft + curWidth, textSize
						* (curIndex + 1), mPaint);
				curWidth += measureWidth;
			}
		}
	}


	/**   重置控件的尺寸   **/

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthsize = measureWidth(widthMeasureSpec);
		if (widthsize > 0) {
			textShowWidth = widthsize - paddingLeft - paddingRight;
		}
		setMeasuredDimension(widthsize, measureHeight(heightMeasureSpec));
		
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}


	private int measureHeight(int measureSpec) {
		int specModel, specSize;
		specModel = MeasureSpec.getMode(measureSpec);
		specSize = MeasureSpec.getSize(measureSpec);

		initHeight();

		// The computed text height is used in UNSPECIFIED mode and, capped by the spec size, in
		// AT_MOST mode. EXACTLY takes the size from the spec.
		int result = m_iTextHeight;
		if (specModel == MeasureSpec.AT_MOST) {
			result = Math.min(m_iTextHeight, specSize);
		} else if (specModel == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}

	/**
	 * Counts wrapped lines the same way onDraw wraps them, capped at maxline. Example: with a font
	 * height of 20, text filling three lines gives 62, and empty text gives 2.
	 */
	private void initHeight() {
		m_iTextHeight = 0;
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		int m_iFontHeight = (int) Math.ceil(fm.descent - fm.top);

		int line = 0;
		String string = this.getText().toString();

		int w = 0;
		for (int i = 0; i < string.length(); ++i) {

			// 逐个遍历的取出字符串中的所有字符,每次只遍历一个字符
			char ch = string.charAt(i);

			// 计算该字符所占的像素宽度
			float[] widths = new float[1];
			mPaint.getTextWidths(String.valueOf(ch), widths);

			if (ch == '\n') {
				++line;
				if (maxline <= line) {
					break;
				}
				w = 0;
				continue;
			}
			w += (int) Math.ceil(widths[0]); // 把所有字符的像素宽度相加得到整条文字的像素宽度

			if (w > textShowWidth) {
				++line;
				if (maxline <= line) {
					break;
				}
				// Steps back so the character that overflowed is counted again as the first one on
				// the new line.
				i--;
				w = 0;
				continue;
			}
			// The last character closes the current, partly filled line.
			if((i == string.length()-1)){
				++line;
				if (maxline <= line) {
					break;
				}
			}
		}
		m_iTextHeight = line * m_iFontHeight + 2;
	}

	private int measureWidth(int measureSpec) {
		int specModel, specSize;
		specModel = MeasureSpec.getMode(measureSpec);
		specSize = MeasureSpec.getSize(measureSpec);

		// UNSPECIFIED mode falls through to this fixed width of 500.
		int result = 500;
		if (specModel == MeasureSpec.AT_MOST) {
			ViewGroup.getChildMeasureSpec(0, 0, this.getWidth());
			result = specSize;
		} 
		else if (specModel == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}
	
}
