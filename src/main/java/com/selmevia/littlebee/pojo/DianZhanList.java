package com.selmevia.littlebee.pojo;

import java.util.List;

/**
 * webinterface.ashx list reply {"success":true,"result":[...]} (read with Gson).
 */
public class DianZhanList {
    private List<DianZhanPojo> result;

    public List<DianZhanPojo> getResult() {
        return result;
    }

}
