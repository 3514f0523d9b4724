package com.landerex.opera.bean

/**
 * A picked place: latitude and longitude as text, its name and address. Filled in the app.
 */
class LocationBean : BaseBean() {
    var lat: String = ""
    var lng: String = ""
    var name: String = ""
    var address: String = ""
}
