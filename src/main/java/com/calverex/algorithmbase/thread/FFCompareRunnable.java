/*
 * Runs a worker loop that takes the newest camera frame, optionally rotates and clips it, and
 * optionally gates it on a liveness score from EngineWrapper. It then extracts a face feature
 * through the current engine helper, scores that feature against every cached entry, and posts the
 * outcome to a Handler as a Message. initFrameQueue must run before offer, run or cancel, and the
 * cache, threshold and resume must be set up before frames are processed, because the worker
 * starts paused and drops frames while paused. After posting a comparison result the worker pauses
 * itself, so one result is sent per resume. cancel ends the loop from another thread, and an
 * overtime liveness check also cancels it.
 */
package com.calverex.algorithmbase.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.calverex.algorithmbase.AlgorithmUtils;
import com.calverex.algorithmbase.BaseFace;
import com.calverex.algorithmbase.ErrorCode;
import com.calverex.algorithmbase.FaceParameterConfig;
import com.calverex.algorithmbase.FaceResult;
import com.calverex.algorithmbase.live.DetectionResult;
import com.calverex.algorithmbase.util.KsNV21Utils;
import com.calverex.pcheck.live.EngineWrapper;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public class FFCompareRunnable implements Runnable {

    private ArrayBlockingQueue<NV21Frame> frameQueue= null;
    private List<Pair<String, BaseFace>> cache;
    private LoadFaceFeatureListener loadFaceFeatureListener = null;
    /**
     * A score equal to or above this value marks a MatchScore as matched.
     */
    private float scoreThreshold;

    private boolean checkFaceBaseAttrs = false;
    private FaceParameterConfig config;
    /**
     * Starts true, so every frame is dropped until resume is called.
     */
    private volatile boolean pause = true;
    private volatile boolean running = true;
    private volatile Handler mHandler = null;

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public boolean isRunning() {
        return running;
    }
    /**
     * Codes sent as Message.what, alongside the ErrorCode values passed through from extraction.
     */
    public static final int LOW_MATCH_SCORE = 0x20;
    public static final int NOT_ELIGIBLE = 0x21;
    public static final int NOT_LIVE = 0x22;
    public static final int OVERTIME_LIVE = 0x23;
    public static final int INVALID_CAMERA_PARAMETERS = -0x2;

    /**** MEG 活体检测 相关 *****/
    private boolean isMegLive;
    private EngineWrapper engineWrapper;
    private boolean enginePrepared = false;

    /**
     * 当前开始检测到人脸的时间
     */
    private long findFaceStartTime = 0L;
    /**
     * MEG 第一次检测到人脸的时间
     */
    private long firstLive;

    @Override
    public void run() {
        CompareResult result;
        FaceResult faceResult;

        while (running) {
            try {
                // Blocks until a frame arrives; cancel queues a frame with a null buffer to end
                // this wait.
                NV21Frame frame = frameQueue.take();

                // Frames taken while paused, and the null-buffer frame from cancel, are discarded
                // here.
                if (!isPaused() && frame != null && frame.nv21 != null) {
                    dealOriginalFrameIfN(frame);

                    // Checked again because the frame itself was handed to the rotate and clip
                    // utilities; a null buffer afterwards is reported as
                    // INVALID_CAMERA_PARAMETERS.
                    if (frame.nv21 == null) {
                        sendEmptyMessage(INVALID_CAMERA_PARAMETERS);
                        continue;
                    }

                    result = new CompareResult();

                    if (isMegLive) {
                        DetectionResult detectionResult = engineWrapper.detect(frame.nv21, frame.width, frame.height, 7);

                        // 出现错误情况或本帧未检测到人脸 返回本次循环
                        if (detectionResult == null || !detectionResult.getHasFace()) continue;

                        result.setData(frame);
                        // The liveness timer counts only from the first frame in which the
                        // liveness engine sees a face since the last resume.
                        if (firstLive == 0L) {
                            firstLive = System.currentTimeMillis();
                        }

                        // 在期间经过的现实时间大于10秒
                        if (firstLive > 0L && System.currentTimeMillis() - firstLive > 10000) {
                            NV21Frame nv21Frame = new NV21Frame(result.getNv21(), result.getWidth(), result.getHeight());
                            nv21Frame.nv21 = result.getNv21();
                            nv21Frame.width = result.getWidth();
                            nv21Frame.height = result.getHeight();
                            faceResult = faceFeatureFromNV21(nv21Frame, result);
                            compare(cache, faceResult, scoreThreshold, result);
                            result.setNotLive(true);
                            sendMessage(OVERTIME_LIVE, result);

                            cancel();
                            continue;
                        }

                        // A liveness score below 0.915 posts NOT_LIVE with only the frame data and
                        // skips extraction; the worker stays unpaused, so later frames are tried
                        // again.
                        if (detectionResult.getResult() < 0.915f) {
                            sendMessage(NOT_LIVE, result);
                            continue;
                        }
                    } else {
                        result.setData(frame);
                    } // END else{}

                    faceResult = faceFeatureFromNV21(new NV21Frame(result.getNv21(), result.getWidth(), result.getHeight()), result);
                    // haveFace is set only by faceFeatureFromNV21, either for one eligible face
                    // with a feature or for multiple faces.
                    if (result.isHaveFace() && faceResult.haveFaceFeature()) {
                        compare(cache, faceResult, scoreThreshold, result);

                        /**
                         * 暂停拍照，等等接下来的处理完成
                         */
                        if (!isPaused()) {
                            // Pausing before posting makes offer ignore new frames until resume is
                            // called; the isPaused check skips the post if cancel or another
                            // caller paused the worker during compare.
                            pause();
                            sendMessage(faceResult.errorCode, result);
                        }
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt stops the worker.
                running = false;
            }
        }
    } // END run()

    private void sendEmptyMessage(int errorCode) {
        // cancel() may clear the field from another thread, so it is read once.
        Handler handler = mHandler;
        if (handler != null) {
            handler.sendEmptyMessage(errorCode);
        }
    }

    private void sendMessage(int errorCode, CompareResult result) {
        Handler handler = mHandler;
        if (handler != null) {
            // The code is stored on the result as well, so the receiver finds it both in what and
            // in obj.
            result.setErrorCode(errorCode);
            Message message = new Message();
            message.what = errorCode;
            message.obj = result;
            handler.sendMessage(message);
        }
    }

    public void initFrameQueue() {
        if (frameQueue == null) {
            // Capacity 2, but offer clears the queue before adding, so the worker only sees the
            // newest frame and stale ones are dropped when it lags behind.
            frameQueue = new ArrayBlockingQueue<>(2);
        } else {
            frameQueue.clear();
        }
    }

    public void setScoreThreshold(float scoreThreshold) {
        this.scoreThreshold = scoreThreshold;
    }

    public void setCache(List<Pair<String, BaseFace>> cache, LoadFaceFeatureListener loadFaceFeatureListener) {
        this.cache = cache;
        this.loadFaceFeatureListener = loadFaceFeatureListener;
    }

    public void setLoadFaceAttribute(boolean checkFaceBaseAttrs, FaceParameterConfig config) {
        this.checkFaceBaseAttrs = checkFaceBaseAttrs;
        this.config = config;
        // 如果允许检测，但是配置信息又为空，引发异常
        if (checkFaceBaseAttrs && config == null) throw new IllegalArgumentException("config is null.");
    }

    public void offer(byte[] nv21, int width, int height) {
        if (!isPaused()) {
            frameQueue.clear();
            frameQueue.offer(new NV21Frame(nv21, width, height));
        }
    }

    public void offer(NV21Frame frame) {
        if (!isPaused()) {
            frameQueue.clear();
            frameQueue.offer(frame);
        }
    }

    public void setMegLive(boolean megLive) {
        isMegLive = megLive;
    }

    public boolean initLiveEngine(Context context) {
        engineWrapper = new EngineWrapper(context.getAssets());
        // Must be called before run when setMegLive(true) is used, because the liveness branch
        // calls engineWrapper directly.
        enginePrepared = engineWrapper.init();

        return enginePrepared;
    }

    public void resume() {
        // The 10 s liveness window starts again from the next face after a resume.
        firstLive = 0L;
        pause = false;
        // Restarts the no-face timer, so the first NO_FACE notice comes at least 15 s after
        // resume.
        findFaceStartTime = System.currentTimeMillis();
    }

    public void pause() {
        pause = true;
    }

    public boolean isPaused() {
        return pause;
    }

    /**
     * The order matters. The pause and the null handler stop output before the null frame wakes a
     * blocked take(). The frame is queued directly, as offer() enqueues nothing while paused.
     */
    public final void cancel() {
        running = false;
        pause();
        mHandler = null;
        frameQueue.clear();
        frameQueue.offer(new NV21Frame(null, 0, 0));
        // A compare already in its loop stops at the isRunning check, and one not yet started sees
        // the null listener.
        setCache(null, null);
    }

    /**
     * 旋转摄像头捕获的数据，及对画面进行裁剪
     * @param frame    待处理帧
     */
    public static void dealOriginalFrameIfN(NV21Frame frame){

        // Frames built with the three-argument constructor have facing -1 and pass through
        // untouched, as does the sentinel frame from cancel.
        if (frame.facing < 0) return;

        KsNV21Utils.rotateYUV420(frame.nv21, frame.width, frame.height, frame.frameRotation, frame);
        KsNV21Utils.clipNV21(frame.nv21, frame.width, frame.height, frame.clipRect, frame);
    }

    private FaceResult faceFeatureFromNV21(NV21Frame nv21Frame, CompareResult result) {
        /** 命令提取人脸特征，返回特征码与结果码 */
        FaceResult faceResult = AlgorithmUtils.getCurFaceEngineHelper().faceFeature(nv21Frame.nv21, nv21Frame.width, nv21Frame.height, config, checkFaceBaseAttrs);

        switch (faceResult.errorCode) {
            case ErrorCode.NO_FACE:
                // 持续未检测到人脸时定时通知
                if (findFaceStartTime == 0L) {
                    findFaceStartTime = System.currentTimeMillis();
                } else {
                    if (System.currentTimeMillis() - findFaceStartTime >= 15000L) {
                        findFaceStartTime = System.currentTimeMillis();
                        sendEmptyMessage(faceResult.errorCode);
                    }
                }
                break;
            case ErrorCode.SUCCESS:
                // Any detected face resets the timer, so the next face-less frame starts a new 15
                // s period.
                findFaceStartTime = 0L;
                // One face was found but no feature came with it.
                if (!faceResult.haveFaceFeature()) {
                    sendEmptyMessage(ErrorCode.NO_FACE_FEATURE);
                } else {
                    // An ineligible face is reported, but haveFace stays false, so run neither
                    // compares nor pauses.
                    if (checkFaceBaseAttrs && !faceResult.eligible) {
                        sendEmptyMessage(NOT_ELIGIBLE);
                    } else {
                        result.setHaveFace(true);
                    }
                }
                break;
            case ErrorCode.MULTI_FACE:
                findFaceStartTime = 0L;
                // Multiple faces still set haveFace, leaving run's own feature check to decide
                // whether a comparison happens; a notice is sent only when attribute checks are
                // on.
                result.setHaveFace(true);
                if (checkFaceBaseAttrs) {
                    sendEmptyMessage(faceResult.errorCode);
                }
                break;
            default:
                break;
        }
        return faceResult;
    }

    /**
     * 将 数据比对
     *
     * @param cache      本地存储，带比对的数据
     * @param faceResult FaceAPI 获取的人脸数据
     * @param threshold  匹配阈值
     * @param result     最终结果
     */
    private void compare(List<Pair<String, BaseFace>> cache,
                         FaceResult faceResult,
                         float threshold,
                         CompareResult result) {
        // cancel() clears the cache and the listener from another thread, so the listener is
        // read once and a cleared one ends the comparison.
        LoadFaceFeatureListener listener = loadFaceFeatureListener;
        if (cache == null || listener == null) return;

        for (Pair<String, BaseFace> pair : cache) {
            // Stops between entries when the worker is paused or cancelled, keeping the scores
            // gathered so far.
            if (isPaused() || !isRunning()) break;
            byte[] featureBytes = listener.faceFeature(pair.first);
            float score = (float) AlgorithmUtils.getCurFaceEngineHelper().compareFaceFeature(faceResult.feature, featureBytes);
            // With threshold 0.8, a score of 0.8 counts as matched and 0.79 does not.
            result.addScore(new MatchScore(pair.first, score, score >= threshold));

        }
    }

    /**
     * Supplies the stored feature bytes for a cache key during compare.
     */
    public interface LoadFaceFeatureListener {
        byte[] faceFeature(String key);
    }
}
