/*
 * Declares nothing beyond what BaseBean already provides.
 */
package com.landerex.opera.bean

class TagBean : BaseBean()
