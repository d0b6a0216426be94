package com.callalin.core.requestpostman.result;

import com.callalin.core.util.NXJsonUtil;

public class NXClassInfo {
    @Override
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }
}
