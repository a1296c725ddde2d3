package com.calverex.pcheck.model.request;

/**
 * 管理员上传违规截图
 */
public class AdminUploadOutlawImgReq {
}
