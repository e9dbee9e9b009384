package com.selmevia.littlebee.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Task/Detail.ashx reply {"status":1,"info":{task}}.
 */
public class RenwuInfo_root {
    @JsonProperty("status")
    private int status;
    @JsonProperty("info")
    private RenwuInfo info;

    public RenwuInfo getInfo() {
        return info;
    }

}
