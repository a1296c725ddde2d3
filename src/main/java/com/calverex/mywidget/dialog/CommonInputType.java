/*
 * Inherits android.text.InputType's constants and declares an InputType annotation kept only in
 * source.
 */
package com.calverex.mywidget.dialog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CommonInputType implements android.text.InputType  {
    @Retention(RetentionPolicy.SOURCE)
    public @interface InputType {}
}
