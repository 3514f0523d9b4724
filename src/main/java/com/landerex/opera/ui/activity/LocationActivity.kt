/*
 * Lets the user pick a nearby place and returns it to the caller as a LocationBean under
 * "jumpData" with RESULT_OK. A single AMap location fix, when it succeeds, limits the shared
 * PoiSearch to a circle around the user and then starts a first search. Keywords typed in the
 * editor run the same search. Each asynchronous result rebuilds the list adapter. Tapping a row
 * copies that POI's coordinates, title and snippet into the result and finishes the screen.
 * poiSearch is assigned right after initLocation starts the client, and the location callback
 * relies on it already being set.
 */
package com.landerex.opera.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.landerex.opera.R
import com.landerex.opera.adapter.LocationAdapter
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.bean.LocationBean
import com.landerex.opera.ui.presenter.DefaultPresenter
import com.landerex.widget.IRecyclerView

class LocationActivity : BaseActivity<DefaultPresenter>() {
    lateinit var locationAdapter: LocationAdapter
    private lateinit var mLocationOption: AMapLocationClientOption
    private lateinit var locationClient: AMapLocationClient
    private var location: AMapLocation? = null
    private lateinit var poiSearch: PoiSearch

    override fun init() {
    }

    override fun getLayoutId(): Int = R.layout.activity_location

    override fun initPresenter() {
    }

    override fun initUI() {
        initLocation()
        // Created once and reused. Both the location callback and startSearch change its bound and
        // its query.
        poiSearch = PoiSearch(this, null)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiItemSearched(result: PoiItem?, rCode: Int) {
            }

            override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                // Closes the progress indicator that startSearch showed.
                dismiss()
                result?.run {
                    val pois = result.pois
                    // A new adapter is built for each search, so the click handler indexes the
                    // pois of this result only.
                    locationAdapter = LocationAdapter(pois)
                    locationAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
                        override fun onItemClick(view: View, position: Int) {
                            val intent = Intent()
                            val bean = LocationBean()
                            // position indexes the same pois list the adapter was built from.
                            bean.lat = result.pois[position].latLonPoint.latitude.toString()
                            bean.lng = result.pois[position].latLonPoint.longitude.toString()
                            bean.name = result.pois[position].title
                            bean.address = result.pois[position].snippet

                            intent.putExtra("jumpData", bean)
                            // Calling finish right after setResult hands the bean back to the
                            // calling screen.
                            this@LocationActivity.setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    })
                    findViewById<IRecyclerView>(R.id.rv_content).setAdapter(locationAdapter)
                } ?: run {
                    locationAdapter = LocationAdapter(ArrayList())
                    locationAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
                        override fun onItemClick(view: View?, position: Int) {

                        }
                    })
                    findViewById<IRecyclerView>(R.id.rv_content).setAdapter(locationAdapter)
                }
            }
        })
        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        findViewById<EditText>(R.id.et_content).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            // Any editor action, not only search, runs the query with the current text. Returning
            // true consumes the action.
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                startSearch(findViewById<EditText>(R.id.et_content).text.toString())
                return true
            }
        })
    }

    private fun initLocation() {
        locationClient = AMapLocationClient(this)
        mLocationOption = AMapLocationClientOption()
        locationClient.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(aMapLocation: AMapLocation) {
                // Only a fix with error code 0 sets location and the bound. Otherwise the bound
                // stays as it was.
                if (aMapLocation.errorCode == 0) {
                    location = aMapLocation
                    // The circle has a radius of 400000 around the fix's latitude and longitude.
                    poiSearch.bound = PoiSearch.SearchBound(LatLonPoint(aMapLocation.latitude, aMapLocation.longitude), 400000)
                }
                // Runs on a failed fix too, so the list still gets a first search without a bound.
                startSearch("")
                locationClient.stopLocation()
            }
        })
        //设置高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        locationClient.setLocationOption(mLocationOption)
        // Stopped again by the listener after the first result
        locationClient.startLocation()
    }

    private fun startSearch(key: String) {
        val query = PoiSearch.Query(key, "", null)
        // Only the keyword changes between calls. Every search asks for the first page of up to 30
        // results.
        query.pageSize = 30
        query.pageNum = 1
        poiSearch.query = query
        showProgress()
        // Results arrive in onPoiSearched, which also closes the progress indicator.
        poiSearch.searchPOIAsyn()
    }
}
