package com.dalrerio.jiayou.jiayou.model;

/**
 * 起游港
 */
public class Port {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
