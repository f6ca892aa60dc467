// Stand-in for the IM SDK (io.rong.imlib): the client and, in memory, the server it talks to (no network).
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every user's conversations for the life of the process. Content is stored as its encoded
 * bytes under its {@link MessageTag} value and decoded through the registered type's byte[]
 * constructor when read. A private message is handed on to its target user as well; anything else
 * from the other side comes in through {@link #receiveMessage}.
 */
public class RongIMClient {
    private static RongIMClient sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();
    /** Each user's conversations, the most recently active first. */
    private final Map<String, List<ConversationRecord>> stores = new HashMap<>();
    private OnReceiveMessageListener receiveMessageListener;
    private String currentUserId;
    private int nextMessageId = 1;

    /**
     * Starts a fresh client: an empty server, no registered types, nobody connected.
     */
    public static void init(Context context) {
        sInstance = new RongIMClient();
    }

    public static RongIMClient getInstance() {
        if (sInstance == null) {
            sInstance = new RongIMClient();
        }
        return sInstance;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        getInstance().messageTypes.put(type.getAnnotation(MessageTag.class).value(), type);
    }

    /**
     * Told of every message that reaches the connected user, on the main thread.
     */
    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        getInstance().receiveMessageListener = listener;
    }

    /**
     * Accepts the tokens the app's backend issues, "rctoken:&lt;userId&gt;:&lt;anything&gt;", and
     * answers later on the main looper: onSuccess(userId), or onTokenIncorrect() for any other token.
     */
    public static void connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = getInstance();
        client.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only the token's form is checked, and no network is used. The real client checks
                // the token with the server and can also report a failure through onError, which
                // this stub never calls.
                String[] parts = token == null ? new String[0] : token.split(":", 3);
                if (parts.length == 3 && "rctoken".equals(parts[0]) && parts[1].length() > 0) {
                    client.currentUserId = parts[1];
                    callback.onSuccess(parts[1]);
                } else {
                    callback.onTokenIncorrect();
                }
            }
        });
    }

    /**
     * The connected user's id, null when nobody is connected.
     */
    public String getCurrentUserId() {
        return currentUserId;
    }

    public void logout() {
        currentUserId = null;
    }

    /**
     * Stores the message in the connected user's conversation (direction SEND) and, for a private
     * conversation, in the target user's conversation with the sender (direction RECEIVE, unread).
     */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent, String pushData, SendMessageCallback callback, ResultCallback<Message> resultCallback) {
        if (currentUserId == null) {
            if (callback != null) {
                callback.onError(0, ErrorCode.NOT_CONNECTED);
            }
            return;
        }
        // pushContent and pushData are ignored here; in the real SDK they carry the text and data
        // of the push notification.
        String objectName = content.getClass().getAnnotation(MessageTag.class).value();
        byte[] data = content.encode();
        MessageRecord sent = store(currentUserId, type, targetId, currentUserId, Message.MessageDirection.SEND, objectName, data);
        if (type == Conversation.ConversationType.PRIVATE) {
            deliver(targetId, type, currentUserId, currentUserId, objectName, data);
        }
        // Both callbacks run synchronously, before sendMessage returns. Delivery to a private
        // target also happens in this process. The real SDK sends over the network and answers
        // asynchronously.
        if (callback != null) {
            callback.onSuccess(sent.id);
        }
        if (resultCallback != null) {
            resultCallback.onSuccess(toMessage(type, targetId, sent));
        }
    }

    /**
     * Delivers a message from the other side to the connected user: stored in the conversation
     * (type, targetId) with direction RECEIVE and counted as unread. targetId is the sender for a
     * private conversation, the group id for a group. Runs on the main thread (posted there when
     * called from another thread).
     */
    public void receiveMessage(final Conversation.ConversationType type, final String targetId, final String senderUserId, MessageContent content) {
        if (currentUserId == null) {
            throw new IllegalStateException("not connected");
        }
        final String recipient = currentUserId;
        final String objectName = content.getClass().getAnnotation(MessageTag.class).value();
        final byte[] data = content.encode();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                deliver(recipient, type, targetId, senderUserId, objectName, data);
            }
        };
        if (Looper.myLooper() == mainHandler.getLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /**
     * The connected user's conversations, the most recently active first.
     */
    public List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>();
        for (ConversationRecord record : conversations(currentUserId)) {
            list.add(toConversation(record));
        }
        return list;
    }

    /**
     * Null when the connected user has no such conversation.
     */
    public Conversation getConversation(Conversation.ConversationType type, String targetId) {
        ConversationRecord record = find(currentUserId, type, targetId, false);
        return record == null ? null : toConversation(record);
    }

    /**
     * The conversation's messages, oldest first, with their content decoded.
     */
    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = new ArrayList<>();
        ConversationRecord record = find(currentUserId, type, targetId, false);
        if (record != null) {
            for (MessageRecord m : record.messages) {
                list.add(toMessage(type, targetId, m));
            }
        }
        return list;
    }

    /**
     * Unread messages of the connected user over the conversations of the given types.
     */
    public int getUnreadCount(Conversation.ConversationType... types) {
        int count = 0;
        List<Conversation.ConversationType> typeList = Arrays.asList(types);
        for (ConversationRecord record : conversations(currentUserId)) {
            if (typeList.contains(record.type)) {
                count += record.unread;
            }
        }
        return count;
    }

    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        ConversationRecord record = find(currentUserId, type, targetId, false);
        if (record != null) {
            record.unread = 0;
        }
        return true;
    }

    /**
     * Deletes the conversation's messages; the conversation stays in the list.
     */
    public boolean clearMessages(Conversation.ConversationType type, String targetId) {
        ConversationRecord record = find(currentUserId, type, targetId, false);
        if (record != null) {
            record.messages.clear();
            record.unread = 0;
        }
        return true;
    }

    /**
     * Drops the conversation and its messages from the connected user's list.
     */
    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        ConversationRecord record = find(currentUserId, type, targetId, false);
        return record != null && conversations(currentUserId).remove(record);
    }

    private void deliver(String recipient, Conversation.ConversationType type, String targetId, String senderUserId, String objectName, byte[] data) {
        MessageRecord received = store(recipient, type, targetId, senderUserId, Message.MessageDirection.RECEIVE, objectName, data);
        // Every message is stored and counted as unread, whatever the flag of its MessageTag. The
        // real SDK stores and counts a message according to that flag.
        find(recipient, type, targetId, false).unread++;
        if (recipient.equals(currentUserId) && receiveMessageListener != null) {
            // left is always 0 here, because messages arrive one at a time rather than in batches.
            receiveMessageListener.onReceived(toMessage(type, targetId, received), 0);
        }
    }

    private MessageRecord store(String userId, Conversation.ConversationType type, String targetId, String senderUserId, Message.MessageDirection direction, String objectName, byte[] data) {
        ConversationRecord record = find(userId, type, targetId, true);
        List<ConversationRecord> list = conversations(userId);
        list.remove(record);
        list.add(0, record);
        MessageRecord m = new MessageRecord();
        m.id = nextMessageId++;
        m.senderUserId = senderUserId;
        m.direction = direction;
        m.sentTime = System.currentTimeMillis();
        m.objectName = objectName;
        m.data = data;
        record.messages.add(m);
        return m;
    }

    private List<ConversationRecord> conversations(String userId) {
        if (userId == null) {
            return new ArrayList<>();
        }
        List<ConversationRecord> list = stores.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            stores.put(userId, list);
        }
        return list;
    }

    private ConversationRecord find(String userId, Conversation.ConversationType type, String targetId, boolean create) {
        List<ConversationRecord> list = conversations(userId);
        for (ConversationRecord record : list) {
            if (record.type == type && record.targetId.equals(targetId)) {
                return record;
            }
        }
        if (!create) {
            return null;
        }
        ConversationRecord record = new ConversationRecord();
        record.type = type;
        record.targetId = targetId;
        list.add(record);
        return record;
    }

    private Conversation toConversation(ConversationRecord record) {
        Conversation conversation = new Conversation(record.type, record.targetId);
        conversation.setUnreadMessageCount(record.unread);
        if (!record.messages.isEmpty()) {
            MessageRecord latest = record.messages.get(record.messages.size() - 1);
            conversation.setLatestMessage(decode(latest.objectName, latest.data));
            conversation.setSenderUserId(latest.senderUserId);
            conversation.setSentTime(latest.sentTime);
        }
        return conversation;
    }

    private Message toMessage(Conversation.ConversationType type, String targetId, MessageRecord m) {
        Message message = new Message();
        message.setMessageId(m.id);
        message.setConversationType(type);
        message.setTargetId(targetId);
        message.setSenderUserId(m.senderUserId);
        message.setMessageDirection(m.direction);
        message.setSentTime(m.sentTime);
        message.setObjectName(m.objectName);
        message.setContent(decode(m.objectName, m.data));
        return message;
    }

    /**
     * Null when no registered type carries the object name.
     */
    private MessageContent decode(String objectName, byte[] data) {
        Class<? extends MessageContent> type = messageTypes.get(objectName);
        if (type == null) {
            return null;
        }
        try {
            return type.getConstructor(byte[].class).newInstance(data);
        } catch (Exception e) {
            throw new RuntimeException("cannot decode " + objectName, e);
        }
    }

    private static class ConversationRecord {
        Conversation.ConversationType type;
        String targetId;
        int unread;
        final List<MessageRecord> messages = new ArrayList<>();
    }

    private static class MessageRecord {
        int id;
        String senderUserId;
        Message.MessageDirection direction;
        long sentTime;
        String objectName;
        byte[] data;
    }

    public enum ErrorCode {
        NOT_CONNECTED
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public static abstract class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }
}
