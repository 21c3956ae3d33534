/*
 * Lists purchasable items, each wrapping a non-consumable CommodityInfo priced 4.99, collectable
 * as an array.
 */
package com.ixtafen.learn_to_draw.widget

import com.ixtafen.billing.CommodityInfo

enum class Commodity(sku: String) {

    VIP("vip");

    val commodityInfo = CommodityInfo(sku, 4.99, isConsumable = false)

    companion object {
        fun commodityInfos() = Commodity.values().map { it.commodityInfo }.toTypedArray()
    }

}
