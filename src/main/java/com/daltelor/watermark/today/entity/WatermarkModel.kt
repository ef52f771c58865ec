package com.daltelor.watermark.today.entity

/**
 * One row of the watermark editor: title, the value shown (des) and the row's index in its list
 * (position, -1 until set). Every row starts shown (isOpen).
 */
class WatermarkModel(var title: String, var des: String = "", var position: Int = -1) {
    var isOpen = true
}
