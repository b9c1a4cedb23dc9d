/*
 * Separate in-memory key/value store with the same behavior as RamData but its own lock and maps,
 * so nothing stored here is visible through a RamData instance. It keeps one HashMap of objects
 * and one of JSONObjects, and each access waits up to iTimeOut seconds for the shared lock. A
 * timeout or interruption is swallowed and turns the call into a no-op that returns null.
 */
package com.zalroro.hrcloudsp.data;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class RamData2 {
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Wait limit in seconds for every tryLock call below; a caller blocked by another thread can
     * stall this long.
     */
    private final int iTimeOut = 50;
    private HashMap<String, Object> lsObject = new HashMap<String, Object>();
    private HashMap<String, JSONObject> jsObject = new HashMap<String, JSONObject>();

    public RamData2()
    {}


    public void clearJsonObj()
    {
        try {
            if (lock.tryLock(iTimeOut, TimeUnit.SECONDS)) {
                jsObject.clear();
                lock.unlock();
            }
        } catch (Exception e) {

        }
    }
    public JSONObject getJSONObject(String key){
        return getJSONObject(key, false);
    }

    public JSONObject getJSONObject(String key, boolean bClear){
        JSONObject Obj=null;
        try {
            if (lock.tryLock(iTimeOut, TimeUnit.SECONDS)) {
                if (jsObject != null) {
                    // A clearing read stores null under the key and returns the previous value.
                    // The key stays present afterward, and a key that was absent is added.
                    if(bClear==true)
                        Obj=jsObject.put(key, null);
                    else
                        Obj=jsObject.get(key);
                }
                lock.unlock();

            }
        } catch (Exception e) {

        }

        return Obj;
    }

    public JSONObject setJSONObject(String key, JSONObject value){
        JSONObject Obj=null;
        try {
            if (lock.tryLock(iTimeOut, TimeUnit.SECONDS)) {
                Obj=jsObject.put(key, value);
                lock.unlock();
            }
        } catch (Exception e) {
        }
        return Obj;
    }

    public Object getObject(String key){
        return getObject(key, false);
    }
    public Object getObject(String key, boolean bClear){
        Object o=null;
        try {
            if (lock.tryLock(iTimeOut, TimeUnit.SECONDS)) {
                // Unlike the JSON map, absent keys are left alone here: the result is null and
                // nothing is inserted.
                if (lsObject.containsKey(key)) {
                    o=bClear?lsObject.put(key, null):lsObject.get(key);
                }
                lock.unlock();
            }
        } catch (Exception e) {

        }
        return o;
    }

    public Object setObject(String key, Object value){
        Object Obj=null;
        try {
            if (lock.tryLock(iTimeOut, TimeUnit.SECONDS)) {
                // HashMap.put returns the replaced value, so callers can see what was overwritten;
                // a null result means either a new key or a previous null value.
                Obj=lsObject.put(key, value);
                lock.unlock();
            }
        } catch (Exception e) {

        }
        return Obj;
    }
}
