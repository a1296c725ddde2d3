/*
 * Static facade over the default MMKV store, plus the key names the app stores values under. put
 * and get choose the MMKV encode or decode overload from the runtime type of the value or default.
 * A key must therefore be read with a default of the same type it was written with, and callers
 * cast the returned Object back. Some constants are path pieces rather than keys, and getObjectKey
 * builds dated upload object names from two of them.
 */
package com.calverex.pcheck.util;

import com.tencent.mmkv.MMKV;

import java.util.Calendar;
import java.util.UUID;

/**
 * 腾讯开源高效key value工具
 */
public class MMKVUtil {

    /**
     * This is created when the class is first loaded, so MMKV must already be initialized by then.
     */
    private static MMKV kv = MMKV.defaultMMKV();


    public static String TOKEN = "TOKEN";
    public static String ROLE = "ROLE";
    public static String USERID = "USERID";
    public static String USERNAME = "USERNAME";

    public static String JGID = "JGID";
    public static String ExamPointID = "ExamPointID";
    public static String ExamPointName = "ExamPointName";
    public static String ChoseExamRoomList = "ChoseExamRoomList";
    public static String ChoseExamRoomIdList = "ChoseExamRoomIdList";
    public static String StuInfo = "StuInfo";
    public static String IsCloudLogin = "IsCloudLogin";
    public static String TeacherImgAddress = "TeacherImgAddress";

    public static String TeacherLivePhoto = "TeacherLivePhoto";
    public static String StudentImgAddress = "StudentImgAddress";
    public static String StudentLivePhoto = "StudentLivePhoto";
    public static String StuID = "StuID";
    public static String StuNo = "StuNo";
    public static String StuName = "StuName";
    public static String ExamAnswerID = "ExamAnswerID";
    public static String Similar = "Similar";
    public static String Seat = "Seat";
    public static String ExamSiteAddress = "ExamSiteAddress";
    public static String IsLogic = "IsLogic";
    public static String ChooseExamRoomListJson = "ChooseExamRoomListJson";
    public static String KDKSJHID = "KDKSJHID";
    public static String KSJHBH  = "KSJHBH";
    public static String KSJHMC  = "KSJHMC";

    public static String TimeUnitID  = "TimeUnitID";
    public static String IsMegLive  = "IsMegLive";
    public static String Phone  = "Phone";
    public static String Password  = "Password";
    public static String ExamTime  = "ExamTime";
    public static String ApproveStatus  = "ApproveStatus";
    public static String StuInfoFrom  = "StuInfoFrom";
    public static String CloudLoginUrl  = "CloudLoginUrl";
    public static String FileName  = "FileName";
    public static String SignStatus  = "SignStatus";
    public static String StartTime  = "StartTime";
    public static String DeadlineTime  = "DeadlineTime";
    public static String is1To1  = "is1To1";


    public static  String StudentDetectPass="1";
    public static  String StudentDetectFail="2";


    public static String StayExam = "StayExam";
    public static String AppVersion = "AppVersion";
    public static String HWBucketName  = "HWBucketName";

    public static String HWAccessKey  = "HWAccessKey";
    public static String HWSecretKey  = "HWSecretKey";
    public static String HWURL  = "HWURL";

    /**
     * These are path prefixes used by getObjectKey, not storage keys.
     */
    public static String HWStuObjectKey  = "stu/rcspimg";
    public static String HWTeaObjectKey  = "monitor/loginimg";
    public static  int HWImgFail = -1;
    public static String ApplyReason = "ApplyReason";
    public static String UserLog = "UserLog";
    public static String Sign = "Sign";
    public static String UnSign = "UnSign";
    public static String IP = "IP";
    public static String DefaultIP = "https://exam-test.example";


    public static String OneSimilar = "OneSimilar";
    public static String MoreSimilar = "MoreSimilar";
    public static String Similarity = "80";
    public static String Location = "Location";


    public static void put(String key, Object object) {
        // Boolean, Float, Integer and Long get their typed overloads. Everything else is cast to
        // String, so a null goes through the String overload and any other object type throws
        // ClassCastException.
        if (object instanceof Boolean) {
            kv.encode(key, (boolean) object);
        } else if (object instanceof Float) {
            kv.encode(key, (float) object);
        } else if (object instanceof Integer) {
            kv.encode(key, (int) object);
        } else if (object instanceof Long) {
            kv.encode(key, (long) object);
        } else {
            kv.encode(key, (String) object);
        }
    }


    public static Object get(String key, Object defaultObject) {
        // The default's type picks the decoder: get(StartTime, 30) decodes an int and boxes it as
        // Integer. A default of any other type, including null, returns null without reading the
        // store.
        if (defaultObject instanceof Boolean) {
            return kv.decodeBool(key, (boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return kv.decodeFloat(key, (float) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return kv.decodeInt(key, (int) defaultObject);
        } else if (defaultObject instanceof Long) {
            return kv.decodeLong(key, (long) defaultObject);
        } else if (defaultObject instanceof String) {
            return kv.decodeString(key, (String) defaultObject);
        }
        return null;

    }


    public static void clear() {
        // Overwrites these six keys with empty strings rather than removing them, so a later
        // String get returns the empty string instead of the caller's default.
        put(MMKVUtil.KDKSJHID, "");
        put(MMKVUtil.KSJHBH, "");
        put(MMKVUtil.TimeUnitID, "");
        put(MMKVUtil.KSJHMC, "");
        put(MMKVUtil.ChoseExamRoomList, "");
        put(MMKVUtil.ExamTime, "");
    }

    public static  String getObjectKey(boolean isTeacher) {

        UUID uuid = UUID.randomUUID();

        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1. The numbers are not zero-padded, so March
        // gives 3, not 03.
        int month =1+ Calendar.getInstance().get(Calendar.MONTH);
        int date = Calendar.getInstance().get(Calendar.DATE);
        // The random UUID keeps keys distinct even for several uploads on the same day. The prefix
        // is the teacher or student path.
        return (isTeacher?MMKVUtil.HWTeaObjectKey:MMKVUtil.HWStuObjectKey)+"/"+year+"/"+month+"/"+date+"/"+uuid+".jpg";
    }



}
