/*
 * Holds body keypoint output for the persons found in one image. Keypoints sit in a flat float
 * array where each person takes m_skeletonLength floats and each keypoint takes three floats in x,
 * y, score order; body rectangles and landmark arrays are stored alongside. Every per-joint getter
 * computes personIndex * m_skeletonLength + joint offset and passes it to setPWSBy, which copies
 * that triple into a PointWithScore the caller supplies. isFloatPerson reads the same layout to
 * judge whether a person's keypoints are too weak to use.
 */
package com.megvii.facepp.multi.sdk.skeleton;

public class SkeletonResult {
    // ========= error 设置 ===========
    // 设置有效阈值
    public static final float MIN_NEED_SCORE = 30;
    // 判定为错误帧的低分点数量
    private static final int FP_MAX_POINTS = 4;
    // 图片信息
    private int m_nImageWidth, m_nImageHeight;
    // 人数
    private int m_persons;
    // 骨骼标签数量
    private int m_skeletonCount;

    /**
     * 返回的图片大小
     */
    public int getImageWidth() {
        return m_nImageWidth;
    }

    public int getImageHeight() {
        return m_nImageHeight;
    }


    // 骨骼数组 [n][[x,y,score],[x,y,score]...]
    /**
     * 关键点数组长度
     **/
    private int m_skeletonLength;
    /**
     * 骨骼数组
     */
    private float[] m_skeletonLists;

    /**
     * Returns the field itself, not a copy, so changes made by the caller alter this result.
     */
    public int[] getBodyRect() {
        return m_bodyRect;
    }

    /**
     * 身体框
     **/
    private int[] m_bodyRect;
    /**
     * 人脸框
     **/
    private float[] m_landmarkLists;

    public float[] getLandmarkLists() {
        return m_landmarkLists;
    }
    // ============ 骨骼点索引 ==============

    public final static int Head_OFFSET = (0 * 3); //头

    /**
     * Each keypoint takes 3 floats, so every offset is its joint index times 3. For example,
     * LeftHand is index 3, so its offset is 9 and it occupies floats 9, 10 and 11 inside a
     * person's block.
     */
    public final static int Neck_OFFSET = (1 * 3); //躯干底部

    public final static int TorsoMiddle_OFFSET = (2 * 3); //躯干中部

    public final static int LeftHand_OFFSET = (3 * 3); //左手腕

    public final static int LeftElbow_OFFSET = (4 * 3); //左手肘

    public final static int LeftShoulder_OFFSET = (5 * 3); //左肩膀

    public final static int RightHand_OFFSET = (6 * 3); //右手腕

    public final static int RightElbow_OFFSET = (7 * 3); //右手肘

    public final static int RightShoulder_OFFSET = (8 * 3); //右肩膀

    public final static int LeftButtocks_OFFSET = (9 * 3); //左臀

    public final static int LeftKnee_OFFSET = (10 * 3); //左膝

    public final static int LeftFoot_OFFSET = (11 * 3); //左脚

    public final static int RightButtocks_OFFSET = (12 * 3); //右臀

    public final static int RightKnee_OFFSET = (13 * 3); //右膝

    public final static int RightFoot_OFFSET = (14 * 3); //右脚


    /**
     * Number of floats per person; every accessor uses it as the stride between persons.
     */
    public int getM_skeletonLength() {
        return m_skeletonLength;
    }

    public SkeletonResult(int _nImageWidth, int _nImageHeight) {
        m_nImageWidth = _nImageWidth;
        m_nImageHeight = _nImageHeight;

    }

    /**
     * 返回人数
     */
    public int persons() {
        return m_persons;
    }

    /**
     * 骨骼标签数量
     */
    public int GetSkeletonTagCount() {
        return m_skeletonCount;
    }

    /**
     * 返回骨骼
     */
    public float[] getSkeletonLists() {
        return m_skeletonLists;
    }

    /**
     * 获取头部
     *
     * @param personIndex 人员索引
     * @param point       填充
     */
    public void getHead(int personIndex, PointWithScore point) {
        // An out-of-range index returns without touching point. Whatever values the caller put
        // there remain, so a failed lookup cannot be told apart from a successful one.
        if (personIndex < 0 || personIndex >= persons()) {
            return;
        }
        // For example, person 1 with m_skeletonLength 45 gives 45 + 0 = 45, the first float of the
        // second person's block.
        int posAdd = personIndex * m_skeletonLength + Head_OFFSET;
        setPWSBy(posAdd, point);
    }

    /**
     * 获取指定位置的数据
     *
     * @param personIndex 人员索引
     * @param skeletalPos 位置
     * @param point       填充
     */
    public void getPWSBy(int personIndex, int skeletalPos, PointWithScore point) {
        // skeletalPos is 1-based, unlike the OFFSET constants. Position 4 maps to (4 - 1) * 3 = 9,
        // the same float as LeftHand_OFFSET.
        if (personIndex < 0 || personIndex >= persons() || skeletalPos > 17 || skeletalPos < 1) {
            return;
        }
        // Any position past the end of the array is still caught by the length check in setPWSBy,
        // which leaves point unchanged.
        int posAdd = personIndex * m_skeletonLength + (skeletalPos - 1) * 3;
        setPWSBy(posAdd, point);
    }

    /**
     * 帧判断
     *
     * @param personIndex
     */
    public boolean isFloatPerson(int personIndex) {
        // An invalid index is reported as erroneous (true) rather than usable.
        if (personIndex < 0 || personIndex >= persons()) {
            return true;
        }
        int skeletonCount = 0;
        // Only the first 15 keypoints are checked, matching the 15 OFFSET constants.
        for (int skeletonPos = 0; skeletonPos < 15; skeletonPos++) {
            int nIndex = m_skeletonLength * personIndex + skeletonPos * 3;
            // nIndex + 2 is the score slot of keypoint skeletonPos for this person.
            if ((MIN_NEED_SCORE >= m_skeletonLists[nIndex + 2])) {
                skeletonCount++;
                // Returns at the fourth low point. A person with exactly 3 low points among the 15
                // reaches the end and returns false.
                if (skeletonCount >= FP_MAX_POINTS) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取颈部
     *
     * @param personIndex
     * @param point
     */
    public void getNeck(int personIndex, PointWithScore point) {
        if (personIndex < 0 || personIndex >= persons()) {
            return;
        }
        int posAdd = personIndex * m_skeletonLength + Neck_OFFSET;
        setPWSBy(posAdd, point);
    }

    /**
     * 获取躯干中心
     *
     * @param personIndex
     * @param point
     */
    public void getTorsoMiddle(int personIndex, PointWithScore point) {
        if (personIndex < 0 || personIndex >= persons()) {
            return;
        }
        int posAdd = personIndex * m_skeletonLength + TorsoMiddle_OFFSET;
        setPWSBy(posAdd, point);
    }

    /**
     * 获取左手
     *
     * @param personIndex
     * @param point
     */
    public void getLeftHand(int personIndex, PointWithScore point) {
        if (personIndex < 0 || personIndex >= persons()) {
            return;
        }
        int posAdd = personIndex * m_skeletonLength + LeftHand_OFFSET;
        setPWSBy(posAdd, point);
    }

    /**
     * Same pattern as getHead, using this joint's offset; the other joint getters below differ
     * only in the offset constant.
     */
    public void getLeftElbow(int personIndex, PointWithScore point) {
        if (personIndex < 0 || personIndex >= persons()) {
            return;
        }
        int posAdd = personIndex * m_skeletonLength + LeftElbow_OFFSET;
        setPWSBy(posAdd, point);
    }

    public void getLeftShoulder(int personIndex, PointWithScore point) {
        if (personIndex < 0 || personIndex >= persons()) {
            return;
        }
        int posAdd = personIndex * m_skeletonLength + LeftShoulder_OFFSET;
        setPWSBy(posAdd, point);
    }

    public void getRightHand(int personIndex, PointWithScore point) {
        if (personIndex < 0 || personIndex >= persons()) {
            return;
        }
        int posAdd = personIndex * m_skeletonLength + RightHand_OFFSET;
        setPWSBy(posAdd, point);
    }

    public void getRightElbow(int personIndex, PointWithScore point) {
        if (personIndex < 0 || personIndex >= persons()) {
            return;
        }
        int posAdd = personIndex * m_skeletonLength + RightElbow_OFFSET;
        setPWSBy(posAdd, point);
    }

    public void getRightShoulder(int personIndex, PointWithScore point) {
        if (personIndex < 0 || personIndex >= persons()) {
            return;
        }
        int posAdd = personIndex * m_skeletonLength + RightShoulder_OFFSET;
        setPWSBy(posAdd, point);
    }

    public void getLeftButtocks(int personIndex, PointWithScore point) {
        if (personIndex < 0 || personIndex >= persons()) {
            return;
        }
        int posAdd = personIndex * m_skeletonLength + LeftButtocks_OFFSET;
        setPWSBy(posAdd, point);
    }

    public void getLeftKnee(int personIndex, PointWithScore point) {
        if (personIndex < 0 || personIndex >= persons()) {
            return;
        }
        int posAdd = personIndex * m_skeletonLength + LeftKnee_OFFSET;
        setPWSBy(posAdd, point);
    }

    public void getLeftFoot(int personIndex, PointWithScore point) {
        if (personIndex < 0 || personIndex >= persons()) {
            return;
        }
        int posAdd = personIndex * m_skeletonLength + LeftFoot_OFFSET;
        setPWSBy(posAdd, point);
    }

    public void getRightButtocks(int personIndex, PointWithScore point) {
        if (personIndex < 0 || personIndex >= persons()) {
            return;
        }
        int posAdd = personIndex * m_skeletonLength + RightButtocks_OFFSET;
        setPWSBy(posAdd, point);
    }

    public void getRightKnee(int personIndex, PointWithScore point) {
        if (personIndex < 0 || personIndex >= persons()) {
            return;
        }
        int posAdd = personIndex * m_skeletonLength + RightKnee_OFFSET;
        setPWSBy(posAdd, point);
    }

    public void getRightFoot(int personIndex, PointWithScore point) {
        if (personIndex < 0 || personIndex >= persons()) {
            return;
        }
        int posAdd = personIndex * m_skeletonLength + RightFoot_OFFSET;
        setPWSBy(posAdd, point);
    }

    private void setPWSBy(int posAdd, PointWithScore point) {
        // Copies only when all three floats exist. With length 45, posAdd 42 passes (44 < 45) but
        // posAdd 43 is skipped (45 is not < 45). A null array also leaves point untouched.
        if (m_skeletonLists != null && posAdd + 2 < m_skeletonLists.length) {
            point.x = m_skeletonLists[posAdd];
            point.y = m_skeletonLists[posAdd + 1];
            point.score = m_skeletonLists[posAdd + 2];
        }
    }

    /**
     * x,y 数据类
     */
    public static class PointWithScore {
        /**
         * Filled in place by the accessors; a point that was never filled keeps 0 in all three
         * fields.
         */
        public float x, y;
        public float score;
    }

}
