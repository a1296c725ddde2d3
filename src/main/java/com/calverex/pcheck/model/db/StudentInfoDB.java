package com.calverex.pcheck.model.db;

public class StudentInfoDB {
    /** ID */
    public long id;
    /** 学号 */
    public String stuNo;
    /** 考生答题ID */
    public String examAnswerId;
    /** 学生姓名 */
    public String stuName;
    /** 考位 */
    public String seat;
    /** 考点地址 */
    public String examSiteAddress;
    /** 人脸特征码 */
    public byte[] feature;
    /** 身份证号 */
    public String idCard;
    /** 状态 */
    public int status;
    /** 考生头像文件名 */
    public String fileName;
    /** 考生头像路径 */
    public String imgPath;
}
