/*
 * One bridge message, serialized by Gson through its fields. The field names are therefore the
 * JSON keys and must match the ones the page script reads and writes: handlerName, data and
 * callbackId for a call, and responseId and responseData for a reply.
 */
package com.norrovex.lib.widget.jsbridge;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 桥上传递的一条消息：调用（handlerName、data、callbackId）或应答（responseId、responseData）
 */
public class BridgeMessage {

    /**
     * One shared Gson instance; Gson can be shared across threads.
     */
    private static final Gson GSON = new Gson();

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() { return callbackId; }
    public void setCallbackId(String callbackId) { this.callbackId = callbackId; }
    public String getResponseId() { return responseId; }
    public void setResponseId(String responseId) { this.responseId = responseId; }
    public String getResponseData() { return responseData; }
    public void setResponseData(String responseData) { this.responseData = responseData; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public String getHandlerName() { return handlerName; }
    public void setHandlerName(String handlerName) { this.handlerName = handlerName; }

    public String toJson() {
        // Gson leaves out null fields by default, so a call carries no response keys and a reply
        // carries no call keys.
        return GSON.toJson(this);
    }

    /** 网页消息队列（JSON 数组）转为消息列表 */
    public static List<BridgeMessage> parseList(String json) {
        // The anonymous TypeToken subclass keeps the List<BridgeMessage> element type despite
        // erasure; a null json yields null.
        return GSON.fromJson(json, new TypeToken<List<BridgeMessage>>() { }.getType());
    }
}
