/*
 * Keeps a static registry that maps an algorithm key to a FaceEngineHelper instance, plus a
 * current key that picks which helper the convenience methods use. initFaceEngineHelpers fills the
 * registry by reflection from the "key:className" entries of Algorithms, so it must run before any
 * lookup. Until then, and while curAlgorithm is still the empty default or names an unregistered
 * key, getCurFaceEngineHelper returns null, registerCurFaceHelper does nothing and
 * activeCurFaceEngine returns -1.
 */
package com.calverex.algorithmbase;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AlgorithmUtils {
    private static Map<String, FaceEngineHelper> faceEngineHelperMap = new HashMap<>();
    public static String curAlgorithm = "";
    public static String MEGVII = "Megvii";
    public static String ARC_SOFT = "ArcSoft";

    public static String getCurAlgorithm() {
        return curAlgorithm;
    }

    public static void updateCurAlgorithm(String curAlgorithm) {
        AlgorithmUtils.curAlgorithm = curAlgorithm;
    }

    public static final String[] Algorithms = {
            //每个识别算法功能都要有独立的class，并且继承FaceEngineHelper。类名通过反射加载，不可更改
            MEGVII + ":com.calverex.algorithmbase.MegviiFaceEngineHelper"
    };


    public static void initFaceEngineHelpers() {
        for (String algorithm : Algorithms) {
            // Splits on the colon, so for the single entry arr[0] is the MEGVII key and arr[1] is
            // the fully qualified class name. Neither part may contain a colon.
            String[] arr = algorithm.split(":");
            Object object = null;
            try {
                // Keys that are already registered are skipped, so calling this again keeps the
                // existing instances instead of replacing them.
                if (!AlgorithmUtils.faceEngineHelperMap.containsKey(arr[0])) {
                    // Needs a public no-argument constructor; otherwise newInstance throws, and
                    // the catch below handles it.
                    object = Class.forName(arr[1]).newInstance();
                    // A loaded class that does not extend FaceEngineHelper is dropped without any
                    // message.
                    if (object instanceof FaceEngineHelper) {
                        AlgorithmUtils.faceEngineHelperMap.put(arr[0], (FaceEngineHelper) object);
                    }
                }
            } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
                // A failure is only printed. That key stays unregistered and the loop carries on
                // with the remaining entries.
                e.printStackTrace();
            }


        }
    }

    public static Map<String, FaceEngineHelper> getFaceEngineHelperMap() {
        return faceEngineHelperMap;
    }

    public static String[] algorithmKeys() {
        // Key order follows HashMap iteration, not the order of Algorithms.
        String[] keys = new String[faceEngineHelperMap.size()];
        faceEngineHelperMap.keySet().toArray(keys);
        return keys;
    }

    public static FaceEngineHelper getCurFaceEngineHelper() {
        return getFaceEngineHelper(curAlgorithm);
    }

    /**
     * Returns null for any key not registered, including the empty default of curAlgorithm.
     */
    public static FaceEngineHelper getFaceEngineHelper(String key) {
        if (faceEngineHelperMap.containsKey(key))
            return faceEngineHelperMap.get(key);
        else return null;
    }

    public static boolean isMegviiEnable() {
        return contain(MEGVII);
    }

    public static boolean isArcSoftEnable() {
        return contain(ARC_SOFT);
    }

    public static boolean contain(String key) {
        return faceEngineHelperMap.containsKey(key);
    }

    public static void registerCurFaceHelper(Context context) {
        if (getCurFaceEngineHelper() != null)
            getCurFaceEngineHelper().register(context);
    }

    public static int activeCurFaceEngine() {
        if (getCurFaceEngineHelper() != null)
            return getCurFaceEngineHelper().activeFaceEngine();
        else return -1;
    }


}
