/*
 * Plain data holder with no logic: the three strings are null until their setters are called, and
 * the getters return them as stored.
 */
package cn.welravia.wisdom.city.common.widget;

/**
 * One row of a choice list (CustomListDialog): code and value identify the choice, text is what
 * the row shows. getCheck, which the dialog asks to highlight the current choice, is always false:
 * no caller marks a row.
 */
public class WidgetItem {

	private String code;
	private String value;
	private String text;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Constant result; nothing in the class stores a checked state.
	 */
	public boolean getCheck() {
		return false;
	}
}
