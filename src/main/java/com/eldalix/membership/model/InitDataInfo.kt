/*
 * Carries version and update fields, each blank until assigned.
 */
package com.eldalix.membership.model

class InitDataInfo : BaseDataInfo() {
    var new_version = ""
    var version_code = ""
    var update_url = ""
    var client_version = ""
    var update_info = ""
    var update_status = ""
}
