/*
 * A small non-focusable popup that shows a count, sized to its content with no background
 * drawable.
 */
package com.jalrabex.zyj.justenjoying.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrabex.zyj.justenjoying.R;

public class RedPointPopWindow extends PopupWindow{
    TextView textView;

    public RedPointPopWindow(Context context){
        super(context);
        View view = View.inflate(context, R.layout.layout_pop_red_point, null);
        setContentView(view);
        textView= (TextView) view.findViewById(R.id.textNum);
        setBackgroundDrawable(null);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
    }

    public void setTextNum(int num) {
        // Concatenating with "" turns the int into text, e.g. 7 becomes "7"; setText(int) would
        // treat it as a string resource id.
        textView.setText(num + "");
    }
}
