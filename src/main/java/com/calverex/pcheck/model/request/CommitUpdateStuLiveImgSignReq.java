/*
 * Carries one student's live-stream sign-in record for an administrator to approve: identity and
 * plan ids, the candidate's number and name, device and version details, location, match result
 * and screenshot path. Every field is a private String with a plain getter and setter. Nothing is
 * checked, parsed or defaulted here, and an unset field reads back as null.
 */
package com.calverex.pcheck.model.request;

/**
 * 管理员审批学生直播核验签到数据
 */
public class CommitUpdateStuLiveImgSignReq {
    private String address;
    private String appVersion;
    private String applyReason;//申请理由
    private String dtkId;
    private String fbksjhId;
    private String id;//ID
    private String jgId;
    private String kdId;
    private String kdksjhId;
    private String ksId;  //考生ID，
    private String ksjhbh;
    private String ksxh;  //考生考号，
    private String ksxm; //考生姓名，
    /**
     * Coordinates are kept as text, so the caller chooses their format and precision, and nothing
     * here checks their range.
     */
    private String latitude;//纬度，
    private String longitude;//经度，
    private String machineName;
    /**
     * Held as a string, so the value for a PC is the text 3, not the number.
     */
    private String machineType;//：3:pc
    /**
     * signDistance and similarity are text, so any numeric comparison has to parse them first.
     */
    private String signDistance;//偏移值
    private String similarity;    //阀值 是否通过，
    private String sjdyId;
    private String systemVersion;
    private String yhId;
    private String yhXm;
    private String zbksjhId;
    /**
     * Holds a path string, not image data.
     */
    private String zplj; //直播截屏人脸路径，

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * The setter keeps null as null, so an omitted reason reads back as null.
     */
    public void setApplyReason(String applyReason) {
        this.applyReason = applyReason;
    }

    public String getApplyReason() {
        return applyReason;
    }

    public void setDtkId(String dtkId) {
        this.dtkId = dtkId;
    }

    public String getDtkId() {
        return dtkId;
    }

    public void setFbksjhId(String fbksjhId) {
        this.fbksjhId = fbksjhId;
    }

    public String getFbksjhId() {
        return fbksjhId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setJgId(String jgId) {
        this.jgId = jgId;
    }

    public String getJgId() {
        return jgId;
    }

    public void setKdId(String kdId) {
        this.kdId = kdId;
    }

    public String getKdId() {
        return kdId;
    }

    public void setKdksjhId(String kdksjhId) {
        this.kdksjhId = kdksjhId;
    }

    public String getKdksjhId() {
        return kdksjhId;
    }

    public void setKsId(String ksId) {
        this.ksId = ksId;
    }

    public String getKsId() {
        return ksId;
    }

    public void setKsjhbh(String ksjhbh) {
        this.ksjhbh = ksjhbh;
    }

    public String getKsjhbh() {
        return ksjhbh;
    }

    public void setKsxh(String ksxh) {
        this.ksxh = ksxh;
    }

    public String getKsxh() {
        return ksxh;
    }

    public void setKsxm(String ksxm) {
        this.ksxm = ksxm;
    }

    public String getKsxm() {
        return ksxm;
    }

    /**
     * setLatitude and setLongitude take whatever text they are given; swapping the two would not
     * be caught.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public String getMachineName() {
        return machineName;
    }

    public void setMachineType(String machineType) {
        this.machineType = machineType;
    }

    public String getMachineType() {
        return machineType;
    }

    public void setSignDistance(String signDistance) {
        this.signDistance = signDistance;
    }

    public String getSignDistance() {
        return signDistance;
    }

    /**
     * Stores the similarity text as passed; this class applies no threshold.
     */
    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    public String getSimilarity() {
        return similarity;
    }

    public void setSjdyId(String sjdyId) {
        this.sjdyId = sjdyId;
    }

    public String getSjdyId() {
        return sjdyId;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setYhId(String yhId) {
        this.yhId = yhId;
    }

    public String getYhId() {
        return yhId;
    }

    public void setYhXm(String yhXm) {
        this.yhXm = yhXm;
    }

    public String getYhXm() {
        return yhXm;
    }

    public void setZbksjhId(String zbksjhId) {
        this.zbksjhId = zbksjhId;
    }

    public String getZbksjhId() {
        return zbksjhId;
    }

    public void setZplj(String zplj) {
        this.zplj = zplj;
    }

    public String getZplj() {
        return zplj;
    }
}
