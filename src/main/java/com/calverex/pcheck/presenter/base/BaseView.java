/*
 * Empty marker type that each View interface here extends, used to bound the type parameter of
 * BasePresenter.
 */
package com.calverex.pcheck.presenter.base;

public interface BaseView {
}
