/*
 * Callers fill this body only through setters; every value, coordinates and score included, is a
 * String here, so numbers must be converted to text before they are set. Fields never set stay
 * null.
 */
package com.calverex.pcheck.model.request;

/**
 * 签到修改基本信息。The request sign is computed over every declared field, so this class holds
 * only the fields that are sent.
 */
public class UpdateStuInfoReq {
    private String examAnswerId;//答题卡ID
    private String verResult;
    private String verType;
    private String studentId;
    private String similarity;
    private String machineType;
    private String machineName;
    private String systemVersion;
    private String appVersion;
    private String imgPath;
    /**
     * Text, unlike LocationBean's double coordinates, so the caller converts them before setting.
     */
    private String latitude;
    private String longitude;
    private String address;
    private String signDistance;//偏移值

    public void setExamAnswerId(String examAnswerId) {
        this.examAnswerId = examAnswerId;
    }

    public void setVerResult(String verResult) {
        this.verResult = verResult;
    }

    public void setVerType(String verType) {
        this.verType = verType;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    public void setMachineType(String machineType) {
        this.machineType = machineType;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSignDistance(String signDistance) {
        this.signDistance = signDistance;
    }
}
