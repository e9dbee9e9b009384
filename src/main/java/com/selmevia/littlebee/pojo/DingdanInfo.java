/*
 * Holds one record read from or written as a JSON object, pairing each capitalized JSON key such
 * as "TaskID" or "BeginTime" with a lowercase private field through Jackson's @JsonProperty.
 * Jackson builds an instance with the implicit no-argument constructor and fills it through the
 * setters. Serialization reads the getters back out under the same capitalized keys. No method
 * does more than store or return one field, so the object keeps no rules between its values. Keys
 * missing from the JSON leave numbers at zero and strings null, since no field has an initializer.
 */
package com.selmevia.littlebee.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * No constructor is declared, so Java supplies the no-argument one that Jackson needs to create
 * instances. Adding a constructor with parameters would remove it unless a no-argument one is also
 * written.
 */
public class DingdanInfo {
    /**
     * Each annotated field's name matches its getter and setter once the get or set prefix is
     * dropped, so Jackson treats all three as one property and writes it only under the
     * capitalized key. Renaming the field alone would split them, and the getter would then emit
     * an extra lowercase key.
     */
    @JsonProperty("HasWorkingLunch")
    private int hasworkinglunch;
    @JsonProperty("UserName")
    private String username;
    @JsonProperty("RealName")
    private String realname;
    @JsonProperty("WorkingClothing")
    private int workingclothing;
    /**
     * The int ids hold whole numbers only and default to 0, so a 0 read back cannot tell a JSON 0
     * apart from a key that was absent.
     */
    @JsonProperty("ID")
    private int id;
    @JsonProperty("TaskID")
    private int taskid;
    @JsonProperty("HotelID")
    private int hotelid;
    @JsonProperty("HotelUserID")
    private int hoteluserid;
    @JsonProperty("Title")
    private String title;
    @JsonProperty("CoverPath")
    private String coverpath;
    @JsonProperty("Remarks")
    private String remarks;
    /**
     * Both prices are whole-number ints, so a JSON value with a fractional part cannot be kept
     * exactly in these fields.
     */
    @JsonProperty("TotalPrice")
    private int totalprice;
    @JsonProperty("HotelPayPrice")
    private int hotelpayprice;
    @JsonProperty("RoleID")
    private int roleid;
    @JsonProperty("Quantity")
    private int quantity;
    @JsonProperty("UserID")
    private int userid;
    /**
     * Every time value in this class is kept as the raw string from the JSON. No format is
     * checked, and comparing two of them compares text, not instants.
     */
    @JsonProperty("BeginTime")
    private String begintime;
    @JsonProperty("EndTime")
    private String endtime;
    @JsonProperty("Status")
    private int status;
    /**
     * ProgressStatus and ProgressStatusText are independent fields, and setting one does not
     * update the other. Code that changes the number must set the text itself if both are sent.
     */
    @JsonProperty("ProgressStatus")
    private int progressstatus;
    @JsonProperty("ProgressStatusText")
    private String progressstatustext;
    @JsonProperty("ArrivalTime")
    private String arrivaltime;
    @JsonProperty("StartTime")
    private String starttime;
    @JsonProperty("CompleteTime")
    private String completetime;
    @JsonProperty("ConfirmTime")
    private String confirmtime;
    @JsonProperty("Score")
    private int score;
    @JsonProperty("Comment")
    private String comment;
    @JsonProperty("Mode")
    private int mode;
    @JsonProperty("Address")
    private String address;
    /**
     * Coordinates are doubles that default to 0.0 when the JSON omits them. That default is also a
     * valid point, so absence cannot be detected from the value.
     */
    @JsonProperty("Lng")
    private double lng;
    @JsonProperty("Lat")
    private double lat;
    @JsonProperty("Tel")
    private String tel;
    @JsonProperty("Linkman")
    private String linkman;
    @JsonProperty("Workplace")
    private String workplace;
    @JsonProperty("AddTime")
    private String addtime;
    /**
     * The accessors below take and return values unchanged, with no range or null checks. String
     * setters accept null and the matching getter returns it as is.
     */
    public void setWorkingclothing(int workingclothing) {
        this.workingclothing = workingclothing;
    }
    public int getWorkingclothing() {
        return workingclothing;
    }

    public void setHasworkinglunch(int hasworkinglunch) {
        this.hasworkinglunch = hasworkinglunch;
    }
    public int getHasworkinglunch() {
        return hasworkinglunch;
    }

    public void setUsername(String username) {
        this.username = username;
    }
    public String getUsername() {
        return username;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }
    public String getRealname() {
        return realname;
    }

    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return id;
    }

    public void setTaskid(int taskid) {
        this.taskid = taskid;
    }
    public int getTaskid() {
        return taskid;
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

    public void setRoleid(int roleid) {
        this.roleid = roleid;
    }
    public int getRoleid() {
        return roleid;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
    public int getQuantity() {
        return quantity;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }
    public int getUserid() {
        return userid;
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

    public void setStatus(int status) {
        this.status = status;
    }
    public int getStatus() {
        return status;
    }

    public void setProgressstatus(int progressstatus) {
        this.progressstatus = progressstatus;
    }
    public int getProgressstatus() {
        return progressstatus;
    }

    public void setProgressstatustext(String progressstatustext) {
        this.progressstatustext = progressstatustext;
    }
    public String getProgressstatustext() {
        return progressstatustext;
    }

    public void setArrivaltime(String arrivaltime) {
        this.arrivaltime = arrivaltime;
    }
    public String getArrivaltime() {
        return arrivaltime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }
    public String getStarttime() {
        return starttime;
    }

    public void setCompletetime(String completetime) {
        this.completetime = completetime;
    }
    public String getCompletetime() {
        return completetime;
    }

    public void setConfirmtime(String confirmtime) {
        this.confirmtime = confirmtime;
    }
    public String getConfirmtime() {
        return confirmtime;
    }

    public void setScore(int score) {
        this.score = score;
    }
    public int getScore() {
        return score;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
    public String getComment() {
        return comment;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
    public int getMode() {
        return mode;
    }

    public void setAddress(String address) {
        this.address = address;
    }
    public String getAddress() {
        return address;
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

    public void setWorkplace(String workplace) {
        this.workplace = workplace;
    }
    public String getWorkplace() {
        return workplace;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
    /**
     * The stored text is returned exactly as it arrived, with nothing converted to a date type.
     */
    public String getAddtime() {
        return addtime;
    }

}
