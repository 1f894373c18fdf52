/*
 * A TextView that paints its own text one character at a time. It wraps to a new line whenever the
 * next character would pass the usable width, and stops after a maximum number of lines, drawing
 * "..." on the last allowed line when the text overflows it. The constructor reads padding,
 * margins, colour and maxLines straight from the android-namespace XML attributes and sets up
 * mPaint. onMeasure works out the height by simulating the same wrap in initHeight, and onDraw
 * repeats the wrap to paint. Both passes read the shared textShowWidth and maxline fields.
 */
package com.jh.c6.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class MyTextView extends TextView {

	private String text;
	private float textSize;
	private int textColor;
	// 显示文本的区域
	private float paddingLeft;
	private float paddingRight;
	private float paddingBottom;
	private float paddingTop;
	// 控件位置已经右边距
	private float marginLeft;
	private float marginRight;

	/**
	 * Width of "..." in mPaint; space for it is kept free at the end of the last permitted line.
	 */
	private float ellipseWidth;
	private float textShowWidth;

	private int m_iTextHeight;
	private int m_iTextWidth;
	private TextPaint mPaint = new TextPaint();
	private float lastLineWidth;
	/**
	 * Line cap shared by initHeight and onDraw; 4 when the layout gives no maxLines.
	 */
	private int maxline;
	
	private final String namespace = "http://schemas.android.com/apk/res/android";

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_iTextHeight = 0;
		text = attrs.getAttributeValue(namespace, "text");
		textSize = this.getTextSize();
		textColor = attrs.getAttributeIntValue(namespace, "textColor",
				Color.BLACK);

		// Each padding and margin value falls back to 15 when the attribute is absent from the
		// XML.
		paddingLeft = attrs.getAttributeIntValue(namespace, "paddingLeft", 15);
		paddingBottom = attrs.getAttributeIntValue(namespace,
				"paddingBottom", 15);
		paddingTop = attrs.getAttributeIntValue(namespace, "paddingTop", 15);
		paddingRight = attrs.getAttributeIntValue(namespace, "paddingRight", 15);

		marginLeft = attrs.getAttributeIntValue(namespace, "layout_marginLeft",
				15);
		marginRight = attrs.getAttributeIntValue(namespace,
				"layout_marginRight", 15);
		
		context.getTheme();
		maxline = attrs.getAttributeIntValue(namespace, "maxLines", 4);
		mPaint.setTextSize(textSize);
		mPaint.setColor(textColor);
		mPaint.setAntiAlias(true);

		ellipseWidth = mPaint.measureText("...");

		// Start-up width estimate from the display width; the context must be an Activity or the
		// cast throws. onMeasure and onDraw later overwrite this value.
		textShowWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth()
				- paddingLeft
				- paddingRight
				- marginLeft
				- marginRight
				- 50.0F;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		/**
		 * 计算文字偏移量
		 * 如果当前行偏移量 + 下一个字符大于每行显示文字宽度
		 * 每个文字根据偏移量 最后一行写省略号
		 */

		
		textShowWidth = getWidth() - paddingLeft - paddingRight;
		// The last allowed line keeps room for the ellipsis; e.g. a width of 300 with a 12-wide
		// "..." leaves 288 for characters on that line.
		lastLineWidth = textShowWidth - ellipseWidth;
		int lineNum = 0;
		text = getText().toString();
		char chars[] = text.toCharArray();
		float lineOffset = 0;
		for (int i = 0; i < chars.length; i++) {
			// Each '\n' also advances lineNum, so any text after the maxline-th line break is
			// never drawn.
			if(lineNum >= maxline){
				break;
			}
			if (chars[i] == '\n') {
				lineNum++;
				lineOffset = 0;
			} else {
				float currentTextWidth = mPaint.measureText(chars, i, 1);
				// On the final allowed line, the first character that no longer fits in
				// lastLineWidth is replaced by "..." at the current offset, and drawing ends.
				if (lineNum == maxline-1 && lastLineWidth - lineOffset < currentTextWidth) {
					
					canvas.drawText("...", 0, 3, paddingLeft + lineOffset,
							textSize * (lineNum + 1), mPaint);
					return;
				}
				// The character would overflow the line, so it starts the next line at offset 0
				// instead.
				if (textShowWidth - lineOffset < currentTextWidth) {
					lineNum++;
					lineOffset = 0;
				}

				canvas.drawText(chars, i, 1, paddingLeft + lineOffset, textSize
						* (lineNum + 1), mPaint);

				lineOffset += currentTextWidth;
			}
		};
	
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is settled first because initHeight wraps against textShowWidth, which is derived
		// from it here.
		int iWidth = measureWidth(widthMeasureSpec);

		if (iWidth > 0) {
			textShowWidth = iWidth - paddingLeft - paddingRight;
		}

		int iHeight = measureHeight(heightMeasureSpec);
		// 一定要调此函数，不然编译无错误，运行出错。
		setMeasuredDimension(iWidth, iHeight);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		initHeight();

		// UNSPECIFIED uses the simulated text height, AT_MOST clamps that height to the spec, and
		// EXACTLY takes the spec as given.
		int result = m_iTextHeight;

		if (specMode == MeasureSpec.AT_MOST) {
			result = Math.min(m_iTextHeight, specSize);
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}

	private void initHeight() {
		m_iTextHeight = 0;

		Paint.FontMetrics fm = mPaint.getFontMetrics();
		int heightOffset1 = 0;
		// 文字高度
		int m_iFontHeight = (int) Math.ceil(fm.descent - fm.top);
		int m_iLines = 0;
		float tw = 0f;
		String oneCharacterStr;
		String str = getText().toString();
		float showWidth = textShowWidth;
		char singleTxtCode = 0;
		int len = str.length();
		for (int i = 0; i < len; i++) {
			singleTxtCode = str.charAt(i);
			float[] widths = new float[1];
			// 每次得到一个文字
			oneCharacterStr = String.valueOf(singleTxtCode);

			mPaint.getTextWidths(oneCharacterStr, widths);

			// 如果是换行了
			if ((singleTxtCode) == '\n') {
				m_iLines++;
				if (m_iLines >= maxline)
					break;// 如果已经限定了行数，到到了最大行数了，则退出
				tw = 0f;
				heightOffset1 = i + 1;
			} else {
				// 累计宽度
				tw += (int) Math.ceil(widths[0]);
				// On overflow the line is counted, the width resets and i-- re-reads the same
				// character as the start of the next line. E.g. with showWidth 100 and characters
				// 30 wide, the fourth reaches 120, closes line one, and is read again with tw at
				// 0.
				if (tw > showWidth) {
					m_iLines++;
					if (m_iLines >= maxline)
						break;
					tw = 0f;
					i--;
				} else {
					// The last character closes the final partial line; without this, trailing
					// text shorter than a full line would add no height.
					if (i == len - 1) {
						m_iLines++;
						if (m_iLines >= maxline)
							break;
					}
				}
			}
		}

		// 最终的显示高度
		m_iTextHeight = 2 + m_iLines * m_iFontHeight;
	}

	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// The width is 500 when the parent leaves it UNSPECIFIED; both AT_MOST and EXACTLY take
		// the spec size as given.
		int result = 500;// UNSPECIFIED
		if (specMode == MeasureSpec.AT_MOST) {
			int len = ViewGroup.getChildMeasureSpec(0, 0, this.getWidth());
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}

		return result;
	}

}
