/*
 * Carries one user record as a JSON object. Jackson's @JsonProperty ties each capitalized key such
 * as "UserName" or "AvailableBalance" to a lowercase field, and the getter and setter with the
 * same base name let Jackson read and write it under that key. The class holds identity data, role
 * and level values, location, balances and a token side by side, and no method relates one to
 * another. Numeric keys absent from the JSON stay 0 and string keys stay null.
 */
package com.selmevia.littlebee.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * With no declared constructor, Jackson creates the object through the implicit no-argument one.
 * Adding any constructor with parameters would take that one away.
 */
public class Login {
    @JsonProperty("ID")
    private int id;
    @JsonProperty("UserName")
    private String username;
    @JsonProperty("RealName")
    private String realname;
    @JsonProperty("Sex")
    private int sex;
    /**
     * Birthday and AddTime are kept as whatever text the JSON carries, with no parsing or format
     * check.
     */
    @JsonProperty("Birthday")
    private String birthday;
    @JsonProperty("RegistrationId")
    private String registrationid;
    /**
     * IDCardNo, BankCardNo and AccessToken are plain strings that any caller can read through
     * public getters. Jackson writes them back out with the rest of the record whenever the object
     * is serialized, unless serialization is configured otherwise.
     */
    @JsonProperty("IDCardNo")
    private String idcardno;
    /**
     * The two ID card image paths and the head image path are stored as given. Nothing here checks
     * that the paths exist or resolves them.
     */
    @JsonProperty("IDCardImgFullPath")
    private String idcardimgfullpath;
    @JsonProperty("IDCardImg2FullPath")
    private String idcardimg2fullpath;
    @JsonProperty("HeadImgFullPath")
    private String headimgfullpath;
    @JsonProperty("BankCardNo")
    private String bankcardno;
    @JsonProperty("AccessToken")
    private String accesstoken;
    @JsonProperty("Deleted")
    private int deleted;
    @JsonProperty("RoleID")
    private int roleid;
    @JsonProperty("Height")
    private int height;
    @JsonProperty("Weight")
    private int weight;
    /**
     * Rolelevel and RolelevelText are set separately, so nothing keeps the text in step with the
     * number.
     */
    @JsonProperty("Rolelevel")
    private int rolelevel;
    @JsonProperty("RolelevelText")
    private String roleleveltext;
    @JsonProperty("RoleCredits")
    private int rolecredits;
    @JsonProperty("Lng")
    private double lng;
    @JsonProperty("Lat")
    private double lat;
    @JsonProperty("UserStatus")
    private int userstatus;
    @JsonProperty("Authenticated")
    private int authenticated;
    /**
     * Distance is an int here, so a fractional distance in the JSON cannot be held exactly. It
     * defaults to 0, which cannot be told apart from an absent key.
     */
    @JsonProperty("Distance")
    private int distance;
    @JsonProperty("Address")
    private String address;
    /**
     * FrozenAssets and AvailableBalance are separate whole-number ints, with no check between them
     * and none against negatives.
     */
    @JsonProperty("FrozenAssets")
    private int frozenassets;
    @JsonProperty("AvailableBalance")
    private int availablebalance;
    @JsonProperty("Intro")
    private String intro;
    @JsonProperty("AddTime")
    private String addtime;
    /**
     * WorkStatus is declared last but maps like the others, because Jackson matches by key and not
     * by field order.
     */
    @JsonProperty("WorkStatus")
    private int workstatus;
    /**
     * The accessors follow no field order, and each only stores or returns a single field
     * unchanged.
     */
    public void setRolecredits(int rolecredits) {
        this.rolecredits = rolecredits;
    }
    public int getRolecredits() {
        return rolecredits;
    }

    public void setWorkstatus(int workstatus) {
        this.workstatus = workstatus;
    }

    public int getWorkstatus() {
        return workstatus;
    }

    public void setRoleid(int roleid) {
        this.roleid = roleid;
    }
    public int getRoleid() {
        return roleid;
    }

    public void setFrozenassets(int frozenassets) {
        this.frozenassets = frozenassets;
    }
    public int getFrozenassets() {
        return frozenassets;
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

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
    public String getBirthday() {
        return birthday;
    }

    public void setIdcardimg2fullpath(String idcardimg2fullpath) {
        this.idcardimg2fullpath = idcardimg2fullpath;
    }
    public String getIdcardimg2fullpath() {
        return idcardimg2fullpath;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
    public int getWeight() {
        return weight;
    }

    public void setRegistrationid(String registrationid) {
        this.registrationid = registrationid;
    }
    public String getRegistrationid() {
        return registrationid;
    }

    public void setIdcardimgfullpath(String idcardimgfullpath) {
        this.idcardimgfullpath = idcardimgfullpath;
    }
    public String getIdcardimgfullpath() {
        return idcardimgfullpath;
    }

    public void setAvailablebalance(int availablebalance) {
        this.availablebalance = availablebalance;
    }
    public int getAvailablebalance() {
        return availablebalance;
    }

    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return id;
    }

    public void setAuthenticated(int authenticated) {
        this.authenticated = authenticated;
    }
    public int getAuthenticated() {
        return authenticated;
    }

    public void setRolelevel(int rolelevel) {
        this.rolelevel = rolelevel;
    }
    public int getRolelevel() {
        return rolelevel;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
    public int getSex() {
        return sex;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }
    public int getDeleted() {
        return deleted;
    }

    /**
     * The stored token is replaced outright, and no other field changes with it.
     */
    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }
    public String getAccesstoken() {
        return accesstoken;
    }

    public void setIdcardno(String idcardno) {
        this.idcardno = idcardno;
    }
    public String getIdcardno() {
        return idcardno;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
    public int getDistance() {
        return distance;
    }

    public void setUserstatus(int userstatus) {
        this.userstatus = userstatus;
    }
    public int getUserstatus() {
        return userstatus;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }
    public double getLat() {
        return lat;
    }

    public void setHeight(int height) {
        this.height = height;
    }
    public int getHeight() {
        return height;
    }

    public void setBankcardno(String bankcardno) {
        this.bankcardno = bankcardno;
    }
    public String getBankcardno() {
        return bankcardno;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
    public double getLng() {
        return lng;
    }

    public void setHeadimgfullpath(String headimgfullpath) {
        this.headimgfullpath = headimgfullpath;
    }
    public String getHeadimgfullpath() {
        return headimgfullpath;
    }

    public void setAddress(String address) {
        this.address = address;
    }
    public String getAddress() {
        return address;
    }

    public void setRoleleveltext(String roleleveltext) {
        this.roleleveltext = roleleveltext;
    }
    public String getRoleleveltext() {
        return roleleveltext;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
    public String getIntro() {
        return intro;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
    public String getAddtime() {
        return addtime;
    }

}
