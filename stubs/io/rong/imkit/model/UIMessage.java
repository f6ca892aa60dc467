// Stand-in for the IM SDK (io.rong.imkit.model): a message as the conversation screen shows it.
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class UIMessage extends Message {

    public static UIMessage obtain(Message message) {
        UIMessage uiMessage = new UIMessage();
        uiMessage.setMessageId(message.getMessageId());
        uiMessage.setConversationType(message.getConversationType());
        uiMessage.setTargetId(message.getTargetId());
        uiMessage.setSenderUserId(message.getSenderUserId());
        uiMessage.setMessageDirection(message.getMessageDirection());
        uiMessage.setSentTime(message.getSentTime());
        uiMessage.setObjectName(message.getObjectName());
        uiMessage.setContent(message.getContent());
        return uiMessage;
    }
}
