/*
 * Read-only tab entry: numeric id, display name and integer type.
 */
package com.landerex.opera.bean

class TabBean(val id: Int, val tab_name: String, val type: Int) : BaseBean()
