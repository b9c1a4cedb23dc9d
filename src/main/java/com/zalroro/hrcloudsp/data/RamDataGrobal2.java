/*
 * Static facade over one RamData2 instance that caches JSONObjects in memory and mirrors them to
 * files under an app directory. initRootDir must succeed first, since every later path is built
 * from the root it records. Saving writes the JSON text to a file and caches the object under the
 * file's path; loading tries the cache first and then reads and parses the file. The four init/get
 * pairs share this logic and differ only in name.
 */
package com.zalroro.hrcloudsp.data;

import android.content.Context;

import java.io.File;

import org.json.JSONObject;

public class RamDataGrobal2 {
    /**
     * Single shared store for the whole process; paths, directory names and cached JSON all live
     * in it, keyed by string.
     */
    private static  RamData2 Obj=new RamData2();

    public final static  String ROOT_DIR="rootDir2";
    public final static  String DOWNLOAD_DIR="downloadDir2";

    public static JSONObject getJSONObject(String key){
        return Obj.getJSONObject(key);
    }

    public static Object getObject(String key){
        return Obj.getObject(key);
    }

    public static Object getObject(String key, boolean bClear){
        return Obj.getObject(key,bClear);
    }

    public static Object setObject(String key, Object value){
        return Obj.setObject(key,value);
    }

    public static JSONObject setJSONObject(String key, JSONObject value){
        return Obj.setJSONObject(key, value);
    }

    /**
     * The full file path doubles as the cache key. A null object writes an empty file and caches
     * null; the method reports true whenever it returns normally.
     */
    private static boolean setJsonObj(String strDir, JSONObject jsonObj)
    {
        String strData;
        if((jsonObj!=null))
        {
            strData = jsonObj.toString();
            WriteFile.writeStringFile(strDir, strData);
            setJSONObject(strDir, jsonObj);
        }
        else
        {
            WriteFile.writeStringFile(strDir, "");
            setJSONObject(strDir, jsonObj);
        }
        return true;
    }

    private static JSONObject getJsonObj(String strDir)
    {
        // A cached value wins. Only when it is null is the file read and parsed, and the parsed
        // object is then cached for the next call.
        JSONObject xmlObj=getJSONObject(strDir);
        if ((xmlObj == null)) {
            String strData = ReadFile.readStringFile(strDir);
            if(strData!=null) {
                try {
                    // An unparsable file, such as the empty one left by saving null, throws here;
                    // the exception is swallowed, so the method returns null and caches nothing.
                    xmlObj = new JSONObject(strData);
                    setJSONObject(strDir, xmlObj);
                } catch (Exception e) {
                }
            }
        }

        return xmlObj;
    }

    public static boolean initRootDir(Context ct)
    {
        String strTasksPath =null;
        boolean bRet = false;
        // The root path is recorded under ROOT_DIR only when createRootDir returns non-null;
        // otherwise the method returns false and getRootDir keeps returning null.
        strTasksPath = PathAction.createRootDir(ct);
        if (strTasksPath != null) {
            PathAction.createDirectory(strTasksPath);
            setObject(ROOT_DIR, strTasksPath);
            bRet=true;
        }
        return bRet;
    }

    public static String getRootDir()
    {
        String strTasksPath =null;
        // This is null until initRootDir has succeeded, and every download path depends on it.
        Object o=getObject(ROOT_DIR);
        if(o!=null){
            strTasksPath = (String)o;
        }
        return strTasksPath;
    }

    //download>>>>>
    public static boolean initDownloadDir(Context ct)
    {
        String strTasksPath =null;
        boolean bRet = false;

        strTasksPath = getRootDir();
        if (strTasksPath != null) {
            // The name is appended directly, so the root must already end with a separator: a root
            // of "/r/" gives "/r/download2/".
            strTasksPath +="download2"+ File.separator;
            PathAction.createDirectory(strTasksPath);
            setObject(DOWNLOAD_DIR, strTasksPath);
            bRet=true;
        }
        return bRet;
    }

    public static String getDownloadDir()
    {
        // The path is rebuilt from the root on every call, not read from DOWNLOAD_DIR, and
        // createDirectory runs each time, so this works even if initDownloadDir was never called.
        String strTasksPath =getRootDir();
        if (strTasksPath != null) {
            strTasksPath +="download2"+ File.separator;
            PathAction.createDirectory(strTasksPath);
        }
        return strTasksPath;
    }


    //NumberPushList>>>>>
    public static boolean initNumberPushList(JSONObject jsonObj,
                                             String cusDir) {
        // cusDir is appended as a file name: a download directory of "/r/download2/" plus
        // "push.json" gives "/r/download2/push.json", which is both the file path and the cache
        // key.
        String strDir =getDownloadDir();
        if (strDir != null)
            return setJsonObj(strDir + cusDir, jsonObj);
        // False here means only that no root directory has been recorded yet.
        return false;
    }
    public static JSONObject getNumberPushList( String cusDir) {
        String strDir =getDownloadDir();
        // The file name must match the one used when saving, or this cache lookup and file read
        // find nothing.
        if (strDir != null)
            return getJsonObj(strDir + cusDir);
        return null;
    }

    //订单提示>>>>>
    public static boolean initOrderHint(JSONObject jsonObj,
                                             String cusDir) {
        // Same path building as the push list, so a cusDir shared with another pair would
        // overwrite that pair's file and cache entry.
        String strDir =getDownloadDir();
        if (strDir != null)
            return setJsonObj(strDir + cusDir, jsonObj);
        return false;
    }
    public static JSONObject getOrderHint( String cusDir) {
        String strDir =getDownloadDir();
        if (strDir != null)
            return getJsonObj(strDir + cusDir);
        return null;
    }

    //Ymjz提示>>>>>
    public static boolean initYmjzHint(JSONObject jsonObj,
                                        String cusDir) {
        // As with the other pairs, nothing is saved and false is returned before the root
        // directory exists.
        String strDir =getDownloadDir();
        if (strDir != null)
            return setJsonObj(strDir + cusDir, jsonObj);
        return false;
    }
    public static JSONObject getYmjzHint( String cusDir) {
        // Returns null when the root is unset, when the file is absent, or when its contents do
        // not parse.
        String strDir =getDownloadDir();
        if (strDir != null)
            return getJsonObj(strDir + cusDir);
        return null;
    }

    //Ymjz关闭>>>>>
    public static boolean initYmjzClose(JSONObject jsonObj,
                                       String cusDir) {
        // Saving null here writes an empty file, which the matching getter then reads back as
        // null.
        String strDir =getDownloadDir();
        if (strDir != null)
            return setJsonObj(strDir + cusDir, jsonObj);
        return false;
    }
    public static JSONObject getYmjzClose( String cusDir) {
        // After the first successful load the result is served from memory, so later edits made
        // directly to the file are not seen.
        String strDir =getDownloadDir();
        if (strDir != null)
            return getJsonObj(strDir + cusDir);
        return null;
    }
}
