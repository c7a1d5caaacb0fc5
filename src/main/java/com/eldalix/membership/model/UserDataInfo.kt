/*
 * Declares an empty class with no properties and no supertype.
 */
package com.eldalix.membership.model

class UserDataInfo
