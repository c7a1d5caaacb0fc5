/*
 * Declares an empty class with no members and no supertype.
 */
package com.eldalix.membership.model

class SmsDataInfo
