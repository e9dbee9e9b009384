/*
 * Maps one JSON object with keys "ID", "UserID", "MoveMoney", "Remarks", "DataType" and "AddTime"
 * onto private fields through Jackson's @JsonProperty, with plain setters and getters and no other
 * logic. Jackson builds it with the implicit no-argument constructor.
 */
package com.selmevia.littlebee.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Liushui {
    @JsonProperty("ID")
    private int id;
    @JsonProperty("UserID")
    private int userid;
    /**
     * MoveMoney is an int, so only whole amounts are held, and it defaults to 0 when the JSON
     * leaves it out.
     */
    @JsonProperty("MoveMoney")
    private int movemoney;
    @JsonProperty("Remarks")
    private String remarks;
    @JsonProperty("DataType")
    private int datatype;
    @JsonProperty("AddTime")
    private String addtime;
    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return id;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }
    public int getUserid() {
        return userid;
    }

    public void setMovemoney(int movemoney) {
        this.movemoney = movemoney;
    }
    public int getMovemoney() {
        return movemoney;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
    public String getRemarks() {
        return remarks;
    }

    public void setDatatype(int datatype) {
        this.datatype = datatype;
    }
    public int getDatatype() {
        return datatype;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
    public String getAddtime() {
        return addtime;
    }

}
