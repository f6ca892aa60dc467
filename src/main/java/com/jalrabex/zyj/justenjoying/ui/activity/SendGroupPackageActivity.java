/*
 * Turns the send screen into a group red packet sender. It shows the count row and switches the
 * conversation to GROUP, so the parent tags the message as a group packet and posts it to the
 * group. It also requires a count no larger than the points and sends through the group request
 * with that count.
 */
package com.jalrabex.zyj.justenjoying.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.jalrabex.zyj.justenjoying.R;
import com.jalrabex.zyj.justenjoying.common.Contants;
import com.jalrabex.zyj.justenjoying.data.TaskUser;

import io.rong.imlib.model.Conversation;

public class SendGroupPackageActivity extends SendPackageActivity{


    @Bind(R.id.editCount)
    EditText editCount;
    @Bind(R.id.layoutCount)
    LinearLayout layoutCount;

    public static void start(Context context,String targetId){
        Intent intent = new Intent(context,SendGroupPackageActivity.class);
        intent.putExtra("id",targetId);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        layoutCount.setVisibility(View.VISIBLE);
        // Set after super.initView. sendRedBag reads it to choose redbagType 1 and the group
        // conversation.
        conversationType = Conversation.ConversationType.GROUP;
    }


    @Override
    protected void sendRedBagHttp() {
        showLoading();
        // Arguments go in this order: user id, count, points, then the message text, or the
        // field's hint when the text is empty.
        TaskUser.sendGroupRedBeg(getThis(), Http_send_bag, "" + Contants.getUser(mContext).getId(), editCount.getText().toString(),editNum.getText().toString(),TextUtils.isEmpty(editContent.getText()) ? editContent.getHint().toString() : editContent.getText().toString());
    }

    @Override
    protected boolean isHeadOffBtnClick() {
        // true stops the click. Only a filled-in count no larger than the points clears it.
        boolean result = true;
        if (TextUtils.isEmpty(editCount.getText())){
            notice(R.string.notice_input_red_bag_count);
        }else {
            int money = Integer.valueOf(editNum.getText().toString());
            int count = Integer.valueOf(editCount.getText().toString());
            // Example: 10 points with a count of 12 is refused, while a count of 10 or less
            // passes.
            if (count > money){
                notice(R.string.notice_red_bag_count_over_money);
            }else {
                result = false;
            }
        }
        return result;
    }
}
