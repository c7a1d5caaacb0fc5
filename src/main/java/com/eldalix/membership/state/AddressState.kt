/*
 * Holds one delivery address with loaded and checked flags; index starts at -1.
 */
package com.eldalix.membership.state

import com.eldalix.membership.model.AddressListDadaInfo

/**
 * 收货地址——数据
 */
class AddressState {
    var loaded = false

    lateinit var address: AddressListDadaInfo.AddressDataInfo

    var checked = false

    var index = -1
}
