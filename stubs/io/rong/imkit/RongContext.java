// Stand-in for the IM SDK (io.rong.imkit): the kit's context, holding what the app registered and the info caches.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongContext extends ContextWrapper {
    private static RongContext sInstance;

    private RongIM.UserInfoProvider userInfoProvider;
    private RongIM.GroupInfoProvider groupInfoProvider;
    private RongIM.LocationProvider locationProvider;
    private RongIM.ConversationBehaviorListener conversationBehaviorListener;
    private final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> templates = new LinkedHashMap<>();
    private final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders = new HashMap<>();
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private final Map<String, Group> groupCache = new HashMap<>();
    /** Ids already asked of the providers, so a missing answer is not asked again on every redraw. */
    private final Set<String> askedUsers = new HashSet<>();
    private final Set<String> askedGroups = new HashSet<>();
    private Conversation.ConversationType openType;
    private String openTargetId;
    /**
     * The real kit spreads changes through its event bus; here screens register a Runnable
     * instead, which RongIM runs on the main thread after each change.
     */
    private final List<Runnable> observers = new ArrayList<>();

    private RongContext(Context base) {
        super(base);
    }

    public static void init(Context context) {
        sInstance = new RongContext(context.getApplicationContext());
    }

    public static RongContext getInstance() {
        return sInstance;
    }

    void setUserInfoProvider(RongIM.UserInfoProvider userInfoProvider) {
        this.userInfoProvider = userInfoProvider;
    }

    void setGroupInfoProvider(RongIM.GroupInfoProvider groupInfoProvider) {
        this.groupInfoProvider = groupInfoProvider;
    }

    void setLocationProvider(RongIM.LocationProvider locationProvider) {
        this.locationProvider = locationProvider;
    }

    public RongIM.LocationProvider getLocationProvider() {
        return locationProvider;
    }

    void setConversationBehaviorListener(RongIM.ConversationBehaviorListener listener) {
        this.conversationBehaviorListener = listener;
    }

    public RongIM.ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        templates.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    /**
     * The template drawing the given content type, null when none is registered.
     */
    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        return templates.get(type);
    }

    /**
     * All templates, in the order they were registered.
     */
    public List<IContainerItemProvider.MessageProvider> getMessageTemplates() {
        return new ArrayList<>(templates.values());
    }

    void setExtendProviders(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        extendProviders.put(type, providers);
    }

    /**
     * The input extensions of the conversation type, null when none were set.
     */
    public InputProvider.ExtendProvider[] getExtendProviders(Conversation.ConversationType type) {
        return extendProviders.get(type);
    }

    void putUserInfo(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    /**
     * The cached info; when missing, the user info provider is asked once (it may answer null and
     * refresh the cache later).
     */
    public UserInfo getUserInfoFromCache(String userId) {
        UserInfo userInfo = userInfoCache.get(userId);
        if (userInfo == null && userInfoProvider != null && askedUsers.add(userId)) {
            userInfo = userInfoProvider.getUserInfo(userId);
            if (userInfo != null) {
                userInfoCache.put(userId, userInfo);
            }
        }
        return userInfo;
    }

    void putGroupInfo(Group group) {
        groupCache.put(group.getId(), group);
    }

    /**
     * The cached group; when missing, the group info provider is asked once.
     */
    public Group getGroupInfoFromCache(String groupId) {
        Group group = groupCache.get(groupId);
        if (group == null && groupInfoProvider != null && askedGroups.add(groupId)) {
            group = groupInfoProvider.getGroupInfo(groupId);
            if (group != null) {
                groupCache.put(groupId, group);
            }
        }
        return group;
    }

    /**
     * Set by the conversation screen while it is shown (null type when none is): messages arriving
     * there are read at once.
     */
    public void setOpenConversation(Conversation.ConversationType type, String targetId) {
        this.openType = type;
        this.openTargetId = targetId;
    }

    boolean isOpenConversation(Conversation.ConversationType type, String targetId) {
        return type == openType && targetId.equals(openTargetId);
    }

    /**
     * The kit's screens register here to redraw when messages, unread counts or cached info change.
     */
    public void addObserver(Runnable observer) {
        observers.add(observer);
    }

    public void removeObserver(Runnable observer) {
        observers.remove(observer);
    }

    void notifyObservers() {
        for (Runnable observer : new ArrayList<>(observers)) {
            observer.run();
        }
    }
}
