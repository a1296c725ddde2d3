/*
 * Host piece for Robolectric: Robolectric's ShadowCamera.setDisplayOrientation also writes the degrees into the
 * camera's CameraInfo.orientation, so every second opening of the same camera reads a turned sensor. On a device the
 * sensor orientation never changes; here setDisplayOrientation only keeps the display orientation. Registered in
 * src/test/resources/robolectric.properties.
 */
package com.calverex.host;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@Implements(Camera.class)
public class ShadowSensorCamera extends ShadowCamera {

    @Implementation
    @Override
    protected void setDisplayOrientation(int degrees) {
        ReflectionHelpers.setField(ShadowCamera.class, this, "displayOrientation", degrees);
    }
}
