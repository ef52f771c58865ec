/*
 * A fragment that only inflates the fragment_blank layout and sets up no widgets.
 */
package com.daltelor.watermark.today.fragment

import com.daltelor.watermark.today.R
import com.daltelor.watermark.today.base.BaseFragment

class BlankFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_blank
    }

    override fun initKotlinWidget() {

    }
}
