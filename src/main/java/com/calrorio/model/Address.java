/*
 * Plain mutable holder for four strings, two ids and two names, each set on its own and printed
 * together by toString.
 */
package com.calrorio.model;

public class Address {
    /**
     * All four fields stay null until set, and no setter ties an id to its name.
     */
    private String provice_id;
    private String city_id;
    private String provice;
    private String city;

    public String getCity_id() {
        return city_id;
    }

    public String getProvice_id() {
        return provice_id;
    }

    public void setProvice_id(String provice_id) {
        this.provice_id = provice_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setProvice(String provice){
        this.provice = provice;
    }
    public void setCity(String city){
        this.city = city;
    }
    public String getProvice(){
        return this.provice;
    }
    public String getCity(){
        return this.city;
    }

    /**
     * Prints each name before its id, which differs from the order the fields are declared in.
     */
    @Override
    public String toString() {
        return "Address{" +
                "provice='" + provice + '\'' +
                ", provice_id='" + provice_id + '\'' +
                ", city='" + city + '\'' +
                ", city_id='" + city_id + '\'' +
                '}';
    }
}
