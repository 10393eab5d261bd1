/*
 * Holds a country's name and image value, each kept as a plain string behind a getter and setter.
 */
package com.caldevan.upvpn.model;

public class Countery {

    private String name;
    private String img;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
