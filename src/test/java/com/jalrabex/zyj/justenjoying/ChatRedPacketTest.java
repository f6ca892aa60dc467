/*
 * Drives chats and red packets through their screens as the signed-in user. The other side's
 * messages are injected with receiveMessage, or sent by a user who signed in earlier in the same
 * test. Accounts, groups and packets are made by posting forms to the backend directly. Each test
 * then opens a chat through the IM kit, and nextChat catches the kit's rong intent and launches
 * ConversationActivity with it. Screens are reached by tapping texts found in the view tree, and
 * every check waits on the main looper; to switch users mid-test, closeScreens runs before signIn.
 */
package com.jalrabex.zyj.justenjoying;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alderia.zyjlib.utils.MyJsonUtils;
import com.jalrabex.zyj.justenjoying.model.ResponseCommon;
import com.jalrabex.zyj.justenjoying.model.User;
import com.jalrabex.zyj.justenjoying.rong.PackageMessage;
import com.jalrabex.zyj.justenjoying.ui.activity.ConversationActivity;
import com.jalrabex.zyj.justenjoying.ui.activity.GroupDetailActivity;
import com.jalrabex.zyj.justenjoying.ui.activity.OpenGroupPackageActivity;
import com.jalrabex.zyj.justenjoying.ui.activity.OpenPackageActivity;
import com.jalrabex.zyj.justenjoying.ui.activity.OpenSentGroupPackageActivity;
import com.jalrabex.zyj.justenjoying.ui.activity.OpenSentPackageActivity;
import com.jalrabex.zyj.justenjoying.ui.activity.SendGroupPackageActivity;
import com.jalrabex.zyj.justenjoying.ui.activity.SendPackageActivity;
import com.jalrabex.zyj.justenjoying.ui.activity.WebSubActivity;
import com.jalrabex.zyj.justenjoying.ui.view.PickRedBagDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;

import io.rong.app.ui.activity.SOSOLocationActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chats and red packets, run from their screens against the IM and backend stand-ins. The other
 * side of a chat is a second registered user whose messages arrive through receiveMessage, or who
 * signs in within the same test.
 */
public class ChatRedPacketTest extends AppTestBase {
    private static final Conversation.ConversationType PRIVATE = Conversation.ConversationType.PRIVATE;
    private static final Conversation.ConversationType GROUP = Conversation.ConversationType.GROUP;

    @Test
    public void chatTabListsConversationsWithFetchedNamesAndOpensOne() {
        User other = register("13700000011", "123456");
        signIn("13700000012");
        // The reply body is the group id itself and is used as such.
        String groupId = post("friendApply/friendApply!findGroup", "themeId", "chat-list");
        // Messages are injected with the conversation's id first and the sender's id second; in a
        // private chat both are the other user's id.
        RongIMClient.getInstance().receiveMessage(PRIVATE, "" + other.getId(), "" + other.getId(), TextMessage.obtain("你好"));
        RongIMClient.getInstance().receiveMessage(GROUP, groupId, "" + other.getId(), TextMessage.obtain("大家好"));

        MainActivity main = launch(MainActivity.class, null);
        // Tapping the session tab shows the conversation list.
        main.findViewById(R.id.mainSession).performClick();
        // Names come from the server into the IM cache, the user's and the group's.
        View list = waitFor(main, "13700000011");
        waitFor(main, "主题群chat-list");
        // The name is plain text inside a list row, so clickUp climbs to the row that takes the
        // click.
        clickUp(list);
        // The conversation type in the address is read the same whatever the device's language.
        Locale locale = Locale.getDefault();
        // In Turkish the letter i has different upper and lower cases than in English, so a case
        // change that depended on the locale would misread the type name.
        Locale.setDefault(new Locale("tr", "TR"));
        ConversationActivity chat;
        try {
            chat = nextChat();
        } finally {
            // Restored in finally, so later tests run under the default locale even if the chat
            // never opens.
            Locale.setDefault(locale);
        }
        assertEquals("13700000011", ((TextView) chat.findViewById(R.id.textTitleMiddle)).getText().toString());
        // A private chat hides the right-hand title item; the group chat below shows its settings
        // label there.
        assertFalse(chat.findViewById(R.id.textTitleRight).isShown());
        waitFor(chat, "你好");
    }

    @Test
    public void groupChatOpensTheSendersCardAndTheSettings() {
        User boss = signIn("13700000021");
        // The group is found while the first user is signed in; the second user then signs in and
        // is added through addGroup, so the chat opens as a member.
        String joined = post("friendApply/friendApply!findGroup", "themeId", "chat-card");
        User me = signIn("13700000022");
        post("friendApply/friendApply!addGroup", "groupId", joined, "consumerId", "" + me.getId());
        RongIMClient.getInstance().receiveMessage(GROUP, joined, "" + boss.getId(), TextMessage.obtain("欢迎"));

        // The kit fires the conversation intent, which nextChat catches and launches.
        RongIM.getInstance().startGroupChat(RuntimeEnvironment.getApplication(), joined, "我的群");
        ConversationActivity chat = nextChat();
        assertEquals("我的群", ((TextView) chat.findViewById(R.id.textTitleMiddle)).getText().toString());
        assertEquals("设置", ((TextView) chat.findViewById(R.id.textTitleRight)).getText().toString());
        // A tap on the sender's avatar opens the sender's card page.
        clickUp(waitFor(chat, "13700000021"));
        // The card page's url ends with the sender's id.
        assertTrue(next(WebSubActivity.class).getIntent().getStringExtra("url").endsWith("data-card.jsp?id=" + boss.getId()));
        // The title's right-hand view opens the group details, which carry the group id and load
        // the group's name.
        chat.findViewById(R.id.viewTitleRight).performClick();
        GroupDetailActivity detail = next(GroupDetailActivity.class);
        assertEquals(joined, detail.getIntent().getStringExtra("id"));
        waitFor(detail, "主题群chat-card");
    }

    @Test
    public void imSetUpGivesNamesAndTheLocationExtensionSends() {
        User other = register("13700000031", "123456");
        signIn("13700000032");
        RongIMClient.getInstance().receiveMessage(PRIVATE, "" + other.getId(), "" + other.getId(), TextMessage.obtain("在吗"));
        RongIM.getInstance().startPrivateChat(RuntimeEnvironment.getApplication(), "" + other.getId(), "对方");
        ConversationActivity chat = nextChat();
        // Someone else's name comes from the server; the user's own is there at once, built locally.
        waitFor(chat, "13700000031");
        ((TextView) find(chat.getWindow().getDecorView(), "", "输入消息")).setText("在");
        clickUp(find(chat.getWindow().getDecorView(), "发送", null));
        // Checked without waiting: the user's own name must already be on screen after the send's
        // looper run.
        assertTrue(visibleTexts(chat).contains("13700000032"));

        // The plus button opens the extension panel, whose location item starts
        // SOSOLocationActivity.
        clickUp(find(chat.getWindow().getDecorView(), "+", null));
        clickUp(find(chat.getWindow().getDecorView(), "位置", null));
        SOSOLocationActivity location = next(SOSOLocationActivity.class);
        ((TextView) find(location.getWindow().getDecorView(), "", "地点名称")).setText("人民广场");
        clickUp(find(location.getWindow().getDecorView(), "发送位置", null));
        // The sent location appears in the chat with the typed place name.
        waitFor(chat, "[位置] 人民广场");
    }

    @Test
    public void sendingAPrivatePacketChecksAmountAndPayPasswordThenPostsIt() {
        User other = register("13700000041", "123456");
        signIn("13700000042");
        RongIM.getInstance().startPrivateChat(RuntimeEnvironment.getApplication(), "" + other.getId(), "对方");
        ConversationActivity chat = nextChat();
        SendPackageActivity send = openSend(chat, SendPackageActivity.class);
        send.findViewById(R.id.btnPickRedBag).performClick();
        // With no amount entered, the tap raises a dialog instead of a pay-password prompt; the
        // zero amount below raises a different one.
        dialogWith("请输入积分");
        ((TextView) send.findViewById(R.id.editNum)).setText("0");
        send.findViewById(R.id.btnPickRedBag).performClick();
        dialogWith("积分必须大于0");

        ((TextView) send.findViewById(R.id.editNum)).setText("6");
        ((TextView) send.findViewById(R.id.editContent)).setText("红包来了");
        // No pay password is set yet, so the prompt asks for one. An empty one fails, and the next
        // one is set and confirmed by a toast; after that the same button asks for the password
        // instead.
        payPassword(send, "请设置支付密码", "");
        dialogWith("设置失败");
        payPassword(send, "请设置支付密码", "123456");
        idleUntil(() -> "设置支付密码成功!".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password raises an error dialog and the screen stays open; the right one
        // finishes it.
        payPassword(send, "请输入支付密码", "000000");
        dialogWith("支付密码错误");
        payPassword(send, "请输入支付密码", "123456");
        idleUntil(send::isFinishing);
        assertTrue(server.overTls("/consumer/consumer!setPayOne") && server.overTls("/order/order!ifPayPasswrod"));
        assertFalse(new String(new PackageMessage().encode()).contains("outData")); // no expiry date yet: still encodes
        // Posted to the chat and drawn as a packet; the sender's tap shows it not yet received.
        clickUp(waitFor(chat, "红包来了"));
        OpenSentPackageActivity sent = next(OpenSentPackageActivity.class);
        waitFor(sent, "发送给13700000041的红包，共6积分");
        assertTrue(visibleTexts(sent).contains("红包还未被领取"));
    }

    @Test
    public void privatePacketOpensOnceForTheReceiverAndShowsTheSenderWhoTookIt() {
        User me = register("13700000052", "123456");
        User other = signIn("13700000051");
        // The sender, signed in first, sends the packet made by sendBag to the receiver's id
        // through the kit; the receiver then signs in and finds it in the chat.
        RongIM.getInstance().sendMessage(PRIVATE, "" + me.getId(), packet(post("consumer/consumer!sendBag", "consumerId", "" + other.getId(), "name", "给你的", "money", "8")), null, null, null, null);
        signIn("13700000052");
        RongIM.getInstance().startPrivateChat(RuntimeEnvironment.getApplication(), "" + other.getId(), "对方");
        ConversationActivity chat = nextChat();
        clickUp(waitFor(chat, "给你的"));
        // The pick dialog names the sender and holds the open button.
        Dialog pick = dialogWith("给你发了一个红包");
        assertTrue(visibleTexts(pick).contains("13700000051"));
        find(pick.getWindow().getDecorView(), "开", null).performClick();
        OpenPackageActivity open = next(OpenPackageActivity.class);
        assertTrue(visibleTexts(open).containsAll(Arrays.asList("13700000051", "给你的", "8", "已存入积分")));
        // Taken already: the result opens without the dialog.
        clickUp(find(chat.getWindow().getDecorView(), "给你的", null));
        assertEquals("8", ((TextView) next(OpenPackageActivity.class).findViewById(R.id.textNum)).getText().toString());
        // Every dialog shown during the test is checked, so none of the pick dialogs may still be
        // open.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof PickRedBagDialog && d.isShowing());

        // The sender sees who took it.
        closeScreens();
        signIn("13700000051");
        RongIM.getInstance().startPrivateChat(RuntimeEnvironment.getApplication(), "" + me.getId(), "我");
        ConversationActivity senderChat = nextChat();
        clickUp(waitFor(senderChat, "给你的"));
        OpenSentPackageActivity sent = next(OpenSentPackageActivity.class);
        waitFor(sent, "8积分");
        assertTrue(visibleTexts(sent).containsAll(Arrays.asList("发送给13700000052的红包，共8积分", "13700000052")));
        assertFalse(visibleTexts(sent).contains("红包还未被领取"));
    }

    @Test
    public void expiredPacketCannotBeOpenedAndShowsExpiredToItsSender() {
        User other = register("13700000061", "123456");
        User me = signIn("13700000062");
        // deliver posts sendBag and injects the packet into this user's private chat as sent by
        // the other user.
        deliver(PRIVATE, "" + other.getId(), other, "consumer/consumer!sendBag", "consumerId", "" + other.getId(), "name", "过期的", "money", "3");
        // Expiring after delivery leaves the packet in the chat, and the tap below finds it
        // expired.
        server.expireAllPackets();
        RongIM.getInstance().startPrivateChat(RuntimeEnvironment.getApplication(), "" + other.getId(), "对方");
        ConversationActivity chat = nextChat();
        clickUp(waitFor(chat, "过期的"));
        Dialog pick = dialogWith("已过期");
        // The dialog's expired label is on a disabled view, so the packet cannot be opened from
        // it.
        assertFalse(find(pick.getWindow().getDecorView(), "已过期", null).isEnabled());

        closeScreens();
        signIn("13700000061");
        // This time the signed-in user is the sender, and the packet goes unclaimed before it
        // expires.
        RongIM.getInstance().sendMessage(PRIVATE, "" + me.getId(), packet(post("consumer/consumer!sendBag", "consumerId", "" + other.getId(), "name", "没人领", "money", "2")), null, null, null, null);
        server.expireAllPackets();
        RongIM.getInstance().startPrivateChat(RuntimeEnvironment.getApplication(), "" + me.getId(), "我");
        ConversationActivity senderChat = nextChat();
        clickUp(waitFor(senderChat, "没人领"));
        waitFor(next(OpenSentPackageActivity.class), "已过期");
    }

    @Test
    public void groupPacketNeedsACountWithinTheAmountAndIsSharedAmongMembers() {
        User boss = signIn("13700000071");
        // The pay password is set directly, so sending goes straight to the password prompt.
        post("consumer/consumer!setPayOne", "id", "" + boss.getId(), "newPassword", "654321");
        String groupId = post("friendApply/friendApply!findGroup", "themeId", "chat-group-packet");
        User member = register("13700000072", "123456");
        post("friendApply/friendApply!addGroup", "groupId", groupId, "consumerId", "" + member.getId());
        RongIM.getInstance().startGroupChat(RuntimeEnvironment.getApplication(), groupId, "群");
        ConversationActivity chat = nextChat();
        SendGroupPackageActivity send = openSend(chat, SendGroupPackageActivity.class);
        ((TextView) send.findViewById(R.id.editNum)).setText("5");
        send.findViewById(R.id.btnPickRedBag).performClick();
        // An amount without a count is refused first.
        dialogWith("请输入红包个数");
        ((TextView) send.findViewById(R.id.editCount)).setText("6");
        send.findViewById(R.id.btnPickRedBag).performClick();
        // A count above the amount is refused; two shares of five pass.
        dialogWith("红包个数不能大于积分");
        ((TextView) send.findViewById(R.id.editCount)).setText("2");
        ((TextView) send.findViewById(R.id.editContent)).setText("大家抢");
        payPassword(send, "请输入支付密码", "654321");
        idleUntil(send::isFinishing);
        waitFor(chat, "大家抢");
        // The first message in the group's list is taken as the packet just sent; the member
        // receives it again below.
        PackageMessage sent = (PackageMessage) RongIMClient.getInstance().getMessages(GROUP, groupId).get(0).getContent();

        // A member takes a share: the dialog, then the list of shares taken.
        closeScreens();
        signIn("13700000072");
        // The member receives the same packet object as if it came from the first user.
        RongIMClient.getInstance().receiveMessage(GROUP, groupId, "" + boss.getId(), sent);
        RongIM.getInstance().startGroupChat(RuntimeEnvironment.getApplication(), groupId, "群");
        ConversationActivity memberChat = nextChat();
        clickUp(waitFor(memberChat, "大家抢"));
        Dialog pick = dialogWith("发了一个红包");
        find(pick.getWindow().getDecorView(), "开", null).performClick();
        OpenSentGroupPackageActivity shares = next(OpenSentGroupPackageActivity.class);
        // The summary gives the total, the amount taken, and the taken and total counts; the share
        // amount comes from the server.
        waitFor(shares, "共有5积分，已领取金额3,个数1/2");
        assertTrue(visibleTexts(shares).containsAll(Arrays.asList("13700000071 的红包", "13700000072", "3积分")));
        // Taken already: the shares open directly.
        clickUp(find(memberChat.getWindow().getDecorView(), "大家抢", null));
        waitFor(next(OpenSentGroupPackageActivity.class), "共有5积分，已领取金额3,个数1/2");

        // One receiver's share.
        PackageMessage taken = packet(post("consumer/consumer!getRroupRedBag", "redBagId", sent.getId()));
        OpenGroupPackageActivity.start(shares, groupId, taken, taken.getRedBagConsumerJsons().get(0));
        OpenGroupPackageActivity one = next(OpenGroupPackageActivity.class);
        assertTrue(visibleTexts(one).containsAll(Arrays.asList("13700000072", "大家抢", "3")));
    }

    @Test
    public void groupPacketTakenUpByOthersRefusesTheLateOneAndShowsTheShares() {
        User boss = register("13700000081", "123456");
        User quick = register("13700000082", "123456");
        signIn("13700000083");
        String groupId = post("friendApply/friendApply!findGroup", "themeId", "chat-taken");
        // A single share worth two, so one taker empties the packet.
        deliver(GROUP, groupId, boss, "consumer/consumer!groupRedBeg", "consumerId", "" + boss.getId(), "nums", "1", "money", "2", "name", "手慢无");
        RongIM.getInstance().startGroupChat(RuntimeEnvironment.getApplication(), groupId, "群");
        ConversationActivity chat = nextChat();
        View bubble = waitFor(chat, "手慢无");
        clickUp(bubble);
        Dialog pick = dialogWith("发了一个红包");
        PackageMessage p = (PackageMessage) RongIMClient.getInstance().getMessages(GROUP, groupId).get(0).getContent();
        // Another member takes the only share while the dialog is open, so the open button below
        // loses the race.
        post("consumer/consumer!receiveGroupRedBag", "redBagId", p.getId(), "consumerId", "" + quick.getId());
        find(pick.getWindow().getDecorView(), "开", null).performClick();
        // The app reports the packet as taken up instead of opening it.
        dialogWith("红包已被领完");
        // All shares gone to others: the shares open without the dialog.
        clickUp(bubble);
        OpenSentGroupPackageActivity shares = next(OpenSentGroupPackageActivity.class);
        waitFor(shares, "共有2积分，已领取金额2,个数1/1");
        assertTrue(visibleTexts(shares).containsAll(Arrays.asList("13700000081 的红包", "13700000082")));
    }

    /* ------------------------------------------------------------------ */

    /** The conversation screen the IM kit opened last, launched with the kit's URI. */
    private static ConversationActivity nextChat() {
        // Only intents whose data uses the rong scheme match, and ConversationActivity is launched
        // with that intent so it reads the conversation from its URI.
        return launch(ConversationActivity.class, started(intent -> intent.getData() != null && "rong".equals(intent.getData().getScheme())));
    }

    /** Creates a packet on the server as the sender and delivers it to the signed-in user. */
    private static void deliver(Conversation.ConversationType type, String targetId, User sender, String path, String... form) {
        // The form is posted as whoever is signed in; the packet then arrives as sent by sender,
        // in the conversation given by type and targetId.
        RongIMClient.getInstance().receiveMessage(type, targetId, "" + sender.getId(), packet(post(path, form)));
    }

    /**
     * Expects a reply whose result is a JSON array of packets and takes the first; an empty array
     * throws.
     */
    private static PackageMessage packet(String reply) {
        ResponseCommon rc = MyJsonUtils.JsonO(reply, ResponseCommon.class);
        PackageMessage p = MyJsonUtils.JsonA(rc.getResult(), PackageMessage.class).get(0);
        // Copies the id into redBagId, so both fields hold the server's packet id.
        p.setRedBagId(p.getId());
        return p;
    }

    /**
     * Serves both send screens, since the bound shows that SendGroupPackageActivity extends
     * SendPackageActivity.
     */
    private static <T extends SendPackageActivity> T openSend(ConversationActivity chat, Class<T> type) {
        // The plus button and then the red packet item, both on the chat's extension panel.
        clickUp(find(chat.getWindow().getDecorView(), "+", null));
        clickUp(find(chat.getWindow().getDecorView(), "红包", null));
        return next(type);
    }

    /** Taps send, waits for the pay password dialog with the message and submits the password. */
    private static void payPassword(SendPackageActivity send, String message, String password) {
        // Which prompt appears depends on whether a pay password is set, so the caller names the
        // one it expects.
        send.findViewById(R.id.btnPickRedBag).performClick();
        Dialog dialog = dialogWith(message);
        ((TextView) dialog.findViewById(R.id.edit)).setText(password);
        find(dialog.getWindow().getDecorView(), "提交", null).performClick();
        // Runs the work the submit posted; replies that arrive later are waited for by the caller.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls until a showing dialog has a visible text equal to the given one. The first such
     * dialog in shown order wins, so an older matching dialog left open would be returned.
     */
    private static Dialog dialogWith(final String text) {
        final Dialog[] found = new Dialog[1];
        idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && visibleTexts(d).contains(text)) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Waits until the text is visible, then returns the first shown text view whose text equals
     * it, whatever its hint.
     */
    private static View waitFor(final Activity activity, final String text) {
        idleUntil(() -> visibleTexts(activity).contains(text));
        return find(activity.getWindow().getDecorView(), text, null);
    }

    /** The shown text view with the text (and the hint, when given). */
    private static View find(View root, String text, String hint) {
        // Searches depth-first, so the first match in layout order wins; when a hint is given, the
        // view's hint must equal it as well.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())
                && (hint == null || hint.equals(String.valueOf(((TextView) root).getHint())))) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text, hint);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Clicks the view, or its nearest parent that takes clicks, like a finger would. */
    private static void clickUp(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
