package com.selmevia.littlebee.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Order/Detail.ashx reply {"status":1,"info":{order}}.
 */
public class Dingdan_root {
    @JsonProperty("status")
    private int status;
    @JsonProperty("info")
    private DingdanInfo info;

    public DingdanInfo getInfo() {
        return info;
    }

}
