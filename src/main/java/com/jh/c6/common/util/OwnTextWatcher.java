package com.jh.c6.common.util;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.jh.c6.activity.R;

/**
 * This watcher keeps an EditText at no more than maxnum characters and shows a toast when input
 * goes past the limit.
 */
public class OwnTextWatcher implements TextWatcher {
	private int maxnum;
	private Context context;
	private int end;
	private EditText edit;
	private int start;
	
	/**
	 * 1. 构造
	 * @param maxnum
	 * @param context
	 * @param edit
	 */
 public OwnTextWatcher(int maxnum, Context context,EditText edit) {
		super();
		this.maxnum = maxnum;
		this.context = context;
		this.edit = edit;
	}
 
 
 /**
  * 超过最大长度时删除新输入的内容
  */
	public void afterTextChanged(Editable s) {
		//编辑框的字符串长度
		System.out.println(s.length());
		boolean nOverMaxLength = false;
		if(s.length()>maxnum && s == edit.getText()){
			nOverMaxLength = true;
		}
		
		// The span just inserted is removed. start is the cursor position before the change and
		// end is the inserted length. For example, with the cursor at 3 and a 4-character paste,
		// indices 3 to 6 are deleted.
		if (nOverMaxLength) {
            //编辑框的长度超过了最大值
			
			BaseToast.getInstance(context,context.getResources().getString(R.string.maxnum)+Integer.toString(maxnum)).show();

			s.delete(start, start + end);//删除本次新输入的内容
			
			System.out.println("pre:"+start);
			System.out.println("end:"+end);
        }
		
	}

	/**
	 * 获得文本输入前的值
	 * s   the CharSequence to which the text will be changed
     * start   the index of the start of the range that will be modified
     * count   the number of characters in the range that will be modified
     * after   the number of characters that will replace that range
	 */
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		//获得光标的起始处
		this.start = Selection.getSelectionStart(s);
			// after is the number of characters replacing the range, which is the length of the
			// new input.
			end = after;
		
	}


 /**
  * 字符输入时，就实时判断
  */
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		Editable editable = edit.getText();
		System.out.println("edit.getText()  "+edit.getText());

		int len = editable.length();

		// The text is cut to its first maxnum characters wherever the input went. With maxnum 10
		// and a character typed in the middle of 10, the last character is lost.
		if(len > maxnum)
		{
		//获得焦点 也就是输入光标
		int selEndIndex = Selection.getSelectionEnd(editable);
		//拿到字符串
		String str = editable.toString();
		//截取新字符串
		String newStr = str.substring(0,maxnum);
		//限制输入内容
		edit.setText(newStr);
		
		// setText swaps the Editable, so it is read again before the cursor is placed.
		editable = edit.getText();
		//新字符串的长度
		int newLen = editable.length();
		
		//旧光标位置超过字符串长度 丢失焦点
		if(selEndIndex > newLen)
		{
		selEndIndex = editable.length();
		}
		//设置新光标所在的位置
		Selection.setSelection(editable, selEndIndex);
		
		BaseToast.getInstance(context,context.getResources().getString(R.string.maxnum)+Integer.toString(maxnum)).show();

		}
		}

	public int getMaxnum() {
		return maxnum;
	}


	public void setMaxnum(int maxnum) {
		this.maxnum = maxnum;
	}
	

           

}
