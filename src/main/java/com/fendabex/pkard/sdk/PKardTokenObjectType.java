package com.fendabex.pkard.sdk;

enum PKardTokenObjectType {
    CERTIFICATE (1),
    PRIVATE_KEY (2),
    BIOMETRIC (4),
    PERSON_INFO (8),
    ;

    private int value;

    //Each token object type has an int value associated with it
    PKardTokenObjectType(int val) {
        this.value = val;
    }

    public int getValue(){
        return this.value;
    }

}
