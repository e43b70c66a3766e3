/*
 * Reply carrying a list of MessageEntity; the getter returns the held list itself, not a copy.
 */
package com.obmetro.sdk.entity.response;

import com.obmetro.sdk.entity.MessageEntity;

import java.util.List;

/**
 * 消息列表应答
 */
public class MessageListResponse extends ResponseData {

    private List<MessageEntity> messageList;

    public List<MessageEntity> getMessageList() {
        return messageList;
    }

}
