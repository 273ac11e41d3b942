package com.example.cocplandrawing

import android.view.View

/**
 * The fields are mutable, and the view is held by reference.
 */
class Troop(
    var cost: Int,
    num: Int,
    var housingSpace: Int,
    var createTroopView: View,
    var id: Int,
    var objType: String
) {
    // A new troop always starts with a count of 1
    var num: Int = 1
    var viewBairitu: Double = 1.0
}
