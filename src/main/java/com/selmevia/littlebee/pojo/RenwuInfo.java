/*
 * Holds one JSON object whose price, count, time, location and contact values are mapped through
 * Jackson's @JsonProperty from capitalized keys such as "LimitCount1" or "HotelTitle" onto
 * lowercase fields. It also implements java.io.Serializable, so the same instance can be written
 * with Java object serialization as well as JSON. Each getter and setter stores or returns one
 * field. No method keeps any relation between the counts, limits or times.
 */
package com.selmevia.littlebee.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Every field is a primitive or a String, so Java serialization can write the whole object without
 * extra handling.
 */
public class RenwuInfo implements Serializable {

    /**
     * The fixed serialVersionUID keeps already-serialized instances readable after the class is
     * recompiled. After fields are added or removed, old streams still load, with new fields left
     * at their defaults and removed ones ignored. Changing this number makes those streams fail to
     * load.
     */
    private static final long serialVersionUID = 5575083827609084535L;
    @JsonProperty("HasWorkingLunch")
    private int hasworkinglunch;
    @JsonProperty("ID")
    private int id;
    @JsonProperty("HotelID")
    private int hotelid;
    @JsonProperty("HotelUserID")
    private int hoteluserid;
    @JsonProperty("RoleID")
    private int roleid;
    @JsonProperty("Title")
    private String title;
    @JsonProperty("CoverPath")
    private String coverpath;
    @JsonProperty("Remarks")
    private String remarks;
    /**
     * TotalPrice and HotelPayPrice are whole-number ints, with no check that one is not larger
     * than the other.
     */
    @JsonProperty("TotalPrice")
    private int totalprice;
    @JsonProperty("HotelPayPrice")
    private int hotelpayprice;
    /**
     * Units and Hours are separate ints, and nothing here multiplies them or derives the prices
     * from them.
     */
    @JsonProperty("Units")
    private int units;
    @JsonProperty("Hours")
    private int hours;
    /**
     * LimitCount, LimitCount1, LimitCount2 and the matching UsedCount fields are independent ints.
     * Nothing here checks a used count against its limit or keeps totals in step, so callers that
     * compare them must do so themselves.
     */
    @JsonProperty("LimitCount")
    private int limitcount;
    @JsonProperty("LimitCount1")
    private int limitcount1;
    @JsonProperty("LimitCount2")
    private int limitcount2;
    @JsonProperty("Limited")
    private int limited;
    @JsonProperty("UsedCount")
    private int usedcount;
    @JsonProperty("UsedCount1")
    private int usedcount1;
    @JsonProperty("UsedCount2")
    private int usedcount2;
    /**
     * BeginTime, EndTime and AddTime stay as the JSON text, so ordering two instances by these
     * fields compares strings, not instants.
     */
    @JsonProperty("BeginTime")
    private String begintime;
    @JsonProperty("EndTime")
    private String endtime;
    @JsonProperty("Status")
    private int status;
    @JsonProperty("WorkingClothing")
    private int workingclothing;
    @JsonProperty("AddTime")
    private String addtime;
    @JsonProperty("HotelTitle")
    private String hoteltitle;
    /**
     * Distance is a double here, unlike the int Distance in Login, so fractional values survive a
     * round trip.
     */
    @JsonProperty("Distance")
    private double distance;
    @JsonProperty("Lng")
    private double lng;
    @JsonProperty("Lat")
    private double lat;
    @JsonProperty("Address")
    private String address;
    @JsonProperty("Tel")
    private String tel;
    @JsonProperty("Linkman")
    private String linkman;
    /**
     * WorkplaceID and Workplace are set separately, so changing the id leaves the text as it was.
     */
    @JsonProperty("WorkplaceID")
    private int workplaceid;
    @JsonProperty("Workplace")
    private String workplace;

    /**
     * These OrderID accessors come before the field they use. Java allows a method to refer to a
     * field declared later, and Jackson still joins them to the "OrderID" key because the names
     * match.
     */
    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    /**
     * OrderID defaults to 0 when the JSON has no such key, so a 0 cannot tell an absent key apart
     * from a stored 0.
     */
    @JsonProperty("OrderID")
    private int orderid;

    /**
     * Each accessor from here on only stores or returns one field, with no range or null checks.
     */
    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return id;
    }

    public void setHotelid(int hotelid) {
        this.hotelid = hotelid;
    }
    public int getHotelid() {
        return hotelid;
    }

    public void setHoteluserid(int hoteluserid) {
        this.hoteluserid = hoteluserid;
    }
    public int getHoteluserid() {
        return hoteluserid;
    }

    public void setRoleid(int roleid) {
        this.roleid = roleid;
    }
    public int getRoleid() {
        return roleid;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }

    public void setCoverpath(String coverpath) {
        this.coverpath = coverpath;
    }
    public String getCoverpath() {
        return coverpath;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
    public String getRemarks() {
        return remarks;
    }

    public void setTotalprice(int totalprice) {
        this.totalprice = totalprice;
    }
    public int getTotalprice() {
        return totalprice;
    }

    public void setHotelpayprice(int hotelpayprice) {
        this.hotelpayprice = hotelpayprice;
    }
    public int getHotelpayprice() {
        return hotelpayprice;
    }

    public void setUnits(int units) {
        this.units = units;
    }
    public int getUnits() {
        return units;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }
    public int getHours() {
        return hours;
    }

    public void setLimitcount(int limitcount) {
        this.limitcount = limitcount;
    }
    public int getLimitcount() {
        return limitcount;
    }

    public void setLimitcount1(int limitcount1) {
        this.limitcount1 = limitcount1;
    }
    public int getLimitcount1() {
        return limitcount1;
    }

    public void setLimitcount2(int limitcount2) {
        this.limitcount2 = limitcount2;
    }
    public int getLimitcount2() {
        return limitcount2;
    }

    public void setLimited(int limited) {
        this.limited = limited;
    }
    public int getLimited() {
        return limited;
    }

    public void setUsedcount(int usedcount) {
        this.usedcount = usedcount;
    }
    public int getUsedcount() {
        return usedcount;
    }

    public void setUsedcount1(int usedcount1) {
        this.usedcount1 = usedcount1;
    }
    public int getUsedcount1() {
        return usedcount1;
    }

    public void setUsedcount2(int usedcount2) {
        this.usedcount2 = usedcount2;
    }
    public int getUsedcount2() {
        return usedcount2;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }
    public String getBegintime() {
        return begintime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }
    public String getEndtime() {
        return endtime;
    }

    public void setHasworkinglunch(int hasworkinglunch) {
        this.hasworkinglunch = hasworkinglunch;
    }
    public int getHasworkinglunch() {
        return hasworkinglunch;
    }

    public void setWorkingclothing(int workingclothing) {
        this.workingclothing = workingclothing;
    }
    public int getWorkingclothing() {
        return workingclothing;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    public int getStatus() {
        return status;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
    public String getAddtime() {
        return addtime;
    }

    public void setHoteltitle(String hoteltitle) {
        this.hoteltitle = hoteltitle;
    }
    public String getHoteltitle() {
        return hoteltitle;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
    public double getDistance() {
        return distance;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
    public double getLng() {
        return lng;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }
    public double getLat() {
        return lat;
    }

    public void setAddress(String address) {
        this.address = address;
    }
    public String getAddress() {
        return address;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
    public String getTel() {
        return tel;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }
    public String getLinkman() {
        return linkman;
    }

    public void setWorkplaceid(int workplaceid) {
        this.workplaceid = workplaceid;
    }
    public int getWorkplaceid() {
        return workplaceid;
    }

    public void setWorkplace(String workplace) {
        this.workplace = workplace;
    }
    public String getWorkplace() {
        return workplace;
    }

}
