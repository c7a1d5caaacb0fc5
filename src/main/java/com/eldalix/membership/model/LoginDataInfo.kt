/*
 * Declares an empty class with no fields, members or supertype.
 */
package com.eldalix.membership.model

class LoginDataInfo {
}
