package com.selmevia.littlebee.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One hotel of hotel/lists.ashx (read with Jackson by its JSON keys; Gson round-trips it by field
 * names).
 */
public class HotelPojo {
    @JsonProperty("ID")
    private int id;
    @JsonProperty("Title")
    private String title;
    @JsonProperty("Lat")
    private double lat;
    @JsonProperty("Lng")
    private double lng;
    @JsonProperty("TaskCount")
    private int taskcount;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getTaskcount() {
        return taskcount;
    }

}
