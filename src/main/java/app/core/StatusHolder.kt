/*
 * Mutable result holder with a numeric code, starting at 0 and SUCCESS.
 */
package app.core

class StatusHolder {
    var code: Int = 0
    var status = ResultStatus.SUCCESS
}
