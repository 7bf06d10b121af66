package com.fendabex.pkard.sdk;

enum PKardSDKTokenType {
    SMARTCARD_TOKEN (1),
    NFC_TOKEN (2),
    MICROSD_TOKEN  (4),
    SOFT_TOKEN (8),
    ;


    /*
        Bitmasks for different types of tokens
        SMARTCARD_TOKEN:      0x00000001
        NFC_TOKEN:            0x00000002
        MICROSD_TOKEN:        0X00000004
        SOFT_TOKEN:           0X00000008

    */

    private int value;

    //Each token type has an int value associated with it
    PKardSDKTokenType(int val) {
        this.value = val;
    }

    public int getValue(){
        return this.value;
    }

}
