/*
 * Wraps the FaceppApi, FaceDetectApi and BodySegmentApi singletons behind the FaceEngineHelper
 * contract. register loads the model asset, authorizes the SDK and records the abilities it
 * reports. activeFaceEngine then initializes face detection, and the faceFeature and
 * compareFaceFeature methods run detection, feature extraction and scoring against that SDK state,
 * so the calls must come in that order. One image builder and two Face holders are fields reused
 * by every call, and each call resets what it set. SDK comparison scores are divided by 100 and
 * floored at zero before they are returned.
 */
package com.calverex.algorithmbase;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.megvii.facepp.multi.sdk.BodySegmentApi;
import com.megvii.facepp.multi.sdk.FaceDetectApi;
import com.megvii.facepp.multi.sdk.FacePPImage;
import com.megvii.facepp.multi.sdk.FaceppApi;
import com.megvii.facepp.multi.sdk.utils.ImageTransformUtils;
import com.calverex.algorithmbase.util.ConUtil;

import java.util.ArrayList;
import java.util.List;

public class MegviiFaceEngineHelper extends FaceEngineHelper {

    /**
     * Guards initFaceDetect so activeFaceEngine initializes detection at most once, until
     * releaseFaceEngine clears the flag.
     */
    private boolean faceDetectInitialized = false;
    /**
     * Filled only by a register whose initHandle succeeded; while it is empty, register may run
     * again and activeFaceEngine returns -1.
     */
    private List<AbilityEntity> functions = new ArrayList<>();
    /**
     * Shared by every detection call; each call sets its data to null after detectFace so the
     * builder does not keep the last pixel buffer.
     */
    private FacePPImage.Builder ppImageBuilder = new FacePPImage.Builder();
    private Context context;

    /**
     * Reusable holders for the feature-only comparisons; their feature fields are set for one
     * faceCompare call and then set back to null.
     */
    private FaceDetectApi.Face face1 = new FaceDetectApi.Face (), face2 = new FaceDetectApi.Face ();

    @Override
    public void register(Context context) {

        if (!functions.isEmpty()) {
            // 已经注册，不能重复注册
            return;
        }
        this.context = context;
        // 读取模型数据传入sdk
        byte[] model = ConUtil.readAssetsData(context.getApplicationContext(), "megviifacepp_model");
        // 设置日志模式, log模式开关,调试使用
        FaceppApi.getInstance().setLogLevel(4);

        // 初始化sdk
        int authRet = FaceppApi.getInstance().initHandle(model);
        // A nonzero initHandle result returns before any ability is recorded, so functions stays
        // empty and a later register call starts again from reading the model.
        if (authRet != 0) {
            return;
        }
        // 初始化人体抠像
        BodySegmentApi.getInstance().initBodySegment(1, 1, 3);

        // 获取所有能力，可以根据key来进行名称的转化
        for (FaceppApi.Ability ability : FaceppApi.getInstance().getAbilityList(model)) {
            switch (ability) {
                case FACE_DETECT:
                    functions.add(new AbilityEntity(AbilityEntity.FACE_DETECT, "人脸检测", "FaceDetection"));
                    break;
                case FACE_DETECT_ATTRIBUTE:
                    // Shares the English name FaceDetection with the plain detection entry above,
                    // so only the constant and the Chinese name tell the two apart.
                    functions.add(new AbilityEntity(AbilityEntity.FACEPLUS_DETECT, "人脸检测高阶版", "FaceDetection"));
                    break;
                case FACE_COMPARE:
                    functions.add(new AbilityEntity(AbilityEntity.FACE_COMPARE, "人脸比对", "FaceComparing"));
                    break;
                case DENSE_LMK:
                    functions.add(new AbilityEntity(AbilityEntity.DENSE_LMK, "人脸稠密关键点", "DenseFacialLandmarks"));
                    break;
                case SKELETON:
                    functions.add(new AbilityEntity(AbilityEntity.SKELETON_DETECT, "人体骨骼点", "SkeletonDetection"));
                    break;
                case SEGMENT:
                    functions.add(new AbilityEntity(AbilityEntity.SEGMENT, "人体抠像", "BodyOutlining"));
                    break;
                case HAND:
                    functions.add(new AbilityEntity(AbilityEntity.HAND_DETECT, "手部检测", "GestureRecognition"));
                    break;
                case SCENE:
                    functions.add(new AbilityEntity(AbilityEntity.SCENE, "场景识别", "SceneRecognition"));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void changeFaceConfidenceFilter(float confidence) {
        // Read-modify-write of the SDK config; when the SDK returns no config, the new threshold
        // is dropped without any error.
        FaceDetectApi.FaceppConfig faceppConfig = FaceDetectApi.getInstance().getFaceppConfig();
        if (faceppConfig!=null) {
            faceppConfig.face_confidence_filter = confidence;
            FaceDetectApi.getInstance().setFaceppConfig(faceppConfig);
        }
    }

    @Override
    public void unregister() {
        // Only the detector is released; functions stays filled, so a later register returns at
        // once and activeFaceEngine can set detection up again straight away.
        releaseFaceEngine();
    }

    /**
     * 激活引擎
     */
    @Override
    public int activeFaceEngine() {

        // A -1 here means register recorded no ability; the same value is returned below when
        // detection is already initialized.
        if (functions.isEmpty()) {
            return -1;
        }

        if (!faceDetectInitialized) {

            // 人脸识别初始化
            int faceDetectInitResult = FaceDetectApi.getInstance().initFaceDetect();

            // Only a zero result marks the detector ready and sets detectionMode; any other SDK
            // code is returned to the caller, and the next call tries initFaceDetect again.
            if (faceDetectInitResult == 0) {
                faceDetectInitialized = true;

                FaceDetectApi.FaceppConfig faceppConfig = FaceDetectApi.getInstance().getFaceppConfig();
                faceppConfig.detectionMode = 0;
                FaceDetectApi.getInstance().setFaceppConfig(faceppConfig);
            }

            return faceDetectInitResult;
        }

        return -1;
    }

    @Override
    public void releaseFaceEngine() {
        faceDetectInitialized = false;
        FaceDetectApi.getInstance().releaseFaceDetect();
    }

    @Override
    public FaceResult faceFeature(Bitmap bmp, FaceParameterConfig baseAttributeConfig,
                                  boolean needExecuteCheckFaceBaseAttrs) {
        FaceResult result = new FaceResult();
        if (bmp == null) {
            result.errorCode = ErrorCode.INVALID_PARAMS;
            result.errorMsg = "无效入参";
            return result;
        }

        // The bitmap is converted to BGR bytes, and width and height are taken from the same
        // bitmap, so the buffer and the dimensions describe the same image.
        FacePPImage mImage = ppImageBuilder.setData(ImageTransformUtils.bitmap2BGR(bmp)).setWidth(bmp.getWidth()).setHeight(bmp.getHeight())
                .setMode(1).setRotation(0).build();
        FaceDetectApi.Face[] faces = FaceDetectApi.getInstance().detectFace(mImage);
        // Drops the builder's reference to the converted buffer once detection has finished.
        ppImageBuilder.setData(null);
        // This Bitmap variant reports no face and multiple faces through eligible and eligibleMsg,
        // while the NV21 variant below uses errorMsg instead.
        if (faces == null || faces.length == 0) {
            result.errorCode = ErrorCode.NO_FACE;
            result.eligible = false;
            result.eligibleMsg = "未检测到人脸";
        } else if (faces.length == 1) {

            result.errorCode = ErrorCode.SUCCESS;
            // Rect, feature and, when checks are requested, attributes must be filled in before
            // feature and rect are read on the next lines.
            extraFace(faces[0], needExecuteCheckFaceBaseAttrs);
            result.feature = faces[0].feature;
            result.faceRect = faces[0].rect;

            // Without a config the checks are skipped, and eligible keeps whatever value the new
            // FaceResult started with.
            if (needExecuteCheckFaceBaseAttrs && baseAttributeConfig != null) {
                executeCheckFaceBaseAttrs(bmp.getWidth(), bmp.getHeight(),
                        faces[0], baseAttributeConfig, result);
            }
        } else {

            result.errorCode = ErrorCode.MULTI_FACE;
            result.eligible = false;
            result.eligibleMsg = "检测到多人脸";
        }
        return result;
    }

    @Override
    public FaceResult faceFeature(byte[] nv21, int width, int height,
                                  FaceParameterConfig baseAttributeConfig,
                                  boolean needExecuteCheckFaceBaseAttrs) {
        FaceResult result = new FaceResult();
        // Zero or negative dimensions are rejected before the SDK sees the buffer.
        if (nv21 == null || width <= 0 || height <= 0) {
            result.errorCode = ErrorCode.INVALID_PARAMS;
            result.errorMsg = "无效入参";
            return result;
        }

        FacePPImage mImage = ppImageBuilder.setData(nv21).setWidth(width).setHeight(height)
                .setMode(2).setRotation(0).build();
        FaceDetectApi.Face[] faces = FaceDetectApi.getInstance().detectFace(mImage);
        ppImageBuilder.setData(null);
        if (faces == null || faces.length == 0) {
            result.errorCode = ErrorCode.NO_FACE;
            result.errorMsg = "未检测到人脸";
        } else if (faces.length == 1) {
            result.errorCode = ErrorCode.SUCCESS;
            extraFace(faces[0], needExecuteCheckFaceBaseAttrs);
            result.feature = faces[0].feature;
            result.faceRect = faces[0].rect;

            if (needExecuteCheckFaceBaseAttrs && baseAttributeConfig != null) {
                executeCheckFaceBaseAttrs(width, height,
                        faces[0], baseAttributeConfig, result);
            }
        } else {
            result.errorCode = ErrorCode.MULTI_FACE;
            result.errorMsg = "检测到多人脸";
        }
        return result;
    }

    @Override
    public double compareFaceFeature(String feature1, String feature2) {

        // Null or empty strings score 0 without calling the SDK.
        if (feature1 == null || feature1.length() == 0 || feature2 == null
                || feature2.length() == 0) {
            return 0;
        }

        face1.feature = Base64.decode(feature1,Base64.NO_WRAP);
        face2.feature = Base64.decode(feature2,Base64.NO_WRAP);

        // The SDK score is divided by 100 and negative values are clamped to zero: 87.5 becomes
        // 0.875, and -3 becomes 0.0.
        double score = FaceDetectApi.getInstance().faceCompare(face1, face2)/100D;
        score = Math.max(score, 0.0d);

        // Clearing the holders keeps the previous features from being carried into the next
        // comparison.
        face1.feature = null;
        face2.feature = null;
        return score;
    }

    @Override
    public double compareFaceFeature(byte[] feature1, byte[] feature2) {

        // Unlike the String variant, empty arrays are passed to the SDK; only null returns 0.
        if (feature1 == null || feature2 == null) {
            return 0;
        }
        face1.feature = feature1;
        face2.feature = feature2;
        double score = FaceDetectApi.getInstance().faceCompare(face1, face2)/100D;
        score = Math.max(score, 0.0d);

        face1.feature = null;
        face2.feature = null;
        return score;
    }

    @Override
    public double compareFaceFeature(Bitmap sourceBitmap, Bitmap targetBitmap) {
        if (sourceBitmap == null || targetBitmap == null) {
            return 0;
        }

        FacePPImage mImage = ppImageBuilder.setData(ImageTransformUtils.bitmap2BGR(sourceBitmap)).setWidth(sourceBitmap.getWidth()).setHeight(sourceBitmap.getHeight())
                .setMode(1).setRotation(0).build();
        FaceDetectApi.Face[] faces = FaceDetectApi.getInstance().detectFace(mImage);
        // Only the first detected face of each image is used, even when several are found, whereas
        // faceFeature rejects multiple faces.
        FaceDetectApi.Face sourceFace = faces==null||faces.length<=0?null:faces[0];
        if(sourceFace!=null) {
            // Comparison needs no attributes, so only the rect and the feature are filled in.
            extraFace(sourceFace, false);
        }

        mImage = ppImageBuilder.setData(ImageTransformUtils.bitmap2BGR(targetBitmap)).setWidth(targetBitmap.getWidth()).setHeight(targetBitmap.getHeight())
                .setMode(1).setRotation(0).build();
        faces = FaceDetectApi.getInstance().detectFace(mImage);
        FaceDetectApi.Face targetFace = faces==null||faces.length<=0?null:faces[0];
        if(targetFace!=null) {
            extraFace(targetFace, false);
        }
        // The builder is cleared once, after both detections, because the second build already
        // replaced the first buffer.
        ppImageBuilder.setData(null);

        // If either image has no face the score is 0, which is also the value a dissimilar pair
        // can get after clamping.
        if(sourceFace == null||targetFace == null) {
            return 0;
        }

        double score = FaceDetectApi.getInstance().faceCompare(sourceFace, targetFace)/100d;
        score = Math.max(score, 0.0d);

        return score;
    }

    /**
     * 执行人脸基础信息校验
     * @param width 参考宽
     * @param height 参考高
     * @param face  人脸
     * @param config 校验配置
     * @param result 结果
     */
    private void executeCheckFaceBaseAttrs(int width, int height, FaceDetectApi.Face face,
                                           FaceParameterConfig config, FaceResult result) {

        boolean eligible = true;
        // Parsed as (face.blurness > config.blurness) == false, so a face passes when its blurness
        // is at most the configured limit.
        eligible = face.blurness > config.blurness == false;

        if(eligible) {
            // The face centre may lie at most width * faceHorizontalOffset / 480 pixels from the
            // image centre, using integer division. With width 640 and offset 60 the limit is 80,
            // so centreX 400 (|400 - 320| = 80) passes and 401 fails.
            int w0 = width / 2;
            int x = face.rect.centerX() - w0;
            int originX = width * config.faceHorizontalOffset / 480;
            x = Math.abs(x);
            if (x > originX) {
                eligible = false;
            }
        }

        if(eligible) {
            // Same rule vertically, using faceVerticalOffset scaled by height / 480.
            int h0 = height / 2;
            int y = face.rect.centerY() - h0;
            int originY = height * config.faceVerticalOffset / 480;
            y = Math.abs(y);
            if (y > originY) {
                eligible = false;
            }
        }

        // Each eye is checked separately; the first failing step leaves eligible false and skips
        // every later check.
        if (eligible) {
            eligible = checkEye(config.eye, config.glass, face.leftEyeType);
        }

        if (eligible) {
            eligible = checkEye(config.eye, config.glass, face.rightEyeType);
        }

        if (eligible) {
            eligible = checkMouth(config.mask, config.mouth, face.mouthType);
        }
        // Only eligible is written, so the result does not say which check failed.
        result.eligible = eligible;
    }

    /**
     * 从人脸提取人脸特征
     * @param face 人脸
     * @param executeCheckFaceBaseAttrs 是否需要执行检测人脸基础参数
     */
    private void extraFace(FaceDetectApi.Face face, boolean executeCheckFaceBaseAttrs) {
        FaceDetectApi.getInstance().getRect(face, false);

        //提取人脸特征
        FaceDetectApi.getInstance().getExtractFeature(face);

        // 获取人脸属性信息
        if (executeCheckFaceBaseAttrs) {
            // executeCheckFaceBaseAttrs reads blurness, eye types and mouth type from these
            // attributes, so they are fetched only when that check may run.
            FaceDetectApi.getInstance().getAttribute(face);
        }
    }

    /**
     * Accepted eye types: with eye false and glass false, only 0; with eye false and glass true, 0
     * or 2; with eye true and glass false, 0 or 1; with both true, any value.
     */
    private boolean checkEye(boolean eye, boolean glass, int eyeType) {
        boolean eligible = true;
        if (!eye) {
            if (!glass) {
                if (eyeType != 0) {
                    eligible = false;
                }
            } else {
                //不限眼镜
                if (!(eyeType == 0 || eyeType == 2)) {
                    eligible = false;
                }
            }
        } else {
            if (!glass) {
                if (!(eyeType == 0 || eyeType == 1)) {
                    eligible = false;
                }
            } else {
                //不限眼镜
                eligible = true;
            }
        }
        return eligible;
    }

    /**
     * Accepted mouth types: with mask false and mouth false, only 2; with mask false and mouth
     * true, 2 or 3; with mask true and mouth false, 0, 1 or 2; with both true, any value.
     */
    private boolean checkMouth(boolean mask, boolean mouth, int mouthType) {
        boolean eligible = true;
        if (!mask) {
            if (!mouth) {
                if (mouthType != 2) {
                    eligible = false;
                }
            } else {
                if (!(mouthType == 2 || mouthType == 3)) {
                    eligible = false;
                }
            }
        } else {
            if (!mouth) {
                if (!(mouthType == 0 || mouthType == 1 || mouthType == 2)) {
                    eligible = false;
                }
            } else {
                eligible = true;
            }
        }
        return eligible;
    }

}
