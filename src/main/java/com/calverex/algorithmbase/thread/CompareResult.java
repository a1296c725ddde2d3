/*
 * Carries the outcome of matching one camera frame, from the frame data and the extraction result
 * to a list of per-entry match scores, along with error and liveness flags. addScore keeps the
 * best score at index 0, so getFirst and isMatched give the right answer before any sort, and
 * sortScoreByDesc orders the whole list only when a full ranking is needed.
 */
package com.calverex.algorithmbase.thread;

import com.calverex.algorithmbase.FaceResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CompareResult {

    /**
     * 错误码
     */
    private int errorCode = -1;
    /**
     * errorCode is -1 until a code is set, and reset puts it back to -1.
     */
    private String errorMsg;
    /**
     * 活体检测结果
     */
    private boolean isNotLive;
    /**
     * 经过比较的人脸检测类型
     */
    private String compareType = "";

    /**
     * Starts as an empty string, but reset sets it to "unknown".
     */
    private byte[] nv21;
    private int width;
    private int height;

    private boolean haveFace = false;
    private List<MatchScore> scoreList = new ArrayList<>();
    private FaceResult faceResult = null;

    public CompareResult() {
        scoreList.clear();
    }

    /**
     * Clears the frame, the scores and the face data for reuse; isNotLive and errorMsg keep their
     * values.
     */
    public void reset() {
        errorCode = -1;
        compareType = "unknown";
        nv21 = null;
        width = 0;
        height = 0;
        haveFace = false;
        scoreList.clear();
        faceResult = null;
    }

    public void setNotLive(boolean notLive) {
        isNotLive = notLive;
    }

    public boolean isNotLive() {
        return isNotLive;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getCompareType() {
        return compareType;
    }

    public void setCompareType(String compareType) {
        this.compareType = compareType;
    }

    public boolean isHaveFace() {
        return haveFace;
    }

    public void setHaveFace(boolean haveFace) {
        this.haveFace = haveFace;
    }

    public byte[] getNv21() {
        return nv21;
    }

    public void setNv21(byte[] nv21) {
        this.nv21 = nv21;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Returns the live list, so a caller that changes it also changes what getFirst, isMatched and
     * isAllMatched report.
     */
    public List<MatchScore> getScoreList() {
        return scoreList;
    }

    public FaceResult getFaceResult() {
        return faceResult;
    }

    public void setFaceResult(FaceResult faceResult) {
        this.faceResult = faceResult;
    }

    /**
     * Only index 0 is kept as the highest score seen so far. The rest of the list stays unordered
     * until sortScoreByDesc runs.
     */
    public void addScore(MatchScore score) {
        if (scoreList == null) {
            scoreList = new ArrayList<>();
        }
        if (scoreList.isEmpty()) {
            scoreList.add(score);
        } else {
            // Only a score strictly above the head moves to the front, so ties go to the end:
            // adding 0.5, 0.8, 0.3 and 0.6 gives [0.8, 0.5, 0.3, 0.6].
            if (score.getScore() > scoreList.get(0).getScore()) {
                scoreList.add(0, score);
            } else {
                scoreList.add(score);
            }
        }
    }

    public void sortScoreByDesc () {
        if (scoreList.size() > 1) {

            // Sorts in descending order, with the highest score first.
            Collections.sort(scoreList, new Comparator<MatchScore>() {
                @Override
                public int compare(MatchScore first, MatchScore last) {
                    // Returns the sign of the float difference instead of casting it, because
                    // casting a difference such as 0.3f to int gives 0 and would treat unequal
                    // scores as equal.
                    float result = last.getScore() - first.getScore();
                    if (result > 0.0f) {
                        return 1;
                    } else if (result == 0.0f) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });

        }
    }

    public MatchScore getFirst() {
        if (!scoreList.isEmpty()) {
            return scoreList.get(0);
        }
        return null;
    }

    /**
     * Reads only the head, which addScore keeps as the highest score, so the answer is right
     * without sorting.
     */
    public boolean isMatched () {
        return !scoreList.isEmpty() && scoreList.get(0).isMatched();
    }

    public boolean isAllMatched () {
        // An empty list counts as not all matched.
        if (!scoreList.isEmpty()) {
            for (MatchScore score : scoreList) {
                if (!score.isMatched()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Copies only the buffer and the size, not the facing, rotation or clip data.
     */
    public void setData (NV21Frame frame) {
        this.setData(frame.nv21, frame.width, frame.height);
    }

    public void setData (byte[] nv21, int width, int height) {
        this.nv21 = nv21;
        this.width = width;
        this.height = height;
    }
}
