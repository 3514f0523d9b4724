/*
 * Path and integer time, mutable, starting blank and zero.
 */
package com.landerex.opera.bean

class RecordBean : BaseBean() {
    var path: String = ""
    var time: Int = 0
}
