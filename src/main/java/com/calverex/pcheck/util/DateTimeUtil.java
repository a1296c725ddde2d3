/*
 * Decides whether a moment lies inside a window around an exam start time. The start is parsed
 * with the Chinese-format pattern, and the reference time comes either from the device clock or
 * from a server timestamp. The window sizes come from the MMKV keys StartTime and DeadlineTime,
 * each defaulting to 30 minutes. Parse failures are printed and yield false.
 */
package com.calverex.pcheck.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 */
public class DateTimeUtil {

    /**
     * 考试开始前30分钟到考试结束后30分钟时间区间内
     *
     * @param ksrq 开考时间
     */
    public static boolean getMinuteInterval(String ksrq) {

        SimpleDateFormat firstDate = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

        try {
            long diffMS = firstDate.parse(ksrq).getTime() - System.currentTimeMillis();
            // Integer division truncates toward zero. A start 20.9 minutes away gives 20, so with
            // the default of 30 the call returns true. Being 30.5 minutes late gives -30, and
            // abs(-30) < 30 is false.
            int diffMin = (int) (diffMS / (60 * 1000));
            if (diffMS > 0 && diffMin < (Integer) MMKVUtil.get(MMKVUtil.StartTime, 30)) {
                return true;
            } else if (diffMS < 0) {
                int allowTime = (Integer) MMKVUtil.get(MMKVUtil.DeadlineTime, 30);
                if (Math.abs(diffMin) < allowTime) {
                    return true;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 考试开始前30分钟
     *
     * @param ksrq   开考时间
     * @param dtTime 服务器时间
     */
    public static boolean getMinuteInterval(String ksrq, String dtTime) {
        SimpleDateFormat firstDate = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        SimpleDateFormat secondDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date after = firstDate.parse(ksrq);
            Date befor = secondDate.parse(dtTime);
            long diffMS = after.getTime() - befor.getTime();
            // Applies the same window rule as the one-argument version, but measures against the
            // server time string instead of the device clock, so a wrong device clock does not
            // shift the result.
            int diffMin = (int) (diffMS / (60 * 1000));
            if (diffMS > 0 && diffMin < (Integer) MMKVUtil.get(MMKVUtil.StartTime, 30)) {
                return true;
            } else if (diffMS < 0) {
                int allowTime = (Integer) MMKVUtil.get(MMKVUtil.DeadlineTime, 30);
                if (Math.abs(diffMin) < allowTime) {
                    return true;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 滞留考试页面，动态人脸到时后时间区间内
     *
     * @param ksrq   开考时间
     * @param dtTime 服务器时间
     */
    public static boolean getStayExamInterval(String ksrq, String dtTime) {
        SimpleDateFormat firstDate = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        SimpleDateFormat secondDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date after = firstDate.parse(ksrq);
            Date befor = secondDate.parse(dtTime);

            long diffMS = after.getTime() - befor.getTime();
            int diffMin = (int) (diffMS / (60 * 1000));
            if (diffMS > 0 && diffMin < (Integer) MMKVUtil.get(MMKVUtil.StartTime, 30)) {
                return true;
            } else if (diffMS <= 0) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
