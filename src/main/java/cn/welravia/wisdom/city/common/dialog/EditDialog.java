/*
 * Single-line input dialog with a title, a close button and up to three action buttons. editType
 * picks the input rule: PHONE takes digits, IDCARD takes digits and X, and TEXT is free text. An
 * InputFilter caps the length, with ASCII characters counting 1 and all others counting 2. The
 * positive button runs checkData and only passes the text on and dismisses when it is valid. The
 * negative and neutral buttons pass the text on without checking it and leave the dialog open.
 * show focuses the field and asks for the soft keyboard.
 */
package cn.welravia.wisdom.city.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.utils.CheckMessage;
import cn.welravia.wisdom.city.utils.InputMethodUtils;

public class EditDialog extends Dialog implements android.view.View.OnClickListener {

	private Button titButton;
	private Button button1;
	private Button button2;
	private Button button3;
	private TextView titView;
	private EditText editText;
	private View line1;
	private View line2;
	private Context context;
	
	/**
	 * Compared against TEXT, PHONE and IDCARD; any other value adds no input restriction, and
	 * checkData then always fails.
	 */
	private int editType = 0;
	/**
	 * Budget in filter units: 1 per ASCII character, 2 per other character.
	 */
	private int editLength = 1000;
	
	/**
	 * Values for editType.
	 */
	public static int TEXT = 0;
	public static int PHONE = 1;
	public static int IDCARD = 2;

	public EditDialog(Context context, int editType, int editLength) {
		super(context, R.style.CustomDialogStyle);
		this.setCanceledOnTouchOutside(false);
		this.context = context;
		this.editType = editType;
		this.editLength = editLength;
		initViews();
	}

	private void initViews() {

		this.setContentView(R.layout.edit_dialog);
		titView = (TextView)this.findViewById(R.id.dialog_title);
		editText = (EditText)this.findViewById(R.id.dialog_edit);
		// Tapping the field makes its cursor visible through this class's onClick.
		editText.setOnClickListener(this);
		
		// 按长度限制输入，非 ASCII 字符计 2 个长度
		InputFilter filter = new InputFilter() {
		    @Override
		    public CharSequence filter(CharSequence source, int start, int end,
		            Spanned dest, int dstart, int dend) 
		    {
			    // Example with editLength 10: dest "abcdefgh" counts 8. Source "中文" adds 2 for 中,
			    // giving 10, which fits. It then adds 2 for 文, giving 12, which is over. Only "中"
			    // is accepted.
			    // 被替换的部分（选中文字或输入法组合中的文字）不计入已有长度
			    dest = new SpannableStringBuilder(dest).delete(dstart, dend);
			    // Count the text that stays, stopping as soon as the budget is passed.
			    int dindex = 0;  
			    int count = 0;  
			      
			    while (count <= editLength && dindex < dest.length()) {  
			            char c = dest.charAt(dindex++);  
			            if (c < 128) {  
			                    count = count + 1;  
			            } else {  
			                    count = count + 2;  
			            }  
			    }
			    
			    if (count > editLength) {  
			    	return dest.subSequence(0, dindex-1);  
			    }
			      
			    // Take source characters while they still fit; with editLength 0 and empty dest,
			    // the first character makes count 1, so sindex drops back to 0 and nothing is
			    // accepted.
			    int sindex = 0;  
			    while (count <= editLength && sindex < source.length()) {  
			            char c = source.charAt(sindex++);  
			            if (c < 128) {  
			            count = count + 1;  
			            } else {  
			                    count = count + 2;  
			            }  
			    }  
			      
			    // The last character read pushed the count over the budget, so it is left out.
			    if (count > editLength) {  
			    	sindex--;  
			    }  
			      
		    	// Returning the accepted prefix truncates the input; an empty result rejects it
		    	// fully.
		    	return source.subSequence(0, sindex); 
		    } 
		};
		editText.setFilters(new InputFilter[] { filter });
		
		// PHONE only switches to a numeric input type; validity is judged later by checkData.
		if(editType == PHONE) {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (editType == IDCARD) {
			// IDCARD replaces the key listener so only the characters below are accepted, with a
			// numeric keyboard type.
			editText.setKeyListener(new NumberKeyListener() 
	        { 
	            @Override
	            public int getInputType() 
	            { 
	                return InputType.TYPE_CLASS_NUMBER; 
	            } 
	            @Override 
	            protected char[] getAcceptedChars() 
	            { 
	            	// 只能输入数字和 X
	                char[] numberChars = {'0','1','2','3','4','5','6','7','8','9','X'};
	                return numberChars; 
	            } 
	        });
		}
		
		titButton = (Button)this.findViewById(R.id.dialog_close);
		button1 = (Button)this.findViewById(R.id.button1);
		button2 = (Button)this.findViewById(R.id.button2);
		button3 = (Button)this.findViewById(R.id.button3);
		line1 = this.findViewById(R.id.button_line1);
		line2 = this.findViewById(R.id.button_line2);
		
		titButton.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before the dialog goes away.
				InputMethodUtils.closeInputDialog(context, editText);
				EditDialog.this.dismiss();
			}
		});
	}
	
	public void setTitleText(String message) {
		titView.setText(message);
		// The hint is the title prefixed with "请输入", and the same title text is reused in the
		// error message.
		editText.setHint("请输入" + message);
	}
	
	public void setEdit(String message) {
		editText.setText(message);
	}
	
	public void setTitButtonVisibility(int visibility) {
		titButton.setVisibility(visibility);
	}
	
	public void setPositiveButton(String text, final EditDialogListener onClickListener) {
		button1.setVisibility(View.VISIBLE);
		button1.setText(text);
		button1.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On failure, an error is shown on the field and the dialog stays open for
				// correction.
				if (checkData()) {
					InputMethodUtils.closeInputDialog(context, editText);
					onClickListener.onClick(EditDialog.this, editText.getText().toString());
					EditDialog.this.dismiss();
				} else {
					editText.setError("请输入正确的" + titView.getText().toString());
				}
			}
		});
	}
	
	public void setNegativeButton(String text, final EditDialogListener onClickListener) {
		line1.setVisibility(View.VISIBLE);
		button2.setVisibility(View.VISIBLE);
		button2.setText(text);
		button2.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This button does not dismiss; the callback gets the dialog as a DialogInterface
				// to close it if needed.
				InputMethodUtils.closeInputDialog(context, editText);
				onClickListener.onClick(EditDialog.this, editText.getText().toString());
			}
		});
	}
	
	public void setNeutralButton(String text, final EditDialogListener onClickListener) {
		line2.setVisibility(View.VISIBLE);
		button3.setVisibility(View.VISIBLE);
		button3.setText(text);
		button3.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodUtils.closeInputDialog(context, editText);
				onClickListener.onClick(EditDialog.this, editText.getText().toString());
			}
		});
	}
	
	@Override
    public void onClick(View v) {
		editText.setCursorVisible(true);
    }
    
	@Override
	public void show() {
		// The field is made focusable and focused, and soft input is requested on the window,
		// before the dialog appears.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodUtils.showSoftInputFromWindow(this.getWindow());
		super.show();
	}
	
	public interface EditDialogListener{
		void onClick(DialogInterface dialog, String text);
	}
	
	private boolean checkData(){
		// Valid means a mobile number for PHONE, an ID card number for IDCARD, and non-empty text
		// for TEXT.
		if((editType==PHONE&&CheckMessage.isMobile(editText.getText().toString()))||(editType==IDCARD&&CheckMessage.isValidatedAllIdcard(editText.getText().toString()))||(editType==TEXT&&!StringUtil.isEmptyOrNull(editText.getText().toString()))){
			return true;
		}
		return false;
	}
}
