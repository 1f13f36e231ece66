/*
 * Holds one payment order as string fields plus an extra-parameter map, and converts it to and
 * from JSON with Gson.
 */
package com.melnoria.obj;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class MELNORIAPayOrder {
    /**
     * Fields start as empty strings; keys absent from parsed JSON keep these defaults because Gson
     * uses the no-argument constructor.
     */
    public String OrderId = "";
    public String AppId = "";
    public String PaymentPlatformName = "";
    public String PaymentPlatformOrderId = "";
    public String Currency = "";
    public String NeedMoney = "";
    public String RealMoney = "";
    public String State = "";
    public String UserId = "";
    public String Account = "";
    public String RoleId = "";
    public String RoleName = "";
    public String ServerId = "";
    public String ServerName = "";
    public String CreateTime = "";
    public String FinishTime = "";
    public String PaymentPlatformOrderTime = "";
    public String ProductId = "";
    public String ProductName = "";
    public String ProductDes = "";
    public String ProductCount = "";
    public String PlatformName = "";
    public String ChannelName = "";
    public String PackageVersion = "";
    public Map<String,String> ExtParam = new HashMap<>();

    @Override
    public String toString() {
        // JSON keys match the declared field names exactly, such as OrderId.
        return new Gson().toJson(this, MELNORIAPayOrder.class);
    }

    /**
     * Malformed JSON yields an empty order rather than an exception, but null or empty input makes
     * Gson return null.
     */
    public static MELNORIAPayOrder Parse(String json) {
        try {
            return  new Gson().fromJson(json, MELNORIAPayOrder.class);
        } catch (Exception e) {
            return new MELNORIAPayOrder();
        }
    }
}
