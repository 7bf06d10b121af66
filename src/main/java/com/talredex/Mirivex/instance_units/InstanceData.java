/*
 * Holds one shared Data object per instance key in a static map and creates it the first time that
 * key is requested.
 */
package com.talredex.Mirivex.instance_units;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

public class InstanceData {

    public static Map<String, Data> dataMap = new ConcurrentHashMap<>();

    public static Data getData(String instance) {
        // The check and the put run under the class lock, so concurrent first calls for one key
        // receive the same object.
        synchronized (InstanceData.class) {
            if (!dataMap.containsKey(instance)) {
                Data instanceData = new Data();
                dataMap.put(instance, instanceData);
                Timber.d("Not present instance : " + instance);
            }
            return dataMap.get(instance);
        }


    }
}
