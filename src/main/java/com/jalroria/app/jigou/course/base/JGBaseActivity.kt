/*
 * Base screen that runs creation in a fixed order: beforeCreate before the platform onCreate, then
 * the layout from getLayoutId, initView and afterInit.
 */
package com.jalroria.app.jigou.course.base

import android.os.Bundle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.jalroria.lib.biz.app.framework.BaseActivity

import com.jalroria.lib.util.ToastUtil

abstract class JGBaseActivity<TModel : ViewModel>(modelClass: Class<TModel>) :
    BaseActivity() {

    abstract fun getLayoutId(): Int
    abstract fun initView(savedInstanceState: Bundle?)

    open fun beforeCreate() {

    }

    open fun afterInit() {

    }

    /**
     * Fetched on first access through ViewModelProvider with the class given to the constructor,
     * so it is scoped to this activity.
     */
    val viewModel: TModel by lazy { ViewModelProvider(this).get(modelClass) }

    override fun onCreate(savedInstanceState: Bundle?) {
        beforeCreate()
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // Runs after setContentView, so views from getLayoutId can be looked up here.
        this.initView(savedInstanceState)
        afterInit()
    }


    fun finishWithMessage(msg: String) {
        ToastUtil.show(this, msg)
        finish()
    }
}
