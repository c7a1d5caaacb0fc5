/*
 * Holds a single read-only spike_zero_time string, initialised to empty.
 */
package com.eldalix.membership.model

class RefreshHome : BaseDataInfo() {
    val spike_zero_time=""
}
