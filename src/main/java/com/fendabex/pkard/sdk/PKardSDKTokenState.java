package com.fendabex.pkard.sdk;

//Different Token States

public enum PKardSDKTokenState {
    TOKEN_INVALID (-1),
    TOKEN_NOT_PRESENT (0),
    TOKEN_UNPOWERED (2),
    TOKEN_READYING (3),
    TOKEN_READY (4),
    TOKEN_FAILURE (5);

    //Each token state has an int value associated with it
    private int value;

    PKardSDKTokenState(int val) {
        this.value = val;
    }

    public int getValue(){
        return this.value;
    }

}
