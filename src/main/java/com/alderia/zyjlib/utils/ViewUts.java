/*
 * Puts text into a TextView or EditText without failing on a null view (nothing happens) or null
 * text (shown empty), and joins strings.
 */
package com.alderia.zyjlib.utils;

import android.widget.EditText;
import android.widget.TextView;

/**
 * 设置布局中view 的数据的工具类
 */
public class ViewUts {

	public static void setTvText(TextView tv, String text) {

		if (tv != null) {
			if (text == null) {
				tv.setText("");
			} else {
				tv.setText(text);
			}
		}
	}

	public static void setEdText(EditText ed, String text) {

		if (ed != null) {
			if (text == null) {
				ed.setText("");
			} else {
				ed.setText(text);
			}
		}
	}

	/**
	 * 不确定个数的字符串的追加
	 */
	public static String appendS(String... sS) {
		StringBuffer sb = new StringBuffer();

		for (String s : sS) {
			if (s != null) {
				sb.append(s);
			} else {
				// A null piece becomes one space, so ("a", null, "b") gives "a b".
				sb.append(" ");
			}
		}

		return new String(sb);
	}

}
