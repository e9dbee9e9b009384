package com.selmevia.littlebee.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * One item of a webinterface.ashx list (station, IC card, charge or pay record; read with Gson).
 */
public class DianZhanPojo {
    @SerializedName("City")
    private String city;
    @SerializedName("UserCardID")
    private String userCardID;
    @SerializedName("CardType")
    private String cardType;
    @SerializedName("Remainsum")
    private String remainsum;
    @SerializedName("CardStatus")
    private String cardStatus;
    @SerializedName("ImgUrl43")
    private String imgUrl43;
    @SerializedName("StationName")
    private String stationName;
    @SerializedName("FreeNum")
    private String freeNum;
    @SerializedName("StationSpotsum")
    private String stationSpotsum;
    @SerializedName("SpotPrice")
    private String spotPrice;
    @SerializedName("StationAddr")
    private String stationAddr;
    @SerializedName("MyLontitude")
    private String myLontitude;
    @SerializedName("MyLatitude")
    private String myLatitude;
    @SerializedName("ChargeMode")
    private String chargeMode;
    @SerializedName("PreChargeMoney")
    private String preChargeMoney;
    @SerializedName("PreChargeTime")
    private String preChargeTime;
    @SerializedName("ChargePrice")
    private String chargePrice;
    @SerializedName("StartTime")
    private String startTime;
    @SerializedName("CurrMoney")
    private String currMoney;
    @SerializedName("CurrTime")
    private String currTime;
    @SerializedName("CurrDegree")
    private String currDegree;
    @SerializedName("PreChargeDegree")
    private String preChargeDegree;
    @SerializedName("PreStartTime")
    private String preStartTime;
    @SerializedName("PreEndTime")
    private String preEndTime;
    @SerializedName("SpotAddr")
    private String spotAddr;
    @SerializedName("TradeType")
    private String tradeType;
    @SerializedName("PayTime")
    private String payTime;
    @SerializedName("TotalPay")
    private String totalPay;
    @SerializedName("PayMode")
    private String payMode;
    @SerializedName("EndTime")
    private String endTime;
    @SerializedName("MoneyAmount")
    private String moneyAmount;

    public String getCity() {
        return city;
    }

    public String getUserCardID() {
        return userCardID;
    }

    public String getCardType() {
        return cardType;
    }

    public String getRemainsum() {
        return remainsum;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public String getImgUrl43() {
        return imgUrl43;
    }

    public String getStationName() {
        return stationName;
    }

    public String getFreeNum() {
        return freeNum;
    }

    public String getStationSpotsum() {
        return stationSpotsum;
    }

    public String getSpotPrice() {
        return spotPrice;
    }

    public String getStationAddr() {
        return stationAddr;
    }

    public String getMyLontitude() {
        return myLontitude;
    }

    public String getMyLatitude() {
        return myLatitude;
    }

    public String getChargeMode() {
        return chargeMode;
    }

    public String getPreChargeMoney() {
        return preChargeMoney;
    }

    public String getPreChargeTime() {
        return preChargeTime;
    }

    public String getChargePrice() {
        return chargePrice;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getCurrMoney() {
        return currMoney;
    }

    public String getCurrTime() {
        return currTime;
    }

    public String getCurrDegree() {
        return currDegree;
    }

    public String getPreChargeDegree() {
        return preChargeDegree;
    }

    public String getPreStartTime() {
        return preStartTime;
    }

    public String getPreEndTime() {
        return preEndTime;
    }

    public String getSpotAddr() {
        return spotAddr;
    }

    public String getTradeType() {
        return tradeType;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getTotalPay() {
        return totalPay;
    }

    public String getPayMode() {
        return payMode;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getMoneyAmount() {
        return moneyAmount;
    }

}
