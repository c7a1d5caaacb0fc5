/*
 * Groups search history entries under one heading name, both empty initially.
 */
package com.eldalix.membership.model

class SearchHeadDataInfo : BaseDataInfo() {
    var searchHeadName = ""
    val searchContent = arrayListOf<SearchDataInfo>()
}
