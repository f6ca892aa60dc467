/*
 * Drives the group settings screen, the contacts screen and both image pickers end to end under
 * Robolectric against the test server. The requests and screen steps go through helpers the class
 * inherits, such as post, register, signIn, launch, next, click, idleUntil, notice and
 * visibleTexts. Groups are made on the server with makeGroup before a settings screen is reached
 * from a launched group chat. Device contacts and media are faked by binding RoboCursor rows to
 * content URIs, and permit answers a permission request the screen must already have made. Results
 * between screens are handed over with receiveResult, because Robolectric starts no real activity
 * for a result.
 */
package com.jalrabex.zyj.justenjoying;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alderia.zyjlib.utils.MyHttpUtils;
import com.alderia.zyjlib.utils.MyJsonUtils;
import com.alderia.zyjlib.utils.http.OkCookieJar;
import com.jalrabex.zyj.intelligentBank.ui.selectImg.GetLocalImageUtil;
import com.jalrabex.zyj.intelligentBank.ui.selectImg.ImageAdapter;
import com.jalrabex.zyj.intelligentBank.ui.selectImg.ImageFolder;
import com.jalrabex.zyj.intelligentBank.ui.selectImg.ImageSelectorActivity;
import com.jalrabex.zyj.intelligentBank.ui.selectImg.SomeImageSelectorActivity;
import com.jalrabex.zyj.intelligentBank.ui.selectImg.crop.CropActivity;
import com.jalrabex.zyj.justenjoying.model.Group;
import com.jalrabex.zyj.justenjoying.model.User;
import com.jalrabex.zyj.justenjoying.ui.activity.ContactsActivity;
import com.jalrabex.zyj.justenjoying.ui.activity.ConversationActivity;
import com.jalrabex.zyj.justenjoying.ui.activity.EditContentActivity;
import com.jalrabex.zyj.justenjoying.ui.activity.GroupDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import io.rong.imkit.RongContext;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Group settings, the device contacts matched with friends, and the image picker with crop.
 */
public class GroupContactsImagesTest extends AppTestBase {

    /** A group made on the server by the admin (findGroup asks with the login cookie), joined by the others. */
    private static String makeGroup(String theme, User admin, User... members) {
        ((OkCookieJar) MyHttpUtils.getClient().cookieJar()).refreshLoginCookie(admin.getPhone());
        // The cookie is switched to the admin's login before findGroup is sent, so the request
        // runs as the admin. The raw reply body is used as the group id without any parsing.
        String id = post("friendApply/friendApply!findGroup", "themeId", theme);
        // Members are added one by one by consumer id. With no members the group holds only the
        // admin, which is what the single-user tests below need.
        for (User member : members) {
            post("friendApply/friendApply!addGroup", "groupId", id, "consumerId", "" + member.getId());
        }
        return id;
    }

    /**
     * Reads the saved group back from the server and maps the JSON reply onto Group, so tests
     * check what was stored rather than what a screen shows.
     */
    private static Group serverGroup(String id) {
        return MyJsonUtils.JsonO(post("friendApply/friendApply!getGroupInfo", "groupId", id), Group.class);
    }

    /** The group chat as RongIM opens it, then its settings screen from the title bar. */
    private static GroupDetailActivity openSettings(String groupId, ConversationActivity[] chat) {
        // Builds the conversation URI that RongIM resolves to ConversationActivity. The title is
        // passed through Uri.encode because it is not ASCII.
        Uri uri = Uri.parse("rong://" + RuntimeEnvironment.getApplication().getPackageName()
                + "/conversation/group?targetId=" + groupId + "&title=" + Uri.encode("群"));
        // chat is an out-parameter: slot 0 of the one-element array receives the launched chat, so
        // callers can later check its title or whether it finished.
        chat[0] = launch(ConversationActivity.class, new Intent(Intent.ACTION_VIEW, uri));
        click(chat[0], R.id.viewTitleRight);
        GroupDetailActivity detail = next(GroupDetailActivity.class);
        RecyclerView grid = (RecyclerView) detail.findViewById(R.id.recyclerView);
        // The member grid fills only after the server answers, so callers get a screen whose
        // members are already shown.
        idleUntil(() -> grid.getAdapter().getItemCount() > 0);
        return detail;
    }

    /** The intent the screen sent to start the given screen for a result. */
    private static Intent startedForResult(Activity screen, Class<?> type) {
        // Draining the queue consumes every start it passes over. A later call therefore only sees
        // starts made after this one.
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(screen).getNextStartedActivityForResult()) != null) {
            // Implicit intents have no component and are skipped. Only an exact class-name match
            // counts.
            if (started.intent.getComponent() != null && type.getName().equals(started.intent.getComponent().getClassName())) {
                return started.intent;
            }
        }
        // Reached when the queue runs dry without a match.
        throw new AssertionError("not started: " + type);
    }

    /** Hands the finished screen's result to the screen that started it for a result. */
    private static void returnResult(Activity caller, Activity callee) {
        // The callee must already have called finish.
        assertTrue(callee.isFinishing());
        // receiveResult finds the request code by matching the intent against the caller's
        // recorded starts. The callee therefore has to be launched with the very intent the caller
        // started.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** A real image file, PNG or JPEG by its name. */
    private static File image(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        // The format depends only on the extension: any name not ending in .png is written as
        // JPEG, so note.txt becomes real JPEG data under a text name. The pixels are all black;
        // only the size matters here.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), file.getName().endsWith(".png") ? "png" : "jpg", file);
        return file;
    }

    /** The device's images, newest first, on the external volume; the scanner (one per process) starts afresh. */
    private static void deviceImages(File... files) throws ReflectiveOperationException {
        // The scanner is cached in a static field. Setting it to null by reflection makes the next
        // getInstance build a fresh one that scans again, instead of reusing an earlier test's
        // images.
        Field scanner = GetLocalImageUtil.class.getDeclaredField("getLocalImageUtil");
        scanner.setAccessible(true);
        scanner.set(null, null);
        // Robolectric's own media store answers both volumes alike; these cursors stand in for it.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        // Each row has one column, the file path, which is all the picker reads here.
        Object[][] rows = new Object[files.length][];
        for (int i = 0; i < files.length; i++) {
            rows[i] = new Object[]{files[i].getPath()};
            // Each file is stamped one second older than the one before it, so the order the files
            // are passed in is the newest-first order the picker should show.
            files[i].setLastModified(1700000000000L - i * 1000L);
        }
        String[] columns = {MediaStore.Images.Media.DATA};
        answer(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, rows);
        // The internal volume answers an empty cursor, so every listed image comes from the
        // external rows above.
        answer(MediaStore.Images.Media.INTERNAL_CONTENT_URI, columns, new Object[0][]);
    }

    /** The rows the content resolver answers a query on the address with. */
    private static void answer(Uri uri, String[] columns, Object[][] rows) {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(columns));
        cursor.setResults(rows);
        // setCursor ties the cursor to this exact URI, so every query on it gets these rows
        // whatever projection or selection it asks for. A later call for the same URI replaces
        // them.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, cursor);
    }

    /** Ticks or unticks the image at the grid position. */
    private static void tick(RecyclerView grid, int position) {
        // Clicks the cell's checkbox, not the cell, which would open the image instead. The holder
        // must already be laid out, or findViewHolderForAdapterPosition returns null.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(com.alderia.zyjlib.R.id.checkbox).performClick();
        // Idling runs the adapter's toast and redraw before the next tick reads state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File deviceFile(String path) {
        // Files live under the app's external files directory, so they can really be written and
        // read back.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), path);
    }

    /** The device's address book as the contacts provider answers the phone query: names and numbers in turn. */
    private static void contacts(String... namesAndNumbers) {
        // Arguments are taken in pairs. With an odd count, the integer division drops the last
        // name.
        Object[][] rows = new Object[namesAndNumbers.length / 2][];
        for (int i = 0; i < rows.length; i++) {
            // Both photo columns stay null, so no row carries a picture.
            rows[i] = new Object[]{namesAndNumbers[2 * i], namesAndNumbers[2 * i + 1], null, null};
        }
        answer(Phone.CONTENT_URI, new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_URI, Phone.PHOTO_THUMBNAIL_URI}, rows);
    }

    /** The person allows or refuses the one permission the screen asked for. */
    private static void permit(Activity screen, String permission, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Fails unless the screen's last request was for exactly this one permission.
        assertEquals(Arrays.asList(permission), Arrays.asList(request.requestedPermissions));
        if (allow) {
            // The grant is recorded before the callback so any check the screen makes afterwards
            // also passes. A refusal leaves the permission ungranted.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The action button of the contact row showing the name. */
    private static TextView rowButton(Activity screen, String name) {
        // The index list wraps a ListView as its first child. Only rows currently laid out as
        // children are searched, so a row scrolled out of view is not found.
        ListView list = (ListView) ((ViewGroup) screen.findViewById(R.id.indexListView)).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView rowName = (TextView) list.getChildAt(i).findViewById(R.id.name);
            if (rowName != null && name.equals(rowName.getText().toString())) {
                // On this row, btnPickRedBag is the id of the action button whose label and
                // enabled state the tests check.
                return (TextView) list.getChildAt(i).findViewById(R.id.btnPickRedBag);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void groupSettingsShowMembersAndTheAdminRenames() {
        // b and c are only registered. The admin signs in below and owns the group.
        User b = register("13600000102", "123456"), c = register("13600000103", "123456");
        // A WeChat user without a picture: the image list comes one short, and the shortest list wins.
        User d = MyJsonUtils.JsonO(post("consumer/consumer!appWXLogin", "openId", "wx13600000104", "type", "1",
                "wxName", "老王", "imgUrl", "", "sex", "1"), User.class);
        User admin = signIn("13600000101");
        // The group has four people: the admin, b, c and the WeChat user d.
        String id = makeGroup("t101", admin, b, c, d);
        ConversationActivity[] chat = new ConversationActivity[1];
        GroupDetailActivity detail = openSettings(id, chat);
        assertEquals("主题群t101", text(detail, R.id.editName));
        // Three cells for four people, as the comment on d explains. The three phone numbers must
        // all be visible.
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertTrue(visibleTexts(detail).containsAll(Arrays.asList("13600000101", "13600000102", "13600000103")));

        // The name row opens the editor with the rename title.
        click(detail, R.id.layoutName);
        EditContentActivity edit = next(EditContentActivity.class);
        assertEquals("修改群名称", text(edit, R.id.textTitleMiddle));
        // Confirming with an empty field gives a notice and keeps the editor open.
        click(edit, R.id.viewTitleRight);
        assertEquals("请输入内容", notice());
        assertFalse(edit.isFinishing());
        ((TextView) edit.findViewById(R.id.editContent)).setText("周末爬山");
        click(edit, R.id.viewTitleRight);
        // The editor has finished with the new name. Handing its result back makes the detail
        // screen save it.
        returnResult(detail, edit);
        idleUntil(() -> "周末爬山".equals(text(detail, R.id.editName)));
        // The new name has reached the server, the IM group cache and the still-open chat's title
        // bar.
        assertEquals("周末爬山", serverGroup(id).getGroupName());
        assertEquals("周末爬山", RongContext.getInstance().getGroupInfoFromCache(id).getName());
        assertEquals("周末爬山", text(chat[0], R.id.textTitleMiddle));
    }

    @Test
    public void theAdminUploadsANewAvatar() throws Exception {
        User admin = signIn("13600000111");
        // A group with only the admin, who may change the avatar.
        String id = makeGroup("t111", admin);
        GroupDetailActivity detail = openSettings(id, new ConversationActivity[1]);
        click(detail, R.id.layoutAvatar);
        // The avatar row starts ImageSelectorActivity for a result. Its intent is kept so the
        // faked reply arrives on the same request code.
        Intent picker = startedForResult(detail, ImageSelectorActivity.class);
        // The picker hands back the path of the image it cropped and compressed.
        File picked = image(new File(BaseApplication.imageDirectory, "picked.png"), 40, 30);
        shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("content", picked.getPath()));
        // The upload's answer is shown, then the group is loaded again and goes to the IM cache.
        idleUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // The wait ends only when no progress dialog is showing and the success notice is
                // up, so the upload and the reload have both finished.
                if (dialog instanceof ProgressDialog && dialog.isShowing()) return false;
            }
            return "修改成功".equals(notice());
        });
        ImageView avatar = (ImageView) detail.findViewById(R.id.imgAvatar);
        idleUntil(() -> {
            // The image loader hands its results over in batches after a short delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // A width of 40 proves the displayed bitmap is the picked 40 by 30 image, not a
            // placeholder.
            return avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 40;
        });
        String img = serverGroup(id).getGroupImg();
        // The stored address starts with User.IMAGE_HOST, and the IM cache holds the same address
        // as the group's portrait.
        assertTrue(img.startsWith(User.IMAGE_HOST));
        assertEquals(img, RongContext.getInstance().getGroupInfoFromCache(id).getPortraitUri().toString());
    }

    @Test
    public void clearingTheChatLeavesTheConversationEmpty() {
        User admin = signIn("13600000121");
        String id = makeGroup("t121", admin);
        // A received message gives the chat something to clear.
        RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.GROUP, id, "" + admin.getId(), TextMessage.obtain("你好"));
        GroupDetailActivity detail = openSettings(id, new ConversationActivity[1]);
        click(detail, R.id.layoutClear);
        // The clear row acts at once, with no confirmation: a toast, and no messages left in the
        // local store.
        assertEquals("聊天记录已清空", ShadowToast.getTextOfLatestToast());
        assertTrue(RongIMClient.getInstance().getMessages(Conversation.ConversationType.GROUP, id).isEmpty());
    }

    @Test
    public void membersLeaveTheGroupButTheAdminMayNot() {
        // Both accounts are registered. The member signs in first and opens the settings screen.
        User admin = register("13600000131", "123456"), member = register("13600000132", "123456");
        String id = makeGroup("t131", admin, member);
        signIn("13600000132");
        // The message makes the group conversation exist locally, so its removal can be checked.
        RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.GROUP, id, "" + admin.getId(), TextMessage.obtain("欢迎"));
        ConversationActivity[] chat = new ConversationActivity[1];
        GroupDetailActivity detail = openSettings(id, chat);
        // On this screen, btnPickRedBag is the leave button.
        click(detail, R.id.btnPickRedBag);
        idleUntil(detail::isFinishing);
        // Leaving also finishes the chat the settings screen was opened from.
        assertTrue(chat[0].isFinishing());
        assertEquals(null, RongIMClient.getInstance().getConversation(Conversation.ConversationType.GROUP, id));
        // The server's member list now holds only the admin's id, so the reply is the bare id
        // string.
        assertEquals("" + admin.getId(), serverGroup(id).getConsumerIdList());

        signIn("13600000131");
        // The same array is reused. Slot 0 now holds the admin's chat.
        GroupDetailActivity adminDetail = openSettings(id, chat);
        click(adminDetail, R.id.btnPickRedBag);
        // The admin is refused with a toast and the screen stays open.
        assertEquals("群主不能退出群聊", ShadowToast.getTextOfLatestToast());
        assertFalse(adminDetail.isFinishing());
    }

    @Test
    public void contactsAreMatchedWithTheServerAndInvitedOrAdded() {
        User me = signIn("13600000140");
        register("13600000142", "123456");
        User carol = register("13600000143", "123456");
        // sendUser links me to Carol before the screen opens, so her row must show the
        // already-added state.
        post("friendApply/friendApply!sendUser", "id", "" + me.getId(), "youid", "" + carol.getId(), "conten", "");
        // Numbers come with spaces, dashes and a +86 prefix, so matching has to normalise them.
        // Dave's entry holds no digits at all.
        contacts("Alice", "136 0000 0142", "Bob", "+86 136-0000-0141", "Carol", "136-0000-0143", "Dave", "无");
        ContactsActivity screen = launch(ContactsActivity.class, null);
        permit(screen, Manifest.permission.READ_CONTACTS, true);
        // The wait ends only once Dave's row is shown, even though his number cannot match anyone.
        idleUntil(() -> visibleTexts(screen).contains("Dave"));
        // Alice's digits match a registered user who is not yet a friend, so her row offers
        // adding.
        assertEquals("添加", rowButton(screen, "Alice").getText().toString());
        // Bob's digits match no one, so he can only be invited. Dave is handled the same way.
        assertEquals("邀请", rowButton(screen, "Bob").getText().toString());
        assertEquals("已添加", rowButton(screen, "Carol").getText().toString());
        // Carol's button is disabled as well as relabelled, so she cannot be added twice.
        assertFalse(rowButton(screen, "Carol").isEnabled());
        assertEquals("邀请", rowButton(screen, "Dave").getText().toString());

        // Inviting Bob sends a text message through the server, which records it.
        rowButton(screen, "Bob").performClick();
        idleUntil(() -> "邀请短信已发送".equals(notice()));
        Map<String, String> invitation = server.getInvitations().get(server.getInvitations().size() - 1);
        // The invited number is Bob's entry with separators stripped: "+86 136-0000-0141" becomes
        // "8613600000141". The sender is my own phone.
        assertEquals("8613600000141", invitation.get("mobile"));
        assertEquals("13600000140", invitation.get("phone"));
        // Adding Alice sends a friend request.
        rowButton(screen, "Alice").performClick();
        idleUntil(() -> "添加好友成功".equals(notice()));

        ((SearchView) screen.findViewById(R.id.searchView)).setQuery("Car", false);
        // Idling lets the filter run. Only rows whose names contain the query stay visible.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = visibleTexts(screen);
        assertTrue(texts.contains("Carol"));
        assertFalse(texts.contains("Alice") || texts.contains("Bob") || texts.contains("Dave"));
    }

    @Test
    public void thePickerFiltersAFolderAndReturnsTheCroppedImage() throws Exception {
        // wide is 300 by 200, so the crop must change its shape.
        File wide = image(deviceFile("Pictures/WeiXin/wide.png"), 300, 200);
        File a = image(deviceFile("DCIM/Camera/a.png"), 40, 30), b = image(deviceFile("DCIM/Camera/b.jpg"), 40, 30);
        // A media store entry not named as a picture is neither listed nor a folder.
        File note = image(deviceFile("Download/note.txt"), 40, 30);
        // The files are passed newest first: wide, a, b, note.
        deviceImages(wide, a, b, note);
        ImageSelectorActivity picker = launch(ImageSelectorActivity.class, null);
        // The picker loads nothing until storage permission is granted.
        permit(picker, Manifest.permission.READ_EXTERNAL_STORAGE, true);
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.recView);
        // Four cells: the camera cell and three images, since note.txt is dropped.
        idleUntil(() -> grid.getAdapter().getItemCount() == 4);
        ImageAdapter images = (ImageAdapter) grid.getAdapter();
        assertEquals(ImageAdapter.TYPE_CAMERA, images.getItemViewType(0));
        // Cell 0 is the camera and holds an empty path. The images follow newest first.
        assertEquals(Arrays.asList("", wide.getPath(), a.getPath(), b.getPath()), Arrays.asList(images.getItem(0), images.getItem(1), images.getItem(2), images.getItem(3)));

        click(picker, R.id.textTitleMiddle);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView folders = (ListView) popup.getContentView();
        // Three entries. The loop skips the first, and the remaining two are the WeiXin and Camera
        // folders, since Download makes no folder.
        assertEquals(3, folders.getCount());
        for (int i = 1; i < folders.getCount(); i++) {
            if (wide.getParent().equals(((ImageFolder) folders.getItemAtPosition(i)).getDir())) {
                // Clicking the WeiXin entry filters the grid, closes the popup and puts the
                // folder's name in the title.
                folders.performItemClick(null, i, i);
            }
        }
        assertFalse(popup.isShowing());
        assertEquals("WeiXin", text(picker, R.id.textTitleMiddle));
        // Two cells remain: the camera and wide.png.
        idleUntil(() -> grid.getAdapter().getItemCount() == 2);
        // A directory that does not exist gives an empty list, not an error.
        assertTrue(GetLocalImageUtil.getInstance(picker).getDirImage(deviceFile("Gone").getPath()).isEmpty());

        // Clicking the image itself, not its checkbox, opens the crop screen with that path.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(com.alderia.zyjlib.R.id.image).performClick();
        CropActivity crop = next(CropActivity.class);
        assertEquals(wide.getPath(), crop.getIntent().getStringExtra("imagePath"));
        // The confirm button crops and finishes. Once the crop result is handed back, the picker
        // finishes with it as well.
        click(crop, R.id.textTitleRight);
        idleUntil(crop::isFinishing);
        returnResult(picker, crop);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        File result = new File(shadowOf(picker).getResultIntent().getStringExtra("content"));
        // The crop is saved in the app's image directory, and it is square although the source was
        // 300 by 200.
        assertEquals(BaseApplication.imageDirectory, result.getParentFile());
        BufferedImage image = ImageIO.read(result);
        assertEquals(image.getWidth(), image.getHeight());
    }

    @Test
    public void severalImagesArePickedUpToTheMaximum() throws Exception {
        // The variable names differ from the file names: a is c.png, b is d.png, c is e.png.
        File a = image(deviceFile("c.png"), 40, 30), b = image(deviceFile("d.png"), 40, 30), c = image(deviceFile("e.png"), 40, 30);
        deviceImages(a, b, c);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SomeImageSelectorActivity.class);
        // max_img caps the selection at two.
        SomeImageSelectorActivity picker = launch(SomeImageSelectorActivity.class, intent.putExtra("max_img", 2));
        permit(picker, Manifest.permission.READ_EXTERNAL_STORAGE, true);
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.recView);
        // Four cells: the camera cell and three images.
        idleUntil(() -> grid.getAdapter().getItemCount() == 4);
        tick(grid, 1);
        tick(grid, 2);
        tick(grid, 3);
        // The third tick would exceed the cap, so it is refused with a toast and a and b stay
        // ticked.
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        tick(grid, 1);
        // Unticking a and ticking c leaves b, ticked earlier, then c.
        tick(grid, 3);
        click(picker, R.id.textTitleRight);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Confirming returns the paths as a string list under content, in the order they were
        // ticked.
        assertEquals(Arrays.asList(b.getPath(), c.getPath()), shadowOf(picker).getResultIntent().getStringArrayListExtra("content"));
    }

    @Test
    public void deniedPermissionsLeaveContactsAndImagesUnread() {
        signIn("13600000150");
        contacts("Eve", "13600000151");
        ContactsActivity contacts = launch(ContactsActivity.class, null);
        // Refusing contacts does not close the screen.
        permit(contacts, Manifest.permission.READ_CONTACTS, false);
        assertEquals("读取文件的权限给拒绝，请在程序设置中授予读取权限", ShadowToast.getTextOfLatestToast());
        assertFalse(visibleTexts(contacts).contains("Eve"));
        // The refusal toast appears, no contact is listed and the screen stays open.
        assertFalse(contacts.isFinishing());

        ImageSelectorActivity picker = launch(ImageSelectorActivity.class, null);
        permit(picker, Manifest.permission.READ_EXTERNAL_STORAGE, false);
        // Refusing storage, by contrast, closes the picker at once.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void onlyTheAdminChangesNameAndAvatar() throws Exception {
        User admin = register("13600000161", "123456"), member = register("13600000162", "123456");
        String id = makeGroup("t161", admin, member);
        signIn("13600000162");
        // The member, not the admin, opens the settings screen.
        GroupDetailActivity detail = openSettings(id, new ConversationActivity[1]);
        click(detail, R.id.layoutName);
        Intent rename = startedForResult(detail, EditContentActivity.class);
        // The editor's result is faked directly; the admin check then refuses it.
        shadowOf(detail).receiveResult(rename, Activity.RESULT_OK, new Intent().putExtra("content", "我的群"));
        assertEquals("只有群主可以修改群资料", notice());
        // The server still has the original theme name.
        assertEquals("主题群t161", serverGroup(id).getGroupName());

        click(detail, R.id.layoutAvatar);
        Intent pick = startedForResult(detail, ImageSelectorActivity.class);
        // An empty path is refused with a toast before any admin check.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("content", ""));
        assertEquals("选择图片失败", ShadowToast.getTextOfLatestToast());
        File picked = image(new File(BaseApplication.imageDirectory, "mine.png"), 40, 30);
        // A real file gets past the path check and reaches the admin check, which refuses it. The
        // server's group image stays empty.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("content", picked.getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("只有群主可以修改群资料", notice());
        assertEquals("", serverGroup(id).getGroupImg());
    }
}
