package com.fendabex.pkard.sdk;

public enum PKardSDKFeatures {
    PKARD_HTTPS (1),     // SSL & TLS protocols.
    PKARD_FIPS  (2),     // FIPS compliant crypto
    PKARD_SCARD (3),     // MicroSD/Smart Cards
    PKARD_SCREENLOCK (4),
    PKARD_ENTRUST_IDENTITYGUARD (5);

    private int value;

    //Each feature has an int value associated with it

    PKardSDKFeatures(int val) {
        this.value = val;
    }

    public int getValue(){
        return this.value;
    }

}
