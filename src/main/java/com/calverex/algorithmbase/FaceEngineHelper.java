/*
 * Abstract base that every reflectively registered helper must extend.
 */
package com.calverex.algorithmbase;

public abstract class FaceEngineHelper implements IHelper {
}
