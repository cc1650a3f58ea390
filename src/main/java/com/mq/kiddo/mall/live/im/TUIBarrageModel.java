package com.mq.kiddo.mall.live.im;

import com.google.gson.JsonElement;

import java.util.Map;

/**
 * One barrage (live-room chat) message: the JSON text sent through IM, its parsed payload and the
 * sender's plain-text extras.
 */
public class TUIBarrageModel {
    public JsonElement jsonElement;
    public String message;
    public Map<String, String> extInfo;
}
