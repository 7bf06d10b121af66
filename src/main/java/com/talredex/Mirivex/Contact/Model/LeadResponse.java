package com.talredex.Mirivex.Contact.Model;

/**
 * The recruiting API's lead source code reply: {"error_code":0,"data":{"lsc":[...]}}.
 */
public class LeadResponse {

    private int error_code;
    private LscData data;

    public int getError_code() {
        return error_code;
    }

    public LscData getData() {
        return data;
    }
}
