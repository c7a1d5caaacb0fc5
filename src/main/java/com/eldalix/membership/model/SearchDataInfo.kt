/*
 * Holds one search history entry as a string, empty by default.
 */
package com.eldalix.membership.model

class SearchDataInfo : BaseDataInfo() {
    var searchHistory = ""
}
