/*
 * Shows the detail screen for a group red packet the user sent. It reuses the parent screen's
 * layout, bound views and startup, but replaces the network chain and how the results are shown.
 * The parent's initView reads the extras and calls loadRedBag, which here requests the group
 * packet details under code 1. The handler parses the first returned packet and then requests the
 * user whose id the packet holds in getConsuemrId. When that user arrives, it builds a RedBagUser
 * and calls setViews and then setUserView. Both handler cases share mPackageMessage and
 * redBagUser, so the views can be filled only after both replies have arrived.
 */
package com.jalrabex.zyj.justenjoying.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alderia.zyjlib.utils.MyJsonUtils;
import com.jalrabex.zyj.justenjoying.R;
import com.jalrabex.zyj.justenjoying.data.TaskUser;
import com.jalrabex.zyj.justenjoying.model.RedBagUser;
import com.jalrabex.zyj.justenjoying.model.ResponseCommon;
import com.jalrabex.zyj.justenjoying.model.User;
import com.jalrabex.zyj.justenjoying.rong.PackageMessage;

public class OpenSentGroupPackageActivity extends OpenSentPackageActivity{

    /**
     * Request code for the user lookup. TaskUser gets it and the reply returns to the handler as
     * msg.what, so it must differ from the details request's code 1.
     */
    private final int HTTP_LOAD_USER_INFO = 2;

    /**
     * Puts the same "id" and "object" extras that the parent's initView reads, so the inherited
     * startup works unchanged for this class.
     */
    public static void start(Context context,String targetId,PackageMessage packageMessage){
        Intent intent = new Intent(context,OpenSentGroupPackageActivity.class);
        intent.putExtra("id",targetId);
        intent.putExtra("object",packageMessage);
        context.startActivity(intent);
    }

    @Override
    protected Handler initHandler() {
        return new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Hides the spinner on every reply. Case 1 shows it again before starting the user
                // lookup, so it stays up across both requests.
                hiddenLoading();
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:
                        if (msg.obj!=null){
                            ResponseCommon rc = (ResponseCommon) msg.obj;
                            if ("200".equals(rc.getCode())){
                                // Replaces the packet from the intent with the first element of
                                // the server's list. That element then supplies the consumer id,
                                // the totals and the claim list used below.
                                mPackageMessage = MyJsonUtils.JsonA(rc.getResult(), PackageMessage.class).get(0);
                                showLoading();
                                TaskUser.getUser(getThis(),HTTP_LOAD_USER_INFO,mPackageMessage.getConsuemrId());
                            }
                        }
                        break;
                    case HTTP_LOAD_USER_INFO:
                        // The instanceof test skips null and any other reply type, so a failed
                        // lookup leaves the screen unfilled and shows no notice.
                        if (msg.obj instanceof User){
                            User targetUser = (User) msg.obj;
                            redBagUser = new RedBagUser();
                            redBagUser.setIsConsuemrId(targetUser.getId());
                            redBagUser.setIsConsuemrName(targetUser.getNickname());
                            redBagUser.setIsConsuemrImg(targetUser.getProtrait());
                            // The record mixes the looked-up user's id, nickname and portrait with
                            // the packet's update date and claimed amount.
                            redBagUser.setIsCreatetime(mPackageMessage.getUpdatDate());
                            redBagUser.setIsCheckMoney(mPackageMessage.getIsMoney());
                            setViews();
                            setUserView();
                        }
                        break;
                }
            }
        };
    }

    @Override
    protected void loadRedBag() {
        showLoading();
        TaskUser.loadGroupRedBagInfo(getThis(), 1, mPackageMessage.getId());
    }

    @Override
    protected void setViews() {
        textWho.setText(String.format("%s 的红包",redBagUser.getIsConsuemrName()));
        textContent.setText(mPackageMessage.getName());
        // A claim list that is present but empty still takes this branch and shows a count of 0.
        if (mPackageMessage.getRedBagConsumerJsons() != null){
            textNotReceive.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            textState.setVisibility(View.VISIBLE);
            // Example: a 100-point packet split into 5, with 3 claims totalling 40, shows total
            // 100, claimed 40 and count 3/5.
            textState.setText(String.format("共有%d积分，已领取金额%d,个数%d/%d",mPackageMessage.getMoney(),mPackageMessage.getIsMoney(),mPackageMessage.getRedBagConsumerJsons().size(),mPackageMessage.getNums()));
        }else {
            textNotReceive.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            textState.setVisibility(View.GONE);
            // With no claim list, the not-received text keeps its layout default until the expiry
            // time. At or after getExpiredDate it switches to the expired string.
            long curTime = System.currentTimeMillis();
            if (curTime >= mPackageMessage.getExpiredDate().getTime()){
                textNotReceive.setText(R.string.has_out_data);//已过期
            }
        }
    }

    @Override
    protected void setUserView() {
        // The parent adds only the single redBagUser; this appends every claim record from the
        // packet to the list adapter.
        adapter.append(mPackageMessage.getRedBagConsumerJsons());
    }
}
