/*
 * Lets the user search places by keyword and pick one. A keyword sent with the keyboard's search
 * action goes to the lazily made PoiSearch, and its result listener replaces the list shown.
 * Tapping a row turns that place into a LocationModel and closes the screen with it.
 */
package com.daltelor.watermark.today.activity

import android.content.Intent
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import com.baidu.mapapi.search.poi.PoiSearch
import com.daltelor.watermark.today.R
import com.daltelor.watermark.today.adapter.LocationSearchAdapter
import com.daltelor.watermark.today.base.BaseActivity
import com.daltelor.watermark.today.entity.LocationModel
import kotlinx.android.synthetic.main.activity_picker_location.*

/**
 * Address search: the search key lists matching places; a pick returns RESULT_OK with its
 * LocationModel under "location".
 */
class PickerLocationActivity : BaseActivity() {
    private val mAdapter = LocationSearchAdapter()
    // Made on first use in init and released in onDestroy.
    private val poiSearch by lazy { PoiSearch.newInstance(this) }

    override fun getContentViewId(): Int {
        return R.layout.activity_picker_location
    }

    override fun isStatusTextBlack(): Boolean {
        return true
    }

    override fun init() {
        topBar.setTitle("选择地址")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        recycler_location.layoutManager = LinearLayoutManager(this)
        recycler_location.adapter = mAdapter
        // Each answer replaces the whole list, so only the latest search is shown.
        poiSearch.setOnGetPoiSearchResultListener { places -> mAdapter.setList(places) }
        et_search.setOnEditorActionListener { v, actionId, _ ->
            val keyword = v.text.toString().trim()
            if (actionId == EditorInfo.IME_ACTION_SEARCH && keyword.isNotEmpty()) {
                poiSearch.searchKeyword(keyword)
            }
            // Returns true for every editor action, so the field consumes it even when no search
            // is sent.
            true
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            val poi = mAdapter.getItem(position)
            // The place's area goes into district and its name into address.
            val location = LocationModel(poi.province, poi.city, poi.area, poi.name, poi.latitude, poi.longitude)
            setResult(RESULT_OK, Intent().putExtra("location", location))
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        poiSearch.destroy()
    }
}
