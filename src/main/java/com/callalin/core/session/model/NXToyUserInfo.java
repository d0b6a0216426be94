package com.callalin.core.session.model;

import com.callalin.core.util.NXJsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class NXToyUserInfo {
    public Map<String, Object> toMap() {
        return NXJsonUtil.fromObject(NXJsonUtil.toJsonString(this), new TypeToken<Map<String, Object>>() { }.getType());
    }
}
